/*
 * Logs likes, favorites and votes through the shared PolyInsightsClient, then checks
 * InsightActivity's title and grid order for each insight type, the rate dialog on ViewActivity,
 * and both screens with the server stopped. Screens load through a task tagged loading_tag, so
 * views are read once it stops; logs made after a screen has loaded appear when its show button
 * reloads it.
 */
package com.dradato.android.polydataclient.library;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.presentation.insights.InsightActivity;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.polyinsights.PolyInsightsClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InsightsTest extends AppTest {

    /**
     * Returns once loading_tag has stopped, so callers read a finished grid and title.
     */
    private InsightActivity top(String insight) throws Exception {
        final InsightActivity activity = launch(InsightActivity.class, new Intent().putExtra("insight", insight));
        waitFor(() -> !activity.isTaskRunning("loading_tag"));
        return activity;
    }

    /**
     * The title sits in the action bar's custom view, not in the activity title, so it is read
     * from there.
     */
    private static String barTitle(InsightActivity activity) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void topListsRankPolysByTheirInsights() throws Exception {
        // Likes give p3 two and p1 one; only p8 is favorited; votes give p2 a 2 and p4 a 5 and a
        // 4.
        PolyInsightsClient client = PolyDataManager.getInstance().getInsightsClient();
        client.logInsight(app, "like", "p3", "1");
        client.logInsight(app, "like", "p3", "1");
        client.logInsight(app, "like", "p1", "1");
        client.logInsight(app, "favorite", "p8", "1");
        client.logInsight(app, "vote", "p2", "2");
        client.logInsight(app, "vote", "p4", "5");
        client.logInsight(app, "vote", "p4", "4");

        final InsightActivity liked = top("like");
        assertEquals("Most liked", barTitle(liked));
        // p3 with two likes leads p1 with one, so Blue before Red places p3 as Blue and p1 as Red.
        assertEquals(titles("Blue", "Red"), gridTitles(liked));

        // Two more likes lift p1 to three, past p3's two, so the reload must put Red first.
        client.logInsight(app, "like", "p1", "1");
        client.logInsight(app, "like", "p1", "1");
        ((Spinner) liked.getSupportActionBar().getCustomView().findViewById(R.id.period)).setSelection(3);
        liked.findViewById(R.id.showButton).performClick();
        waitFor(() -> gridTitles(liked).equals(titles("Red", "Blue")));
        // After the flip, index 1 is Blue, so the started screen must name Blue.
        tapGridItem(liked, 1);
        assertEquals("1 / 1 Blue", started(liked).getTitle().toString());

        assertEquals(titles("Gray"), gridTitles(top("favorite")));
        InsightActivity rated = top("vote");
        assertEquals("Most rated", barTitle(rated));
        // p4 leads p2 whether votes are summed, 9 to 2, or averaged, 4.5 to 2.
        assertEquals(titles("Yellow", "Green"), gridTitles(rated));
    }

    @Test
    public void topListKeepsWorkingAfterRotation() throws Exception {
        PolyInsightsClient client = PolyDataManager.getInstance().getInsightsClient();
        client.logInsight(app, "like", "p3", "1");
        // Built directly so the controller is kept and recreate() can mimic a rotation.
        ActivityController<InsightActivity> controller = Robolectric.buildActivity(InsightActivity.class, new Intent().putExtra("insight", "like")).setup();
        waitFor(() -> !controller.get().isTaskRunning("loading_tag"));

        final InsightActivity rotated = controller.recreate().get();
        assertEquals("Most liked", barTitle(rotated));
        assertEquals(titles("Blue"), gridTitles(rotated));
        // p1 then has two likes against p3's one, so Red moves ahead of Blue.
        client.logInsight(app, "like", "p1", "1");
        client.logInsight(app, "like", "p1", "1");
        rotated.findViewById(R.id.showButton).performClick();
        waitFor(() -> gridTitles(rotated).equals(titles("Red", "Blue")));
    }

    private static View rateDialog(final ViewActivity activity) throws Exception {
        tapMenu(activity, "Rate");
        waitFor(() -> !activity.isTaskRunning("loading_tag"));
        return activity.getSupportFragmentManager().findFragmentByTag("").getView();
    }

    private static List<String> counts(View dialog) {
        List<String> counts = new ArrayList<>();
        // Ids run from one to five stars, so index 3 is the four-star count.
        for (int id : new int[]{R.id.star1Txt, R.id.star2Txt, R.id.star3Txt, R.id.star4Txt, R.id.star5Txt}) {
            counts.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        return counts;
    }

    @Test
    public void rateShowsTheCountsAndLogsTheVote() throws Exception {
        final ViewActivity activity = view(poly("p6"));
        View dialog = rateDialog(activity);
        // p6 has no votes in this test, so all counts start at 0.
        assertEquals(titles("0", "0", "0", "0", "0"), counts(dialog));

        ((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(4);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        waitFor(() -> "Vote registered".equals(snackbar(activity)));

        dialog = rateDialog(activity);
        assertEquals(titles("0", "0", "0", "1", "0"), counts(dialog));
        // The reopened dialog has no rating set, so submitting is refused with a toast and the
        // counts stay as they were.
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        assertEquals("Rating not selected", ShadowToast.getTextOfLatestToast());
        assertEquals(titles("0", "0", "0", "1", "0"), counts(rateDialog(activity)));
    }

    @Test
    public void insightScreensBearTheServerDown() throws Exception {
        // With the server stopped the top list still loads, to an empty grid, while Rate reports
        // the failed fetch in a snackbar.
        stopServerNow();
        assertTrue(gridTitles(top("like")).isEmpty());

        final ViewActivity activity = view(poly("p1"));
        tapMenu(activity, "Rate");
        waitFor(() -> "Failed to fetch data".equals(snackbar(activity)));
    }
}
