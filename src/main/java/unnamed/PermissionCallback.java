/*
 * Boolean sink whose effect depends on kind.
 */
package unnamed;

/**
 * Kind 0 answers a call with the boolean; kind 1 tells the UI side on the bridge's channel
 * whether an alert is playing.
 */
public final class PermissionCallback {
    public final int kind;
    public final Object target;

    public PermissionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onResult(boolean value) {
        // Every kind other than 0 takes the channel branch; PreparedListener sends true through
        // stateCallback when an alert starts playing.
        if (kind == 0) {
            ((CallResult) target).success(value);
        } else {
            ((PlatformChannel) ((AdhanBridge) target).channel).send("onPlaying", value, null);
        }
    }
}
