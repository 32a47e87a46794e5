/*
 * Singleton holding chart indicator state: the indicator category, the line ranges per chart
 * location, the sub-chart tabs and the triple-lock settings. Setters such as setIndexMap,
 * setIndexCategory and setTripleData fill the shared lists and maps. The boolean checks then read
 * that state against currentPeroid, so the period must be set before they give a meaningful
 * answer. clean empties the collections but leaves the category, triple data and period in place.
 */
package com.zenvora.quotechart.dataprovide

import com.zenvora.quotechart.interfaces.ILineRange
import com.zenvora.quotechart.model.IndexCategory
import com.zenvora.quotechart.model.IndexLineRangeData
import com.zenvora.quotechart.model.IndexTabItem
import com.zenvora.quotechart.model.TripleLockData
import com.zenvora.quotechart.utils.replace

//k线数据Provider
object KlineDataProvider {
    /**
     * Only setTripleData can assign this, and it also rebuilds triplePeroids at the same time.
     */
    var tripleLockData: TripleLockData? = null
        private set
    //指标策略周期
    var indexStrategyPeroid = ""
    private var isAllProduct = false
    //指标分类
    private var mIndexCategory: IndexCategory? = null
    //所有指标
    private val indexList = arrayListOf<String>()
    //主图游标line，除了k线主图的游标line
    val mainLineRangeWithoutKline = arrayListOf<ILineRange>()
    //是否显示三重师陷
    var showTripleIndex: Boolean = false

    //副图指标
    private val mSubItem: ArrayList<IndexTabItem> = arrayListOf()

    /**
     * Keyed by "main", "sub" and "subN". The map instance is kept and only its contents are
     * replaced.
     */
    var locationMap = hashMapOf<String, ArrayList<ILineRange>>()
        private set

    @JvmField
    var currentPeroid: String = ""

    /**
     * Periods for which the triple overlay may apply. It is empty until setTripleData runs, so
     * both triple checks return false until then.
     */
    private val triplePeroids by lazy {
        arrayListOf<String>()
    }

    fun setCurrentPeroid(peroid: String) {
        currentPeroid = peroid
    }

    var currentTabPosition = 0

    /**
     * Copies the entries rather than keeping the caller's map. It then rebuilds
     * mainLineRangeWithoutKline from the "main" entries that are IndexLineRangeData with a type
     * other than "KLINE".
     */
    fun setIndexMap(peroid: String, locationMap: HashMap<String, ArrayList<ILineRange>>) {
        currentPeroid = peroid
        mainLineRangeWithoutKline.clear()
        this.locationMap.clear()
        this.locationMap.putAll(locationMap)
        this.locationMap["main"]?.forEach { iLineRange ->
            if (iLineRange is IndexLineRangeData){
                if (iLineRange.type != "KLINE"){
                    this.mainLineRangeWithoutKline.add(iLineRange)
                }
            }
        }
    }

    /**
     * Tab 0 maps to "sub" and tab 2 maps to "sub2". An unknown tab returns null.
     */
    fun getSubLineRange(tabPosition: Int): ArrayList<ILineRange>? {
        val key = if (tabPosition == 0) {
            "sub"
        } else {
            "sub${tabPosition}"
        }
        return locationMap[key]
    }

    /**
     * Null or empty input clears the tabs. Otherwise the items go through mSubItem.replace.
     */
    fun setSubItem(subItem: ArrayList<IndexTabItem>?) {
        if (subItem != null && subItem.isNotEmpty()) {
            mSubItem.replace(subItem)
        } else {
            mSubItem.clear()
        }
    }

    /**
     * Returns the live list, so callers see later setSubItem changes.
     */
    fun getSubItem(): ArrayList<IndexTabItem> {
        return mSubItem
    }


    //主图是否有指标
    val isMainChartHasIndex: Boolean get() {
        // True only when the category lists indexes for the current period and a "main" entry
        // exists.
        return mIndexCategory?.peroidIndexMap?.get(currentPeroid)?.isNotEmpty() == true && !locationMap.isEmpty() && locationMap["main"] != null
    }

    //是否是三重师陷
    val isMainChartHasTriple: Boolean get() {
        // All three conditions must hold. This check reads isEnable, while isTripleLockEnable
        // reads isTripleCategory.
        return if (triplePeroids.contains(currentPeroid) && showTripleIndex && tripleLockData?.isEnable == true) {
            true
        } else {
            false
        }
    }

    //三重点位为锁点
    fun isTripleLockEnable(): Boolean {
        return if (triplePeroids.contains(currentPeroid) && showTripleIndex && tripleLockData?.isTripleCategory == true) {
            true
        } else {
            false
        }
    }


    /**
     * A null peroids list leaves triplePeroids empty.
     */
    fun setTripleData(tripleData: TripleLockData) {
        triplePeroids.clear()
        tripleLockData = tripleData
        tripleData.peroids?.forEach {
            triplePeroids.add(it)
        }
    }

    fun setIndexCategory(indexCategory: IndexCategory) {
        mIndexCategory = indexCategory
    }

    /**
     * Refreshes from the category on each call. Without a category, it returns whatever the list
     * last held.
     */
    fun getIndex(): ArrayList<String> {
        mIndexCategory?.let {
            indexList.replace(it.allindexs)
        }
        return indexList
    }

    fun cleanIndex() {
        indexList.clear()
    }

    fun clean() {
        indexList.clear()
        mSubItem.clear()
        locationMap.clear()
        mainLineRangeWithoutKline.clear()
    }


}
