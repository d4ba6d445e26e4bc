/*
 * Stand-in for the AndroidPicker library's DatePicker (cn.qqtheme.framework), which no registry here
 * serves: only the members this app calls. Instead of wheels it shows an AlertDialog holding
 * Android's own android.widget.DatePicker. Months are 1 to 12 here as in the library; the picked
 * date is handed on as zero-padded strings ("2017", "03", "05").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    /** Mode: pick year, month and day. */
    public static final int YEAR_MONTH_DAY = 0;

    /** Called with the picked year, month (01-12) and day (01-31). */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private int[] rangeStart;
    private int[] rangeEnd;
    private int[] selected;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final android.widget.DatePicker picker = new android.widget.DatePicker(activity);
        // The range is set before the date, so the widget keeps the date inside it.
        if (rangeEnd != null) {
            picker.setMaxDate(millis(rangeEnd, 23, 59, 59));
        }
        if (rangeStart != null) {
            picker.setMinDate(millis(rangeStart, 0, 0, 0));
        }
        Calendar today = Calendar.getInstance();
        int[] date = selected != null ? selected : new int[]{today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        picker.updateDate(date[0], date[1] - 1, date[2]);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        if (listener != null) {
                            listener.onDatePicked(
                                    String.format(Locale.US, "%04d", picker.getYear()),
                                    String.format(Locale.US, "%02d", picker.getMonth() + 1),
                                    String.format(Locale.US, "%02d", picker.getDayOfMonth()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static long millis(int[] date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2], hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
