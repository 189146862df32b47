/*
 * Shows the signed-in user's work entries as a four-column grid, with up to five specific entry
 * codes moved into fixed buttons above it, and routes every tap by entry code to a native screen,
 * an H5 page, the QR scanner or a token or project-key lookup. initView creates MatterViewModel
 * and the adapter, registers the LiveData observers in subscribeUI and the RxBus listener, then
 * calls onRefresh, which asks the ViewModel for the tag list. Pull-to-refresh and RxBus codes 3
 * and 4 reload through the same path. itemTag carries the last relevant tapped entry into later
 * page launches and into the results that the host passes to onPhotoResult.
 */
package com.elvitra.master.modules.matter.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import cn.bertsir.zbar.QrManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.ManageUnitListVO
import com.elvitra.master.data.bean.user.RegisterTypeVO
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.global.MyApplication
import com.elvitra.master.impl.IResponseCallback
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.request.PhoneParam
import com.elvitra.master.modules.matter.model.response.MatterTagsVO
import com.elvitra.master.modules.matter.model.response.UserTokenVO
import com.elvitra.master.modules.matter.ui.activity.CleaningListActivity
import com.elvitra.master.modules.matter.ui.activity.CommunitysActivity
import com.elvitra.master.modules.matter.ui.activity.DealMatterExplainActivity
import com.elvitra.master.modules.matter.ui.activity.HouseListActivity
import com.elvitra.master.modules.matter.ui.activity.MeterTypeActivity
import com.elvitra.master.modules.matter.ui.activity.RoomListActivity
import com.elvitra.master.modules.matter.ui.adapter.MatterListAdapter
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.SharedInfo
import com.elvitra.master.widget.SelectPhotoPop
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_matter_list.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as both the pull-to-refresh listener and the grid's click listener, so grid cells and the
 * fixed top buttons share one dispatcher, onWorkOrderItemClick.
 */
class MatterListFragment : BaseFragment(), OnRefreshListener, MatterListAdapter.OnWorkOrderItemClickListener {
    companion object {
        /**
         * Builds a new fragment with no arguments on every call, so nothing is carried over
         * between instances.
         */
        fun getInstance(): MatterListFragment {
            return MatterListFragment()
        }
    }

    /**
     * Assigned in initView before any observer or load runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMatterViewModel: MatterViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_matter_list
    }

    /**
     * The order matters here: the ViewModel and adapter must exist before subscribeUI registers
     * observers, and the observers must exist before onRefresh starts the first load.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        mMatterViewModel =
            ViewModelProviders.of(this, MatterTagsViewModelFactory())
                .get(MatterViewModel::class.java)
        smartRefreshLayout.setOnRefreshListener(this)
        smartRefreshLayout.apply {
            // Load-more is off because the full tag list arrives in one response; the observer
            // still calls loadMoreComplete after each result.
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            setEnableLoadMoreWhenContentNotFull(false)
        }
        // Four entries per row; the grid shows only the entries left over after the top buttons
        // are taken out.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        mAdapter =
            MatterListAdapter().apply {
                setLoadMoreView(CustomLoadMoreView())
                setOnWorkOrderItemClickListener(this@MatterListFragment)
            }
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // Registering here, before the first onRefresh, lets every result of getMatterTagsList
        // reach the grid and the top buttons.
        subscribeUI(mAdapter)
        //添加RxBus监听
        initRxBus()
        //第一次加载数据
        onRefresh()
    }

    /**
     * A pull gesture uses the same private refresh as the first load and the RxBus events, so all
     * three follow one path.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        getMatterData()
    }

    /**
     * Set in initView and passed to subscribeUI, which fills it on each tag-list result.
     */
    private lateinit var mAdapter: MatterListAdapter

    /**
     * Null until the behalf_customer_order or house_customer_research branch, or
     * clickPublicAreaWork, stores the tapped entry. Photo results and picker callbacks serialize
     * whatever it holds at that moment, which may be null or an entry from an earlier tap.
     */
    var itemTag: MatterTagsVO? = null

