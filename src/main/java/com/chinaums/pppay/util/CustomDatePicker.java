package com.chinaums.pppay.util;

import android.content.Context;
import android.widget.DatePicker;

/** The card's expiry: a year and a month; the day can be hidden. */
public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context) {
        super(context);
        setCalendarViewShown(false);
    }

    public void setDayOption(boolean shown) {
        int id = getResources().getIdentifier("day", "id", "android");
        if (id != 0 && findViewById(id) != null) findViewById(id).setVisibility(shown ? VISIBLE : GONE);
    }
}
