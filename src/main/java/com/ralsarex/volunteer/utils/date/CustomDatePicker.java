/*
 * Shows a dialog of year, month, day, hour and minute wheels whose choice is kept inside the range
 * given as start and end text. show parses the initial time and passes it to select. select clamps
 * the time into the range, stores it as the current choice and resets each wheel's bounds and
 * value. Every wheel change rebuilds a Calendar from all five wheels and runs select again, so the
 * bounds follow the choice. Confirm formats the stored choice with the same pattern used for
 * parsing, hands it to the ResultHandler and closes the dialog.
 */
package com.ralsarex.volunteer.utils.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.ralsarex.volunteer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：在 startDate 与 endDate 之间选年、月、日（和时、分），
 * 确定后把 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * One pattern serves both ways: the bounds and the initial time are parsed with it, and the
     * confirmed choice is formatted with it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private ResultHandler handler;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Written only by select, so it always lies within [startCalendar, endCalendar]; only the
     * confirm button reads it.
     */
    private Calendar selectedCalendar;

    private Dialog dialog;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        yearPicker = (NumberPicker) dialog.findViewById(R.id.date_year_picker);
        monthPicker = (NumberPicker) dialog.findViewById(R.id.date_month_picker);
        dayPicker = (NumberPicker) dialog.findViewById(R.id.date_day_picker);
        hourPicker = (NumberPicker) dialog.findViewById(R.id.date_hour_picker);
        minutePicker = (NumberPicker) dialog.findViewById(R.id.date_minute_picker);

        // 两位数显示，如 09
        NumberPicker.Formatter twoDigit = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 按各滚轮当前值重新组合时间，日超出当月天数时取当月最后一天
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // The month wheel shows 1 to 12 while Calendar counts months from 0, hence the
                // minus one. The day starts at 1 so that getActualMaximum is measured for the
                // chosen month before the wheel's day is applied; otherwise a lenient Calendar
                // would roll, say, 31 February into March.
                calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1,
                        hourPicker.getValue(), minutePicker.getValue());
                calendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                select(calendar);
            }
        };
        // The year wheel gets the listener but not the two-digit formatter, since years already
        // show four digits.
        yearPicker.setOnValueChangedListener(changeListener);
        for (NumberPicker picker : new NumberPicker[]{monthPicker, dayPicker, hourPicker, minutePicker}) {
            picker.setFormatter(twoDigit);
            picker.setOnValueChangedListener(changeListener);
        }

        dialog.findViewById(R.id.date_cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.date_confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedCalendar is set before the dialog is first seen, because show calls
                // select before dialog.show.
                CustomDatePicker.this.handler.handle(sdf.format(selectedCalendar.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        // Hiding the hour and minute row does not drop them: their wheel values still go into the
        // confirmed text.
        dialog.findViewById(R.id.date_time_ll).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        yearPicker.setWrapSelectorWheel(isLoop);
        monthPicker.setWrapSelectorWheel(isLoop);
        dayPicker.setWrapSelectorWheel(isLoop);
        hourPicker.setWrapSelectorWheel(isLoop);
        minutePicker.setWrapSelectorWheel(isLoop);
    }

    /**
     * 以 time（yyyy-MM-dd HH:mm）为初始值显示
     */
    public void show(String time) {
        select(parse(time));
        dialog.show();
    }

    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            // Text that does not match yyyy-MM-dd HH:mm makes the constructor or show throw, with
            // the text as the message.
            throw new IllegalArgumentException(time, e);
        }
        return calendar;
    }

    /**
     * 把时间限制在 [start, end] 内，再按它设置各滚轮的范围和值
     */
    private void select(Calendar calendar) {
        // The clones keep the selection a separate object from the bounds.
        if (calendar.before(startCalendar)) {
            calendar = (Calendar) startCalendar.clone();
        } else if (calendar.after(endCalendar)) {
            calendar = (Calendar) endCalendar.clone();
        }
        selectedCalendar = calendar;

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);

        // Each at-start and at-end flag also needs every larger field to match, so a wheel is
        // narrowed only when every wheel above it sits on that bound.
        boolean atStartYear = year == startYear;
        boolean atStartMonth = atStartYear && month == startMonth;
        boolean atStartDay = atStartMonth && day == startDay;
        boolean atStartHour = atStartDay && hour == startHour;
        boolean atEndYear = year == endYear;
        boolean atEndMonth = atEndYear && month == endMonth;
        boolean atEndDay = atEndMonth && day == endDay;
        boolean atEndHour = atEndDay && hour == endHour;

        // Example: start is month 3, day 15, 10:30 and end is month 12, day 31, 18:00 of the same
        // year, and the choice is month 3, day 15, 11:00. The wheels become month 3..12, day
        // 15..31, hour 10..23 and minute 0..59; the minute is not narrowed because hour 11 is not
        // the start hour.
        setRange(yearPicker, startYear, endYear, year);
        setRange(monthPicker, atStartYear ? startMonth : 1, atEndYear ? endMonth : 12, month);
        setRange(dayPicker, atStartMonth ? startDay : 1,
                atEndMonth ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPicker, atStartDay ? startHour : 0, atEndDay ? endHour : 23, hour);
        setRange(minutePicker, atStartHour ? startCalendar.get(Calendar.MINUTE) : 0,
                atEndHour ? endCalendar.get(Calendar.MINUTE) : 59, minute);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // 先放宽下限，保证设置上限时 min <= max
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // value always falls inside [min, max], since select clamped the calendar to the bounds
        // first.
        picker.setValue(value);
    }
}
