/*
 * Shows one page of items in a grid beside a navigation drawer, loading pages through background
 * tasks. On a fresh start with a network connection, onCreate runs an IndexTask. Its
 * onOperationFinished callback then starts a PageLoadTask for the current page, and the page
 * result is stored in the page field and shown by updateContent. The back and next menu actions
 * start further PageLoadTasks under the same "loading_tag" and show a progress dialog that the
 * page-result callback dismisses. The page field is also written to saved instance state and read
 * back on recreation. Drawer entries open the favorites, likes and insight screens.
 */
package com.dradato.android.polydataclient.library.presentation.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.origamilabs.library.views.StaggeredGridView;
import com.dradato.commons.network.NetworkUtils;
import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.android.polydataclient.library.data.IndexTask;
import com.dradato.android.polydataclient.library.data.PageLoadTask;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.presentation.CenterTextFragment;
import com.dradato.android.polydataclient.library.presentation.favorites.FavoritesActivity;
import com.dradato.android.polydataclient.library.presentation.insights.InsightActivity;
import com.dradato.android.polydataclient.library.presentation.likes.LikesActivity;
import com.dradato.android.polydataclient.library.presentation.lists.ListEventsListener;
import com.dradato.android.polydataclient.library.presentation.lists.PolyGridFragment;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.uiutils.NavigationDrawerActivity;
import com.dradato.uiutils.ProgressDialogHelper;

/**
 * Shows navigation drawer and pages of polies
 */
public class NavigationActivity extends NavigationDrawerActivity implements ListEventsListener {

	/**
	 * Current page loaded
	 */
	private PolyQuery2 page;
	
	@Override
	public Integer getContainerId() {
		return R.layout.frame_container;
	}

