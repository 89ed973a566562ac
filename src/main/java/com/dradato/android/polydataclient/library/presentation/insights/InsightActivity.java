/*
 * Shows a ranked grid of polys for the insight type given by the "insight" intent extra, over the
 * time interval picked in a spinner. Loading runs in two Chronos steps under the shared tag
 * "loading_tag": loadInsights starts a sum task for favorite or like, or an average task for vote;
 * the matching onOperationFinished collects the returned polys' ids and starts a PolyListTask,
 * whose result replaces polyList and is shown through PolyGridFragment. polyList is saved in the
 * instance state, so a recreated activity shows it again instead of reloading, and the progress
 * dialog is reshown while a task still runs.
 */
package com.dradato.android.polydataclient.library.presentation.insights;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.origamilabs.library.views.StaggeredGridView;
import com.dradato.android.polydata.ui.AppResources;
import com.dradato.android.polydataclient.library.data.InsightAverageTask;
import com.dradato.android.polydataclient.library.data.InsightSumTask;
import com.dradato.android.polydataclient.library.data.PolyListTask;
import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.android.polydataclient.library.presentation.lists.ListEventsListener;
import com.dradato.android.polydataclient.library.presentation.lists.PolyGridFragment;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.dradato.uiutils.OperationActivity;
import com.dradato.uiutils.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class InsightActivity extends OperationActivity implements ListEventsListener {

    /**
     * Starts empty rather than null so the first onCreate triggers a load; a restored bundle
     * without the key sets it to null, which isPolyListEmpty treats as empty too.
     */
    private BasicPolyList polyList = new BasicPolyList();

    private void showPolyList() {
        // Wraps the loaded list in a query so the grid fragment can keep it in its arguments.
        PolyQuery2 polyQuery2 = PolyQuery2.fromPolyList(polyList);
        PolyGridFragment content = PolyGridFragment.newInstance(polyQuery2);
        showFragment(content);
    }

    private void loadInsights() {
        ProgressDialogHelper.show(this, getString(AppResources.StringIds.loading));
        // Favorite and like are ranked by sum, vote by average; each task's result reaches the
        // onOperationFinished overload for its result class.
        if ("favorite".equalsIgnoreCase(getInsightType())) {
            // The application context is passed so the background task keeps no reference to this
            // activity.
            InsightSumTask insightTask = new InsightSumTask(getApplicationContext(), getSelectedInterval(), getInsightType());
            runTask(insightTask, "loading_tag");
        }
        if ("like".equalsIgnoreCase(getInsightType())) {
            InsightSumTask insightTask = new InsightSumTask(getApplicationContext(), getSelectedInterval(), getInsightType());
            runTask(insightTask, "loading_tag");
        }
        if ("vote".equalsIgnoreCase(getInsightType())) {
            InsightAverageTask insightTask = new InsightAverageTask(getApplicationContext(), getSelectedInterval(), getInsightType());
            runTask(insightTask, "loading_tag");
        }
    }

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
        ft.replace(AppResources.ViewIds.main_container, f, "content");
        ft.commitAllowingStateLoss();
    }

    protected boolean isLoading() {
        // True while any of the three task kinds runs, since all of them use this tag.
        return isTaskRunning("loading_tag");
    }

    protected void updateTitle() {
        TextView textView = (TextView) findViewById(AppResources.ViewIds.title);
        if ("favorite".equalsIgnoreCase(getInsightType())) {
            textView.setText("Most favorited");
        }
        if ("like".equalsIgnoreCase(getInsightType())) {
            textView.setText("Most liked");
        }
        if ("vote".equalsIgnoreCase(getInsightType())) {
            textView.setText("Most rated");
        }
    }

    protected String getInsightType() {
        // Null when the extra is absent; each comparison calls equalsIgnoreCase on the literal, so
        // null matches no type.
        return getIntent().getStringExtra("insight");
    }

    public boolean isPolyListEmpty() {
        return polyList == null || polyList.isEmpty();
    }

    protected TimeInterval getSelectedInterval() {
        Spinner spinner = (Spinner) this.findViewById(AppResources.ViewIds.period);
        // Concatenating with "" gives the item's string form, or "null" when nothing is selected,
        // which matches no interval and falls back to MONTH; case is ignored, so an entry "month"
        // selects MONTH.
        String selectedValue = "" + spinner.getSelectedItem();
        for (TimeInterval timeInterval : TimeInterval.values()) {
            if (timeInterval.name().equalsIgnoreCase(selectedValue)) {
                return timeInterval;
            }
        }
        return TimeInterval.MONTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the action bar title area with the insights toolbar layout and adds the up
        // arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setCustomView(AppResources.ContainerIds.insights_toolbar);

        if (savedInstanceState != null) {
            // Restored before the load decision below, so after a rotation the saved list is shown
            // without a new query.
            polyList = (BasicPolyList) savedInstanceState.getSerializable("poly_list");
        }

        Button button = (Button) this.findViewById(AppResources.ViewIds.showButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInsights();
            }
        });

        updateTitle();

        if (isPolyListEmpty()) {
            loadInsights();
        } else {
            showPolyList();
        }

        // A task still running after recreation gets its dialog shown again, so the wait stays
        // visible until its result handler dismisses it.
        if (isLoading()) {
            ProgressDialogHelper.show(this, getString(AppResources.StringIds.loading));
        }
    }

    public void onGridClick(View view) {
        int position = (int) view.getTag(AppResources.ViewIds.grid_item_data);
        StaggeredGridView gridView = (StaggeredGridView) view.getParent();
        gridView.performItemClick(view, position, position);
    }

    public void onOperationFinished(InsightAverageTask.InsightAverageLoader result) {
        // Dismissed on failure too; on success a fresh dialog is opened for the follow-up list
        // load.
        ProgressDialogHelper.dismiss();
        if (result.isSuccessful()) {
            // Only ids are kept; PolyListTask fetches the polys for them.
            List<String> polyIds = new ArrayList<String>();
            for (BasicPoly basicPoly : result.getOutput().getData()) {
                polyIds.add(basicPoly._id());
            }

            PolyListTask polyListTask = new PolyListTask(polyIds);
            ProgressDialogHelper.show(this, getString(AppResources.StringIds.loading));
            runTask(polyListTask, "loading_tag");
        }
    }

    public void onOperationFinished(InsightSumTask.InsightSumLoader result) {
        // Same follow-up as the average case, for the sum result.
        ProgressDialogHelper.dismiss();
        if (result.isSuccessful()) {
            List<String> polyIds = new ArrayList<String>();
            for (BasicPoly basicPoly : result.getOutput().getData()) {
                polyIds.add(basicPoly._id());
            }

            PolyListTask polyListTask = new PolyListTask(polyIds);
            ProgressDialogHelper.show(this, getString(AppResources.StringIds.loading));
            runTask(polyListTask, "loading_tag");
        }
    }

    public void onOperationFinished(PolyListTask.PolyListLoader result) {
        ProgressDialogHelper.dismiss();
        if (result.isSuccessful()) {
            // Storing the list here means the next state save keeps it, and a recreated activity
            // skips the load.
            this.polyList = result.getOutput();
            showPolyList();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("poly_list", polyList);
    }
}
