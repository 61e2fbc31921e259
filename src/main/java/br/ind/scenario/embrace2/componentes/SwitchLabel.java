/*
 * Stacks a text label above a switch in a vertical layout and forwards state, copy/paste and
 * observer calls to the switch, so the composite behaves as that switch. Loading XML configures
 * the switch and then copies its name into the label, so the label text only has meaning after
 * carregarXML. Clicks on the switch also log an analytics event when an analytics helper is
 * available.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.IComponenteLigadoMenu;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

import org.w3c.dom.Node;

public class SwitchLabel extends LinearLayout implements IComponenteGerado, ISuporteXML, IAtualizaComponente, IComponenteLigadoMenu, CopiarColarComponent, ObservableViewInterface {

	private Label mSLabel;
	private SSwitch mSwitch;

	public SwitchLabel(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor calls this, so both children exist before any interface method runs; the
	 * label is added first so it sits above the switch.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mSwitch = new SSwitch(getContext());
		mSLabel = new Label(getContext());

		mSwitch.setOnClickListenerAux(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logarEventoAnalytics();
			}

			private void logarEventoAnalytics() {
				// Analytics is optional; without a helper the click is simply not logged.
				if( Suporte.getInstancia().getAnalyticsHelper() == null ) {
					return;
				}

				Suporte.getInstancia().getAnalyticsHelper().logIluminationSlider();
			}
		});

		mSLabel.setPadding(0,10,0,10);
		mSLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mSLabel.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));

		addView(mSLabel);
		addView(mSwitch);
	}

	public SwitchLabel(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	public SwitchLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    public SwitchLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
	public void configurarLayout(IDelegateTemplate delegateTemplate) {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public Object carregarXML(Node cNode) {
		// The switch must read the node first, since the label text is taken from the name it
		// loads.
		mSwitch.carregarXML(cNode);
		mSLabel.setText(mSwitch.getNome());
		return this;
	}

	@Override
	public void atualiza() {
		if( mSwitch != null ) {
			mSwitch.atualiza();	
		}
		
		if( mSLabel != null ) {
			mSLabel.atualiza();
		}
	}
	
	@Override
	public String getAdicional() {
		return null;
	}

	/**
	 * No scroll-view, animation or refresh handling is needed here, so these hooks are empty.
	 */
	@Override
	public void estaNoScrollView() {
	}

	@Override
	public void limparAnimacoes() {
	}

	@Override
	public void refreshView() {
	}

	@Override
	public boolean getEstaLigado() {
		return mSwitch.getEstaLigado();
	}
	
	@Override
	public List<Pair<Integer, Object>> copiar() {
		return mSwitch.copiar();
	}
	
	@Override
	public boolean colar(int join, Object objeto) {
		return mSwitch.colar(join, objeto);
	}

	@Override
	public void addViewObserver(ViewObserver viewObserver) {
		mSwitch.addViewObserver(viewObserver);
	}

	@Override
	public void removeViewObserver(ViewObserver viewObserver) {
		mSwitch.removeViewObserver(viewObserver);
	}

	@Override
	public void notifyViewObservers() {
		mSwitch.notifyViewObservers();
	}
}
