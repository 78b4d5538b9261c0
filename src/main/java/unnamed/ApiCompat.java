/*
 * Static wrappers for platform calls found only on newer API levels: marking a JobInfo builder
 * expedited, applying a SurfaceControl transaction with the next frame, and reading each rounded
 * display corner from WindowInsets.
 */
package unnamed;

import android.app.job.JobInfo;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class ApiCompat {
    /**
     * setExpedited and getRoundedCorner exist from API 31 and applyTransactionOnDraw from API 33,
     * so callers must check the SDK level first.
     */
    public static final void makeExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static final void applyTransaction(AttachedSurfaceControl surfaceControl, SurfaceControl.Transaction transaction) {
        surfaceControl.applyTransactionOnDraw(transaction);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // Each getter returns null when the display has no such corner.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }
}
