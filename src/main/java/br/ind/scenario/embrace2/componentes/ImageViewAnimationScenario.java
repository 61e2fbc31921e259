/*
 * An image view that gives touch feedback. On press it vibrates and plays a click animation on two
 * ring images added as siblings in the parent, and on release it plays the release vibration.
 * Every click listener is wrapped so that it vibrates before the caller's code runs. The ring
 * views are created on the first press and reused afterwards.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;

public class ImageViewAnimationScenario extends AppCompatImageView {

    /**
     * Created on first use and added to the parent, one per ring drawable; each stays null until
     * the view is pressed.
     */
    private ImageView ivAnimation1;
    private ImageView ivAnimation2;

    public ImageViewAnimationScenario(Context context) {
        super(context);
    }

    public ImageViewAnimationScenario(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewAnimationScenario(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view skips the vibration and rings on press but still gets the release
        // vibration on ACTION_UP.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {

            Suporte.softVibrate(getContext());

            animar(ivAnimation1, R.drawable.ic_elipse100);
            animar(ivAnimation2, R.drawable.ic_elipse80);

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Suporte.softVibrateRelease(getContext());
        }

        // super still handles the event so clicks fire; with a wrapped listener, a tap vibrates on
        // press and again in onClick.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        OnClickListener listener = l;

        // A null listener is still wrapped, so the view becomes clickable and vibrates on click
        // even with no caller code.
        l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Suporte.softVibrate(getContext());
                if(listener != null)
                    listener.onClick(v);

            }
        };

        super.setOnClickListener(l);
    }

    private void animar(ImageView view, int res){
        ImageView viewAnimacao = view;

        if(viewAnimacao == null){

            viewAnimacao = new ImageView(getContext());

            viewAnimacao.setLayoutParams(getLayoutParams());
            viewAnimacao.setVisibility(View.INVISIBLE);
            viewAnimacao.setImageDrawable(getResources().getDrawable(res));
            ViewParent parent = getParent();
            // If the parent is not a ViewGroup or the add fails, the error is only printed. The
            // ring is still cached and animated, though it is not on screen.
            try{
                ((ViewGroup)parent).addView(viewAnimacao);
            }catch (Throwable e){
                e.printStackTrace();
            }
            // Moves this view above the newly added ring so the image stays on top.
            bringToFront();
            // The drawable id decides which field keeps the ring: only ic_elipse100 fills
            // ivAnimation1, and any other id fills ivAnimation2.
            if(res == R.drawable.ic_elipse100)
                ivAnimation1 = viewAnimacao;
            else
                ivAnimation2 = viewAnimacao;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_click);
        viewAnimacao.startAnimation(animation);
    }
}
