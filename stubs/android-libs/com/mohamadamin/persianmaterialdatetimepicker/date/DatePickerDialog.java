// Stands in for com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog (the Persian
// material date time picker library): a dialog listing the Persian dates from the min to the max
// date (or the initial date alone), leaving out disabled weekdays; picking one reports it to the
// OnDateSetListener with a 0-based month.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private final PersianCalendar initialDate = new PersianCalendar();
    private PersianCalendar minDate;
    private PersianCalendar maxDate;
    private List<Integer> disabledWeekDays;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.initialDate.setPersianDate(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setMinDate(PersianCalendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(PersianCalendar calendar) {
        maxDate = calendar;
    }

    /**
     * Weekdays that cannot be picked, numbered 0 (Sunday) to 6 (Saturday), so [5] keeps Fridays
     * out; null leaves every day selectable.
     */
    public void setDisabledWeekDays(List<Integer> weekDays) {
        disabledWeekDays = weekDays;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PersianCalendar first = minDate != null ? minDate : initialDate;
        PersianCalendar last = maxDate != null ? maxDate : first;
        final List<PersianCalendar> days = new ArrayList<>();
        PersianCalendar day = (PersianCalendar) first.clone();
        while (!day.after(last)) {
            if (disabledWeekDays == null || !disabledWeekDays.contains(day.get(Calendar.DAY_OF_WEEK) - 1)) {
                days.add((PersianCalendar) day.clone());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] labels = new String[days.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = days.get(i).getPersianShortDate();
        }
        return new AlertDialog.Builder(getActivity()).setItems(labels, (dialog, which) -> {
            PersianCalendar picked = days.get(which);
            callBack.onDateSet(this, picked.getPersianYear(), picked.getPersianMonth(), picked.getPersianDay());
        }).create();
    }
}
