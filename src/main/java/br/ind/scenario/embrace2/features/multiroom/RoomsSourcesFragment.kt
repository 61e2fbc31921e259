/*
 * Shows rooms and their sources in a RecyclerView and keeps the list in step with two view models.
 * onCreateView starts the shared SourceViewModel's listeners, then builds the RoomsSourcesAdapter
 * with callbacks into both view models and this fragment and binds it. onViewCreated starts one
 * view-lifecycle coroutine per flow, and each one hands emissions to a small collector class that
 * reads the internal bind and adapter fields. onDestroyView undoes the subscriptions and detaches
 * join numbers from the volume controls of attached source rows. It then nulls bind and adapter,
 * which the collectors treat as nothing to update.
 */
package br.ind.scenario.embrace2.features.multiroom

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.componentes.SliderVolume
import br.ind.scenario.embrace2.componentes.VolumeButton
import br.ind.scenario.embrace2.databinding.FragmentRoomsSourcersBinding
import br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffFragment
import br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnFragment
import br.ind.scenario.embrace2.features.souce.SourceViewModel
import br.ind.scenario.embrace2.suporte.Suporte
import br.ind.scenario.embrace2.widgets.EmbraceImageButton
import kotlinx.coroutines.launch

class RoomsSourcesFragment : Fragment() {

    /**
     * Scoped to this fragment, unlike sourceViewModel, which is shared with the host activity and
     * so outlives this fragment's view.
     */
    private val viewModel: RoomsSourcesViewModel by viewModels()
    private val sourceViewModel: SourceViewModel by activityViewModels()


    /**
     * Set in onCreateView and nulled in onDestroyView. It is internal so the collector classes can
     * reach the list, and they always go through null checks to do so.
     */
    internal var bind: FragmentRoomsSourcersBinding? = null
    /**
     * Null when no context was available in onCreateView, and again after the view is destroyed;
     * the collectors then skip their updates.
     */
    internal var adapter: RoomsSourcesAdapter? = null

    companion object {
        fun newInstance(): Fragment {
            return RoomsSourcesFragment()
        }

        /**
         * Listener slot on each room's source that onDestroyView clears by passing null for the
         * two text lines and the image.
         */
        const val SOURCE_LISTENER_POSITION = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Started here before the adapter is built, and started again in onViewCreated once the
        // rooms have loaded. subscribeAll is paired with unsubscribeAll in onDestroyView.
        sourceViewModel.startListeners()
        sourceViewModel.subscribeAll()

        val binding = FragmentRoomsSourcersBinding.inflate(inflater, container, false)

        // Row actions reach the view models and this fragment's modal helpers through these
        // function references. scrollToPosition goes through the custom-speed scroller below.
        adapter = context?.let {
            RoomsSourcesAdapter(
                context = it,
                sourceViewModel = sourceViewModel,
                lifecycleOwner = viewLifecycleOwner,
                powerOffRoom = viewModel::powerOffRoom,
                powerOffSource = ::powerOffSource,
                powerOnSource = ::powerOnSource,
                sendDigital = viewModel::sendDigital,
                integrationCommand = sourceViewModel::integrationCommand,
                onClickMetadata = sourceViewModel::onClickMetadata,
                scrollToPosition = { position -> smoothScrollToPositionWithCustomSpeed(position) },
                activity = requireActivity()
            )
        }

        binding.roomsAdapter = adapter
        binding.lifecycleOwner = viewLifecycleOwner

        this.bind = binding

        return binding.root
    }

