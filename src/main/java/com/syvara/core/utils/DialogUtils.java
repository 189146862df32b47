/*
 * Static helpers that build and show the app's dialogs, pickers and popups, each from a fresh
 * instance except the loading dialog. The loading dialog is one cached LoadingDialog shared by
 * showLoadingDialog, showLoad and hideLoadingDialog: the first show call creates it with that
 * call's message and cancel settings, later shows reuse it, and only hideLoadingDialog dismisses
 * and clears it so the next show builds a new one. Date pickers derive their ranges from the
 * current clock, and two of them write the chosen date into a TextView using the shared dateFormat
 * pattern. closeAndroidPDialog works through reflection on framework classes and reports failures
 * only as printed stack traces.
 */
package com.syvara.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.syvara.core.R;
import com.syvara.core.app.dialog.ConfirmDialog;
import com.syvara.core.app.dialog.InputDialog;
import com.syvara.core.app.dialog.LoadingDialog;
import com.syvara.core.app.dialog.RemindDialog;
import com.syvara.core.app.popup.SelectOptionPop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog统一管理
 * Package: com.syvara.core.utils
 */
public class DialogUtils {
    private static LoadingDialog dialog;
    /**
     * Shared loading dialog; null means none is cached. Its message and cancel flags are fixed
     * when it is created, so a different msg passed while it exists is ignored.
     */
    private static LoadingDialog dialogMsg;
    /**
     * Pattern used when showSelectDate(Context, TextView) and showDateYMD write the picked date;
     * it is public and mutable, so changing it alters both, and it is read at selection time
     * rather than when the picker opens.
     */
    public static String dateFormat = "yyyy-MM-dd";

