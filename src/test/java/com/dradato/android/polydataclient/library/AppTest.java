/*
 * Base for the app's Robolectric tests. Before each test it starts a stub HTTP server serving the
 * stubs folder on the port of the storage URL resource; after each test it closes any progress
 * dialog and stops the server. Helpers launch screens, follow the screens they start, and pump the
 * main looper while background tasks finish. Others find and tap views, action items and popup
 * list entries by walking view trees, or read the stub data and the insights client directly.
 */
package com.dradato.android.polydataclient.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;
import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.dradato.uiutils.ProgressDialogHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against a fresh stub server, and reads and taps them
 * as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server listens on the port the app's storage URL names, so the app's own requests
        // reach it; a storage URL with port 8080 makes the server listen on 8080.
        server = StubServer.start(URI.create(app.getString(R.string.storage_url)).getPort(), new File("stubs"));
    }

    @After
    public void stopServer() {
        // The progress dialog lives in a static field that outlives the screen, so closing it here
        // keeps one test's dialog out of the next.
        ProgressDialogHelper.dismiss();
        stopServerNow();
    }

    protected void stopServerNow() {
        // A zero delay stops the server at once without waiting for open exchanges. Tests also
        // call this directly to make the app's requests fail.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds: the screens' tasks end on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds. Each round runs the queued main-thread work, such as results
        // posted by background tasks, checks the condition, and sleeps 20 ms so the other threads
        // can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the given one started. */
    protected static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Launches the class named in the next recorded started intent, using that same intent so
        // its extras reach the new screen.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The poly with that id in the stub server's data file. */
    protected static BasicPoly poly(String id) throws Exception {
        // Reads polys.json from the same folder that is handed to the stub server.
        for (BasicPoly poly : new ObjectMapper().readValue(new File("stubs/polys.json"), BasicPolyList.class)) {
            if (id.equals(poly._id())) {
                return poly;
            }
        }
        throw new AssertionError("No poly " + id);
    }

    protected static ViewActivity view(BasicPoly poly) {
        // The poly travels as the polyKey extra of the intent.
        return launch(ViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class).putExtra("polyKey", poly));
    }

    /** Opens the poly screen's menu and taps the item with that title. */
    protected static void tapMenu(ViewActivity activity, String title) {
        // Index 2 is the third action item; tapping it opens a popup list, which tapListItem then
        // searches for the title.
        tapAction(activity, 2);
        tapListItem(title);
    }

    /** The sum of an insight's values for a key, as the insights server counts them today. */
    protected double insightSum(String insight, String key) {
        // Asks for day totals; a key absent from the response counts as 0.
        InsightResponse response = PolyDataManager.getInstance().getInsightsClient().fetchInsightSum(app, insight, null, TimeInterval.DAY);
        for (BasicPoly entry : response.getData()) {
            if (key.equals(entry._id())) {
                return ((Number) entry.get("value")).doubleValue();
            }
        }
        return 0;
    }

    /**
     * Depth-first, with the root itself included when it matches, so results come in tree order
     * with each view before its children.
     */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The centered text in place of content, or null. */
    protected static String placeholder(Activity activity) {
        // Looks only inside the main container, so a text view elsewhere on the screen does not
        // count.
        TextView text = activity.findViewById(R.id.main_container).findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }

    protected static List<String> gridTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.main_container).findViewById(R.id.staggeredGridView);
        // A missing grid gives an empty list instead of failing; titles come from the grid's
        // children in child order.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static List<String> titles(String... titles) {
        return Arrays.asList(titles);
    }

    /** Taps a grid item as a user does: the item's own click handler. */
    protected static void tapGridItem(Activity activity, int position) {
        ViewGroup grid = activity.findViewById(R.id.main_container).findViewById(R.id.staggeredGridView);
        grid.getChildAt(position).performClick();
    }

    /** Taps the action bar item at that place, counted from the left. */
    protected static void tapAction(Activity activity, int index) {
        // Searches the whole decor view in tree order; an index past the items found throws
        // IndexOutOfBoundsException.
        views(activity.getWindow().getDecorView(), ActionMenuItemView.class).get(index).performClick();
    }

    /** Taps the item of the open popup or dialog list that shows this text. */
    protected static void tapListItem(String text) {
        // Popups and dialogs live in their own windows, so every window root held by the window
        // manager is searched, not just the activity's.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (ListView list : views(window, ListView.class)) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Compares String.valueOf of each adapter item with the text.
                    if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        // getChildAt(i) takes child i to be row i, which holds while the list
                        // shows from its first row. Idling the looper afterwards runs the click's
                        // main-thread work before returning.
                        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("No list item " + text);
    }

    /** The items of the open popup or dialog lists. */
    protected static List<String> listItems() {
        List<String> items = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (ListView list : views(window, ListView.class)) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    items.add(String.valueOf(list.getAdapter().getItem(i)));
                }
            }
        }
        return items;
    }

    protected static String snackbar(Activity activity) {
        // Searches the whole decor view for the snackbar's text view; the result is null when none
        // is in the tree.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
