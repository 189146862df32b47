/*
 * Base RxJava subscriber for network requests: subclasses implement onSuccess, which onNext calls
 * with each emitted item. Before the request starts, onStart checks connectivity. When offline, it
 * shows a toast, disposes the subscription, tells the optional callback and passes a Throwable to
 * onError, which only logs it. After each successful item, onNext also uploads patrol-point scans
 * cached in shared preferences under "patrolPoint" and then clears that entry.
 */
package com.syvara.core.app.net;

import com.syvara.core.app.LibraryConfig;
import com.syvara.core.save.SaveModel;
import com.syvara.core.save.SaveScan;
import com.syvara.core.utils.GLog;
import com.syvara.core.utils.JsonUtils;
import com.syvara.core.utils.NetWorkUtils;
import com.syvara.core.utils.SPUtils;
import com.syvara.core.utils.ToastUtils;

import io.reactivex.subscribers.ResourceSubscriber;

import java.util.List;

/**
 * 普通订阅
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {
    /**
     * TAG
     */
    private String TAG = "common_subscriber";
    /**
     * 请求错误信息
     */
    private String mErrorMsg;
    /**
     * 是否正在缓存巡更数据
     */
    public static boolean IS_CACHE_PATROL = false;

    /**
     * Lets a caller react to the offline case found in onStart, beyond the toast shown here.
     */
    public interface NetworkInterfaceCallback {
        /**
         * 无网络连接
         */
        void noNetworkConnected();
    }

    private NetworkInterfaceCallback networkCallback;

    public CommonSubscriber(NetworkInterfaceCallback networkCallback) {
        super();
        this.networkCallback = networkCallback;
    }

    public CommonSubscriber() {
        super();
    }

    public CommonSubscriber(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!NetWorkUtils.isNetworkConnected()) {
            ToastUtils.showToast(LibraryConfig.getInstance().getAppContext(), "当前网络不可用，请检查网络！");
            if (!this.isDisposed()) {
                this.dispose();
            }
            if (networkCallback != null) {
                networkCallback.noNetworkConnected();
            }
            // Disposing stops further upstream events, so onError is called directly to send the
            // offline case down the normal error path.
            onError(new Throwable());
        }
    }

    @Override
    public void onNext(T t) {
        // The subclass handles the response first; the cached scan upload below runs only after a
        // successful item.
        onSuccess(t);

        //提交缓存的巡更点数据
        String patrolPoint = SPUtils.getInstance().getString("patrolPoint", "");
        if (!patrolPoint.isEmpty()) {
            List<SaveScan> list = JsonUtils.parseList(patrolPoint);
            new SaveModel().submitSave(list);
            // The entry is cleared right after submitting, so the same scans are not sent again on
            // the next successful response.
            SPUtils.getInstance().putString("patrolPoint", "");
        }
    }

    @Override
    public void onError(Throwable t) {
        GLog.e("onError : " + t.toString());
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T t);
}
