// Replacement of AndroidPicker (cn.qqtheme.framework), written from the app's calls: a year-month(-day) picker dialog on NumberPickers.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    private static final int START_YEAR = 2000;

    private final Activity activity;
    private final int mode;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int year, month = 1, day = 1;
    private OnDatePickListener listener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setSelectedItem(int year, int month, int day) {
        setSelectedItem(year, month);
        this.day = day;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker y = new NumberPicker(activity), m = new NumberPicker(activity), d = new NumberPicker(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.addView(y);
        row.addView(m);
        if (mode == YEAR_MONTH_DAY) row.addView(d);
        y.setMinValue(START_YEAR);
        y.setMaxValue(endYear);
        y.setValue(year);
        m.setMinValue(1);
        d.setMinValue(1);
        NumberPicker.OnValueChangeListener limits = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                m.setMaxValue(y.getValue() == endYear ? endMonth : 12);
                Calendar c = Calendar.getInstance();
                c.set(y.getValue(), m.getValue() - 1, 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                d.setMaxValue(y.getValue() == endYear && m.getValue() == endMonth ? Math.min(endDay, days) : days);
            }
        };
        y.setOnValueChangedListener(limits);
        m.setOnValueChangedListener(limits);
        m.setMaxValue(12);
        d.setMaxValue(31);
        m.setValue(month);
        d.setValue(day);
        limits.onValueChange(y, year, year);
        new AlertDialog.Builder(activity).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        year = y.getValue();
                        month = m.getValue();
                        day = d.getValue();
                        String ys = String.valueOf(year), ms = String.format(Locale.US, "%02d", month), ds = String.format(Locale.US, "%02d", day);
                        if (listener instanceof OnYearMonthDayPickListener) ((OnYearMonthDayPickListener) listener).onDatePicked(ys, ms, ds);
                        else if (listener instanceof OnYearMonthPickListener) ((OnYearMonthPickListener) listener).onDatePicked(ys, ms);
                    }
                }).show();
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }
}
