// Stand-in for the SingleDateAndTimePicker library view (not served): a DatePicker and a
// TimePicker side by side; the date is read from both.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {
    public final DatePicker datePicker;
    public final TimePicker timePicker;
    private int stepMinutes = 1;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        addView(datePicker);
        addView(timePicker);
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        if (mustBeOnFuture) datePicker.setMinDate(System.currentTimeMillis());
    }

    public void setStepMinutes(int stepMinutes) {
        this.stepMinutes = stepMinutes;
    }

    /** The size in pixels; the platform pickers keep their own text size. */
    public void setTextSize(int textSize) {
    }

    /** The picked day and time, minutes rounded down to the step. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        int minute = timePicker.getCurrentMinute() / stepMinutes * stepMinutes;
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
