/*
 * Shows one image of a poly handed in through the launching intent and offers actions on it:
 * stepping between its image URLs, saving the image, setting it as wallpaper, liking, adding to
 * favorites and rating. The poly map and the current image index live in the intent extras under
 * "polyKey" and "polyId", and the helpers reread them on each call, so setImageIndex followed by
 * refresh is how the shown image changes. Longer work runs as tasks through runTask under a tag; a
 * progress dialog opens before the task starts and the onOperationFinished overloads dismiss it.
 * On Android versions after 5.1, storage and wallpaper actions first request runtime permissions,
 * and onRequestPermissionsResult resumes the action that matches the request code.
 */
package com.dradato.android.polydataclient.library.presentation.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dradato.android.polydata.ui.AppResources;
import com.dradato.android.polydataclient.library.data.FileTask;
import com.dradato.android.polydataclient.library.data.InsightLogTask;
import com.dradato.android.polydataclient.library.data.InsightPolyTask;
import com.dradato.android.polydataclient.library.data.PolyDataManager;
import com.dradato.android.polydataclient.library.data.PolyViewConfig;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.dradato.uiutils.ProgressDialogHelper;
import com.dradato.uiutils.TaskActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * View activity - show poly image
 */
public class ViewActivity extends TaskActivity implements ViewHost {

    /**
     * Image fragment
     */
    PolyImageFragment contentFragment;

