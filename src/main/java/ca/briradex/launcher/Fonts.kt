package ca.briradex.launcher

import android.content.Context
import android.graphics.Typeface
import android.os.Build

// Inter, the variable (weight-axis) font bundled in assets/fonts/inter.ttf, set to
// the requested weight on API 26+; otherwise the closest stock sans-serif is used.
object Fonts {
    /**
     * Never evicted. There is one Typeface per distinct weight requested.
     */
    private val cache = HashMap<Int, Typeface>()

    fun get(context: Context, weight: Int): Typeface = cache.getOrPut(weight) {
        // Any failure, such as a missing asset, falls back to a stock face. getOrPut caches that
        // fallback, so the load is not retried for that weight.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface.Builder(context.assets, "fonts/inter.ttf")
                    .setFontVariationSettings("'wght' $weight")
                    .build()
            } else {
                fallback(weight)
            }
        }.getOrElse { fallback(weight) }
    }

    /**
     * For example, 650 maps to medium, 400 to regular and 300 to light.
     */
    private fun fallback(weight: Int): Typeface = when {
        weight <= 350 -> Typeface.create("sans-serif-light", Typeface.NORMAL)
        weight >= 550 -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        else -> Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
