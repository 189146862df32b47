/*
 * Lets a user view and edit five service addresses held by UrlConfigManager, either by typing them
 * or by tapping one of four preset environments, and then saves them. On create it shows any
 * stored parse error once, makes the status bar transparent, copies the current addresses into the
 * five input fields, and wires up the preset list and the commit button. Tapping a preset only
 * overwrites the field text. Nothing is stored until commit, which reads all five fields, passes
 * them to UrlConfigManager.save and then fires the optional restart callback.
 */
package com.quavivio.changehost

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.changehost.R
import com.google.android.material.textfield.TextInputEditText

internal class ChangeHostActivity : ComponentActivity() {

    /**
     * The toast is created on first use and then reused for every preset tap, so repeated taps
     * share one Toast object; onDestroy cancels it.
     */
    val toast by lazy {
        Toast.makeText(this@ChangeHostActivity, "自动填写成功", Toast.LENGTH_SHORT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_host)
        // The error text is shown only when it is non-empty and is then removed from
        // UrlConfigManager, so it appears on the first open after the error and not on later
        // opens.
        UrlConfigManager.errorInfo?.let { error ->//配置解析错误信息
            if (error.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_error_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error_info).text = "上次设置格式有误发生异常\n$error"
                UrlConfigManager.removeErrorInfo()
            }
        }
   
        // statusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so older devices keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //内容延伸到状态栏下方
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏背景透明
            window.statusBarColor = Color.TRANSPARENT
        }

        // The fields start from the active addresses, so committing without any edits saves the
        // same values again.
        findViewById<TextInputEditText>(R.id.et_base_url).setText(UrlConfigManager.baseUrl)
        findViewById<TextInputEditText>(R.id.et_h5_url).setText(UrlConfigManager.baseH5Url)
        findViewById<TextInputEditText>(R.id.et_base_business).setText(UrlConfigManager.baseBusinessUrl)
        findViewById<TextInputEditText>(R.id.et_custom_api).setText(UrlConfigManager.customApi)
        findViewById<TextInputEditText>(R.id.et_hmhj_h5_url).setText(UrlConfigManager.hMHJH5Url)
        // Presets are listed horizontally in this fixed order: localhost, sit, uat, release.
        val defaultAdapter = SwitchEnvironmentAdapter()
        defaultAdapter.data = (
            arrayListOf<EnvironmentBean>(
                EnvironmentBeanConstant.localhost,
                EnvironmentBeanConstant.sit,
                EnvironmentBeanConstant.uat,
                EnvironmentBeanConstant.release,
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = defaultAdapter
        defaultAdapter.onItemClickListener = (object : SwitchEnvironmentAdapter.OnItemClickListener {
            // Only the text fields change here; the chosen environment takes effect when the
            // commit button is pressed.
            override fun onClickItem(position: Int, data: EnvironmentBean) {
                toast.show()
                findViewById<TextInputEditText>(R.id.et_h5_url).setText(data.h5Url)
                findViewById<TextInputEditText>(R.id.et_base_url).setText(data.baseUrl)
                findViewById<TextInputEditText>(R.id.et_base_business).setText(data.baseBusinessUrl)
                findViewById<TextInputEditText>(R.id.et_custom_api).setText(data.customApi)
                findViewById<TextInputEditText>(R.id.et_hmhj_h5_url).setText(data.hmhjH5Url)
            }
        })

        findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val baseUrl = findViewById<TextInputEditText>(R.id.et_base_url).text.toString()
                val h5Url = findViewById<TextInputEditText>(R.id.et_h5_url).text.toString()
                val baseBusinessUrl =
                    findViewById<TextInputEditText>(R.id.et_base_business).text.toString()
                val customApi = findViewById<TextInputEditText>(R.id.et_custom_api).text.toString()
                val hmHJH5Url = findViewById<TextInputEditText>(R.id.et_hmhj_h5_url).text.toString()
                // The arguments are positional, so this order must match the parameter order of
                // save; an empty field is passed as an empty string.
                UrlConfigManager.save(baseUrl, h5Url, baseBusinessUrl, customApi, hmHJH5Url)
                Toast.makeText(this@ChangeHostActivity, "设置成功", Toast.LENGTH_SHORT).show()
                // This runs only if a listener was registered; otherwise the new addresses are
                // saved without a restart being started here.
                UrlConfigManager.restartListener?.invoke()
            }

        })

    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any preset toast still on screen once the page is gone.
        toast.cancel()
    }
}
