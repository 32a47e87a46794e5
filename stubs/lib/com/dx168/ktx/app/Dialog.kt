// Stand-in for the dx168 Kotlin extensions (com.dx168.ktx.app): only the toast helpers this app
// calls from its dialogs.
package com.dx168.ktx.app

import android.app.Dialog
import android.widget.Toast

/** Shows [text] as a long toast in the dialog's context. */
fun Dialog.showLongToast(text: CharSequence) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

/** The same, with the dialog passed as an argument. */
@JvmName("showLongToastOf")
fun showLongToast(dialog: Dialog, text: CharSequence) {
    dialog.showLongToast(text)
}
