// Stand-in for the UI engine's reply to a method call: it keeps the reply for the caller.
package unnamed;

public class CallResult {
    public boolean replied;
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;

    public void success(Object value) {
        this.value = value;
        replied = true;
    }

    public void error(String code, String message, Object details) {
        errorCode = code;
        errorMessage = message;
        replied = true;
    }

    public void notImplemented() {
        notImplemented = true;
        replied = true;
    }

    @Override
    public String toString() {
        if (notImplemented) return "notImplemented";
        if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
        return replied ? "success " + value : "no reply yet";
    }
}
