/*
 * Extends AppCompatButton with delayed press feedback, cancelling a press that is dragged away,
 * and a long press that replaces the click. ACTION_DOWN only schedules onDown for 250 ms later, so
 * a touch that becomes a scroll can cancel it before any feedback shows. On release, onUp fires
 * actionUp and a click, or neither if a long press was sent. Pending blocks carry state from one
 * touch event to the next and are cancelled or replaced by later events. sentLongPress and
 * externalLongPress link the timed long press in onDown with the listener wrapper.
 */
package br.ind.scenario.embrace2.visual

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import br.ind.scenario.embrace2.util.CancelableRunnable
import kotlin.math.abs

@Suppress("unused")
open class EmbraceAppCompatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var lastDownEventX: Float? = null
    private var lastDownBlock: CancelableRunnable? = null
    private var actionDown: ((EmbraceAppCompatButton) -> Unit)? = null
    private var actionUp: ((EmbraceAppCompatButton) -> Unit)? = null
    private var longPressRunnable: CancelableRunnable? = null
    private var releaseRunnable: CancelableRunnable? = null
    private var activatedFeedbackRunnable: CancelableRunnable? = null
    private var sentLongPress = false
    private var externalLongPress = false
    private var actionCanceled = false

    init {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The base class sees every event first, so its pressed state and click handling still
        // run, and its result is returned even when the button is disabled.
        val superResult = super.onTouchEvent(event)
        if (isEnabled) {
            when (event?.action) {
                MotionEvent.ACTION_CANCEL -> {
                    // If onDown already ran, a cancel is treated as a release so the feedback gets
                    // reset; otherwise the pending onDown is simply dropped.
                    lastDownBlock?.let {
                        if (it.isCompleted()) {
                            onUp()
                        } else {
                            it.cancel()
                            lastDownBlock = null
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    lastDownEventX?.let {
                        // Moving too far sideways or out of the button cancels the pending press
                        if (abs(event.x - it) >= Resources.getSystem().displayMetrics.widthPixels * 0.25f || event.y < 0 || event.y > measuredHeight) {
                            // Once onDown has run, dragging away no longer cancels, and the press
                            // completes on release.
                            if (lastDownBlock?.isCompleted() != true) {
                                lastDownBlock?.cancel()
                                lastDownBlock = null
                                actionCanceled = true
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    lastDownBlock?.let {
                        // For a tap shorter than 250 ms, onDown runs now so the tap still shows
                        // feedback, and the long-press timer it arms is then cancelled by onUp.
                        if (!it.isCompleted()) {
                            it.cancel()
                            lastDownBlock = null
                            onDown()
                        }
                    }
                    onUp()
                }
                MotionEvent.ACTION_DOWN -> {
                    actionCanceled = false
                    lastDownEventX = event.x
                    lastDownBlock = CancelableRunnable {
                        onDown()
                    }.also { cancelable ->
                        postDelayed(cancelable, 250L)
                    }
                }
            }
        }
        return superResult
    }

    private fun onDown() {
        // Keeps scrolling parents from taking over the rest of the gesture until onUp allows it
        // again.
        parent.requestDisallowInterceptTouchEvent(true)
        actionDown?.invoke(this)
        // An activated button shows hovered for 100 ms; any other button stays selected until the
        // release timer clears it.
        if (isActivated) {
            isHovered = true
            activatedFeedbackRunnable = CancelableRunnable {
                isHovered = false
            }.also { postDelayed(it, 100L) }
        } else {
            isSelected = true
        }
        // Cancelling the earlier 400 ms reset stops it from clearing the feedback that was just
        // set.
        releaseRunnable?.cancel()
        externalLongPress = false
        // After 1000 ms the base long click runs, unless the base class's own detection already
        // fired the listener; either way sentLongPress then suppresses actionUp and the click.
        longPressRunnable = CancelableRunnable {
            if (!externalLongPress) {
                super.performLongClick()
            }
            sentLongPress = true
            longPressRunnable = null
        }.also { postDelayed(it, 1000L) }
    }

    private fun onUp() {
        activatedFeedbackRunnable?.cancel()
        parent.requestDisallowInterceptTouchEvent(false)
        // actionCanceled is only set before onDown has run, so there is no feedback to reset.
        if (actionCanceled) {
            return
        }
        // A delivered long press suppresses both actionUp and the click. A release that the base
        // class still holds pressed is clicked by the base class itself; only a cancel or a drag
        // out after the press was shown is clicked here.
        longPressRunnable?.cancel()
        longPressRunnable = null
        if (!sentLongPress) {
            actionUp?.invoke(this)
            if (!isPressed) {
                super.performClick()
            }
        }
        // Selected and hovered stay on for 400 ms after release, so even a quick tap stays
        // visible.
        releaseRunnable = CancelableRunnable {
            isSelected = false
            isHovered = false
        }.also { postDelayed(it, 400L) }
        sentLongPress = false
    }

    override fun setOnLongClickListener(l: View.OnLongClickListener?) {
        // A null listener still installs this wrapper, which then returns false after setting the
        // flags.
        super.setOnLongClickListener {
            sentLongPress = true
            externalLongPress = true
            l?.onLongClick(it) ?: false
        }
    }
}
