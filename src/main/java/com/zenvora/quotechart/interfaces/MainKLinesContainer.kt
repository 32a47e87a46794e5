/*
 * Adds nullable first and last K-line timestamp queries to a container.
 */
package com.zenvora.quotechart.interfaces

interface MainKLinesContainer : KLinesContainer {
    fun getFirstKLineTimestamp(): Int?
    fun getLastKLineTimestamp(): Int?
}
