/*
 * Animates views with Android property and value animators. It can fade a background colour,
 * expand or collapse a view's height while switching its visibility, or resize a view to its
 * content height. Expanding and resizing first measure the view with an unspecified height to
 * learn how tall its content is. Then each frame writes a new layoutParams.height and requests a
 * layout, and can pass that height to a caller's consumer. Collapsing sets the view GONE at the
 * end, and GONE is the state the toggle checks to pick expanding next time.
 */
package br.ind.scenario.embrace2.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import java.util.function.Consumer

class ViewAnimationUtil {
    companion object {
        fun animateBackgroundColorChange(
            viewToChange: View,
            fromColor: Int,
            toColor: Int,
            duration: Long,
            delay: Long = 0,
            onAnimationEnd: (() -> Unit)? = null
        ) {
            // ArgbEvaluator blends each colour channel separately, so red to blue passes through
            // purple shades rather than interpolating the packed integers.
            var anim = ObjectAnimator.ofObject(
                viewToChange,
                "backgroundColor",
                ArgbEvaluator(),
                fromColor,
                toColor
            )
            anim.duration = duration
            anim.addListener(object : AnimatorListenerAdapter() {
                // Android also calls onAnimationEnd after cancel(), so the callback runs for a
                // cancelled fade as well.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd?.invoke()
                }
            })
            anim.startDelay = delay
            anim.start()
        }

        @Suppress("unused")
        fun toggleVisibilityWithAnimation(
            view: View,
            heightDp: Float? = null,
            onEnd: Runnable? = null,
            valueReport: Consumer<Int>? = null
        ) {
            // Only GONE counts as hidden, so a VISIBLE or INVISIBLE view is collapsed and ends up
            // GONE.
            if (view.visibility == View.GONE) {
                expandView(view, onEnd, heightDp, valueReport)
            } else {
                collapseView(view, onEnd, valueReport)
            }
        }

        @Suppress("unused")
        fun resizeView(view: View, valueReport: Consumer<Int>? = null) {
            // A TextView is measured no wider than its current width, so its text wraps as it does
            // now. Other views are measured exactly as wide as their parent, or 0 wide if the
            // parent is not a View. The unspecified height makes measuredHeight the full content
            // height.
            if (view is TextView) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            } else {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }
            val expectedHeight = view.measuredHeight
            // This can animate either way, for example 120 to 300 px grows the view and 300 to 120
            // px shrinks it, and it leaves visibility unchanged.
            val animator = ValueAnimator.ofInt(view.height, expectedHeight)
            animator.duration = 300L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener {
                // An IllegalStateException from any step is swallowed, so only that frame is
                // skipped and the animator keeps running.
                try {
                    val value = it.animatedValue as Int
                    view.layoutParams.height = value
                    view.requestLayout()
                    valueReport?.accept(value)
                } catch (_: IllegalStateException) {
                }
            }
            animator.start()
        }

        private fun expandView(
            view: View,
            onEnd: Runnable?,
            heightDp: Float? = null,
            valueReport: Consumer<Int>? = null
        ) {
            if (view is TextView) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            } else {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }
            // A given heightDp, converted by dpToPixel, replaces the measured height; with null, a
            // measuredHeight of 240 animates from 0 to 240.
            val expectedHeight =  heightDp?.let {
                dpToPixel(it, view.resources)
            } ?: view.measuredHeight
            // The height is set to 0 before the view becomes VISIBLE, so the first layout shows it
            // empty instead of at full size.
            view.layoutParams.height = 0
            view.visibility = View.VISIBLE
            val animator = ValueAnimator.ofInt(0, expectedHeight)
            animator.duration = 300L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener {
                try {
                    val value = it.animatedValue as Int
                    view.layoutParams.height = value
                    view.requestLayout()
                    valueReport?.accept(value)
                } catch (_: IllegalStateException) {
                }
            }
            if (onEnd != null) {
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}
                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {
                        onEnd.run()
                    }
                })
            }
            animator.start()
        }

        private fun collapseView(view: View, onEnd: Runnable?, valueReport: Consumer<Int>? = null) {
            // This is the result of the last measure pass, not the current laid-out height.
            val initialHeight = view.measuredHeight
            val animator = ValueAnimator.ofInt(initialHeight, 0)
            animator.duration = 300L
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener {
                try {
                    val value = it.animatedValue as Int
                    view.layoutParams.height = value
                    view.requestLayout()
                    valueReport?.accept(value)
                } catch (_: IllegalStateException) {}
            }
            // This listener is always added because the view is only set to GONE here, once the
            // height reaches 0.
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    view.visibility = View.GONE
                    onEnd?.run()
                }
            })
            animator.start()
        }
    }
}
