/*
 * Counts app launches in a private preferences file and, once enough launches and days have
 * passed, shows a rating dialog built in code with three buttons. checkLaunch updates the counters
 * through one editor and hands that same editor to showRateDialog. A "No, thanks" click can then
 * store the opt-out flag in the same file. Once that flag is stored, checkLaunch returns at once
 * on every later call.
 */
package epoch.zip.lock.books.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater
{   
    private final static String APP_NAME = "Books Zipper Lock Screen";
    private final static String PACKAGE_NAME = "epoch.zip.lock.books";

    /**
     * Three days becomes 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int, so
     * adding it to the first-launch time in milliseconds works as expected.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days  
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    
    /**
     * Meant to be called once per launch. Launches one and two only count. From launch three on,
     * the dialog appears on each launch made at least three days after the first recorded one,
     * until the user opts out.
     */
    public static void checkLaunch(Activity activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // After opting out, launches are no longer counted either.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the default for a missing key, so the first call stores the current time and later
        // calls keep that first value.
        if (date_firstLaunch == 0) 
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
        {
            if (System.currentTimeMillis() >= date_firstLaunch + 
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
            {
                // The dialog is shown before the commit below. The editor's pending counter
                // updates are still written by that commit, or by the opt-out button's own commit.
                showRateDialog(activity, editor);
            }
        }
        
        editor.commit();
    }   
    
	public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor) 
{
    	
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Rate "+APP_NAME);

        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(activity);
        tv.setText("If you enjoy using "+APP_NAME+", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(8, 0, 8, 10);
        ll.addView(tv);               
        
        Button btn_rate = new Button(activity);
        btn_rate.setText("Rate "+APP_NAME);
        btn_rate.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {   
            	// Opens the store details page for the package through a market scheme URI. The
            	// opt-out flag is not set here, so the dialog can appear again on the next launch.
            	activity.startActivity(new Intent(Intent.ACTION_VIEW,
                         Uri.parse("market://details?id="+PACKAGE_NAME)));               
                dialog.dismiss();
            }
        });
        ll.addView(btn_rate);
        
        Button btn_later = new Button(activity);
        btn_later.setText("Remind me later");
        btn_later.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                // Only closes the dialog; because the counters already pass both limits, the next
                // launch shows it again.
                dialog.dismiss();
            }
        });
        ll.addView(btn_later);

        Button btn_nothanks = new Button(activity);
        btn_nothanks.setText("No, thanks");
        btn_nothanks.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                // The null check lets showRateDialog be called without checkLaunch's editor; in
                // that case "No, thanks" only closes the dialog and nothing is saved.
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(btn_nothanks);

        dialog.setContentView(ll);        
        dialog.show();        
    }
}
