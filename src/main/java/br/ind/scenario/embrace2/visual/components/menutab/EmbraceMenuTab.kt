/*
 * A horizontal tab bar of four image buttons. It highlights the chosen button and spreads the
 * visible buttons evenly across the bar. selectButton moves the shared background view onto the
 * chosen button and updates each button's activation, tint and vibration. resizeBar picks the
 * visible buttons, waits for layout to get real widths, then chains them with computed widths and
 * gaps. setAnimate controls whether later moves and tint changes animate or jump.
 */
package br.ind.scenario.embrace2.visual.components.menutab

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.componentes.VibrateImageButton
import br.ind.scenario.embrace2.databinding.EmbraceMenuTabBinding
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.dpToPixel

class EmbraceMenuTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var binding: EmbraceMenuTabBinding

    private val branco = ContextCompat.getColor(context, R.color.branco)
    private val preto = ContextCompat.getColor(context, R.color.preto)

    /**
     * Off by default, so changes made before setAnimate(true) take effect at once.
     */
    private var animate = false

    init {
        val inflate = EmbraceMenuTabBinding.inflate(LayoutInflater.from(context), this, true)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        setBackgroundColor(ContextCompat.getColor(context, R.color.transparente_full))

        binding = inflate
    }

    fun selectButton(button: ImageButton) {
        ConstraintSet().also { c ->
            c.clone(binding.clTopButtons)

            val id = button.id

            val vBackgroundId = binding.vBackground.id

            // Clearing first drops the old anchors, so the background attaches only to the new
            // button. Zero width and height let it stretch to fill that button's bounds.
            c.clear(vBackgroundId)
            c.connect(vBackgroundId, ConstraintSet.START, id, ConstraintSet.START)
            c.connect(vBackgroundId, ConstraintSet.END, id, ConstraintSet.END)
            c.connect(vBackgroundId, ConstraintSet.TOP, id, ConstraintSet.TOP)
            c.connect(vBackgroundId, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
            c.constrainWidth(vBackgroundId, 0)
            c.constrainHeight(vBackgroundId, 0)

            if (animate) {
                TransitionManager.beginDelayedTransition(binding.clTopButtons)
            }

            c.applyTo(binding.clTopButtons)
        }

        checkAndChangeColor(button, binding.acbTopButtonAV)
        checkAndChangeColor(button, binding.acbTopButtonRoom)
        checkAndChangeColor(button, binding.acbTopButtonEquipments)
        checkAndChangeColor(button, binding.acbTopButtonGlobalActivities)
    }

    private fun checkAndChangeColor(button: ImageButton, localButton: ImageButton) {
        val isChecked = button == localButton

        // Buttons already in the right state are skipped, so only the old and new selections
        // animate.
        if (isChecked == localButton.isActivated) return

        localButton.isActivated = isChecked
        (localButton as? VibrateImageButton)?.vibrateEnabled = !isChecked
        animateTintColorChange(localButton)
    }

    fun setAnimate(animate: Boolean) {
        this.animate = animate
    }

    private fun animateTintColorChange(imageButton: ImageButton) {

        // An activated button fades from branco to preto, and a deactivated one the reverse. With
        // animate off, the duration is 0 and the final color applies at once.
        ObjectAnimator.ofArgb(
            imageButton, "tint",
            if (imageButton.isActivated) branco else preto,
            if (imageButton.isActivated) preto else branco
        ).also { anim ->
            anim.duration = if (animate) 500 else 0
            // Each animated value is applied with setColorFilter, and that is what recolors the
            // icon.
            anim.addUpdateListener {
                val color = it.animatedValue as Int
                imageButton.setColorFilter(color)
            }
            anim.start()
        }
    }

    fun resizeBar(orientation: Int) {
        val buttons = mutableListOf<VibrateImageButton>()

        // The order of the checks sets the left-to-right order of the visible buttons: Room,
        // GlobalActivities, Equipments, AV.
        if (binding.acbTopButtonRoom.isVisible) {
            buttons.add(binding.acbTopButtonRoom)
        }
        if (binding.acbTopButtonGlobalActivities.isVisible) {
            buttons.add(binding.acbTopButtonGlobalActivities)
        }
        if (binding.acbTopButtonEquipments.isVisible) {
            buttons.add(binding.acbTopButtonEquipments)
        }
        if (binding.acbTopButtonAV.isVisible) {
            buttons.add(binding.acbTopButtonAV)
        }

        setButtonConstraints(buttons, orientation)
    }

    // Reduz as margens do 'clContainer' para 3dp quando ele tem menos de 272px de largura,
    // depois distribui os botoes visiveis lado a lado
    private fun setButtonConstraints(buttons: List<VibrateImageButton>, orientation: Int) {
        // Posted so that the widths read here and in calcMarginValue come from a finished layout,
        // not zero.
        binding.clTopButtons.post {
            val width = binding.clContainer.width

            if (width < 272) {
                val layoutParams = binding.clContainer.layoutParams as LayoutParams

                layoutParams.setMargins(3f.dpToPixel(resources), 0, 3f.dpToPixel(resources), 0)

                binding.clContainer.layoutParams = layoutParams
                binding.clTopButtons.requestLayout()
            }

            val amountButtons = buttons.size
            val buttonSize = buttonSize(amountButtons, orientation)
            val marginValue = calcMarginValue(amountButtons, buttonSize)
            val container = binding.clTopButtons

            ConstraintSet().also { c ->
                c.clone(container)

                // A horizontal chain: the first button is pinned to the parent start and the last
                // to the parent end. Each button starts after the previous one with a gap of twice
                // marginValue.
                buttons.forEachIndexed { pos, it ->
                    val btnId = it.id

                    c.constrainWidth(btnId, buttonSize)

                    if (pos > 0) {
                        val sideId = buttons[pos - 1].id
                        c.connect(
                            btnId,
                            ConstraintSet.START,
                            sideId,
                            ConstraintSet.END,
                            marginValue * 2
                        )
                    } else {
                        c.connect(btnId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                    }

                    if (pos < amountButtons - 1) {
                        val sideId = buttons[pos + 1].id
                        c.connect(btnId, ConstraintSet.END, sideId, ConstraintSet.START, 0)
                    } else {
                        c.connect(btnId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                    }
                }
                c.applyTo(container)
            }
        }
    }

    /**
     * Takes the space left after the buttons and the horizontal padding and divides it by 2n−2.
     * Doubling the result gives the gap between neighbours. Example: width 600, three 180 px
     * buttons, no padding → (600−540)/4 = 15, so the gaps are 30 px. A single button gets 0, which
     * avoids dividing by zero.
     */
    private fun calcMarginValue(amountButtons: Int, sizeButton: Int): Int =
        if (amountButtons == 1) 0 else (binding.clTopButtons.width - (sizeButton * amountButtons) -
                (binding.clTopButtons.paddingLeft + binding.clTopButtons.paddingRight))
            .div(amountButtons * 2 - 2)

    private fun buttonSize(amountButtons: Int, orientation: Int): Int {
        // The smaller sizes apply only in tablet mode in portrait. Landscape tablets use the phone
        // sizes.
        val isTablet = Suporte.getInstancia().isModoTablet && orientation == Configuration.ORIENTATION_PORTRAIT

        return when (amountButtons) {
            3 -> if (isTablet) 70f.dpToPixel(resources) else 90f.dpToPixel(resources)
            2 -> if (isTablet) 106f.dpToPixel(resources) else 136f.dpToPixel(resources)
            else -> if (isTablet) 48f.dpToPixel(resources) else 68f.dpToPixel(resources)
        }
    }

}
