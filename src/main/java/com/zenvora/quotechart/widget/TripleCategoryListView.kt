/*
 * Builds the whole list again on every setDatas call. It clears the children, then adds a title
 * and a grid RecyclerView with its own adapter for each map entry. Groups appear in HashMap
 * iteration order, not insertion order. Clicks go through the listener field, so
 * addOnItemClickListener can be called before or after setDatas.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.quotechart.adapter.TripleCategoryListAdapter
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.TripleLockState

/**
 * The contracts of the strong/weak lock, one titled group per category name, each a grid of
 * TripleCategoryListAdapter items. A click on an item goes to the listener.
 */
class TripleCategoryListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The default no-op drops clicks that arrive before a listener is set.
     */
    private var onItemClickListener: (TripleLockState) -> Unit = {}

    init {
        orientation = VERTICAL
    }

    fun setDatas(datas: HashMap<String, ArrayList<TripleLockState>>?, isLandscape: Boolean) {
        // A second call replaces the groups instead of appending to them; a null map leaves the
        // view empty.
        removeAllViews()
        datas?.forEach { (name, states) ->
            addView(TextView(context).apply {
                text = name
                setTextColor(ThemeConfig.themeConfig.common.gridtext_color)
                // setPadding takes pixels, not dp.
                setPadding(16, 12, 16, 4)
            })
            val adapter = TripleCategoryListAdapter(context)
            adapter.isLandscape(isLandscape)
            adapter.setNewData(states)
            // The lambda reads the field at click time, so a listener set later still reaches
            // these adapters.
            adapter.setOnItemClickListener { onItemClickListener(it) }
            addView(RecyclerView(context).apply {
                // Items are laid out in 4 columns in landscape and 3 in portrait.
                layoutManager = GridLayoutManager(context, if (isLandscape) 4 else 3)
                this.adapter = adapter
            })
        }
    }

    fun addOnItemClickListener(listener: (TripleLockState) -> Unit) {
        onItemClickListener = listener
    }
}
