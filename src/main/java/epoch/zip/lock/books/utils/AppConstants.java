/*
 * Holds static data shared by the whole process: the app's display name and package, three arrays
 * of drawable resource ids offered as zipper, pendant and frame choices, and a list of font files
 * in the assets folder. It also holds two text strings that point at store listings. Nothing here
 * is computed, and callers pick entries by position. A position is valid only from 0 to length
 * minus one: 0–39 for zippers, 0–24 for pendants, 0–21 for frames and 0–16 for fonts. Every
 * non-final field is public, so any caller in the process can replace or change it, and all
 * callers see the change.
 */
package epoch.zip.lock.books.utils;

import android.graphics.Bitmap;

import epoch.zip.lock.books.R;

import java.util.ArrayList;

public class AppConstants {



    /**
     * AppRater keeps its own private copies of this name and the package string, so changing them
     * here does not change what the rating dialog shows or opens.
     */
    public static final String APP_NAME = "Books Zipper Lock Screen";
    public static final String PACKAGE_NAME = "epoch.zip.lock.books";
    /**
     * One list shared by the whole process and not synchronized here; bitmaps added to it stay
     * referenced, and so stay in memory, until something removes them or clears the list.
     */
    public static ArrayList<Bitmap> bitmapCache = new ArrayList<>();

    /**
     * Not final, so any caller can replace this address at runtime.
     */
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    /**
     * Attribution text built around the app's own package id; also not final.
     */
    public static String createdViaText = "Created via - https://play.google.com/store/apps/details?id=epoch.zip.lock.books";

    /**
     * Forty ids in display order, where position n maps to icon_zipper_(n+1). They are boxed
     * Integer rather than int, so the array can be passed to generic APIs that take an object
     * array.
     */
    public static Integer[] zipperIcons = {
            R.drawable.icon_zipper_1,
            R.drawable.icon_zipper_2,
            R.drawable.icon_zipper_3,
            R.drawable.icon_zipper_4,
            R.drawable.icon_zipper_5,
            R.drawable.icon_zipper_6,
            R.drawable.icon_zipper_7,
            R.drawable.icon_zipper_8,
            R.drawable.icon_zipper_9,
            R.drawable.icon_zipper_10,
            R.drawable.icon_zipper_11,
            R.drawable.icon_zipper_12,
            R.drawable.icon_zipper_13,
            R.drawable.icon_zipper_14,
            R.drawable.icon_zipper_15,
            R.drawable.icon_zipper_16,
            R.drawable.icon_zipper_17,
            R.drawable.icon_zipper_18,
            R.drawable.icon_zipper_19,
            R.drawable.icon_zipper_20,
            R.drawable.icon_zipper_21,
            R.drawable.icon_zipper_22,
            R.drawable.icon_zipper_23,
            R.drawable.icon_zipper_24,
            R.drawable.icon_zipper_25,
            R.drawable.icon_zipper_26,
            R.drawable.icon_zipper_27,
            R.drawable.icon_zipper_28,
            R.drawable.icon_zipper_29,
            R.drawable.icon_zipper_30,
            R.drawable.icon_zipper_31,
            R.drawable.icon_zipper_32,
            R.drawable.icon_zipper_33,
            R.drawable.icon_zipper_34,
            R.drawable.icon_zipper_35,
            R.drawable.icon_zipper_36,
            R.drawable.icon_zipper_37,
            R.drawable.icon_zipper_38,
            R.drawable.icon_zipper_39,
            R.drawable.icon_zipper_40
    };

    /**
     * Twenty-five pendant ids; their order in this list is the position order callers see.
     */
    public static Integer[] pendantIcons = {
            R.drawable.icon_pendant1,
            R.drawable.icon_pendant2,
            R.drawable.icon_pendant3,
            R.drawable.icon_pendant4,
            R.drawable.icon_pendant5,
            R.drawable.icon_pendant6,
            R.drawable.icon_pendant7,
            R.drawable.icon_pendant8,
            R.drawable.icon_pendant9,
            R.drawable.icon_pendant10,
            R.drawable.icon_pendant11,
            R.drawable.icon_pendant12,
            R.drawable.icon_pendant13,
            R.drawable.icon_pendant14,
            R.drawable.icon_pendant15,
            R.drawable.icon_pendant16,
            R.drawable.icon_pendant17,
            R.drawable.icon_pendant18,
            R.drawable.icon_pendant19,
            R.drawable.icon_pendant20,
            R.drawable.icon_pendant21,
            R.drawable.icon_pendant22,
            R.drawable.icon_pendant23,
            R.drawable.icon_pendant24,
            R.drawable.icon_pendant25
    };

    /**
     * Twenty-two frame ids; index 0 is icon_frame1, so position n maps to icon_frame(n+1).
     */
    public static Integer[] frameIcons = {
            R.drawable.icon_frame1,
            R.drawable.icon_frame2,
            R.drawable.icon_frame3,
            R.drawable.icon_frame4,
            R.drawable.icon_frame5,
            R.drawable.icon_frame6,
            R.drawable.icon_frame7,
            R.drawable.icon_frame8,
            R.drawable.icon_frame9,
            R.drawable.icon_frame10,
            R.drawable.icon_frame11,
            R.drawable.icon_frame12,
            R.drawable.icon_frame13,
            R.drawable.icon_frame14,
            R.drawable.icon_frame15,
            R.drawable.icon_frame16,
            R.drawable.icon_frame17,
            R.drawable.icon_frame18,
            R.drawable.icon_frame19,
            R.drawable.icon_frame20,
            R.drawable.icon_frame21,
            R.drawable.icon_frame22
    };


    /**
     * Seventeen paths relative to the assets folder, mixing .ttf and .otf files. The numbers in
     * the file names skip some values, so a font's position is not its number: position 2 is
     * style4.
     */
    public static String[] fontPaths = {
            "fonts/style1.ttf",
            "fonts/style2.ttf",
            "fonts/style4.ttf",
            "fonts/style5.ttf",
            "fonts/style6.ttf",
            "fonts/style7.ttf",
            "fonts/style8.ttf",
            "fonts/style9.ttf",
            "fonts/style10.ttf",
            "fonts/style12.ttf",
            "fonts/style13.ttf",
            "fonts/style14.ttf",
            "fonts/style15.ttf",
            "fonts/style16.otf",
            "fonts/style17.otf",
            "fonts/style19.otf",
            "fonts/style20.otf",
    };

}
