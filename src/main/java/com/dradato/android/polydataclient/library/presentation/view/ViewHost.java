package com.dradato.android.polydataclient.library.presentation.view;

/**
 * Host of the rate dialog: takes the chosen rating
 */
public interface ViewHost {

    void submitRating(int rating);
}
