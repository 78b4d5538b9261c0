/*
 * Receives each new layout for a registered activity from LayoutListener.
 */
package unnamed;

public interface ResultCallback {
    void accept(ReplyHolder layout);
}
