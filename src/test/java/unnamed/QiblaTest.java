/*
 * Drives MainActivity's qibla stream and QiblaMessageCodec under Robolectric. The stream test
 * plays the UI side through the stub messenger: it listens on the qibla channel, feeds
 * rotation-vector events through the shadow sensor manager, checks the heading events and their
 * throttling against the main looper's clock, and finally cancels. The codec test writes three
 * values into one WriteBuffer and reads them back in the same order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zaldarel.app.MainActivity;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {
    @Test
    public void headingsStreamWhileListened() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        final List<Object> events = new ArrayList<>();

        // No usable sensor: one "unavailable" and no listener.
        activity.engine.messenger.listen("zaldarel/qibla", null, events::add);
        // remove(0) empties events, so the later count of 2 covers only the second listen.
        assertEquals(Map.of("available", false), events.remove(0));
        assertFalse(sensors.hasListener(activity.qiblaTracker));

        sensors.addSensor(rotation);
        activity.engine.messenger.listen("zaldarel/qibla", Map.of("lat", 21.4, "lng", 39.8), events::add);
        // The expected declination comes from GeomagneticField at the same position, altitude 0
        // and the current time.
        final float declination = new GeomagneticField(21.4f, 39.8f, 0, System.currentTimeMillis()).getDeclination();
        // A quarter turn about the vertical axis, then none: the second comes within 50 ms and is dropped.
        final float half = (float) Math.sin(Math.PI / 4);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, half, half}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, 0, 1}).build());
        // Advancing the main looper's clock by 50 ms lets the next event through, so the first and
        // third events are kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, 0, 1}).build());

        assertEquals(2, events.size());
        final Map first = (Map) events.get(0);
        assertEquals(true, first.get("available"));
        assertEquals((double) declination, (Double) first.get("declination"), 1e-6);
        // A quarter turn gives 270 plus the declination, wrapped into 0 to 360: a declination of 2
        // gives 272.
        assertEquals((270 + declination + 360) % 360, (Double) first.get("heading"), 1e-3);
        // No rotation leaves the declination alone, so a declination of -3 becomes 357.
        assertEquals((declination + 360) % 360, (Double) ((Map) events.get(1)).get("heading"), 1e-3);

        activity.engine.messenger.cancel("zaldarel/qibla");
        assertFalse(sensors.hasListener(activity.qiblaTracker));
    }

    @Test
    public void codecRoundTripsItsMessages() {
        final QiblaMessageCodec codec = new QiblaMessageCodec();
        final Map<Object, Object> details = new LinkedHashMap<>();
        // 1 and 2L must come back as Integer and Long for the maps to be equal; the INT and LONG
        // type bytes keep them apart.
        details.put("list", Arrays.asList(1, 2L, 1.5, "qibla", null));
        final WriteBuffer buffer = new WriteBuffer();
        codec.writeValue(buffer, new StateMessage(true, false, details));
        codec.writeValue(buffer, new AvailabilityMessage(true));
        codec.writeValue(buffer, details);

        final ByteBuffer bytes = ByteBuffer.wrap(buffer.toByteArray());
        final StateMessage state = (StateMessage) codec.readValue(bytes);
        assertTrue(state.available);
        assertFalse(state.enabled);
        assertEquals(details, state.details);
        assertTrue(((AvailabilityMessage) codec.readValue(bytes)).available);
        assertEquals(details, codec.readValue(bytes));
        // Nothing left over means each read took exactly the bytes its write put in.
        assertFalse(bytes.hasRemaining());
    }
}
