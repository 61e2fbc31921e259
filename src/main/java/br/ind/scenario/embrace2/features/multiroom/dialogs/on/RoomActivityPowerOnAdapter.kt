/*
 * Lists rooms and nests an ActivityPowerOnAdapter in each row for that room's activities.
 * Selections from both the room rows and the nested lists go through updateSelectedActivity into
 * one shared set, which getSelected exposes. A room row can only be toggled by tapping it when the
 * room offers a single activity. Rooms with more choices are selected through their nested list
 * instead.
 */
package br.ind.scenario.embrace2.features.multiroom.dialogs.on

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.databinding.RoomActivityPowerOnItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn
import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn

/**
 * selectedActivity can be passed in to start with preselected activities. Because
 * ActivityToPowerOn equality uses joinNumber only, the set keeps one entry per join number.
 */
class RoomActivityPowerOnAdapter(
    private val roomActivities: MutableList<RoomActivitiesToPowerOn>,
    private val selectedActivity: MutableSet<ActivityToPowerOn> = mutableSetOf()
): RecyclerView.Adapter<RoomActivityPowerOnAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RoomActivityPowerOnItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = roomActivities.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binder = holder.binder
        val roomActivity = roomActivities[position]

        // A single-activity room marked selected puts its activity back into the set on every
        // bind. The add is idempotent, so rebinding does not create duplicates.
        if (roomActivity.selected && roomActivity.activities.size == 1) {
            updateSelectedActivity(roomActivity.activities[0], true)
        }
        binder.room = roomActivity
        // A new nested adapter is created on each bind but wraps the room's own list, so the
        // per-activity selected flags carry over.
        binder.adapter = ActivityPowerOnAdapter(roomActivity.activities) { activity, selected ->
            updateSelectedActivity(activity, selected)
        }
        binder.clRoom.setOnClickListener {
            // position is captured when the row is bound, and notifyItemChanged rebinds the row so
            // that listener is refreshed.
            val item = roomActivities[position]

            // Rooms with several activities ignore taps on the room itself.
            if (item.activities.size > 1) {
                return@setOnClickListener
            }

            item.selected = !item.selected
            updateSelectedActivity(item.activities[0], item.selected)
            if (item.selected) {
                roomActivities[position] = item
            }
            notifyItemChanged(position)
        }
    }

    private fun updateSelectedActivity(activityModel: ActivityToPowerOn, selected: Boolean) {
        if (selected) {
            selectedActivity.add(activityModel)
        } else {
            selectedActivity.remove(activityModel)
        }
    }

    /**
     * Returns the live set rather than a copy, so it reflects later taps.
     */
    fun getSelected(): Set<ActivityToPowerOn> = selectedActivity

    class ViewHolder(val binder: RoomActivityPowerOnItemBinding): RecyclerView.ViewHolder(binder.root)
}
