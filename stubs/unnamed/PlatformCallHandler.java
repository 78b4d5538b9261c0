// Stand-in for the UI engine's method-call handler type.
package unnamed;

import org.json.JSONException;

public interface PlatformCallHandler {
    void handleMethodCall(CallRequest call, CallResult result) throws JSONException;
}
