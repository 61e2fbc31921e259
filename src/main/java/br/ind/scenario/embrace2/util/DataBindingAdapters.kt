/*
 * Defines data-binding attribute adapters that layouts use to set visibility, padding, images,
 * tints, activation, width and device icons on views. Each adapter acts only on the view and
 * values it receives. Image loading goes through Glide with disk caching off. channelImage hands
 * off to setImageUrl when its path exists on disk.
 */
package br.ind.scenario.embrace2.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import br.ind.scenario.embrace2.R
import br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer
import br.ind.scenario.embrace2.features.multiroom.models.PlayerFunctions
import br.ind.scenario.embrace2.objetos.TipoDispositivo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File

@BindingAdapter("animationDuration")
fun setAnimationDuration(recyclerView: RecyclerView, duration: Int) {
    // If the RecyclerView has no item animator, nothing happens. Only change animations are
    // affected.
    recyclerView.itemAnimator?.changeDuration = duration.toLong()
}

@BindingAdapter(value = ["miniPlayer", "playerFunction"], requireAll = true)
fun setVisibilityByPlayer(view: View, miniPlayer: MiniPlayer?, playerFunction: PlayerFunctions) {
    // A null miniPlayer or null functions list hides the view. GONE also frees the space the view
    // took in the layout.
    view.visibility =
        if (miniPlayer?.functions?.contains(playerFunction) == true) View.VISIBLE else View.GONE
}

@BindingAdapter("paddingHorizontal")
fun setPaddingHorizontal(view: View, paddingHorizontal: Float) {
    // For example, 16f at density 2.0 gives 32 px, and fractions are truncated by toInt. Top and
    // bottom padding stay as they were.
    val padding =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingHorizontal, view.resources.displayMetrics).toInt()
    view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
}

@BindingAdapter("channelImage")
fun setTVGuideChannelImageUrl(image: ImageView, channelImage: String) {
    // The value is treated as a local file path. When that file is missing, only its name is
    // reused to look it up under assets/images.
    val file = File(channelImage)
    if (!file.exists()) {
        // Falls back to the bundled asset with the same file name
        val uri = Uri.parse("file:///android_asset/images/${file.name}")

        Glide.with(image.context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(image)
    } else {
        setImageUrl(image, channelImage)
    }
}

/**
 * With requireAll false, binding calls this when any of the three attributes is set and leaves the
 * others null. imageUrl wins over drawableId whenever both are given.
 */
@BindingAdapter("imageUrl", "drawableId", "placeholderId", requireAll = false)
fun setImageUrl(
    image: ImageView,
    imageUrl: String?,
    drawableId: Int? = null,
    placeholderId: Drawable? = null
) {
    Glide.with(image.context)
        .load(imageUrl ?: drawableId)
        .placeholder(placeholderId)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(image)
}

@BindingAdapter("menuColor")
fun setMenuColor(imageView: ImageView, menuColor: Boolean) {
    // true tints the image black and false tints it white.
    imageView.setColorFilter(if (menuColor) Color.BLACK else Color.WHITE)
}

@BindingAdapter("isActivated")
fun setIsActivated(view: View, isActivated: Boolean) {
    view.isActivated = isActivated
}

@BindingAdapter("layout_width")
fun setLayoutWidth(view: View, width: Int) {
    // The view must already have layout params, which a view inflated inside a parent does. The
    // width is used as raw pixels, so -1 and -2 still mean match and wrap.
    val layoutParams = view.layoutParams
    layoutParams.width = width
    // Assigning the params back requests a new layout. Changing the object alone would not.
    view.layoutParams = layoutParams
}

@BindingAdapter("deviceType", "isSelected")
fun setDeviceType(imageView: ImageView, deviceType: TipoDispositivo, isSelected: Boolean) {
    // Persiana and Cortina share one icon. For Fechadura, selected shows the locked door. Any
    // other type yields null, which leaves the current image unchanged.
    val drawable = when (deviceType) {
        TipoDispositivo.Iluminacao -> {
            if (isSelected) R.drawable.ic_icon_feed_iluminacao_press else R.drawable.ic_icon_feed_iluminacao
        }

        TipoDispositivo.ARCondicionado -> {
            if (isSelected) R.drawable.ic_icon_feed_ar_press else R.drawable.ic_icon_feed_ar
        }

        TipoDispositivo.Atividades -> {
            if (isSelected) R.drawable.ic_ico_atividades_press else R.drawable.ic_ico_atividades
        }

        TipoDispositivo.Persiana, TipoDispositivo.Cortina -> {
            if (isSelected) R.drawable.ic_icon_feed_cortina_press else R.drawable.ic_icon_feed_cortina
        }

        TipoDispositivo.Camera -> {
            if (isSelected) R.drawable.ic_icon_feed_camera_press else R.drawable.ic_icon_feed_camera
        }

        TipoDispositivo.Fechadura -> {
            if (isSelected) R.drawable.porta_trancada_v2 else R.drawable.porta_destrancada_v2
        }

        else -> null
    }

    drawable?.let { imageView.setImageResource(it) }
}

@BindingAdapter("tint_resource")
fun setTint(imageView: ImageView, tintResource: Int) {
    // The value goes straight to setColorFilter as an ARGB color, so the binding must pass a
    // resolved color and not a resource id.
    imageView.setColorFilter(tintResource)
}
