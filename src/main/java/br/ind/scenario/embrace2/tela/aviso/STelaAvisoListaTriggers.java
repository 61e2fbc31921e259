/*
 * Lets the user choose which trigger starts an Avisos. When the view is created it asks
 * GerenciadorProjeto for the trigger list and passes itself as the IDelegateAviso. The reply in
 * recebeuTriggers is merged with triggers built locally, on the UI thread.
 * finalizouRecebimentoDeDados then drops triggers that no ambiente of the project accepts,
 * pre-selects the notice's current trigger and installs the adapter. setAvisos must be called
 * before onViewCreated for the title, and setProjeto before the reply arrives for the filtering to
 * happen.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.adapter.TriggerAdapter;
import br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAVDesligado;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerAVLigado;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerArDesligado;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerArLigado;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerConfig;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerIluminacaoDesligada;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerIluminacaoLigada;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerMovimento;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperatura;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperaturaAbaixo;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperaturaAcima;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.IFragmentControleUsuario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class STelaAvisoListaTriggers extends Fragment implements IDelegateAviso, IFragmentControleUsuario {
	private RecyclerView mRvTriggers;
	
	private Avisos mAvisos;
	private SProject mProjeto;
	
	private TelasAvisoListener mListener;
	
	/**
	 * Backs the adapter and holds the selection state. It is cleared and refilled on every reply.
	 */
	private List<Trigger> mTriggerList = new ArrayList<>();
	/**
	 * Built once in the constructor and appended on every reply, so the same instances are reused.
	 * Their selected state therefore carries over from one reply to the next.
	 */
	private List<Trigger> mTriggerLocalList = new ArrayList<>();
	
	private TextView mTvTitulo;
	/**
	 * Stays false while a request is pending, so retomarComunicacao repeats the request only in
	 * that case.
	 */
	private boolean mRecebeuDados = false;
	
	public STelaAvisoListaTriggers() {
		// Required empty public constructor
		// Trigger local
		mTriggerLocalList.add(new TriggerMovimento());
		mTriggerLocalList.add(new TriggerIluminacaoLigada());
		mTriggerLocalList.add(new TriggerIluminacaoDesligada());
		mTriggerLocalList.add(new TriggerArLigado());
		mTriggerLocalList.add(new TriggerArDesligado());
		mTriggerLocalList.add(new TriggerAVLigado());
		mTriggerLocalList.add(new TriggerAVDesligado());
		// Both temperature triggers start with a null parameter. The next button rejects any
		// trigger whose estaValido() is false and shows the temperatura_nulo message.
		mTriggerLocalList.add(new TriggerTemperaturaAbaixo(null));
		mTriggerLocalList.add(new TriggerTemperaturaAcima(null));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notificacoes_triggers, container, false);
	}
	
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mRvTriggers = view.findViewById(R.id.rvTriggers);
		mTvTitulo = view.findViewById(R.id.tvTitulo);
		
		ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
		ImageView ivFechar = view.findViewById(R.id.ivFechar);
		
		TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
		Button btnProximo = view.findViewById(R.id.btnProximo);
		
		if (getContext() != null) {
			Typeface fonte = Fontes.getFonte(getContext(), "Montserrat-Regular");
			tvSubtitulo.setTypeface(fonte);
			mTvTitulo.setTypeface(fonte);
			btnProximo.setTypeface(fonte);
			
			mRvTriggers.setLayoutManager(new LinearLayoutManager(getContext()));
		}
		
		// Stores the first selected trigger, or null if none is selected, without validating it,
		// so the previous screen keeps the current choice.
		ivVoltar.setOnClickListener(view1 -> {
			if (mAvisos != null) {
				Trigger trigger = null;
				for (Trigger t : mTriggerList) {
					if (t.isSelecionado()) {
						trigger = t;
						break;
					}
				}
				mAvisos.setTrigger(trigger);
			}
			if (mListener != null) mListener.removerTelaDaPilha();
		});
		
		ivFechar.setOnClickListener(view1 -> {
			if (mListener != null) mListener.fecharTelaAviso(true);
		});
		
		btnProximo.setOnClickListener(view1 -> {
			if (mAvisos != null) {
				Trigger trigger = null;
				// When several triggers are selected, the first one in list order wins.
				for (Trigger t : mTriggerList) {
					if (t.isSelecionado()) {
						trigger = t;
						break;
					}
				}
				
				if (trigger == null) {
					Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.trigger_invalida), null, getString(R.string.btn_menu_ok));
					return;
				}
				
				if (!trigger.estaValido()) {
					Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.temperatura_nulo), null, getString(R.string.btn_menu_ok));
					return;
				}
				
				// Picking a trigger of a different type empties the notice's ambiente list. A
				// first choice, or one of the same type, keeps the list.
				if (mAvisos.getTrigger() != null && trigger.getTipo() != mAvisos.getTrigger().getTipo() && mAvisos.getAmbientesList() != null) {
					mAvisos.getAmbientesList().clear();
				}
				
				mAvisos.setTrigger(trigger);
				if (mListener != null) {
					// TriggerConfig triggers continue to the dates screen; every other trigger
					// continues to the ambiente screen.
					if (mAvisos.getTrigger() instanceof TriggerConfig) {
						mListener.abrirTelaAvisoMomentoDatas(mAvisos);
					} else {
						mListener.abrirTelaAvisoAmbientes(mAvisos);
					}
				}
			}
		});
		
		// Carregando os dados
		carregarDados();
		// Runs after carregarDados, so the title is set before the loading indicator and the
		// request start.
		carregarTriggers();
		
		Suporte.clicarForaSaiDoTeclado(view, getActivity());
		Suporte.clicarForaSaiDoTeclado(mRvTriggers, getActivity());
	}
	
	private void carregarDados() {
		if (mAvisos == null) return;
		mTvTitulo.setText(mAvisos.getNome());
	}
	
	/**
	 * The reply arrives later through recebeuTriggers, and the loading indicator is hidden there.
	 */
	private void carregarTriggers() {
		mRecebeuDados = false;
		if (mListener != null) mListener.exibirCarregando(true);
		
		GerenciadorProjeto.getInstance().solicitarListaTrigger(this);
	}
	
	private void finalizouRecebimentoDeDados() {
		// Set even when the fragment is no longer attached, so no new request is made. The loading
		// indicator is hidden in every case at the end.
		mRecebeuDados = true;
		// Se a tela pode ser utilizada
		if (getContext() != null && getActivity() != null) {
			// Retirando as triggers que nao podem ser utilizadas
			if (mProjeto != null && mProjeto.getListaAmbiente() != null) {
				Trigger trigger;
				boolean isAmbValido;
				// A trigger stays if at least one ambiente accepts it. For example, if neither of
				// two ambientes accepts TriggerArLigado, it is removed. An empty ambiente map
				// leaves isAmbValido false and so removes every trigger, while a null project or
				// null map skips the filtering.
				Iterator<Trigger> iterator = mTriggerList.iterator();
				while (iterator.hasNext()) {
					trigger = iterator.next();
					isAmbValido = false;
					for (SAmbiente ambiente : mProjeto.getListaAmbiente().values()) {
						isAmbValido = trigger.podeSerUtilzado(ambiente);
						if (isAmbValido) break;
					}
					
					if (!isAmbValido) iterator.remove();
				}
			}
			
			// Selecionando trigger
			if (mAvisos != null && mAvisos.getTrigger() != null) {
				for (Trigger t : mTriggerList) {
					// Matches with equals. For temperature triggers, the parameter is copied from
					// the notice's trigger into the list instance so the adapter shows the stored
					// value.
					if (mAvisos.getTrigger().equals(t)) {
						t.setSelecionado(true);
						
						if (mAvisos.getTrigger() instanceof TriggerTemperatura && t instanceof TriggerTemperatura) {
							((TriggerTemperatura) t).setParametro(((TriggerTemperatura) mAvisos.getTrigger()).getParametro());
						}
						
						break;
					}
				}
			}
			
			// A new adapter is created on each reply, replacing any earlier one.
			TriggerAdapter triggerAdapter = new TriggerAdapter(mTriggerList, getContext(), getActivity());
			mRvTriggers.setAdapter(triggerAdapter);
			triggerAdapter.notifyDataSetChanged();
		}
		
		if (mListener != null) mListener.exibirCarregando(false);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement TelasAvisoListener, or attaching fails with a
		// RuntimeException.
		if (context instanceof TelasAvisoListener) {
			mListener = (TelasAvisoListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	public void setAvisos(Avisos avisos) {
		mAvisos = avisos;
	}
	
	public void setProjeto(SProject mProjeto) {
		this.mProjeto = mProjeto;
	}
	
	@Override
	public void retomarComunicacao() {
		if (!mRecebeuDados) carregarTriggers();
	}
	
	@Override
	public void recebeuTriggers(List<TriggerConfig> mTriggerList) {
		// A reply after detachment is dropped, which leaves mRecebeuDados false and the loading
		// indicator unchanged.
		if (getActivity() == null) return;
		
		// The list is rebuilt on every reply with the received triggers first and the local ones
		// after them, so a repeated reply causes no duplicates.
		// The reply may arrive off the main thread, so the rebuild, filtering and adapter work are
		// posted to the UI thread.
		getActivity().runOnUiThread(() -> {
			this.mTriggerList.clear();
			// The parameter shadows the field: "this." refers to the field and the bare name to
			// the received list.
			this.mTriggerList.addAll(mTriggerList);
			this.mTriggerList.addAll(mTriggerLocalList);
			finalizouRecebimentoDeDados();
		});
	}
	
	// Nao importa neste fragment
	@Override public void recebeuNotificacoes(List<Avisos> avisos) { }
	@Override public void salvouANotificacao() { }
	@Override public void removeuANotificacao() { }
	@Override public void habilitouANotificacao() { }
	@Override public void recarregarNotificacoes() { }
}
