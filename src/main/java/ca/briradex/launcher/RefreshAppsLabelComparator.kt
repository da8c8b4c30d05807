/*
 * Orders app entries alphabetically by label, ignoring case, by lowercasing both labels in the
 * default locale before a natural string comparison.
 */
package ca.briradex.launcher

import java.util.Comparator
import java.util.Locale

import kotlin.comparisons.compareValues

class RefreshAppsLabelComparator : Comparator<MainActivity.AppEntry> {
    override fun compare(currentApp: MainActivity.AppEntry, previousApp: MainActivity.AppEntry): Int {
        return compareValues(currentApp.label.lowercase(Locale.getDefault()), previousApp.label.lowercase(Locale.getDefault()))
    }
}
