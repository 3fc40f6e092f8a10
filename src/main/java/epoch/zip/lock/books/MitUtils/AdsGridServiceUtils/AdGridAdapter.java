/*
 * Binds each AppAdItem in the supplied list to a grid cell, showing its name and loading its icon
 * URL through the shared Volley ImageLoader held by AppController. A newly inflated cell stores
 * its two child views in a ViewHolder tag, so a recycled cell skips findViewById and only rebinds
 * data.
 */
package epoch.zip.lock.books.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import epoch.zip.lock.books.R;

import java.util.ArrayList;

public class AdGridAdapter  extends ArrayAdapter<AppAdItem> {
    Context context;
    private int layoutResId;
    ArrayList<AppAdItem> items=new ArrayList<>();
    public AdGridAdapter(Context context, int layoutResourceId, ArrayList<AppAdItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items=data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.appIcon = (NetworkImageView) convertView.findViewById(R.id.appicon);
            holder.appName = (TextView) convertView.findViewById(R.id.txt_grid_appname);
            // Storing the holder in the tag lets the else branch reuse the same two child views
            // when this cell is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items is the same list handed to ArrayAdapter, so any position the base class reports is
        // within its range.
        AppAdItem appAdItem = items.get(position);

        // Get the ImageLoader through your singleton class.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        // Load the image using Volley
        holder.appIcon.setImageUrl(appAdItem.getAppIcon(), imageLoader);

        holder.appName.setText(appAdItem.getAppName());

            return convertView;
    }
    /**
     * Caches the icon and name views found in one inflated cell.
     */
    private class ViewHolder {
        NetworkImageView appIcon;
        TextView appName;
    }
}