    /**
     * Adds the dialog on top of the list in flMultirromModal rather than replacing it. It also
     * puts the dialog on the back stack, so Back pops it with the reverse animations.
     */
    private fun openModal(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_enter_to_top,
                R.anim.fragment_exit_to_bottom,
                R.anim.fragment_enter_to_top,
                R.anim.fragment_exit_to_bottom
            )
            .add(R.id.flMultirromModal, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each flow gets its own coroutine because collect suspends until its flow completes, so a
        // shared coroutine would stop at the first collect. All of them are cancelled with the
        // view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            sourceViewModel.finishStartListener.collect(FinishStartCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sourceViewModel.sourceRoomsStateFlow.collect(SourceRoomsStateCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.roomActivitiesFlow.collect(RoomActivitiesCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Loads the rooms first, then restarts the source listeners, and only then gives the
            // list to the adapter.
            val list = viewModel.init()

            sourceViewModel.startListeners()

            adapter?.updateRooms(list)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.roomPendingFinishFlow.collect(PendingFinishCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sourceViewModel.metadataStateFlow.collect(MetadataCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sourceViewModel.musicStateFlow.collect(MusicStateCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.digitalJoinNumberFlow.collect(DigitalJoinNumberCollector(this@RoomsSourcesFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            sourceViewModel.jumpPageFlow.collect(JumpPageCollector(this@RoomsSourcesFragment))
        }

        // The shared project visual may be null, in which case this step is skipped.
        val visualProjetoGerado = Suporte.getInstancia().sVisualProjetoGerado
        visualProjetoGerado?.setOpenAudioAndVideo()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        sourceViewModel.unsubscribeAll()

        // Launched in the fragment's scope rather than the view's, because the view lifecycle is
        // ending and its scope would cancel this work.
        lifecycleScope.launch {
            val rooms = viewModel.getRooms()
            for (ambiente in rooms) {
                ambiente.fonte?.run {
                    addTextViewLinha1(null, SOURCE_LISTENER_POSITION)
                    addTextViewLinha2(null, SOURCE_LISTENER_POSITION)
                    addImageViewImagem(null, SOURCE_LISTENER_POSITION)
                }
            }
        }

        this.bind?.also { bind ->
            bind.rvElements?.run {
                // Only rows currently attached to the RecyclerView are visited; holders that are
                // not children at this point are not reached.
                for (elementPosition in 0 until childCount) {
                    val child = getChildAt(elementPosition)
                    val viewHolder: RecyclerView.ViewHolder = getChildViewHolder(child)

                    // Source rows hold volume controls both in a nested list and in the row
                    // itself. Each control has its join number removed, and then the nested list
                    // is destroyed.
                    if (viewHolder is RoomsSourcesAdapter.ViewHolderSource) {
                        viewHolder.binder?.also { binderSource ->
                            val rvVolumes = binderSource.rvVolumes
                            for (volumeItemIndex in 0 until rvVolumes.childCount) {
                                val volumesChild = rvVolumes.getChildAt(volumeItemIndex)
                                volumesChild.findViewById<EmbraceImageButton>(R.id.btnMute)
                                    ?.removeJoinNumber()

                                volumesChild.findViewById<VolumeButton>(R.id.btnDown)
                                    ?.removeJoinNumber()

                                volumesChild.findViewById<VolumeButton>(R.id.btnUp)
                                    ?.removeJoinNumber()

                                volumesChild.findViewById<SliderVolume>(R.id.sliderVolume)
                                    ?.removeJoinNumber()
                            }

                            binderSource.btnMute.removeJoinNumber()

                            binderSource.btnDown.removeJoinNumber()

                            binderSource.btnUp.removeJoinNumber()

                            binderSource.sliderVolume.removeJoinNumber()

                            binderSource.rvVolumes.destroy()
                        }
                    }
                }
            }
        }

        // With both nulled, every collector and the scroll helper do nothing until a new view is
        // created.
        this.bind = null
        this.adapter = null
    }

    internal fun powerOffSource(source: Int, sourceName: String) {
        openModal(SourcePowerOffFragment.newInstance(source, sourceName))
    }

    /**
     * whenClickOK is stored on the view model before the dialog opens, so it is already set when
     * the dialog is shown.
     */
    internal fun powerOnSource(
        source: Int,
        sourceName: String,
        selectedActivity: Int?,
        whenClickOK: Runnable?
    ) {
        viewModel.setTaskWhenTurnOnActivities(whenClickOK)
        openModal(RoomActivityPowerOnFragment.newInstance(source, sourceName, selectedActivity))
    }

    /**
     * Compares against the layout manager's visible range: with items 2 to 5 on screen, position 4
     * gives true and 6 gives false. Returns false when there is no binding or the layout manager
     * is not linear.
     */
    private fun isVisible(position: Int): Boolean {
        (bind?.rvElements?.layoutManager as? LinearLayoutManager)?.also { layoutManager ->
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            return position in firstVisiblePosition..lastVisiblePosition
        }

        return false
    }

    private fun smoothScrollToPositionWithCustomSpeed(position: Int) {
        // Checks the item after the target, so with position 3 the scroll is skipped only when
        // item 4 is already on screen.
        if (isVisible(position + 1)) {
            return
        }

        val recyclerView = bind?.rvElements

        (recyclerView?.layoutManager as LinearLayoutManager?)?.let { layoutManager ->
            val smoothScroller = object : LinearSmoothScroller(context) {
                val MILLISECONDS_PER_INCH = 170f
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // Milliseconds per pixel. At 480 dpi this is 170 / 480 ≈ 0.354, so a
                    // 1000-pixel scroll takes about 354 ms; a larger constant scrolls slower.
                    return (MILLISECONDS_PER_INCH / (displayMetrics?.densityDpi!!))
                }
            }

            // The scroller runs until the target item is laid out on screen, starting from
            // wherever the list currently sits.
            smoothScroller.targetPosition = position

            // Scroll only once the running item animations have finished
            bind?.rvElements?.itemAnimator?.isRunning {
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Also cleared in onDestroyView, so the collectors must tolerate a null binding and adapter.
        this.bind = null
        this.adapter = null
    }
}
