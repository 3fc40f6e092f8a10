/*
 * Fixed settings for a release build of the universal flavor: debugging off, the application id,
 * and version code 2 named 1.1.
 */
package epoch.zip.lock.books;

public final class BuildConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "epoch.zip.lock.books";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
