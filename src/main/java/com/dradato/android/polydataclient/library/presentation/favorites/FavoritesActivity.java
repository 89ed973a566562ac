/*
 * Displays the favorites query as a grid and opens the detail screen for the poly tapped. onCreate
 * fetches the favorites query from PolyDataManager and places a PolyGridFragment for it in the
 * main container. The fragment calls back onPolySelected, which starts ViewActivity with the poly
 * as a serializable extra under "polyKey". onGridClick turns a click on a grid item view into the
 * grid's own item click, using the position tag the grid adapter stores.
 */
package com.dradato.android.polydataclient.library.presentation.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.origamilabs.library.views.StaggeredGridView;
import com.dradato.android.polydata.ui.AppResources;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.android.polydataclient.library.presentation.lists.ListEventsListener;
import com.dradato.android.polydataclient.library.presentation.lists.PolyGridFragment;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.uiutils.OperationActivity;

public class FavoritesActivity extends OperationActivity implements ListEventsListener {

    @Override
    public Integer getContainerId() {
        return AppResources.ContainerIds.frame_container;
    }

    @Override
    public void onPolySelected(int position, BasicPoly poly) {
        Intent intent = new Intent(this, ViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("polyKey", poly);

        intent.putExtras(bundle);
        startActivity(intent);
    }


    protected void showFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing under the fixed tag "content" keeps at most one content fragment in the
        // container.
        ft.replace(AppResources.ViewIds.main_container, f, "content");
        // commitAllowingStateLoss avoids the exception a plain commit throws once state is saved,
        // at the price of the change possibly being dropped on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PolyDataManager polyDataManager = PolyDataManager.getInstance();
        PolyQuery2 favoriteQuery = polyDataManager.getFavorites();
        PolyGridFragment content = PolyGridFragment.newInstance(favoriteQuery);
        showFragment(content);

        setTitle(getString(AppResources.StringIds.favorite));
    }

    public void onGridClick(View view) {
        // The tag is the Integer set in PolyGridFragment's getView, so this works only for item
        // views from that adapter whose direct parent is the StaggeredGridView.
        int position = (int) view.getTag(AppResources.ViewIds.grid_item_data);
        StaggeredGridView gridView = (StaggeredGridView) view.getParent();
        gridView.performItemClick(view, position, position);
    }
}
