/*
 * A button that turns raw touch events into delayed press, release and long-press callbacks.
 * onTouchEvent schedules onDown 250 ms after a touch lands, or runs it at once on a quick release.
 * When a long listener is set, it also schedules onLong 750 ms out, and it calls onUp on release.
 * Enough finger movement cancels a press that has not fired yet. The shared runnables and the
 * actionCanceled flag link these steps: onUp skips its callbacks if the press was canceled or the
 * long press already fired. Feedback uses the selected and hovered states, which are cleared 400
 * ms after a release.
 */
package br.ind.scenario.embrace2.widgets

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton

import br.ind.scenario.embrace2.util.CancelableRunnable

open class BaseEmbraceButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatButton(context, attrs, defStyleAttr) {

    private var onPressReleaseListener: ((Boolean) -> Unit)? = null
    private var actionDown: ((BaseEmbraceButton) -> Unit)? = null
    private var actionUp: ((BaseEmbraceButton) -> Unit)? = null
    private var actionLong: ((BaseEmbraceButton) -> Unit)? = null
    /**
     * Pending long-press check, created only if a long listener exists at touch down; once it has
     * completed, onUp skips the release callbacks.
     */
    private var longClickRunnable: CancelableRunnable? = null
    /**
     * Delayed onDown for the current touch; null after a cancel. Whether it has completed decides
     * if ACTION_UP or ACTION_CANCEL still owe a press.
     */
    private var lastDownBlock: CancelableRunnable? = null
    private var activatedFeedbackRunnable: CancelableRunnable? = null
    /**
     * Clears the selected and hovered states 400 ms after a release; onDown cancels it so a quick
     * re-press keeps the highlight.
     */
    private var releaseRunnable: CancelableRunnable? = null
    /**
     * Set only when the finger moves away before onDown has run; reset on every ACTION_DOWN.
     */
    private var actionCanceled = false
    private var lastDownEventX: Float? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super runs first, so standard click handling and its return value are unchanged; the
        // cases below only add side effects.
        val result = super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isEnabled) return result

                actionCanceled = false
                lastDownEventX = event.x
                lastDownBlock = CancelableRunnable { onDown() }
                // The 250 ms delay lets movement cancel the press before any feedback or callback
                // fires.
                postDelayed(lastDownBlock, 250)
                if(actionLong != null) {
                    longClickRunnable = CancelableRunnable { onLong() }
                    postDelayed(longClickRunnable, 750)
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap shorter than 250 ms runs the pending press now, so the press callback
                // still comes before the release callback.
                if (lastDownBlock != null && !lastDownBlock!!.isCompleted()) {
                    lastDownBlock?.cancel()
                    lastDownBlock = null
                    onDown()
                }
                onUp()
                if(longClickRunnable != null) {
                    longClickRunnable?.cancel()
                    longClickRunnable = null
                }
            }
            // Moving a quarter of the screen width sideways or leaving the button vertically cancels the press
            MotionEvent.ACTION_MOVE ->
                if (lastDownEventX != null && (Math.abs(event.x - lastDownEventX!!) >=  Resources.getSystem().displayMetrics.widthPixels * 0.25f || event.y < 0 || event.y > measuredHeight) ) {
                    // On a 1080 px wide screen a 270 px sideways move triggers this. Only a press
                    // that has not fired is marked canceled; once onDown has run, onUp still
                    // delivers the release.
                    if (lastDownBlock == null || !lastDownBlock!!.isCompleted()) {
                        lastDownBlock?.cancel()
                        lastDownBlock = null
                        actionCanceled = true
                    }
                    if(longClickRunnable != null) {
                        longClickRunnable?.cancel()
                        longClickRunnable = null
                    }
                }
            MotionEvent.ACTION_CANCEL -> {
                // If onDown already ran, the release is delivered; otherwise the pending press is
                // dropped and neither callback fires.
                if(lastDownBlock != null && lastDownBlock!!.isCompleted()){
                    onUp()
                }else{
                    lastDownBlock?.cancel()
                    lastDownBlock = null
                }
                if(longClickRunnable != null) {
                    longClickRunnable?.cancel()
                    longClickRunnable = null
                }
            }
        }

        return result
    }

    private fun onDown(){
        // Keeps parents such as scroll containers from intercepting the gesture while it is
        // pressed.
        parent.requestDisallowInterceptTouchEvent(true)
        actionDown?.invoke(this)
        onPressReleaseListener?.invoke(true)
        // An activated button flashes hovered for 100 ms; any other button stays selected until
        // the release runnable clears it.
        if (isActivated) {
            isHovered = true
            activatedFeedbackRunnable = CancelableRunnable { isHovered = false }
            postDelayed(activatedFeedbackRunnable, 100)
        } else {
            isSelected = true
        }
        releaseRunnable?.cancel()
    }

    private fun onUp(){
        activatedFeedbackRunnable?.cancel()
        parent.requestDisallowInterceptTouchEvent(false)
        if(actionCanceled) return
        // A long press that already fired replaces the release callbacks; onLong has already
        // cleared the highlight.
        if(longClickRunnable != null && longClickRunnable!!.isCompleted()) return

        actionUp?.invoke(this)
        onPressReleaseListener?.invoke(false)
        releaseRunnable = CancelableRunnable {
            isSelected = false
            isHovered = false
        }
        postDelayed(releaseRunnable, 400)
    }

    private fun onLong(){
        // Hands interception back to the parent and clears the highlight itself, because onUp will
        // skip its release work.
        parent.requestDisallowInterceptTouchEvent(false)
        actionLong?.invoke(this)
        isSelected = false
        isHovered = false
    }

    fun setOnActionDownListener(listener: (BaseEmbraceButton) -> Unit){
        actionDown = listener
    }
    fun setOnActionUpListener(listener: (BaseEmbraceButton) -> Unit){
        actionUp = listener
    }
    fun setOnActionLongListener(listener: (BaseEmbraceButton) -> Unit){
        actionLong = listener
    }

    /**
     *
     * Defines a callback that will be called when this button is pressed or released. A boolean parameter is passed to; if true, the button has been pressed. Otherwise it was released.
     */
    fun setOnPressReleaseListener(callback: (Boolean) -> Unit){
        onPressReleaseListener = callback
    }
}
