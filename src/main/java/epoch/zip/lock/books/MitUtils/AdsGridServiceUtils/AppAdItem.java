/*
 * Holds one advertised app's name, package name and icon URL, each starting as an empty string,
 * plus a static list that the ad loaders replace after parsing.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AppAdItem {
    /**
     * Shared by every instance; setItems swaps in the caller's list object rather than filling
     * this one.
     */
    public static ArrayList<AppAdItem> items=new ArrayList<>();
    String appName="";
    String packageName="";
    String appIcon="";

    public static ArrayList<AppAdItem> getItems() {
        return items;
    }

    public static void setItems(ArrayList<AppAdItem> items) {
        AppAdItem.items = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
