/*
 * A screen that lets the user pick an address and hands it back to the caller as an activity
 * result. On start it asks the location client for one fix, and the city of that fix becomes the
 * scope of the suggestion search. Each edit in the search box, or a press of the search key, sends
 * the trimmed text as a suggestion request. The suggestion listener rebuilds addressList and shows
 * it in the adapter. The title bar's right button returns either the picked item's address and
 * coordinates or, if nothing was picked, the typed text with empty coordinates.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.AddressListVO
import com.elvitra.master.modules.matter.ui.adapter.SelectAddressAdapter

import kotlinx.android.synthetic.main.activity_select_address.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 搜索地址
 */

class AddressListActivity : BaseActivity(), SelectAddressAdapter.OnCompanyItemClickListener{

    /**
     * Assigned in initView; the suggestion listener writes to it, so results must not arrive
     * before initView runs.
     */
    private lateinit var communityAdapter: SelectAddressAdapter
    // 待选地址
    private var mAddress: String = ""
    private var longitude: String = ""
    private var latitude: String = ""

    /**
     * One shared buffer that is cleared and refilled on every suggestion result.
     */
    private var addressList = ArrayList<AddressListVO>()

    protected override fun getLayoutId(): Int { return R.layout.activity_select_address }

    /**
     * Default scope for suggestion requests until the location callback reports a city. Requests
     * sent before that fix are limited to this default.
     */
    private var city = "北京市"

    /**
     * 地址检索实例
     */
    private val mSuggestionSearch: SuggestionSearch by lazy { SuggestionSearch.newInstance() }

    private val mLocationClient: LocationClient by lazy { LocationClient(applicationContext) }

    private val mLocationOption: LocationClientOption by lazy { LocationClientOption() }

    protected override fun initView(savedInstanceState: Bundle?) {

        // The listener property is set up when the activity is constructed, so it already exists
        // here, before any request is sent.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener)

        //状态栏深色模式
        StatusBarUtils.setDarkMode(this)

        hb_bar.findViewById<TextView>(R.id.mSettingTv).setTextSize(18f)

        val linearLayoutManager = LinearLayoutManager(this.mContext)
        rv_address.setLayoutManager(linearLayoutManager)
        communityAdapter = SelectAddressAdapter(R.layout.item_select_company, mutableListOf())
        communityAdapter.setOnCompanyItemClickListener(this)
        rv_address.setAdapter(communityAdapter)

        //点击搜索按钮进行搜索
        et_community_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?):Boolean {
                // The method returns true for every action, so every editor action is consumed.
                // Only the search action hides the keyboard and sends a request.
                if(actionId ==EditorInfo.IME_ACTION_SEARCH){
                    hiddenKeyboard()
                    getAddressList()
                }
                return true
            }
        })

        // Each text change sends a new request, so results follow the typing.
        et_community_search.addTextChangedListener( MyEditTextListener())

        iv_clear_edit.onClick {
            // Setting empty text also fires onTextChanged, which sends a request with an empty
            // keyword.
            et_community_search.setText(Editable.Factory.getInstance().newEditable(""))
        }

        // A picked item takes priority over the typed text. For example, with no pick and "  abc
        // " typed, the result is "abc" with empty longitude and latitude. If the text is blank, a
        // toast is shown and the screen stays open.
        hb_bar.setRightClick {
            if(mAddress.length>0){
                var intent = Intent()
                intent.putExtra("address",mAddress)
                intent.putExtra("longitude",longitude)
                intent.putExtra("latitude",latitude)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                val address = et_community_search.text.toString()
                if(address.trim().length>0){
                    var intent = Intent()
                    val address = et_community_search.text.toString()
                    intent.putExtra("address",address.trim())
                    intent.putExtra("longitude","")
                    intent.putExtra("latitude","")
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else{
                    ToastUtils.showToast(this.mContext, "地址不能为空")
                }

            }

        }

        // Started last, so the city stays at its default until the callback arrives.
        getCurrentLocationLatLng()
    }

    private fun getAddressList(){
        val keyword = et_community_search.text.toString().trim()
        mSuggestionSearch.requestSuggestion(SuggestionSearchOption().city(this.city).keyword(keyword))
    }

    /**
     * The pick is stored only when the item reports isSelect. An item with isSelect false leaves
     * any earlier pick in place.
     */
    override fun onCompanyItemClick(item: AddressListVO) {
        if(item.isSelect){
            mAddress = item.address
            longitude = item.longitude
            latitude = item.latitude
        }
    }

    /**
     * The listener is registered and the options set before start(). The loading indicator shown
     * here is hidden in onReceiveLocation.
     */
    private fun getCurrentLocationLatLng() {
        mLocationClient.registerLocationListener(myLocationListener)
        //设置定位参数
        mLocationOption.setIsNeedAddress(true)
        mLocationOption.setNeedNewVersionRgc(true)
        mLocationClient.setLocOption(mLocationOption)
        //启动定位SDK
        mLocationClient.start()

        showLoading("加载中...")
    }

    /**
     * 定位结果回调
     */
    private val myLocationListener = object : BDAbstractLocationListener() {
        // One-shot use: the first callback hides loading and stops the client. A null location or
        // city keeps the current city.
        override fun onReceiveLocation(location: BDLocation?) {
            hideLoading()
            mLocationClient.stop()
            location?.let {
                it.city?.let { city ->
                    this@AddressListActivity.city = city
                }
            }
        }
    }

    var listener: OnGetSuggestionResultListener = object: OnGetSuggestionResultListener {

        // Suggestions without a point are dropped, and coordinates become decimal strings, for
        // example 116.4 becomes "116.4". When allSuggestions is null, the adapter is refreshed
        // with the emptied list.
        override fun onGetSuggestionResult(result: SuggestionResult) {
            addressList.clear()

            result.allSuggestions?.let { allSuggestions ->
                allSuggestions.forEach { addressInfo ->
                    addressInfo.pt?.let {pt->
                        addressList.add(
                            AddressListVO(
                                addressInfo.key,
                                pt.longitude.toString(),
                                pt.latitude.toString(),
                                false
                            )
                        )
                    }
                }
            }
            communityAdapter.setNewData(addressList)
        }
    }

    /**
     * Releases the search instance, then detaches the listener before stopping the client.
     */
    override fun onDestroy() {
        super.onDestroy()
        /**
         * 释放地址检索对象
         */
        mSuggestionSearch.destroy()
        mLocationClient.unRegisterLocationListener(myLocationListener)
        mLocationClient.stop()

    }

    /**
     * Only onTextChanged does anything; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    inner class MyEditTextListener: TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            getAddressList()
        }
    }
}
