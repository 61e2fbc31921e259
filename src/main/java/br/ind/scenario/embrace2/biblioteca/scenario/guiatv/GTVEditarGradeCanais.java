/*
 * Shows a full-screen list where the user picks which TV guide channels to keep and gives each one
 * a number. The constructor starts an AsyncTask that shows a progress dialog, loads all channels
 * and the saved ones from ServicoGuiaTV, and inserts a letter header row before each run of
 * channels. It then binds the list to a section-indexing adapter and attaches the inflated layout.
 * The chosen channels live in canaisSelecionados, keyed by channel id, which the row clicks, the
 * number fields, the sort toggle and saving all read and change. The teveAlteracao flag records
 * unsaved edits, and the back button saves and then notifies the listener.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.StringMatcher;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Registers itself as its own touch listener, so touches that land on the container itself are
 * swallowed.
 */
public class GTVEditarGradeCanais extends RelativeLayout implements View.OnTouchListener {
	
	/**
	 * Reused for both the loading progress dialog and the inconsistency alert; each use replaces
	 * the previous reference.
	 */
	private DialogNativo mensagem;

	private Context mContext;

	private RelativeLayout layoutEditarGrade;
	/**
	 * Holds every channel in display order, with the header rows (channels without an id) mixed
	 * in; the adapter keeps this same list object, so later changes to it show up in the list.
	 */
	private List<GTVCanal> listaIndexada;
	private CanaisArrayAdpter listaAdapter;
	private ListView tabela;
	/**
	 * True while the list shows every channel and false while it shows only the selected ones;
	 * clickOrdenar flips it.
	 */
	private boolean exibirTodosCanais;

	private List<Integer> dealList = new ArrayList<Integer>();
	private IListenerEditarGradeCanais listener;
	/**
	 * Maps channel id to the channel object whose number is edited and saved; a channel is
	 * selected exactly when its id is a key here.
	 */
	private HashMap<String, GTVCanal> canaisSelecionados;
	private boolean teveAlteracao;
	/**
	 * Created in the background task before any adapter exists, and shared by every row's number
	 * field, so typed numbers are capped at configuracao.getQtdDigitos() characters.
	 */
	private InputFilter[] filtro;
	private IServicoGuiaTV servicoGuiaTV;
	private GTVConfiguracao configuracao;

	public GTVEditarGradeCanais(Context context, IListenerEditarGradeCanais listener, GTVConfiguracao configuracao) {
		super(context);
		this.servicoGuiaTV = new ServicoGuiaTV(configuracao);
		this.configuracao = configuracao;
		mContext = context;

		// The listener is required because the back button always calls fechandoEditarGradeCanais
		// on it.
		if (listener == null) {
			throw new RuntimeException("IListenerEditarGradeCanais nao pode ser null");
		}
		this.listener = listener;

		this.setOnTouchListener(this);

		exibirTodosCanais = true;
		// Loading and building the screen both run through the task; nothing is added to this
		// layout until onPostExecute.
		new abrirEditarGrade().execute();
	}

	/**
	 * Reading the flag also clears it, so after one edit the first call returns true and a second
	 * call returns false.
	 */
	public boolean teveAlteracao() {
		if (teveAlteracao) {
			teveAlteracao = false;
			return true;
		}
		return false;
	}

