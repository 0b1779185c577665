/*
 * Tracks the y-axis reading of the default accelerometer. Construction registers this object as a
 * listener at normal delay, each sensor event overwrites the stored value, and isAboveThreshold
 * compares the latest one. Call unregister when done to stop updates. On a device without an
 * accelerometer nothing is registered, so the value stays 0 and the check returns false.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerMonitor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;

    public AccelerometerMonitor(Context context) {
        register(context);
    }

    private void register(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 加速度传感器
        if (this.sensor != null) {
            sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (sensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    private float yAxis;

    public boolean isAboveThreshold() {
        return yAxis >= 7f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        yAxis = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
