/*
 * Draws one launcher tile clipped to a squircle outline, whose content is chosen by the last
 * setter called: a brand mark, an app icon, a letter on a two-colour gradient, or a tinted tile
 * with an optional plus sign. Each setter writes the content fields and calls invalidate(), and
 * onDraw tries them in a fixed order through an elvis chain: brandIcon, then icon, then colors,
 * then the plain tinted tile. onSizeChanged must run before a useful draw, because it builds the
 * clip path and text size from the view's size. After the content, every tile gets a gloss inside
 * the clip, a border stroke outside it and a short rim light near the top.
 */
package ca.briradex.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import kotlin.math.min

class AppIconView(context: Context, private val palette: Palette) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gloss = Paint(Paint.ANTI_ALIAS_FLAG)
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var radius = 0f
    private var icon: Drawable? = null
    private var brandIcon: Drawable? = null
    private var label: String? = null
    /**
     * Holds exactly two colours, top then bottom, read as c[0] and c[1] for the letter tile's
     * diagonal gradient.
     */
    private var colors: IntArray? = null
    private var addGlyph = false
    private var path = Path()

    // How much of its canvas the icon itself fills, and the accent used behind
    // icons that fill little of it.
    private var coverage = 1f
    private var accent = palette.accent

    /**
     * A coverage below 0.55 makes onDraw put the icon on an accent tile with wide margins;
     * otherwise it nearly fills a dark tile.
     */
    fun setIcon(
        drawable: Drawable?,
        coverage: Float = 1f,
        accent: Int = palette.accent,
    ) {
        icon = drawable
        label = null
        addGlyph = false
        brandIcon = null
        this.coverage = coverage
        this.accent = accent
        invalidate()
    }

    fun setBrand(drawable: Drawable?) {
        brandIcon = drawable
        icon = null
        label = null
        colors = null
        addGlyph = false
        invalidate()
    }

    fun setIdentity(letter: String, top: Int, bottom: Int) {
        icon = null
        brandIcon = null
        label = letter
        colors = intArrayOf(top, bottom)
        addGlyph = false
        // Fonts caches one typeface per weight, so repeated calls with 650 reuse the same
        // instance.
        textPaint.typeface = Fonts.get(context, 650)
        invalidate()
    }

    fun setAdd() { icon = null; brandIcon = null; label = null; colors = null; addGlyph = true; invalidate() }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radius = min(w, h) * 0.045f
        // Rebuilt on every resize so the clip and the border stroke in onDraw follow the new
        // bounds.
        path = squirclePath(w.toFloat(), h.toFloat(), 4.6f)
        // The letter is 43% of the tile width: a 120 px tile gives 51.6 px text.
        textPaint.textSize = w.toFloat() * 0.43f
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Skips drawing until layout has given the view a real size, since every shape here scales
        // with w and h.
        if (w <= 0 || h <= 0) return
        canvas.save()
        // Clipping makes every fill below take the squircle shape; it is restored before the
        // border so the stroke is not cut in half.
        canvas.clipPath(path)
        brandIcon?.let { drawable ->
            // Brand marks sit centred on a dark green ground with a faint lime glow.
            paint.shader = LinearGradient(0f, 0f, w, h, intArrayOf(Color.rgb(20, 39, 26), Color.rgb(7, 14, 9)), null, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, w, h, paint)
            paint.shader = RadialGradient(
                w * 0.30f,
                h * 0.10f,
                w * 0.9f,
                intArrayOf(Color.argb(58, 201, 248, 106), Color.TRANSPARENT),
                null,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(0f, 0f, w, h, paint)
            paint.shader = null
            // Drawables without an intrinsic size report -1, so both values are raised to at least
            // 1 to keep the division below from breaking.
            val iw = drawable.intrinsicWidth.coerceAtLeast(1)
            val ih = drawable.intrinsicHeight.coerceAtLeast(1)
            val dh = h * 0.58f
            // Keeps the mark's aspect ratio at 58% of the height: on a 100 px tile a 200×100 mark
            // gets dh = 58 and dw = 116, so l = -8 and the clip trims the sides.
            val dw = iw * dh / ih
            val l = (w - dw) / 2f
            val top = (h - dh) / 2f
            drawable.setBounds(l.toInt(), top.toInt(), (l + dw).toInt(), (top + dh).toInt())
            drawable.draw(canvas)
        } ?: icon?.let { drawable ->
            if (coverage < 0.55f) {
                // Icons that cover little of their canvas get an accent-tinted tile
                // behind them and keep room around them.
                paint.shader = LinearGradient(
                    0f, 0f, w * 0.9f, h,
                    intArrayOf(blend(accent, Color.WHITE, 0.18f), blend(accent, Color.BLACK, 0.42f)),
                    null,
                    Shader.TileMode.CLAMP,
                )
                canvas.drawRect(0f, 0f, w, h, paint)
                paint.shader = RadialGradient(
                    w * 0.25f,
                    h * 0.05f,
                    w * 1.1f,
                    intArrayOf(Color.argb(52, 255, 255, 255), Color.TRANSPARENT),
                    null,
                    Shader.TileMode.CLAMP,
                )
                canvas.drawRect(0f, 0f, w, h, paint)
                paint.shader = null
                // A 23% inset on each side leaves the icon 54% of the tile: on 100 px its bounds
                // run from 23 to 77.
                val inset = w * 0.23f
                drawable.setBounds(inset.toInt(), inset.toInt(), (w - inset).toInt(), (h - inset).toInt())
                drawable.draw(canvas)
            } else {
                // Icons that cover most of their canvas fill the tile on a dark ground.
                paint.shader = null
                paint.color = Color.rgb(14, 18, 13)
                canvas.drawRect(0f, 0f, w, h, paint)
                // A 1.8% inset on a 100 px tile truncates to bounds from 1 to 98.
                val inset = w * 0.018f
                drawable.setBounds(inset.toInt(), inset.toInt(), (w - inset).toInt(), (h - inset).toInt())
                drawable.draw(canvas)
            }
        } ?: colors?.let { c ->
            paint.shader = LinearGradient(0f, 0f, w * 0.9f, h, intArrayOf(c[0], c[1]), null, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, w, h, paint)
            paint.shader = null
            val text = label
            if (text != null) {
                val fm = textPaint.fontMetrics
                // Centres the glyph vertically, because ascent is negative and descent positive:
                // with ascent -40, descent 10 and h = 100, the baseline is 50 + 15 = 65.
                val baseline = h / 2f - (fm.ascent + fm.descent) / 2f
                textPaint.color = Color.WHITE
                canvas.drawText(text, w / 2f, baseline, textPaint)
            }
        } ?: run {
            // Reached when no brand, icon or colours are set, as after setAdd().
            paint.shader = LinearGradient(0f, 0f, w, h, intArrayOf(withAlpha(palette.accent, 0x2A), withAlpha(palette.accent, 0x0C)), null, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, w, h, paint)
            paint.shader = null
            if (addGlyph) {
                val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeWidth = w * 0.035f; color = palette.accent }
                val r = w * 0.17f
                // Each arm reaches r past the centre, so on a 100 px tile the plus spans 34 px
                // with a 3.5 px round-capped stroke.
                canvas.drawLine(w / 2 - r, h / 2f, w / 2 + r, h / 2f, p)
                canvas.drawLine(w / 2f, h / 2 - r, w / 2f, h / 2 + r, p)
            }
        }
        // Soft glass gloss so every tile reads as a lit, modern surface.
        gloss.shader = LinearGradient(0f, 0f, w * 0.75f, h * 0.72f, intArrayOf(Color.argb(46, 255, 255, 255), Color.argb(0, 255, 255, 255)), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)
        // Drawn last inside the clip, so it lies over whichever content branch ran.
        canvas.drawRect(0f, 0f, w, h, gloss)
        canvas.restore()
        // Crisp edge plus a faint top rim-light for the glass look.
        border.color = Color.argb(42, 255, 255, 255)
        border.strokeWidth = 0.9f
        // Drawn after the restore, so the full stroke width around the path stays visible.
        canvas.drawPath(path, border)
        border.color = Color.argb(24, 255, 255, 255)
        border.strokeWidth = 1f
        // Strokes are centred on the line, so the rim sits slightly below the top
        // edge to stay inside the clip.
        canvas.save()
        canvas.clipPath(path)
        val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            shader = LinearGradient(
                w * 0.15f,
                0f,
                w * 0.85f,
                0f,
                intArrayOf(Color.TRANSPARENT, Color.argb(70, 255, 255, 255), Color.TRANSPARENT),
                null,
                Shader.TileMode.CLAMP,
            )
        }
        // The line runs from 20% to 80% of the width, inside the gradient's 15–85% span, so both
        // ends have already faded before they stop.
        canvas.drawLine(w * 0.2f, 1.4f, w * 0.8f, 1.4f, rim)
        canvas.restore()
    }
}
