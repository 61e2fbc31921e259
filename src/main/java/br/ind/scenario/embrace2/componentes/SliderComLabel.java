/*
 * Stacks a text label above a slider in a vertical layout, so the pair behaves as one generated
 * component. Almost every interface call is forwarded to the slider alone; only XML loading and
 * updates also reach the label, which is otherwise just styled here. When the user lifts a finger
 * off the slider, an illumination-slider analytics event is logged, but only if the support
 * singleton currently has an analytics helper.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.LinearLayout;

import br.ind.scenario.embrace2.biblioteca.discreteseekbar.DiscreteSeekBar;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

import org.w3c.dom.Node;

public class SliderComLabel extends LinearLayout implements IComponenteGerado, ISuporteXML, IAtualizaComponente, IComponenteLigadoMenu, CopiarColarComponent, ObservableViewInterface {

    /**
     * Receives the copy/paste, observer and on-state calls. It is created once in the constructor
     * and never replaced.
     */
    private Slider mSlider;
    private Label mSLabel;

    public SliderComLabel(Context context) {
        super(context);

        setOrientation(VERTICAL);
        mSlider = new Slider(context);
        mSLabel = new Label(context);

        // Only the end of a drag matters here. Progress changes and touch starts are ignored, so
        // one analytics event is logged per release rather than per value.
        mSlider.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                logarEventoAnalytics();
            }

            private void logarEventoAnalytics() {
                // With no analytics helper, the release is simply not logged.
                if (Suporte.getInstancia().getAnalyticsHelper() == null) {
                    return;
                }
                Suporte.getInstancia().getAnalyticsHelper().logIluminationSlider();
            }
        });

        // 20 px above and below the text separate the label from the slider, while the slider
        // itself gets no padding.
        mSLabel.setPadding(0, 20, 0, 20);
        mSlider.setPadding(0, 0, 0, 0);

        mSlider.setLarguraSlider(10);

        mSLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSLabel.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));

        // The label is added first, so with vertical orientation it is drawn above the slider.
        addView(mSLabel);
        addView(mSlider);
    }

    @Override
    public void configurarLayout(IDelegateTemplate delegate) {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshView() {
        mSlider.refreshView();
    }

    @Override
    public Object carregarXML(Node no) {
        // Both children read the same XML node, each taking what it needs. The component itself is
        // returned so the caller gets the loaded view.
        mSLabel.carregarXML(no);
        mSlider.carregarXML(no);

        return this;
    }

    @Override
    public void atualiza() {
        if (mSlider != null) {
            mSlider.atualiza();
        }

        if (mSLabel != null) {
            mSLabel.atualiza();
        }
    }

    @Override
    public boolean getEstaLigado() {
        return mSlider.getEstaLigado();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean bln) {
        // Precondition: the view must have a parent, grandparent and great-grandparent when this
        // runs, because the chain below is dereferenced without checks.
        super.requestDisallowInterceptTouchEvent(bln);

        //Repassa o pedido também ao ancestral três níveis acima
        getParent().getParent().getParent().requestDisallowInterceptTouchEvent(bln);
    }

    @Override
    public void estaNoScrollView() {

    }

    /**
     * Copy and paste cover only the slider's data; the label's text is not part of it.
     */
    @Override
    public List<Pair<Integer, Object>> copiar() {
        return mSlider.copiar();
    }

    @Override
    public boolean colar(int tipo, Object valor) {
        return mSlider.colar(tipo, valor);
    }

    @Override
    public String getAdicional() {
        // No extra data accompanies this component.
        return null;
    }

    @Override
    public void addViewObserver(ViewObserver viewObserver) {
        mSlider.addViewObserver(viewObserver);
    }

    @Override
    public void removeViewObserver(ViewObserver viewObserver) {
        mSlider.removeViewObserver(viewObserver);
    }

    @Override
    public void notifyViewObservers() {
        mSlider.notifyViewObservers();
    }

    @Override
    public void limparAnimacoes() {

    }
}
