/*
 * Shows the liked items in a grid. onCreate fetches the likes from the shared PolyDataManager and
 * puts a PolyGridFragment holding them into the main container. When the grid reports a selection
 * through onPolySelected, the chosen item is handed to ViewActivity.
 */
package com.dradato.android.polydataclient.library.presentation.likes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.origamilabs.library.views.StaggeredGridView;
import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.presentation.lists.ListEventsListener;
import com.dradato.android.polydataclient.library.presentation.lists.PolyGridFragment;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.uiutils.ContainerActivity;

/**
 * Liked activity
 * Displays grid with liked polies
 */
public class LikesActivity extends ContainerActivity implements ListEventsListener {

	@Override
	public Integer getContainerId() {
		// Layout that provides the main_container view that replaceFragment targets.
		return R.layout.frame_container;
	}

	@Override
	public void onPolySelected(int pos, BasicPoly item) {

		Intent intent = new Intent(LikesActivity.this, ViewActivity.class);
		Bundle bundle = new Bundle();
		// The item travels as a Serializable under "polyKey", so the receiving activity must read
		// that same key.
		bundle.putSerializable("polyKey", item);
		intent.putExtras(bundle);
		LikesActivity.this.startActivity(intent);
	}

	/**
	 * Replaces current fragment
	 * 
	 * @param fragment
	 *            Fragment to be replaced
	 */
	protected void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The "content" tag is reused on every swap, so only the latest fragment in the container
		// carries it.
		transaction.replace(R.id.main_container, fragment, "content");
		// Allowing state loss lets the swap go through even after instance state was saved, but
		// such a change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs on every creation, including recreation, so the grid is rebuilt from the likes as
		// they are at that moment.
		replaceFragment(PolyGridFragment.newInstance(PolyDataManager.getInstance().getLikes()));

		setTitle(getString(R.string.likes));
	}

	/**
	 * Grid item click
	 */
	public void onGridClick(View view) {
		// on item click
		int pos = (Integer) view.getTag(R.id.grid_item_data);

		((StaggeredGridView) view.getParent()).performItemClick(view, pos, pos);

	}
}
