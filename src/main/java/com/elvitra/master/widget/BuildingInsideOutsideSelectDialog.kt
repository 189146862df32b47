/*
 * Shows a three-column picker pinned to the top of the screen. Column 1 holds two fixed entries,
 * and columns 2 and 3 are filled by the caller through setSonAdapterData2 and setSonAdapterData3.
 * A click in any column reaches buildingInsideOutsideClick with that column's index, which
 * forwards it to the matching listener callback and redraws that column. The setters show or hide
 * the later columns and shade the earlier ones darker, so the rightmost visible column is white.
 */
package com.elvitra.master.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvitra.master.R
import com.elvitra.master.data.bean.main.BuildingVO
import com.elvitra.master.widget.adapter.BuildingInsideOutsideAdapter

class BuildingInsideOutsideSelectDialog(context: Context, var dialogMarginTop: Int) :
    Dialog(context, R.style.MyDialog), BuildingInsideOutsideAdapter.BuildingInsideOutsideClickListener {

    /**
     * Null until onCreate runs, so the setSonAdapterData methods may be called only after the
     * dialog has been shown.
     */
    var mAdapter1: BuildingInsideOutsideAdapter? = null
    var mAdapter2: BuildingInsideOutsideAdapter? = null
    var mAdapter3: BuildingInsideOutsideAdapter? = null

    var listener: BuildingInsideOutsideSelectClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.building_inside_outside_select)

        val window = window!!
        val params = window.attributes
        // With TOP gravity, y counts down from the top edge, so a dialogMarginTop of 200 places
        // the dialog 200 pixels below it.
        params.gravity = Gravity.TOP
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        //设置y轴的偏移
        params.y = dialogMarginTop
        window.attributes = params

        findViewById<RecyclerView>(R.id.recyclerView1).setLayoutManager(LinearLayoutManager(context))
        // The number passed to each adapter is the column index that comes back as type in
        // buildingInsideOutsideClick.
        mAdapter1 = BuildingInsideOutsideAdapter(0)
        findViewById<RecyclerView>(R.id.recyclerView1).setAdapter(mAdapter1)
        // The first column's two entries are built here, the first with true as its third argument
        // and the second with false.
        val lastList = ArrayList<BuildingVO>()
        lastList.add(BuildingVO("楼外","",true))
        lastList.add(BuildingVO("楼内","",false))
        mAdapter1!!.setNewData(lastList)

        findViewById<RecyclerView>(R.id.recyclerView2).setLayoutManager(LinearLayoutManager(context))
        mAdapter2 = BuildingInsideOutsideAdapter(1)
        findViewById<RecyclerView>(R.id.recyclerView2).setAdapter(mAdapter2)

        findViewById<RecyclerView>(R.id.recyclerView3).setLayoutManager(LinearLayoutManager(context))
        mAdapter3 = BuildingInsideOutsideAdapter(2)
        findViewById<RecyclerView>(R.id.recyclerView3).setAdapter(mAdapter3)

        // All three columns report to this dialog, which then forwards each click to the outer
        // listener.
        mAdapter1!!.setOnJoinTeamTaskItemClickListener(this)
        mAdapter2!!.setOnJoinTeamTaskItemClickListener(this)
        mAdapter3!!.setOnJoinTeamTaskItemClickListener(this)
    }

    /**
     * Everything, including redrawing the column, runs only when a listener is set; with none, a
     * click changes nothing here.
     */
    override fun buildingInsideOutsideClick(bean: BuildingVO, type: Int) {
        when (type) {
            0 -> {
                listener?.run {
                    floorClickBack(bean)
                    mAdapter1!!.notifyDataSetChanged()
                    // Choosing the outside entry empties columns 2 and 3, though it does not hide
                    // them.
                    if (bean.buildingName=="楼外"){
                        val s = mAdapter2!!.data
                        mAdapter2!!.setNewData(ArrayList())
                        mAdapter3!!.setNewData(ArrayList())
                    }
                }
            }
            1 -> {
                listener?.run {
                    TungClickBack(bean)
                    mAdapter2!!.notifyDataSetChanged()
                }
            }
            2 -> {
                listener?.run {
                    unitClickBack(bean)
                    mAdapter3!!.notifyDataSetChanged()
                }
            }
        }
    }

    fun setOnJoinTeamTaskItemClickListener(listener: BuildingInsideOutsideSelectClickListener?) {
        this.listener = listener
    }

    /**
     * An empty list hides both later columns and leaves column 1 white. Otherwise column 3 is
     * hidden, so a new column 2 list always drops the old column 3, and column 1 turns grey.
     */
    fun setSonAdapterData2(list: ArrayList<BuildingVO>){
        if (list.isEmpty()){
            findViewById<RecyclerView>(R.id.recyclerView2).visibility=View.GONE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility=View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#ffffff"))
        }else{
            findViewById<RecyclerView>(R.id.recyclerView2).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility=View.GONE
            mAdapter2!!.setNewData(list)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * An empty list returns to the two-column shading. A non-empty one shows column 3 and shades
     * the columns from darkest to white, left to right.
     */
    fun setSonAdapterData3(list: ArrayList<BuildingVO>){
        if (list.isEmpty()){
            findViewById<RecyclerView>(R.id.recyclerView3).visibility=View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        }else{
            findViewById<RecyclerView>(R.id.recyclerView3).visibility=View.VISIBLE
            mAdapter3!!.setNewData(list)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#f3f3f3"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView3).setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * One callback per column, called in buildingInsideOutsideClick for types 0, 1 and 2.
     */
    interface BuildingInsideOutsideSelectClickListener {
        fun floorClickBack(bean: BuildingVO)
        fun TungClickBack(bean: BuildingVO)
        fun unitClickBack(bean: BuildingVO)
    }
}
