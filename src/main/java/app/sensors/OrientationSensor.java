/*
 * Turns accelerometer and magnetometer readings into azimuth, pitch and roll, and reports them in
 * degrees relative to a baseline taken shortly after listening starts. startListening registers
 * the sensors and arms a ten-reading countdown. onSensorChanged caches the latest sample of each
 * sensor and builds a rotation matrix once both exist. It skips the countdown readings, records
 * the next one as the baseline, and then passes wrapped differences to the listener at most once
 * every 100 ms. stopListening unregisters this listener from every sensor at once.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

public class OrientationSensor implements SensorEventListener
{
    private Context context;

    private OrientationListener listener;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor gravitySensor;

    /**
     * Reused for every reading; holds the latest rotation matrix.
     */
    private float[] rotationMatrix;
    /**
     * Latest accelerometer sample; stays null until the first reliable one arrives.
     */
    private float[] accelValues;
    /**
     * Latest magnetometer sample; stays null until the first reliable one arrives.
     */
    private float[] magnetValues;
    /**
     * Reference angles in degrees; null until the countdown runs out. startListening does not
     * clear it, so a later restart keeps the earlier baseline.
     */
    private float[] baselineAngles;

    public int offsetX = 0;
    public int offsetY = 0;
    public int offsetZ = 0;

    /**
     * Successful readings still to skip before the baseline is taken; startListening sets it to
     * 10.
     */
    int calibrationCountdown;

    /**
     * Time in milliseconds of the last listener call. A value of 0 makes the next eligible reading
     * report immediately.
     */
    long lastUpdateTime;

    private Display display;

    public OrientationSensor(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        // 16 elements, because getRotationMatrix accepts either a 3x3 or a 4x4 array.
        rotationMatrix = new float[16];
    }

    public void setOrientationListener(OrientationListener listener)
    {
        this.listener = listener;
    }

    public void stopListening()
    {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
        {
            // Bogus data.
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Cloned because the framework may reuse an event's values array for later events.
            accelValues = event.values.clone();
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        {
            magnetValues = event.values.clone();
        }

        if (accelValues != null && magnetValues != null)
        {
            // getRotationMatrix returns false when it cannot compute a matrix, for example in free
            // fall, and then nothing is reported.
            if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues))
            {
                float[] inclination = new float[3];
                // getOrientation fills in radians, with azimuth and roll in -π..π and pitch in
                // -π/2..π/2; the casts below truncate the degrees toward zero.
                SensorManager.getOrientation(rotationMatrix, inclination);

                int azimuth = (int) Math.toDegrees(inclination[0]);
                int pitch = (int) Math.toDegrees(inclination[1]);
                int roll = (int) Math.toDegrees(inclination[2]);

                // With a countdown of 10, the first ten successful readings only decrement it and
                // the eleventh becomes the baseline.
                if (baselineAngles == null)
                {
                    if (calibrationCountdown == 0)
                    {
                        baselineAngles = new float[3];
                        baselineAngles[0] = azimuth;
                        baselineAngles[1] = pitch;
                        baselineAngles[2] = roll;
                    }
                    else
                    {
                        calibrationCountdown--;
                    }
                }
                else
                {
                    int differenceAzimuth = (int) (azimuth - baselineAngles[0]);
                    int differencePitch = (int) (pitch - baselineAngles[1]);
                    int differenceRoll = (int) (roll - baselineAngles[2]);

                    // Each difference is wrapped into -180..180 so crossing ±180 does not cause a
                    // jump. For example, azimuth -170 against a baseline of 170 gives -340, which
                    // becomes 20.
                    if (differenceAzimuth > 180)
                    {
                        differenceAzimuth -= 360;
                    }
                    else if (differenceAzimuth < -180)
                    {
                        differenceAzimuth += 360;
                    }

                    if (differencePitch > 180)
                    {
                        differencePitch -= 360;
                    }
                    else if (differencePitch < -180)
                    {
                        differencePitch += 360;
                    }

                    if (differenceRoll > 180)
                    {
                        differenceRoll -= 360;
                    }
                    else if (differenceRoll < -180)
                    {
                        differenceRoll += 360;
                    }

                    // Throttles listener calls to one per 100 ms; readings in between still update
                    // the cached samples but are not reported.
                    if (System.currentTimeMillis() - lastUpdateTime > 100)
                    {
                        lastUpdateTime = System.currentTimeMillis();
                        if (listener != null)
                        {
                            listener.onOrientationChanged(differenceAzimuth, differencePitch, differenceRoll);
                        }
                    }
                }
            }
        }
    }

    /**
     * All three sensors use SENSOR_DELAY_NORMAL, and resetting the timer and the countdown
     * restarts calibration on every call.
     */
    public void startListening()
    {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        lastUpdateTime = 0;
        calibrationCountdown = 10;
    }

    /**
     * Receives whole degrees relative to the baseline, each in the range -180..180.
     */
    public interface OrientationListener
    {
        void onOrientationChanged(int azimuth, int pitch, int roll);
    }
}
