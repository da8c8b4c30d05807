/*
 * Checks the theme helpers in isolation: Palette as built from each Appearance, the colour
 * arithmetic of blend and withAlpha, the squircle path, the NavPillDrawable layers and the Fonts
 * cache. Native graphics mode makes Canvas, Bitmap and Path do real drawing, so pixel reads and
 * path bounds are measured, not stubbed.
 */
package ca.briradex.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Typeface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeTest {
    /**
     * Full alpha mask; a skin's raw value ORed with it is what the Palette colour should equal.
     */
    private val opaque = 0xFF000000.toInt()

    @Test
    fun paletteTakesTheSkinsPairedValuesAsOpaqueColours() {
        val light = Palette(Appearance(ThemeMode.LIGHT, Skin.SUNSET))
        val dark = Palette(Appearance(ThemeMode.DARK, Skin.SUNSET))
        // Each mode takes its own three values from the skin, made fully opaque.
        assertEquals(listOf(Skin.SUNSET.lightTop, Skin.SUNSET.lightBase, Skin.SUNSET.lightAccent).map { it or opaque }, listOf(light.canvasTop, light.canvasBase, light.accent))
        assertEquals(listOf(Skin.SUNSET.darkTop, Skin.SUNSET.darkBase, Skin.SUNSET.darkAccent).map { it or opaque }, listOf(dark.canvasTop, dark.canvasBase, dark.accent))
        // Every derived colour has an alpha of 255 in both modes.
        assertTrue(listOf(light, dark).flatMap { listOf(it.text, it.muted, it.subtle, it.onAccent, it.danger, it.horizon, it.logoBack) }.all { Color.alpha(it) == 255 })
        // Of these three appearances, only dark Lime is classic.
        assertEquals(listOf(true, false, false), listOf(Appearance(ThemeMode.DARK, Skin.LIME), Appearance(ThemeMode.LIGHT, Skin.LIME), Appearance(ThemeMode.DARK, Skin.AURORA)).map { Palette(it).classic })
    }

    @Test
    fun blendClampsTheFractionAndInterpolatesAlpha() {
        // A fraction above 1 is held at 1, giving the second colour whole.
        assertEquals(0xFF336699.toInt(), blend(0, 0xFF336699.toInt(), 2f))
        // A fraction below 0 is held at 0, giving the first colour unchanged.
        assertEquals(0x10203040, blend(0x10203040, -1, -1f))
        // Alpha is blended as well: half-way from 0 to 255 gives 0x7F, that is 127, rounding 127.5
        // down.
        assertEquals(0x7F000000, blend(0, opaque, .5f))
    }

    @Test
    fun withAlphaClampsTheAlphaAndKeepsTheColour() {
        // Alpha 300 is clamped to 255 and -4 to 0, while RGB 0x123456 stays as it was.
        assertEquals(0xFF123456.toInt(), withAlpha(0x80123456.toInt(), 300))
        assertEquals(0x00123456, withAlpha(0x80123456.toInt(), -4))
    }

    @Test
    fun squirclePathIsEmptyWithoutASizeAndClosedWithinTheRect() {
        // A zero width gives an empty path even when out already holds a 10 by 10 shape, so the
        // reused path is cleared first.
        assertTrue(squirclePath(0f, 40f, out = squirclePath(10f, 10f)).isEmpty)
        val path = squirclePath(120f, 60f)
        val bounds = RectF().also { path.computeBounds(it, true) }
        // The 120 by 60 shape reaches all four edges of its rect, within 0.01.
        assertArrayEquals(floatArrayOf(0f, 0f, 120f, 60f), floatArrayOf(bounds.left, bounds.top, bounds.right, bounds.bottom), 0.01f)
        assertTrue(PathMeasure(path, false).isClosed)
    }

    @Test
    fun navPillDrawsItsActiveAndFocusLayers() {
        val palette = Palette(Appearance(ThemeMode.DARK, Skin.LIME))
        val pill = NavPillDrawable(8f, palette).apply { setBounds(0, 0, 40, 20) }
        fun centre() = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).also { pill.draw(Canvas(it)) }.getPixel(20, 10)
        // Inactive and unfocused, the 40 by 20 pill leaves its centre pixel fully transparent.
        assertEquals(0, centre())
        pill.isActive = true
        // Active, the pill lays down a faint fill with an alpha of 34.
        assertEquals(34, Color.alpha(centre()))
        // With animated set to false the focus takes effect at once, so the centre reads the full
        // accent straight away; clearing focus returns to the active layer.
        pill.setFocus(true, animated = false)
        assertEquals(palette.accent, centre())
        pill.setFocus(false, animated = false)
        assertEquals(34, Color.alpha(centre()))
    }

    @Test
    fun fontsLoadTheBundledFaceOnceAWeight() {
        val context = RuntimeEnvironment.getApplication()
        val face = Fonts.get(context, 400)
        // A second call for the same weight returns the very same Typeface object.
        assertSame(face, Fonts.get(context, 400))
        fun width(typeface: Typeface) = Paint().apply { this.typeface = typeface; textSize = 40f }.measureText("Briradex launcher")
        // Matching the text width of the bundled inter.ttf, and differing from sans-serif, shows
        // that the face comes from the bundled asset.
        assertEquals(width(Typeface.createFromAsset(context.assets, "fonts/inter.ttf")), width(face), 0.01f)
        assertNotEquals(width(Typeface.create("sans-serif", Typeface.NORMAL)), width(face), 0.01f)
    }
}
