/*
 * Two separate nullable ArrayLists of NewsBean, treasureStrictSelection and researchReport.
 */
package com.zenvora.qzx.model

import java.util.ArrayList

data class TreasureStrictSelect(val treasureStrictSelection:ArrayList<NewsBean>?,val researchReport:ArrayList<NewsBean>?)
