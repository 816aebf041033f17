/*
 * Lets a user pick a date and then a time, starting from a given millisecond value, and reports
 * the result or a cancel through OnDateResultCallback. showDialog resets the shared Calendar to
 * the start time, closes any open dialogs and opens the date dialog. Its date listener writes the
 * chosen day into the same Calendar and opens the time dialog, whose listener writes hour and
 * minute and calls onDateSelected. The start time is also the earliest date that can be picked,
 * and the earliest time when the start day is kept. Cancelling either dialog calls onCancel.
 */
package br.com.calnovan;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A simple date and time picker.
 */
public class DateTimePicker {

    /**
     * Both dialogs share this one Calendar. The date listener sets year, month and day, and the
     * time listener then sets hour and minute, so seconds and milliseconds carry over from the
     * start time.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private CustomTimePickerDialog mTimePickerDialog;
    private DatePickerDialog mDatePickerDialog;
    private OnDateResultCallback mCallback;
    private Context mContext;
    /**
     * Start time in milliseconds. Each showDialog call reloads the Calendar from it, so any
     * earlier selection is discarded when the picker is reopened.
     */
    private long mTime;

    public DateTimePicker(@NonNull Context context, long time, OnDateResultCallback callback) {
        mContext = context;
        mCallback = callback;
        mTime = time;
    }

    public void showDialog() {
        // The reset must come before the dialog is built, because both the dialog's initial day
        // and its minimum date are read from the Calendar.
        mCalendar.setTimeInMillis(mTime);
        this.dismiss();
        showDatePicker();
    }

    private void showDatePicker() {
        mDatePickerDialog = new DatePickerDialog(mContext, R.style.CustomDialog,
                onDateSetListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before the start time's day are disabled, so the user can never choose an earlier
        // date.
        mDatePickerDialog.getDatePicker().setMinDate(mCalendar.getTimeInMillis());
        mDatePickerDialog.setOnCancelListener(onCancelListener);
        mDatePickerDialog.show();
        mDatePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(StyleUtil.getThemeColorPrimary(mContext));
        mDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(StyleUtil.getThemeColorPrimary(mContext));
        // Below API 21 the negative button is replaced by one whose click calls onCancel directly,
        // in addition to the cancel listener set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCallback.onCancel();
                }
            });
        }
    }

    /**
     * onlyFuture is true only when the date dialog returned the start day unchanged.
     */
    private void showTimePicker(boolean onlyFuture) {
        mTimePickerDialog = new CustomTimePickerDialog(mContext, R.style.CustomDialog,
                onTimeSetListener ,
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                true);
        if (onlyFuture) {
            // Passes the start hour and minute as the lower bound. For example, a start of 14:30
            // with the same day kept gives a minimum of 14:30, while any later day leaves the full
            // range open.
            mTimePickerDialog.setMin(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
        }
        mTimePickerDialog.setOnCancelListener(onTimeCancelListener);
        mTimePickerDialog.show();
        mTimePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(StyleUtil.getThemeColorPrimary(mContext));
        mTimePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(StyleUtil.getThemeColorPrimary(mContext));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mTimePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCallback.onCancel();
                }
            });
        }
    }

    /**
     * Either dialog is null until it has first been shown, and null dialogs are skipped.
     */
    public void dismiss() {
        if(mDatePickerDialog != null)
            mDatePickerDialog.dismiss();
        if(mTimePickerDialog != null)
            mTimePickerDialog.dismiss();
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Read before the new values overwrite them.
            int oldYear = mCalendar.get(Calendar.YEAR);
            int oldMonth = mCalendar.get(Calendar.MONTH);
            int oldDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // the minimum time only applies when the initial day is kept
            showTimePicker(dayOfMonth == oldDay && monthOfYear == oldMonth && year == oldYear);
        }
    };

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mCallback.onCancel();
        }
    };

    private DialogInterface.OnCancelListener onTimeCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mCallback.onCancel();
        }
    };

    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only hour and minute change. For example, a start of 10:15:42 followed by a pick of
            // 16:00 gives 16:00:42.
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minute);
            mCallback.onDateSelected(mCalendar.getTime());
        }
    };

    /**
     * onDateSelected receives Calendar.getTime(), which is a new Date on each call, so the
     * receiver's copy does not follow later changes to the Calendar.
     */
    public interface OnDateResultCallback {
        void onCancel();
        void onDateSelected(@NonNull Date date);
    }
}
