/*
 * Static accelerometer shake detector that reports shakes and raw readings to one ShakeListener.
 * isAvailable must run first, because it stores the context that start uses to reach the sensor
 * service. start registers at game rate on the first accelerometer, and stop unregisters. Each
 * reading is compared with the previous one: onShake fires when the summed change across the three
 * axes exceeds the threshold and 200 ms have passed since the last over-threshold reading. Every
 * reading also goes to onSensorValues.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeDetector
    {
        private static boolean running = false;
        private static float shakeThreshold = 15.0f;
        private static int shakeIntervalMs = 200;

        private static SensorManager sensorManager;
        private static Sensor accelerometer;

        private static ShakeListener listener;
        private static Context appContext;
        /**
         * Null until the first isAvailable call; that answer is cached and returned for all later
         * calls, even ones made with another context.
         */
        private static Boolean available;

        static int getShakeIntervalMs(){return shakeIntervalMs;}
        static ShakeListener getListener(){return listener;}
        static float getShakeThreshold(){return  shakeThreshold;}
        static public boolean isRunning(){return running;}

        static public boolean isAvailable(Context context)
        {
            // Stored on every call, even when the cached answer is returned, so start uses the
            // most recent context.
            appContext = context;
            if (available == null)
            {
                if (context != null)
                {
                    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
                    available = new Boolean( sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0 ) ;
                }
                else
                    available = Boolean.valueOf(false);
            }
            return available;
        }

        /**
         * With no accelerometer, nothing is registered, and both running and the stored listener
         * keep their old values.
         */
        public static void start(ShakeListener listener){

            sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> listSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (listSensors.size() > 0)
            {
                accelerometer = listSensors.get(0);
                // running takes the result of registerListener, which is false when the sensor
                // service does not accept the registration.
                running = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                ShakeDetector.listener = listener;
            }
        }
        /**
         * running is cleared before unregistering, and any exception from unregistering is
         * swallowed.
         */
        public static void stop()
        {
            running = false;
            try{
                if (sensorManager != null && sensorListener != null)
                    sensorManager.unregisterListener(sensorListener);
            }
            catch (Exception e){
            }
        }

        //This code implements the shake detection

        private static SensorEventListener sensorListener = new SensorEventListener() {
                // These values live in the single static listener object, so they carry over from
                // one stop and start to the next.
                long lastEventTimestamp = 0;
                long timeDelta = 0;
                long referenceTimestamp = 0;
                long lastShakeTimestamp = 0;

                float currentX = 0.0f;
                float currentY = 0.0f;
                float currentZ = 0.0f;
                float previousX = 0.0f;
                float previousY = 0.0f;
                float previousZ = 0.0f;
                float deltaMagnitude = 0.0f;

                @Override
                public void onSensorChanged(SensorEvent event) {

                    lastEventTimestamp = event.timestamp;
                    currentX = event.values[0];
                    currentY = event.values[1];
                    currentZ = event.values[2];

                    // A zero reference timestamp is treated as no reading yet, so this reading
                    // only seeds the previous values.
                    if (referenceTimestamp == 0)// first run
                    {
                        referenceTimestamp = lastEventTimestamp;
                        lastShakeTimestamp = lastEventTimestamp;
                        previousX = currentX;
                        previousY = currentY;
                        previousZ = currentZ;
                    }
                    else // nth run
                    {
                        timeDelta = lastEventTimestamp - referenceTimestamp;
                        // A reading whose timestamp is not after the reference skips detection and
                        // only reaches the raw-value callback below.
                        if (timeDelta > 0) {
                            // Compares the sums of the axes rather than each axis. From (0, 9.8,
                            // 0) to (10, 9.8, 10) the change is 20, above the 15 threshold. A move
                            // to (10, 9.8, -10) gives 0.
                            deltaMagnitude = Math.abs(currentX + currentY + currentZ - previousX - previousY - previousZ);
                            if (Float.compare(deltaMagnitude, getShakeThreshold()) > 0)
                            {
                                // Sensor timestamps are in nanoseconds, so the interval is
                                // converted from milliseconds: 200 ms.
                                if ((lastEventTimestamp - lastShakeTimestamp) >= getShakeIntervalMs() * 1000000L){
                                    getListener().onShake(deltaMagnitude);
                                }
                                // Updated on every over-threshold reading, whether or not it
                                // fired, so a run of such readings less than 200 ms apart reports
                                // only once.
                                lastShakeTimestamp = lastEventTimestamp;
                            }
                            previousX = currentX;
                            previousY = currentY;
                            previousZ = currentZ;
                            referenceTimestamp = lastEventTimestamp;
                        }
                    }
                    // Uses the listener stored by start, on every reading including the first.
                    getListener().onSensorValues(currentX,currentY,currentZ);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
}
