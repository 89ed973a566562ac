package com.dradato.android.polydataclient.library.presentation.lists;

import com.dradato.polydata.domain.BasicPoly;

/**
 * Host of a poly grid: told which poly was tapped
 */
public interface ListEventsListener {

    void onPolySelected(int position, BasicPoly poly);
}
