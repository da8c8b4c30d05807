/*
 * What the device holds for the tests and the start: apps installed in Robolectric's package
 * manager, the HOME intent that starts the launcher, and the texts on screen.
 */
package ca.briradex.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Installs an app whose main activity, `<packageName>.Main`, carries the given launcher categories. */
fun installApp(label: String, packageName: String, categories: List<String> = listOf(Intent.CATEGORY_LAUNCHER), icon: Drawable? = null) {
    val app = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label; if (icon != null) this.icon = 1 }
    val main = ComponentName(packageName, "$packageName.Main")
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = app })
    packageManager.addActivityIfNotPresent(main)
    packageManager.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { categories.forEach(::addCategory) })
    if (icon != null) packageManager.addDrawableResolution(packageName, 1, icon)
}

fun launchHome(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

/** Every TextView shown under this view, in drawing order. */
val View.texts: List<TextView>
    get() = when (this) {
        is TextView -> listOfNotNull(takeIf { isShown })
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts }
        else -> emptyList()
    }
