/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView): wheels for the
 * shown fields of year, month, day, hours, minutes, seconds, starting on the given date (now by
 * default). The day wheel follows the month's length. Submit reports the date, kept within the
 * range; fields not shown keep the starting date's values.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar start;
    private final Calendar end;
    private final Calendar initial;
    private final WheelView[] wheels = new WheelView[6];
    private final List<Integer> days = new ArrayList<>();

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(DEFAULT_START_YEAR);
        if (options.endDate != null) {
            end = (Calendar) options.endDate.clone();
        } else {
            end = yearStart(DEFAULT_END_YEAR + 1);
            end.add(Calendar.MILLISECOND, -1);
        }
        initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clamp(initial);

        int firstYear = start.get(Calendar.YEAR);
        int lastYear = Math.max(firstYear, end.get(Calendar.YEAR));
        int[][] ranges = {{firstYear, lastYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setLabel(LABELS[i]);
            if (i == 2) {
                wheel.setAdapter(new ArrayWheelAdapter<>(days));
            } else {
                wheel.setAdapter(new ArrayWheelAdapter<>(numbers(ranges[i][0], ranges[i][1])));
            }
            wheels[i] = wheel;
            boolean shown = i < options.type.length && options.type[i];
            if (shown) {
                addToRow(wheel);
            }
        }
        wheels[0].setCurrentItem(initial.get(Calendar.YEAR) - firstYear);
        wheels[1].setCurrentItem(initial.get(Calendar.MONTH));
        fillDays();
        wheels[2].setCurrentItem(initial.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[3].setCurrentItem(initial.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(initial.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(initial.get(Calendar.SECOND));
        wheels[0].setOnItemSelectedListener(index -> fillDays());
        wheels[1].setOnItemSelectedListener(index -> fillDays());
    }

    /** Refills the day wheel for the chosen year and month, keeping the day where it can. */
    private void fillDays() {
        int day = days.isEmpty() ? 1 : wheels[2].getCurrentItem() + 1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedYear(), wheels[1].getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        days.addAll(numbers(1, max));
        wheels[2].setCurrentItem(Math.min(day, max) - 1);
    }

    private int selectedYear() {
        return start.get(Calendar.YEAR) + wheels[0].getCurrentItem();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar c = (Calendar) initial.clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(selectedYear(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem() + 1,
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        clamp(c);
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
    }

    private void clamp(Calendar c) {
        if (c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }
}