    /**
     * Adds the rate entry to the popup menu; a click does not rate directly but first loads the
     * poly's vote insights so the rating dialog can show them.
     */
    private MenuItem addRateItem(Menu menu) {
        MenuItem rate = menu.add(AppResources.StringIds.rate);
        MenuItemCompat.setShowAsAction(rate, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        rate.setIcon(AppResources.DrawableIds.rate);
        rate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Asks for a month of "vote" insight data for this poly's id; the
                // onOperationFinished overload taking an InsightPolyLoader receives the result and
                // opens RateDialogFragment.
                InsightPolyTask insightTask = new InsightPolyTask(getApplicationContext(), getPoly()._id(), TimeInterval.MONTH, "vote");
                ProgressDialogHelper.show(ViewActivity.this, getString(AppResources.StringIds.loading));
                // The "loading_tag" tag is what isLoading checks, so onCreate can show the
                // progress dialog again while this task is still reported as running.
                runTask(insightTask, "loading_tag");
                return true;
            }
        });
        return rate;
    }


    /**
     * Adds the like toggle; its title and icon come from the likes storage at the moment the popup
     * is built, and the popup is rebuilt on every menu-button click, so the label matches the
     * current state.
     */
    private MenuItem addLikeItem(Menu menu) {
        MenuItem likeAction = menu.add("");

        if (isLiked()) {
            likeAction.setTitle(AppResources.StringIds.unlike);
            likeAction.setIcon(AppResources.DrawableIds.like_remove);
        } else {
            likeAction.setTitle(AppResources.StringIds.like);
            likeAction.setIcon(AppResources.DrawableIds.like_add);
        }

        MenuItemCompat.setShowAsAction(likeAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        likeAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Checks the state again at click time instead of trusting the label, so the click
                // always flips the stored state whichever text was shown.
                if (isLiked()) {
                    removeLike();

                    // The snackbar's "Close" action has an empty listener; tapping it only
                    // dismisses the bar.
                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), AppResources.StringIds.unliked, Snackbar.LENGTH_LONG)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    // Liking stores the poly locally and logs an insight, while unliking above
                    // only removes the local entry and logs nothing.
                    addLike();
                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), AppResources.StringIds.liked, Snackbar.LENGTH_LONG)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
                return true;
            }
        });

        return likeAction;
    }

    /**
     * Get current poly
     * @return poly
     */
    private BasicPoly getPoly() {
        // The extra is stored as a plain Serializable HashMap, so the unchecked raw cast is needed
        // to get it back.
        @SuppressWarnings("unchecked")
        HashMap storedPoly = (HashMap) getIntent().getExtras().getSerializable("polyKey");
        // Each call builds a new BasicPoly from the stored map, so changes made to a returned poly
        // are not written back to the intent.
        BasicPoly poly = new BasicPoly();
        poly.putAll(storedPoly);

        return poly;
    }

    /**
     * Get current poly id
     * @return number
     */
    private Integer getImageIndex() {
        // Falls back to 0, the first image URL, when the intent has no "polyId" extra.
        return getIntent().getExtras().getInt("polyId", 0);
    }

    /**
     * Update activity title
     */
    private void updateTitle() {
        BasicPoly poly = getPoly();
        // Both the title and the URL list come from the shared view config, so they follow
        // whatever the config derives from this poly's fields.
        String polyTitle = PolyDataManager.getInstance().getViewConfig().getPolyTitle(poly);

        List<String> imageUrls = PolyDataManager.getInstance().getViewConfig().getImageUrls(poly);
        int size = imageUrls.size();
        // In paged mode only the poly's own "title" field is shown, with no position counter; the
        // back and next menu items are likewise only added when not paged.
        if (!PolyDataManager.getInstance().viewConfig.isPaged()) {
            // getImageIndex() + 1 is integer addition before any string joins in, so index 2 of 5 URLs
            // titled "Cats" gives "3 / 5 Cats".
            setTitle(getImageIndex() + 1 + " / " +size + " " + polyTitle);
        } else {
            // fetch with a default of "" keeps the title empty rather than failing when the poly
            // has no "title" key.
            setTitle(getPoly().fetch("title", ""));
        }

    }

    /**
     * Adds the refresh entry, which reloads the title and the current image through refresh().
     */
    protected MenuItem addRefreshItem(Menu menu) {
        MenuItem refresh = menu.add(AppResources.StringIds.refresh);
        MenuItemCompat.setShowAsAction(refresh, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        refresh.setIcon(AppResources.DrawableIds.refresh);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refresh();
                return true;
            }
        });

        return refresh;
    }

    @Override
    public Integer getFrameContainerId() {
        return AppResources.ContainerIds.frame_container;
    }

    @Override
    public void submitRating(int rate) {
        // Logs the chosen rating as a "vote" insight; the int is turned into a string by
        // concatenation, so a rating of 4 is sent as "4". It runs under "loading_tag" like the
        // insight fetch, so isLoading also covers it.
        InsightLogTask insightTask = new InsightLogTask(getApplicationContext(), "vote", getPoly()._id(), ""+rate);
        ProgressDialogHelper.show(this, "Loading...");
        runTask(insightTask, "loading_tag");
    }

    /**
     * Replaces whatever is in the main container with the given fragment, tagged "content".
     */
    protected void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(AppResources.ViewIds.main_container, fragment, "content");
        // commitAllowingStateLoss lets the replacement go ahead even after the activity state has
        // been saved, where a plain commit throws an IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses reflection to turn on icons in a support PopupMenu, which does not show item icons by
     * default; it must run before the popup is shown.
     */
    protected void forceShowPopupIcons(PopupMenu popup) {
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Looks for the private "mPopup" field by name among the declared fields and stops
                // after the first match.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // setForceShowIcon is called on the helper object reflectively with true; if
                    // the field or method is absent, the exception is caught below and the popup
                    // simply shows without forced icons.
                    Method setForceIcons = menuPopupHelper.getClass().getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only printed, so the menu still opens.
            e.printStackTrace();
        }
    }

    /**
     * Stores the new current image index in the intent extras, which getImageIndex and the other
     * helpers read; callers follow it with refresh() to update the title and image.
     */
    public void setImageIndex(Integer imageIndex) {
        Bundle extras = getIntent().getExtras();
        extras.putInt("polyId", imageIndex);
        // getExtras() hands back a copy of the bundle, so the changed copy has to be put back on
        // the intent, or getImageIndex() would keep returning the old index.
        getIntent().putExtras(extras);
    }

    /**
     * Adds the download entry; the save dialog opens either straight away or after the storage
     * permission is granted.
     */
    protected MenuItem addDownloadItem(Menu menu) {
        MenuItem downloadAction = menu.add(AppResources.StringIds.download);
        downloadAction.setIcon(AppResources.DrawableIds.save);
        MenuItemCompat.setShowAsAction(downloadAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        downloadAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // LOLLIPOP_MR1 is API 22, so from API 23, where runtime permissions apply, the
                // write permission is requested first and code 200 sends the grant to
                // showDownloadDialog in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 200);
                } else {
                    showDownloadDialog();
                }
                return true;
            }
        });

        return downloadAction;
    }

    /**
     * Downloads the current image to the path typed in the download dialog.
     */
    protected void saveImage(String toPath) {
        ProgressDialogHelper.show(this, getString(AppResources.StringIds.downloading));

        BasicPoly poly = getPoly();
        Integer imageIndex = getImageIndex();
        List<String> imageUrls = PolyDataManager.getInstance().getViewConfig().getImageUrls(poly);

        // The index must be within the poly's URL list; back and next clamp it when they change
        // it.
        String imageUrl = imageUrls.get(imageIndex);
        FileTask fileTask = new FileTask();

        File file = new File(toPath);
        // Creates any missing parent folders of the chosen path before the task writes the file;
        // the result of mkdirs is not checked.
        file.getParentFile().mkdirs();

        fileTask.setTarget(file);
        fileTask.setUrl(imageUrl);
        fileTask.setAction(FileTask.FileAction.SAVE);
        // "document_downloading" is a different tag from "loading_tag", so isLoading does not
        // report file tasks and onCreate will not reopen a progress dialog for them.
        runTask(fileTask, "document_downloading");
    }

    /**
     * Check if progress dialog should be shown
     * @return true if loading task is running
     */
    protected boolean isLoading() {
        // Only tasks run under "loading_tag", the rating insight fetch and the vote log, count
        // here.
        return isTaskRunning("loading_tag");
    }

    /**
     * Adds the favorites toggle, built the same way as the like toggle but against the favorites
     * storage.
     */
    protected MenuItem addFavoritesItem(Menu menu) {
        MenuItem favoriteAction = menu.add("");

        if (isFavorite()) {
            favoriteAction.setTitle(AppResources.StringIds.remove_from_favorites);
            favoriteAction.setIcon(AppResources.DrawableIds.favorites_delete);
        } else {
            favoriteAction.setTitle(AppResources.StringIds.add_to_favorites);
            favoriteAction.setIcon(AppResources.DrawableIds.favorites_add);
        }

        MenuItemCompat.setShowAsAction(favoriteAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        favoriteAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Rechecked at click time so the action always inverts the current stored state.
                if (isFavorite()) {
                    // Removing only deletes the local entry; adding below also logs a "favorite"
                    // insight.
                    removeFavorite();

                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), AppResources.StringIds.removed_from_favorites, Snackbar.LENGTH_LONG)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else {
                    addFavorite();
                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), AppResources.StringIds.added_to_favorites, Snackbar.LENGTH_LONG).
                            setAction("Close", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                            .show();
                }
                return true;
            }
        });

        return favoriteAction;
    }

    /**
     * Refresh activity
     */
    public void refresh() {
        // Brings both the title and the shown image in line with the index now stored in the
        // intent.
        updateTitle();
        // Copies the current index into the fragment's arguments before asking it to load, so the
        // fragment picks the same URL as this activity.
        contentFragment.getArguments().putInt("polyId", getImageIndex());
        // contentFragment must already exist; onCreate sets it, and onCreate runs before the
        // onResume call to refresh.
        contentFragment.loadImage(contentFragment.getView());
    }

    /**
     * Adds the wallpaper entry, which asks whether to crop the image or apply it unchanged.
     */
    protected MenuItem addWallpaperItem(Menu menu) {
        MenuItem setWallpaperAction = menu.add(AppResources.StringIds.set_wallpaper);

        setWallpaperAction.setIcon(AppResources.DrawableIds.wallpaper);
        MenuItemCompat.setShowAsAction(setWallpaperAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        setWallpaperAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                // The position of these options is what "which" holds in the click handler: 0 for
                // crop, 1 for set as is.
                CharSequence[] options = new CharSequence[] {"Crop wallpaper", "Set as is"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewActivity.this);
                builder.setTitle("Set wallpaper");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Crop uses permission request code 202, which onRequestPermissionsResult
                        // maps back to cropWallpaper.
                        if (which == 0) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                requestPermissions(permissions, 202);
                            } else {
                                cropWallpaper();
                            }
                        }

                        // Setting as is uses request code 201, mapped back to setWallpaper.
                        if (which == 1) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                requestPermissions(permissions, 201);
                            } else {
                                setWallpaper();
                            }
                        }

                    }
                });
                builder.show();


                return true;
            }
        });

        return setWallpaperAction;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    protected MenuItem addMenuButton(Menu menu) {
        // The item gets the fixed id menu_button so the popup can later find the action-bar view
        // for this item with findViewById and anchor itself to it.
        MenuItem menuAction = menu.add(Menu.NONE, AppResources.ViewIds.menu_button, Menu.NONE, "");
        menuAction.setIcon(AppResources.DrawableIds.menu);
        MenuItemCompat.setShowAsAction(menuAction, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return  menuAction;
    }

    /**
     * Set current picture as wallpaper
     */
    protected void setWallpaper() {
        // Downloads the current image and sets it as wallpaper with no crop step.
        ProgressDialogHelper.show(this, getString(AppResources.StringIds.setting_wallpaper));

        BasicPoly poly = getPoly();
        Integer imageIndex = getImageIndex();
        // The URL is picked by the stored index from the config's list for this poly.
        String imageUrl = PolyDataManager.getInstance().getViewConfig().getImageUrls(poly).get(imageIndex);

        FileTask fileTask = new FileTask();

        // No target file is given here; the downloaded file comes back through getOutput() in
        // onOperationFinished and is streamed into WallpaperManager.
        fileTask.setTarget(null);
        fileTask.setUrl(imageUrl);
        fileTask.setAction(FileTask.FileAction.WALLPAPER_SET);
        runTask(fileTask, "document_downloading");
    }

    /**
     * Crop current picture and set as wallpaper
     */
    protected void cropWallpaper() {
        ProgressDialogHelper.show(this, getString(AppResources.StringIds.setting_wallpaper));

        BasicPoly poly = getPoly();
        Integer imageIndex = getImageIndex();
        String imageUrl = PolyDataManager.getInstance().getViewConfig().getImageUrls(poly).get(imageIndex);

        FileTask fileTask = new FileTask();

        // Downloads to a fixed file named "wall" at the root of external storage, so each crop
        // request overwrites the previous one.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File target = new File(externalStorageDirectory, "wall");

        // deleteOnExit only removes the file when the Java runtime exits normally.
        target.deleteOnExit();

        fileTask.setTarget(target);
        fileTask.setUrl(imageUrl);
        // The onOperationFinished handler for this action hands the downloaded file to another app
        // through an ACTION_ATTACH_DATA chooser.
        fileTask.setAction(FileTask.FileAction.WALLPAPER_CORP);

        runTask(fileTask, "document_downloading");
    }


    protected boolean isFavorite() {
        try {
            BasicPoly poly = getPoly();
            // A poly counts as a favorite when the storage returns an entry for its id.
            return PolyDataManager.getInstance().getFavoritesStorage().fetchById(poly._id()) != null;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the whole poly into favorites and logs a "favorite" insight with value "1".
     */
    protected void addFavorite() {
        BasicPoly poly = getPoly();
        PolyDataManager.getInstance().getFavoritesStorage().persist(poly);
        // runUntaggedTask is used so this log neither shows a progress dialog nor makes isLoading
        // report a running task.
        runUntaggedTask(new InsightLogTask(getApplicationContext(), "favorite" , poly._id(), "1"));
    }

    /**
     * Deletes the favorite by the poly's id.
     */
    protected void removeFavorite() {
        BasicPoly poly = getPoly();
        PolyDataManager.getInstance().getFavoritesStorage().remove(poly._id());
    }

    /**
     * Any failure while reading the likes storage is printed and treated as not liked, so the menu
     * then offers "like".
     */
    protected boolean isLiked() {
        try {
            BasicPoly poly = getPoly();
            return PolyDataManager.getInstance().getLikesStorage().fetchById(poly._id()) != null;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Saves the poly in the likes storage and logs a "like" insight with value "1", untagged like
     * the favorite log.
     */
    protected void addLike() {
        BasicPoly poly = getPoly();
        PolyDataManager.getInstance().getLikesStorage().persist(poly);
        runUntaggedTask(new InsightLogTask(getApplicationContext(), "like", poly._id(), "1"));
    }

    /**
     * Deletes the like by the poly's id.
     */
    protected void removeLike() {
        BasicPoly poly = getPoly();
        PolyDataManager.getInstance().getLikesStorage().remove(poly._id());
    }


    /**
     * Show download dialog for image file
     */
    protected void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.StringIds.download_image);
        final EditText input = new EditText(this);

        PolyViewConfig viewConfig = PolyDataManager.getInstance().getViewConfig();
        // The suggested path starts at the external storage root and can be edited by the user
        // before saving.
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        BasicPoly poly = getPoly();
        Integer imageIndex = getImageIndex();

        List<String> imageUrls = viewConfig.getImageUrls(poly);

        String imageUrl = imageUrls.get(imageIndex);
        // The file part of the suggestion is the file name taken from the image URL, passed
        // through the view config's toImageUrl.
        String filePath = viewConfig.toImageUrl(PolyDataManager.getInstance().getFileName(imageUrl));

        String polyTitle = viewConfig.getPolyTitle(poly);
        // A missing title, or the literal text "null", becomes an empty folder name rather than a
        // folder called "null".
        if (polyTitle == null || "null".equalsIgnoreCase(polyTitle)) {
            polyTitle = "";
        }

        // With root "/sdcard", collection key "k", title "T" and file part "x.png" this gives
        // "/sdcard/k/T/x.png"; with an empty title it becomes "/sdcard/k//x.png".
        input.setText(basePath + "/" +
                PolyDataManager.getInstance().getCollectionKey() + "/" +polyTitle+ "/"+ filePath);

        builder.setView(input);

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Concatenating with "" turns the EditText's Editable into a String path.
                String toPath = input.getText() + "";
                saveImage(toPath);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set before the fragment so it is right even if the image is slow to load.
        updateTitle();

        // The fragment is created with the poly and the current index from the intent, and kept in
        // contentFragment for later refresh calls.
        contentFragment = PolyImageFragment
                .newInstance(getPoly(), getImageIndex());
        showFragment(contentFragment);

        // If a "loading_tag" task is reported running when the activity is created, the progress
        // dialog is shown again.
        if (isLoading()) {
            ProgressDialogHelper.show(this, getString(AppResources.StringIds.loading));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Back and next buttons are only offered when the view config is not paged; in paged mode
        // only the menu button is added.
        if (!PolyDataManager.getInstance().viewConfig.isPaged()) {
            MenuItem back = menu.add("");
            back.setIcon(AppResources.DrawableIds.back);
            MenuItemCompat.setShowAsAction(back, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Integer imageIndex = getImageIndex();
                    // Steps back one image and holds at 0, so pressing back at index 0 stays at 0.
                    imageIndex--;
                    if (imageIndex < 0) {
                        imageIndex = 0;
                    }

                    setImageIndex(imageIndex);
                    refresh();
                    updateTitle();

                    return true;
                }
            });

            MenuItem next = menu.add("");
            next.setIcon(AppResources.DrawableIds.next);
            MenuItemCompat.setShowAsAction(next, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            next.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Integer imageIndex = getImageIndex();
                    // Steps forward one image, held at the last URL (size - 1) so
                    // imageUrls.get(imageIndex) stays in range for a non-empty list.
                    imageIndex++;
                    List<String> imageUrls = PolyDataManager.getInstance().getViewConfig().getImageUrls(getPoly());

                    // With 5 URLs and index 4, the step gives 5, which is reset to 4.
                    if (imageIndex >= imageUrls.size()) {
                        imageIndex = imageUrls.size() - 1;
                    }

                    setImageIndex(imageIndex);
                    refresh();
                    updateTitle();

                    return true;
                }
            });
        }

        addMenuButton(menu).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The popup is anchored to the action-bar view of the clicked item, found through
                // the id set in addMenuButton.
                PopupMenu popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), findViewById(item.getItemId()));
                Menu popupMenuMenu = popupMenu.getMenu();
                // Icons must be forced before showing, since each added item carries an icon.
                forceShowPopupIcons(popupMenu);
                // Each entry is added only if its action is in the enabled set, and the whole menu
                // is rebuilt on each click, so the toggle labels reflect the current state.
                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.REFRESH)) {
                    addRefreshItem(popupMenuMenu);
                }
                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.DOWNLOAD)) {
                    addDownloadItem(popupMenuMenu);
                }

                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.FAVORITES)) {
                    addFavoritesItem(popupMenuMenu);
                }

                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.LIKE)) {
                    addLikeItem(popupMenuMenu);
                }
                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.RATE)) {
                    addRateItem(popupMenuMenu);
                }
                if (PolyDataManager.getInstance().getEnabledActions().contains(PolyDataManager.Action.SET_WALLPAPER)) {
                    addWallpaperItem(popupMenuMenu);
                }

                popupMenu.show();

                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Process finished operation
     * @param loaderResult file operation result
     */
    public void onOperationFinished(FileTask.FileLoader loaderResult) {
        // The progress dialog is dismissed first, for success and failure alike.
        ProgressDialogHelper.dismiss();
        if (!loaderResult.isSuccessful()) {
            Snackbar.make(findViewById(AppResources.ViewIds.main_container), AppResources.StringIds.failed_to_fetch_image, Snackbar.LENGTH_LONG).
                    setAction("Close", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } else {

            // The loader's operation is cast back to FileTask to learn which action started it,
            // and that action picks the follow-up below.
            FileTask.FileAction action = ((FileTask) loaderResult.getOperation()).getAction();
            if (action == FileTask.FileAction.SAVE) {
                Snackbar.make(findViewById(AppResources.ViewIds.main_container), "Wallpaper downloaded", Snackbar.LENGTH_LONG)
                        .setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            if (action == FileTask.FileAction.WALLPAPER_SET) {
                // The downloaded file from the task output is streamed into the system wallpaper.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {
                    // try-with-resources closes the stream even when setStream throws; that
                    // IOException is caught below and reported.
                    try (FileInputStream stream = new FileInputStream(loaderResult.getOutput())) {
                        wallpaperManager.setStream(stream);
                    }
                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), "Wallpaper updated", Snackbar.LENGTH_LONG)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(AppResources.ViewIds.main_container), "Failed to set wallpaper", Snackbar.LENGTH_LONG)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }

            }

            // For crop, the downloaded file is offered to other apps through a chooser, where the
            // user picks one to crop and apply it.
            if (action == FileTask.FileAction.WALLPAPER_CORP) {

                File wallpaperFile = loaderResult.getOutput();

                Intent sendIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendIntent.setType("image/*");
                sendIntent.setDataAndType(Uri.parse("file://" +wallpaperFile.getAbsolutePath()), "image/*");
                sendIntent.putExtra("mimeType", "image/*");
                startActivity(Intent.createChooser(sendIntent, "Set as:"));
            }
        }
    }

    /**
     * Process insight data result
     * @param loaderResult insight data result
     */
    public void onOperationFinished(InsightPolyTask.InsightPolyLoader loaderResult) {
        // Handles the rating insight fetch: on success it opens the rating dialog with the
        // returned vote data.
        ProgressDialogHelper.dismiss();

        if (!loaderResult.isSuccessful()) {
            Snackbar.make(findViewById(AppResources.ViewIds.main_container), "Failed to fetch data", Snackbar.LENGTH_LONG).
                    setAction("Close", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } else {
            DialogFragment newFragment = new RateDialogFragment();
            Bundle arguments = new Bundle();
            InsightResponse response = loaderResult.getOutput();
            // When the response is null, the dialog still opens but without a "votes" argument.
            if (response != null) {
                arguments.putSerializable("votes", response.getData());
            }
            newFragment.setArguments(arguments);
            newFragment.show(getSupportFragmentManager(), "");
        }
    }

    public void onOperationFinished(InsightLogTask.InsightLogResult loaderResult) {
        ProgressDialogHelper.dismiss();

        // The message depends only on isSuccessful, and the text speaks of a vote whichever
        // insight log finished.
        Snackbar.make(findViewById(AppResources.ViewIds.main_container), loaderResult.isSuccessful() ? "Vote registered" : "Failed to register vote", Snackbar.LENGTH_LONG).
                setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        boolean result;
        // Request codes match those used when asking: 200 download dialog, 201 set wallpaper as
        // is, 202 crop wallpaper; any other code is ignored.
        switch (permsRequestCode) {

            case 200:

                // The action continues only when the first requested permission was granted; an
                // empty result array counts as a refusal.
                result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    showDownloadDialog();
                }
                break;

            case 201:
                result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    setWallpaper();
                }
                break;

            case 202:
                result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result) {
                    cropWallpaper();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads title and image each time the activity returns to the foreground, so they follow
        // the index in the intent.
        refresh();

    }
}
