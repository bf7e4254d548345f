package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.cyvotra.texasdps.R;

import java.util.Calendar;

/**
 * A date picker above a time picker, read together as one point in time. It starts at the
 * current date and time.
 */
public class DateTimePicker extends LinearLayout {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_date_time_picker, this, true);
        mDatePicker = (DatePicker) findViewById(R.id.date_time_picker_date);
        mTimePicker = (TimePicker) findViewById(R.id.date_time_picker_time);
        reset();
    }

    /**
     * Sets both pickers back to the current date and time.
     */
    public void reset() {
        Calendar now = Calendar.getInstance();
        mDatePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
    }

    /**
     * The chosen date and time in the default time zone, in milliseconds since the epoch. Seconds
     * and milliseconds are zero.
     */
    public long getDateTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Only changes how the hour is shown; the value read stays a 24-hour time.
     */
    public void setIs24HourView(boolean is24HourView) {
        mTimePicker.setIs24HourView(is24HourView);
    }
}
