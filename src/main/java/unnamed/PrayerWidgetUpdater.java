/*
 * Refreshes every home-screen widget of this app by sending an update broadcast to each of its
 * providers.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

public abstract class PrayerWidgetUpdater {
    /**
     * Asks each of this package's widget providers to update all its widgets.
     */
    public static final void updateAllWidgets(Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!info.provider.getPackageName().equals(context.getPackageName())) continue;
            // Setting the component makes the broadcast explicit, so it reaches only that
            // provider. It carries all of that provider's widget ids so each widget is redrawn; a
            // provider with no placed widgets gets an empty id array.
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
        }
    }
}
