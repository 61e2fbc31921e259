/*
 * Shows a dialog in which the user picks more activities of one source to power on together with
 * an already chosen activity. newInstance packs the source id, name and optional activity into the
 * arguments. onCreateView asks the parent fragment's RoomsSourcesViewModel for the candidate list
 * and the selected activity, then either turns that activity on at once or fills
 * RoomActivityPowerOnAdapter with the candidates. The OK and return buttons each fade the return
 * area, restore the top buttons through Suporte and pop the back stack. onViewCreated hides the
 * top buttons and marks the modal open, and onDestroy marks it closed.
 */
package br.ind.scenario.embrace2.features.multiroom.dialogs.on

import android.os.Bundle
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
import br.ind.scenario.embrace2.databinding.RoomActivityPowerOnFragmentBinding
import br.ind.scenario.embrace2.features.multiroom.RoomsSourcesViewModel
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.util.ViewAnimationUtil
import br.ind.scenario.embrace2.util.dpToPixel

class RoomActivityPowerOnFragment : Fragment() {
    companion object {
        const val SOURCE_NAME = "SOURCE_NAME"
        const val ACTIVITY = "ACTIVITY"
        const val SOURCE = "SOURCE"

        /**
         * ACTIVITY is put only when it is non-null, so onCreateView can tell "no activity" apart
         * from an activity whose id is 0.
         */
        fun newInstance(source: Int, sourceName: String, activity: Int?): Fragment {
            val bundle = Bundle()
            bundle.putInt(SOURCE, source)
            activity?.let { bundle.putInt(ACTIVITY, it) }
            bundle.putString(SOURCE_NAME, sourceName)
            val fragment = RoomActivityPowerOnFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The model is scoped to the parent fragment, so the candidate list and the turn-on calls
     * share state with the host. requireParentFragment throws if this fragment is not nested in
     * another fragment.
     */
    private val viewModel: RoomsSourcesViewModel by viewModels({ requireParentFragment() }) // Inicialize o ViewModel aqui
    private val sourceViewModel: SourceViewModel by activityViewModels()

    /**
     * The binding is set only at the end of onCreateView and is cleared in onDestroy.
     */
    private var bind: RoomActivityPowerOnFragmentBinding? = null

    private var adapter: RoomActivityPowerOnAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val sourceName = arguments?.getString(SOURCE_NAME) ?: return null
        // getInt returns 0 for a missing key, so this returns early only when there are no
        // arguments at all.
        val source = arguments?.getInt(SOURCE) ?: return null
        // Bundle.getInt gives 0 for a missing key, so the key is checked first and this is null
        // when arguments are absent or newInstance skipped ACTIVITY.
        val activity = arguments?.let { if (it.containsKey(ACTIVITY)) it.getInt(ACTIVITY) else null }

        // pair.first holds the candidates shown in the list, and pair.second is the activity that
        // is always added when OK is pressed.
        val pair = viewModel.getActivitiesToPowerOnAndJoinNumberFromSelectedActivity(source, activity)
        val selectedActivity = pair.second
        // With nothing else to choose, the selected activity is turned on directly and the dialog
        // closes. popBackStack is asynchronous, so no view is returned and onViewCreated does not run.
        if (pair.first.isEmpty()) {
            selectedActivity?.let { viewModel.turnOnActivities(mutableListOf(it)) }
            parentFragmentManager.popBackStack()
            return null
        }
        adapter = RoomActivityPowerOnAdapter(pair.first)

        val transparente = ContextCompat.getColor(requireContext(), R.color.transparente)
        val transparenteFull = ContextCompat.getColor(requireContext(), R.color.transparente_full)

        val binding =
            RoomActivityPowerOnFragmentBinding.inflate(inflater, container, false).apply {
                adapter = this@RoomActivityPowerOnFragment.adapter // Inicialize o adaptador aqui
                lifecycleOwner = viewLifecycleOwner
                // With the animator removed, item changes redraw at once instead of animating.
                rvElements.itemAnimator = null
                tvSourceName.isSelected = true
                this.sourceName = sourceName // Aqui, definimos o sourceName

                // Consome os cliques no fundo
                root.setOnClickListener {

                }

                // The return tap fades vReturn from transparente to transparenteFull over 200 ms.
                // It hands over a block that restores both top buttons and closes the dialog.
                vReturn.setOnClickListener {
                    ViewAnimationUtil.animateBackgroundColorChange(
                        viewToChange = vReturn,
                        fromColor = transparente,
                        toColor = transparenteFull,
                        duration = 200
                    ) {
                        Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(true,true)
                        parentFragmentManager.popBackStack()
                    }
                }

                // This reads the same key as source above, so it is non-null whenever arguments
                // exist. The music icon is used only when the view model has no bitmap for the
                // source.
                val sourceId = arguments?.getInt(SOURCE)
                if (sourceId != null) {
                    val iconBitmap = sourceViewModel.getIconSource(sourceId)
                    if (iconBitmap != null) {
                        ivIcon.setImageBitmap(iconBitmap)
                    }else{
                        ivIcon.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.icon_music)})
                    }
                }

