// Stand-in for the core-ktx preview's androidx.os.bundleOf, the package this app imports: only the members this app calls.
package androidx.os

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** A Bundle holding these key/value pairs, each put with the setter of its value's type. */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    return bundle
}
