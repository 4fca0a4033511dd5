package com.ixdarix.Common.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker with the getCurrent, setCurrent and setRange methods that
 * NumberPickerDialog calls.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrent() {
        return getValue();
    }

    public void setCurrent(int current) {
        setValue(current);
    }

    public void setRange(int start, int end) {
        setMinValue(start);
        setMaxValue(end);
    }
}
