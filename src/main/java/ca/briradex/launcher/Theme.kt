/*
 * Supplies shared drawing helpers: conversion from design units to pixels through a per-context
 * scale factor, integer ARGB color math, and a superellipse path builder. v, vf and sf all start
 * from designScale, which is recomputed from the current configuration on every call.
 */
package ca.briradex.launcher

import android.content.Context
import android.graphics.Path
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sin

/** Screen size against a 960x540 dp design canvas, clamped to 0.66..1.6. */
private val Context.designScale: Float
    get() = resources.configuration.run {
    val displayMetrics = resources.displayMetrics

    // screenWidthDp is 0 when undefined, so the width then falls back to pixels divided by
    // density.
    val width = (if (this.screenWidthDp > 0) this.screenWidthDp.toFloat() else displayMetrics.widthPixels / displayMetrics.density)
    val height = (if (this.screenHeightDp > 0) this.screenHeightDp.toFloat() else displayMetrics.heightPixels / displayMetrics.density)

    // Example: an 800x480 dp screen gives min(0.833, 0.889) = 0.833, which is already inside the
    // clamp.
    min(width / 960f, height / 540f).coerceIn(0.66f, 1.6f)
}

/** Design units -> px: half a dp per unit, times the design scale. */
fun Context.v(value: Number): Int = (value.toFloat() / 2f * designScale * resources.displayMetrics.density).roundToInt()

/** Float variant of [v] for stroke widths and other sub-pixel values. */
fun Context.vf(value: Number): Float = value.toFloat() / 2f * designScale * resources.displayMetrics.density

/** Scaled value WITHOUT the density multiplication, for callers that do their own px conversion. */
fun Context.sf(value: Number): Float = value.toFloat() / 2f * designScale

/** Text size in px for a design size. */
fun typedPx(context: Context, size: Number) = context.vf(size)

fun blend(from: Int, to: Int, fraction: Float): Int {
    val clampedFraction = fraction.coerceIn(0f, 1f)

    // Interpolates one 8-bit channel; toInt truncates, so fraction 0.5 between 0 and 255 gives
    // 127.
    fun channel(shift: Int): Int = ((from shr shift and 0xff) + ((to shr shift and 0xff) - (from shr shift and 0xff)) * clampedFraction).toInt()

    // Alpha is interpolated as well, so blending an opaque color with a translucent one yields
    // partial alpha.
    return channel(24) shl 24 or (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
}

/** Replaces a color's alpha channel. */
fun withAlpha(color: Int, alpha: Int): Int = alpha.coerceIn(0, 255) shl 24 or (color and 0x00FFFFFF)

/**
 * Superellipse (Lamé curve) with exponent [n] fitted into the w×h rect, sampled at 128 angles
 * as `signum * |cos/sin|^(2/n)`. Clears and returns [out]; an empty size leaves it empty.
 */
fun squirclePath(w: Float, h: Float, n: Float = 4.6f, out: Path = Path()): Path {
    out.reset()

    if (w <= 0f || h <= 0f) return out

    val cx = w / 2f
    val cy = h / 2f
    // With 2/n as the power on cos and sin, n = 2 gives a plain ellipse and a larger n gives
    // squarer corners.
    val exponent = 2f / n
    val steps = 128

    // The inclusive range visits 129 points, so the last point repeats the first before close.
    for (i in 0..steps) {
        val theta = 2.0 * Math.PI * i / steps
        val ct = cos(theta)
        val st = sin(theta)
        val x = cx + cx * (sign(ct).toFloat() * abs(ct).toFloat().pow(exponent))
        val y = cy + cy * (sign(st).toFloat() * abs(st).toFloat().pow(exponent))

        if (i == 0) out.moveTo(x, y) else out.lineTo(x, y)
    }

    out.close()

    return out
}
