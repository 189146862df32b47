/*
 * Shows a bottom-anchored filter panel that slides in sideways and lists three groups of
 * label/code options in a RecyclerView. The adapter reports the current selection through
 * OnItemChildClickListener, which stores three codes. The submit button hands those codes to the
 * registered SubmitClickListener and then slides the panel out. Callers open the panel with
 * show(int), which records the slide distance that both the enter and exit animations use. Back,
 * the arrow button and submit all leave through mDismiss, so the window closes only after the exit
 * animation ends.
 */
package com.elvitra.master.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.data.bean.task.MenuDialogBean;
import com.elvitra.master.data.bean.task.MenuDialogSonBean;
import com.elvitra.master.widget.adapter.MenuDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MenuDialog extends Dialog implements MenuDialogAdapter.OnItemChildClickListener, View.OnClickListener {
    private MenuDialogAdapter adapter;
    private View view;
    /**
     * Horizontal slide distance in pixels, set by show(int). It stays 0 if the inherited show() is
     * used instead, which makes both animations move nowhere.
     */
    private int width;
    private SubmitClickListener mListener;
    /**
     * Codes last reported by the adapter and forwarded on submit. They start empty, so submitting
     * before any selection passes three empty strings.
     */
    private String workTag = "";
    private String state = "";
    private String handle = "";
    private Context context;


    public MenuDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because both animations move this root view, not the window.
        view = View.inflate(context, R.layout.menu_dialog, null);
        setContentView(view);
        findViewById(R.id.btn_Reset).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.iv_arrow_right).setOnClickListener(this);

        init();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_Reset:
                // Only the adapter's state is reset here; the three stored codes change only when
                // the adapter calls OnItemChildClickListener.
                adapter.setItemDataReset();
                break;
            case R.id.btn_submit:
                mListener.submitClickListener(workTag, state, handle);
                mDismiss();
                break;
            case R.id.iv_arrow_right:
                mDismiss();
                break;
        }

    }

    public void show(int width) {
        this.width = width;
        // The base show() runs onCreate on first display, so view exists before the animator below
        // uses it. The attributes set afterwards replace the MATCH_PARENT height from init with
        // WRAP_CONTENT.
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口高度为包裹内容
        getWindow().setAttributes(attributes);
        // Slide the content in from the right
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", width, 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }


    public void mDismiss() {
        // Reverses the enter slide, moving from 0 to width. dismiss is deferred to the end
        // listener so the window stays open until the panel has left.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, width);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the panel animates out instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mDismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void init() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = findViewById(R.id.bsrl);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The option list is rebuilt from fixed data each time onCreate runs.
        List<MenuDialogBean> itemDataList = initData();
        adapter = new MenuDialogAdapter(itemDataList);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(MenuDialog.this);
    }

    /**
     * Builds three groups in a fixed order, each with a title and a child list. Every child pairs
     * a display label with the code string the adapter can report; the first group holds seven
     * entries whose codes run from "report" to "clean_plan".
     */
    private List<MenuDialogBean> initData() {
        List<MenuDialogBean> itemDataList = new ArrayList<>();
        MenuDialogBean dataBean1 = new MenuDialogBean();
        //加个二级数据
        List<MenuDialogSonBean> sonBeanList = new ArrayList<>();
        dataBean1.setTitle("工单类型");
        dataBean1.setList(sonBeanList);
        sonBeanList.add(new MenuDialogSonBean("报事报修", "report"));
        sonBeanList.add(new MenuDialogSonBean("入户保洁", "cleaning"));
        sonBeanList.add(new MenuDialogSonBean("入户维修", "repair"));
        sonBeanList.add(new MenuDialogSonBean("设备报修", "engineering"));
        sonBeanList.add(new MenuDialogSonBean("装修巡查", "decoration"));
        sonBeanList.add(new MenuDialogSonBean("临时性任务", "temp"));
        sonBeanList.add(new MenuDialogSonBean("非周期性任务", "clean_plan"));
        itemDataList.add(dataBean1);


        MenuDialogBean dataBean2 = new MenuDialogBean();
        //加个二级数据
        List<MenuDialogSonBean> sonBeanList2 = new ArrayList<>();
        dataBean2.setTitle("工单状态");
        dataBean2.setList(sonBeanList2);
        sonBeanList2.add(new MenuDialogSonBean("已超时", "overtime"));
        sonBeanList2.add(new MenuDialogSonBean("未完成", "unfinished"));
        sonBeanList2.add(new MenuDialogSonBean("已结束", "completed"));
        itemDataList.add(dataBean2);


        MenuDialogBean dataBean3 = new MenuDialogBean();
        //加个二级数据
        List<MenuDialogSonBean> sonBeanList3 = new ArrayList<>();
        dataBean3.setTitle("工单经办");
        dataBean3.setList(sonBeanList3);
        sonBeanList3.add(new MenuDialogSonBean("由我发起", "initiate"));
        sonBeanList3.add(new MenuDialogSonBean("由我转派", "redeploy"));
        sonBeanList3.add(new MenuDialogSonBean("由我处理", "deal"));
        itemDataList.add(dataBean3);

        return itemDataList;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setSubmitClickListener(SubmitClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void OnItemChildClickListener(@NotNull String workTag, @NotNull String state, @NotNull String handle) {
        this.workTag = workTag;
        this.state = state;
        this.handle = handle;
    }

    /**
     * Receives the three stored codes when submit is pressed, just before the exit animation
     * starts.
     */
    public interface SubmitClickListener {
        void submitClickListener(@NotNull String workTag, @NotNull String state, @NotNull String handle);
    }
}
