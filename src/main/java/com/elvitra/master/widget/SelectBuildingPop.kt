/*
 * Shows a bottom popup that lists buildings as tags in a flow layout that can be toggled, and
 * reports the chosen ones. setBuildingData must run before the tags or the confirm button can
 * work, because it stores the list and builds the adapter. A tap on a tag flips that BuildingVO's
 * isSelected flag in the stored list and rebuilds the adapter so the tags redraw. Confirm then
 * collects the name and key of every selected building and passes them to the registered listener.
 */
package com.elvitra.master.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import com.syvara.core.app.popup.BottomPopupWindow
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.data.bean.main.BuildingVO
import kotlinx.android.synthetic.main.item_select_building.view.*
import kotlinx.android.synthetic.main.pop_select_building.view.*

class SelectBuildingPop(val mActivity: Activity) : BottomPopupWindow(mActivity) ,PopupWindow.OnDismissListener{
    private var mListener: OnZoneConfirmListener? = null
    private var mZoneKey: String? = null
    private lateinit var mBuildAdapter: SelectBuildingPop.BuildingAdapter
    private var mList:List<BuildingVO>? = null
    init {
        // The popup takes 40% of the screen height, for example 800 px on a 2000 px screen.
        this.height = (DeviceUtils.getScreenHeight(mActivity) * 0.4).toInt()
        initView(mActivity)
    }


    private fun initView(context: Activity) {
        context.layoutInflater.inflate(R.layout.pop_select_building, null).apply {
                contentView = this
                tv_cancel.setOnClickListener {
                    dismiss()
                }
               fl_building.setOnItemClickListener(object :FlowLayout.OnItemClickListener{
                   override fun onItemClick(parent: ViewGroup?, v: View?, position: Int) {
                       mList?.let {
                           // The flag is changed on the list object itself, which is the same list
                           // passed to setBuildingData, so the caller's BuildingVO items see the
                           // change too.
                           it[position].isSelected = !it[position].isSelected
                           // Rebuilding the adapter redraws every tag from its current flag and
                           // resets the confirm button.
                           setBuildingData(mList!!)
                           mList!!.forEach{vo ->
                               if(vo.isSelected){
                                   tv_confirm.isEnabled = true
                                   // Because forEach is inline, this return leaves onItemClick
                                   // itself at the first selected building.
                                   return
                               }else{
                                   if(!vo.isSelected){
                                       tv_confirm.isEnabled = false
                                   }
                               }
                           }
                       }
                   }

               })
                tv_confirm.setOnClickListener {
                    var list = mutableListOf<String>()
                    val buffer = StringBuffer()
                    // Names and keys are gathered in list order, so position n of the key list
                    // matches the n-th name in the joined string.
                    mList!!.forEach {
                        if(it.isSelected){
                            list.add(it.primaryKey)
                            buffer.append("${it.buildingName},")
                        }
                    }
                    mListener?.let {
                        // lastIndex is the position of the trailing comma, so the substring drops
                        // it: "A,B," becomes "A,B".
                        it.onZoneConfirm(buffer.substring(0,buffer.lastIndex),list)
                    }
                }
            }
    }

    // This replaces the list and the adapter together. Confirm is turned off first and turned on
    // again if any building is selected.
    fun setBuildingData(list:List<BuildingVO>){
        mList = list
        // A new adapter is made on each call, and mList holds the caller's own list reference
        // rather than a copy.
        mBuildAdapter = BuildingAdapter(mActivity,list)
        contentView.fl_building.setAdapter(mBuildAdapter)
        contentView.tv_confirm.isEnabled = false
        list.forEach {
            if(it.isSelected){
                contentView.tv_confirm.isEnabled = true
                return
            }
        }

    }

    fun setOnZoneConfirmListener(listener: OnZoneConfirmListener) {
        mListener = listener
    }

    interface OnZoneConfirmListener {
        /**
         * 确定监听
         *
         * @param name    组合字符串
         * @param keyList 返回的keys
         */
        fun onZoneConfirm(name: String, keyList: List<String>)
    }

    inner class BuildingAdapter(val mContext: Context,val mData:List<BuildingVO>):BaseAdapter(){
        /**
         * A fresh row is inflated on every call and convertView is not reused; the name view's
         * selected state mirrors the item's isSelected flag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val  view = inflater.inflate(R.layout.item_select_building,null)
            val vo = mData[position]
            view?.let {
                it.tv_building_name.text = vo.buildingName
                it.tv_building_name.setSelected(vo.isSelected)
            }
            return view
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return if(mData.isEmpty())0 else  mData.size
        }

    }
}
