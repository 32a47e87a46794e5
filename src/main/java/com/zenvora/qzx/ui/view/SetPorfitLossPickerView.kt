/*
 * Declares an empty class with no members or behaviour.
 */
package com.zenvora.qzx.ui.view

class SetPorfitLossPickerView
