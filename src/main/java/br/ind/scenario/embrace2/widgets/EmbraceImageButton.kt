/*
 * An image button bound to an integer join number. Its touches send digital press and release
 * commands through ServicoComponente, and the values read back from that service set its activated
 * or pressed state. setJoinNumber registers the internal IAtualizaComponente with Suporte and
 * reads the current value. After that, each atualiza posts to the main looper and maps 0 or 1 onto
 * the view state. Touches follow a delayed-press scheme: onDown runs after 250 ms or on a quick
 * release, and onUp runs on release unless movement canceled the touch. With showAnimation, each
 * release adds two temporary ImageViews to the parent, animates them and removes them.
 */
package br.ind.scenario.embrace2.widgets

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.componentes.IAtualizaComponente
import br.ind.scenario.embrace2.servico.ServicoComponente
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.CancelableRunnable
import br.ind.scenario.embrace2.util.Consumer

class EmbraceImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatImageButton(context, attrs, defStyleAttr) {
    /**
     * Null means unbound: touches still vibrate on release but send nothing, and updates are
     * ignored.
     */
    private var joinNumber: Int? = null
    private var onTouch: ((EmbraceImageButton, Boolean) -> Unit)? = null
    private var lastDownBlock: CancelableRunnable? = null
    private var releaseRunnable: CancelableRunnable? = null
    private var actionCanceled = false
    private var lastDownEventX: Float? = null
    private var component: IAtualizaComponente
    private var onActivatedChange: Consumer<Boolean>? = null

    var showAnimation = false

    init {
        isClickable = true
        // Default touch handler: it vibrates only on release, then sends the pressed state for the
        // join when one is set.
        onTouch = { _, pressed ->
            if(!pressed) Suporte.softVibrate(context)
            joinNumber?.let {
                ServicoComponente.getInstance().enviarComandoDigital( joinNumber!!, pressed )
            }
        }
        // Registered with Suporte under the join number's string form; it applies service values
        // on the main looper before touching view state.
        component = object: IAtualizaComponente {
            override fun atualiza() {
                joinNumber?.let {
                    Handler(context.mainLooper).post {
                        // The join is checked again inside the posted block because
                        // removeJoinNumber may run before the block executes.
                        joinNumber?.let {
                            // With showAnimation the value drives activated, otherwise pressed.
                            // Values other than 0 or 1 leave the state unchanged, yet
                            // onActivatedChange is still notified.
                            when (ServicoComponente.getInstance().buscaAtualizacaoDigital(joinNumber!!)) {
                                0 -> if(showAnimation) isActivated = false else isPressed = false
                                1 -> if(showAnimation) isActivated = true else isPressed = true
                            }
                            onActivatedChange?.accept(isActivated)
                        }
                    }
                }
            }
            override fun estaNoScrollView() {}

            override fun limparAnimacoes() {}
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val result = super.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isEnabled) return result

                actionCanceled = false
                lastDownEventX = event.x
                lastDownBlock = CancelableRunnable { onDown() }
                postDelayed(lastDownBlock, 250)
            }
            MotionEvent.ACTION_UP -> {
                // A quick tap runs the press now, so a press command is sent before the release
                // command.
                if (lastDownBlock != null && !lastDownBlock!!.isCompleted()) {
                    lastDownBlock?.cancel()
                    lastDownBlock = null
                    onDown()
                }
                onUp()
            }
            // Moving a quarter of the screen width sideways or leaving the button vertically cancels the press
            MotionEvent.ACTION_MOVE ->
                if (lastDownEventX != null && (Math.abs(event.x - lastDownEventX!!) >=  Resources.getSystem().displayMetrics.widthPixels * 0.25f || event.y < 0 || event.y > measuredHeight) && (lastDownBlock == null || !lastDownBlock!!.isCompleted())) {
                    lastDownBlock?.cancel()
                    lastDownBlock = null
                    actionCanceled = true
                }
            MotionEvent.ACTION_CANCEL -> {
                // A completed onDown means a press command went out, so onUp sends the matching
                // release; otherwise nothing was sent.
                if (lastDownBlock != null && lastDownBlock!!.isCompleted()) {
                    onUp()
                } else {
                    lastDownBlock?.cancel()
                    lastDownBlock = null
                }
            }
        }

        return result
    }

    private fun onDown(){
        parent.requestDisallowInterceptTouchEvent(true)
        onTouch?.invoke(this, true)
        if (isActivated) {
            isHovered = true
        } else {
            isSelected = true
        }
        releaseRunnable?.cancel()
    }

    /**
     * Sends the command and sets the pressed state directly, without the delay, highlight or
     * vibration of a touch.
     */
    fun pressed(pressed: Boolean) {
        joinNumber?.let {
            ServicoComponente.getInstance().enviarComandoDigital(it, pressed)
        }
        super.setPressed(pressed)
    }

    private fun onUp(){
        parent.requestDisallowInterceptTouchEvent(false)
        // A canceled touch stops here, before the release command; onDown never ran in that case,
        // so no press was sent either.
        if (actionCanceled) return

        onTouch?.invoke(this, false)
        releaseRunnable = CancelableRunnable {
            isSelected = false
            isHovered = false
        }
        postDelayed(releaseRunnable, 400)
        if (showAnimation) {
            doAnimation(R.drawable.ic_elipse100)
            doAnimation(R.drawable.ic_elipse80)
        }

    }

    /**
     * Unregisters with the same string form used at registration, e.g. join 12 as "12".
     */
    fun removeJoinNumber(){
        if(joinNumber != null) Suporte.getInstancia().removerComponente( joinNumber.toString(), component)
        joinNumber = null
    }

    fun setJoinNumber(value: String?){
        if(value == null){
            removeJoinNumber()
            return
        }
        // toInt throws for a non-numeric string, and it does so before the component is
        // registered.
        joinNumber = value.toInt()
        Suporte.getInstancia().adicionarComponente( value, component)
        // Any value above 0 counts as activated here, while atualiza reacts only to exactly 0 or
        // 1.
        isActivated = ServicoComponente.getInstance().buscaAtualizacaoDigital(joinNumber!!) > 0
    }

    fun setOnActivatedChange(onActivatedChange: Consumer<Boolean>?) {
        this.onActivatedChange = onActivatedChange
    }

    private fun doAnimation(drawable: Int) {
        val iv = ImageView(context)
        // The overlay copies this button's layout params and padding so it sits in the same place
        // within the same parent.
        iv.layoutParams = layoutParams
        iv.setPadding(
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )
        iv.visibility = INVISIBLE
        iv.setImageDrawable(ResourcesCompat.getDrawable(resources, drawable, null))
        val parent = this.parent
        if(parent is ViewGroup) parent.addView(iv)
        // Keeps the button drawn above the overlay that was just added.
        this.bringToFront()
        val animation = AnimationUtils.loadAnimation(context, R.anim.anim_click)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) {}
            override fun onAnimationRepeat(a: Animation?) {}
            override fun onAnimationEnd(a: Animation?) {
                // Removal is posted to the parent instead of done directly, so the child list is
                // not changed inside the animation callback.
                if(parent is ViewGroup) parent.post { parent.removeView(iv) }
            }
        })
        iv.startAnimation(animation)
    }

    /**
     * Refreshes the view from the service's current value for the bound join.
     */
    fun atualiza() {
        component.atualiza()
    }
}