    /**
     * 加载中提示
     *
     * @param mActivity context
     */
    public static void showLoadingDialog(Context mActivity, @Nullable String msg, DialogInterface.OnCancelListener onCancelListener) {
        // Builds only when nothing is cached; a null or empty msg becomes an empty message.
        if (dialogMsg == null) {
            String content = TextUtils.isEmpty(msg) ? "" : msg;
            dialogMsg = new LoadingDialog.Builder(mActivity)
                    .setMessage(content)
                    .setCancelable(true)
                    .setCancelOutside(false)
                    .create();
        }
        // The listener is replaced on every call, even when the cached dialog was created by
        // another method, so only the latest caller's listener is notified on cancel.
        dialogMsg.setOnCancelListener(onCancelListener);
        try {
            if (mActivity instanceof Activity) {
                // isDestroyed needs API 17, so older releases check isFinishing instead. Showing
                // on a destroyed or finishing Activity is skipped, and the isShowing check keeps a
                // repeat call from showing the dialog twice.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!(((Activity) mActivity).isDestroyed()) && !dialogMsg.isShowing()) {
                        dialogMsg.show();
                    }
                } else {
                    if (!((Activity) mActivity).isFinishing() && (!dialogMsg.isShowing())) {
                        dialogMsg.show();
                    }
                }
            } else {
                // A non-Activity context has no lifecycle to check, so the dialog is shown
                // whenever it is hidden.
                if (!dialogMsg.isShowing()) {
                    dialogMsg.show();
                }
            }
        } catch (Exception s) {
            // A failure while showing is printed and swallowed, leaving the cached dialog in place
            // for hideLoadingDialog.
            s.printStackTrace();
        }
    }

    /**
     * touchOut sets both back-cancel and outside-touch cancel, but only when this call creates the
     * dialog; a cached one keeps the flags it was built with. No cancel listener is set here, so
     * one left by the three-argument showLoadingDialog stays attached.
     */
    public static void showLoad(Context mActivity, @Nullable String msg, boolean touchOut) {
        if (dialogMsg == null) {
            String content = TextUtils.isEmpty(msg) ? "" : msg;
            dialogMsg = new LoadingDialog.Builder(mActivity)
                    .setCancelable(touchOut)
                    .setMessage(content)
                    .setCancelOutside(touchOut)
                    .create();
        }
        try {
            if (mActivity instanceof Activity) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!(((Activity) mActivity).isDestroyed()) && !dialogMsg.isShowing()) {
                        dialogMsg.show();
                    }
                } else {
                    if (!((Activity) mActivity).isFinishing() && (!dialogMsg.isShowing())) {
                        dialogMsg.show();
                    }
                }
            } else {
                if (!dialogMsg.isShowing()) {
                    dialogMsg.show();
                }
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    /**
     * 输入框dialog
     */

    public static void showInputDialog(Activity activity, String title, int tokenSure, int tokenCancel, InputDialog.OnClickButtonListener onClickButtonListener) {
        new InputDialog(activity)
                .setTitle(title)
                .setButtonText(tokenSure, tokenCancel)
                .setOnClickButtonListener(onClickButtonListener)
                .show();
    }

    public static void showStringsPop(Context context, OnOptionsSelectListener selectListener, List<PickerVO> pickerVOS) {
        // Default-styled options picker filled with pickerVOS; the selected indexes go straight to
        // selectListener.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, selectListener).build();
        pvOptions.setPicker(pickerVOS);
        pvOptions.show();
    }

    /**
     * Callback for showSelectData, given the index of the picked entry in the caller's list.
     */
    public interface DialogListItemClick {
        void clickItem(int pos);
    }

    /**
     * 加载中提示
     *
     * @param mActivity context
     */
    public static void showLoadingDialog(Context mActivity, @Nullable String msg) {
        if (dialogMsg == null) {
            String content = TextUtils.isEmpty(msg) ? "" : msg;
            dialogMsg = new LoadingDialog.Builder(mActivity)
                    .setCancelable(true)
                    .setMessage(content)
                    .setCancelOutside(false)
                    .create();
        }
        // Same show checks as the other overloads, but with no try/catch, so an exception from
        // show reaches the caller.
        if (mActivity instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (!(((Activity) mActivity).isDestroyed()) && !dialogMsg.isShowing()) {
                    dialogMsg.show();
                }
            } else {
                if (!((Activity) mActivity).isFinishing() && (!dialogMsg.isShowing())) {
                    dialogMsg.show();
                }
            }
        } else {
            if (!dialogMsg.isShowing()) {
                dialogMsg.show();
            }
        }
    }

    /**
     * 隐藏加载中dialog
     */
    public static void hideLoadingDialog() {
        // The field is cleared whenever a dialog is cached; it is dismissed first if showing.
        if (dialogMsg != null) {
            if (dialogMsg.isShowing()) {
                dialogMsg.dismiss();
            }
            dialogMsg = null;
        }
    }

    /**
     * @param mActivity   activity
     * @param title       标题
     * @param subTitle    大标题
     * @param message     小标题
     * @param richOne     富文本
     * @param clickOne    确定文字
     * @param clickTwo    取消文字
     * @param tvTwoLis    小标题点击监听
     * @param richOneLis  富文本点击监听
     * @param FBDialogLis 特色dialog
     */
    public static void showSpanDialog(Activity mActivity, String title, String subTitle, String message, String richOne, String clickOne,
                                      String clickTwo,
                                      ConfirmDialog.SpannableStringListener tvTwoLis,
                                      ConfirmDialog.SpannableStringListener richOneLis,
                                      ConfirmDialog.OnClickButtonListener FBDialogLis){
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setAttribute(1);
        dialog.setTitle(title);
        dialog.setSpannableContent(subTitle, message, tvTwoLis, richOne, richOneLis);
        dialog.setButtonText(clickOne, clickTwo);
        dialog.setOnClickButtonListener(FBDialogLis);
        dialog.show();
    }

    public static void showGenderPop(Activity mActivity, View view, SelectOptionPop.OnOptionConfirmListener listener) {
        SelectOptionPop selectOptionPop = new SelectOptionPop(mActivity);
        // Options come from the gender string array in resources, shown in a popup anchored to
        // view, and the confirmed choice is reported through listener.
        selectOptionPop.setOptionData("选择性别", Arrays.asList(mActivity.getResources().getStringArray(R.array.gender)));
        selectOptionPop.setOnOptionConfirmListener(listener);
        selectOptionPop.show(view);
    }

    /**
     * 拨打电话的弹窗
     *
     * @param mActivity activity
     * @param phone     phone
     */
    public static void showCallDialog(Activity mActivity, String phone) {
        // Any exception while building or showing is dropped without logging.
        try {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setContent(phone);
            dialog.setButtonText(R.string.cancel, R.string.call_phone);
            dialog.setOnClickButtonListener(new ConfirmDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {
                    // The left handler only dismisses; the right one starts the dialer without
                    // dismissing, so the dialog is still up when the user returns.
                    dialog.dismiss();
                }

                @Override
                public void onClickButtonRight() {
                    // ACTION_DIAL opens the dialer with the number filled in instead of placing
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void showRemindDialog(Activity mActivity, String title, String content, String btnStr, RemindDialog.OnButtonClickListener onClickButtonListener) {
        try {
            RemindDialog dialog = new RemindDialog(mActivity);
            // Each setter returns the dialog, so one chain configures and shows it; exceptions are
            // swallowed without a log.
            dialog.setTitle(title).setContent(content).setConfirmText(btnStr).setOnButtonClickListener(onClickButtonListener).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * 普通两按钮弹窗
     *
     * @param mActivity        mActivity
     * @param title            大标题
     * @param content          小标题
     * @param btnStr           按钮文字
     * @param FBDialogListener FBDialog事件监听
     */
    public static void showCommonDialog(Activity mActivity, String title, String content, int btnStr, int cancelStr, ConfirmDialog.OnClickButtonListener FBDialogListener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(title);
            dialog.setContent(content);
            // Button labels here are string resource ids, and failures are dropped silently.
            dialog.setButtonText(btnStr, cancelStr);
            dialog.setOnClickButtonListener(FBDialogListener);
            dialog.show();
        } catch (Exception s) {
        }
    }

    public static void showCommonDialog(Activity mActivity, String title, String content, String btnStr, String cancelStr, ConfirmDialog.OnClickButtonListener FBDialogListener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            // Unlike the resource-id overload, this one calls setCancelable(false) before
            // configuring the dialog.
            dialog.setCancelable(false);
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setButtonText(btnStr, cancelStr);
            dialog.setOnClickButtonListener(FBDialogListener);
            dialog.show();
        } catch (Exception s) {
        }
    }

    public static void showSelectDate(Context mActivity, TextView tv_date) {
        // Picker with no range or type set; on confirm the Date is formatted with dateFormat and
        // written into tv_date.
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_date.setText(getTime(date, dateFormat));
            }
        })
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    public static void showSelectDate(Context mActivity, OnTimeSelectListener listener) {
        // Same picker as the TextView overload, but the chosen Date goes to the caller's listener
        // unformatted.
        TimePickerView pvTime = new TimePickerBuilder(mActivity, listener)
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    public static void showSelectDateMonth(Context mActivity, OnTimeSelectListener listener) {
        // The current time is formatted to text and split back into numbers: the date part on '-',
        // the time part on ':'.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(System.currentTimeMillis());
        Calendar startDate = Calendar.getInstance();
        //设置时间范围
        Calendar endDate = Calendar.getInstance();
        String[] split = time.split(" ");
        String[] spYMD = split[0].split("-");
        String[] spHM = split[1].split(":");
        //需要手动设置选中时间
        Calendar select = Calendar.getInstance();
        //设置起始范围
        startDate.set(2000, 0, 1);
        // Calendar months count from zero, so 1 is subtracted from the formatted month: text month
        // 03 becomes index 2. The preselected value and the range end are both the current minute,
        // so no later month can be picked.
        select.set(Integer.parseInt(spYMD[0]),Integer.parseInt(spYMD[1])-1,Integer.parseInt(spYMD[2]),Integer.parseInt(spHM[0]),Integer.parseInt(spHM[1]));
        endDate.set(Integer.parseInt(spYMD[0]),Integer.parseInt(spYMD[1])-1,Integer.parseInt(spYMD[2]),Integer.parseInt(spHM[0]),Integer.parseInt(spHM[1]));
        //只显示年、月
        TimePickerView pvCustomLunar = new TimePickerBuilder(mActivity, listener)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .setDate(select)
                .setRangDate(startDate,endDate)
                .build();
        pvCustomLunar.setTitleText("选择时间");
        pvCustomLunar.show();
    }

    public static void showSelectDateNow(Context mActivity, OnTimeSelectListener listener) {
        // Same current-time split as showSelectDateMonth, but here the current minute becomes the
        // range start, so past times cannot be picked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(System.currentTimeMillis());
        Calendar startDate = Calendar.getInstance();
        //设置时间范围
        Calendar endDate = Calendar.getInstance();
        String[] split = time.split(" ");
        String[] spYMD = split[0].split("-");
        String[] spHM = split[1].split(":");
        //设置起始范围
        startDate.set(Integer.parseInt(spYMD[0]),Integer.parseInt(spYMD[1])-1,Integer.parseInt(spYMD[2]),Integer.parseInt(spHM[0]),Integer.parseInt(spHM[1]));
        // The range ends at midnight on day 1 of month index 11, the last month, fifty years after
        // the current year.
        endDate.set(Integer.parseInt(spYMD[0])+50, 11, 1,0,0);
        //显示年、月、日、时、分
        TimePickerView pvCustomLunar = new TimePickerBuilder(mActivity, listener)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDate,endDate)
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .build();
        pvCustomLunar.setTitleText("选择时间");
        pvCustomLunar.show();
    }

    public static void showSelectDateToday(Context mActivity, OnTimeSelectListener listener) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(System.currentTimeMillis());
        Calendar startDate = Calendar.getInstance();
        //设置时间范围
        Calendar endDate = Calendar.getInstance();
        // The pattern has no space, so split yields a single element and split[0] is the whole
        // date string.
        String[] split = time.split(" ");
        String[] spYMD = split[0].split("-");
        //设置起始范围
        startDate.set(Integer.parseInt(spYMD[0]),Integer.parseInt(spYMD[1])-1,Integer.parseInt(spYMD[2]));
        // The three-argument set keeps the current time of day in both bounds, so the start is
        // today at the present time rather than midnight.
        endDate.set(Integer.parseInt(spYMD[0])+50, 11, 1);
        //显示年、月、日
        TimePickerView pvCustomLunar = new TimePickerBuilder(mActivity, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate,endDate)
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .build();
        pvCustomLunar.setTitleText("选择日期");
        pvCustomLunar.show();
    }

    public static void showDateYMD(Context mActivity, TextView tv_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(System.currentTimeMillis());
        Calendar startDate = Calendar.getInstance();
        //设置时间范围
        Calendar endDate = Calendar.getInstance();
        // With a date-only pattern the string splits directly on '-' into year, month and day.
        String[] spYMD = time.split("-");
        //设置起始范围
        startDate.set(Integer.parseInt(spYMD[0]),Integer.parseInt(spYMD[1])-1,Integer.parseInt(spYMD[2]));
        // The end year is fixed in code rather than derived from the current year as in the other
        // pickers.
        endDate.set(2050, 11, 1);
        //显示年、月、日
        TimePickerView pvCustomLunar = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_date.setText(getTime(date, dateFormat));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate,endDate)
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .build();
        pvCustomLunar.setTitleText("选择时间");
        pvCustomLunar.show();
    }

    /**
     * 巡逻方案 选择弹窗
     *
     * @param mActivity mActivity
     * @param listDate  data
     */
    public static void showSelectData(Context mActivity, List<String> listDate, DialogListItemClick listItemClick) {
        OptionsPickerView pvTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first column's index is passed on; the other two option indexes are
                // ignored.
                listItemClick.clickItem(options1);
            }
        })
                .setCancelColor(mActivity.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(mActivity.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(mActivity.getResources().getColor(R.color.c_333333))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .build();
        // The listDate strings are the displayed rows, so the index given to clickItem points back
        // into this list.
        pvTime.setPicker(listDate);
        pvTime.setTitleText("选择巡逻时段");
        pvTime.show();
    }

    public static String getTime(Date date, String format) {
        // A formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads; output uses the default locale and time zone.
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        return format1.format(date);
    }

    /**
     * 通过反射关闭Android P上的隐藏API警告弹窗
     */
    public static void closeAndroidPDialog() {
        // Each reflective step has its own try, so a failure in the first block still lets the
        // second run.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // The receiver is null because currentActivityThread is static; the returned instance
            // is the one whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets mHiddenApiWarningShown to true on the current ActivityThread; a missing class
            // or member, or a denied access, is printed and skipped.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
