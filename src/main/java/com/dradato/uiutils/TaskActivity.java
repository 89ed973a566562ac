package com.dradato.uiutils;

import android.os.Bundle;

/**
 * Screen whose content is the layout getFrameContainerId() names, with home-as-up when
 * isHomeAsUpEnabled()
 */
public abstract class TaskActivity extends ProgressActivity {

    public abstract Integer getFrameContainerId();

    @Override
    public Integer getContainerId() {
        return getFrameContainerId();
    }

    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
    }
}
