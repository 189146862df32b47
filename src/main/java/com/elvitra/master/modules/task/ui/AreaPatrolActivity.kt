/*
 * Patrol screen for one cleaning point. It reads the point from the intent, has the user scan a
 * person QR code and a trash-bin QR code, and submits both keys with the point's primary key
 * through TaskViewModel. Scans return through onActivityResult, which stores each code's key in
 * personQrCodeKey or trashQrCodeKey. The header's submit click refuses to post until both keys are
 * non-empty. The patrolRecordResult observer then hides the loading dialog and either finishes
 * with RESULT_OK or shows the returned message.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.QrManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.CleanPatrolPointDTO
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.PatrolRecordParam

import kotlinx.android.synthetic.main.activity_area_patrol.*

/**
 * 箱体巡检
 * */
class AreaPatrolActivity : BaseActivity() {
    private lateinit var mTaskViewModel: TaskViewModel
    // Empty means not yet scanned, and the submit click checks for exactly that.
    private var personQrCodeKey = ""
    private var trashQrCodeKey = ""

    override fun initView(savedInstanceState: Bundle?) {
        val key = intent.getStringExtra("key")
        // The point arrives as a JSON string under "data", and its name and primaryKey must be
        // non-null or the !! throws.
        val item: CleanPatrolPointDTO = JsonUtils.parseObject(intent.getStringExtra("data"), CleanPatrolPointDTO::class.java)
        myHeader.setTitleText(item.name!!)
        myHeader.setRightText("提交")
        // The handler reads mTaskViewModel only when clicked, so assigning the field after
        // registering the handler still works.
        myHeader.setRightClick {
            if (personQrCodeKey.isEmpty()) {
                Toast.makeText(this, "请扫描人员二维码", Toast.LENGTH_SHORT).show()
            } else if (trashQrCodeKey.isEmpty()) {
                Toast.makeText(this, "请扫描垃圾桶二维码", Toast.LENGTH_SHORT).show()
            } else {
                showLoading("提交中...")
                mTaskViewModel.postPatrolRecordData(PatrolRecordParam(key, item.primaryKey!!, personQrCodeKey, trashQrCodeKey))
            }

        }
        // This must run before subscribeUI, which observes patrolRecordResult on this instance.
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        subscribeUI()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_area_patrol
    }

    private fun subscribeUI() {
        ll_personnel.setOnClickListener {
            // The request code tells onActivityResult which of the two keys this scan fills.
            QrManager.getInstance().init().startScan(this, QrManager.QR_CODE_PERSON_RESULT_CODE)
        }
        ll_trash.setOnClickListener {
            QrManager.getInstance().init().startScan(this, QrManager.QR_CODE_TRASH_CODE)
        }
        mTaskViewModel.patrolRecordResult.observe(this, Observer {
            hideLoading()
            // A null result counts as failure here.
            if (it?.isSuccess == true) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val msg = it.message
                if (!msg.isNullOrEmpty())
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan leaves any key already stored unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                QrManager.QR_CODE_PERSON_RESULT_CODE -> {
                    try {
                        // The scan text is parsed as a URI, so "…?businessPrimaryKey=abc" yields
                        // "abc". Any exception, such as null data, falls to the same toast as a
                        // missing key.
                        val str = data!!.getStringExtra("scan_result")
                        val key = Uri.parse(str).getQueryParameter("businessPrimaryKey")
                        if (key.isNullOrEmpty())
                            Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                        else {
                            personQrCodeKey = key
                            tv_personnel.text = "已扫描"
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                    }
                }
                QrManager.QR_CODE_TRASH_CODE -> {
                    try {
                        val str = data!!.getStringExtra("scan_result")
                        // Bin codes carry their key in the erCodeKey query parameter instead.
                        val key = Uri.parse(str).getQueryParameter("erCodeKey")
                        if (key.isNullOrEmpty())
                            Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                        else {
                            trashQrCodeKey = key
                            tv_trash.text = "已扫描"
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }
}
