// Stand-in for the UI engine's named channel: method calls both ways and an event stream.
package unnamed;

public final class PlatformChannel {
    public final EngineMessenger messenger;
    public final String name;
    public final int kind;
    public PlatformCallHandler handler;
    public StreamHandler streamHandler;

    public PlatformChannel(EngineMessenger messenger, String name, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.kind = kind;
        messenger.channels.put(name, this);
    }

    public void setMethodCallHandler(PlatformCallHandler handler) {
        this.handler = handler;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.streamHandler = handler;
    }

    /** Invokes a method on the UI side; its reply goes to the given result, if any. */
    public void send(String method, Object arguments, CallResult reply) {
        final PlatformCallHandler ui = messenger.uiSide;
        if (ui == null) return;
        try {
            ui.handleMethodCall(new CallRequest(method, arguments), reply != null ? reply : new CallResult());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
