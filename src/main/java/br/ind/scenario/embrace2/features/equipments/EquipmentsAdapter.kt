/*
 * Shows one icon per device type in a RecyclerView and keeps track of a single selected position.
 * The starting selection is the index of the given type in the list, or 0 when that type is null
 * or not in the list. A tapped row first reports its type and position to the caller, then asks
 * for the old and new rows to be redrawn, and then becomes the selected position. Each row's icon
 * depends on both its type and whether it is selected.
 */
package br.ind.scenario.embrace2.features.equipments

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.databinding.EquipmentsDeviceItemBinding
import br.ind.scenario.embrace2.objetos.TipoDispositivo

class EquipmentsAdapter(
    private val selectedType: TipoDispositivo?,
    private val devicesTypes: List<TipoDispositivo>,
    private val onSelectType: (deviceType: TipoDispositivo, position: Int) -> Unit
) : RecyclerView.Adapter<EquipmentsAdapter.ViewHolderItem>() {
    /**
     * indexOf gives -1 for a type not in the list, and that is turned into 0. For example, a null
     * type or a missing type both give a selection of 0.
     */
    var selectedPosition = selectedType?.let { devicesTypes.indexOf(it) }?.let {
        if (it >= 0) it
        else 0
    } ?: 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        val binding = EquipmentsDeviceItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolderItem(binding)
    }

    override fun getItemCount(): Int {
        return devicesTypes.size
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        holder.binder.apply {
            // The row for selectedPosition shows the pressed icon variant, and every other row
            // shows the normal one.
            this.isSelected = position == selectedPosition
            this.icon = getDrawableId(devicesTypes[position], isSelected)
        }
    }

    @DrawableRes
    private fun getDrawableId(deviceType: TipoDispositivo, isSelected: Boolean): Int? {
        // Persiana and Cortina share the curtain icons. Any type not listed here gets a null icon.
        return when (deviceType) {
            TipoDispositivo.Atividades ->
                if (isSelected) R.drawable.ic_ico_atividades_press
                else R.drawable.ic_ico_atividades

            TipoDispositivo.Iluminacao ->
                if (isSelected) R.drawable.ic_icon_feed_iluminacao_press
                else R.drawable.ic_icon_feed_iluminacao

            TipoDispositivo.ARCondicionado ->
                if (isSelected) R.drawable.ic_icon_feed_ar_press
                else R.drawable.ic_icon_feed_ar

            TipoDispositivo.Persiana,
            TipoDispositivo.Cortina ->
                if (isSelected) R.drawable.ic_icon_feed_cortina_press
                else R.drawable.ic_icon_feed_cortina

            TipoDispositivo.Camera ->
                if (isSelected) R.drawable.ic_icon_feed_camera_press
                else R.drawable.ic_icon_feed_camera

            TipoDispositivo.Fechadura ->
                if (isSelected) R.drawable.porta_trancada_amarela_v2
                else R.drawable.porta_trancada_v2

            else -> null
        }
    }

    inner class ViewHolderItem(val binder: EquipmentsDeviceItemBinding) : RecyclerView.ViewHolder(binder.root) {
        init {
            // The old selectedPosition is marked changed before it is overwritten, so both rows
            // are redrawn. The rebinds run later, so they see the new selection. The callback runs
            // while the previous selection is still stored.
            binder.root.setOnClickListener {
                onSelectType(devicesTypes[adapterPosition], adapterPosition)
                notifyItemChanged(selectedPosition)
                notifyItemChanged(adapterPosition)
                selectedPosition = adapterPosition
            }
        }
    }
}
