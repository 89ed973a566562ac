package com.dradato.android.polydataclient.library;

import android.app.Application;

import com.dradato.android.polydataclient.library.data.PolyDataManager;

/**
 * The app's start: sets PolyDataManager up from the settings
 */
public class PolyDataApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PolyDataManager.init(this);
    }
}
