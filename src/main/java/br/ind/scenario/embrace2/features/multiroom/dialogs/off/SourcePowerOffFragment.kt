/*
 * Shows a modal that lists the rooms tied to one source and powers off either all of them or only
 * the selected ones. The source id and name come from the arguments, and onViewCreated fills the
 * adapter from the activity-scoped SourceViewModel. Each chosen room goes to the parent fragment's
 * RoomsSourcesViewModel. The adapter's callback toggles the selected-rooms button, which starts
 * disabled. Opening calls showTopButtons with false on the Suporte singleton's
 * sVisualProjetoGerado and sets its modal-open flag; each close path calls showTopButtons with
 * true, and onDestroy clears the flag.
 */
package br.ind.scenario.embrace2.features.multiroom.dialogs.off

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.databinding.SourcePowerOffFragmentBinding
import br.ind.scenario.embrace2.features.multiroom.RoomsSourcesViewModel
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.ViewAnimationUtil
import br.ind.scenario.embrace2.util.dpToPixel

class SourcePowerOffFragment: Fragment(){

    private var bind: SourcePowerOffFragmentBinding? = null
    private var adapter: SourcePowerOffAdapter?= null

    /**
     * Scoped to the parent fragment, so this view model is shared with the parent and outlives
     * this modal after it is popped.
     */
    private val viewModel by viewModels<RoomsSourcesViewModel>(
        { requireParentFragment() }
    )

    private val sourceViewModel by activityViewModels<SourceViewModel>()

    companion object{
        const val SOURCE = "SOURCE"
        const val SOURCE_NAME = "SOURCE_NAME"

        // Both views read SOURCE and SOURCE_NAME from these arguments; if SOURCE were absent,
        // getInt would yield 0.
        fun newInstance(source: Int, sourceName: String): Fragment {
            val bundle = Bundle()
            bundle.putInt(SOURCE, source)
            bundle.putString(SOURCE_NAME, sourceName)
            return SourcePowerOffFragment().also { it.arguments = bundle }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The callback reads bind when it fires, so it has no effect once bind has been cleared.
        adapter = SourcePowerOffAdapter(
            enableSelectedButton = {
                bind?.acbSelected?.isEnabled = it
            }
        )

        val sourceName = arguments?.getString(SOURCE_NAME)

        val colorOnClick = ContextCompat.getColor(requireContext(), R.color.transparente)
        val color = ContextCompat.getColor(requireContext(), R.color.transparente_full)

        bind = SourcePowerOffFragmentBinding.inflate(inflater, container, false)
        bind?.let { bind ->

            bind.adapter = adapter
            bind.lifecycleOwner = viewLifecycleOwner

            // With no item animator, adapter updates redraw rows without change animations.
            bind.rvElements.itemAnimator = null

            bind.tvSourceName.isSelected = true
            bind.sourceName = sourceName

            // An empty listener makes the root clickable, so taps on blank areas are consumed
            // instead of reaching views beneath the modal.
            bind.root.setOnClickListener { }

            bind.vReturn.setOnClickListener {
                // The pop happens only after the 200 ms color animation ends.
                ViewAnimationUtil.animateBackgroundColorChange(bind.vReturn, colorOnClick, color, 200) {
                    Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(true, true)
                    parentFragmentManager.popBackStack()
                }
            }

            arguments?.let {
                val sourceId = it.getInt(SOURCE)
                val icon = sourceViewModel.getIconSource(sourceId)
                // Falls back to the icon_music drawable when the view model returns no bitmap.
                icon?.let { iconBitmap ->
                    bind.ivIcon.setImageBitmap(iconBitmap)
                } ?: run { bind.ivIcon.setImageDrawable(context?.let { it1 ->
                    ContextCompat.getDrawable(
                        it1,
                        R.drawable.icon_music
                    )
                }) }
            }

            adapter?.let { adapter ->
                bind.acbAll.setOnClickListener {

                    ViewAnimationUtil.animateBackgroundColorChange(bind.vReturn, colorOnClick, color, 200) {

                        Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(true, true)
                        parentFragmentManager.popBackStack()

                        // popBackStack is asynchronous, so the adapter still holds its rows when
                        // they are read here.
                        adapter.getAll().forEach {
                            viewModel.powerOffRoom(it)
                        }
                    }

                }

                bind.acbSelected.setOnClickListener {
                    ViewAnimationUtil.animateBackgroundColorChange(bind.vReturn, colorOnClick, color, 200) {

                        Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(true, true)
                        // The view model is resolved before the synchronous pop, because the lazy
                        // delegate needs a parent fragment that may be gone afterward.
                        val roomsViewModel = viewModel
                        parentFragmentManager.popBackStackImmediate()

                        adapter.getSelected().forEach {
                            roomsViewModel.powerOffRoom(it)
                        }
                    }
                }
            }

        }

        setMaxHeightRecyclerView()

        return bind?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays disabled until the adapter reports a selection through its callback.
        bind?.acbSelected?.isEnabled = false

        arguments?.let {

            val sourceId = it.getInt(SOURCE)

            val colorOnClick = ContextCompat.getColor(requireContext(), R.color.transparente)
            val color = ContextCompat.getColor(requireContext(), R.color.transparente_full)

            adapter?.update(
                sourceViewModel.getRoomsToPowerOff(sourceId)
            )

            Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(false, true)

            // Plays the closing color change in reverse, over 500 ms, as the modal opens.
            ViewAnimationUtil.animateBackgroundColorChange(view.findViewById(R.id.vReturn), color, colorOnClick, 500, 300)

            Suporte.getInstancia().sVisualProjetoGerado?.setAudioAndVideoModalIsOpen(true)
        }

    }

    /**
     * Caps the list's height through a cloned ConstraintSet and returns without change if the
     * list's parent is not a ConstraintLayout.
     */
    private fun setMaxHeightRecyclerView() {

        bind?.let { binding ->

            val constraintLayout = binding.rvElements.parent as? ConstraintLayout ?: return

            val constraintSet = ConstraintSet().apply {
                clone(constraintLayout)
            }

            val maxHeightInDp = recyclerViewMaxHeight

            val maxHeightInPixels = dpToPixel(maxHeightInDp, resources)

            constraintSet.constrainMaxHeight(binding.rvElements.id, maxHeightInPixels)

            constraintSet.applyTo(constraintLayout)
        }
    }

    private val recyclerViewMaxHeight: Float
        get() {

            // For an 800 dp screen the cap is 0.75 × 800 − 214 = 386 dp, which dpToPixel then
            // converts.
            return (0.75 * screenHeightInDp - 214).toFloat()

        }

    private val screenHeightInDp: Float
        get() {
            val displayMetrics: DisplayMetrics = requireContext().resources.displayMetrics
            // Dividing pixels by density gives dp; 2400 px at density 3 gives 800 dp.
            return (displayMetrics.heightPixels / displayMetrics.density)
        }

    /**
     * Binding and adapter are released here rather than in onDestroyView, and the modal-open flag
     * set when the view was created is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        bind = null
        adapter = null
        Suporte.getInstancia().sVisualProjetoGerado?.setAudioAndVideoModalIsOpen(false)
    }

}
