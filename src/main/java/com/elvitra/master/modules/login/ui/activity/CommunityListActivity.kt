/*
 * Shows a list of communities the user can select, loads it through LoginViewModel, and returns
 * the chosen items to the caller as an activity result. initView sets up the views and calls
 * subscribeUI before getCompany. The observer hides the loading indicator that getCompany shows
 * and fills the adapter. Tapping the header's right text sends the selection back with RESULT_OK.
 */
package com.elvitra.master.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.ToastUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.ui.adapter.SelectCommunityAdapter
import com.elvitra.master.widget.view.HeaderBar
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 功能描述:小区列表
 *
 */
class CommunityListActivity : BaseActivity() {

    /**
     * Assigned in initView before subscribeUI or the header click can use it, so reading it
     * earlier would throw.
     */
    private lateinit var communityAdapter : SelectCommunityAdapter

    /**
     * Built on first access with the factory and scoped to this activity by ViewModelProviders.
     */
    private val loginViewModel : LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commmunity_list
    }

    override fun initView(savedInstanceState: Bundle?) {

        /**
         * 标题栏右侧文字大小设置
         */
        findViewById<HeaderBar>(R.id.hb_bar).rightView.textSize = 18F

        /**
         * 初始化recycleview
         */
        val layoutManager = LinearLayoutManager(mContext)
        findViewById<BaseRecyclerView>(R.id.rv_community).layoutManager = layoutManager
        // Starts with an empty list; rows appear only once setNewData runs in subscribeUI.
        communityAdapter = SelectCommunityAdapter(R.layout.item_commnity_list, listOf())
        findViewById<BaseRecyclerView>(R.id.rv_community).adapter = communityAdapter


        // The observer is registered before getCompany starts the request, so the result is
        // observed.
        subscribeUI()


        /**
         * 搜索框点击键盘搜索时隐藏键盘
         */
        findViewById<EditText>(R.id.et_community_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                hiddenKeyboard()
            }
            // Returning true consumes every editor action, not only search, so the default IME
            // handling never runs.
            true
        }
        /**
         * 搜索框中输入
         */
        findViewById<EditText>(R.id.et_community_search).addTextChangedListener(MyEditTextListener())

        /**
         *右边横向的X，点击清空搜索框的内容
         */
        findViewById<ImageView>(R.id.iv_clear_edit).onClick {
            findViewById<EditText>(R.id.et_community_search).text = Editable.Factory.getInstance().newEditable("")
        }


        /**
         * 点击选项卡的右侧确定
         */
        findViewById<HeaderBar>(R.id.hb_bar).setRightClick {
            // With nothing selected, a toast is shown and the activity stays open.
            var selecteds = communityAdapter.getSelecteds()
            if (selecteds.isEmpty()){
                ToastUtils.showToast(mContext, "请先选择小区")
            } else {
                val data = Intent()
                // The selection is serialized to a string by JsonUtils, and the caller reads it
                // under the key "result".
                data.putExtra("result", JsonUtils.listToString(selecteds))
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

        getCompany()


    }

    /**
     * 订阅livedata
     */
    private fun subscribeUI(){

        loginViewModel.communityResult.observe(this, Observer {
            // hideLoading runs even when the value is null, so the indicator from getCompany is
            // always dismissed, while a null value leaves the current list unchanged.
            hideLoading()
            it ?: return@Observer
            communityAdapter.setNewData(it)
        })


    }

    /**
     * 获取小区列表
     */
    private fun getCompany() {
        showLoading(null)
        // The coordinates are fixed strings, and nothing is used from this call's return; the list
        // comes from communityResult.
        loginViewModel
            .getCommunityList("116.405289", "39.904987")
    }

    inner class MyEditTextListener : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

}
