/*
 * Shows a seconds countdown as text on a TextView and keeps the view disabled while it runs.
 * startCountDown must be called on the main thread; it stores the head text and duration, shows
 * the first label, then start() swaps any running CountDownTimer for a new one. Each tick rewrites
 * the label, and finish shows the finish text and enables the view again. cancel and destroy stop
 * the timer early and reset the flag and enabled state, and cancel also sets a given text.
 */
package com.elvitra.master.widget.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

class CountDownTextView : TextView{

    /*
     * TAG
     * */
    companion object { const val TAG = "CountDownTextView" }
    //Context
    private var mContext : Context? = null
    //总时间毫秒，默认时间1分钟
    private var timeForCountDown : Long = 60 * 1000
    //计时器间隔时间
    private var countDownInterval : Long = 1 * 1000
    //正在倒计时 默认false
    private var isCountDown = false
    //文字
    private var countDownTextHead : String = ""
    //时间单位 S
    private var countDownTextUnit : String = "s"
    //计时器
    private var countDownTimer: CountDownTimer? = null

    constructor(context : Context) : super(context){
        this.initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        this.initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr){
        this.initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        mContext = context
    }

    /**
     * text: 显示为 text + " " + convertFormat(timeInMills) + " " + countDownTextUnit
     * finishText: 倒计时结束后显示的文字
     * timeInMills: 倒计时总时长（毫秒）
     */
    fun startCountDown(text : String, finishText: String, timeInMills : Long) {
        //不在UI线程内，不执行操作
        if(!isMainThread()){
            // Off the main thread the call only logs and returns, so no state, text or timer
            // changes.
            Log.e(TAG, "CurrentThread Is Not Ui Thread")
            return
        }
        // Disabled for the whole countdown; onFinish, cancel() and destroy() turn it back on.
        isCountDown = true
        isEnabled = false
        countDownTextHead = text
        // The label is set at once so the full time shows before the first tick, e.g. 60000 ms
        // gives head + " 60 s".
        this.text = countDownTextHead + " " + convertFormat(timeInMills) + " " + countDownTextUnit
        // start() reads this field when it builds the timer, so it must be set first.
        timeForCountDown = timeInMills
        start(finishText)
    }

    private fun start(finishText: String) {
        //任务执行之前先做一次检测，如果有则将之前的任务停止
        countDownTimer?.cancel()
        //创建倒计时
        countDownTimer = object : CountDownTimer(timeForCountDown, countDownInterval){
            override fun onTick(millisUntilFinished: Long) {
                text = countDownTextHead + " " + convertFormat(millisUntilFinished) + " " + countDownTextUnit
            }

            // Natural end: shows finishText and undoes the disabled state and flag set in
            // startCountDown.
            override fun onFinish() {
                text = finishText
                isEnabled = true
                isCountDown = false
            }

        }
        countDownTimer?.start()
    }

    /**
     * 转化为秒
     */
    fun convertFormat(timeInMills : Long) : String{
        // Integer division drops the fraction, so 59500 ms shows as "59" and anything under 1000
        // ms as "0".
        return (timeInMills / 1000).toString()
    }

    /**
     * 销毁计时器，将相关变量清空
     */
    fun destroy() {
        countDownTimer?.cancel()
        // Clearing the reference makes a later start() cancel nothing old.
        countDownTimer = null
        isCountDown = false
        isEnabled = true
    }

    /**
     * 销毁计时器，将相关变量清空,设置text为给定文本
     */
    fun cancel(textContent : String) {
        // Unlike destroy, this also replaces the label with textContent.
        isCountDown = false
        countDownTimer?.cancel()
        countDownTimer = null
        isEnabled = true
        text = textContent
    }

    /**
     * 判断当前线程是否为UI线程
     */
    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun isCountDown(): Boolean{
        return this.isCountDown
    }

}
