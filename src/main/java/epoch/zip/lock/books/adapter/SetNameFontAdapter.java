/*
 * Shows each font asset path in a list as a fixed sample name drawn in that font, with one freshly
 * inflated row per position.
 */
package epoch.zip.lock.books.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.books.R;

public class SetNameFontAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] fonts;

    public SetNameFontAdapter(Activity activity, String[] fonts) {
        super(activity, R.layout.dlg_set_name_font_row, fonts);
        this.activity = activity;
        this.fonts = fonts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = this.activity.getLayoutInflater().inflate(R.layout.dlg_set_name_font_row, null, true);
        try {
            TextView txtTitle = rowView.findViewById(R.id.txt_SetNameRow);

            // createFromAsset throws if the path is not a readable font asset; the catch then
            // returns the row without the sample text, because setText runs after this line.
            Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), this.fonts[position]);
            txtTitle.setText("John");
            txtTitle.setTypeface(font);

        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }
}
