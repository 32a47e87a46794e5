/*
 * Kotlin extension helpers for MPAndroidChart combined data and Android views. One finds the first
 * dataset with highlighting enabled; the others set visibility or show a toast. The visibility
 * setters return the view so calls can be chained, and JvmName wrappers expose some of them to
 * Java.
 */
package com.zenvora.quotechart.utils

import android.view.View
import android.widget.Toast

import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet

/**
 * 获取第一个索引值的  Pair<i,j>, i = 所有索引, j = 当前索引
 * 当有一个true 则直接返回 ,
 *
 * ex:[false,false,true]
 *
 */

fun CombinedData.getFirstHighlightEnabledDataSetIndex(): Pair<Int, Int> {

    // Both stay -1 when no dataset in any sub-data has highlighting enabled, so all false gives
    // (-1,-1).
    var listIndex = -1;
    var dataIndex = -1;

    for ((index, data) in allData.withIndex()) {

        var isBreak = false;

        for (i in 0 until data.dataSetCount) {
            // The cast throws if a dataset does not implement this interface.
            val highlightEnabled = (data.getDataSetByIndex(i) as IBarLineScatterCandleBubbleDataSet).isHighlightEnabled
            if (highlightEnabled) {
                dataIndex = i;
                isBreak = true;
                break
            }
        }

        // This also stops the outer loop, so the first match wins: with [[false],[false,true]] the
        // result is (1,1).
        if (isBreak) {
            listIndex = index;
            break
        }
    }
    return (Pair(listIndex, dataIndex))
}

@JvmName("showOf")
fun show(view: View) = view.show()

fun View.show(): View {
    visibility = View.VISIBLE
    return this
}

@JvmName("goneOf")
fun gone(view: View) = view.gone()

fun View.gone(): View {
    visibility = View.GONE
    return this
}

fun View.invisible(): View {
    visibility = View.INVISIBLE
    return this
}

/**
 * 显示长Toast
 * @param msg String 要显示的消息
 */
fun View.showLongToast(msg: String) {
    Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show()
}

/**
 * 如果条件为真则显示否则为else
 */
fun View.showElseGone(block: () -> Boolean) {
    if (block())
        show()
    else
        gone()
}

/**
 * Unlike showElseGone, a view hidden here keeps its layout space.
 */
fun View.showElseInvisible(block: () -> Boolean) {
    if (block())
        show()
    else
        invisible()
}
