/*
 * Bottom popup with a single wheel for choosing one string from a list and a title that the caller
 * supplies. Callers fill it with setOptionData, may move the wheel with setInitPosition, and get
 * the choice through OnOptionConfirmListener when confirm is tapped. mSelected tracks the choice:
 * it is set when options load, on initial positioning and on each wheel scroll, and confirm
 * reports that value rather than reading the wheel.
 */
package com.syvara.core.app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.syvara.core.R;
import com.syvara.core.utils.DeviceUtils;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectOptionPop extends BottomPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private final Activity mActivity;
    private ArrayWheelAdapter mAdapter;
    private WheelView wvHouse;
    private List<String> mOption = new ArrayList<>();
    private TextView tvName;
    private String mSelected;
    private OnOptionConfirmListener mListener;

    public SelectOptionPop(Activity activity) {
        super(activity);
        mActivity = activity;
        this.setHeight((int) (DeviceUtils.getScreenHeight(mActivity) * 0.3));
        initView(mActivity);
    }

    private void initView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_select_option, null);
        this.setContentView(view);

        tvName = view.findViewById(R.id.tv_pop_name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wvHouse = view.findViewById(R.id.wv_house);
        wvHouse.setTextSize(16);
        wvHouse.setCyclic(false);
        wvHouse.setTextColorCenter(mActivity.getResources().getColor(R.color.color_blue));
        // The adapter wraps mOption itself, so setOptionData refills that list in place for the
        // wheel to show the new items.
        mAdapter = new ArrayWheelAdapter<>(mOption);
        wvHouse.setAdapter(mAdapter);
        wvHouse.setCurrentItem(0);

        // An index outside mOption, as on an empty wheel, throws here and is ignored, leaving
        // mSelected unchanged.
        wvHouse.setOnItemSelectedListener(index -> {
            try {
                mSelected = mOption.get(index);
            } catch (Exception ignored) {

            }
        });
    }

    //设置数据
    public void setOptionData(String popName, List<String> options) {
        tvName.setText(popName);
        // An empty list changes only the title; the previous options and selection stay.
        if (options.size() > 0) {
            mOption.clear();
            mOption.addAll(options);
            // The first option is preselected to match the wheel reset to position 0.
            mSelected = mOption.get(0);
            wvHouse.setCurrentItem(0);
        }
    }

    //初始化位置
    public void setInitPosition(int position) {
        wvHouse.setCurrentItem(position);
        // An out-of-range position still moves the wheel, but mSelected keeps its previous value.
        if (position >= 0 && position < mOption.size()) {
            mSelected = mOption.get(position);
        }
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
            // The popup closes before the listener runs; if no options were ever loaded, mSelected
            // is still null and that is what the listener gets.
            dismiss();
            if (mListener != null) {
                mListener.onOptionConfirm(mSelected);
            }
        }
    }

    public interface OnOptionConfirmListener {
        void onOptionConfirm(String selected);
    }

}
