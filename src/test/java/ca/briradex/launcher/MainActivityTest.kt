/*
 * Drives MainActivity through Robolectric as a user with a D-pad would, by reading the texts shown
 * and clicking them. Each test installs the same three apps, starts the launcher through the HOME
 * intent, and then checks the screen's texts, which pills are active, which activity was started,
 * and what was written to the activity's preferences. recreate() on the controller checks which
 * state outlasts a rebuild.
 */
package ca.briradex.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MainActivityTest {
    private val nav = listOf("Home", "Apps", "Settings")
    private val choices = listOf("Dark", "Light", "Lime", "Sunset")
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Activity.getPreferences names its file after the activity's class name, so this is the same
     * store that MainActivity reads and writes.
     */
    private val prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
    /**
     * The Palette expected when no Appearance is stored, as the last test shows.
     */
    private val palette = Palette(Appearance(ThemeMode.DARK, Skin.LIME))
    /**
     * Records whether drawing reached the app's own icon, since a ColorDrawable alone cannot show
     * that.
     */
    private val appleIcon = object : ColorDrawable(Color.RED) {
        var drawn = false
        override fun draw(canvas: Canvas) { drawn = true }
    }

    @Before
    fun install() {
        // banana has only the launcher category, Apple has only leanback plus an icon, and cherry
        // has both, so the list merges both queries and drops duplicates.
        installApp("banana", "org.banana")
        installApp("Apple", "org.apple", listOf(Intent.CATEGORY_LEANBACK_LAUNCHER), appleIcon)
        installApp("cherry", "org.cherry", listOf(Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER))
    }

    private fun screen(activity: Activity) = activity.window.decorView.texts.map { it.text.toString() }

    /**
     * When the panel is open, its row is drawn after any Home tile with the same text, so last
     * picks the panel's row.
     */
    private fun view(activity: Activity, text: String) = activity.window.decorView.texts.last { it.text == text }

    /** Clicks the view that takes the clicks for the text, then runs what the click posted. */
    private fun click(activity: Activity, text: String) {
        // Labels carry no listener, so the walk climbs to the tile or row that holds one.
        generateSequence<View>(view(activity, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Which of the texts stand on an active pill: the section shown, or the mode and skin chosen. */
    private fun active(activity: Activity, texts: List<String>) = texts.map { (view(activity, it).background as NavPillDrawable).isActive }

    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component

    @Test
    fun homeIntentStartsTheLauncherOnItsHomeSection() {
        val home = context.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)!!
        assertEquals(MainActivity::class.java.name, home.activityInfo.name)
        val activity = launchHome().get()
        // Robolectric starts each test with empty preferences, so Home shows only Add apps.
        assertEquals(nav + "Add apps", screen(activity))
        assertEquals(listOf(true, false, false), active(activity, nav))
        click(activity, "Apps")
        assertEquals(listOf(false, true, false), active(activity, nav))
    }

    @Test
    fun appsListsTheInstalledAppsAndStartsOne() {
        val activity = launchHome().get()
        click(activity, "Apps")
        assertEquals(nav + listOf("Apple", "banana", "cherry"), screen(activity))
        // A tile's first child is its AppIconView, so drawing it shows whether Apple's own icon
        // was used.
        val appleTile = (view(activity, "Apple").parent as ViewGroup).getChildAt(0)
        appleTile.draw(Canvas(Bitmap.createBitmap(appleTile.width, appleTile.height, Bitmap.Config.ARGB_8888)))
        assertTrue(appleIcon.drawn)
        click(activity, "banana")
        assertEquals(ComponentName("org.banana", "org.banana.Main"), started(activity))
    }

    @Test
    fun homeShowsTheChosenAppsThenTheAddTile() {
        prefs.edit().putStringSet("home_apps", setOf("org.cherry", "org.apple")).commit()
        val activity = launchHome().get()
        assertEquals(nav + listOf("Apple", "cherry", "Add apps"), screen(activity))
        click(activity, "cherry")
        assertEquals(ComponentName("org.cherry", "org.cherry.Main"), started(activity))
    }

    @Test
    fun homeManagerPutsAnAppOnHome() {
        val controller = launchHome()
        val activity = controller.get()
        click(activity, "Add apps")
        val rows = listOf("Apps on Home", "Apple", "Not on Home", "banana", "Not on Home", "cherry", "Not on Home")
        assertEquals(nav + "Add apps" + rows, screen(activity))
        // The first click only expands banana's row: the add hint appears right after its Not on
        // Home, and nothing is saved yet.
        click(activity, "banana")
        assertEquals(nav + "Add apps" + rows.take(5) + "Select again to add to Home" + rows.drop(5), screen(activity))
        click(activity, "banana")
        assertEquals(palette.accent, view(activity, "banana").currentTextColor)
        // The second click puts banana on Home; its tile appears behind the panel, and its row now
        // reads On Home with the remove hint.
        assertEquals(nav + listOf("banana", "Add apps") + rows.take(4) + listOf("On Home", "Select again to remove from Home") + rows.drop(5), screen(activity))
        activity.onBackPressed()
        assertEquals(nav + listOf("banana", "Add apps"), screen(activity))
        // The stored set outlasts the rebuild.
        assertEquals(nav + listOf("banana", "Add apps"), screen(controller.recreate().get()))
    }

    @Test
    fun homeManagerTakesAnAppOffHome() {
        prefs.edit().putStringSet("home_apps", setOf("org.banana")).commit()
        val activity = launchHome().get()
        click(activity, "Add apps")
        assertEquals(palette.accent, view(activity, "banana").currentTextColor)
        click(activity, "banana")
        click(activity, "banana")
        assertEquals(palette.text, view(activity, "banana").currentTextColor)
        // drop(7) skips the three nav texts, Add apps, the title, and Apple with its subtitle.
        assertEquals(listOf("banana", "Not on Home", "Select again to add to Home", "cherry"), screen(activity).drop(7).take(4))
        activity.onBackPressed()
        assertEquals(nav + "Add apps", screen(activity))
    }

    @Test
    fun settingsSavesTheModeAndTheSkin() {
        val controller = launchHome()
        click(controller.get(), "Settings")
        click(controller.get(), "Light")
        click(controller.get(), "Sunset")
        assertEquals("LIGHT" to "SUNSET", prefs.getString("appearance_mode", null) to prefs.getString("appearance_skin", null))
        // The saved section brings the rebuild back to Settings, so the choices can be read
        // without clicking.
        val activity = controller.recreate().get()
        // Dark, Light, Lime and Sunset in order: Light and Sunset are active.
        assertEquals(listOf(false, true, false, true), active(activity, choices))
    }

    @Test
    fun anUnknownOrMissingAppearanceLoadsAsDarkLime() {
        // An unknown mode, with no skin stored, falls back to Dark and Lime.
        prefs.edit().putString("appearance_mode", "SEPIA").commit()
        val activity = launchHome().get()
        click(activity, "Settings")
        assertEquals(listOf(true, false, true, false), active(activity, choices))
    }
}
