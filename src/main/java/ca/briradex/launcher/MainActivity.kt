/*
 * Builds the launcher's whole home screen in code and keeps it in step with the installed apps and
 * the stored choices. onCreate loads the Appearance from the activity's preferences, makes one
 * Palette from it, and lays out the header and an empty content frame. onResume then queries the
 * package manager and calls showSection, which empties content and fills it with the Home grid,
 * the Apps grid or the Settings choices. The Home set is kept in preferences as package names; the
 * home manager panel, laid over root, changes it through setOnHome, which redraws the section
 * beneath. The shown section survives recreate() through the saved instance state, so a Settings
 * choice rebuilds the screen in its new Palette without leaving Settings.
 */
package ca.briradex.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * The home screen: the logo and the Home, Apps and Settings nav pills over the ambient backdrop,
 * the section shown below them, and the home manager panel over all of it when open. Every view
 * is built here from one Palette.
 */
class MainActivity : Activity() {

    /** A launchable app: its label, the activity that starts it and its own icon, if it has one. */
    class AppEntry(val label: String, val component: ComponentName, val icon: Drawable?)

    /**
     * Preferences private to this activity; they hold both the Appearance and the Home package
     * set.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var appearance: Appearance
    /**
     * Built once per activity instance; a Settings choice changes it only by way of recreate().
     */
    private lateinit var palette: Palette
    private lateinit var root: FrameLayout
    /**
     * One drawable per SECTIONS entry, in the same order, so index i here is section i in
     * showSection.
     */
    private lateinit var navPills: List<NavPillDrawable>
    /**
     * Emptied and refilled by every showSection; the ScrollView built in onCreate holds it.
     */
    private val content by lazy { FrameLayout(this) }
    /**
     * Filled in onResume by refreshApps; it is empty until then, so the layout from onCreate
     * starts with no app tiles.
     */
    private var apps = emptyList<AppEntry>()
    /**
     * 0 is Home, 1 is Apps, and any other value shows Settings, following the when in showSection.
     */
    private var section = 0
    /**
     * Non-null only while the home manager panel is attached to root.
     */
    private var homeManager: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = getPreferences(MODE_PRIVATE)
        appearance = Appearance.load(prefs)
        palette = Palette(appearance)
        // A rebuild, such as after an appearance choice, keeps the section shown.
        section = savedInstanceState?.getInt(SECTION) ?: 0
        val header = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(AppIconView(context, palette).apply { setBrand(getDrawable(R.drawable.briradex_tv_logo)) }, LinearLayout.LayoutParams(v(150), v(100)))
        }
        // Each pill's click shows its own index, and the pills start inactive until showSection
        // marks one. The icon is bounded to a 36 square so that setCompoundDrawables can draw it
        // left of the label. The cast on the last line holds because pill() sets a NavPillDrawable
        // as the background.
        navPills = SECTIONS.mapIndexed { index, (name, icon) ->
            val item = pill(name, false) { showSection(index) }
            item.setCompoundDrawables(getDrawable(icon)!!.apply { setBounds(0, 0, v(36), v(36)) }, null, null, null)
            item.compoundDrawablePadding = v(14)
            header.addView(item, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { leftMargin = v(24) })
            item.background as NavPillDrawable
        }
        // AmbientView is added first, so it draws behind the column of header and scrolled
        // content; the home manager is added later, on top of both.
        root = FrameLayout(this).apply {
            addView(AmbientView(context, palette))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(v(96), v(56), v(96), 0)
                addView(header)
                addView(ScrollView(context).apply { addView(content) }, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = v(48) })
            })
        }
        setContentView(root)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so the section shown stays the same across recreate().
        outState.putInt(SECTION, section)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the app list each time the screen comes back, so apps installed or removed in
        // the meantime show up.
        refreshApps()
    }

    override fun onStop() {
        super.onStop()
        // Stops any running pill animation while the screen is not visible.
        navPills.forEach { it.cancelAnimation() }
    }

    /** Back closes the home manager; the launcher itself, being home, stays. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The elvis return skips the super call, and that skip is what keeps the launcher on
        // screen when no panel is open.
        root.removeView(homeManager ?: return)
        homeManager = null
    }

    /** Lists every launchable app but this launcher, one entry a package, and redraws the section shown. */
    private fun refreshApps() {
        // Leanback activities are queried before launcher ones, and distinctBy keeps the first
        // entry it meets. A package that is in both categories therefore yields one entry, taken
        // from its leanback activity. An icon is loaded only when the activity info names an icon
        // resource; otherwise icon is null and AppIconView.show draws a letter. The final order
        // comes from RefreshAppsLabelComparator.
        apps = listOf(Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER)
            .flatMap { packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(it), 0) }
            .map { it.activityInfo }
            .filter { it.packageName != packageName }
            .distinctBy { it.packageName }
            .map { AppEntry(it.loadLabel(packageManager).toString(), ComponentName(it.packageName, it.name), if (it.iconResource != 0) it.loadIcon(packageManager) else null) }
            .sortedWith(RefreshAppsLabelComparator())
        // Redraws with the fresh list; this is also the first time content is filled after
        // onCreate.
        showSection(section)
    }

    private fun showSection(index: Int) {
        section = index
        // Only the pill at index is active; an index beyond 2 leaves every pill inactive while
        // still showing Settings.
        navPills.forEachIndexed { i, pill -> pill.isActive = i == index }
        content.removeAllViews()
        content.addView(when (index) {
            // Home keeps the order of the apps list but keeps only the packages in the stored set,
            // so a stored package that is no longer installed shows nothing. Add apps always comes
            // last and opens the home manager.
            0 -> homePackages().let { home -> grid(apps.filter { it.component.packageName in home }.map(::appTile) + tile("Add apps", { setAdd() }) { showHomeManager() }) }
            1 -> grid(apps.map(::appTile))
            else -> LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(text("Mode", 30, 650, palette.muted))
                // Each choice is active when it matches the current Appearance, and it carries a
                // copy of that Appearance with only this one field changed.
                addView(row(ThemeMode.values().map { option(it.label, it == appearance.mode, appearance.copy(mode = it)) }))
                addView(text("Skin", 30, 650, palette.muted))
                addView(row(Skin.values().map { option(it.label, it == appearance.skin, appearance.copy(skin = it)) }))
            }
        })
    }

    /** Every app, a row each, to put on Home or take off it; see [handleAppClick]. */
    private fun showHomeManager() {
        // Read once, when the panel opens; after that, each row's on or off state lives in its own
        // ref.
        val home = homePackages()
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        apps.sortedWith(ShowHomeManagerLabelComparator()).forEach { entry ->
            val selected = Ref.BooleanRef().apply { element = entry.component.packageName in home }
            val labelView = text(entry.label, 28, 600)
            val subtitleView = text("", 22, 450, palette.muted)
            val hintView = text("", 22, 450, palette.subtle)
            // Stays hidden until the row's first click; it holds only the hint.
            val detailLayout = LinearLayout(this).apply { visibility = View.GONE; addView(hintView) }
            describe(selected.element, labelView, subtitleView, hintView)
            rows.addView(LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(v(20), v(14), v(20), v(14))
                showFocus()
                addView(AppIconView(context, palette).apply { show(entry) }, LinearLayout.LayoutParams(v(80), v(80)))
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(v(24), 0, 0, 0)
                    addView(labelView)
                    addView(subtitleView)
                    addView(detailLayout)
                })
                // Each row gets a fresh expanded ref, so expanding one row leaves the others
                // collapsed.
                setOnClickListener(AppClickListener(selected, this@MainActivity, entry, Ref.BooleanRef(), labelView, subtitleView, detailLayout, hintView))
            })
        }
        // A scrim covering root, with a full-height panel centred on it.
        homeManager = FrameLayout(this).apply {
            setBackgroundColor(palette.scrim)
            // Takes the clicks that would reach the screen below.
            isClickable = true
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(palette.panel)
                setPadding(v(48), v(40), v(48), v(40))
                addView(text("Apps on Home", 36, 650))
                addView(ScrollView(context).apply { addView(rows) }, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = v(24) })
            }, FrameLayout.LayoutParams(v(960), MATCH_PARENT, Gravity.CENTER))
        }
        root.addView(homeManager)
        // Puts D-pad focus on the first row; when there are no apps there is no row, and the ?.
        // skips the call.
        rows.getChildAt(0)?.requestFocus()
    }

    /**
     * The set that SharedPreferences returns must not be modified, which is why setOnHome copies
     * it; a missing key reads as an empty set.
     */
    private fun homePackages(): Set<String> = prefs.getStringSet(HOME_APPS, emptySet())!!

    /**
     * Adding a package that is already present, or removing one that is absent, leaves the set as
     * it was. apply() writes in the background, but the in-memory preferences change at once. So
     * the showSection that follows, which redraws Home behind the panel, already sees the change.
     */
    private fun setOnHome(entry: AppEntry, onHome: Boolean) {
        val packages = homePackages().toMutableSet()
        if (onHome) packages += entry.component.packageName else packages -= entry.component.packageName
        prefs.edit().putStringSet(HOME_APPS, packages).apply()
        showSection(section)
    }

    /**
     * Selected gives an accent label, On Home and a remove hint; not selected gives plain text,
     * Not on Home and an add hint.
     */
    private fun describe(selected: Boolean, labelView: TextView, subtitleView: TextView, hintView: TextView) {
        labelView.setTextColor(if (selected) palette.accent else palette.text)
        subtitleView.text = if (selected) "On Home" else "Not on Home"
        hintView.text = if (selected) "Select again to remove from Home" else "Select again to add to Home"
    }

    /**
     * NEW_TASK starts the app in its own task rather than in the launcher's.
     */
    private fun launch(entry: AppEntry) = startActivity(Intent(Intent.ACTION_MAIN).setComponent(entry.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** The app's own icon, or a tile with its first letter where it has none. */
    private fun AppIconView.show(entry: AppEntry) {
        // For the label "banana" the tile reads "B", on the accent mixed 45% and 80% of the way
        // toward black. An empty label gives an empty letter.
        if (entry.icon != null) setIcon(entry.icon) else setIdentity(entry.label.take(1).uppercase(), blend(palette.accent, Color.BLACK, .45f), blend(palette.accent, Color.BLACK, .8f))
    }

    private fun appTile(entry: AppEntry) = tile(entry.label, { show(entry) }) { launch(entry) }

    /**
     * The icon is a receiver lambda applied to a new AppIconView, so app tiles and Add apps share
     * one layout. The label is held to the icon's width, on a single line.
     */
    private fun tile(label: String, icon: AppIconView.() -> Unit, click: () -> Unit) = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(v(16), v(16), v(16), v(16))
        showFocus()
        addView(AppIconView(context, palette).apply(icon), LinearLayout.LayoutParams(v(168), v(168)))
        addView(text(label, 24, 500).apply { width = v(168); gravity = Gravity.CENTER; isSingleLine = true })
        setOnClickListener { click() }
    }

    private fun grid(tiles: List<View>) = GridLayout(this).apply {
        // Tiles fill six to a row in list order, so the seventh app starts the second row.
        columnCount = 6
        tiles.forEach { addView(it) }
    }

    private fun row(views: List<View>) = LinearLayout(this).apply {
        setPadding(0, v(12), 0, v(36))
        views.forEach { addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { rightMargin = v(16) }) }
    }

    /** A nav item or a Settings choice on its NavPillDrawable, active where it is the one shown or chosen. */
    private fun pill(label: String, active: Boolean, click: () -> Unit) = text(label, 28, 600).apply {
        // Each pill has its own drawable, so its active and focus states are set apart from every
        // other pill.
        val pill = NavPillDrawable(vf(30), palette).apply { isActive = active }
        gravity = Gravity.CENTER_VERTICAL
        setPadding(v(28), v(16), v(32), v(16))
        background = pill
        isFocusable = true
        // On the full accent fill of a focused pill the text turns to onAccent.
        setOnFocusChangeListener { _, hasFocus -> pill.setFocus(hasFocus); setTextColor(if (hasFocus) palette.onAccent else palette.text) }
        setOnClickListener { click() }
    }

    /** A click on a Settings choice saves it and rebuilds the screen in its Palette. */
    private fun option(label: String, current: Boolean, choice: Appearance) = pill(label, current) { choice.save(prefs); recreate() }

    /**
     * typedPx turns size into the pixel value that setTextSize takes here; weight picks the
     * typeface from Fonts.
     */
    private fun text(value: String, size: Int, weight: Int, color: Int = palette.text) = TextView(this).apply {
        text = value
        setTextColor(color)
        typeface = Fonts.get(context, weight)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, typedPx(context, size))
    }

    /** Tiles and rows show focus on a faint accent ground. */
    private fun View.showFocus() {
        isFocusable = true
        // Only the focused state has a drawable, so an unfocused tile or row has no background;
        // the accent is drawn at alpha 56 out of 255.
        background = StateListDrawable().apply { addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(withAlpha(palette.accent, 56))) }
    }

    companion object {
        /**
         * Preferences key of the stored set of Home package names.
         */
        private const val HOME_APPS = "home_apps"
        /**
         * Bundle key of the section shown.
         */
        private const val SECTION = "section"
        /**
         * The order here fixes the section indexes used by showSection: Home is 0, Apps is 1 and
         * Settings is 2.
         */
        private val SECTIONS = listOf("Home" to R.drawable.ic_home, "Apps" to R.drawable.ic_apps, "Settings" to R.drawable.ic_settings)

        /**
         * A click on a collapsed home-manager row expands it and says what the next click does; a
         * click on an expanded row puts the app on Home or takes it off.
         */
        @JvmStatic
        fun handleAppClick(
            selectedRef: Ref.BooleanRef,
            activity: MainActivity,
            entry: AppEntry,
            expandedRef: Ref.BooleanRef,
            labelView: TextView,
            subtitleView: TextView,
            detailLayout: LinearLayout,
            hintView: TextView,
            view: View?
        ) {
            // The first click only expands the row, since expandedRef starts false; after that,
            // every click flips the selection, saves it and relabels the row. For example, on a
            // row not on Home, click one shows the add hint, click two puts the app on Home and
            // click three takes it off again.
            if (expandedRef.element) {
                selectedRef.element = !selectedRef.element
                activity.setOnHome(entry, selectedRef.element)
                activity.describe(selectedRef.element, labelView, subtitleView, hintView)
            }
            expandedRef.element = true
            detailLayout.visibility = View.VISIBLE
        }
    }
}
