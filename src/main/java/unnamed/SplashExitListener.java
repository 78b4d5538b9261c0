/*
 * Ends the system splash screen at once, with no exit animation.
 */
package unnamed;

import android.app.Activity;
import android.window.SplashScreen;
import android.window.SplashScreenView;

/**
 * Removes the splash view as soon as it may exit.
 */
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    public final Activity activity;

    public SplashExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView view) {
        // Without remove() the splash view would stay on top of the activity's content.
        view.remove();
    }
}
