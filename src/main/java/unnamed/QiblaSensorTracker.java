/*
 * Streams compass headings to the zaldarel/qibla event channel from the device's sensors. onListen
 * stores the sink, derives magnetic declination from optional lat and lng arguments, and registers
 * either the rotation vector sensor (plus the magnetometer) or the magnetometer and accelerometer
 * pair; when neither set exists it sends one unavailable event. onSensorChanged fills the shared
 * rotation matrix, throttles output, remaps the matrix to the screen rotation, and sends heading,
 * accuracy and declination. onCancel unregisters the listener and clears the cached readings, so a
 * later listen starts fresh.
 */
package unnamed;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.zaldarel.app.MainActivity;

import java.util.Collections;
import java.util.Map;

public final class QiblaSensorTracker
    implements StreamHandler, SensorEventListener
{

    /**
     * The matrix and orientation buffers are allocated once here and overwritten on every
     * processed sensor event.
     */
    public QiblaSensorTracker(MainActivity mainactivity, EngineMessenger messenger)
    {
        context = mainactivity;
        channel = new PlatformChannel(messenger, "zaldarel/qibla", 0);
        channel.setStreamHandler(this);
        sensorManager = (SensorManager)mainactivity.getSystemService(Context.SENSOR_SERVICE);
        rotationMatrix = new float[9];
        remappedMatrix = new float[9];
        orientation = new float[3];
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i)
    {
        // Only the magnetometer and rotation vector report the heading accuracy
        if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD && sensor.getType() != Sensor.TYPE_ROTATION_VECTOR)
            return;
        // The stored value goes out with every later heading event, and it stays 0 until the first
        // callback arrives.
        accuracy = i;
    }

    /**
     * Clearing the cached readings stops a later listen from combining stale accelerometer values
     * with new magnetometer values.
     */
    @Override
    public final void onCancel()
    {
        sensorManager.unregisterListener(this);
        eventSink = null;
        accelerometerValues = null;
        magnetometerValues = null;
    }

    /**
     * Arguments are optional. A map with numeric lat and lng enables declination correction;
     * anything else leaves declination at 0, so the headings are magnetic.
     */
    @Override
    public final void onListen(Object obj, EventSink eventsink)
    {
        eventSink = eventsink;
        Map map;
        if (obj instanceof Map)
            map = (Map)obj;
        else
            map = null;
        Object lat;
        if (map != null)
            lat = map.get("lat");
        else
            lat = null;
        Float latitude;
        if (lat instanceof Number)
            latitude = Float.valueOf(((Number)lat).floatValue());
        else
            latitude = null;
        Object lng;
        if (map != null)
            lng = map.get("lng");
        else
            lng = null;
        Float longitude;
        if (lng instanceof Number)
            longitude = Float.valueOf(((Number)lng).floatValue());
        else
            longitude = null;

        if (latitude != null && longitude != null)
            declination = new GeomagneticField(latitude.floatValue(), longitude.floatValue(), 0.0F, System.currentTimeMillis()).getDeclination();
        else
            declination = 0.0F;

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The rotation vector path is preferred. On this path the magnetometer is registered only
        // at normal rate, and its events do not rebuild the matrix, because onSensorChanged skips
        // that step whenever a rotation vector sensor exists.
        if (sensor != null)
        {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            if (magnetometer != null)
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            return;
        }
        else
        if (magnetometer != null && accelerometer != null)
        {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            return;
        } else
        {
            // With no usable sensors nothing is registered, so this single event is the only one
            // the sink receives.
            Map unavailable = Collections.singletonMap("available", Boolean.FALSE);
            eventsink.success(unavailable);
            return;
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        switch (sensorevent.sensor.getType())
        {
            case Sensor.TYPE_ACCELEROMETER:
                // Accelerometer readings are only cached; a heading is computed when the next
                // magnetometer event arrives.
                accelerometerValues = sensorevent.values.clone();
                return;

            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copying keeps the stored reading independent of the event object.
                magnetometerValues = sensorevent.values.clone();
                // The rotation vector sensor takes precedence when it exists
                if (accelerometerValues == null || sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
                        || !SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues))
                    return;
                // Reaching here means the accelerometer and magnetometer pair produced a valid
                // rotation matrix.
                break;

            case Sensor.TYPE_ROTATION_VECTOR:
                // The rotation vector converts straight into rotationMatrix, without needing any
                // cached reading.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorevent.values);
                break;

            default:
                return;
        }

        long l1 = SystemClock.elapsedRealtime();
        // Send at most one update every 50 ms
        if (l1 - lastUpdate < 50L)
            return;
        // lastUpdate starts at 0, so the first event passes. An event arriving 30 ms after a sent
        // one is dropped, even though rotationMatrix has already been updated.
        lastUpdate = l1;

        // The display rotation is read again for each event that is sent, so turning the device
        // takes effect without a new listen.
        int i = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        KeyValue axes;
        // Remapping keeps the azimuth tied to the screen's top edge.
        switch (i)
        {
        case Surface.ROTATION_90:
            axes = new KeyValue(SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X);
            break;

        case Surface.ROTATION_180:
            axes = new KeyValue(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y);
            break;

        case Surface.ROTATION_270:
            axes = new KeyValue(SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X);
            break;

        // ROTATION_0 and any unrecognized value keep the device axes unchanged.
        default:
            axes = new KeyValue(SensorManager.AXIS_X, SensorManager.AXIS_Y);
            break;
        }
        // KeyValue holds the axis pair as objects, hence the Number casts back to int.
        SensorManager.remapCoordinateSystem(rotationMatrix, ((Number)axes.first).intValue(), ((Number)axes.second).intValue(), remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, orientation);
        // Azimuth is converted to degrees, shifted by declination and wrapped into the range 0 to
        // 360. For example, -10 plus a declination of 2 gives -8; -8 % 360 is -8, adding 360 gives
        // 352, and 352 % 360 stays 352.
        double heading = ((Math.toDegrees(orientation[0]) + declination) % 360.0 + 360.0) % 360.0;
        // Copying the field into a local means the null check and the send use the same reference.
        EventSink eventsink = eventSink;

        // After onCancel the sink is null, so any late event is dropped here.
        if (eventsink == null) {
            return;
        }else {
            KeyValue[] s = new KeyValue[4];
            s[0] = new KeyValue("available", Boolean.TRUE);
            s[1] = new KeyValue("heading", Double.valueOf(heading));
            s[2] = new KeyValue("accuracy", Integer.valueOf(accuracy));
            s[3] = new KeyValue("declination", Double.valueOf(declination));
            eventsink.success(AppHelpers.mapOf(s));
            return;
        }
    }

    public final Context context;
    public final PlatformChannel channel;
    public final SensorManager sensorManager;
    /**
     * Null until onListen, and null again after onCancel.
     */
    public EventSink eventSink = null;
    /**
     * Added to the magnetic azimuth in degrees; it is 0 when no location was given.
     */
    public float declination;
    public int accuracy;
    /**
     * Elapsed-realtime milliseconds of the last sent event, used by the 50 ms throttle.
     */
    public long lastUpdate = 0L;
    public final float rotationMatrix[];
    public final float remappedMatrix[];
    public final float orientation[];
    /**
     * Latest raw readings for the fallback path; each is null until the first event of its kind
     * after a listen.
     */
    public float accelerometerValues[];
    public float magnetometerValues[];
}
