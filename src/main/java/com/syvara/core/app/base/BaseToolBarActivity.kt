package com.syvara.core.app.base

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.syvara.core.R

/**
 * [BaseActivity] with a title bar (back button, title, optional divider) above the layout of
 * [getLayoutId]. The back button finishes the screen.
 */
abstract class BaseToolBarActivity : BaseActivity() {

    override fun setContentView(layoutResID: Int) {
        val root = layoutInflater.inflate(R.layout.core_activity_toolbar, null)
        val content = root.findViewById<FrameLayout>(R.id.fl_core_toolbar_content)
        layoutInflater.inflate(layoutResID, content, true)
        root.findViewById<View>(R.id.iv_core_toolbar_back).setOnClickListener { onBackPressed() }
        super.setContentView(root)
    }

    fun initTitleBar(title: String?) {
        findViewById<TextView>(R.id.tv_core_toolbar_title).text = title
    }

    fun initTitleBar(@StringRes title: Int) {
        findViewById<TextView>(R.id.tv_core_toolbar_title).setText(title)
    }

    /**
     * Shows or hides the line under the title bar (hidden at first).
     */
    fun toolbarDividerShow(show: Boolean) {
        findViewById<View>(R.id.v_core_toolbar_divider).visibility = if (show) View.VISIBLE else View.GONE
    }
}
