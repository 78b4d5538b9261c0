package unnamed;

import android.app.job.JobInfo;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

/**
 * Each method calls a platform API that older Android releases lack, so callers must check the SDK
 * level before calling.
 */
public abstract class ApiCompat {
    public static final void makeExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static final void applyTransaction(AttachedSurfaceControl surfaceControl, SurfaceControl.Transaction transaction) {
        surfaceControl.applyTransactionOnDraw(transaction);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // Positions 0 to 3 are RoundedCorner.POSITION_TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT and
        // BOTTOM_LEFT. Each getter returns null when the display has no such corner.
        RoundedCorner corner = windowInsets.getRoundedCorner(0);
        return corner;
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        RoundedCorner corner = windowInsets.getRoundedCorner(1);
        return corner;
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        RoundedCorner corner = windowInsets.getRoundedCorner(2);
        return corner;
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        RoundedCorner corner = windowInsets.getRoundedCorner(3);
        return corner;
    }
}
