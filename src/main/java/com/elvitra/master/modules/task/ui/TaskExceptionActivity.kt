/*
 * Shows the details of one task, looked up by the "key" intent extra, with its dates, manager,
 * work-order count, execution flags, points and a travelled track drawn on a Baidu map, and lets
 * the user reject it or approve it with an awarded points value. initView reads the intent extras,
 * builds the view model, chooses read-only or editable mode, attaches the observers and only then
 * sends the detail request. The detail observer fills the views and wires both buttons, which send
 * postTaskApproval. The approval observer broadcasts an RxBus event, sets RESULT_OK and closes the
 * screen on success.
 */
package com.elvitra.master.modules.task.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DateUtils
import com.elvitra.master.R
import com.elvitra.master.base.BaseBaiDuMapActivity
import com.elvitra.master.modules.matter.ui.activity.MatterRecordActivity
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import kotlinx.android.synthetic.main.activity_task_exception.*
import org.jetbrains.anko.startActivity

class TaskExceptionActivity : BaseBaiDuMapActivity() {

    lateinit var mTaskViewModel:TaskViewModel

    private var from=""

    private var key=""

    /**
     * Read from the intent on first use, falling back to empty, and sent with every approval
     * request.
     */
    private val formKey: String by lazy { intent.getStringExtra("formKey") ?: "" }

    //路径信息
    val track = ArrayList<LatLng>()

    /**
     * Holds lookPropertyTaskIds from the latest detail result and is handed to
     * MatterRecordActivity as "listString".
     */
    var idList:ArrayList<String>?=null

    override fun initView(savedInstanceState: Bundle?) {
        // "from" decides the screen mode, and "key" identifies the task for both the detail
        // request and the approval.
        from=intent.getStringExtra("from")
        key=intent.getStringExtra("key")

        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)

        // For these two sources the bottom button bar is hidden and the points field is disabled,
        // so nothing can be submitted. Any other value, including empty, keeps the buttons.
        if (from=="AlreadyTask" || from=="haveSend"){
            ll_bottom.visibility=View.GONE
            et_points_user_value.isEnabled=false
            et_points_user_value.hint=""
        }else{
            ll_bottom.visibility=View.VISIBLE
        }

        subscribeUI()

