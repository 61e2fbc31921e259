/*
 * A button that reports a press only after a 250 ms hold or on release, and that drops the press
 * if the finger strays too far before then. onTouchEvent lets the base class handle every event
 * first. It then posts or cancels the delayed press and calls onDown and onUp. Those methods run
 * the listeners, set the selected or hovered state, and lock or release the parent's touch
 * interception. A release task clears the visual state 400 ms after onUp.
 */
package br.ind.scenario.embrace2.visual.components

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.util.CancelableRunnable

import kotlin.math.abs

class EmbraceButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var actionDown: ((EmbraceButton) -> Unit)? = null
    private var actionUp: ((EmbraceButton) -> Unit)? = null

    /**
     * The delayed press posted on ACTION_DOWN. It stays set after it runs, so UP and CANCEL can
     * use isCompleted to tell whether onDown already happened.
     */
    private var lastDownBlock: CancelableRunnable? = null

    private var releaseRunnable: CancelableRunnable? = null

    private var lastDownEventX: Float? = null
    /**
     * Set when a move voids the press before it fires. onUp then only releases the parent lock and
     * skips the up listener and the release task.
     */
    private var actionCanceled = false

    init {
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.default_button_background)
        setTextColor(ContextCompat.getColorStateList(context, R.color.default_button_text))

        applyDefaultTextSize(attrs)

        isClickable = true
    }

    private fun applyDefaultTextSize(attrs: AttributeSet?) {
        // -1 marks that no textSize was given in the layout attributes, because
        // getDimensionPixelSize returns the default in that case.
        var textSize = -1

        val styledAttributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize))
        try {
            textSize = styledAttributes.getDimensionPixelSize(0, -1)
        } finally {
            styledAttributes.recycle()
        }

        if (textSize == -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 17f)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val result = super.onTouchEvent(event)

        // A disabled button gets only the base class handling, and no listener runs.
        if (isEnabled) {
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                    lastDownBlock?.also {
                        // A quick tap releases before the 250 ms delay, so the pending press is
                        // cancelled and onDown runs right away, before onUp.
                        if (!it.isCompleted()) {
                            it.cancel()
                            lastDownBlock = null
                            onDown()
                        }
                    }

                    onUp()
                }
                MotionEvent.ACTION_CANCEL -> {
                    // If the press never fired, the cancel drops it silently. With no pending
                    // press, a CANCEL does nothing.
                    lastDownBlock?.also {
                        if (it.isCompleted()) {
                            onUp()
                        } else {
                            it.cancel()
                            lastDownBlock = null
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    actionCanceled = false
                    lastDownEventX = event.x
                    lastDownBlock = CancelableRunnable {
                        onDown()
                    }.also { postDelayed(it, 250) }
                }
                MotionEvent.ACTION_MOVE -> {
                    lastDownEventX?.also {
                        val displacementX = abs(event.x - it)

                        // The press is voided by a horizontal drift of a quarter of the screen
                        // width (270 px on a 1080 px screen) or by any vertical exit from the
                        // view.
                        if (displacementX >= Resources.getSystem().displayMetrics.widthPixels * 0.25
                            || event.y < 0 || event.y > measuredHeight) {

                            // Once onDown has run, moving no longer cancels, and the release still
                            // calls onUp.
                            if (lastDownBlock == null || !lastDownBlock!!.isCompleted()) {
                                lastDownBlock?.cancel()
                                lastDownBlock = null

                                actionCanceled = true
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    private fun onDown() {
        // Stops a scrolling parent from taking the gesture while the button is held.
        parent.requestDisallowInterceptTouchEvent(true)
        actionDown?.invoke(this)

        if (isActivated) {
            isHovered = true
        } else {
            isSelected = true
        }

        // A new press within 400 ms of the last release cancels the pending clear, so the
        // highlight does not drop during the hold.
        releaseRunnable?.cancel()
    }

    private fun onUp() {
        parent.requestDisallowInterceptTouchEvent(false)

        if (actionCanceled) {
            return
        }

        actionUp?.invoke(this)

        // Clears both flags, because onDown sets one or the other depending on isActivated.
        releaseRunnable = CancelableRunnable {
            isSelected = false
            isHovered = false
        }.also { postDelayed(it, 400) }
    }

    fun setOnActionDownListener(listener: (EmbraceButton) -> Unit) {
        actionDown = listener
    }

    fun setOnActionUpListener(listener: (EmbraceButton) -> Unit) {
        actionUp = listener
    }
}
