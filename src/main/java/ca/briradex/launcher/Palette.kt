/*
 * Derives every UI color from an Appearance. Light or dark mode chooses between a Skin's paired
 * values or between fixed neutral colors, and translucent surfaces are built with withAlpha and
 * blend.
 */
package ca.briradex.launcher

import android.graphics.Color

/**
 * Colors resolved from the current mode and skin.
 */
class Palette(appearance: Appearance) {
    private val skin = appearance.skin

    val light = appearance.mode == ThemeMode.LIGHT

    val classic = !light && skin == Skin.LIME

    val canvasTop = (if (light) skin.lightTop else skin.darkTop).opaque()

    val canvasBase = (if (light) skin.lightBase else skin.darkBase).opaque()
    val text = (if (light) 0x16201B else 0xF3F5EC).opaque()
    val muted = (if (light) 0x35423D else 0xBAC1B3).opaque()
    val subtle = (if (light) 0x43514A else 0xA0A79A).opaque()

    val accent = (if (light) skin.lightAccent else skin.darkAccent).opaque()
    val onAccent = (if (light) 0xFFFFFF else 0x111705).opaque()

    val danger = (if (light) 0x8D2F22 else 0xF0A899).opaque()
    val line = withAlpha(text, if (light) 52 else 38)

    // Surfaces are tinted canvases — cards float on it, not grey on black.

    val card = if (light) withAlpha(Color.WHITE, 200) else withAlpha(canvasBase, 38)
    /**
     * Light-mode surfaces are translucent white, while dark-mode ones are tinted with the canvas
     * base.
     */
    val elevated = if (light) withAlpha(Color.WHITE, 232) else withAlpha(canvasBase, 152)
    /**
     * Example in dark mode: each channel of panel lies three quarters of the way from canvasBase
     * to canvasTop.
     */
    val panel = if (light) blend(canvasTop, Color.WHITE, .62f) else blend(canvasBase, canvasTop, .75f)
    val scrim = withAlpha(0x070A11.opaque(), if (light) 155 else 212)

    val horizon = skin.darkAccent.opaque() // the skin's dark-mode accent
    val logoBack = 0x111B15.opaque()
}
