/*
 * Checks favorites and likes from end to end. A menu entry stores the poly, shows a confirmation
 * snackbar and logs an insight that the insights server counts. The menu then offers the opposite
 * entry, which removes the poly again. Polys written to the stores show on their list screens
 * after the data manager is initialised again.
 */
package com.dradato.android.polydataclient.library;

import android.content.Intent;

import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.presentation.favorites.FavoritesActivity;
import com.dradato.android.polydataclient.library.presentation.likes.LikesActivity;
import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.storage.ChangablePolyStorage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FavoritesLikesTest extends AppTest {

    /**
     * Shared by favorites and likes. The arguments are the add and remove menu entries with their
     * snackbar texts, the store to check, and the insight name that gets logged.
     */
    private void addAndRemove(String add, String added, String remove, String removed, ChangablePolyStorage storage, final String insight) throws Exception {
        ViewActivity activity = view(poly("p1"));
        tapMenu(activity, add);
        assertEquals(added, snackbar(activity));
        assertNotNull(storage.fetchById("p1"));
        // The insight is logged on another thread, so the test waits until the server's day sum
        // for p1 reaches 1.
        waitFor(() -> insightSum(insight, "p1") == 1);
        // the logged insight's result is not shown as another message
        assertEquals(added, snackbar(activity));

        tapAction(activity, 2);
        // After adding, the overflow list must offer the remove entry.
        assertTrue(listItems().contains(remove));
        tapListItem(remove);
        assertEquals(removed, snackbar(activity));
        assertNull(storage.fetchById("p1"));
    }

    @Test
    public void favoriteIsKeptLoggedAndRemoved() throws Exception {
        addAndRemove("Add to favorites", "Added to favorites", "Remove from favorites", "Removed from favorites",
                PolyDataManager.getInstance().getFavoritesStorage(), "favorite");
    }

    @Test
    public void likeIsKeptLoggedAndRemoved() throws Exception {
        addAndRemove("Like", "Liked", "Unlike", "Unliked", PolyDataManager.getInstance().getLikesStorage(), "like");
    }

    @Test
    public void favoritesAndLikesListTheirPolysAfterARestart() throws Exception {
        // Writes straight into the stores, then calls init again, as on a restart, before the list
        // screens open.
        PolyDataManager.getInstance().getFavoritesStorage().persist(poly("p2"));
        PolyDataManager.getInstance().getFavoritesStorage().persist(poly("p5"));
        PolyDataManager.getInstance().getLikesStorage().persist(poly("p7"));
        PolyDataManager.init(app);

        FavoritesActivity favorites = launch(FavoritesActivity.class, new Intent());
        assertEquals("Favorites", favorites.getTitle().toString());
        // Favorites p2 and p5 show as Green and Purple; tapping the second opens Purple, which has
        // one image.
        assertEquals(titles("Green", "Purple"), gridTitles(favorites));
        tapGridItem(favorites, 1);
        assertEquals("1 / 1 Purple", started(favorites).getTitle().toString());

        LikesActivity likes = launch(LikesActivity.class, new Intent());
        assertEquals("Likes", likes.getTitle().toString());
        assertEquals(titles("Teal"), gridTitles(likes));
        tapGridItem(likes, 0);
        // Teal, from p7, has two images, so the title reads 1 / 2.
        assertEquals("1 / 2 Teal", started(likes).getTitle().toString());

        // A removal shows on the next launch of the list screen.
        PolyDataManager.getInstance().getFavoritesStorage().remove("p2");
        assertEquals(titles("Purple"), gridTitles(launch(FavoritesActivity.class, new Intent())));
    }
}
