/*
 * Holds the app's data access as a single instance created by init from resource settings. It
 * keeps one storage-server client with the fetched index and the current page number, which
 * nextPage and previousPage move. It also keeps two on-device SQLite stores, "favorites" and
 * "likes", and the insights client. getInstance returns null until init has run, and the tasks in
 * this package all call it.
 */
package com.dradato.android.polydataclient.library.data;

import android.content.Context;
import android.content.res.Resources;

import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.model.PolyQuery2;
import com.dradato.polydata.android.storage.sqlite4a.SqlitePolyStorage;
import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.android.storageclient.PolyStorageClient;
import com.dradato.polydata.android.storageclient.model.IndexResponse;
import com.dradato.polydata.android.storageclient.model.PolyQuery;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.domain.BasicPolyList;
import com.dradato.polydata.polyinsights.PolyInsightsClient;
import com.dradato.polydata.storage.ChangablePolyStorage;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's data: pages of the collection from the storage server, favorites and likes on the
 * device, the insights client, and the settings they are read with
 */
public class PolyDataManager {

    public enum Action {
        REFRESH, DOWNLOAD, FAVORITES, LIKE, RATE, SET_WALLPAPER
    }

    private static final String FAVORITES = "favorites";

    private static final String LIKES = "likes";

    private static PolyDataManager instance;

    /**
     * This field is public as well as exposed through getViewConfig, so callers may also read it
     * directly.
     */
    public PolyViewConfig viewConfig;

    private final PolyStorageClient storageClient;

    private final PolyInsightsClient insightsClient;

    /**
     * The map is keyed only by the FAVORITES and LIKES names. storedPolys and findPoly look up by
     * whatever name they are given, so any other name yields a null store and a
     * NullPointerException.
     */
    private final Map<String, SqlitePolyStorage> storages = new HashMap<>();

    private final String collectionKey;

    private final long itemPerPage;

    private final Set<Action> enabledActions = EnumSet.noneOf(Action.class);

    /**
     * The index is cached after its first fetch. It is replaced only when loadIndex is called
     * again.
     */
    private IndexResponse index;

    /**
     * The page number is 0-based and starts at 0. It changes only after a page has loaded
     * successfully.
     */
    private long page;

    private PolyDataManager(Context context) {
        Resources resources = context.getResources();
        viewConfig = new PolyViewConfig(resources);
        storageClient = new PolyStorageClient(resources.getString(R.string.storage_url));
        insightsClient = new PolyInsightsClient(resources.getString(R.string.insights_url), resources.getString(R.string.tenant));
        collectionKey = resources.getString(R.string.collection_key);
        itemPerPage = resources.getInteger(R.integer.item_per_page);
        // Each entry must match an Action constant exactly. An unknown name makes valueOf throw an
        // IllegalArgumentException, and then init fails.
        for (String action : resources.getStringArray(R.array.enabled_actions)) {
            enabledActions.add(Action.valueOf(action));
        }
        // Each name becomes its own database file, favorites.db and likes.db, through
        // SqlitePolyStorage.
        storages.put(FAVORITES, new SqlitePolyStorage(context, FAVORITES));
        storages.put(LIKES, new SqlitePolyStorage(context, LIKES));
    }

    /**
     * Sets the manager up from the settings when the app starts
     */
    public static void init(Context context) {
        // The application context is used so that the single instance never holds on to an
        // activity.
        instance = new PolyDataManager(context.getApplicationContext());
    }

    public static PolyDataManager getInstance() {
        return instance;
    }

    public PolyViewConfig getViewConfig() {
        return viewConfig;
    }

    public IndexResponse loadIndex() throws PolyClientException {
        index = storageClient.fetchIndex();
        return index;
    }

    public PolyQuery2 queryPage() throws PolyClientException {
        return loadPage(page);
    }

    public PolyQuery2 nextPage() throws PolyClientException {
        // The page loads before the counter moves. If page is 2, page 3 is fetched; if that
        // throws, page stays 2 and a retry asks for page 3 again.
        PolyQuery2 next = loadPage(page + 1);
        page++;
        return next;
    }

    /**
     * The page before the current one, never before the first
     */
    public PolyQuery2 previousPage() throws PolyClientException {
        // With page at 0, the result is max(0, -1) = 0, so page 0 is simply reloaded.
        long previous = Math.max(0, page - 1);
        PolyQuery2 polyQuery2 = loadPage(previous);
        page = previous;
        return polyQuery2;
    }

    private PolyQuery2 loadPage(long number) throws PolyClientException {
        PolyQuery query = new PolyQuery();
        query.setTag(collectionKey);
        query.setPage(number);
        query.setItemPerPage(itemPerPage);
        BasicPolyList polys = new BasicPolyList();
        // getIndex fetches the index on first use. The polys are copied into a new BasicPolyList
        // and returned with no storage name, because server polys are whole.
        polys.addAll(storageClient.fetchPolys(getIndex(), query).getData());
        return PolyQuery2.fromPolyList(polys);
    }

    /**
     * The polys with these ids that the storage server has, in the order of the ids
     */
    public BasicPolyList findPolys(List<String> ids) throws PolyClientException {
        Map<String, BasicPoly> found = storageClient.fetchPolysById(getIndex(), ids).getData();
        BasicPolyList polys = new BasicPolyList();
        // Iterating the requested ids keeps their order and drops ids the server did not return.
        // For ids [a, b, c] with only a and c found, the result is [a, c]; a duplicated id is
        // added twice.
        for (String id : ids) {
            if (found.get(id) != null) {
                polys.add(found.get(id));
            }
        }
        return polys;
    }

    private IndexResponse getIndex() throws PolyClientException {
        return index != null ? index : loadIndex();
    }

    public PolyQuery2 getFavorites() {
        return storedPolys(FAVORITES);
    }

    public PolyQuery2 getLikes() {
        return storedPolys(LIKES);
    }

    private PolyQuery2 storedPolys(String storage) {
        BasicPolyList polys = new BasicPolyList();
        polys.addAll(storages.get(storage).list());
        // The storage name goes with the list so a receiver can reload a full poly through
        // findPoly(storage, id).
        return new PolyQuery2(polys, storage);
    }

    public BasicPoly findPoly(String storage, String id) {
        return storages.get(storage).fetchById(id);
    }

    public ChangablePolyStorage getFavoritesStorage() {
        return storages.get(FAVORITES);
    }

    public ChangablePolyStorage getLikesStorage() {
        return storages.get(LIKES);
    }

    public PolyInsightsClient getInsightsClient() {
        return insightsClient;
    }

    public int getColumnCount(Context context) {
        // The column count is read from the given context on every call and is not cached, so it
        // follows the resources for that context's configuration.
        return context.getResources().getInteger(R.integer.column_count);
    }

    public Set<Action> getEnabledActions() {
        // This returns the manager's own set, not a copy.
        return enabledActions;
    }

    /**
     * The last part of the url's path
     */
    public String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public String getCollectionKey() {
        return collectionKey;
    }
}
