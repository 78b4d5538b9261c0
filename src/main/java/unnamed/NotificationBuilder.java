/*
 * Mutable collector of notification fields. Callers set the public fields and call setFlag and
 * setStyle in any order, then call build() once at the end.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * Collects a notification's parts; build() turns them into a platform Notification. The icon,
 * delete intent and flags set on the notification field are carried over.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channel;
    /**
     * Serves only to hold when, icon, deleteIntent and flags; it is never posted itself.
     */
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public String category;
    public int priority;
    public Notification.Style style;

    public NotificationBuilder(Context context, String channel) {
        this.context = context;
        this.channel = channel;
        // The timestamp is taken when the builder is made, not when it is built or posted.
        notification.when = System.currentTimeMillis();
    }

    /**
     * Texts longer than 5120 characters are cut there.
     */
    public static CharSequence limitText(CharSequence text) {
        // For example, a 6000-character body keeps its first 5120 characters; null passes through.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void setFlag(int flag, boolean on) {
        // Sets or clears one bit mask and leaves the others alone; for example, flags 0b0110 with
        // 0b0010 cleared gives 0b0100.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public final void setStyle(Notification.Style style) {
        this.style = style;
    }

    public final Notification build() {
        // This constructor takes no channel; the channel id is set separately below.
        final Notification.Builder b = new Notification.Builder(context)
            .setWhen(notification.when)
            .setSmallIcon(notification.icon)
            .setColor(color)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setDeleteIntent(notification.deleteIntent)
            .setCategory(category)
            .setPriority(priority)
            .setStyle(style);
        // There are no channels before API 26, so the id is set only on 26 and later.
        if (Build.VERSION.SDK_INT >= 26) b.setChannelId(channel);
        // The true argument asks for the high-priority full-screen behaviour.
        if (fullScreenIntent != null) b.setFullScreenIntent(fullScreenIntent, true);
        for (NotificationAction a : actions) b.addAction(new Notification.Action.Builder(a.icon, a.title, a.intent).build());
        final Notification n = b.build();
        // The flags are ORed in, not assigned, so flags the platform builder set itself are kept
        // and the caller's flags are added.
        n.flags |= notification.flags;
        return n;
    }
}
