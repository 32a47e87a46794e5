/*
 * Tracks the indicator keys of one category: a list of all keys, a map from period to keys, a
 * config per key, and the main-chart and sub-chart lists. Removing an indicator clears whichever
 * chart list its config marks. The all-product helpers find the last key in allindexs whose config
 * has isAllProduct set, then use that config to build a period map or to pick a chart list.
 */
package com.zenvora.quotechart.model

import com.garviria.qxtquote.bean.Category

/**
 * Description:指标类别，管理各tab下的指标
 */
class IndexCategory(category: Category) {
    var allindexs: ArrayList<String> = arrayListOf()
    var allIndexPeroid: ArrayList<String> = arrayListOf()
    //<周期，指标标识>
    var peroidIndexMap: HashMap<String, ArrayList<String>> = hashMapOf()
    //指标信息表 <指标标识，指标配置>
    var indexData: HashMap<String, IndexPeroidLocationData> = hashMapOf()
    //主图绘制列表，指标标识
    var mainPeroidLocationList: ArrayList<String> = arrayListOf()
    //副图绘制列表，指标标识
    var subPeroidLocationList: ArrayList<String> = arrayListOf()
    /**
     * 根据指标标识删除指标
     * @return  代表的标识
     */
    fun removeLocationByIndex(index: String): String {
        // The config is read first, and the key leaves allindexs even when it has no config.
        val data = indexData[index]
        allindexs.remove(index)
        if (data != null) {
            // The whole list is cleared, not just this key. Main is checked before sub, and "" is
            // returned when there is no config or neither flag is set.
            if (data.isMain == true) {
                mainPeroidLocationList.clear()
                return "main"
            }
            if (data.isSub == true) {
                subPeroidLocationList.clear()
                return "sub"
            }
        }
        return ""
    }

    /**
     * 添加某个周期下的指标
     * @param peroid 周期
     * @param index 指标标识
     */
    fun addIndexToPeroidMap(peroid: String, index: String) {
        val list = peroidIndexMap[peroid]
        // The first key for a period creates a new list. Later calls skip keys that are already
        // present.
        if (list == null) {
            peroidIndexMap[peroid] = arrayListOf(index)
            return
        }
        if (!list.contains(index))
            list.add(index)
    }

    fun removeIndexFromPeroidMap(allPeroids: ArrayList<String>, index: String) {
        allindexs.remove(index)
        for (i in allPeroids) {
            val list = peroidIndexMap[i]
            // Periods missing from the map are skipped. The key's indexData entry and the chart
            // lists are left unchanged.
            if (list != null && list.isNotEmpty()) {
                list.remove(index)
            }
        }
    }

    /**
     * 或取全品种下的周期指标Map
     * @param allPeroids 所有的周期
     */
    fun getAllProductPeroidIndexMap(allPeroids: ArrayList<String>): HashMap<String, ArrayList<String>> {
        val map = hashMapOf<String, ArrayList<String>>()
        val index = getAllProductIndex()
        // An empty key means no all-product indicator, so an empty map is returned.
        if (index.isNotEmpty()) {
            val data = indexData[index]
            if (data != null) {
                // For example, periods [1m, 5m] with key MA give {1m:[MA], 5m:[MA]}. Otherwise
                // only the config's own periods are mapped.
                if (data.isAllPeroid == true) {
                    for (p in allPeroids) {
                        map[p] = arrayListOf(index)
                    }
                } else {
                    val peroid: ArrayList<String> = data.peroid
                    for (p in peroid) {
                        map[p] = arrayListOf(index)
                    }

                }
            }
        }
        return map
    }

    /**
     * 或取多品种下的主图  副图
     */
    fun getAllProductLocationList(): ArrayList<String> {
        var list = arrayListOf<String>()
        val index = getAllProductIndex()
        val data = indexData[index]

        if (data != null) {
            if (data.isMain == true) {
                // This returns the live list itself. Sub is checked after main, so the sub list
                // wins when both flags are set.
                list = mainPeroidLocationList
            }
            if (data.isSub == true) {
                list = subPeroidLocationList
            }
        }
        return list
    }

    fun getAllProductIndex(): String {
        var index = ""
        // The last matching key wins, and the config's own index value is returned.
        for (i in allindexs) {
            val data = indexData[i]
            if (data != null && data.isAllProduct == true) {
                index = data.index
            }
        }
        return index
    }
}
