/*
 * Holds the pieces of asset file names that ThemeImageProvider joins: a fixed first file for each
 * kind, and a prefix plus a one-based number plus an extension for the later ones.
 */
package epoch.zip.lock.books.MitUtils.imageloader;

public class ImageNames {

    public static final String FIRST_BACKGROUND_FILE="bg1.jpg";
    public static final String BACKGROUND_PREFIX="bg";
    public static String JPG_EXTENSION=".jpg";
    public static final String FIRST_PENDANT_FILE="pendant1.png";
    public static final String PENDANT_PREFIX="pendant";
    public static final String FIRST_ZIPPER_FILE="zipper_1.png";
    public static final String ZIPPER_PREFIX="zipper_";
    public static String PNG_EXTENSION=".png";

    public static final String MASK_PREFIX="mask";
    public static final String FRAME_PREFIX="frame";
}
