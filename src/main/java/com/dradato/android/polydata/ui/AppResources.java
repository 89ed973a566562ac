/*
 * Gathers the app's resource ids from the R class of the shared resource package into four nested
 * holders: layouts, view ids, strings and drawables. UI code can then refer to one list of ids.
 * Each field only copies the R entry of the same name, so nothing is computed and no state
 * changes.
 */
package com.dradato.android.polydata.ui;

import com.dradato.android.client.res.R;

/**
 * The app's resource ids, by kind
 */
public final class AppResources {

    /** Layouts */
    public static final class ContainerIds {
        /**
         * Each layout constant names its R.layout entry exactly. If a layout is renamed or removed
         * from the resources, the matching line here stops compiling, and it must be changed with
         * it.
         */
        public static final int center_text = R.layout.center_text;
        public static final int frame_container = R.layout.frame_container;
        public static final int grid = R.layout.grid;
        public static final int grid_item = R.layout.grid_item;
        public static final int insights_toolbar = R.layout.insights_toolbar;
        public static final int rate_dialog = R.layout.rate_dialog;
        public static final int view = R.layout.view;
    }

    /** View ids */
    public static final class ViewIds {
        /**
         * These are view ids found inside the layouts above. The names repeat the R.id names as
         * they stand, including ratingBar1 and the five starNTxt ids. Renaming an id in a layout
         * file means renaming it here as well.
         */
        public static final int grid_item_data = R.id.grid_item_data;
        public static final int imageView = R.id.imageView;
        public static final int main_container = R.id.main_container;
        public static final int menu_button = R.id.menu_button;
        public static final int period = R.id.period;
        public static final int rank_dialog_button = R.id.rank_dialog_button;
        public static final int ratingBar1 = R.id.ratingBar1;
        public static final int showButton = R.id.showButton;
        public static final int staggeredGridView = R.id.staggeredGridView;
        public static final int star1Txt = R.id.star1Txt;
        public static final int star2Txt = R.id.star2Txt;
        public static final int star3Txt = R.id.star3Txt;
        public static final int star4Txt = R.id.star4Txt;
        public static final int star5Txt = R.id.star5Txt;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
        public static final int webView = R.id.webView;
    }

    /** Strings */
    public static final class StringIds {
        /**
         * Several strings come in pairs: an action and its outcome (like and liked, unlike and
         * unliked, add_to_favorites and added_to_favorites). Code that switches a label after an
         * action has to keep the two members of a pair together.
         */
        public static final int add_to_favorites = R.string.add_to_favorites;
        public static final int added_to_favorites = R.string.added_to_favorites;
        public static final int download = R.string.download;
        public static final int download_image = R.string.download_image;
        public static final int downloading = R.string.downloading;
        public static final int failed_to_fetch_image = R.string.failed_to_fetch_image;
        public static final int favorite = R.string.favorite;
        public static final int like = R.string.like;
        public static final int liked = R.string.liked;
        public static final int loading = R.string.loading;
        public static final int rate = R.string.rate;
        public static final int refresh = R.string.refresh;
        public static final int remove_from_favorites = R.string.remove_from_favorites;
        public static final int removed_from_favorites = R.string.removed_from_favorites;
        public static final int set_wallpaper = R.string.set_wallpaper;
        public static final int setting_wallpaper = R.string.setting_wallpaper;
        public static final int unlike = R.string.unlike;
        public static final int unliked = R.string.unliked;
    }

    /** Drawables */
    public static final class DrawableIds {
        /**
         * The drawables also pair up: favorites_add with favorites_delete, and like_add with
         * like_remove. Like the strings above, each pair belongs to a toggled state, so both
         * members of a pair must exist.
         */
        public static final int back = R.drawable.back;
        public static final int error = R.drawable.error;
        public static final int favorites_add = R.drawable.favorites_add;
        public static final int favorites_delete = R.drawable.favorites_delete;
        public static final int like_add = R.drawable.like_add;
        public static final int like_remove = R.drawable.like_remove;
        public static final int loading = R.drawable.loading;
        public static final int menu = R.drawable.menu;
        public static final int next = R.drawable.next;
        public static final int rate = R.drawable.rate;
        public static final int refresh = R.drawable.refresh;
        public static final int save = R.drawable.save;
        public static final int wallpaper = R.drawable.wallpaper;
    }
}
