/*
 * Shows the polys of a PolyQuery2 in a staggered grid and reports taps to the hosting activity.
 * The query travels in the fragment arguments under "storageKey" and is read again on each adapter
 * call and click, so count, rows and clicks all use the same list. When the query names a storage,
 * each entry is replaced by the poly PolyDataManager finds in that storage for its id. Titles and
 * thumbnails come from the manager's view config, and the grid's scroll state is saved and
 * restored under savedScrollKey.
 */
package com.dradato.android.polydataclient.library.presentation.lists;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;
import com.dradato.android.polydata.ui.AppResources;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.uiutils.staggeredgridview.ImageLoader;

public class PolyGridFragment extends Fragment {

    public static String savedScrollKey = "savedScrollKey";

    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onActivityCreated reads
     * it.
     */
    StaggeredGridView gridView;

    /**
     * Recreated in each onCreateView with the hosting activity, and used by bindItem to load
     * thumbnails with loading and error drawables.
     */
    private ImageLoader imageLoader;

    public static PolyGridFragment newInstance(PolyQuery2 query) {
        PolyGridFragment f = new PolyGridFragment();
        Bundle b = new Bundle();
        b.putSerializable("storageKey", query);
        f.setArguments(b);
        return f;
    }

    private void bindItem(BasicPoly poly, View view) {
        final TextView titleTextView = (TextView) view.findViewById(AppResources.ViewIds.title);
        String title = PolyDataManager.getInstance().getViewConfig().getPolyTitle(poly);
        // A null or empty title hides the view instead of leaving a blank line; a recycled view
        // shows it again for a poly that has one.
        if (title != null && !title.isEmpty()) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // Finds the ImageView object and set the image
        final ImageView imageView = (ImageView) view.findViewById(AppResources.ViewIds.imageView);
        String imageUrl = PolyDataManager.getInstance().getViewConfig().getThumbnail(poly);
        imageLoader.displayImage(imageUrl, imageView, AppResources.DrawableIds.loading, AppResources.DrawableIds.error);
    }

    public PolyQuery2 getQuery() {
        return (PolyQuery2) getArguments().getSerializable("storageKey");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the scroll restore done at the end of onCreateView, once the hosting activity
        // has been created.
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable(savedScrollKey);
            if (parcelable != null) {
                gridView.onRestoreInstanceState(parcelable);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageLoader = new ImageLoader(getActivity());

        View rootView = inflater.inflate(AppResources.ContainerIds.grid, container, false);

        gridView = (StaggeredGridView) rootView.findViewById(AppResources.ViewIds.staggeredGridView);

        final BaseAdapter gridAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // An empty poly list gives a count of zero and an empty grid.
                return getQuery().getPolys().size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself; the poly is looked up from the query wherever it is
                // needed.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // With a null parent the item root's layout attributes are not applied; the
                    // grid supplies its own layout params.
                    convertView = inflater.inflate(AppResources.ContainerIds.grid_item, null);
                }
                // Set on every call, recycled views included, so onGridClick in the activities
                // reads the position of the poly now shown.
                convertView.setTag(AppResources.ViewIds.grid_item_data, position);
                PolyQuery2 query = getQuery();
                BasicPoly poly = query.getPolys().get(position);
                // With a storage, the list entry only supplies the id and the poly shown is the
                // one findPoly returns; without one the list entry is shown as is.
                if (query.getStorage() != null) {
                    poly = PolyDataManager.getInstance().findPoly(query.getStorage(), poly._id());
                }

                bindItem(poly, convertView);

                return convertView;
            }
        };

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
            @Override
            public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
                PolyQuery2 query = getQuery();

                BasicPoly poly = query.getPolys().get(position);
                if (query.getStorage() != null) {
                    poly = PolyDataManager.getInstance().findPoly(query.getStorage(), poly._id());
                }

                FragmentActivity activity = getActivity();
                // A host that does not implement ListEventsListener gets only a log warning, and
                // the tap does nothing.
                if (!(activity instanceof ListEventsListener)) {
                    Log.w("warn", "No list events activity");
                } else {
                    ((ListEventsListener) activity).onPolySelected(position, poly);
                }
            }
        });

        // The column count is decided by PolyDataManager for this context.
        gridView.setColumnCount(PolyDataManager.getInstance().getColumnCount(this.getContext()));

        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable(savedScrollKey);
            if (parcelable != null) {
                gridView.onRestoreInstanceState(parcelable);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StaggeredGridView gridView = (StaggeredGridView) getView().findViewById(AppResources.ViewIds.staggeredGridView);
        // The grid's own saved state holds its scroll position, which both restore points read
        // back under savedScrollKey.
        Parcelable parcelable = gridView.onSaveInstanceState();
        outState.putParcelable(savedScrollKey, parcelable);
    }
}
