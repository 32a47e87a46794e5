/*
 * Supplies the text and background colors for highlight labels.
 */
package com.zenvora.quotechart.interfaces

interface IHighLightListener {

    fun  getHighLightLabelColor():Int;

    fun  getHighLightLabelBgColor():Int;

}
