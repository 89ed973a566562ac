package com.dradato.uiutils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen whose content is the layout getContainerId() names
 */
public abstract class ContainerActivity extends AppCompatActivity {

    public abstract Integer getContainerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContainerId());
    }

    /**
     * Home-as-up goes back
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
