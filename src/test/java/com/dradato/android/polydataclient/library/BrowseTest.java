/*
 * Drives the navigation screen against the stub server. The tests cover first-page loading with
 * thumbnails, the server-down and offline placeholders, paging forward and back with the first two
 * action items, and opening a poly to step through its images. They also check that the drawer
 * entries start the favorites, likes and insight screens with the right insight extra.
 */
package com.dradato.android.polydataclient.library;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.presentation.favorites.FavoritesActivity;
import com.dradato.android.polydataclient.library.presentation.insights.InsightActivity;
import com.dradato.android.polydataclient.library.presentation.likes.LikesActivity;
import com.dradato.android.polydataclient.library.presentation.navigation.NavigationActivity;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    /**
     * The placeholder text goes away once content has loaded, so waiting for null waits for the
     * first page.
     */
    private NavigationActivity startApp() throws Exception {
        final NavigationActivity activity = launch(NavigationActivity.class, new Intent());
        waitFor(() -> placeholder(activity) == null);
        return activity;
    }

    @Test
    public void startShowsFirstPageWithThumbnails() throws Exception {
        NavigationActivity activity = startApp();

        assertEquals("Poly Wallpapers", activity.getTitle().toString());
        assertEquals(titles("Red", "Green", "Blue", "Yellow", "Purple", "Orange"), gridTitles(activity));
        final ImageView thumbnail = activity.findViewById(R.id.imageView);
        // The thumbnail first shows the loading drawable. Once that changes the loader has
        // finished, and the new drawable must not be the error one, which shows the image came
        // from the stub server.
        waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.loading);
        assertNotEquals(R.drawable.error, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startWithoutServerOrNetworkShowsWhy() throws Exception {
        // With the server stopped, the request fails and the screen shows the load-failure text.
        // Clearing the active network then makes a fresh screen show the connection text straight
        // after launch, with no wait.
        stopServerNow();
        final NavigationActivity activity = launch(NavigationActivity.class, new Intent());
        waitFor(() -> "Failed to load content".equals(placeholder(activity)));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Internet connection required", placeholder(launch(NavigationActivity.class, new Intent())));
    }

    @Test
    public void nextAndBackPageThroughTheCollection() throws Exception {
        final NavigationActivity activity = startApp();

        // Action 1 is next. Page two holds Teal and Gray, a further next shows "No more results",
        // and one more next starts no loading task.
        tapAction(activity, 1);
        waitFor(() -> gridTitles(activity).equals(titles("Teal", "Gray")));
        tapAction(activity, 1);
        waitFor(() -> "No more results".equals(placeholder(activity)));
        tapAction(activity, 1);
        assertFalse(activity.isTaskRunning("loading_tag"));

        // Action 0 is back. From the empty page it returns to Teal and Gray, then to the first
        // page starting with Red; a further back on the first page leaves Red first once loading
        // is done.
        tapAction(activity, 0);
        waitFor(() -> gridTitles(activity).equals(titles("Teal", "Gray")));
        tapAction(activity, 0);
        waitFor(() -> gridTitles(activity).get(0).equals("Red"));
        tapAction(activity, 0);
        waitFor(() -> !activity.isTaskRunning("loading_tag"));
        assertEquals("Red", gridTitles(activity).get(0));
    }

    @Test
    public void tappedPolyOpensAndStepsThroughItsImages() throws Exception {
        NavigationActivity navigation = startApp();
        tapGridItem(navigation, 0);
        ViewActivity activity = (ViewActivity) started(navigation);

        // The title is position / count followed by the poly's title. Next goes 1 to 2 to 3 and a
        // third next stays at 3; back goes 3 to 2 to 1 and a third back stays at 1, so the ends do
        // not wrap.
        assertEquals("1 / 3 Red", activity.getTitle().toString());
        assertTrue(image(activity).endsWith("/images/red.png"));
        tapAction(activity, 1);
        assertEquals("2 / 3 Red", activity.getTitle().toString());
        assertTrue(image(activity).endsWith("/images/green.png"));
        tapAction(activity, 1);
        tapAction(activity, 1);
        assertEquals("3 / 3 Red", activity.getTitle().toString());
        tapAction(activity, 0);
        tapAction(activity, 0);
        tapAction(activity, 0);
        assertEquals("1 / 3 Red", activity.getTitle().toString());

        tapAction(activity, 2);
        // Refresh in the overflow list reloads the current image, which is still the first.
        tapListItem("Refresh");
        assertTrue(image(activity).endsWith("/images/red.png"));
    }

    private static String image(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // The image is loaded as data with its URL as base, so the last base URL tells which image
        // is shown.
        return shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
    }

    @Test
    public void drawerOpensEachList() throws Exception {
        NavigationActivity activity = startApp();
        NavigationView drawer = views(activity.getDrawerLayout(), NavigationView.class).get(0);
        // Parallel arrays: each drawer item, the screen it must start and its insight extra, which
        // is null for favorites and likes.
        int[] items = {R.id.favorites, R.id.liked, R.id.liked_other, R.id.favorites_other, R.id.top_rated};
        Class<?>[] screens = {FavoritesActivity.class, LikesActivity.class, InsightActivity.class, InsightActivity.class, InsightActivity.class};
        String[] insights = {null, null, "like", "favorite", "vote"};
        for (int i = 0; i < items.length; i++) {
            // Runs the menu item's action as a tap on the drawer entry would, and then reads the
            // intent it started.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(insights[i], intent.getStringExtra("insight"));
        }
    }
}
