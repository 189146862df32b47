/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView
 * (material-calendarview; the served 1.4.3 needs the pre-androidx support library). One month at a
 * time: a title with previous/next arrows, the weekday names (Sunday first) and the days. Tapping a
 * day up to the maximum date selects it; later days are grey and cannot be tapped, and the next
 * arrow does not go past the maximum's month.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class MaterialCalendarView extends LinearLayout {

    /**
     * The names and the Sunday-first order are fixed here, unlike the library's view, which takes
     * the first day of the week from its settings and the weekday names from the locale.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTION_COLOR = 0xFF3384FE;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DISABLED_COLOR = 0xFFBBBBBB;

    private final TextView title;
    private final TextView prev;
    private final TextView next;
    private final TextView[] cells = new TextView[42];

    private CalendarDay maxDate;
    private CalendarDay selectedDate;
    /** The month shown, as its first day. */
    private CalendarDay currentMonth;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int cellHeight = (int) (40 * density);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        prev = arrow(context, "‹");
        prev.setOnClickListener(v -> showMonth(currentMonth, -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(TEXT_COLOR);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        next = arrow(context, "›");
        next.setOnClickListener(v -> showMonth(currentMonth, 1));
        top.addView(prev, new LayoutParams(cellHeight, cellHeight));
        top.addView(title, new LayoutParams(0, cellHeight, 1f));
        top.addView(next, new LayoutParams(cellHeight, cellHeight));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout week = row(context);
        for (String name : WEEKDAYS) {
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF999999);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            week.addView(tv, new LayoutParams(0, cellHeight, 1f));
        }
        addView(week);

        for (int r = 0; r < 6; r++) {
            LinearLayout row = row(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                cells[r * 7 + c] = cell;
                row.addView(cell, new LayoutParams(0, cellHeight, 1f));
            }
            addView(row);
        }
        CalendarDay today = CalendarDay.today();
        showMonth(CalendarDay.from(today.getYear(), today.getMonth(), 1), 0);
    }

    private static TextView arrow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv.setTextColor(TEXT_COLOR);
        return tv;
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public State state() {
        return new State(this);
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Selects a day (null clears the selection); the month shown stays. */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        render();
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay date) {
        if (date != null) {
            showMonth(CalendarDay.from(date.getYear(), date.getMonth(), 1), 0);
        }
    }

    private void showMonth(CalendarDay firstDay, int monthsToAdd) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(firstDay.getYear(), firstDay.getMonth() - 1, 1);
        c.add(Calendar.MONTH, monthsToAdd);
        currentMonth = CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
        render();
    }

    private boolean enabled(CalendarDay day) {
        return maxDate == null || !day.isAfter(maxDate);
    }

    private void render() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        title.setText(currentMonth.getYear() + "年" + currentMonth.getMonth() + "月");

        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - lead + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setBackground(null);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            final CalendarDay day = CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            boolean selected = day.equals(selectedDate);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTION_COLOR);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(enabled(day) ? TEXT_COLOR : DISABLED_COLOR);
            }
            if (enabled(day)) {
                // A tap only records and redraws the selection here, unlike the library's view,
                // which also notifies the listener given to setOnDateChangedListener; this stub
                // offers no such listener.
                cell.setOnClickListener(v -> setSelectedDate(day));
            } else {
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }

        CalendarDay lastOfMonth = CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), days);
        boolean canNext = maxDate == null || lastOfMonth.isBefore(maxDate);
        next.setEnabled(canNext);
        next.setTextColor(canNext ? TEXT_COLOR : DISABLED_COLOR);
    }

    /** The calendar's settings; edit() changes them. */
    public static class State {
        private final MaterialCalendarView view;
        final CalendarDay maxDate;

        State(MaterialCalendarView view) {
            this.view = view;
            this.maxDate = view.maxDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /** Changes to the settings, applied by commit(). */
    public static class StateBuilder {
        private final MaterialCalendarView view;
        /**
         * Only the maximum date is kept here, unlike the library's StateBuilder, which also
         * carries the minimum date, the first day of the week and the display mode.
         */
        private CalendarDay maxDate;

        StateBuilder(State state) {
            this.view = state.view;
            this.maxDate = state.maxDate;
        }

        /** The last day that can be selected; null for none. */
        public StateBuilder setMaximumDate(CalendarDay date) {
            maxDate = date;
            return this;
        }

        public void commit() {
            view.maxDate = maxDate;
            view.render();
        }
    }
}
