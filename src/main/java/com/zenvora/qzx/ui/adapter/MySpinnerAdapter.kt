/*
 * Supplies a fixed list of strings to a Spinner. Each row is a freshly inflated
 * view_spinner_normal with the string written into tv_service_name.
 */
package com.zenvora.qzx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.view_spinner_normal.view.tv_service_name

class MySpinnerAdapter(val context: Context, val datas: List<String>) : BaseAdapter(), SpinnerAdapter {

    /**
     * BaseAdapter's default implementation delegates to getView, so drop-down rows look the same
     * as the selected row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent)
    }

    override fun getItem(position: Int): String {
        return datas[position]
    }

    /**
     * The id is just the position, so ids are not stable if the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.view_spinner_normal, null).apply {
            tv_service_name.text = datas[position]
        }
    }

    override fun getCount(): Int {
        return datas.size
    }
}
