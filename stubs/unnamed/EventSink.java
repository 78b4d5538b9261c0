// Stand-in for the UI engine's event sink: each event goes to the UI side.
package unnamed;

public interface EventSink {
    void success(Object event);
}
