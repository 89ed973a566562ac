/*
 * Checks the image file actions on the poly screen. Download suggests a path, saves the stub image
 * there once permission is granted, and reports success or failure in a snackbar. Set as is passes
 * the image bytes to the wallpaper manager. Crop wallpaper writes the image to a file named wall
 * in external storage and starts a chooser to attach it. Permission requests are answered by hand,
 * and the wallpaper manager is shadowed to keep what it receives.
 */
package com.dradato.android.polydataclient.library;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.EditText;

import com.dradato.android.polydataclient.library.presentation.view.ViewActivity;
import com.dradato.polydata.domain.BasicPoly;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the wallpaper shadow for every test in this class.
 */
@Config(shadows = FilesTest.WallpaperService.class)
public class FilesTest extends AppTest {

    /**
     * The host's wallpaper service: Robolectric 4.18.1's own shadow needs classes that SDK 35
     * lacks, so this one keeps what the app hands over.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {

        /**
         * Static, so the test can read it after the app's call; it holds the bytes from the last
         * setStream.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            wallpaper = data.readAllBytes();
            // A nonzero id, since zero is the API's failure value.
            return 1;
        }
    }

    /** Answers the screen's last permission request with a grant, as the host does. */
    private static void grant(ViewActivity activity, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code tells which action asked: the tests expect 200 for download, 201 for
        // set as is and 202 for crop.
        assertEquals(requestCode, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Grants every requested permission by calling the screen's callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static byte[] image(String name) throws Exception {
        // Reads the expected bytes from the stubs/images folder.
        return Files.readAllBytes(new File("stubs/images", name).toPath());
    }

    private static File download(final ViewActivity activity, String expectedMessage) throws Exception {
        tapMenu(activity, "Download");
        grant(activity, 200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first edit text holds the suggested path, and the positive button accepts
        // it unchanged.
        String path = views(dialog.getWindow().getDecorView(), EditText.class).get(0).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> expectedMessage.equals(snackbar(activity)));
        return new File(path);
    }

    @Test
    public void downloadSavesTheImageWhereSuggested() throws Exception {
        File saved = download(view(poly("p1")), "Wallpaper downloaded");
        // The suggested path is the wallpapers folder, then the poly's title, then the image's
        // file name; Red and red.png give wallpapers/Red/red.png.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wallpapers/Red/red.png"), saved);
        assertArrayEquals(image("red.png"), Files.readAllBytes(saved.toPath()));

        BasicPoly missing = poly("p2");
        // Pointing p2 at an image the stub lacks makes the fetch fail, and no file is left at the
        // suggested path.
        missing.put("images", Arrays.asList("/images/none.png"));
        assertFalse(download(view(missing), "Failed to fetch image").exists());
    }

    @Test
    public void setAsIsHandsTheImageToTheWallpaperManager() throws Exception {
        final ViewActivity activity = view(poly("p3"));
        tapMenu(activity, "Set wallpaper");
        tapListItem("Set as is");
        grant(activity, 201);
        waitFor(() -> "Wallpaper updated".equals(snackbar(activity)));
        assertArrayEquals(image("blue.png"), WallpaperService.wallpaper);
    }

    @Test
    public void cropSavesTheWallFileAndOpensTheChooser() throws Exception {
        final ViewActivity activity = view(poly("p4"));
        tapMenu(activity, "Set wallpaper");
        tapListItem("Crop wallpaper");
        grant(activity, 202);
        // The crop flow shows no snackbar, so the test waits for the document_downloading task to
        // end.
        waitFor(() -> !activity.isTaskRunning("document_downloading"));

        File wall = new File(Environment.getExternalStorageDirectory(), "wall");
        assertArrayEquals(image("yellow.png"), Files.readAllBytes(wall.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("file://" + wall.getAbsolutePath(), attach.getDataString());
    }
}
