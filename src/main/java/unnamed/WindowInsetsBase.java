/*
 * Pairs a WindowInsetsBuilder with a WindowInsets value in two final fields set once by the
 * constructor.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBase {
    public final WindowInsetsBuilder builder;
    public final WindowInsets insets;

    public WindowInsetsBase(WindowInsetsBuilder builder, WindowInsets insets) {
        this.builder = builder;
        this.insets = insets;
    }
}
