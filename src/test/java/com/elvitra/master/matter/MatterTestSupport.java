package com.elvitra.master.matter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Shared steps of the matter tests: a stored login, clicking list rows, confirming a picker. */
final class MatterTestSupport {

    private MatterTestSupport() {
    }

    /** Binds the row at the adapter position to a fresh holder and clicks it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View clickRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView;
    }

    /** True when the latest dialog is a picker (its wheels showing). */
    static boolean pickerShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        if (!(content instanceof LinearLayout) || ((LinearLayout) content).getChildCount() != 2) {
            return false;
        }
        View wheels = ((LinearLayout) content).getChildAt(1);
        return wheels instanceof ViewGroup && ((ViewGroup) wheels).getChildAt(0) instanceof WheelView;
    }

    /** Picks the item at the index of the latest options picker and confirms it. */
    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) root.getChildAt(0);
        ViewGroup bar = (ViewGroup) content.getChildAt(0);
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        if (index >= 0) {
            ((WheelView) wheels.getChildAt(0)).setCurrentItem(index);
        }
        bar.getChildAt(2).performClick();
    }
}
