// Stand-in for the UI engine's event-stream handler: a listen with arguments and a sink, and a cancel.
package unnamed;

public interface xa {
    void a(Object arguments, wa sink);

    void onCancel();
}
