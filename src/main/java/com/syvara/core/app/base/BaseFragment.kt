package com.syvara.core.app.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syvara.core.InjectFragmentTraceEventUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.ToastUtils
import com.syvara.core.weight.MultipleStatusView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's fragments. The view is the layout of [getLayoutId]; [initView] runs once it
 * exists. It also gives the loading dialog, toasts, the Rx subscriptions that end with the
 * fragment, and reports each visit's duration to InjectFragmentTraceEventUtils.traceEventCallback.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The host activity, set when the fragment is attached.
     */
    protected lateinit var mContext: Activity
    protected lateinit var mActivity: FragmentActivity

    /**
     * Loading/error/content frame of the layout, for fragments that have one (they assign it in
     * [initView]).
     */
    protected lateinit var multipleStatusView: MultipleStatusView

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Uptime when the fragment last became visible; 0 while it is not.
     */
    private var mVisibleSince = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
        mContext = mActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(view: View?, savedInstanceState: Bundle?)

    /**
     * Shows the loading dialog of the host screen (the shared one of DialogUtils when the host is
     * no DialogActivity); null or empty shows the spinner alone.
     */
    fun showLoading(msg: String?) {
        val host = activity ?: return
        if (host is DialogActivity) host.showLoadingDialog(msg, null) else DialogUtils.showLoadingDialog(host, msg, null)
    }

    fun hideLoading() {
        val host = activity
        if (host is DialogActivity) host.hideLoadingDialog() else DialogUtils.hideLoadingDialog()
    }

    fun showToast(msg: String) {
        ToastUtils.showToast(activity, msg)
    }

    /**
     * Keeps the subscription until the fragment is destroyed, then disposes of it.
     */
    fun subscription(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            mVisibleSince = SystemClock.elapsedRealtime()
        }
    }

    override fun onPause() {
        super.onPause()
        reportVisit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            reportVisit()
        } else if (isResumed) {
            mVisibleSince = SystemClock.elapsedRealtime()
        }
    }

    override fun onDestroy() {
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    private fun reportVisit() {
        if (mVisibleSince == 0L) return
        val duration = SystemClock.elapsedRealtime() - mVisibleSince
        mVisibleSince = 0L
        InjectFragmentTraceEventUtils.traceEventCallback?.toTracePageVisitEvent(this, duration)
    }
}
