/*
 * Reports whether the device has an available, connected active network, through one shared
 * instance whose getInstance ignores its context argument.
 */
package com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

    // Applying Singleton Pattern
    private static ConnectivityChecker instance= 
    new ConnectivityChecker();
    ConnectivityManager connectivityManager;

    //create boolean for return
    boolean connected = false;

    public static ConnectivityChecker getInstance(Context ctx)
    {
        return instance;
    }

    public boolean isOnline(Context con)
    {

        try
        {            
            connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();            

            // A null NetworkInfo means there is no active network, so the result is false.
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;

        }
        catch(Exception e)
        {
            System.out.println("CheckConnectivity Exception: " +e.getMessage());
            Log.v("connectivity",e.toString());
        }

        // Reached only after an exception; returns the result of the last successful check, or
        // false if none has succeeded.
        return connected;
    }
}
