/*
 * Checks data rules below the screens. The SQLite poly store keeps one record per id, with the
 * last write winning, and reports a removal only once. The view config turns only slash-prefixed
 * paths into image URLs, and storage client failures surface as PolyClientException.
 */
package com.dradato.android.polydataclient.library;

import com.dradato.android.client.res.R;
import com.dradato.android.polydataclient.library.data.PolyViewConfig;
import com.dradato.polydata.android.storage.sqlite4a.SqlitePolyStorage;
import com.dradato.polydata.android.storageclient.PolyClientException;
import com.dradato.polydata.android.storageclient.PolyStorageClient;
import com.dradato.polydata.android.storageclient.model.IndexResponse;
import com.dradato.polydata.android.storageclient.model.PolyQuery;
import com.dradato.polydata.domain.BasicPoly;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataRulesTest extends AppTest {

    @Test
    public void storageKeepsOnePolyAnIdAndRemovesOnce() throws Exception {
        SqlitePolyStorage storage = new SqlitePolyStorage(app, "rules");
        storage.persist(poly("p1"));
        storage.persist(poly("p2"));
        // A second persist of p1 replaces the first, so the size stays 2 and the title reads
        // Crimson.
        storage.persist(poly("p1").with("title", "Crimson"));

        assertEquals(2, storage.size());
        assertEquals("Crimson", storage.<BasicPoly>fetchById("p1").fetch("title"));
        assertEquals(2L, storage.<BasicPoly>metadata().get("size"));
        // remove returns true when it deleted a record and false for an id that is already gone.
        assertTrue(storage.remove("p1"));
        assertFalse(storage.remove("p1"));
        assertNull(storage.fetchById("p1"));
        assertEquals("p2", storage.list().get(0)._id());
    }

    @Test
    public void viewConfigMakesUrlsOfStoredPathsOnly() {
        PolyViewConfig config = new PolyViewConfig(app.getResources());
        String host = app.getString(R.string.image_host);
        BasicPoly poly = BasicPoly.newPoly("x").with("images", "/images/red.png");

        // A path starting with a slash gets the image host in front of it, while a bare name or a
        // full URL comes back unchanged.
        assertEquals(host + "/images/red.png", config.getImageUrls(poly).get(0));
        assertEquals("red.png", config.toImageUrl("red.png"));
        assertEquals("http://elsewhere/red.png", config.toImageUrl("http://elsewhere/red.png"));
        // A poly with no images gives an empty list, and one with no title gives null, rather than
        // an exception.
        assertTrue(config.getImageUrls(BasicPoly.newPoly("y")).isEmpty());
        assertNull(config.getPolyTitle(BasicPoly.newPoly("y")));
    }

    @Test
    public void storageClientFailuresArePolyClientExceptions() throws Exception {
        String root = app.getString(R.string.storage_url);
        try {
            // A path under the storage root that the stub server lacks makes the index fetch fail.
            new PolyStorageClient(root + "/missing").fetchIndex();
            fail();
        } catch (PolyClientException expected) {
        }
        try {
            // An empty index with an empty query also ends in the client's own exception.
            new PolyStorageClient(root).fetchPolys(new IndexResponse(), new PolyQuery());
            fail();
        } catch (PolyClientException expected) {
        }
    }
}
