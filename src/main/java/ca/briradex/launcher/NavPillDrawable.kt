/*
 * Draws a rounded-rectangle highlight from two independent states: the isActive flag and a focus
 * level between 0 and 1. onBoundsChange rebuilds the shared path, and draw reuses that path with
 * one Paint for every layer. setFocus animates the focus level with a ValueAnimator whose updates
 * invalidate the drawable.
 */
package ca.briradex.launcher

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.PathInterpolator

/**
 * Rounded pill behind a nav item. When active it draws a faint accent fill with a hairline ring;
 * when focused an accent fill fades in over it.
 */
class NavPillDrawable(
    private val radius: Float,
    private val palette: Palette
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * Focus progress, where 0 is unfocused and 1 is fully focused; draw scales the top fill's
     * alpha by it.
     */
    private var focused = 0f

    private var animator: ValueAnimator? = null

    var isActive = false
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * Fades the focus fill in (210ms) or out (150ms) with a cubic(0.22,1,0.36,1) curve;
     * without animation it jumps straight to the target.
     */
    fun setFocus(focusedNow: Boolean, animated: Boolean = true) {
        val targetFocused = if (focusedNow) 1f else 0f

        // Cancelling first means a reversal mid-fade starts from the current focused value instead
        // of letting the old fade finish.
        animator?.cancel()

        if (!animated) {
            this.focused = targetFocused
            invalidateSelf()

            return
        }

        val animator = ValueAnimator.ofFloat(this.focused, targetFocused)

        animator.duration = if (focusedNow) 210L else 150L
        animator.interpolator = PathInterpolator(.22f, 1f, .36f, 1f)

        animator.addUpdateListener {
            focused = it.animatedValue as Float

            invalidateSelf()
        }

        animator.start()

        // Kept so that the next setFocus or cancelAnimation call can stop this fade.
        this.animator = animator
    }

    override fun onBoundsChange(bounds: Rect) {
        path.reset()
        // Built once per bounds change, so draw, which runs on every fade frame, only reuses the
        // path.
        path.addRoundRect(RectF(bounds), radius, radius, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return

        if (isActive) {
            // Faint accent fill plus a hairline ring
            paint.style = Paint.Style.FILL
            paint.color = withAlpha(palette.accent, 34)

            canvas.drawPath(path, paint)

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.color = withAlpha(palette.accent, 98)

            canvas.drawPath(path, paint)
        }

        if (focused <= 0f) return

        // Accent fill whose alpha follows the focus progress
        paint.style = Paint.Style.FILL
        // Example: halfway through a fade, focused is 0.5, so the alpha is (255 * 0.5).toInt() =
        // 127, painted over any active layers.
        paint.color = withAlpha(palette.accent, (255 * focused).toInt())

        canvas.drawPath(path, paint)
    }

    /**
     * Alpha and color filter requests are ignored; colors come only from the palette and the focus
     * level.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /** Stops a running focus fade. */
    fun cancelAnimation() {
        animator?.cancel()
    }
}
