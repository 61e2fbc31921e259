package br.ind.scenario.embrace2.biblioteca.scenario.imagem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * ImageView that loads its picture from a URL with Glide.
 */
public class SImageView extends AppCompatImageView {

    public SImageView(Context context) {
        super(context);
    }

    public SImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads url into this view. placeholder, when not null, is a drawable resource shown while
     * loading and kept if the load fails.
     */
    public void setImageURL(String url, Integer placeholder) {
        RequestBuilder<Drawable> pedido = Glide.with(getContext().getApplicationContext()).load(url);
        if (placeholder != null) {
            pedido = pedido.placeholder(placeholder).error(placeholder);
        }
        pedido.into(this);
    }
}
