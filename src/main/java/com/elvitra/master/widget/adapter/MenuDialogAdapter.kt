/*
 * Shows groups of MenuDialogSonBean options, each group row holding a three-column grid backed by
 * its own MenuDialogSonAdapter. adapterMap1 maps a group's adapter position to the index of its
 * chosen option, or -1 when none is chosen. A tap in a grid checks that entry to select, deselect
 * or move the group's choice. It then writes the chosen value, or "" on deselect, into workTag,
 * state or handle according to group position 0, 1 or 2, and passes all three to mListener.
 * setItemDataReset clears the recorded choices and the three fields.
 */
package com.elvitra.master.widget.adapter

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.MenuDialogBean
import com.elvitra.master.data.bean.task.MenuDialogSonBean

import java.util.HashMap

class MenuDialogAdapter(val list: List<MenuDialogBean>) :
    BaseQuickAdapter<MenuDialogBean, BaseViewHolder>(R.layout.item_menu_layout, list) {
    var mListener: OnItemChildClickListener? = null
    var  view:View ?=null
    val adapterMap1: HashMap<Int, Int> = HashMap() //用来记录每组选中的item

    //工作标签
    var workTag: String = ""
    //节点状态
    var state: String = ""
    //处理结果
    var handle: String = ""
    override fun convert(helper: BaseViewHolder, item: MenuDialogBean) {
        helper.setText(R.id.tv,item.title)
        val view = helper.getView<RecyclerView>(R.id.bsrl)
        // A new layout manager and child adapter are built on each bind, so the grid is drawn from
        // item.list as it is now; a null list throws here.
        view.layoutManager = GridLayoutManager(helper.convertView.context,3)
        val adapter = MenuDialogSonAdapter(item.list!!)

        view.adapter = adapter

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            // i is the tapped option's index within this group's own list.
            public override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                val bean = adapter.data.get(i) as MenuDialogSonBean
                //当前位置记录为-1,表示这个类别没有选中的
                if(adapterMap1[helper.adapterPosition] == -1){
                    bean.select = true
                    adapterMap1[helper.adapterPosition] = i
                }else{
                    // The same key as the stored choice means the selected option was tapped
                    // again. For example, with 2 stored, tapping 2 unselects it and stores -1,
                    // while tapping 0 selects option 0, unselects option 2 and stores 0.
                    if(bean.key == list.get(helper .adapterPosition).list!!.get(adapterMap1[helper.adapterPosition]!!).key){
                        bean.select = false
                        adapterMap1[helper.adapterPosition] = -1
                    }else{
                        bean.select = true
                        list.get(helper .adapterPosition).list!!.get(adapterMap1[helper.adapterPosition]!!).select = false
                        adapterMap1[helper.adapterPosition] = i
                    }
                }

                // This reads the flag that was just set, so selectStr holds the value after a
                // select and is empty after a deselect.
                val selectStr = if (list[helper.adapterPosition].list!![i].select!!)
                    bean.value
                else
                    ""
                // Group order decides the field: position 0 sets workTag, 1 sets state and 2 sets
                // handle; any other position changes none of them.
                when (helper.adapterPosition) {
                    0 -> {
                        workTag = selectStr
                    }
                    1 -> {
                        state = selectStr
                    }
                    2 -> {
                        handle = selectStr
                    }
                }
                if (mListener != null)
                mListener!!.OnItemChildClickListener(workTag,state,handle )
                // Only the child grid is redrawn, so the changed select flags show.
                adapter.notifyDataSetChanged()
            }
        })
        // A group is seeded with -1 only while the map holds fewer than three entries; once three
        // are recorded, rebinding leaves their choices in place.
        if (adapterMap1.size < 3){
            adapterMap1.put(helper.adapterPosition,-1)
        }
    }
    fun setItemDataReset(){
        adapterMap1.entries.forEachIndexed { index, entry ->
            if(entry.value != -1) {
                list.get(index).list!!.get(entry.value).select = false
                adapterMap1.put(index , -1)
            }
        }
        // Redrawing the group rows rebuilds each child grid from the cleared flags.
        notifyDataSetChanged()
        // The fields are cleared and reported only when a listener is set.
        if (mListener != null){
            workTag = ""
            state = ""
            handle = ""
            mListener!!.OnItemChildClickListener(workTag, state,handle )
        }
    }

    interface OnItemChildClickListener {
        fun OnItemChildClickListener(workTag: String, state: String, handle: String)
    }


    fun setOnItemClickListener(mListener: OnItemChildClickListener) {
        this.mListener = mListener
    }
}