    // Starts activity T from the hosting activity with the given extras
    private inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any?>) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached,
        // which matters for launches made from late callbacks such as the token observer or the
        // register-type response.
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
    }

    /**
     * Checks authority first, then compares item.code against a fixed chain of codes. The ddewmds
     * code and any code not in the chain do nothing. For example, code "wysf" opens
     * RoomListActivity with from=wysf, and code "topic_export" only shows a toast.
     */
    override fun onWorkOrderItemClick(item: MatterTagsVO) {

        // An entry without authority shows a toast that includes its name, or an empty string if
        // the name is null, and opens nothing.
        if (!item.authority) {
            ToastUtils.showToast(activity, "未分配${item.name ?: ""}操作权限")
            return
        }

        if (item.code == "ddewmds") {
            // no action for this entry
        } else if (item.code == "wysf") {
            startActivity<RoomListActivity>("from" to item.code)
        } else if (item.code == "temporary_bills") {

            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/bill/charge/create"
            )
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_temporaryCharge")
        } else if (item.code == "public_area_work") {//公共区域报事
            // Sends from=6 and the tapped entry as JSON in tag_list, but no projectKey, unlike the
            // pages opened from clickPublicAreaWork.
            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6,
                "tag_list" to JsonUtils.parseBeanToString(item)
            )

            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "publicAreaToQuote")
        } else if (item.code == "equipment_check") {//设备巡检
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_inspection")
            // Starts the scanner from the host activity with QR_CODE_RESULT_CODE; onPhotoResult
            // handles the scanned text under that same code.
            QrManager.getInstance()
                .init()
                .startScan(activity, QrManager.QR_CODE_RESULT_CODE)
        } else if (item.code == "life_equipment_check") {//生活设备抄表回传

            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_meterReading")

            startActivity<MeterTypeActivity>("from" to item.code)
        } else if (item.code == "house_message") {//房间信息采集
            startActivity<CommunitysActivity>("from" to item.code, "title" to  "房间信息采集")
        } else if (item.code == "utility_bills") {//物业账单收费
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_propertyCharge")
            startActivity<CommunitysActivity>("from" to item.code, "title" to  "物业账单收费")
        } else if (item.code == "decorate_check") {//装修查验
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_decorateCheck")
            startActivity<CommunitysActivity>("from" to item.code, "title" to  "装修查验")
        } else if (item.code == "jmbq") {//居民报事
            startActivity<HouseListActivity>("from" to item.code)
        } else if (item.code == "topic_export") {//话题输出
            showToast("请用主管端查看")
        } else if (item.code == "expand_export") {//商机输出
            // Removes every observer this fragment holds on userTokenResult, so earlier taps on
            // this entry or on subsidies_export cannot also open a page. LiveData replays its
            // current value to a new observer right away. staleToken captures that value, and the
            // identity check skips the replay. For example, if token A is cached, A is ignored,
            // and a later response B opens the page with B's token. The observer then removes
            // itself, so one tap opens at most one page.
            mMatterViewModel.userTokenResult.removeObservers(this)
            val staleToken = mMatterViewModel.userTokenResult.value
            mMatterViewModel.userTokenResult.observe(this,
                object : Observer<UserTokenVO> {
                    override fun onChanged(vo: UserTokenVO?) {
                        if (vo === staleToken) return
                        mMatterViewModel.userTokenResult.removeObserver(this)
                        vo?.apply {
                            if (!this.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>(
                                    "url" to "${IHttpConstant.H5_BASE_URL}/business-opportunity/create?token=${this.token}"
                                )
                            }
                        }

                    }
                })
            // Sent only after the observer is in place, so the reply cannot arrive unobserved. The
            // phone comes from the UserInfoVO stored in SharedInfo; a null or empty token in the
            // reply opens nothing.
            mMatterViewModel.postUserToken(
                PhoneParam(
                    SharedInfo.getInstance().getEntity(UserInfoVO::class.java).phone
                )
            )
        } else if (item.code == "subsidies_export") {//补贴输出
            // Same one-shot token pattern as expand_export but with a different page path. Because
            // both branches clear all observers on userTokenResult, a tap here drops a pending
            // expand_export observer, and the reverse also holds.
            mMatterViewModel.userTokenResult.removeObservers(this)
            val staleToken = mMatterViewModel.userTokenResult.value
            mMatterViewModel.userTokenResult.observe(this,
                object : Observer<UserTokenVO> {
                    override fun onChanged(vo: UserTokenVO?) {
                        if (vo === staleToken) return
                        mMatterViewModel.userTokenResult.removeObserver(this)
                        vo?.apply {
                            if (!this.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>(
                                    "url" to "${IHttpConstant.H5_BASE_URL}/government-subsidy/create?token=${this.token}"
                                )
                            }
                        }

                    }
                })
            mMatterViewModel.postUserToken(
                PhoneParam(
                    SharedInfo.getInstance().getEntity(UserInfoVO::class.java).phone
                )
            )
        } else if (item.code == "clean_work") {//常规保洁
            // Opens the cleaning list with no extras, then records the tracking event.
            startActivity<CleaningListActivity>()
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_regularCleaning")

        } else if (item.code == "community_volunteer") {

            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask"
            )
        } else if (item.code == "behalf_customer_order") {//代客建单
            // Stored before serializing, so itemTag and the tag_list extra both describe this
            // tapped entry.
            itemTag = item

            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_helpCreateTask")

            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6,
                "tag_list" to JsonUtils.parseBeanToString(itemTag)
            )
        } else if (item.code == "waste_daily") {
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_wasteDaily")

            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily"
            )
        } else if (item.code == "house_customer_info") {//客情信息采集

            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_collectHouse")
            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/collect/house"
            )
        } else if (item.code == "service_center_daily") { //客服中心日志
            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey="
            )
        } else if (item.code == "house_customer_research") {

            // Resolves a project key first. The page opens later through the h5UrlResult observer,
            // not from this method.
            getProjectKey(item)
        } else if (item.code == "RESIDENT_ENTRANCE") {
            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/goodneightbor"
            )
        } else if (item.code == "project_xhkm") {
            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/access-control"
            )
        } else if (item.code == "hmhj_engineer") {//工程商工单

            // Uses HMHJ_H5_URL rather than H5_BASE_URL, as hmhj_admin below also does.
            startActivity<CommonWebActivity>(

                "url" to "${IHttpConstant.HMHJ_H5_URL}/H5/engineer/word-order"

            )
        } else if (item.code == "hmhj_admin") {//管理员工单

            startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.HMHJ_H5_URL}/H5/admin/word-order"
            )
        }

    }


    /**
     * Created on first access with its own factory and scoped to this fragment; it is used only
     * for the register-type lookups.
     */
    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())
                .get(LoginViewModel::class.java)
    }

    /**
     * Stores the entry, then asks for the register type to decide whether the replaceCreateOrder
     * page gets a projectKey. When punchStatus is null or not zero, the manage-unit list is used:
     * an empty list shows a toast, more than one entry shows a picker, and a single entry supplies
     * its key. When punchStatus is 0, the page opens without a projectKey.
     */
    private fun clickPublicAreaWork(item: MatterTagsVO) {
        itemTag = item

        // Both callbacks hide the loader, so a failed call does not leave it on screen.
        showLoading("")
        loginVM.getRegisterType(object : IResponseCallback<RegisterTypeVO> {
            override fun onSuccess(t: RegisterTypeVO?) {
                hideLoading()
                // A successful call with no body shows a literal toast and opens nothing.
                if (t == null) {
                    showToast("RegisterTypeVO == null")
                    return
                }

                // For example, punchStatus 1 with two units shows the picker, punchStatus null
                // with one unit opens the page with that unit's key, and punchStatus 0 skips the
                // list entirely.
                if (t.punchStatus == null || t.punchStatus != 0) {
                    val manageUnitList = t.manageUnitList

                    if (manageUnitList.isNullOrEmpty()) {
                        Toast.makeText(requireActivity(), "未查到项目信息", Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (manageUnitList.size > 1) {
                        //条件选择器
                        val pvOptions = OptionsPickerBuilder(
                                mContext,
                                OnOptionsSelectListener { options1, options2, options3, v ->
                                    startActivity<CommonWebActivity>(
                                            "url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6,
                                            "projectKey" to manageUnitList[0].managerUnitKey,
                                            "tag_list" to JsonUtils.parseBeanToString(itemTag)
                                    )
                                }).build<ManageUnitListVO>()
                        pvOptions.setPicker(manageUnitList)
                        pvOptions.show()
                    } else {
                        startActivity<CommonWebActivity>(
                                "url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6,
                                "projectKey" to manageUnitList[0].managerUnitKey,
                                "tag_list" to JsonUtils.parseBeanToString(itemTag)
                        )
                    }
                } else {
                    startActivity<CommonWebActivity>(
                            "url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6,
                            "tag_list" to JsonUtils.parseBeanToString(itemTag)
                    )
                }
            }

            override fun onError() {
                hideLoading()
            }


        })
    }

    /**
     * Created lazily on the first showSelPicPop and then reused, so its listener and settings
     * persist across shows.
     */
    private var photoPop: SelectPhotoPop? = null

    /**
     * num is passed to setTotalPhoto; the popup is anchored to the header view and is configured
     * with isShowPhotos(false).
     */
    private fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(mActivity, MyPhotoPickListener())
        }
        photoPop?.isShowPhotos(false)
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(header)
    }

    /**
     * Holds the last mediaType read from a request-33 result, or -1 when the extra is absent; it
     * starts at -1.
     */
    private var mMediaType = -1
    /**
     * Handles only RESULT_OK results that the host passes in. Request 33 with mediaType 0 sends
     * the videoExtra path as type "video", and mediaType 1 sends the imgExtra path as type "img".
     * Each opens DealMatterExplainActivity with a one-element list and itemTag as JSON; any other
     * mediaType is ignored.
     */
    fun onPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                if (data != null) {
                    mMediaType = data.getIntExtra("mediaType", -1)
                    when (data.getIntExtra("mediaType", -1)) {
                        0 -> {
                            startActivity<DealMatterExplainActivity>(
                                    "type" to "video", "url" to listOf(data.getStringExtra("videoExtra")),
                                    "tag_list" to JsonUtils.parseBeanToString(itemTag)
                                )
                        }
                        1 -> {
                            startActivity<DealMatterExplainActivity>(
                                    "type" to "img",
                                    "url" to listOf(data.getStringExtra("imgExtra")),
                                    "tag_list" to JsonUtils.parseBeanToString(itemTag)
                                )
                        }
                    }
                }
            } else if (requestCode == QrManager.QR_CODE_RESULT_CODE) {
                val url = data!!.getStringExtra("scan_result")
                // Only scans containing "?" navigate, and the segment after the first "?" becomes
                // the page's query. For example, "x/y?id=5&t=2" gives
                // ".../meter-reading/electricroom?id=5&t=2", while "a?b?c" passes only "b".
                if (url.contains("?")) {
                    startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/electricroom?${
                            url.split(
                                "?"
                            )[1]
                        }"
                    )
                }
            }
        }
    }


    /**
     * Inner, so it can read itemTag when a pick completes. A cancelled pick opens nothing, and all
     * picked paths go as the url list.
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if (!userCancel) {
                startActivity<DealMatterExplainActivity>(
                        "type" to "img",
                        "url" to list,
                        "tag_list" to JsonUtils.parseBeanToString(itemTag)
                    )
            }
        }

        /**
         * A captured photo's path is only logged; no screen is opened for it.
         */
        override fun onPhotoCapture(path: String) {
            GLog.e("photo == $path")
        }
    }

    /**
     * Each tag-list result first ends the refresh spinner. A null data field shows the error view.
     * An empty list clears the grid and shows the empty view. Otherwise the five promoted codes
     * become top buttons and the rest fill the grid.
     */
    private fun subscribeUI(mAdapter: MatterListAdapter) {
        mMatterViewModel.matterTagsListResult
            .observe(this,
                Observer { webMessageListDTOBaseResponse ->
                    //刷新状态
                    smartRefreshLayout.finishRefresh()
                    val data = webMessageListDTOBaseResponse?.data
                    data?.let {
                        if (it.isNotEmpty()) {
                            // Only these five codes get fixed buttons; every other code stays in
                            // the grid.
                            val filtered = it.filter { vo ->
                                vo.code == "utility_bills"
                                        || vo.code == "temporary_bills"
                                        || vo.code == "public_area_work"
                                        || vo.code == "hmhj_admin"
                                        || vo.code == "hmhj_engineer"
                            }

                            // Each promoted entry makes the shared container visible and binds its
                            // click to the same dispatcher as the grid. This code only ever sets
                            // these views to VISIBLE.
                            for (vo in filtered) {
                                when (vo.code) {
                                    "utility_bills" -> {
                                        ll_top_button_container.visibility = View.VISIBLE
                                        ll_utility_bills.visibility = View.VISIBLE
                                        ll_utility_bills.setOnClickListener { onWorkOrderItemClick(vo) }
                                    }
                                    "temporary_bills" -> {
                                        ll_temporary_bills.visibility = View.VISIBLE
                                        ll_top_button_container.visibility = View.VISIBLE
                                        ll_temporary_bills.setOnClickListener { onWorkOrderItemClick(vo) }
                                    }
                                    "public_area_work" -> {
                                        ll_public_area_work.visibility = View.VISIBLE
                                        ll_top_button_container.visibility = View.VISIBLE
                                        ll_public_area_work.setOnClickListener { onWorkOrderItemClick(vo) }
                                    }
                                    "hmhj_admin" -> {
                                        ll_hmhj_admin.visibility = View.VISIBLE
                                        ll_top_button_container.visibility = View.VISIBLE
                                        tv_hmhj_admin.text = vo.name
                                        ll_hmhj_admin.setOnClickListener { onWorkOrderItemClick(vo) }
                                        // Only the exact string "1" shows the new badge; any other
                                        // value, including null, hides it.
                                        if (vo.newNum == "1") {
                                            iv_hmhj_admin_new.visibility = View.VISIBLE
                                        } else {
                                            iv_hmhj_admin_new.visibility = View.GONE
                                        }
                                    }
                                    "hmhj_engineer" -> {
                                        ll_hmhj_engineer.visibility = View.VISIBLE
                                        ll_top_button_container.visibility = View.VISIBLE
                                        tv_hmhj_engineer.text = vo.name
                                        ll_hmhj_engineer.setOnClickListener { onWorkOrderItemClick(vo) }
                                        if (vo.newNum == "1") {
                                            iv_hmhj_engineer_new.visibility = View.VISIBLE
                                        } else {
                                            iv_hmhj_engineer_new.visibility = View.GONE
                                        }
                                    }
                                }
                            }

                            // Kotlin's minus drops every element that equals one in filtered. For
                            // example, 12 entries with 3 promoted leave 9 grid cells.
                            val list = it - filtered


                            // INVISIBLE rather than GONE keeps the list's layout space when only
                            // top buttons remain.
                            if (list.isEmpty()) {
                                recyclerView.visibility = View.INVISIBLE
                            } else {
                                recyclerView.visibility = View.VISIBLE

                            }
                            mAdapter.setNewData(list)
                        } else {
                            mAdapter.setNewData(listOf())
                            mAdapter.setEmptyView(R.layout.empty_view)
                        }
                        // Runs for both the empty and non-empty branches, so the adapter's load
                        // state is reset after every non-null result.
                        mAdapter.loadMoreComplete()
                    } ?: let {
                        // Reached only when data is null, because the let block ends in a Unit
                        // call and therefore never yields null itself.
                        mAdapter.setEmptyView(R.layout.error_view)
                    }
                })
        // Receives the result of getH5Url, requested from getProjectKey, and opens its primaryKey
        // as the page URL; a null value opens nothing.
        mMatterViewModel.h5UrlResult
            .observe(this, Observer { vo ->
                vo?.let {
                    startActivity<CommonWebActivity>("url" to it.primaryKey)
                }
            })
    }

    /**
     * 初始化RxBus，收到事件码 3 或 4 时刷新数据
     */
    @SuppressLint("CheckResult")
    private fun initRxBus() {
        // Event codes 3 and 4 both reload the tag list; all other codes are ignored.
        val disposable = RxBus.getDefault()
            .toObservable<Event>(Event::class.java)
            .subscribe { event ->
                when (event.code) {
                    3 -> onRefresh()
                    4 -> onRefresh()
                }
            }
        // Hands the disposable to BaseFragment's subscription so the subscription is held by the
        // fragment.
        subscription(disposable)
    }


    /**
     * Only starts the request; the result arrives through the matterTagsListResult observer in
     * subscribeUI.
     */
    private fun getMatterData() {
        mMatterViewModel.getMatterTagsList()
    }


    /**
     * When punchStatus is 0 and a non-empty project_key is saved in SPUtils, that key is used at
     * once and the unit list is skipped. Otherwise an empty list shows a toast, several units show
     * a picker that uses the chosen row's key, and a single unit uses its own key. A null key
     * requests nothing.
     */
    private fun getProjectKey(item: MatterTagsVO) {
        itemTag = item

        showLoading("")
        loginVM.getRegisterType(object : IResponseCallback<RegisterTypeVO> {
            override fun onSuccess(t: RegisterTypeVO?) {
                hideLoading()
                if (t == null) {
                    showToast("RegisterTypeVO == null")
                    return
                }
                // A saved key counts only with punchStatus exactly 0; for null or any other value,
                // and for an empty saved key, the code falls through to the unit list.
                if (t.punchStatus != null && t.punchStatus == 0) {
                    if (!SPUtils.getInstance()
                            .getString("project_key", "")
                        .isNullOrEmpty()) {
                        mMatterViewModel.getH5Url(SPUtils.getInstance()
                            .getString("project_key", ""))
                        return
                    }
                }
                val manageUnitList = t.manageUnitList

                if (manageUnitList.isNullOrEmpty()) {
                    Toast.makeText(requireActivity(), "未查到项目信息", Toast.LENGTH_SHORT).show()
                    return
                }

                if (manageUnitList.size > 1) {
                    //条件选择器
                    val pvOptions = OptionsPickerBuilder(
                            mContext,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                val managerUnitKey = manageUnitList[options1].managerUnitKey
                                // options1 is the picked row's index in manageUnitList, so the key
                                // belongs to the unit the user chose.
                                if (managerUnitKey != null) {
                                    mMatterViewModel.getH5Url(managerUnitKey)
                                }
                            }).build<ManageUnitListVO>()
                    pvOptions.setPicker(manageUnitList)
                    pvOptions.show()
                } else {
                    val managerUnitKey = manageUnitList[0].managerUnitKey
                    if (managerUnitKey != null) {
                        mMatterViewModel.getH5Url(managerUnitKey)
                    }
                }

            }

            override fun onError() {
                hideLoading()
            }


        })
        // Recorded as soon as the request is sent, whether or not the lookup later succeeds.
        EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "publicAreaToQuote")

    }


}
