/*
 * Shows one charge record in a dialog and lets the user share it as an image. Both constructors
 * bind the layout's views through initView, so setData can fill them at any point after
 * construction. The share button snapshots the ll_item container, compresses the bitmap and hands
 * it to WxShare, while the close area only dismisses the dialog.
 */
package com.elvitra.master.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvara.core.app.dialog.AbsDialog;
import com.syvara.core.utils.DateUtils;
import com.elvitra.master.R;
import com.elvitra.master.modules.web.requst.ShareWechatRec;
import com.elvitra.master.share.WxShare;
import com.elvitra.master.util.ScreenShotsUtils;

public class ChargeDialog extends AbsDialog {
    /**
     * Keeps the Activity given to the constructor, typed as Context; the share click builds its
     * WxShare from it.
     */
    private Context activity;
    private OnClickButtonListener mOnClickButtonListener;
    private RelativeLayout rl_close;
    private LinearLayout ll_item;
    private TextView tv_share_wx, tv_fymc, tv_je, tv_fkr, tv_sksj, tv_skfs;


    protected ChargeDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.activity = activity;
        // Runs after super, so this dialog ends up cancelable whatever value was passed in.
        this.setCancelable(true);
        initView();
    }

    public ChargeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_charge);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_share_wx = (TextView) findViewById(R.id.tv_share_wx);

        tv_fymc = (TextView) findViewById(R.id.tv_fymc);
        tv_je = (TextView) findViewById(R.id.tv_je);
        tv_fkr = (TextView) findViewById(R.id.tv_fkr);
        tv_sksj = (TextView) findViewById(R.id.tv_sksj);
        tv_skfs = (TextView) findViewById(R.id.tv_skfs);

        // Listeners are attached last because they reference rl_close and tv_share_wx, which must
        // already be looked up.
        addListener();
    }

    /**
     * Overwrites every text field on each call; bean must be non-null, the total amount is
     * concatenated with a 元 suffix, and createTime is turned into display text by DateUtils.
     */
    public void setData(ShareWechatRec.ShareDataBean bean) {
        tv_fymc.setText(bean.getFeeName());
        tv_je.setText(bean.getTotalAmount() + "元");
        tv_fkr.setText(bean.getCustomerName());
        tv_sksj.setText(DateUtils.longTime2Time(bean.getCreateTime()));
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
                // Captures what ll_item currently draws, so setData should run first for the
                // shared image to include the record.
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
