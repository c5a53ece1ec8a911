/*
 * Wraps the orientation sensor and forwards the heading to one listener, skipping changes under
 * one degree. startListening registers at UI rate and records whether registration succeeded.
 * stopListening unregisters only after a successful start, so repeating either call has no further
 * effect.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器: 把手机朝向(0-360度, 顺时针, 0为正北)通知给listener
 */
public class OrientationSensorHelper implements SensorEventListener {

    public interface ValueChangedListener {
        void onValueChanged(float newValue);
    }

    private final SensorManager sensorManager;
    private ValueChangedListener listener;
    private boolean listening = false;
    /**
     * -1 is below every heading, so the first reading always differs by at least one degree and is
     * passed on.
     */
    private float lastValue = -1;

    public OrientationSensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        if (listening || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // listening stays false when registration fails, so a later start tries again.
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        // 变化不足1度时不通知
        if (Math.abs(value - lastValue) >= 1.0f) {
            lastValue = value;
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
