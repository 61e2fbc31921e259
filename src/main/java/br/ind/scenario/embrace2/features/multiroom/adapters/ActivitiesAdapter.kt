package br.ind.scenario.embrace2.features.multiroom.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.databinding.ActivityItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.ActivityState
import br.ind.scenario.embrace2.suporte.Suporte

/**
 * Shows the activities of room roomCode. A tap reports the activity code with false, and a long
 * press reports it with true.
 */
class ActivitiesAdapter(
    private var roomCode: Int,
    private var support: Suporte,
    private var activities: List<ActivityState>,
    private val onSelectActivity: (Int, Boolean) -> Unit,
): RecyclerView.Adapter<ActivitiesAdapter.ViewHolderActivity>() {

    inner class ViewHolderActivity(val binder: ActivityItemBinding): RecyclerView.ViewHolder(binder.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderActivity {
        val binder = ActivityItemBinding.inflate(
            LayoutInflater.from(parent.context), parent,false
        )
        return ViewHolderActivity(binder)
    }

    /**
     * Slave activities whose source is off are hidden, so positions index the filtered list. With
     * three activities where only the second is such a slave, the count is 2 and position 1 maps
     * to the third.
     */
    override fun getItemCount(): Int = activities.filter {
        !(it.slave && !it.sourceIsOn)
    }.size


    override fun onBindViewHolder(holder: ViewHolderActivity, position: Int) {
        val binder = holder.binder
        binder.state = activities.filter {
            !(it.slave && !it.sourceIsOn)
        }[position]

        binder.sbButton.setOnClickListener {
            onSelectActivity(getActivityCodeByPosition(position), false)
        }

        // Returning true consumes the long press, so the tap listener does not also fire.
        binder.sbButton.setOnLongClickListener {
            onSelectActivity(getActivityCodeByPosition(position), true)
            true
        }
    }

    /**
     * This filter must match getItemCount and onBindViewHolder, or a position can map to a
     * different activity or fall out of range.
     */
    private fun getActivityCodeByPosition(position: Int): Int =
        activities.filter {
            !(it.slave && !it.sourceIsOn)
        }[position].code

    /**
     * digitalUpdate pairs a powerOnJoinNumber with a value, where 1 means starting. An unknown
     * join number returns before any activated state is refreshed.
     */
    fun updateActivatedState(digitalUpdate: Pair<Int, Int?>) {
        // Retrieves the active activity code and activation status for the specified room
        val activeActivityValue: android.util.Pair<Int, Boolean>? = support.getActiveActivityValue(roomCode)
        // Finds the index of the activity in the list whose powerOnJoinNumber matches the digitalUpdate's first value
        val index = activities.indexOfFirst { it.powerOnJoinNumber == digitalUpdate.first }
        // If the index is -1, the activity is not found, so the function returns early without making changes
        if (index == -1) return

        // Updates the "starting" state of the activity based on the second value of digitalUpdate
        // If the second value is 1, this sets starting to true; otherwise, it sets starting to false
        activities[index].starting = (digitalUpdate.second == 1)

        // Creates an empty set to store the indices of all updated activities
        val updatedIndexes = mutableSetOf<Int>()

        // Goes through each activity in the list, checking if its activation status needs to be updated
        for ((ix, itActivity) in activities.withIndex()) {
            // Previous activation state of the current activity
            val activated = itActivity.activated
            // Determines if the current activity should be activated based on activeActivityValue
            val newActivateValue = (activeActivityValue?.first == itActivity.code)
                    && activeActivityValue?.second == true

            // If the current activation state differs from the new value, the activity is updated
            if (activated != newActivateValue) {
                updatedIndexes.add(ix) // Adds the index of the updated activity to the set
                itActivity.activated = newActivateValue // Updates the activation state of the activity
            }
        }

        // Adds the index of the initially processed activity to the update list
        updatedIndexes.add(index)
        // Notifies the adapter that the visible items at the indices in updatedIndexes have changed,
        // using their positions in the filtered list
        updatedIndexes.forEach { ix ->
            val item = activities[ix]
            if (!(item.slave && !item.sourceIsOn)) {
                notifyItemChanged(activities.take(ix).count { !(it.slave && !it.sourceIsOn) })
            }
        }
    }
}
