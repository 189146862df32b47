/*
 * Lets the user pick one company from a list loaded through LoginViewModel and returns its name
 * and key to the caller. initView reads the launch extras, chooses which request to start (or
 * finishes), and wires the list, letter sidebar, search box and confirm button. Responses arrive
 * through enterpriseLiveData, where operateData tags each entry with an initial letter, sorts it
 * and shows it under letter headers. Search filters copies of resultData, and headers are shown
 * only while the list is unfiltered. Item taps store the chosen name and key, and the title bar's
 * right button returns them.
 */
package com.elvitra.master.modules.login.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.GLog
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import com.elvitra.master.modules.login.ui.adapter.SelectCompanyAdapter
import com.elvitra.master.util.PinyinComparator
import com.elvitra.master.util.PinyinUtils
import com.elvitra.master.widget.TitleItemDecoration
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import kotlinx.android.synthetic.main.activity_select_company.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Registers itself as the adapter's click listener so item taps reach onCompanyItemClick.
 */
class CompanyListActivity : BaseActivity(), SelectCompanyAdapter.OnCompanyItemClickListener {

    private lateinit var communityAdapter: SelectCompanyAdapter

    private var mDecoration: TitleItemDecoration? = null
    /**
     * Name and key stay empty until an item is selected, and the confirm button refuses to finish
     * while either is empty.
     */
    private var mCompanyName = ""
    private var mCompanyKey = ""

    private var from = ""
    private var registerRole = ""

    private var mPlatformKey = ""

    private val loginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    /**
     * Full, sorted result set; filtering copies from it and never changes it.
     */
    private val resultData: MutableList<EnterpriseListVO> by lazy { ArrayList<EnterpriseListVO>() }

    private val mComparator: PinyinComparator by lazy {
        PinyinComparator()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_company
    }

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from")
        registerRole = intent.getStringExtra("userType")
        mPlatformKey = intent.getStringExtra("key")

        // "linPlatform" loads every enterprise, "linCompanyName" loads companies for the given
        // role and platform key, and any other source closes the screen.
        if (from == "linPlatform") {
            getEnterpriseList()
        } else if (from == "linCompanyName") {
            if (TextUtils.isEmpty(registerRole)) {
                Log.e(this@CompanyListActivity.javaClass.toString(), "Don't know the registerRole")
                this@CompanyListActivity.finish()
            } else {
                getCompany()
            }
        } else {
            Log.e(this@CompanyListActivity.javaClass.toString(), "Don't know the source")
            this@CompanyListActivity.finish()
        }


        //黑色字体
        StatusBarUtils.setDarkMode(this)

        val mSettingTv = hb_bar.findViewById<TextView>(R.id.mSettingTv)
        mSettingTv.textSize = 18f

