/*
 * Creates a ListAdsLoader with itself as the listener and then shows nothing until the loader
 * calls onAdsLoaded. The items from that call become the list's adapter and its click targets.
 * Each click reports the package to the loader before opening that app's store page.
 */
package epoch.zip.lock.books.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AppAdItem;
import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.ListAdsLoader;
import epoch.zip.lock.books.MitUtils.AppPromoLauncher;
import epoch.zip.lock.books.R;

import java.util.ArrayList;

/**
 * Lists the recommended apps that ListAdsLoader fetches. A click is counted and opens the app's
 * store page.
 */
public class RecommendedActivity extends AppCompatActivity implements ListAdsLoader.ListAdsListener {
    ListView appList;
    /**
     * Kept in a field so item clicks report to the same loader that fetched the list.
     */
    ListAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recommended);

        appList = (ListView) findViewById(R.id.lv_recommended);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This activity implements ListAdsListener, so the loader reports to onAdsLoaded below.
        adsLoader = new ListAdsLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<AppAdItem> items) {
        // Replaces any earlier adapter, so a second callback shows only the newest items.
        appList.setAdapter(new AdGridAdapter(this, R.layout.ads_griditem, items));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the list passed to this callback and given to the adapter, so the
                // clicked position indexes it directly.
                String pkg = items.get(position).getPackageName();
                // Counted before the store opens, so the click is counted even when no store can
                // show the page.
                adsLoader.updateClickCount(pkg);
                AppPromoLauncher.openAppPage(RecommendedActivity.this, pkg);
            }
        });
    }
}
