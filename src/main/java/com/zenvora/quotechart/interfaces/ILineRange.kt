/*
 * Marker interface with no members, used only as a type.
 */
package com.zenvora.quotechart.interfaces

interface ILineRange