	@Override
	public void onPolySelected(int pos, BasicPoly item) {
		// The item is passed as a Serializable under "polyKey" for ViewActivity to read.
		Intent intent = new Intent(NavigationActivity.this, ViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("polyKey", item);
		intent.putExtras(bundle);
		NavigationActivity.this.startActivity(intent);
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
		// Every fragment this activity shows, grid or placeholder, goes through here into
		// main_container with the "content" tag.
		transaction.replace(R.id.main_container, fragment, "content");
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// close the drawer
		getDrawerLayout().closeDrawer(GravityCompat.START);

		// process navigation item selection

		int id = menuItem.getItemId();
		// Favorites and likes open their own screens. The other three entries open the same
		// InsightActivity, distinguished by the "insight" extra: "like", "favorite" or "vote". Any
		// other id does nothing beyond closing the drawer.
		if (id == R.id.favorites) {
		
			startActivity(new Intent(NavigationActivity.this,
					FavoritesActivity.class));
					
		} else if (id == R.id.liked) {
			
			startActivity(new Intent(NavigationActivity.this,
					LikesActivity.class));
					
		} else if (id == R.id.liked_other) {
			
			Intent intent = new Intent(this, InsightActivity.class);
			intent.putExtra("insight", "like");
			startActivity(intent);		
			
		} else if (id == R.id.favorites_other) {
		
			Intent intent = new Intent(this, InsightActivity.class);
			intent.putExtra("insight", "favorite");
			startActivity(intent);		
			
		} else if (id == R.id.top_rated) {
		
			Intent intent = new Intent(this, InsightActivity.class);
			intent.putExtra("insight", "vote");
			startActivity(intent);		
		
		}

		// Reports the selection as handled for every id, matched or not.
		return true;
	}

	@Override
	public Integer getHeaderLayoutId() {
		return R.layout.nav_drawer_header;
	}

	/**
	 * Displays message in center of screen
	 * 
	 * @param content
	 *            Message
	 */
	protected void showPlaceholder(String content) {
		replaceFragment(CenterTextFragment.newInstance(content));
	}

	@Override
	public Integer getMenuResId() {
		return R.menu.navigation_drawer_menu;
	}

	/**
	 * Displays content, if no content - displays place holder, otherwise - list
	 * of results
	 */
	protected void updateContent() {
		// The title is re-read from the view config on each update.
		setTitle(PolyDataManager.getInstance().getViewConfig().getTitle());

		// For example, a page result whose list is empty shows the "no more results" text instead
		// of an empty grid.
		if (hasNoResults()) {
			showPlaceholder(getString(R.string.no_more_results));
		} else {
			replaceFragment(PolyGridFragment.newInstance(page));
		}
	}

	/**
	 * @return <code>true</code> if no page is loaded or the page has no items
	 */
	public boolean hasNoResults() {
		// Checks page and its list for null before calling isEmpty, so each test is reached only
		// when the previous one passed.
		return page == null || page.getPolys() == null || page.getPolys().isEmpty();
	}

	protected boolean isLoading() {
		// Index and page loads share this tag, so this is true while any of them runs.
		return isTaskRunning("loading_tag");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(PolyDataManager.getInstance().getViewConfig().getTitle());

		// Without a network connection neither saved state is read nor a task started; only the
		// placeholder is shown.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showPlaceholder(getString(R.string.internet_connection_required));
		} else if (savedInstanceState != null) {
			// Only the field is restored here; this branch starts no task.
			page = (PolyQuery2) savedInstanceState.getSerializable("page_key");
		} else {
			// On a fresh creation page is still null at this point, so the index task is the
			// branch taken.
			if (hasNoResults()) {
				runTask(new IndexTask(), "loading_tag");
			} else {
				updateContent();
			}

			// Shows the loading text only while the task runs and nothing is loaded yet.
			if (isLoading() && hasNoResults()) {
				showPlaceholder(getString(R.string.loading));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The back and next actions have empty titles and are always shown as toolbar icons.
		MenuItem back = menu.add("");
		back.setIcon(R.drawable.back);
		MenuItemCompat.setShowAsAction(back, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				ProgressDialogHelper.show(
						NavigationActivity.this,
						NavigationActivity.this
								.getString(R.string.loading));

				// BACK loads the previous page and is not guarded by hasNoResults, unlike next.
				PageLoadTask task = new PageLoadTask();
				task.setPage(PageLoadTask.PageTarget.BACK);
				NavigationActivity.this.runTask(task, "loading_tag");

				return true;
			}
		});

		MenuItem next = menu.add("");
		next.setIcon(R.drawable.next);
		MenuItemCompat.setShowAsAction(next, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		next.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Next only loads when the current page has items, so an empty or missing page
				// cannot advance further.
				if (!hasNoResults()) {
					ProgressDialogHelper.show(
							NavigationActivity.this,
							NavigationActivity.this
									.getString(R.string.loading));

					PageLoadTask task = new PageLoadTask();
					task.setPage(PageLoadTask.PageTarget.NEXT);
					NavigationActivity.this.runTask(task, "loading_tag");

				}

				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onGridClick(View view) {
		// on item click
		int pos = (Integer) view.getTag(R.id.grid_item_data);

		((StaggeredGridView) view.getParent()).performItemClick(view, pos, pos);

	}

	/**
	 * On index operation finished
	 * 
	 * @param result
	 *            Operation result
	 */
	public void onOperationFinished(IndexTask.IndexLoader result) {
		// A failed index ends the chain with an error placeholder; success goes on to load the
		// current page under the same tag.
		if (!result.isSuccessful()) {
			showPlaceholder(getString(R.string.failed_to_load_content));
		} else {
			PageLoadTask task = new PageLoadTask();
			task.setPage(PageLoadTask.PageTarget.CURRENT_PAGE);
			runTask(task, "loading_tag");
		}
	}

	/**
	 * Page loading operation complete
	 * 
	 * @param result
	 *            Operation result
	 */
	public void onOperationFinished(PageLoadTask.PageLoadResult result) {
		// Dismissed before checking the result, because both outcomes end the load that the back
		// or next action started.
		ProgressDialogHelper.dismiss();
		if (result.isSuccessful()) {
			// The new page replaces the old one before updateContent rebuilds the grid from it.
			page = result.getOutput();
			updateContent();
		} else {
			showPlaceholder(getString(R.string.failed_to_load_content));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back when savedInstanceState is present.
		outState.putSerializable("page_key", page);
	}
}
