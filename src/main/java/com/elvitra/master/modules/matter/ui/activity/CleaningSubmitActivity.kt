/*
 * Collects a cleaning work order's area, date range, assigned people and a text or voice
 * description, then submits it through MatterViewModel. initView builds both view models,
 * registers the observers and requests the area list; the area picker becomes clickable only once
 * that list arrives. submit validates with judge and gathers the chat entries. When recordings
 * exist they are uploaded first, and the upload observer turns the returned keys into voiceList
 * before calling save; otherwise save runs at once. A successful cleaning result closes the
 * screen, and the chosen people arrive through onActivityResult under request code 2023.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.PickerVO
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.elvitra.master.R
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.request.CleaningParam
import com.elvitra.master.modules.matter.model.response.PersonVO
import com.elvitra.master.util.WindowSoftModeAdjustResizeExecutor
import kotlinx.android.synthetic.main.activity_cleaning_submit.*

class CleaningSubmitActivity : BaseActivity() {
    private lateinit var mMainViewModel: MainViewModel
    private lateinit var mChargeViewModel: MatterViewModel
    // Holds the text chat entries joined by commas; submit empties it before rebuilding it each
    // time.
    private var textSb = StringBuffer()
    // Holds the keys returned by the file upload, not local paths, and is sent in CleaningParam by
    // save.
    private var voiceList = arrayListOf<String>()
    // Filled only by onActivityResult; judge refuses to submit while it is empty.
    private val userKeyList = arrayListOf<String>()
    // Stays empty until an option is picked in the area picker, and judge rejects an empty value.
    var areaKey = ""
    private var workKey = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_cleaning_submit
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowSoftModeAdjustResizeExecutor.assistActivity(this)
        //工单key
        workKey = intent.getStringExtra("key")
        simple_chat.setActivity(this)
        hb_bar.setTitleText("提交")
        hb_bar.setRightClick { submit() }
        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)

        mChargeViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        initListener()
        subscribeUI()
        // The area observer attaches the click listener to tv_working_area, so tapping the area
        // does nothing until a non-empty list is delivered.
        getWorkArea()
    }

    private fun initListener() {
        layout_start_date.setOnClickListener {
            DialogUtils.showSelectDate(this, tv_start_date)
        }
        layout_end_date.setOnClickListener {
            DialogUtils.showSelectDate(this, tv_end_date)
        }

        layout_select_person.setOnClickListener {
            val intent = Intent(this, CleaningSelectPersonActivity::class.java)
            // The request code 2023 must match the check in onActivityResult, or the selected
            // people are ignored.
            startActivityForResult(intent, 2023)
        }
    }

    /**
     * 1.校验必填项
     * 2.上传文件
     * 3.提交
     */
    private fun submit() {
        if (!judge()) return
        // Both buffers are reset so a repeated submit does not send text or upload keys left from
        // an earlier attempt.
        textSb.setLength(0)
        this.voiceList.clear()
        // This local list shadows the field and holds file paths to upload, while the field later
        // receives the uploaded keys.
        val voiceList = arrayListOf<String>()
        simple_chat.dataList.forEach {
            when (it.type) {
                "Text" -> {
                    // Text entries "a" then "b" produce "a,b"; sound entries add their path
                    // instead.
                    if (textSb.isEmpty()) {
                        textSb.append(it.text)
                    } else {
                        textSb.append(",").append(it.text)
                    }
                }
                "Sound" -> {
                    voiceList.add(it.path)
                }
            }
        }
        if (textSb.isEmpty() && voiceList.isEmpty()) {
            Toast.makeText(this, "请填写工单描述或发送语音", Toast.LENGTH_SHORT).show()
            return
        }
        // With recordings, save is not called here but from the upload observer once the keys come
        // back.
        if (voiceList.size > 0) {
            uploadFile(voiceList)
        } else save()
    }

    private fun judge(): Boolean {
        if (areaKey.isEmpty()) {
            Toast.makeText(this, "请选择工作区域", Toast.LENGTH_SHORT).show()
            return false
        }
        if (tv_start_date.text.toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return false
        }
        if (tv_end_date.text.toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return false
        }
        // Both dates are parsed with "yyyy-MM-dd"; equal dates pass because only start greater
        // than end is rejected.
        val startTime = DateUtils.getTimeMillis(tv_start_date.text.toString().trim(), "yyyy-MM-dd")
        val endTime = DateUtils.getTimeMillis(tv_end_date.text.toString().trim(), "yyyy-MM-dd")
        if (startTime > endTime) {
            Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show()
            return false
        }
        if (userKeyList.isEmpty()) {
            Toast.makeText(this, "请选择人员", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun getWorkArea() {
        mChargeViewModel.getCleaningAreaList()
    }

    private fun save() {
        showLoading("提交中...")
        // The times are parsed again from the text views, and voiceList is the field, which is
        // empty when no recording was uploaded.
        mChargeViewModel.postCleaning(
            CleaningParam(
                workKey, areaKey, DateUtils.getTimeMillis(
                    tv_start_date.text.toString().trim(),
                    "yyyy-MM-dd"
                ), DateUtils.getTimeMillis(tv_end_date.text.toString().trim(), "yyyy-MM-dd"),
                userKeyList, voiceList, textSb.toString()
            )
        )
    }

    private fun uploadFile(filePaths: MutableList<String>) {
        showLoading(null)
        mMainViewModel.fileUpload(filePaths)
    }

    private fun subscribeUI() {
        // If the result or its rows are null, loading is hidden but save never runs, so nothing is
        // submitted.
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            if (it != null) {
                it.rows?.let { rows ->
                    rows.forEach { it2 ->
                        voiceList.add(it2.key)
                    }
                    save()
                }
            }
        })

        mChargeViewModel.cleaningResult.observe(this, Observer {
            hideLoading()
            // On a failed or null result the loading is hidden and the screen stays open without a
            // message.
            if (it != null && it.isSuccess) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                finish()
            }
        })
        mChargeViewModel.cleaningAreaResult.observe(this, Observer {
            // A null or empty list returns early, leaving the area picker without a click
            // listener.
            if (it == null || it.isEmpty()) return@Observer
            val list = arrayListOf<PickerVO>()
            for (bean in it) {
                val pickerVO = PickerVO()
                pickerVO.key = bean.managerUnitKey
                pickerVO.name = bean.managerUnitName
                list.add(pickerVO)
            }
            // Each new list replaces the previous click listener, so the picker always shows the
            // latest areas.
            tv_working_area.setOnClickListener {
                DialogUtils.showStringsPop(this,
                    OnOptionsSelectListener { options1, option2, options3, v ->
                        areaKey = list[options1].key
                        tv_working_area.text = list[options1].name
                    }, list)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2023) {
            val personList = data!!.getParcelableArrayListExtra<PersonVO>("userKey")
            var s = StringBuffer()
            // A new selection replaces the previous one rather than adding to it.
            userKeyList.clear()
            personList.forEachIndexed { index, personVO ->
                userKeyList.add(personVO.key)
                // Names are joined with commas, so people A and B show as "A,B".
                if (index==0) {
                    s.append(personVO.name)
                }else {
                    s.append(",").append(personVO.name)
                }
            }
            tv_select_person.text = s.toString()
        }
    }

}
