/*
 * Builds an AlertDialog holding a three-column grid of the current ad items. show displays it
 * unchanged. Subclasses such as ExitAdsHelper call adsDialog to get the builder before it is
 * shown, add their own buttons and then show it.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import epoch.zip.lock.books.MitUtils.AppPromoLauncher;
import epoch.zip.lock.books.R;

import java.util.ArrayList;

/**
 * Shows the ad apps loaded so far (AppAdItem's latest published set) in a dialog grid. A click
 * opens that app's store page.
 */
public class HotAppsHelper {
    Activity activity;

    public HotAppsHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        adsDialog("Hot Apps").show();
    }

    /**
     * The items are read when the dialog is built, so apps loaded after construction still show.
     */
    AlertDialog.Builder adsDialog(String title) {
        // Final so the anonymous click listener can capture it; the position the grid reports
        // indexes this same list the adapter was given.
        final ArrayList<AppAdItem> items = AppAdItem.getItems();
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new AdGridAdapter(activity, R.layout.ads_griditem, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppPromoLauncher.openAppPage(activity, items.get(position).getPackageName());
            }
        });
        return new AlertDialog.Builder(activity).setTitle(title).setView(grid);
    }
}
