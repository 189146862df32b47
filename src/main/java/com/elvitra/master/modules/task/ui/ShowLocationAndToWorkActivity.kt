/*
 * Draws a project fence on a Baidu map and lets the user go on duty only while their last known
 * position lies inside it. The caller hands over the duty parameter and fence points through
 * SharedInfo, not the intent. onCreate validates them, draws the polygon and then removes both
 * keys, while the lazy properties keep the values already read. A confirmed duty request returns
 * RESULT_OK, closes the screen and posts a bus event.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.R
import com.elvitra.master.base.BaseLocationBaiDuMapActivity
import com.elvitra.master.data.bean.punch.OnDutyVO
import com.elvitra.master.data.param.OnDutyParam
import com.elvitra.master.modules.punch.ClockInFragment
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.util.SharedInfo
import org.jetbrains.anko.internals.AnkoInternals

class ShowLocationAndToWorkActivity : BaseLocationBaiDuMapActivity() {
    private val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    companion object {
        const val REQUEST_CODE =9898
        private const val KEY_PARAM = "OnDutyParam"
        private const val KEY_POINTS = "points"
        /**
         * Both values are stored under fixed keys before launch, and the result returns to the
         * fragment under REQUEST_CODE.
         */
        fun start(fragment: ClockInFragment, onDutyParam: OnDutyParam, points: List<LatLng>) {
            SharedInfo.getInstance().saveValue(KEY_PARAM, onDutyParam)
            SharedInfo.getInstance().saveValue(KEY_POINTS, points)
            fragment.startActivityForResult(
                    AnkoInternals.createIntent(fragment.requireActivity(),
                            ShowLocationAndToWorkActivity::class.java, arrayOf<Pair<String, Any?>>()),
                    REQUEST_CODE)
        }
    }

    /**
     * Read on first access, which happens in onCreate before the keys are removed; later reads
     * reuse the cached value.
     */
    private val param by lazy {
        SharedInfo.getInstance().getValue(KEY_PARAM, null) as? OnDutyParam
    }
    private val points by lazy {
        SharedInfo.getInstance().getValue(KEY_POINTS, null) as? List<LatLng>
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.btn_after_work).setOnClickListener {
            // Without a last position the fence test cannot run, so the user is told and the
            // screen stays open.
            if (lastLatLng == null) {
                showShortToast("没有获取到您当前位置，请查看是否开启定位")
                return@setOnClickListener
            }
            if (param == null) {
                finish()
                showShortToast("param不能为空")
                return@setOnClickListener
            }
            if (points.isNullOrEmpty()) {
                finish()
                showShortToast("无边界数据")
                return@setOnClickListener
            }
            // Only a last position inside the stored fence polygon leads to the duty request;
            // outside, a toast is shown and nothing is sent.
            if (SpatialRelationUtil.isPolygonContainsPoint(points,lastLatLng)){
                goOnDuty()
            }else{
                showShortToast("请到项目内上岗")
            }
        }
        observeOnDuty()
    }

    private fun goOnDuty() {
        param?.run {
            showLoading("")
            mTaskViewModel.onDuty(this)
        }
    }

    private fun observeOnDuty() {
        mTaskViewModel.onDutyLiveData.observe(this, Observer<BaseResponse<OnDutyVO>> {
            hideLoading()
            // A null response, a failed request or a payload whose success flag is false all count
            // as failure; a null success flag on the payload still passes.
            if (it==null || !it.isSuccess || it.data?.success==false){
                it?.message?.run { showShortToast(this) }
                return@Observer
            }
            // The caller receives RESULT_OK before the screen finishes, and the bus event is
            // posted afterwards.
            setResult(Activity.RESULT_OK)
            finish()
            it.data?.message?.run { showShortToast(this) }
            RxBus.getDefault().post(Event("", 3))
        })
    }

    override fun getMap(): TextureMapView = findViewById(R.id.mapView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (param == null) {
            finish()
            showShortToast("toWorker不能为空")
            return
        }
        if (points.isNullOrEmpty()) {
            finish()
            showShortToast("无边界数据")
            return
        }
        drawFence(points)

        // The keys are cleared only after both checks pass, because each failing check returns
        // before reaching here.
        SharedInfo.getInstance().remove(KEY_PARAM)
        SharedInfo.getInstance().remove(KEY_POINTS)
    }

    private fun drawFence(points: List<LatLng>?) {

        // A polygon needs at least three vertices, so a list of one or two points draws nothing.
        if (points.isNullOrEmpty() || points.size < 3) return
         findViewById<TextureMapView>(R.id.mapView).map!!.addOverlay(PolygonOptions()
                .points(points)
                .fillColor(Color.parseColor("#333384FE"))
                .stroke(Stroke(2, Color.parseColor("#3384FE"))))
    }

    override fun getLayoutId()=R.layout.activity_show_localtion_and_to_work

    /**
     * Location updates need no handling here, because the button reads lastLatLng at click time.
     */
    override fun location(latitude: String, longitude: String, lastLatLng: LatLng?) {

    }

}
