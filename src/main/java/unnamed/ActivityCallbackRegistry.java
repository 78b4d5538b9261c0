/*
 * Keeps a list of callback registrations for each Activity and hands activities to a window host.
 * register and unregister both run under one static lock shared by every instance, which keeps the
 * duplicate check, the list update and the host calls in step. Only the first registration for an
 * activity registers it with the host; a later one reuses the reply the earlier one already holds.
 * unregister removes registrations by callback identity and drops the activity from the host once
 * no registration for it remains.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityCallbackRegistry implements ActivityRegistrar {
    /**
     * Static, so every registry instance serializes against the same lock, not only against
     * itself.
     */
    public static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Can hold several entries for one activity, one per register call.
     */
    public final CopyOnWriteArrayList registrations;
    public final WindowHost host;
    public static volatile ActivityCallbackRegistry instance;

    public ActivityCallbackRegistry(HostRef hostRef) {
        this.host = hostRef;
        this.registrations = new CopyOnWriteArrayList();
        // A null host is allowed; register then answers each call with an empty list and
        // unregister does nothing.
        if (hostRef != null) {
            hostRef.addListener(new LayoutListener(this));
        }
    }

    @Override
    public void register(Context context, ActivityHandle handle, ResultCallback callback) {
        Object obj = null;
        // A non-Activity context skips the whole locked block, leaves obj null and so gets the
        // empty reply at the end.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            ReentrantLock lock = LOCK;
            lock.lock();
            try {
                WindowHost host = this.host;
                if (host == null) {
                    // Returning inside try still runs the finally unlock, and it skips the
                    // fallback reply below because the method exits here.
                    callback.accept(new ReplyHolder(EmptyItemList.INSTANCE));
                    return;
                }
                CopyOnWriteArrayList registrations = this.registrations;
                boolean alreadyRegistered = false;
                Iterator iterator = registrations.iterator();
                while (iterator.hasNext()) {
                    if (((ActivityRegistration) iterator.next()).activity.equals(activity)) {
                        alreadyRegistered = true;
                        break;
                    }
                }
                // The new registration is added even when the activity is already known, so one
                // activity can carry several callbacks.
                ActivityRegistration registration = new ActivityRegistration(activity, handle, callback);
                registrations.add(registration);
                if (alreadyRegistered) {
                    // Hand the new callback whatever the earlier registration for this activity already received
                    ActivityRegistration existing = null;
                    Iterator existingIterator = registrations.iterator();
                    while (existingIterator.hasNext()) {
                        ActivityRegistration candidate = (ActivityRegistration) existingIterator.next();
                        if (activity.equals(candidate.activity)) {
                            existing = candidate;
                            break;
                        }
                    }
                    // The search finds the earliest entry for the activity; since
                    // alreadyRegistered was set, that is an older entry, never the one just
                    // appended. If it has no reply yet, nothing is sent now.
                    ReplyHolder holder = existing != null ? existing.holder : null;
                    if (holder != null) {
                        registration.holder = holder;
                        registration.callback.accept(holder);
                    }
                } else {
                    HostRef hostRef = (HostRef) host;
                    IBinder token = null;
                    Window window = activity.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            token = attributes.token;
                        }
                    }
                    // Without a token in the window attributes, host registration is deferred to a
                    // WindowAttachListener on the decor view.
                    if (token != null) {
                        hostRef.registerActivity(token, activity);
                    } else {
                        WindowAttachListener attachListener = new WindowAttachListener(hostRef, activity);
                        activity.getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);
                    }
                }
            } finally {
                lock.unlock();
            }
            obj = UnitValue.INSTANCE;
        }
        if (obj == null) {
            callback.accept(new ReplyHolder(EmptyItemList.INSTANCE));
        }
    }

    @Override
    public void unregister(ResultCallback callback) {
        LOCK.lock();
        try {
            if (this.host != null) {
                // Matches are collected first and removed in one call, so the list being scanned
                // is not changed mid-loop.
                ArrayList removed = new ArrayList();
                for (Object obj : registrations) {
                    if (((ActivityRegistration) obj).callback == callback) {
                        removed.add(obj);
                    }
                }
                registrations.removeAll(removed);
                Iterator removedIterator = removed.iterator();
                outer:
                while (removedIterator.hasNext()) {
                    Activity activity = ((ActivityRegistration) removedIterator.next()).activity;
                    // If another registration still points at the same activity, the host keeps it
                    // and the loop moves on to the next removed entry.
                    for (Object other : registrations) {
                        if (((ActivityRegistration) other).activity.equals(activity)) {
                            continue outer;
                        }
                    }
                    WindowHost host = this.host;
                    if (host != null) {
                        ((HostRef) host).unregisterActivity(activity);
                    }
                }
            }
        } finally {
            LOCK.unlock();
        }
    }
}
