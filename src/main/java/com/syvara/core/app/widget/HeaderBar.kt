/*
 * A toolbar that inflates a fixed layout holding a back icon, a title and a right-side slot
 * showing a text, an icon or neither. The constructor reads XML attributes into fields, and
 * initView applies them once: status-bar margin, back visibility, right-slot mode, texts and white
 * styling. After that, the public setters change the inflated child views directly. The back icon
 * finishes the hosting Activity until setLeftClick replaces that listener.
 */
package com.syvara.core.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.syvara.core.R
import com.syvara.core.photo.photopicker.utils.Utils

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * 通用标题栏
 */
class HeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {
    /**
     * 是否显示返回按钮
     */
    private var isShowBack = true
    /**
     * These two flags are meant to exclude each other, but nothing forces it. If both are true,
     * initView shows the text first and then the image branch hides it, so the image wins.
     */
    private var onlyRightTxt = true
    private var onlyRightImg = false
    /**
     * 是否为白色
     */
    private var isWhite = false

    /**
     * 标题文字
     */
    private var titleText: String? = null

    /**
     * 右边文字
     */
    private var rightText: String? = null

    /**
     * The fields must be filled before initView runs, because initView only reads them. The typed
     * array is recycled afterwards.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        isShowBack = array.getBoolean(R.styleable.HeaderBar_showBack, true)
        onlyRightTxt = array.getBoolean(R.styleable.HeaderBar_onlyRightTxt, true)
        onlyRightImg = array.getBoolean(R.styleable.HeaderBar_onlyRightImg, false)
        isWhite = array.getBoolean(R.styleable.HeaderBar_isWhite, false)
        titleText = array.getString(R.styleable.HeaderBar_textTitle)
        rightText = array.getString(R.styleable.HeaderBar_textSetting)
        initView()
        array.recycle()
    }


    /**
     * Changes only the flags, not the views. initView is the only reader and runs once during
     * construction, so calling these later has no visible effect by itself.
     */
    fun setOnlyRightTxt() {
        onlyRightImg=false
        onlyRightTxt=true
    }
    fun setOnlyRightImg() {
        onlyRightImg=true
        onlyRightTxt=false
    }

    /**
     * 初始化
     */
    private fun initView() {
        // Inflates into this Toolbar itself, so every later findViewById looks up children of this
        // layout.
        View.inflate(context, R.layout.common_toolbar_black, this)
        /* 动态设置margin */
        val params = findViewById<RelativeLayout>(R.id.ll_title_light).layoutParams as FrameLayout.LayoutParams
        // Pushes the title row below the status bar; a status bar 24 px high gives a 24 px top
        // margin. The cast above needs ll_title_light to sit in a FrameLayout.
        params.topMargin = Utils.getStateBarHeight(context)
        findViewById<RelativeLayout>(R.id.ll_title_light).layoutParams=params
        /*返回*/
        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
        /*配置右边文字*/
        if (onlyRightTxt) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
        }
        /*配置右边图片*/
        if (onlyRightImg) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
        }
        /*返回点击回调*/
        findViewById<ImageView>(R.id.mBackIv).onClick {
            // Nothing happens unless the context is an Activity itself, not a wrapper around one.
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        /*设置文字*/
        titleText?.let {
            findViewById<TextView>(R.id.mTitleTv).text = it
        }
        /*设置文字*/
        rightText?.let {
            // A right text from XML makes the text visible even after the image branch hid it, so
            // both can show at once.
            findViewById<TextView>(R.id.mSettingTv).text = it
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        }
        // White mode recolours the title and right text and swaps the back icon; the right image
        // is left unchanged.
        if (isWhite) {
            /*标题文字*/
            findViewById<TextView>(R.id.mTitleTv).textColor = Color.WHITE
            /*右边文字*/
            findViewById<TextView>(R.id.mSettingTv).textColor = Color.WHITE
            findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
        }
    }

    /**
     * 设置返回按钮回调
     */
    fun setLeftClick(listener: () -> Unit) {
        // Replaces the default finish-on-click listener, because a view keeps only one click
        // listener.
        findViewById<ImageView>(R.id.mBackIv).onClick { listener() }
    }

    /**
     * 设置右边按钮回调
     */
    fun setRightClick(listener: () -> Unit) {
        // Both right views get the same callback, so it fires whichever of them is showing.
        findViewById<ImageView>(R.id.mSettingIv).onClick { listener() }
        findViewById<TextView>(R.id.mSettingTv).onClick { listener() }
    }

    /**
     * 设置标题文字
     */
    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.mTitleTv).text = text
    }

    /**
     * 设置右边文本
     */
    fun setRightText(text: String) {
        // Updates the flags to match, then sets the views directly, since the flags are not read
        // again.
        setOnlyRightTxt()
        findViewById<TextView>(R.id.mSettingTv).text = text
        findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    /**
     * 显示右边图片
     */
    fun showRightImg() {
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
    }




    /**
     * 设置右边图片
     */
    fun setRightImg(rec: Int) {
        setOnlyRightImg()
        findViewById<ImageView>(R.id.mSettingIv).setImageDrawable(ContextCompat.getDrawable(context, rec))
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
    }

    /**
     * 显示返回按钮，默认为显示，false 不显示
     */
    fun showBack(isShowBack: Boolean) {
        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
    }
    fun setBackIsWhite() {
        findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
    }
    /**
     * 设置标题文字颜色
     */
    fun setTitleColor(color: String) {
        // Color.parseColor takes forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException on a string it cannot parse.
        findViewById<TextView>(R.id.mTitleTv).setTextColor(Color.parseColor(color))
    }

    /**
     * 设置右边文字颜色
     */
    fun setRightColor(color: String) {
        findViewById<TextView>(R.id.mSettingTv).setTextColor(Color.parseColor(color))
    }

    /**
     * 清除右边按钮
     */
    fun clearRight() {
        // Hides both right views but leaves the flags as they were.
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    /**
     * 得到标题View
     */
    fun getTitleView(): TextView {
        return findViewById(R.id.mTitleTv)
    }

    /**
     * 得到左边按钮 View
     */
    fun getLeftView(): ImageView {
        return findViewById(R.id.mBackIv)
    }

    /**
     * 得到右边View
     */
    fun getRightView(): TextView {
        // Returns only the text view; use it while the right slot is in text mode.
        return findViewById(R.id.mSettingTv)
    }
    /**
     * 得到右边文字
     */
    fun getRightText(): String {
        return findViewById<TextView>(R.id.mSettingTv).text.toString()
    }



}
