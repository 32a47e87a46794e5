/*
 * A panel that shows the tags from DataManager in a three-column TagsAdapter grid and reports a
 * choice through one callback. Tapping a tag records it and moves the highlight. Confirm passes
 * the recorded tag, while cancel or a tap on the space view passes an empty string.
 */
package com.zenvora.qzx.news

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager

class TagsCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val mAdapter by lazy { TagsAdapter() }

    /**
     * Stays empty until a tag is tapped, so confirming first passes an empty string.
     */
    private var selectedTag = ""

    private var listener: ((tag: String) -> Unit) = {}

    init {
        inflate(context, R.layout.view_tags_category, this)

        initView()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            listener.invoke("")
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener.invoke(selectedTag)
        }
        findViewById<View>(R.id.view_space).setOnClickListener {
            listener.invoke("")
        }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rcv_view_tags).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }
        val sevenTags = DataManager.getSevenTags()
        mAdapter.setNewData(sevenTags)
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            selectedTag = adapter.getItem(position) as String
            mAdapter.setCheckPositon(position)
        }
    }

    fun setOnClickListener(listener: (tag: String) -> Unit) {
        this.listener = listener
    }
}