	public OnClickListener clickOrdenar() {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches to selected-only mode: builds a fresh adapter from the selected
				// channels, sorted by name and given header rows. The section map passed in is
				// still computed from listaIndexada, the full list.
				if (exibirTodosCanais && canaisSelecionados != null) {
					ArrayList<GTVCanal> listaSalvos = new ArrayList<GTVCanal>(canaisSelecionados.values());

					exibirTodosCanais = false;

					ordenarListaPorNomeDoCanal(listaSalvos);

					List<GTVCanal> listaIndexadaSalvos = getIndexedCanais(listaSalvos);

					listaAdapter = new CanaisArrayAdpter(mContext, R.layout.guiatv_linha_listacanais, listaIndexadaSalvos, getListaCanaisFiltrados());
					tabela.setAdapter(listaAdapter);
					listaAdapter.notifyDataSetChanged();
				} else {
					// Goes back to all channels by refilling the current adapter with the full
					// indexed list, not by creating a new adapter.
					if (listaIndexada != null) {
						exibirTodosCanais = true;
						listaAdapter.clear();
						listaAdapter.addAll(listaIndexada);
						listaAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	}
	
	/**
	 * Sorts in place, ignoring case; getIndexedCanais needs names that share a first letter to sit
	 * next to each other.
	 */
	private void ordenarListaPorNomeDoCanal(List<GTVCanal> list) {
		Collections.sort(list, new Comparator<GTVCanal>() {
			@Override
			public int compare(GTVCanal o1, GTVCanal o2) {
				return o1.getNome().compareToIgnoreCase(o2.getNome());
			}
		});
	}

	public void salvarAlteracoes() {
		if (canaisSelecionados != null) {
			// The check only shows a warning dialog; the selected channels are saved whether or
			// not it finds problems.
			checarErrosCanais();
			ArrayList<GTVCanal> listaSalvos = new ArrayList<GTVCanal>(canaisSelecionados.values());
			servicoGuiaTV.salvarCanais(listaSalvos);
			teveAlteracao = false;
		}
	}

	/**
	 * onPreExecute runs first and shows the dialog and inflates the layout; doInBackground fills
	 * the list and wires the bar buttons; onPostExecute dismisses the dialog and attaches the
	 * layout to this view.
	 */
	private class abrirEditarGrade extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG);
			mensagem.setTitle(getResources().getString(R.string.guiatvEdicaoDeCanais));
			mensagem.setMessage(getResources().getString(R.string.carregandoCanais));
			mensagem.show();

			// Inflated with no parent so that onPostExecute can add it to this view once
			// everything is set up.
			layoutEditarGrade = (RelativeLayout) View.inflate(mContext, R.layout.guiatv_listacanais, null);
			tabela = (ListView) layoutEditarGrade.findViewById(R.id.listaCanais);
			TextView textoBarraEditarCanais = (TextView) layoutEditarGrade.findViewById(R.id.textoBarraEditarCanais);
			textoBarraEditarCanais.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textoBarraEditarCanais.setTypeface(Fontes.getFonte(mContext, "Montserrat-Bold"));
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			teveAlteracao = false;
			
			// For example, with getQtdDigitos() equal to 3, each number field accepts at most
			// three characters.
			filtro = new InputFilter[1];
			filtro[0] = new InputFilter.LengthFilter(configuracao.getQtdDigitos());

			List<GTVCanal> listaCanais = servicoGuiaTV.getTodosCanais();
			// When the service returns null, no adapter is set and only the bar is shown over an
			// empty list.
			if (listaCanais != null) {
				ordenarListaPorNomeDoCanal(listaCanais);

				List<GTVCanal> listaCanaisEditados = servicoGuiaTV.getCanaisSalvos();
				// Saved channels seed the selection; if two saved entries share an id, the later
				// one replaces the earlier.
				if (canaisSelecionados == null) {
					canaisSelecionados = new HashMap<String, GTVCanal>();
				}
				if (listaCanaisEditados != null) {
					for (int i = 0; i < listaCanaisEditados.size(); i++) {
						GTVCanal canal = listaCanaisEditados.get(i);
						canaisSelecionados.put(canal.getIdCanal(), canal);
					}
				}

				listaIndexada = getIndexedCanais(listaCanais);

				// Re-sorts after headers are added, comparing uppercase NFD forms. A header such
				// as "A" is a prefix of "ABC", so it sorts just before the channels it heads.
				Collections.sort(listaIndexada, (o1, o2) -> {
					String s1 = Normalizer.normalize(o1.getNome(), Normalizer.Form.NFD);
					String s2 = Normalizer.normalize(o2.getNome(), Normalizer.Form.NFD);
					return s1.toUpperCase().compareTo(s2.toUpperCase());
				});

				// The list argument is evaluated before getListaCanaisFiltrados runs. That method
				// removes and inserts header rows in listaIndexada, so the adapter ends up with
				// the adjusted list.
				listaAdapter = new CanaisArrayAdpter(mContext, R.layout.guiatv_linha_listacanais, listaIndexada, getListaCanaisFiltrados());
				tabela.setAdapter(listaAdapter);
				tabela.setBackgroundColor(mContext.getResources().getColor(R.color.cor_fundo_logo_canal_guia_tv));
			}

			RelativeLayout barraLista = (RelativeLayout) layoutEditarGrade.findViewById(R.id.barraLista);
			LayoutParams paramsBarra = (LayoutParams) barraLista.getLayoutParams();
			paramsBarra.height = SuporteGuia.getAltura_barra_px(getResources());
			barraLista.setBackgroundColor(mContext.getResources().getColor(R.color.cor_toolbar_guia_tv));
			barraLista.setLayoutParams(paramsBarra);

			Button botaoVoltar = (Button) layoutEditarGrade.findViewById(R.id.botaoVoltar);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) botaoVoltar.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			layoutParams.height = SuporteGuia.getAltura_botaoVoltar_px(mContext.getResources());
			layoutParams.width = SuporteGuia.getLargura_botaoVoltar_px(mContext.getResources());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			botaoVoltar.setLayoutParams(layoutParams);
			botaoVoltar.setTextSize(14);
			botaoVoltar.setText(getResources().getString(R.string.voltar));
			// Saves only when something changed, and marks GTVAjustes as changed so other screens
			// can react; the listener is notified in either case.
			botaoVoltar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (teveAlteracao) {
						salvarAlteracoes();
						GTVAjustes.setTeveAlteracao(true);
					}
					listener.fechandoEditarGradeCanais();
				}
			});

			ImageButton botaoOrdenar = (ImageButton) layoutEditarGrade.findViewById(R.id.botaoOrdenar);
			layoutParams = (RelativeLayout.LayoutParams) botaoOrdenar.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			botaoOrdenar.setLayoutParams(layoutParams);
			botaoOrdenar.setOnClickListener(clickOrdenar());

			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			mensagem.dismiss();

			// Fast scroll is what shows the letter overlay supplied by the adapter's
			// SectionIndexer.
			tabela.setFastScrollEnabled(true);

			addView(layoutEditarGrade);

		}

	}

	/**
	 * Copies the channels in order and inserts a header row (a GTVCanal with only an uppercase
	 * name) whenever the first letter changes, ignoring case. For example, Band, bis, Cultura
	 * becomes B, Band, bis, C, Cultura. Channels with an empty name are left out entirely.
	 */
	private List<GTVCanal> getIndexedCanais(List<GTVCanal> listaCanais) {
		List<GTVCanal> newList = new ArrayList<GTVCanal>();
		String lastHeader = null;
		String siglas = null;
		GTVCanal itemCanal = null;
		for (int i = 0; i < listaCanais.size(); i++) {
			itemCanal = listaCanais.get(i);
			if (itemCanal.getNome().length() > 0) {
				String curHeader = itemCanal.getNome().substring(0, 1).toLowerCase();
				if (!curHeader.equalsIgnoreCase(lastHeader)) {
					// a channel without id acts as the section header row
					GTVCanal item = new GTVCanal();
					item.setNome(curHeader.toUpperCase());

					if (siglas == null) {
						siglas = curHeader.toUpperCase();
					} else {
						siglas = siglas + curHeader.toUpperCase();
					}

					newList.add(item);
					dealList.add(i);
					lastHeader = curHeader;
				}
				newList.add(itemCanal);
			}
		}

		return newList;

	}

	/**
	 * Scans the selected channels for numbers left at "000" and for numbers used more than once,
	 * adding each kind of message only once. It stops early once both kinds are found. For
	 * example, numbers 005, 005 and 000 produce both messages in one alert. It assumes
	 * canaisSelecionados is not null.
	 */
	public void checarErrosCanais() {
		HashMap<String, GTVCanal> hash = new HashMap<String, GTVCanal>();
		boolean numeroAtualExiste = false, existeNulo = false;
		String msg = "";
		for (GTVCanal canal : this.canaisSelecionados.values()) {
			if (canal.getNumeroCanal().equals("000")) {
				if (!existeNulo) {
					msg += "\n- " + getResources().getString(R.string.existemCanaisSemNumeroAtribuidos);
					existeNulo = true;
				}
			} else {
				// The first channel with a given number is kept in the local map, so any later
				// channel with the same number counts as a duplicate.
				if (!hash.containsKey(canal.getNumeroCanal())) {

					if (canal.getNumeroCanal() == null) {
						canal.setNumeroCanal("000");
					}

					hash.put(canal.getNumeroCanal(), canal);
				} else {
					if (!numeroAtualExiste) {
						msg += "\n- " + getResources().getString(R.string.existemCanaisComNumerosDuplicados);
						numeroAtualExiste = true;
					}
				}
			}
			if (numeroAtualExiste && existeNulo)
				break;
		}
		hash.clear();
		if (numeroAtualExiste || existeNulo) {
			DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			mensagem = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
			mensagem.setTitle(getResources().getString(R.string.avisoImportante));
			mensagem.setMessage(getResources().getString(R.string.seguintesInconsistencias) + msg);
			mensagem.setButtonNeutral(getResources().getString(R.string.ok), confirmar);
			mensagem.show();
		}
	}

	/**
	 * Builds the section label to list position map for fast scroll, and cleans the header rows in
	 * listaIndexada at the same time. Each channel key is overwritten by every later row with the
	 * same initial, so it ends on the last one. For example, rows B, Band, bis at 0 to 2 give
	 * "B"→2.
	 */
	private LinkedHashMap<String, Integer> getListaCanaisFiltrados() {
		LinkedHashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();
		boolean existeFaixaDeCanais = false;
		
		Iterator<GTVCanal> it = listaIndexada.iterator();
		while (it.hasNext()) {
			GTVCanal canal = it.next();
			String ch = canal.getNome().substring(0, 1).toUpperCase();
			
			boolean isDigito = ch.matches(".*\\d.*");
			// True when the first character is not ASCII; accented letters land here as well,
			// because they are not ASCII either.
			boolean isForeignChar = (ch.replaceAll("[^\\p{ASCII}]", "").length() <= 0);
			boolean isAcentuado = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(Normalizer.normalize(ch, Normalizer.Form.NFD)).find();
			// Non-ASCII headers are dropped; their channels are indexed under the ASCII letter
			// left after NFKD decomposition, so É becomes E.
			if (isForeignChar) {
				if (canal.getIdCanal() == null) {
					it.remove();
					continue;
				} else {
					String chNormalized = Normalizer.normalize(ch, Normalizer.Form.NFKD).replaceAll("[^\\p{ASCII}]", "");
					mapIndex.put(chNormalized, listaIndexada.indexOf(canal));
					continue;
				}
			}
			
			// Digits and ASCII symbols are handled together: their headers are removed and their
			// channels are indexed under "#".
			if (isDigito || isAcentuado) {
				if (canal.getIdCanal() == null) {
					it.remove();
					existeFaixaDeCanais = true;
				} else {
					mapIndex.put("#", listaIndexada.indexOf(canal));
					continue;
				}
			} else {
				mapIndex.put(ch, listaIndexada.indexOf(canal));
			}
		}
		
		// headers of digits and symbols are merged into a single "#" header
		if (existeFaixaDeCanais) {
			// Positions in the map were recorded before this insert, so they refer to the list as
			// it was before "#" was added at index 0.
			GTVCanal faixaCanais = new GTVCanal();
			faixaCanais.setNome("#");
			listaIndexada.add(0, faixaCanais);
		}
		
		return mapIndex;
	}
	
	/**
	 * Draws both channel rows and header rows from one layout, and provides the letters for fast
	 * scrolling.
	 */
	private class CanaisArrayAdpter extends ArrayAdapter<GTVCanal> implements SectionIndexer {
		private String[] sections;

		private LinkedHashMap<String, Integer> mapIndex;

		CanaisArrayAdpter(Context context, int textViewResourceId, List<GTVCanal> lista, LinkedHashMap<String, Integer> mapIndex) {

			super(context, textViewResourceId, lista);
			this.mapIndex = mapIndex;
			Set<String> sectionLetters = mapIndex.keySet();
			// create a list from the set to sort
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// Sorts the section labels alphabetically, so "#" comes before the letters; for
			// example, keys B, #, A become #, A, B.
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			GTVCanal item = getItem(position);
			// Views are looked up and styled only when a row is first inflated; per-item state is
			// set again below on every bind, because rows are recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.guiatv_linha_listacanais, parent, false);
				holder = new ViewHolder();
				holder.linha = (RelativeLayout) convertView.findViewById(R.id.linhaListaCanal);
				LayoutParams params = (LayoutParams) holder.linha.getLayoutParams();
				params.height = SuporteGuia.getAltura_linhas_px(getResources());
				holder.linha.setLayoutParams(params);
				holder.numero = (EditText) convertView.findViewById(R.id.textNumeroDoCanal);
				holder.numero.setEms(configuracao.getQtdDigitos());
				holder.numero.setTypeface(Fontes.getFonte(mContext, "Montserrat-Bold"));
				holder.numero.setTextColor(getContext().getResources().getColor(R.color.cor_numero_canal_edicao_guia_tv));
				holder.numero.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				holder.numero.setInputType(InputType.TYPE_CLASS_NUMBER);
				holder.numero.setImeOptions(EditorInfo.IME_ACTION_DONE);
				holder.numero.setFilters(filtro);
				holder.numero.setOnFocusChangeListener(focus);
				holder.numero.setCursorVisible(true);
				// Clears the "000" placeholder on press so the user types a fresh number;
				// returning false lets the field still take focus and place the cursor.
				holder.numero.setOnTouchListener((v, event) -> {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						EditText edittext = (EditText) v;
						String numero = edittext.getText().toString();
						if (numero.equals("000")) {
							edittext.setText("");
						}
					}
					return false;
				});
				holder.numero.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Redraws all rows so the tick, the alert icon and the zero-padded number
						// match the stored data.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							listaAdapter.notifyDataSetChanged();
							return true;
						}
						return false;
					}
				});
				holder.nome = (TextView) convertView.findViewById(R.id.textNomeDoCanal);
				holder.nome.setTypeface(Fontes.getFonte(mContext, "Montserrat-Light"));
				holder.nome.setTextColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
				holder.logo = (ImageView) convertView.findViewById(R.id.imageViewLogoCanal);
				holder.selecionado = (ImageView) convertView.findViewById(R.id.ImageViewTickSelecionado);
				holder.aviso = (ImageView) convertView.findViewById(R.id.ImageViewAviso);
				holder.section = (TextView) convertView.findViewById(R.id.headingTV);
				convertView.findViewById(R.id.headingLL).setClickable(true);
				holder.section.setTextColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));
				holder.section.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				holder.section.setTypeface(Fontes.getFonte(mContext, "Montserrat-Bold"));

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			if (item != null) {
				// Rows with an id are channels; rows without one are headers, which show only the
				// section text.
				if (item.getIdCanal() != null) {
					holder.linha.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The channel is read from the row tag at click time, because the
							// recycled row's tag is reset on every bind below.
							final GTVCanal canal = (GTVCanal) v.getTag();
							// When the service already has a grid selected, the user must confirm
							// that it will be deleted; choosing No leaves the selection unchanged.
							if (servicoGuiaTV.getGradeSelecionada() != null) {
								DialogNativo mensagem = new DialogNativo(CanaisArrayAdpter.this.getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
								mensagem.setTitle(getResources().getString(R.string.avisoImportante));
								mensagem.setMessage(getResources().getString(R.string.GTVEditarGradeCanais));
								mensagem.setButtonPositive(getResources().getString(R.string.Sim), (dialog, which) -> {
									servicoGuiaTV.deletarGradeSelecionada();
									canalSelecionado(canal);
									dialog.dismiss();
								});
								mensagem.setButtonNegative(getResources().getString(R.string.Nao), (dialog, which) -> {
									dialog.dismiss();
								});
								mensagem.show();
							} else {
								canalSelecionado(canal);
							}
						}

						private void canalSelecionado(GTVCanal canal) {
							if (canaisSelecionados.containsKey(canal.getIdCanal())) {
								canaisSelecionados.remove(canal.getIdCanal());
								if (!exibirTodosCanais) {
									// In selected-only mode, unselecting also removes the row from
									// the adapter; its header row stays.
									listaAdapter.remove(canal);
								}
							} else {
								canaisSelecionados.put(canal.getIdCanal(), canal);
							}
							teveAlteracao = true;
							listaAdapter.notifyDataSetChanged();
						}
					});
					if (canaisSelecionados != null) {
						if (canaisSelecionados.containsKey(item.getIdCanal())) {
							VectorDrawableCompat tick = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_edit_tick, null);
							holder.selecionado.setImageDrawable(tick);
							// Shows the stored copy from the map, so the edited number is what the
							// field displays.
							item = canaisSelecionados.get(item.getIdCanal());
							VectorDrawableCompat alert = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_edit_alert, null);
							if (item.getNumeroCanal().equals("000")) {
								holder.aviso.setImageDrawable(alert);
							} else {
								holder.aviso.setImageBitmap(null);
								String numeroCanal = item.getNumeroCanal();
								// pad the number with leading zeros up to the configured digit count
								if (configuracao.getQtdDigitos() > numeroCanal.length()) {
									// For example, with three digits configured, "7" becomes
									// "007". The padded value is written back into the stored
									// channel, so it is also what gets saved.
									int i = configuracao.getQtdDigitos() - numeroCanal.length();
									StringBuilder sb = new StringBuilder(i);
									for (int k = 0; k < i; k++) {
										sb.append("0");
									}
									item.setNumeroCanal(sb.toString() + numeroCanal);
								}
							}
						} else {
							holder.selecionado.setImageBitmap(null);
							holder.aviso.setImageBitmap(null);
						}
					}
					holder.linha.setTag(item);
					holder.numero.setTag(item);
					holder.numero.setText(item.getNumeroCanal());
					holder.nome.setText(item.getNome());
					String caminhoLogos = configuracao.getPastaBancoGuia() + Constantes.CONST_GUIATV_PASTA_LOGOS;
					Drawable logo = Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(item.getLogo(), caminhoLogos);
					holder.logo.setBackground(logo);
					holder.logo.setImageBitmap(null);
					holder.section.setVisibility(View.GONE);
					holder.linha.setVisibility(View.VISIBLE);

				} else {
					holder.section.setVisibility(View.VISIBLE);
					holder.linha.setVisibility(View.GONE);
					holder.section.setText(item.getNome());
				}
			}
			return convertView;
		}

		/**
		 * Starts at the requested section and walks back toward 0, returning the first row whose
		 * initial StringMatcher.match accepts. Section 0 is tested against the digits 0 to 9. Any
		 * other section uses the character at that index in the concatenated map keys, which keep
		 * insertion order rather than sorted order. The map position is used only if no row
		 * matches.
		 */
		@Override
		public int getPositionForSection(int section) {
			// walk back through the sections until one has a matching item
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					String nome = getItem(j).getNome();
					String firstLetter = String.valueOf(nome.charAt(0));
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(firstLetter, String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(firstLetter, String.valueOf(mapToString().charAt(i)))) {
							return j;
						}
					}
				}
			}
			return mapIndex.get(sections[section]);
		}

		private String mapToString() {
			StringBuilder result = new StringBuilder();
			for (String key : mapIndex.keySet()) {
				result.append(key);
			}
			return result.toString();
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

	}

	/**
	 * Runs on both gaining and losing focus. A changed number is stored only for a selected
	 * channel; text typed into an unselected row is not kept.
	 */
	private OnFocusChangeListener focus = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			GTVCanal canal = (GTVCanal) v.getTag();
			// String.valueOf turns a missing number into the text "null", so it compares unequal
			// to any typed text.
			String numeroAtual = String.valueOf(canal.getNumeroCanal());
			String numeroAlterado = ((EditText) v).getText().toString();
			if (!numeroAtual.equals(numeroAlterado)) {
				if (canaisSelecionados.containsKey(canal.getIdCanal())) {
					GTVCanal canalFiltrado = canaisSelecionados.get(canal.getIdCanal());
					canalFiltrado.setNumeroCanal(numeroAlterado);
					teveAlteracao = true;
				}
			}
		}
	};

	/**
	 * Cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		public TextView nome;
		EditText numero;
		public ImageView logo;
		TextView section;
		ImageView selecionado;
		public ImageView aviso;
		RelativeLayout linha;
	}

	// consumes every touch so it does not reach the views behind this screen
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return true;
	}
}
