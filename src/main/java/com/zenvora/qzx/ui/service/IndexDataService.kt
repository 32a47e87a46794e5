/*
 * Holds the shared index configuration: the list of index codes, whether each index is a product
 * code, period and location lists per index, and the current category. setIndexDatas loads the
 * whole set, while setIndexData narrows the lists and maps to a single index. cleanIndexData
 * empties the lists and maps but keeps indexProductMap and currentIndexCategory.
 */
package com.zenvora.qzx.ui.service

import com.garviria.qxtquote.bean.Category

object IndexDataService {
    /**
     * Clears every existing entry first, so afterwards the map holds at most this one index; a
     * null index or list leaves it empty.
     */
    private fun setPeroids(index: String?, peroids: ArrayList<String>?) {
        peroidsMap.clear()
        if (index != null && peroids!= null) {
            this.peroidsMap[index] = peroids
        }
    }

    fun setPeroids(peroidsMap: HashMap<String, ArrayList<String>>) {
        this.peroidsMap.clear()
        this.peroidsMap.putAll(peroidsMap)
    }

    /**
     * The same single-entry rule applies here: afterwards the list is either empty or holds only
     * this index.
     */
    private fun addIndex(index: String?) {
        indexArrayList.clear()
        if (index != null) {
            indexArrayList.add(index)
        }
    }

    fun setIndexList(indexList: ArrayList<String>) {
        indexArrayList.clear()
        indexArrayList.addAll(indexList)
    }

    private fun setLocations(index: String?, locations: ArrayList<String>?) {
        locationMap.clear()
        if (index != null && locations != null) {
            locationMap[index] = locations
        }
    }

    fun setLocations(locationMap: HashMap<String, ArrayList<String>>) {
        this.locationMap.clear()
        this.locationMap.putAll(locationMap)
    }

    //是否商品代码
    var indexProductMap = hashMapOf<String, Boolean>()

    /**
     * indexProductMap is always replaced, but a null period map, index list or location map keeps
     * its previous contents instead of clearing them.
     */
    fun setIndexDatas(indexProductMap: HashMap<String, Boolean>, category: Category,
                      peroidsMap: HashMap<String, ArrayList<String>>?,
                      indexList: ArrayList<String>?,
                      locationMap: HashMap<String, ArrayList<String>>?) {
        this.indexProductMap.clear()
        this.indexProductMap.putAll(indexProductMap)
        IndexDataService.currentIndexCategory = category
        if (peroidsMap != null) {
            IndexDataService.setPeroids(peroidsMap)
        }
        if (indexList != null) {
            IndexDataService.setIndexList(indexList)
        }
        if (locationMap != null) {
            IndexDataService.setLocations(locationMap)
        }
    }



    var currentIndexCategory: Category? = null

     var peroidsMap = hashMapOf<String, ArrayList<String>>()

    var indexArrayList = arrayListOf<String>()

    var locationMap = hashMapOf<String, ArrayList<String>>()


    fun setIndexData(isAllProduct: Boolean, index: String?, peroids: ArrayList<String>?, locations: ArrayList<String>?) {
        addIndex(index)
        setPeroids(index, peroids)
        setLocations(index, locations)
        // Unlike the three collections above, indexProductMap is merged rather than cleared. For
        // example, after setIndexData(true, "A", …) and then setIndexData(false, "B", …), it holds
        // A=true and B=false while indexArrayList holds only B.
        val indexProductMap = hashMapOf<String, Boolean>()
        if (index != null) {
            indexProductMap[index] = isAllProduct
        }
        this.indexProductMap.putAll(indexProductMap)
    }

    fun cleanIndexData() {
        peroidsMap.clear()
        indexArrayList.clear()
        locationMap.clear()
    }
}