        // Observers are attached before this request, so the detail observer is in place when the
        // result arrives.
        getTaskErrorDate()
    }


    @SuppressLint("SetTextI18n")
    private fun subscribeUI() {

        mTaskViewModel.getVolunteerTaskErrorDetailResult().observe(this, Observer { it ->
            hideLoading()
            // A null detail closes the screen, and the loading dialog started in getTaskErrorDate
            // is hidden in both cases.
            if (it == null) {
                finish()
            } else {
                tv_task_name.text=it.title
                tv_task_date.text=DateUtils.longTime2Time(it.startTime!!)+"-"+DateUtils.longTime2Time(it.endTime!!)
                tv_task_person.text=it.communityManagerName

                idList=it.lookPropertyTaskIds
                //工单数
                tv_exception_num.text=it.workOrderNum.toString()+"条"

                // The record row only gets a click handler when there is at least one work order.
                // Otherwise it stays inert and the arrow is hidden.
                if (it.workOrderNum>0){
                    img_next.visibility=View.VISIBLE
                    ll_matter_record.setOnClickListener {
                        startActivity<MatterRecordActivity>("listString" to idList)
                    }
                }else{
                    img_next.visibility=View.GONE
                }

                if (it.executeStartTime!=null){
                    tv_start_time.text=DateUtils.longTime2Time(it.executeStartTime!!)
                }

                if (it.executeEndTime!=null){
                    tv_end_time.text=DateUtils.longTime2Time(it.executeEndTime!!)
                }


                // Each execution flag label appears only when its text is non-null and non-empty.
                if (it.executeStartFlag!=null){
                    if (it.executeStartFlag!!.length>0){
                        tv_execute_start.text=it.executeStartFlag
                        tv_execute_start.visibility=View.VISIBLE
                    }else{
                        tv_execute_start.visibility=View.GONE
                    }

                }else{
                    tv_execute_start.visibility=View.GONE
                }

                if (it.executeEndFlag!=null){
                    if (it.executeEndFlag!!.length>0){
                        tv_execute_end.text=it.executeEndFlag
                        tv_execute_end.visibility=View.VISIBLE
                    }else{
                        tv_execute_end.visibility=View.GONE
                    }
                }else{
                    tv_execute_end.visibility=View.GONE
                }


                tv_points_value.text=it.pointsValue

                // Only AlreadyTask mode pre-fills the awarded points, showing "0" when the value
                // is null or empty.
                if (from=="AlreadyTask"){
                    et_points_user_value.setText(if (it.pointsUserValue.isNullOrEmpty()) "0" else it.pointsUserValue)
                }


                // Each trail entry is either a semicolon-joined list of "lat,lng" pairs or a
                // single pair. For example, "30.1,120.2;30.3,120.4" adds two points. Pieces
                // without a comma are skipped. Only the single-pair branch catches parse errors,
                // skipping that entry.
                it.trailList?.let {

                    if (it.isNotEmpty()){

                        // The track is cleared only for a non-empty trail list, so a null or empty
                        // list keeps any earlier points.
                        track.clear()

                        it.forEach {

                            if (it.contains(";")){
                                val latLngList = it.split(";")

                                latLngList.forEach {
                                    if (it.contains(",")){
                                        val latLng=it.split(",")
                                        track.add(LatLng(latLng[0].toDouble(),latLng[1].toDouble()))
                                    }
                                }

                            }else{
                                try {
                                    // 单个点 "纬度,经度"
                                    if (it.contains(",")){
                                        val latLng=it.split(",")

                                        track.add(LatLng(latLng[0].toDouble(),latLng[1].toDouble()))
                                    }
                                } catch (e: Exception) {

                                }
                            }
                        }

                        // The camera is centred on the first parsed point.
                        if (track.isNotEmpty()){
                            var latlng=track.get(0)

                            latlng?.let { moveToLocation(it.latitude,it.longitude) }
                        }

                    }
                }


                //绘制
                if (track.size>1){
                    // A polyline needs at least two points, so a lone point only moves the camera.
                    addPloyLine(track)
                }

                btn_left.setOnClickListener {
                    showLoading("提交中...")
                    // The reject path sends false with an empty reason and no points.
                    mTaskViewModel.postTaskApproval(AreaChangeParam(key,formKey,false, reason = ""))
                }


                // The approve path validates the input first. An empty field or a non-integer
                // stops with a toast.
                btn_right.setOnClickListener { _ ->


                    if (et_points_user_value.text.toString().isNullOrEmpty()){
                        showShortToast("请输入实际发放积分")
                        return@setOnClickListener
                    }
                    if (et_points_user_value.text.toString().toIntOrNull()==null){

                        showShortToast("请输入正确的数字")
                        return@setOnClickListener
                    }

                    // Rewrites the input in canonical form, so "007" becomes "7", and moves the
                    // cursor to the end.
                    et_points_user_value.setText(et_points_user_value.text.toString().toInt().toString())
                    et_points_user_value.setSelection(et_points_user_value.length())

                    // With pointsValue "50", an input of 60 is refused. If pointsValue isn't an
                    // integer, no upper limit is checked.
                    var v1=it.pointsValue?.toIntOrNull()

                    if (v1!=null){
                        if (et_points_user_value.text.toString().toInt()>v1){
                            showShortToast("实际发放积分不能大于任务积分")
                            return@setOnClickListener
                        }
                    }

                    showLoading("提交中...")
                    // The approve path sends true, an empty reason and the validated integer.
                    mTaskViewModel.postTaskApproval(AreaChangeParam(
                            key,formKey,true,"",et_points_user_value.text.toString().toIntOrNull()
                    ))
                }

            }
        })

        mTaskViewModel.taskApprovalResult.observe(this,object :Observer<BaseResponse<Any>>{
            override fun onChanged(it: BaseResponse<Any>?) {
                hideLoading()

                // A null response only hides the loading dialog.
                if (it==null){
                    return
                }

                if (it.isSuccess){
                    // Posts an Event with an empty string and code 3 before returning RESULT_OK to
                    // the caller.
                    RxBus.getDefault().post(Event("", 3))
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                // finish() doesn't return, so any non-empty message is toasted after both success
                // and failure.
                if (it.message.isNullOrEmpty()){
                    return
                }
                val toast = Toast.makeText(this@TaskExceptionActivity, it?.message, Toast.LENGTH_SHORT)
                toast.show()
            }
        })



    }

    private fun getTaskErrorDate() {
        // This loading dialog is dismissed by the detail observer.
        showLoading("加载中...")

        mTaskViewModel.getVolunteerTaskErrorDetail(key)
    }


    /**
     * Answers false to the base map activity's isMyLocation hook.
     */
    override fun isMyLocation(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_exception
    }

    /**
     * Supplies the layout's map view to BaseBaiDuMapActivity, which moveToLocation and addPloyLine
     * draw on.
     */
    override fun getMap(): TextureMapView {
        return mapView
    }
}
