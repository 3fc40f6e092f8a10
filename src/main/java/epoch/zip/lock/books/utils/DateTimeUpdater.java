/*
 * Fills three caller-supplied TextViews with the current clock time, AM/PM marker and date, read
 * from the default calendar and locale each time updateDateTime runs. It keeps no timer of its
 * own, so the text changes only when a caller invokes it again.
 */
package epoch.zip.lock.books.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class is used to update the time, date and AM/PM texts
 */
public class DateTimeUpdater {
	private TextView timeView = null;
	private TextView dateView = null;
	private TextView amPmView = null;
	private String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thur", "Fri",
			"Sat" };
	private String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	public DateTimeUpdater(TextView timeView, TextView dateView,
			TextView amPmView) {
		this.timeView = timeView;
		this.dateView = dateView;
		this.amPmView = amPmView;
	}

	/**
	 * This method is used to update the time, date and AM/PM views with current
	 * time of the system
	 */
	@SuppressLint("SimpleDateFormat")
	public void updateDateTime() {
		// Only the time and date views are checked here; the AM/PM view is used as given.
		if (timeView != null && dateView != null) {
			Calendar calendar = Calendar.getInstance();
			// Two-digit day, abbreviated month name and two-digit year, formatted in the default
			// locale.
			final String dateString = new SimpleDateFormat("dd MMM yy")
					.format(calendar.getTime());
			// 12-hour clock with no leading zero on the hour, so 21:05 shows as 9:05, while the
			// "aa" pattern below supplies the PM marker for the third view.
			final String timeString = new SimpleDateFormat("h:mm")
					.format(calendar.getTime());
			final String amPmString = new SimpleDateFormat("aa")
					.format(calendar.getTime());
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			int currentMinute = calendar.get(Calendar.MINUTE);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one; MONTH on
			// the next lines is already zero-based.
			final String currentDayName = dayNames[calendar
					.get(Calendar.DAY_OF_WEEK) - 1];
			int currentDateInMonth = calendar.get(Calendar.DAY_OF_MONTH);
			final String currentMonth = monthNames[calendar.get(Calendar.MONTH)];
			String currentTime = "";
			String currentDate = "";
			if (currentHour < 10) {
				currentTime += "" + 0;
			}
			currentTime += currentHour + ":";
			if (currentMinute < 10) {
				currentTime += "0";
			}
			currentTime += currentMinute;
			currentDate += currentDayName + "  " + currentDateInMonth + " "
					+ currentMonth;

			timeView.setText(timeString);
			dateView.setText(dateString);
			amPmView.setText(amPmString);
		}
	}
}
