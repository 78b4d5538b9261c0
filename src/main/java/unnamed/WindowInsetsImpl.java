/*
 * Adds nothing to WindowInsetsBase; both arguments go straight to its constructor.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl extends WindowInsetsBase {
    public WindowInsetsImpl(WindowInsetsBuilder builder, WindowInsets windowInsets) {
        super(builder, windowInsets);
    }
}
