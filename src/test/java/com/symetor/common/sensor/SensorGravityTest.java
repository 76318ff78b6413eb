/*
 * Checks the shake detector against Robolectric's sensor manager. An accelerometer is added and
 * the detector registers on it. Then steady gravity readings are sent, followed by one strong
 * sideways reading. onTriggered is overridden to count calls, so the count shows whether the
 * detector fired; unRegister must then remove the listener.
 */
package com.symetor.common.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The shake detector stays quiet while the phone lies still and fires on a shake.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorGravityTest {

    @Test
    public void firesOnAShakeOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        // The shadow manager starts with no sensors; adding this accelerometer gives register()
        // one to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);

        // A one-element array lets the anonymous subclass increment the count.
        final int[] triggered = {0};
        SensorGravity detector = new SensorGravity(context) {
            @Override
            public void onTriggered() {
                triggered[0]++;
            }
        };
        detector.register();
        assertTrue(shadow.hasListener(detector, accelerometer));

        // lying still: only gravity, which the filter learns
        for (int i = 0; i < 30; i++) {
            // Thirty identical readings give the detector's smoothing time to settle, and the zero
            // count after them shows none was taken as movement.
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH}).build());
        }
        assertEquals(0, triggered[0]);

        // a shake: 2.5 g sideways on top of gravity
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25f, 0f, SensorManager.GRAVITY_EARTH}).build());
        // One reading of 25 on x, over the settled gravity, is enough for exactly one trigger.
        assertEquals(1, triggered[0]);

        detector.unRegister();
        // hasListener without a sensor checks every sensor, so this shows unRegister dropped the
        // detector from all of them.
        assertTrue(!shadow.hasListener(detector));
    }
}
