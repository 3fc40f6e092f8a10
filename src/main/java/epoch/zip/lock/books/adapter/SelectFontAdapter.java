/*
 * Lists font asset paths for a picker, showing each row as the current time and date drawn in that
 * font rather than the font's name.
 */
package epoch.zip.lock.books.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.books.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectFontAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] fontNames;

    public SelectFontAdapter(Activity activity, String[] fontNames) {
        super(activity, R.layout.dlg_sel_font_row, fontNames);
        this.activity = activity;
        this.fontNames = fontNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; with a null root the
        // true flag has no effect and the row comes back unattached.
        View rowView = this.activity.getLayoutInflater().inflate(R.layout.dlg_sel_font_row, null, true);
        try {
            TextView txtTitle = rowView.findViewById(R.id.txtNameRow);

            Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), this.fontNames[position]);
            Calendar calendar = Calendar.getInstance();
            // hh is the 12-hour clock with no AM/PM marker, so 21:05 shows as 09:05; the second
            // line gives weekday, month name and day in the default locale.
            String timeString = new SimpleDateFormat("hh:mm").format(calendar.getTime())+"\n"+
                    new SimpleDateFormat("EEEE, MMMM d").format(calendar.getTime());

            txtTitle.setText(timeString);
            txtTitle.setTypeface(font);

        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }
}
