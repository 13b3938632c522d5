/*
 * Callbacks from ShakeDetector: the summed axis change for a shake, and each raw accelerometer
 * reading.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

public interface ShakeListener
{

    public void onShake(float force);
    public void onSensorValues(float x, float y, float z);

}
