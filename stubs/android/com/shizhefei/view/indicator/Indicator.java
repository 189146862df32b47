/* Stand-in for com.shizhefei.view.indicator.Indicator (ViewPagerIndicator by shizhefei): a row of tabs with one selected. */
package com.shizhefei.view.indicator;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    /** Selects a tab; does not call the OnItemSelectedListener. */
    void setCurrentItem(int item);

    int getCurrentItem();

    /** Called when the user taps a tab. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    /** Makes the tab views. */
    abstract class IndicatorAdapter {
        private final List<DataSetObserver> observers = new ArrayList<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Styles a tab view by how selected it is (1 selected, 0 not). */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
