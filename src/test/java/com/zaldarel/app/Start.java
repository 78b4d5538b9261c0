/*
 * Provides a manual entry point rather than an assertion test. It runs the app under Robolectric,
 * parses the call list from system properties, sends each call and prints every reply and every
 * outgoing call.
 */
package com.zaldarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EngineMessenger;

/**
 * Starts the app as its users' device would, with Robolectric as the device: MainActivity is
 * launched (with an ALARM intent when -Dalert gives an alert), each call in -Dcalls is sent from
 * the UI side, and every reply and every call that the app sends back is printed. A call is
 * [channel:]method[=JSON object of arguments], without spaces; the channel defaults to
 * zaldarel/adhan, and nested JSON arguments are passed as their JSON text. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        final String alert = System.getProperty("alert");
        // Without -Dalert the activity starts as a normal MAIN launch.
        final Intent intent = alert == null ? new Intent(Intent.ACTION_MAIN)
            : new Intent("com.zaldarel.app.ALARM").putExtra("alert", alert);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final EngineMessenger messenger = activity.engine.messenger;
        // The printer replaces the UI-side handler only after setup, so calls made during startup
        // are not printed.
        messenger.uiSide = (call, result) -> System.out.println("app calls " + call.method + " " + call.arguments);
        // An empty or unset property splits into one empty string, which the next line skips.
        for (String spec : System.getProperty("calls", "").trim().split("\\s+")) {
            if (spec.isEmpty()) continue;
            final int eq = spec.indexOf('=');
            final String target = eq < 0 ? spec : spec.substring(0, eq);
            // The last colon splits channel from method, so a channel may itself contain colons.
            // "zaldarel/picker:pick" gives channel zaldarel/picker and method pick. "permissions"
            // has no colon, so colon is -1 and the whole target becomes the method.
            final int colon = target.lastIndexOf(':');
            final String channel = colon < 0 ? "zaldarel/adhan" : target.substring(0, colon);
            final String method = target.substring(colon + 1);
            Map<String, Object> args = null;
            if (eq >= 0) {
                // The text after '=' must be a JSON object. Anything else throws JSONException and
                // ends the run.
                final JSONObject json = new JSONObject(spec.substring(eq + 1));
                args = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    final Object value = json.get(key);
                    // Nested objects and arrays are passed as their JSON text. Numbers, strings
                    // and booleans keep their parsed types.
                    args.put(key, value instanceof JSONObject || value instanceof org.json.JSONArray ? value.toString() : value);
                }
            }
            final Object reply = messenger.call(channel, method, args);
            // Idling first lets replies posted to the main looper complete, so the printed reply
            // reflects them.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(channel + " " + method + " -> " + reply);
        }
    }
}
