/*
 * Quick-guide screen in the new layout: a grid of channel logos for one guide configuration, with
 * a favorites toggle and a back button that removes the view from its parent.
 * setConfiguracaoGuiaRapido is the central step: it saves the configuration through
 * IListenerGuiaRapido, reloads the saved channels, filters and sorts them, and schedules a grid
 * refresh. Tapping a logo selects it, scrolls the grid and sends that channel's digits to the
 * host. A long press opens a GRCanalSelecionado, which reports back through
 * IListenerCanalSelecionado, and touches reaching this layout are consumed.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapidonovolayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.GRCanalSelecionado;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerCanalSelecionado;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerGuiaRapido;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerSelecaoGuia;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVCanal;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.ServicoGuiaTV;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SuporteGuia;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class GRPrincipalNovoLayout extends LinearLayout implements IListenerSelecaoGuia, IListenerCanalSelecionado {

	private GridView mGridView;

	/**
	 * Active configuration; it stays null while no configuration has been applied.
	 */
	private GTVConfiguracao mConfiguracao;
	/**
	 * Channels the grid shows, already sorted and, in favorites mode, filtered to favorites.
	 */
	private List<GTVCanal> mListaCanais;

	private IListenerGuiaRapido mListenerGuiaRapido;

	private TextView mNomeGuiaTV;
	private ImageButton mBotaoFavorito;

	private Drawable mEdBotFavEnable;
	private Drawable mEdBotFavDisable;

	/**
	 * Last selected grid position, reset to -1 whenever the configuration is reloaded.
	 */
	private int mPosicaoCanalSelecionado;

	/**
	 * The open channel detail, kept so a second long press does not open another one;
	 * fechouCanalSelecionado clears it.
	 */
	private GRCanalSelecionado mCanalSelecionado;

	public GRPrincipalNovoLayout(Context context, GTVConfiguracao configuracao, IListenerGuiaRapido listener) {
		super(context);
		this.mListenerGuiaRapido = listener;

		// A configuration saved for this guide code takes precedence over the one passed in.
		// setConfiguracaoGuiaRapido runs before inicializar, but its grid refresh is posted to the
		// main looper. When the view is built on the main thread, that post runs after inicializar
		// has found the grid and the title.
		GTVConfiguracao configuracaoSalva = listener.recuperarDadosGuiaRapidoNovoLayout(configuracao.getCodigoGuia());
		mConfiguracao = configuracaoSalva;
		setConfiguracaoGuiaRapido(configuracaoSalva != null ? configuracaoSalva : configuracao);

		inicializar();
	}

	@Override
	public void resetarTemirRetornarPrimeiraPagina() {
	}

	private void inicializar() {

		mListenerGuiaRapido.checarGuiaTV();

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.guia_rapido_novo_layout, this);

		mGridView = findViewById(R.id.gridview);
		GuiaRapidoAdapter guiaRapidoAdapter = new GuiaRapidoAdapter(getContext());
		mGridView.setAdapter(guiaRapidoAdapter);

		mGridView.setOnItemClickListener((parent, v, position, id) -> { });

		mEdBotFavEnable = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_ed_fav_enable, null);
		mEdBotFavDisable = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_ed_fav_disable, null);

		mNomeGuiaTV = findViewById(R.id.textViewTituloGuia);
		mBotaoFavorito = findViewById(R.id.favoritos);

		Button botaoVoltar = findViewById(R.id.voltar);
		botaoVoltar.setText(R.string.voltar);

		// Toggles favorites mode and reloads, so the grid switches between all channels and
		// favorites; isFavoritos then updates the star or shows a warning.
		mBotaoFavorito.setOnClickListener(btn -> {

			if(mConfiguracao != null) {
				mConfiguracao.setMostrarFavorito(!mConfiguracao.isMostrarFavorito());
			}

			setConfiguracaoGuiaRapido(mConfiguracao);
			isFavoritos();

			((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
		});

		isFavoritos();

		// Back removes this view from its parent, which must be a ViewGroup.
		botaoVoltar.setOnClickListener(btn -> {
			((ViewGroup)getParent()).removeView(GRPrincipalNovoLayout.this);
		});

	}

	/**
	 * Sets the star icon from the mode and the loaded list. If favorites mode is on but no
	 * favorite channels loaded, it shows an alert whose OK turns favorites off and reloads the
	 * full list.
	 */
	private void isFavoritos() {

		if(mConfiguracao != null) {

			if (mConfiguracao.getCodigoGuia().equals(mConfiguracao.getCodigoGuia())) {

				if (mListaCanais != null) {

					if (mConfiguracao.isMostrarFavorito() && mListaCanais.size() > 0) {
						mBotaoFavorito.setImageDrawable(mEdBotFavEnable);

					} else if (mConfiguracao.isMostrarFavorito() && mListaCanais.size() == 0) {
						DialogNativo dialog = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
						dialog.setMessage(getContext().getString(R.string.naoTemFavoritos));

						dialog.setButtonNeutral(getResources().getString(R.string.ok), (dialogInterface, i) -> {
							dialogInterface.dismiss();

							mConfiguracao.setMostrarFavorito(!mConfiguracao.isMostrarFavorito());

							setConfiguracaoGuiaRapido(mConfiguracao);
							mBotaoFavorito.setImageDrawable(mEdBotFavDisable);
							((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
						});
						dialog.show();

					} else {
						mBotaoFavorito.setImageDrawable(mEdBotFavDisable);
					}
				} else {
					mBotaoFavorito.setImageDrawable(mEdBotFavDisable);

				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Returning true consumes every touch that reaches this layout, so the touch does not pass
		// on to the parent.
		return true;
	}

	@Override
	public void setConfiguracaoGuiaRapido(GTVConfiguracao configuracao) {

		if(configuracao != null) {

			mListenerGuiaRapido.salvarConfiguracoesGuiaRapidoNovoLayout(configuracao);

			mConfiguracao = configuracao;
			mPosicaoCanalSelecionado = -1;

			GTVConfiguracao configuracaoPassada = configuracao;

			// Channels are loaded fresh from ServicoGuiaTV on each call.
			mListaCanais = new ServicoGuiaTV(mConfiguracao).getCanaisSalvos();

			if (mListaCanais != null) {

				// Favorites mode keeps only favorite channels and orders them by their favorite
				// order; otherwise all channels are ordered by number.
				if (configuracaoPassada.isMostrarFavorito()) {
					List<GTVCanal> novaLista = new ArrayList<>();

					for (GTVCanal canal : mListaCanais) {
						if (canal.eFavorito()) {
							novaLista.add(canal);
						}
					}

					mListaCanais = novaLista;

					SuporteGuia.ordenarPorOrdemFavorito(mListaCanais);

				} else {
					SuporteGuia.ordenarPorNumero(mListaCanais);
				}
			}

			if (mListaCanais != null && mListaCanais.size() > -1) {
				// The title and grid updates are posted to the main looper so they run on the UI
				// thread.
				new Handler(getContext().getMainLooper()).post(() -> {

					if (mConfiguracao != null) {
						mNomeGuiaTV.setText(mConfiguracao.getNomeDoGuia());
					}
					((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
				});
			}
		}
	}

	@Override
	public void selecionarCanalPorPosicao(int posicao) {

		// Nothing happens while the list is empty or the host reports that it is busy.
		if(mGridView != null && mListaCanais != null && mListaCanais.size() > 0 && !mListenerGuiaRapido.sistemaEstaOcupado()) {

			int qtdCanais = mGridView.getAdapter().getCount();
			boolean pode = false;

			// Out-of-range positions wrap: with 10 channels, 10 becomes 0 and -1 becomes 9. pode
			// stays false for a wrapped position.
			if(posicao >= qtdCanais) {
				posicao = 0;
			} else if(posicao < 0) {
				posicao = mGridView.getAdapter().getCount() - 1;
			} else {
				pode = true;
			}

			mPosicaoCanalSelecionado = posicao;

			// An in-range position already on screen is smooth-scrolled to; a wrapped or
			// off-screen one is jumped to with setSelection, posted on the main looper.
			if(pode && mGridView.getFirstVisiblePosition() <= posicao && mGridView.getLastVisiblePosition() >= posicao) {
				mGridView.smoothScrollToPosition(mPosicaoCanalSelecionado);
			} else {
				new Handler(getContext().getMainLooper()).post(() -> mGridView.setSelection(mPosicaoCanalSelecionado));
			}

			final GTVCanal canal = (GTVCanal) mGridView.getAdapter().getItem(posicao);
			String digitos = canal.getNumeroCanal();

			if(mConfiguracao != null) {

				// The channel number is formatted for the configuration's digit count and sent to
				// the host after 100 ms.
				postDelayed(() -> mListenerGuiaRapido.enviarDigitosGuiaRapido(
						mConfiguracao,
						SuporteGuia.formatarDigitos(mConfiguracao.getQtdDigitos(), digitos)), 100);
			}

			((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void fechouCanalSelecionado() {
		mCanalSelecionado = null;
	}

	@Override
	public void abrirGuiaTV(GTVConfiguracao configuracao) {
		// Forwarded to the host after 100 ms rather than immediately.
		postDelayed(() -> mListenerGuiaRapido.abrirGuiaTV(configuracao), 100);
	}

	private class GuiaRapidoAdapter extends BaseAdapter {

		private Context mContext;

		GuiaRapidoAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mListaCanais != null ? mListaCanais.size() : 0;
		}

		@Override
		public GTVCanal getItem(int position) {
			return mListaCanais != null ? mListaCanais.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled cells are reused as they are, and listeners are set again on every bind so
			// they capture the current position.
			RelativeLayout gridCell = (RelativeLayout) (convertView == null ? LayoutInflater.from(mContext).inflate(R.layout.list_item_canal_guia_rapido_novo_layout, parent, false) : convertView);

			final GTVCanal canal = getItem(position);

			// Logos are looked up in the guide's database folder; without a configuration the path
			// stays null.
			String path = null;
			if(mConfiguracao != null) {
				path = mConfiguracao.getPastaBancoGuia() + "/.GuiaTV/Logos/";
			}

			ImageView imagemCanal = gridCell.findViewById(R.id.imageChannel);
			imagemCanal.setImageDrawable(Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(
					canal.getLogo(),
					path));

			gridCell.setOnLongClickListener(v -> {
				if(mCanalSelecionado == null) {
					GTVCanal canalModel = getItem(position);
					mCanalSelecionado =
							new GRCanalSelecionado(
									Suporte.getInstancia().getSVisualProjetoGerado(),
									canalModel,
									mConfiguracao,
									position,
									GRPrincipalNovoLayout.this);
				}
				return true;
			});
			// A tap flashes the border drawable for 300 ms, then restores the logo background and
			// selects the channel.
			gridCell.setOnClickListener(v -> {

				gridCell.setBackgroundResource(R.drawable.borda);

				postDelayed(() -> gridCell.setBackgroundResource(R.color.cor_fundo_logo_canal_guia_tv), 300);

				selecionarCanalPorPosicao(position);

			});
			return gridCell;
		}
	}

	@Override
	public GTVConfiguracao getConfiguracaoSalvada() {
		return mListenerGuiaRapido.getConfiguracaoSalvadaGuiaRapido();
	}

}
