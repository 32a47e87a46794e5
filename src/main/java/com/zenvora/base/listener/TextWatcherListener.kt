/*
 * Lets implementers watch text edits by overriding only the TextWatcher callbacks they need,
 * because all three do nothing by default.
 */
package com.zenvora.base.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * Just implements TextWatcher.
 */
interface TextWatcherListener : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
