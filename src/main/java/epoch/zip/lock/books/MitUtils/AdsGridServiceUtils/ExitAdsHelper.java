/*
 * Reuses HotAppsHelper's dialog of loaded ad apps with an exit question as its title, then adds
 * two buttons. It overrides show, so a caller's single show() call gets this exit dialog instead
 * of the plain grid.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks whether to leave the app, with the loaded ad apps shown as in HotAppsHelper. Yes finishes the
 * activity; No only closes the dialog.
 */
public class ExitAdsHelper extends HotAppsHelper {

    public ExitAdsHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        adsDialog("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
