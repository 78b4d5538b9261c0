// Stand-in for the UI engine's method call: a method name and its arguments.
package unnamed;

import java.util.Map;

public final class CallRequest {
    public final String method;
    public final Object arguments;

    public CallRequest(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named value of a map argument, null when it is missing. */
    public Object argument(String key) {
        // The engine's call throws ClassCastException on other non-null arguments.
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
