package com.dradato.commons.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Network state and the id of this installation
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Made once and kept in the preferences, so it stays the same for this installation
     */
    public static synchronized String getClientId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("network", Context.MODE_PRIVATE);
        String clientId = preferences.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString("clientId", clientId).apply();
        }
        return clientId;
    }
}
