/*
 * Empty class with no state, so an instance carries nothing but its type.
 */
package com.zenvora.quotechart.model

class SwitchScreenEvent
