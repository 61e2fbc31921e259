/*
 * Shows one room's activities as a selectable list where at most one item stays selected. Every
 * selection change is reported through onChangeSelect, and the affected rows are redrawn. The list
 * is edited in place, so the caller's MutableList holds the current selection flags.
 */
package br.ind.scenario.embrace2.features.multiroom.dialogs.on

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.databinding.ActivityPowerOnItemBinding
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn

/**
 * The activities list is shared with the caller and changed in place, so the selected flags
 * survive when a row is rebound or a new adapter is built over the same list.
 */
class ActivityPowerOnAdapter(val activities: MutableList<ActivityToPowerOn>, val onChangeSelect: (ActivityToPowerOn, Boolean) -> Unit): RecyclerView.Adapter<ActivityPowerOnAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ActivityPowerOnItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = activities.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binder.activity = activities[position]
    }

    inner class ViewHolder(val binder: ActivityPowerOnItemBinding) :
        RecyclerView.ViewHolder(
            binder.root
        ) {

        init {
            // Clicking row C while A is selected in [A, B, C] does three things: A is reported
            // false and cleared, C is toggled to true and reported true, and rows 2 and 0 are
            // redrawn.
            binder.root.setOnClickListener {
                val activity = activities[adapterPosition]
                // Collects the indexes that were cleared so their rows can be redrawn after the
                // clicked row.
                val notAdapterPosition = mutableListOf<Int>()
                activities.forEachIndexed { index, item ->
                    if (index != adapterPosition && item.selected) {
                        onChangeSelect.invoke(item, false)
                        activities[index].selected = false
                        notAdapterPosition.add(index)
                    }
                }
                // Clicking the selected row again toggles it off, which leaves nothing selected.
                activity.selected = !activity.selected
                onChangeSelect.invoke(activity, activity.selected)
                activities[adapterPosition] = activity
                notifyItemChanged(adapterPosition)
                notAdapterPosition.forEach {
                    notifyItemChanged(it)
                }
            }
        }

    }

}
