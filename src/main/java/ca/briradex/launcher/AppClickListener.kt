/*
 * Forwards a click on an app row to MainActivity.handleAppClick, together with the row's entry,
 * views and flags captured at construction.
 */
package ca.briradex.launcher

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

class AppClickListener(
        private val selectedRef: Ref.BooleanRef,
        private val activity: MainActivity,
        private val entry: MainActivity.AppEntry,
        private val expandedRef: Ref.BooleanRef,
        private val labelView: TextView,
        private val subtitleView: TextView,
        private val detailLayout: LinearLayout,
        private val hintView: TextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The BooleanRef boxes are passed rather than their values, so any change made while
        // handling a click is seen by the next click on this row.
        MainActivity.handleAppClick(this.selectedRef, this.activity, this.entry, this.expandedRef, this.labelView, this.subtitleView, this.detailLayout, this.hintView, view)
    }
}
