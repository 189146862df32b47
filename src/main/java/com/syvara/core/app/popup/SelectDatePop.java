/*
 * Bottom popup that lets the user pick a repair visit slot on two wheels: a date wheel of seven
 * days, the first labelled as today, and a time wheel filled from the work_hours string array. The
 * constructor sizes the window to 30% of the screen height and builds the views, and setData fills
 * the backing lists. dateMillis keeps each day's timestamp at the same index as its label. On
 * confirm, the chosen day and time are joined as "yyyy-MM-dd HH:mm" and passed to the listener,
 * unless the slot is already past.
 */
package com.syvara.core.app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.syvara.core.R;
import com.syvara.core.utils.DateUtils;
import com.syvara.core.utils.DeviceUtils;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.ToastUtils;
import com.contrarywind.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectDatePop extends BottomPopupWindow implements View.OnClickListener {
    private final Activity mActivity;
    private ArrayWheelAdapter mHourAdapter;
    private ArrayWheelAdapter mDateAdapter;
    private WheelView wvDate;
    private WheelView wvHours;
    /**
     * These exact list instances back the adapters, so they are refilled in place and never
     * replaced.
     */
    private List<String> mDates = new ArrayList<>();
    private List<String> mHours = new ArrayList<>();
    private TextView tvName;
    private String mSelected;
    private OnOptionConfirmListener mListener;
    /**
     * Parallel to mDates: index i holds the timestamp for the label at index i, which onClick uses
     * to turn a wheel position into a date.
     */
    private List<Long> dateMillis;
    private long millis;

    public SelectDatePop(Activity activity) {
        super(activity);
        mActivity = activity;
        this.setHeight((int) (DeviceUtils.getScreenHeight(mActivity) * 0.3));
        initView(mActivity);
    }

    private void initView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_select_date, null);
        this.setContentView(view);

        tvName = view.findViewById(R.id.tv_pop_name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wvDate = view.findViewById(R.id.wv_date);
        wvDate.setTextSize(14);
        wvDate.setCyclic(false);
        wvDate.setLineSpacingMultiplier(2.0f);
        wvDate.setDividerColor(mActivity.getResources().getColor(R.color.c_333333));
        wvDate.setTextColorCenter(mActivity.getResources().getColor(R.color.c_333333));
        wvHours = view.findViewById(R.id.wv_hours);
        wvHours.setTextSize(14);
        wvHours.setCyclic(false);
        wvHours.setLineSpacingMultiplier(2.0f);
        wvHours.setDividerColor(mActivity.getResources().getColor(R.color.c_333333));
        wvHours.setTextColorCenter(mActivity.getResources().getColor(R.color.c_333333));
        //加载日期和时间适配器
        mDateAdapter = new ArrayWheelAdapter<>(mDates);
        mHourAdapter = new ArrayWheelAdapter<>(mHours);
        wvDate.setAdapter(mDateAdapter);
        wvHours.setAdapter(mHourAdapter);

        setData();

        // mSelected is only a running note here; onClick rebuilds the result from the wheel
        // positions.
        wvDate.setOnItemSelectedListener(index -> {
            try {
                mSelected = mDates.get(index);
            } catch (Exception ignored) {

            }
        });
    }

    private void setData() {
        List<String> dateList = new ArrayList<>();
        dateMillis = new ArrayList<>();
        // Seven entries, each label built as day name plus the formatted date in brackets, with
        // its timestamp added at the same index.
        for (int i = 0; i < 7; i++) {
            String tempDate;
            String showDate;
            //获取时间
            millis = DateUtils.getTomorrowInMillis(i);
            tempDate = DateUtils.longTime2Month(millis);

            // Index 0 is shown as today; later days use the weekday text from longTime2Week.
            if (i == 0) {
                showDate = "今天";
            } else {
                showDate = DateUtils.longTime2Week(millis);
            }
            dateList.add(showDate + "(" + tempDate + ")");
            //添加时间戳
            dateMillis.add(millis);
        }
        // Each entry must parse as "HH:mm" at confirm time; otherwise a ParseException is logged
        // and the popup stays open.
        List<String> hoursList = Arrays.asList(mActivity.getResources().getStringArray(R.array.work_hours));
        setOptionData("维修时间", dateList, hoursList);
    }

    //设置数据
    private void setOptionData(String popName, List<String> dates, List<String> hours) {
        tvName.setText(popName);
        mDates.clear();
        mDates.addAll(dates);
        mHours.clear();
        mHours.addAll(hours);
    }

    public void setOnOptionConfirmListener(OnOptionConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Without a listener, confirm does nothing and the popup stays open.
            if (mListener == null) {
                return;
            }
            try {
                int iPosition = wvDate.getCurrentItem();
                // The wheel position indexes dateMillis directly, since both lists were filled in
                // the same loop.
                long date = dateMillis.get(iPosition);
                String mDate = DateUtils.longTime2Date("yyyy-MM-dd", date);
                int hPosition = wvHours.getCurrentItem();
                String mHour = (String) mHourAdapter.getItem(hPosition);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                // Parsing only "HH:mm" gives that clock time on the formatter's base day, so
                // tempTime and longTime compare time of day only.
                long tempTime = sdf.parse(mHour).getTime();
                long millis = System.currentTimeMillis();
                // Formatting now as "HH:mm" and parsing it back puts the current clock time on
                // that same base day.
                long longTime= sdf.parse(sdf.format(new Date(millis))).getTime();
                //所选时段不能早于当前时间
                if ((date < millis) && (longTime>tempTime)) {
                    ToastUtils.showToast(mActivity,"上门时间需要晚于当前时间");
                    return;
                }
                mSelected = mDate + " " + mHour;
                mListener.onOptionConfirm(mSelected);
                // The popup closes only after the listener has the result; a parse failure skips
                // this and leaves it open.
                this.dismiss();
            } catch (ParseException e) {
                e.printStackTrace();
                GLog.e(e.toString());
            }
        }
    }

    public interface OnOptionConfirmListener {
        void onOptionConfirm(String selected);
    }

}
