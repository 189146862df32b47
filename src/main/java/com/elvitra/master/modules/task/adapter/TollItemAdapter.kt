/*
 * Shows fee rows as a name field and a price field, and writes every edit straight back into the
 * bound TollViewVo so the data list reflects what the user typed. Prices are checked with
 * isOnlyPointNumber before they are stored.
 */
package com.elvitra.master.modules.task.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.TollViewVo

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_toll.view.*

class TollItemAdapter(data: List<TollViewVo>): BaseQuickAdapter<TollViewVo, BaseViewHolder>(R.layout.item_toll, data) {
    // Recycling is disabled so each row keeps its own views; new watchers are added on every bind,
    // and a reused EditText would otherwise carry watchers that write into earlier items.
    override fun convert(helper: BaseViewHolder, item: TollViewVo) {
        //设置复用策略不保存视图
        helper.isRecyclable = false
        val view = helper.itemView
        // The initial values are set before the watchers are added, so filling the fields does not
        // write back into the item.
        view.et_name.setText(item.materialName)
        view.et_toll.setText(item.materialPrice)
        view.et_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    //数据改变时去更新
                    item.materialName = s.toString()
                } else {
                    item.materialName = ""
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        view.et_toll.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A rejected value only shows a toast: the field keeps the typed text, and the
                // item keeps its last valid price.
                if (!s.isNullOrEmpty()) {
                    //暂时不考虑负数的情况下进行处理
                    if (isOnlyPointNumber(s.toString())) {
                        item.materialPrice = s.toString()
                    } else {
                        Toast.makeText(view.context, "请输入正确的金额！", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    item.materialPrice = ""
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

    }

    // The pattern accepts one or more digits, an optional dot, then up to two digits: "12", "12."
    // and "12.50" match, while ".5", "1.234" and "-3" do not.
    fun isOnlyPointNumber(number: String): Boolean {
        val regex = "^\\d+\\.?\\d{0,2}$";
        val p = Pattern.compile(regex);
        val m = p.matcher(number);
        return m.matches();
    }
}
