/*
 * Shows a list of EnvironmentBean entries as rows that display each environment's name. A tapped
 * row is reported to onItemClickListener with its index and its bean.
 */
package com.quavivio.changehost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.changehost.R

internal class SwitchEnvironmentAdapter : RecyclerView.Adapter<SwitchEnvironmentAdapter.MyViewHolder>() {
    /**
     * Null counts as an empty list, so getItemCount returns 0 and no rows are bound.
     */
    var data: MutableList<EnvironmentBean>? = null
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_environment, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The handler keeps the position from this bind and expects data to be set when the row is
        // tapped; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClickItem(position, data!![position]!!)
        }
        holder.tv_text.text = data?.get(position)?.environmentName
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    internal class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_text: TextView = itemView.findViewById(R.id.tv_text)

    }

    interface OnItemClickListener {
        fun onClickItem(position: Int, data: EnvironmentBean)
    }
}
