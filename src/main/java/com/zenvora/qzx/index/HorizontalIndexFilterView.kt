/*
 * Shows four horizontal chip rows (strategy type, product, fund, system) and keeps the current
 * choice in one shared Filter object, mFilter. setData fills each row's adapter and puts a "全部"
 * entry first. A tap on a row writes that item's tag and position into mFilter, moves the row's
 * check and passes mFilter to the listener with false, while the more icon passes it with true.
 * setFilterPosition copies an outside Filter into mFilter and the rows without calling the
 * listener.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenvora.qzx.R
import com.zenvora.qzx.model.Filter
import com.zenvora.qzx.model.GroupBean

/**
 * 指标页面横向的筛选条件
 */
class HorizontalIndexFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context,attrs,defStyle) {

    /**
     * Each lazy adapter is created during construction, because initView in init reads all four.
     */
    private val typeAdapter by lazy { HorizontalGroupAdapter() }

    private val productAdapter by lazy { HorizontalGroupAdapter() }

    private val fundAdapter by lazy {HorizontalGroupAdapter() }

    private val systemAdapter by lazy {HorizontalGroupAdapter() }

    /**
     * Gets the shared filter and true for the more icon or false for a chip tap; it does nothing
     * until setOnClickListener replaces it.
     */
    private var listener:(Filter,Boolean)->Unit = {_,_->}

    private var mFilter = Filter()

    init {
        // Inflation must come first, since initView finds the rows and the icon among the inflated
        // children.
        inflate(context, R.layout.view_new_index_filter,this)
        initView()
    }

    fun setData(
            data: Map<String, ArrayList<GroupBean>>,
            checkQuantIndex:Boolean
    ){
        // A key missing from the map gives null here; the null-safe adds below skip that list and
        // its adapter gets null data.
        val typeList = data["strategy-label-type-group"]
        val fundList = data["strategy-label-funds-group"]
        val systemList = data["strategy-label-system-group"]
        val productList = data["strategy-label-product-group"]
        // One instance is put first in all four lists, which changes the caller's lists in place,
        // so passing the same lists again adds a second entry.
        val groupBean = GroupBean(0,"","","全部",1,"")

        typeList?.add(0,groupBean)
        fundList?.add(0,groupBean)
        systemList?.add(0,groupBean)
        productList?.add(0,groupBean)
        typeAdapter.setNewData(typeList)
        productAdapter.setNewData(productList)
        fundAdapter.setNewData(fundList)
        systemAdapter.setNewData(systemList)
        // With "全部" at index 0, positions are shifted by one; an item at index 2 of the incoming
        // list is now at position 3. The loop does not stop at a match, so the last match wins.
        if(checkQuantIndex && typeList != null){
            //默认选中 量化策略
            typeList.forEachIndexed { index, it ->
                if (it.name == resources.getString(R.string.quant_strategy)) {
                    mFilter.type = it.tag ?: ""
                    mFilter.typePosition = index
                    typeAdapter.setCheckPositon(index)
                }
            }
        }
    }

    private fun initView() {
        val rcvFund = findViewById<RecyclerView>(R.id.rcv_fund)
        rcvFund.layoutManager = LinearLayoutManager(rcvFund.context,LinearLayoutManager.HORIZONTAL,false)
        rcvFund.adapter = fundAdapter

        val rcvProduct = findViewById<RecyclerView>(R.id.rcv_product)
        rcvProduct.layoutManager = LinearLayoutManager(rcvProduct.context,LinearLayoutManager.HORIZONTAL,false)
        rcvProduct.adapter = productAdapter
        val rcvSystem = findViewById<RecyclerView>(R.id.rcv_system)
        rcvSystem.layoutManager = LinearLayoutManager(rcvSystem.context,LinearLayoutManager.HORIZONTAL,false)
        rcvSystem.adapter = systemAdapter
        val rcvStrategyCategory = findViewById<RecyclerView>(R.id.rcv_strategy_category)
        rcvStrategyCategory.layoutManager = LinearLayoutManager(rcvStrategyCategory.context,LinearLayoutManager.HORIZONTAL,false)
        rcvStrategyCategory.adapter = typeAdapter

        // The four handlers differ only in the Filter fields and adapter they use: a null tag is
        // stored as an empty string.
        fundAdapter.setOnItemChildClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as GroupBean
            mFilter.fund = bean.tag ?: ""
            mFilter.fundPosition = position
            fundAdapter.setCheckPositon(position)
            // The listener gets mFilter itself, so it sees the current choice of all four rows,
            // and later taps change that same object.
            listener.invoke(mFilter,false)
        }
        typeAdapter.setOnItemChildClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as GroupBean
            mFilter.type = bean.tag ?: ""
            mFilter.typePosition = position
            typeAdapter.setCheckPositon(position)
            listener.invoke(mFilter,false)
        }
        systemAdapter.setOnItemChildClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as GroupBean
            mFilter.system = bean.tag ?: ""
            mFilter.systemPosition = position
            systemAdapter.setCheckPositon(position)
            listener.invoke(mFilter,false)
        }
        productAdapter.setOnItemChildClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as GroupBean
            mFilter.product = bean.tag ?: ""
            mFilter.productPosition = position
            productAdapter.setCheckPositon(position)
            listener.invoke(mFilter,false)
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            listener.invoke(mFilter,true)
        }
    }


    /**
     * The parameter is a function type, so this overloads View.setOnClickListener rather than
     * overriding it.
     */
    fun setOnClickListener(listener:(Filter,Boolean)->Unit){
        this.listener = listener
    }

    /**
     * 设置筛选条件位置
     */
    fun setFilterPosition(filter: Filter) {
        // Copies the tag strings and positions. Rows whose position already matches are left
        // alone.
        mFilter.type = filter.type
        mFilter.product = filter.product
        mFilter.fund = filter.fund
        mFilter.system = filter.system
        // For example, if mFilter.typePosition is 0 and filter.typePosition is 2, the type row's
        // check moves to 2; equal positions skip setCheckPositon.
        if(filter.typePosition != mFilter.typePosition){
            mFilter.typePosition = filter.typePosition
            typeAdapter.setCheckPositon(filter.typePosition)
        }
        if(filter.productPosition != mFilter.productPosition){
            mFilter.productPosition = filter.productPosition
            productAdapter.setCheckPositon(filter.productPosition)
        }
        if(filter.fundPosition != mFilter.fundPosition){
            mFilter.fundPosition = filter.fundPosition
            fundAdapter.setCheckPositon(filter.fundPosition)
        }
        if(filter.systemPosition != mFilter.systemPosition){
            mFilter.systemPosition = filter.systemPosition
            systemAdapter.setCheckPositon(filter.systemPosition)
        }
    }
}
