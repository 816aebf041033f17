/*
 * Wraps a TimePickerDialog so that, once setMin has been called, any earlier time the user scrolls
 * to is pushed back up to the minimum. Times are compared by hour first, then by minute.
 */
package br.com.calnovan;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * TimePickerDialog com horário mínimo: um horário anterior a ele volta para o mínimo.
 */
public class CustomTimePickerDialog extends TimePickerDialog {
    /**
     * -1 means no minimum is set; onTimeChanged checks only minHora for this.
     */
    private int minHora = -1;
    private int minMinuto = -1;

    public CustomTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setMin(int hourOfDay, int minute) {
        this.minHora = hourOfDay;
        this.minMinuto = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // For example, with a minimum of 14:30, picking 14:10 or 13:50 resets the picker to 14:30,
        // while 15:00 stays as chosen.
        if (minHora >= 0 && (hourOfDay < minHora || (hourOfDay == minHora && minute < minMinuto))) {
            updateTime(minHora, minMinuto);
        }
    }
}
