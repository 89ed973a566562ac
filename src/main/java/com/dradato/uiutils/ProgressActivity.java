/*
 * Adds an indeterminate horizontal progress bar to the screen, hidden until showProgress is called
 * and hidden again by hideProgress. Because the class builds on OperationActivity, a subclass can
 * show the bar while its tasks run.
 */
package com.dradato.uiutils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Screen with a progress bar over the top of its content
 */
public abstract class ProgressActivity extends OperationActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.setVisibility(View.GONE);
        // addContentView adds the bar next to the existing content instead of replacing it, so the
        // bar overlays what subclasses show.
        addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
