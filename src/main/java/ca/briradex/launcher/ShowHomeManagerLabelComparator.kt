/*
 * Sorts app entries by label without regard to case, so "apple" and "Banana" come out as apple,
 * then banana.
 */
package ca.briradex.launcher

import java.util.Comparator
import java.util.Locale

import kotlin.comparisons.compareValues

class ShowHomeManagerLabelComparator : Comparator<MainActivity.AppEntry> {
    override fun compare(currentApp: MainActivity.AppEntry, previousApp: MainActivity.AppEntry): Int {
        return compareValues(currentApp.label.lowercase(Locale.getDefault()), previousApp.label.lowercase(Locale.getDefault()))
    }
}
