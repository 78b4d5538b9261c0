/*
 * Receives alarm and adhkar launch intents and connects the app's engine to platform code.
 * configureEngine builds the adhan bridge, the qibla tracker and the picker request, and binds the
 * picker to the "zaldarel/picker" channel. Each incoming intent goes through getAlertFromIntent.
 * An alert from the launch intent is kept in pendingAlert. A later intent is sent to the bridge's
 * channel as "onAlarm", or kept if the bridge does not exist yet. Activity results with request
 * code 7002 finish the picker's pending call, and permission results with code 7001 go once to
 * permissionCallback.
 */
package com.zaldarel.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import unnamed.AdhanBridge;
import unnamed.BaseActivity;
import unnamed.CallRequest;
import unnamed.PendingResult;
import unnamed.PermissionCallback;
import unnamed.PickerRequest;
import unnamed.PlatformChannel;
import unnamed.PluginBinding;
import unnamed.QiblaSensorTracker;
import unnamed.SplashExitListener;
import unnamed.StringUtils;
import unnamed.UriImportTask;

public final class MainActivity extends BaseActivity {
    /**
     * Channel for the picker, created in configureEngine; it stays null until the engine is
     * configured.
     */
    public PlatformChannel channel;
    public AdhanBridge bridge;
    public CallRequest settings;
    public QiblaSensorTracker qiblaTracker;
    public PickerRequest pendingPick;

    /**
     * One-shot receiver for the result of permission request 7001; onRequestPermissionsResult
     * calls it and then sets it back to null.
     */
    public PermissionCallback permissionCallback;

    /**
     * Alert text that could not be delivered yet: onCreate always stores it here, and onNewIntent
     * stores it only while bridge is still null.
     */
    public String pendingAlert;

    public static final int NONE = 0;

    /**
     * Returns the "alert" extra only for the ALARM and ADHKAR actions; a null intent, any other
     * action or a missing extra gives null. As a side effect, an ALARM intent that carries an
     * alert turns on the lock-screen and wake flags before returning.
     */
    public final String getAlertFromIntent(Intent intent) {
        final String action = intent != null ? intent.getAction() : null;
        if (!StringUtils.areEqual(action, "com.zaldarel.app.ALARM") &&
            !StringUtils.areEqual(action, "com.zaldarel.app.ADHKAR")) {
            return null;
        }

        final String alert = intent.getStringExtra("alert");
        if (alert == null) return null;

        if (StringUtils.areEqual(action, "com.zaldarel.app.ALARM")) {
            // Only alarms wake the screen; adhkar reminders return their text without changing the
            // window.
            setScreenWakeFlags(true);
        }

        return alert;
    }

    public final void setScreenWakeFlags(boolean show) {
        // API 27 and later use the activity methods; older versions set or clear both window flags
        // together, so the two settings always change as a pair.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(show);
            setTurnScreenOn(show);
        } else {
            var win = getWindow();
            if (show) {
                win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                             WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                               WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    @Override
    public final void onActivityResult(int req, int result, Intent data) {
        final var pick = pendingPick;
        // 7002 is the picker's request code; any other code, or a missing picker, goes to the
        // superclass.
        if (pick != null && req == 7002) {
            final var pending = (PendingResult) pick.pendingResult;
            if (pending == null) return;
            // The pending result is cleared before it is answered, so a repeated result for the
            // same request finds null at the check above and is ignored instead of completing
            // twice.
            pick.pendingResult = null;

            final Uri uri = data != null ? data.getData() : null;
            if (result == RESULT_OK && uri != null) {
                // The URI is imported on a new thread, with a handler bound to the main looper
                // passed to the task.
                new Thread(new UriImportTask(pick, uri, new Handler(Looper.getMainLooper()), pending, 0))
                    .start();
            } else {
                // A cancelled pick, or a result without a URI, completes the call with null.
                pending.complete(null);
            }
        } else {
            super.onActivityResult(req, result, data);
        }
    }

    /**
     * The start: the adhan bridge, the qibla stream and the sound picker on the engine's messenger.
     */
    @Override
    public final void configureEngine(PluginBinding engine) {
        bridge = new AdhanBridge(this, engine.messenger, this);
        qiblaTracker = new QiblaSensorTracker(this, engine.messenger);
        pendingPick = new PickerRequest(this);
        channel = new PlatformChannel(engine.messenger, "zaldarel/picker", 1);
        // From here on, method calls on the "zaldarel/picker" channel are handled by the same
        // PickerRequest that onActivityResult reads back.
        channel.setMethodCallHandler(pendingPick);
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        if (Build.VERSION.SDK_INT >= 31) {
            // The splash exit listener is available only from API 31.
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this));
        }
        final String alert = getAlertFromIntent(getIntent());
        if (alert != null) pendingAlert = alert;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String alert = getAlertFromIntent(intent);
        if (alert == null) return;

        // The bridge exists only after configureEngine, so an alert that arrives earlier is kept
        // instead of being sent.
        final var b = bridge;
        if (b != null) {
            ((PlatformChannel) b.channel).send("onAlarm", alert, null);
        } else {
            pendingAlert = alert;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int req, String[] perms, int[] results) {
        super.onRequestPermissionsResult(req, perms, results);
        if (req == 7001) {
            // An empty results array, which Android gives for an interrupted request, counts as
            // denied.
            final Integer first = results.length > 0 ? results[0] : null;
            final boolean granted = first != null && first == PackageManager.PERMISSION_GRANTED;
            final var callback = permissionCallback;
            if (callback != null) callback.onResult(granted);
            // Cleared even when it was null, so one request reports to at most one callback.
            permissionCallback = null;
        }
    }
}
