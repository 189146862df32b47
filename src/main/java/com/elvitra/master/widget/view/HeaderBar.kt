/*
 * Builds a title bar on the support Toolbar from an inflated layout with a back icon, a title and
 * a right slot that shows text or an image. The init block reads styled attributes into flags and
 * texts, then initView inflates the layout and applies them. After that, the public methods edit
 * the inflated views directly through findViewById. The boolean fields are read only in initView,
 * so changing them later alters no view. The back icon finishes the hosting Activity until
 * setLeftClick replaces that listener.
 */
package com.elvitra.master.widget.view

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.syvara.core.photo.photopicker.utils.Utils
import com.elvitra.master.R

import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class HeaderBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {
    private var isShowBack: Boolean = true// 显示返回
    /**
     * onlyRightTxt and onlyRightImg are meant to be opposites; setOnlyRightTxt and setOnlyRightImg
     * always set one true and the other false.
     */
    private var onlyRightTxt = true// 右边显示文字
    private var onlyRightImg = false// 右边显示图片
    private var isWhite = false //是否白色
    // Kotlin callers assign these as properties (header.titleText = ..); the JVM names keep them
    // apart from setTitleText()/setRightText()/getRightText(). Before initView the views do not
    // exist yet, so the value is only kept and initView shows it.
    var titleText: String? = null// 标题文字
        @JvmName("titleTextValue") get
        @JvmName("assignTitleText") set(value) {
            field = value
            findViewById<TextView?>(R.id.mTitleTv)?.text = value
        }
    var rightText: String? = null// 右边文字
        @JvmName("rightTextValue") get
        @JvmName("assignRightText") set(value) {
            field = value
            // Before inflation there is no TextView, so the value is only stored. Once the view
            // exists, assigning shows the text and hides the image but leaves the two flags as
            // they are.
            val tv = findViewById<TextView?>(R.id.mSettingTv) ?: return
            tv.text = value
            tv.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
        }

    fun setOnlyRightTxt() {
        onlyRightImg = false
        onlyRightTxt = true
    }

    fun setOnlyRightImg() {
        onlyRightTxt = false
        onlyRightImg = true
    }


    /**
     * The Toolbar constructor has already run here. Both property assignments happen before
     * initView, so their setters find no views and only store the values.
     */
    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        // 按 R.styleable.HeaderBar 中的属性下标读取
        isShowBack = array.getBoolean(3, true)
        onlyRightTxt = array.getBoolean(2, true)
        onlyRightImg = array.getBoolean(1, false)
        isWhite = array.getBoolean(0, false)
        titleText = array.getString(5)
        rightText = array.getString(4)
        // recycle comes after initView because the TypedArray must not be used once it is
        // recycled.
        initView()
        array.recycle()
    }

    private fun initView() {
        View.inflate(context, R.layout.common_toolbar_black, this)
        var params =
            (findViewById<RelativeLayout>(R.id.ll_title_light).layoutParams as FrameLayout.LayoutParams)
        // The top margin equals the status bar height, which pushes the title row below the status
        // bar.
        params.topMargin = Utils.getStateBarHeight(context)
        // The params are assigned back so the view is laid out again with the new margin.
        findViewById<RelativeLayout>(R.id.ll_title_light).layoutParams = params

        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
        if (onlyRightTxt) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
        }
        // This check runs after the text check. If both attributes are true, the image wins and
        // the text ends up GONE.
        if (onlyRightImg) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
        }
        // If the view was built with a non-Activity context, such as an application context,
        // tapping back does nothing.
        findViewById<ImageView>(R.id.mBackIv).onClick {
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        if (titleText != null) findViewById<TextView>(R.id.mTitleTv).text = titleText
        // This shows the text but does not hide the image. With onlyRightImg set as well, both
        // right views end up visible.
        if (rightText != null) {
            findViewById<TextView>(R.id.mSettingTv).text = rightText
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        }
        // Besides turning the title and right text white, this swaps the back icon for its white
        // drawable.
        if (isWhite) {
            findViewById<TextView>(R.id.mTitleTv).textColor = Color.WHITE
            findViewById<TextView>(R.id.mSettingTv).textColor = Color.WHITE
            findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
        }
    }

    /**
     * 左边按钮点击
     */
    fun setLeftClick(listener: () -> Unit) {
        // onClick sets the view's click listener, so this replaces the default finish behaviour.
        findViewById<ImageView>(R.id.mBackIv).onClick { listener() }
    }

    /**
     * 右边按钮点击
     */
    fun setRightClick(listener: () -> Unit) {
        // The same listener goes on both right views, so a tap works whichever one is visible.
        findViewById<ImageView>(R.id.mSettingIv).onClick { listener() }
        findViewById<TextView>(R.id.mSettingTv).onClick { listener() }
    }


    /**
     * 设置标题
     */
    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.mTitleTv).text = text
    }

    /**
     *  设置右边文字
     */
    fun setRightText(text: String) {
        setOnlyRightTxt()
        // This goes through the property setter (JVM name assignRightText), which already writes
        // the text and flips visibility once the views exist.
        rightText = text
        findViewById<TextView>(R.id.mSettingTv).text = text
        findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    // 显示右边图片
    fun showRightImg() {
        // Unlike setRightImg, this leaves onlyRightTxt and onlyRightImg unchanged.
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
    }

    /**
     * 设置右边为只要显示图片
     */
    fun setRightImg(rec: Int) {
        setOnlyRightImg()
        // rec is a drawable resource id, resolved against this view's context and theme.
        findViewById<ImageView>(R.id.mSettingIv).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                rec
            )
        )
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
    }

    /**
     * 设置返回按钮是否显示
     */
    fun showBack(isShowBack: Boolean) {
        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
    }

    /**
     * 设置LiftButton返回图片为白色
     */
    fun setBackIsWhite() {
        findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
    }

    /**
     * 设置字体颜色
     */
    fun setTitleColor(color: String) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on an unknown string.
        findViewById<TextView>(R.id.mTitleTv).setTextColor(Color.parseColor(color))
    }

    fun setRightColor(color: String) {
        findViewById<TextView>(R.id.mSettingTv).setTextColor(Color.parseColor(color))
    }

    /**
     * 清除右边
     */
    fun clearRight() {
        // Both right views are hidden and the flags stay as they were. A later setRightText or
        // setRightImg shows one of them again.
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    /**
     * 获取标题TextView, 有需要时给控件设置监听事件
     */
    fun getTitleView(): TextView {
        return findViewById(R.id.mTitleTv)
    }

    /**
     * 获取左边返回ImageView， 有需要时给控件设置监听事件
     */
    fun getLeftView(): ImageView {
        return findViewById(R.id.mBackIv)
    }

    /**
     * 获取右边TextView，有需要时给控件设置监听事件
     */
    val rightView: TextView
        get() = findViewById(R.id.mSettingTv)

    /**
     * This reads the TextView rather than the rightText field, so it reflects text set through
     * rightView too, and returns "" when the view holds no text.
     */
    fun getRightText() = findViewById<TextView>(R.id.mSettingTv).text.toString()

}
