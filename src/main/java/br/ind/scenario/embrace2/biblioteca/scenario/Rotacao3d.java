/*
 * Animation that flips from one view to another like a card turning in 3D, about the vertical axis
 * or, for the two top/bottom transition types, about the horizontal axis. The caller sets the
 * transition type and calls setViews before the animation starts, because the listener and
 * applyTransformation use the views and the shadow. Halfway through, the first view is hidden and
 * the second shown. At start a half-transparent black shadow is added inside daView, and at the
 * end the shadow and daView are removed and all view references are released.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotacao3d extends Animation {

    /**
     * One shared instance, so the transition type of the previous use remains until it is
     * replaced. The views and shadow are released when the animation ends.
     */
    private static Rotacao3d instancia;

    private float centerX;
    private float centerY;
    private Camera camera;
    private View daView;
    private View paraView;

    private TIPO_TRANSICAO transicao;
    private View sombra;

    /**
     * The listener requires daView to be a ViewGroup, because the shadow is added to it as a
     * child.
     */
    public Rotacao3d() {

        this.setAnimationListener(new AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {
                ((ViewGroup) daView).addView(sombra);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (sombra.getParent() != null)
                    ((ViewGroup) daView).removeView(sombra);

                // Removes the outgoing view from its parent entirely instead of only hiding it.
                if (daView.getParent() != null)
                    ((ViewGroup) daView.getParent()).removeView(daView);

                // Released so the shared instance holds no views between uses, and sombra is
                // rebuilt on the next setViews.
                daView = null;
                paraView = null;
                sombra = null;
            }
        });
    }

    public static Rotacao3d getInstancia() {
        if (instancia == null)
            instancia = new Rotacao3d();

        return instancia;
    }

    public void setViews(View daView, View paraView) {
        this.daView = daView;
        this.paraView = paraView;

        // The shadow is built for each use, from paraView's context and layout params.
        if (sombra == null) {

            sombra = new View(paraView.getContext());
            sombra.setLayoutParams(paraView.getLayoutParams());
            sombra.setBackgroundColor(Color.BLACK);
            sombra.setAlpha(0.5f);
        }

        // Lasts 700 ms; fill-after is off, so the last transform is not kept, and an interpolator
        // already set is kept.
        setDuration(700);
        setFillAfter(false);
        if (getInterpolator() == null)
            setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division: a width of 301 gives a centre of 150.
        centerX = (width / 2);
        centerY = (height / 2);
        if (camera == null) {
            camera = new Camera();
        }
    }

    /**
     * Rotation runs from 0 to 180 degrees, and from the halfway point it is shifted by -180 so the
     * incoming view turns from -90 back to 0: t=0.25 gives 45 and t=0.75 gives -45. Any transition
     * value other than the two top/bottom types, including null, turns about the Y axis.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        boolean yAxis = false;

        if (transicao == TIPO_TRANSICAO.GIRAR_DE_CIMA_PARA_BAIXO || transicao == TIPO_TRANSICAO.GIRAR_DE_BAIXO_PARA_CIMA)
            yAxis = true;

        final Matrix matrix = t.getMatrix();
        float rotation = (float) (interpolatedTime * Math.PI * 180 / Math.PI);
        if (interpolatedTime >= 0.5f) {
            rotation -= 180;
            daView.setVisibility(View.GONE);
            paraView.setVisibility(View.VISIBLE);
        }

        float z;
        // Depth grows with the angle and the view size: y = |rotation| * size / 2 / z. With a size
        // of 400, t=0.25 gives 45*200/60 = 150 and t=0.5 gives 90*200/90 = 200, falling to 0 at
        // t=1.
        if (interpolatedTime > 0.4f && interpolatedTime < 0.8f) {
            z = 90f;
        } else {
            z = 60f;
        }
        float height = yAxis ? paraView.getHeight() : paraView.getWidth();
        float y = Math.abs(rotation) * height / 2;
        y /= z;

        // Negation sets the turn direction for these two types.
        if (transicao == TIPO_TRANSICAO.GIRAR_DA_ESQUERDA_PARA_DIREITA || transicao == TIPO_TRANSICAO.GIRAR_DE_CIMA_PARA_BAIXO)
            rotation = -rotation;

        camera.save();
        camera.translate(0, 0, y);
        if (yAxis)
            camera.rotateX(rotation);
        else
            camera.rotateY(rotation);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the view's centre, so the view turns about its middle instead of its
        // top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public void setTipoTransicao(TIPO_TRANSICAO transicao) {
        this.transicao = transicao;
    }

}
