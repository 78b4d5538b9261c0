// Stand-in for the UI engine's messenger: it joins the channels by name, and lets a caller play
// the UI side: call a method or listen to a stream on a channel, and receive (through uiSide) the
// calls that the app sends back.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EngineMessenger {
    public final Map<String, PlatformChannel> channels = new HashMap<>();
    /** The UI side's handler of the calls that the app sends; with none they are dropped. */
    public PlatformCallHandler uiSide;

    /** Sends a call from the UI side; the reply is in the returned result once the app answers. */
    public CallResult call(String channel, String method, Object arguments) {
        final CallResult result = new CallResult();
        final PlatformChannel target = channels.get(channel);
        if (target == null || target.handler == null) {
            result.notImplemented();
            return result;
        }
        try {
            target.handler.handleMethodCall(new CallRequest(method, arguments), result);
        } catch (Exception e) {
            // A handler that throws is answered with an error reply.
            result.error("error", String.valueOf(e), null);
        }
        return result;
    }

    public void listen(String channel, Object arguments, EventSink sink) {
        channels.get(channel).streamHandler.onListen(arguments, sink);
    }

    public void cancel(String channel) {
        channels.get(channel).streamHandler.onCancel();
    }
}
