/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView): one wheel of
 * options (their toString text); submit reports the chosen index as options1 (options2 and
 * options3 are 0: the project only uses one level).
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addWheel();
    }

    public void setPicker(List<T> optionsItems) {
        wheel.setAdapter(new ArrayWheelAdapter<>(optionsItems));
        wheel.setCurrentItem(0);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, null);
        }
    }
}
