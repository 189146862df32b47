/*
 * Dialog showing a vertical list of check items. The adapter starts empty and setCheckData
 * replaces its contents, while the close icon and the report text both just dismiss the dialog.
 */
package com.elvitra.master.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.PatrolCheckItemVO
import com.elvitra.master.modules.task.adapter.CheckItemAdapter

class ConsularCheckDialog(private var mContext: Context, cancelable: Boolean) : AbsDialog(mContext, cancelable), View.OnClickListener {
    /**
     * Assigned in initView, which runs during construction, so setCheckData works on any
     * constructed dialog.
     */
    private lateinit var checkAdapter: CheckItemAdapter

    constructor(context: Context) : this(context, true) {
        initView()
    }

    init {
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_consular_check)
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_report_things).setOnClickListener(this)

        checkAdapter = CheckItemAdapter(R.layout.item_consular_check, mutableListOf<PatrolCheckItemVO>())
        findViewById<BaseRecyclerView>(R.id.rv_check_item).layoutManager = LinearLayoutManager(mContext)
        findViewById<BaseRecyclerView>(R.id.rv_check_item).adapter = checkAdapter

    }

    override fun onClick(v: View) {
        // Clicks are told apart by comparing the clicked view with the view looked up by id, not
        // by comparing ids.
        if (v == findViewById<ImageView>(R.id.iv_dialog_close)) {
            dismiss()
        } else if (v == findViewById<TextView>(R.id.tv_report_things)) {
            // The report action also only dismisses; the dialog offers no callback for it.
            dismiss()
        }
    }

   fun setCheckData(mustCheckItems: List<PatrolCheckItemVO>) {
       // Replaces the whole list; passing an empty list clears it.
       checkAdapter.setNewData(mustCheckItems)
   }
}
