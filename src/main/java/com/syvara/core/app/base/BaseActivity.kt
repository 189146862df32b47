package com.syvara.core.app.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import com.syvara.core.R
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's screens. onCreate sets the layout of [getLayoutId] and then calls
 * [initView]. It also gives the loading dialog, short toasts, hiding the soft keyboard, the Rx
 * subscriptions that end with the screen, and the open/close animation of [mTransitionMode].
 */
abstract class BaseActivity : DialogActivity() {

    /**
     * This activity, as a context.
     */
    lateinit var mContext: Context

    /**
     * Animation played when the screen opens (read after [initView], so initView may set it) and
     * when it finishes; null keeps the system animation.
     */
    @JvmField
    var mTransitionMode: TransitionMode? = null

    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getLayoutId())
        initView(savedInstanceState)
        overrideTransition()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Shows the loading dialog; null or empty shows the spinner alone.
     */
    fun showLoading(msg: String?) {
        showLoadingDialog(msg, null)
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    fun showShortToast(msg: String) {
        ToastUtils.showToast(this, msg)
    }

    /**
     * Keeps the subscription until the screen is destroyed, then disposes of it.
     */
    fun subscription(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * Hides the soft keyboard if a view of this screen has it.
     */
    fun hiddenKeyboard() {
        val view = currentFocus ?: window?.decorView ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun finish() {
        super.finish()
        overrideTransition()
    }

    override fun onDestroy() {
        hideLoading()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    private fun overrideTransition() {
        when (mTransitionMode) {
            TransitionMode.FADE -> overridePendingTransition(R.anim.image_fade_in, R.anim.image_fade_out)
            null -> Unit
        }
    }
}
