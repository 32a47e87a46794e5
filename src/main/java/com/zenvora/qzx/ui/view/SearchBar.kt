/*
 * Wraps an inner text field and a cancel button into a search bar whose cancel button tracks
 * whether the field holds text, and clicking it empties the field. Focus events come from the
 * inner field and are forwarded to one stored listener, reporting this bar as the view. Text,
 * color, hint and extra watchers pass straight through to the inner field.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.goneElseShow
import kotlinx.android.synthetic.main.search_bar.view.*

/**
 * 搜索框
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Holds the single listener given to setOnFocusChangeListener; a later call replaces it, and
    // null means focus changes are not forwarded.
    private var focusChangeListener: View.OnFocusChangeListener? = null
    init {
        View.inflate(context,R.layout.search_bar,this)
        // On gaining focus the cancel button shows only if text is present; on losing focus it is
        // always hidden.
        sb_et.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                if(!TextUtils.isEmpty(sb_et.text.toString())){
                    sb_cancel.visibility = View.VISIBLE
                }else{
                    sb_cancel.visibility = View.GONE
                }
            }else{
                sb_cancel.visibility = View.GONE
            }
            focusChangeListener?.onFocusChange(this, hasFocus)
        }
        sb_cancel.setOnClickListener {
            // Emptying the text fires onTextChanged below, which re-evaluates the button's
            // visibility.
            sb_et.setText("")
        }

        sb_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit whether or not the field has focus.
                sb_cancel.goneElseShow { TextUtils.isEmpty(sb_et.text.toString()) }
            }
        })
    }

    // Stores the listener instead of attaching it to the bar, so it is called from the inner
    // field's focus handler.
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        focusChangeListener = l
    }

    fun addTextChangedListener(textWatcher: TextWatcher){
        sb_et.addTextChangedListener(textWatcher)
    }

    fun setTextColor(color: Int){
        sb_et.setTextColor(color)
    }

    fun setText(text: CharSequence){
        sb_et.setText(text)
    }

    fun getText(): CharSequence {
        return sb_et.text
    }

    override fun clearFocus() {
        // Clears focus on the container view instead of calling the superclass.
        sb_et_container.clearFocus()
    }

    fun setHint(hintText: String) {
        sb_et.hint = hintText
    }
}