        val linearLayoutManager = LinearLayoutManager(mContext)
        rv_community.layoutManager = linearLayoutManager
        communityAdapter = SelectCompanyAdapter(R.layout.item_select_company, emptyList())
        communityAdapter.setOnCompanyItemClickListener(this)
        rv_community.adapter = communityAdapter
        // Touching a letter asks the adapter for the first row with that section, so touching "B"
        // scrolls to the first entry whose letters is "B"; -1 means no such entry and nothing
        // scrolls.
        sb_py_filter.setOnTouchLetterChangeListener { letter ->
            GLog.e("letter == $letter")
            //该字母首次出现的位置
            val position = communityAdapter.getPositionForSection(letter.codePointAt(0))
            if (position != -1) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        // The request above starts before this observer is registered, but LiveData hands its
        // latest value to a new active observer, so an early response is still shown.
        subscribeUI()

        // Returning true consumes every editor action, not only the search key.
        et_community_search.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
                hiddenKeyboard()
                filterData(findViewById<EditText>(R.id.et_community_search).text.toString())
            }
            true
        }

        // Filters on each keystroke; the clear button sets empty text, which fires this listener
        // and restores the full list.
        et_community_search.addTextChangedListener(MyEditTextListener())
        iv_clear_edit.onClick {
            et_community_search.setText(Editable.Factory.getInstance().newEditable(""))
        }

        //确定
        hb_bar.setRightClick {
            if (mCompanyKey.isEmpty() || mCompanyName.isEmpty()) {
                ToastUtils.showToast(mContext, "请先选择公司")
            } else {
                val intent = Intent()
                intent.putExtra("name", mCompanyName)
                intent.putExtra("key", mCompanyKey)
                intent.putExtra("from", from)

                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }

    }

    private fun subscribeUI() {
        loginViewModel.enterpriseLiveData.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            // The loading indicator is hidden even when the response is null.
            if (it == null) {
                return@Observer
            }
            operateData(it)
        })
    }

    override fun onCompanyItemClick(item: EnterpriseListVO) {
        // Values are stored only when the adapter reports the item as selected.
        if (item.isSelect) {
            mCompanyName = item.name
            mCompanyKey = item.key
        }
    }

    @SuppressLint("DefaultLocale")
    private fun operateData(list: List<EnterpriseListVO>) {
        resultData.clear()
        resultData.addAll(list)
        // Each entry gets the uppercase first pinyin letter, or "#" when that letter is not A–Z,
        // such as a name starting with a digit.
        resultData.forEach {
            val pingYin = PinyinUtils.getPingYin(it.name)
            val letter = pingYin.substring(0, 1).toUpperCase()
            val regex = "[A-Z]"
            if (letter.matches(regex.toRegex())) {
                it.letters = letter.toUpperCase()
            } else {
                it.letters = "#"
            }
        }
        // Sorting after tagging keeps sidebar positions and header groups contiguous.
        resultData.sortWith(mComparator)
        communityAdapter.setNewData(resultData)

        // The decoration is created once and holds resultData, so its headers describe the
        // unfiltered list.
        if (mDecoration == null) {
            mDecoration = TitleItemDecoration(mContext, resultData)
            rv_community.addItemDecoration(mDecoration!!)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun filterData(keyword: String) {
        val filterData = ArrayList<EnterpriseListVO>()
        // An empty keyword shows the whole list and reattaches the headers if a filter removed
        // them.
        if (keyword.isEmpty()) {
            filterData.addAll(resultData)
            // A non-null decoration is already attached to the list
            if (mDecoration == null) {
                mDecoration = TitleItemDecoration(mContext, resultData)
                rv_community.addItemDecoration(mDecoration!!)
            }
        } else {
            filterData.clear()
            resultData.forEach {
                // Matches when the name contains the keyword, or when the pinyin initials start
                // with it as typed, lowercased or uppercased; if getFirstSpell returned "BJGS",
                // the keyword "bj" would match through the lowercased form.
                if (it.name.indexOf(keyword) != -1 || PinyinUtils.getFirstSpell(it.name)
                        .startsWith(keyword) || PinyinUtils.getFirstSpell(it.name).toLowerCase()
                        .startsWith(keyword)
                    || PinyinUtils.getFirstSpell(it.name).toUpperCase().startsWith(keyword)
                ) {
                    filterData.add(it)
                }
            }

            // Headers are removed while filtering because the decoration is tied to the full list.
            if (mDecoration != null) {
                rv_community.removeItemDecoration(mDecoration!!)
                mDecoration = null
            }

        }
        filterData.sortWith(mComparator)
        communityAdapter.setNewData(filterData)
    }

    private fun getEnterpriseList() {
        showLoading(null)
        loginViewModel.getEnterpriseList()
    }

    private fun getCompany() {
        showLoading(null)
        // Request body for the company list, built from the role and key extras.
        val params = LinkedHashMap<String, String>()
        params["registerType"] = registerRole
        params["enterpriseid"] = mPlatformKey
        loginViewModel.getCompanyList(params)
    }

    /**
     * Inner class so it can call the activity's filterData.
     */
    inner class MyEditTextListener : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            filterData(s?.toString() ?: "")
        }

    }
}
