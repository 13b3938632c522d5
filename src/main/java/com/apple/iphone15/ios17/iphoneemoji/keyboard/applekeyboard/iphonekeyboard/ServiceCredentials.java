/*
 * Holds a support email address and a password as static strings, set once when the class loads.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

public class ServiceCredentials {

    public static String supportEmail;
    public static String supportPassword;

    static{

        supportEmail="support@mail.example";
        supportPassword="YOUR_SERVICE_PASSWORD";

    }
}
