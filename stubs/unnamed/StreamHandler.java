// Stand-in for the UI engine's event-stream handler: a listen with arguments and a sink, and a cancel.
package unnamed;

public interface StreamHandler {
    void onListen(Object arguments, EventSink sink);

    void onCancel();
}
