/*
 * Shows a fee payment receipt with one row per payment detail and lets the user share it as an
 * image. Construction binds every view through initView; setData then rebuilds the detail rows and
 * fills the totals, payer, payee, time and method. The share button snapshots the ll_item
 * container, compresses it and passes it to WxShare, and the close area dismisses the dialog.
 */
package com.elvitra.master.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvara.core.app.dialog.AbsDialog;
import com.syvara.core.utils.DateUtils;
import com.elvitra.master.R;
import com.elvitra.master.modules.web.requst.ShareWechatRec;
import com.elvitra.master.share.WxShare;
import com.elvitra.master.util.ScreenShotsUtils;

import java.util.ArrayList;
import java.util.List;

public class FeesDialog extends AbsDialog {
    /**
     * Activity from the constructor, used both to inflate detail rows and to build WxShare.
     */
    private Context activity;
    private OnClickButtonListener mOnClickButtonListener;
    private RelativeLayout rl_close;
    private LinearLayout ll_item;
    private TextView tv_share_wx, tv_address, tv_ysje, tv_ssje, tv_fkr, tv_skr, tv_sksj, tv_skfs;
    private List<ShareWechatRec.ShareDataBean.PaymentDetailBean> dataList = new ArrayList<>();
    private LinearLayout ll_payment_detail;
    private LinearLayout ll_fkr;
    private ScrollView scrollView;

    protected FeesDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.activity = activity;
        // Called after super, so the dialog is cancelable regardless of the cancelable argument.
        this.setCancelable(true);
        initView();
    }

    public FeesDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_fees);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_payment_detail = (LinearLayout) findViewById(R.id.ll_payment_detail);
        tv_ysje = (TextView) findViewById(R.id.tv_ysje);
        tv_ssje = (TextView) findViewById(R.id.tv_ssje);
        ll_fkr = (LinearLayout) findViewById(R.id.ll_fkr);
        tv_fkr = (TextView) findViewById(R.id.tv_fkr);
        tv_skr = (TextView) findViewById(R.id.tv_skr);
        tv_sksj = (TextView) findViewById(R.id.tv_sksj);
        tv_skfs = (TextView) findViewById(R.id.tv_skfs);
        tv_share_wx = (TextView) findViewById(R.id.tv_share_wx);


        // Listeners need rl_close and tv_share_wx already found, so they are wired after all
        // lookups.
        addListener();
    }

    public void setData(ShareWechatRec.ShareDataBean bean) {
        tv_address.setText(bean.getAddress());
        // Clearing first keeps repeated setData calls from stacking duplicate rows; a null payment
        // detail list leaves the section empty.
        ll_payment_detail.removeAllViews();
        if (bean.getPaymentDetail() != null) {
            for (ShareWechatRec.ShareDataBean.PaymentDetailBean data : bean.getPaymentDetail()) {
                // Each entry gets a fresh row view inflated with no parent, filled, then appended
                // in list order.
                View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_fees_item, null);
                TextView tv_fymc = (TextView) itemView.findViewById(R.id.tv_fymc);
                TextView tv_fysj = (TextView) itemView.findViewById(R.id.tv_fysj);
                LinearLayout ll_dj = (LinearLayout) itemView.findViewById(R.id.ll_dj);
                TextView tv_dj = (TextView) itemView.findViewById(R.id.tv_dj);
                LinearLayout ll_je = (LinearLayout) itemView.findViewById(R.id.ll_je);
                TextView tv_je = (TextView) itemView.findViewById(R.id.tv_je);
                tv_fymc.setText(data.getCostName());
                tv_fysj.setText(data.getCostTime());
                // The unit price line is hidden when the price prints as empty or "null" or equals
                // zero; otherwise a price of 120.5 shows as 120.5元/月.
                if (String.valueOf(data.getPrice()).equals("") || String.valueOf(data.getPrice()).equals("null") || data.getPrice() == 0.00) {
                    ll_dj.setVisibility(View.GONE);
                } else {
                    ll_dj.setVisibility(View.VISIBLE);
                    tv_dj.setText(String.valueOf(data.getPrice()) + "元/月");
                }
                // Same rule for the row amount: zero hides it, and 35.5 would show as 35.5元.
                if (data.getAmount() == 0.00) {
                    ll_je.setVisibility(View.GONE);
                } else {
                    ll_je.setVisibility(View.VISIBLE);
                    tv_je.setText(String.valueOf(data.getAmount()) + "元");
                }
                ll_payment_detail.addView(itemView);
            }
        }

        // Order and paid totals are always shown, even at zero, unlike the per-row amounts.
        tv_ysje.setText(String.valueOf(bean.getOrderAmount()) + "元");
        tv_ssje.setText(String.valueOf(bean.getPayAmount()) + "元");
        // TextUtils.isEmpty treats null and empty alike, so either one hides the whole payer line.
        if (TextUtils.isEmpty(bean.getPayer())) {
            ll_fkr.setVisibility(View.GONE);
        } else {
            ll_fkr.setVisibility(View.VISIBLE);
            tv_fkr.setText(bean.getPayer());
        }
        tv_skr.setText(bean.getPayee());
        // The time comes as a long and is turned into display text by DateUtils.
        tv_sksj.setText(DateUtils.longTime2Time(bean.getTime()));
        tv_skfs.setText(bean.getPaymentMethod());
    }

    private void addListener() {
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot reflects ll_item as currently drawn, so it shares whatever setData
                // last filled in.
                Bitmap bitmap = ScreenShotsUtils.getLinearLayoutBitmap(ll_item);
                Bitmap bitmapcompress = ScreenShotsUtils.compressImage(bitmap);
                WxShare wxShare = new WxShare(activity);
                wxShare.shareImage(bitmapcompress, false);
            }
        });
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }
}
