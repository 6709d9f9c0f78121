// Stand-in for androidx.viewbinding's ViewBindings, which the registry doesn't serve:
// only the member that MainActivity calls.
package androidx.viewbinding

import android.view.View
import android.view.ViewGroup

object ViewBindings {
    /**
     * The view with [id] inside one of [rootView]'s children, or null where none has it.
     */
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }
}
