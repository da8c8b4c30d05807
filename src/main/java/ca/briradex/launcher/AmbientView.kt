package ca.briradex.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View

/**
 * Full-screen backdrop. Every shader depends on the view size, so all are built in onSizeChanged
 * and onDraw only paints with them.
 */
class AmbientView(context: Context, private val palette: Palette) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val vignettePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val glossPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1f }
    private val waveLine = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.15f }
    /**
     * Both stay 0 until the first onSizeChanged, so an earlier draw covers nothing.
     */
    private var w = 0f
    private var h = 0f

    // Two wave crests near the bottom: long low-amplitude curves.
    private val p1 = Path()
    private val p2 = Path()

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        w = width.toFloat()
        h = height.toFloat()

        // Body: a soft vertical gradient through the canvas tones — not a flat fill.
        basePaint.shader = LinearGradient(
            0f, 0f, 0f, h,
            intArrayOf(palette.canvasTop, blend(palette.canvasTop, palette.canvasBase, 0.6f), palette.canvasBase),
            floatArrayOf(0f, 0.45f, 1f),
            Shader.TileMode.CLAMP,
        )
        // Gentle vignette deepening the corners.
        vignettePaint.shader = RadialGradient(
            w * 0.5f,
            h * 0.38f,
            w * 0.72f,
            intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, withAlpha(palette.canvasBase, if (palette.light) 0x42 else 0x8E)),
            floatArrayOf(0f, 0.45f, 1f),
            Shader.TileMode.CLAMP,
        )

        // Front wave. Each path runs across the full width and is closed along the bottom edge, so
        // it fills down to the base. On h = 2000 this crest starts at y = 1710.
        p1.reset(); p1.moveTo(0f, h * 0.855f)
        p1.cubicTo(w * 0.22f, h * 0.80f, w * 0.38f, h * 0.90f, w * 0.56f, h * 0.87f)
        p1.cubicTo(w * 0.72f, h * 0.84f, w * 0.86f, h * 0.93f, w * 1.00f, h * 0.88f)
        p1.lineTo(w, h); p1.lineTo(0f, h); p1.close()

        // Back wave, lower on screen. It is drawn before p1 and shares its gradient, so where they
        // overlap the tint adds up.
        p2.reset(); p2.moveTo(0f, h * 0.925f)
        p2.cubicTo(w * 0.25f, h * 0.89f, w * 0.47f, h * 0.955f, w * 0.72f, h * 0.925f)
        p2.cubicTo(w * 0.86f, h * 0.91f, w * 0.94f, h * 0.94f, w * 1.00f, h * 0.93f)
        p2.lineTo(w, h); p2.lineTo(0f, h); p2.close()

        // The wave fades from the horizon tone through the accent to transparent.
        wavePaint.shader = LinearGradient(
            0f, h * 0.82f, 0f, h,
            intArrayOf(withAlpha(palette.horizon, 0x48), withAlpha(palette.accent, 0x16), Color.TRANSPARENT),
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP,
        )
        // A specular crest line along the front wave.
        waveLine.shader = LinearGradient(
            0f, 0f, w, 0f,
            intArrayOf(Color.TRANSPARENT, withAlpha(palette.accent, if (palette.light) 80 else 130), withAlpha(palette.accent, 30), Color.TRANSPARENT),
            floatArrayOf(0f, 0.35f, 0.66f, 1f),
            Shader.TileMode.CLAMP,
        )
        // A broad diagonal glass sheen over the whole wallpaper (very subtle).
        glossPaint.shader = LinearGradient(
            0f, 0f, w * 0.82f, h * 0.9f,
            intArrayOf(withAlpha(Color.WHITE, if (palette.light) 26 else 16), Color.TRANSPARENT),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )
        // A hairline of light along the very top edge, fading out at the sides.
        edgePaint.shader = LinearGradient(
            0f, 0f, w, 0f,
            intArrayOf(Color.TRANSPARENT, withAlpha(Color.WHITE, if (palette.light) 100 else 52), Color.TRANSPARENT),
            null,
            Shader.TileMode.CLAMP,
        )
    }

    // One of the faint light sources that make the sky read as lit, not flat.
    private fun radial(canvas: Canvas, cx: Float, cy: Float, radius: Float, color: Int) {
        // A new gradient is built on every call, three per frame.
        paint.shader = RadialGradient(
            cx,
            cy,
            radius,
            intArrayOf(color, withAlpha(color, 0x00)),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP,
        )
        canvas.drawCircle(cx, cy, radius, paint)
    }

    override fun onDraw(canvas: Canvas) {
        // Order matters: base, lights, waves, crest line, gloss, then vignette over all of it so
        // the corners darken the waves too, then the top hairline.
        canvas.drawRect(0f, 0f, w, h, basePaint)
        // The sky isn't one flat field either — the wallpaper is lit from above and
        // a low horizon glow sits up behind the wave.
        radial(canvas, w * 0.02f, -h * 0.12f, w * 0.62f, withAlpha(palette.horizon, if (palette.light) 0x3A else 0x48))
        // Centred just past the right edge, so only the left half of this glow is visible.
        radial(canvas, w * 1.01f, h * 0.02f, w * 0.36f, withAlpha(palette.horizon, 0x18))
        // Centred below the bottom edge, so only the top of the glow shows, behind the waves.
        radial(canvas, w * 0.50f, h * 1.08f, w * 0.68f, withAlpha(palette.horizon, 0x38))
        // Drops the last light's gradient before the remaining paints, which carry their own
        // shaders.
        paint.shader = null
        canvas.drawPath(p2, wavePaint)
        canvas.drawPath(p1, wavePaint)
        canvas.drawPath(p1, waveLine)
        canvas.drawRect(0f, 0f, w, h, glossPaint)
        canvas.drawRect(0f, 0f, w, h, vignettePaint)
        // The 0.5 offset centres the 1px stroke on the first pixel row, so it is not cut in half
        // at the edge.
        canvas.drawLine(0.5f, 0.5f, w - 0.5f, 0.5f, edgePaint)
        paint.shader = null
    }
}