                // adapter was assigned just above, so this block always runs on this path.
                this@RoomActivityPowerOnFragment.adapter?.let { roomAdapter ->
                    acbOk.setOnClickListener {
                        // The adapter's choices come first and the preselected activity is
                        // appended last. turnOnActivities is called before the closing fade
                        // starts.
                        val selected = ArrayList<ActivityToPowerOn>()
                        selected.addAll(roomAdapter.getSelected())
                        if (selectedActivity != null) {
                            selected.add(selectedActivity)
                        }
                        viewModel.turnOnActivities(selected)

                        ViewAnimationUtil.animateBackgroundColorChange(
                            viewToChange = vReturn,
                            fromColor = transparente,
                            toColor = transparenteFull,
                            duration = 200
                        ) {
                            Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(true,true)
                            parentFragmentManager.popBackStack()
                        }
                    }
                }
            }
        bind = binding
        // This must run after bind is assigned, because setMaxHeightRecyclerView reads bind and
        // does nothing while it is null.
        setMaxHeightRecyclerView()
        return bind?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transparente = ContextCompat.getColor(requireContext(), R.color.transparente)
        val transparenteFull = ContextCompat.getColor(requireContext(), R.color.transparente_full)

        // The top buttons are shown with (false, true) while the dialog is open, and both closing
        // paths switch them back to (true, true).
        Suporte.getInstancia().sVisualProjetoGerado?.showTopButtons(false, true)
        val vReturn = view.findViewById<View>(R.id.vReturn)
        // This is the reverse of the closing fade: from transparenteFull to transparente over 500
        // ms, after a 300 ms delay.
        ViewAnimationUtil.animateBackgroundColorChange(
            viewToChange = vReturn,
            fromColor = transparenteFull,
            toColor = transparente,
            duration = 500,
            delay = 300
        )
        // The flag set here is reset to false in onDestroy. That reset also runs when onCreateView
        // dismissed early and this method never ran.
        Suporte.getInstancia().sVisualProjetoGerado?.setAudioAndVideoModalIsOpen(true)

    }

    private fun setMaxHeightRecyclerView() {
        bind?.let { binding ->
            binding.rvElements?.let { rvElements ->
                // Obtém o ConstraintLayout pai
                val parent = rvElements.parent as? ConstraintLayout ?: return
                // Cria e configura o ConstraintSet
                val constraintSet = ConstraintSet()
                // Cloning copies the parent's current constraints, so applyTo changes only the
                // maximum height.
                constraintSet.clone(parent)

                val maxHeightInDp = recyclerViewMaxHeight
                val maxHeightInPixels = maxHeightInDp.dpToPixel(resources) // Converte dp para pixels

                // Aplica a altura máxima no RecyclerView
                constraintSet.constrainMaxHeight(rvElements.id, maxHeightInPixels)

                // Aplica as alterações no ConstraintLayout
                constraintSet.applyTo(parent)
            }
        }
    }

    /**
     * The height is in density-independent units, for example 1920 px at density 3 gives 640 dp.
     */
    private val screenHeightInDp: Float
        get() {
            val displayMetrics = requireContext().resources.displayMetrics
            return displayMetrics.heightPixels / displayMetrics.density
        }

    /**
     * For a 640 dp screen this is 640 × 0.75 − 214 = 266 dp, which dpToPixel turns into 798 px at
     * density 3.
     */
    private val recyclerViewMaxHeight: Float
        get() {
            return ((screenHeightInDp * 0.75) - 214).toFloat() // 75% of the screen height in dp, minus 214 dp
        }

    /**
     * This drops the binding and adapter references and clears the modal-open flag set in
     * onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        bind = null
        adapter = null
        Suporte.getInstancia().sVisualProjetoGerado?.setAudioAndVideoModalIsOpen(false)
    }
}
