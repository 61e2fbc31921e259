/*
 * Shows a cancelable dialog that lists guide configurations, marks the current one, and lets the
 * user pick it, toggle its favorites-only mode, or long-press it to open its guide. The
 * constructor builds the dialog and the list up front, so show can be called afterwards and fechar
 * dismisses it. The chosen configuration lives in configuracaoAtual, which the item click, the
 * star button and row rendering all share. Each change is pushed to IListenerSelecaoGuia and the
 * list is redrawn, and key events go to the same listener.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapido;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.SuporteGuia;

import java.util.List;

class GRSelececaoGuiaTV {

	private DialogSelecao dialog;
	private ListView listView;
	private List<GTVConfiguracao> listaConfiguracoes;
	/**
	 * Configuration whose row is marked; it starts as the listener's saved one.
	 */
	private GTVConfiguracao configuracaoAtual;
	private Context context;

	private IListenerSelecaoGuia listener;

	GRSelececaoGuiaTV(
			List<GTVConfiguracao> listaConfiguracoes,
			Context context,
			IListenerSelecaoGuia listener) {

		// The listener is required because the click handlers and key dispatch all report through
		// it.
		if(listener == null) {
			throw new RuntimeException("Listener nao pode ser nulo");
		}

		this.listener = listener;

		this.listaConfiguracoes = listaConfiguracoes;
		this.context = context;
		configuracaoAtual = listener.getConfiguracaoSalvada();

		// With nothing saved, the first entry becomes current, so the list must not be empty here.
		if(configuracaoAtual == null) {
			configuracaoAtual = listaConfiguracoes.get(0);
		}
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.guiarapido_escolherguia, null);

		listView = view.findViewById(R.id.listaEscolherGuia);

		dialog = new DialogSelecao(context);
		dialog.setView(view);
		dialog.setTitle(context.getResources().getString(R.string.guiatvDisponiveis));
		dialog.setCancelable(true);

		ConfiguracoesArrayAdpter configuracoesArrayAdpter = new ConfiguracoesArrayAdpter();
		listView.setAdapter(configuracoesArrayAdpter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				view.setSelected(true);

				// The current configuration is updated before the redraw so getView marks the
				// tapped row, and only then is the listener told.
				configuracaoAtual = (GTVConfiguracao) listView.getAdapter().getItem(position);
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

				listener.setConfiguracaoGuiaRapido(configuracaoAtual);
			}
		});
		listView.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
												   View view,
												   int position, long l) {

						// A long press opens the full guide for that row and returns true, so no
						// ordinary click follows.
						if (listener != null) {
							listener.abrirGuiaTV(
									(GTVConfiguracao) adapterView.getItemAtPosition(position));
						}
						return true;
					}
				});

		dialog.setCanceledOnTouchOutside(true);
	}

	public void show() {
		if(dialog != null) {
			dialog.show();
		}
	}

	public void fechar() {
		dialog.dismiss();
	}

	private class DialogSelecao extends AlertDialog {

		DialogSelecao(Context context) {
			super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
		}

		/**
		 * Every key goes to the listener and the dialog's own key handling is never called, so the
		 * listener's return value alone decides whether the key counts as handled.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			return listener != null && listener.dispatchKeyEvent(event);
		}
	}

	/**
	 * Caches the row's views in the row tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView nomeDoGuia;
		TextView guiaSelecionado;
		ImageButton favorito;
	}

	private class ConfiguracoesArrayAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return listaConfiguracoes.size();
		}

		@Override
		public GTVConfiguracao getItem(int i) {
			return listaConfiguracoes.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			final GTVConfiguracao configuracao = getItem(position);

			// Only fresh rows are inflated and wired here: the row height is forced to the guide's
			// cell height and the star listener is attached once per row view.
			if(convertView == null) {
				convertView =
						LayoutInflater.from(context).inflate(R.layout.guiarapido_selecaoguia, parent, false);
				holder = new ViewHolder();

				ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
				layoutParams.height = SuporteGuia.getAltura_celula_canaisEprogramacao(context.getResources());
				convertView.setLayoutParams(layoutParams);

				holder.nomeDoGuia = convertView.findViewById(R.id.textoNomeDoGuia);
				holder.nomeDoGuia.setTypeface(Fontes.getFonte(context, "ArialMT"));
				holder.guiaSelecionado = convertView.findViewById(R.id.textoGuiaSelecionado);
				holder.favorito = convertView.findViewById(R.id.favoritoSelecionado);

				holder.favorito.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The position is read from the tag rather than captured, because a
						// recycled row shows different positions over time. Tapping the star also
						// makes that row current.
						configuracaoAtual = getItem((Integer) view.getTag());
						configuracaoAtual.setMostrarFavorito(
								!configuracaoAtual.isMostrarFavorito());
						if(listener != null) {
							listener.setConfiguracaoGuiaRapido(configuracaoAtual);
						}
						notifyDataSetChanged();
					}

				});

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.nomeDoGuia.setText(configuracao.getNomeDoGuia());

			// Refreshed on every bind so the star's tag matches the row now shown.
			holder.favorito.setTag(Integer.valueOf(position));

			VectorDrawableCompat ediFavEnable =
					VectorDrawableCompat.create(context.getResources(), R.drawable.ic_bot_ed_fav_enable, null);
			VectorDrawableCompat ediFavDisable =
					VectorDrawableCompat.create(context.getResources(), R.drawable.ic_bot_ed_fav_disable, null);

			// Rows are matched by guide code, and only the current row shows a mode label. With
			// favorites off it shows the full-grid label and the disabled star; with favorites on
			// it shows the favorites label and the enabled star. Every other row clears the label
			// and shows the disabled star.
			if(configuracaoAtual.getCodigoGuia().equals(configuracao.getCodigoGuia())) {

				holder.guiaSelecionado.setText(R.string.gradecompleta);

				if(configuracao.isMostrarFavorito()) {
					holder.guiaSelecionado.setText(R.string.gradefavoritos);
					holder.favorito.setImageDrawable(ediFavEnable);
				} else {
					holder.favorito.setImageDrawable(ediFavDisable);
				}

			} else {
				holder.guiaSelecionado.setText("");
				holder.favorito.setImageDrawable(ediFavDisable);
			}

			return convertView;
		}
	}
}
