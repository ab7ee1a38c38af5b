/*
 * Reports whether the active network uses Wi-Fi or cellular, and whether either holds. On API 23
 * and above it reads the active network's transport capabilities; below that it checks the legacy
 * NetworkInfo type and connected state. A null context or a missing ConnectivityManager gives
 * false, and a caught exception is logged and also gives false.
 */
package com.lorrevio.reunion.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.lorrevio.reunion.core.helper.LogHelper;

public class NetworkUtil {
    public static boolean isMobileConnected(Context context) {
        if (null == context) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return false;
            } else {
                boolean connected = false;
                try {
                    // On API 23 and above only the transport is tested, not whether the network is
                    // validated; null capabilities leave the result false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network network = connectivityManager.getActiveNetwork();
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        if(null!=networkCapabilities){
                            connected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                        }
                    }else{
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // The pre-23 path returns directly and needs the network to be both
                        // connected and of mobile type.
                        return null != networkInfo && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                    }
                } catch (Exception exception) {
                    LogHelper.printStackTrace(exception);
                }

                return connected;
            }
        }
    }

    public static boolean isWifiConnected(Context context) {
        if (null == context) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return false;
            } else {
                boolean connected = false;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network network = connectivityManager.getActiveNetwork();
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        if(null!= networkCapabilities){
                            // Only Wi-Fi here and cellular in isMobileConnected are tested, so
                            // isConnected returns false on a network whose transports are neither,
                            // such as Ethernet.
                            connected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        }
                    } else {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        return null != networkInfo && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                    }
                } catch (Exception exception) {
                    LogHelper.printStackTrace(exception);
                }

                return connected;
            }
        }
    }

    public static boolean isConnected(Context context) {
        // Wi-Fi is checked first and cellular only if that is false; each call queries the system
        // afresh.
        return isWifiConnected(context) || isMobileConnected(context);
    }
}
