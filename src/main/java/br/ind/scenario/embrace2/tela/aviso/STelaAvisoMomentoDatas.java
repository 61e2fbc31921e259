/*
 * Lets the user limit when an Avisos is active to a date range, or ignore dates when the checkbox
 * is checked (ControlaData SEMPRE). The start and end pickers write directly into the Avisos and
 * bound each other: start can't go past end, and end can't come before start. When the view is
 * created, null dates are set to now, then carregarDados sets the checkbox and labels from the
 * notice. Back stores the derived ControlaData and pops the screen; next also checks the dates and
 * opens the week screen through the listener. setAvisos must be called before onViewCreated.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class STelaAvisoMomentoDatas extends Fragment {
	private TextView mTvTitulo;
	
	private Avisos mAvisos;
	private TextView mTvDataIni;
	private TextView mTvDataFim;
	
	/**
	 * Holds the most recently opened picker so a second one can't open while it is showing.
	 */
	private DatePickerDialog mDatePickerDialog;
	
	private TelasAvisoListener mListener;
	
	/**
	 * Checked means dates are ignored.
	 */
	private CheckBox mCbData;
	
	public STelaAvisoMomentoDatas() {
		// Required empty public constructor
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notificacoes_momento_datas, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mTvTitulo = view.findViewById(R.id.tvTitulo);
		TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
		TextView tvQuando = view.findViewById(R.id.tvQuando);
		
		ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
		ImageView ivFechar = view.findViewById(R.id.ivFechar);
		
		Button btnProximo = view.findViewById(R.id.btnProximo);
		
		TextView tvData = view.findViewById(R.id.tvData);
		mCbData = view.findViewById(R.id.cbData);
		
		ScrollView svFormulario = view.findViewById(R.id.svFormulario);
		ConstraintLayout clDatas = view.findViewById(R.id.clDatas);
		
		ConstraintLayout clDataIni = view.findViewById(R.id.clDataIni);
		ConstraintLayout clDataFim = view.findViewById(R.id.clDataFim);
		mTvDataIni = view.findViewById(R.id.tvDataIni);
		mTvDataFim = view.findViewById(R.id.tvDataFim);
		TextView tvAPartir = view.findViewById(R.id.tvAPartir);
		TextView tvAte = view.findViewById(R.id.tvAte);
		
		if (getContext() != null) {
			Typeface fonte = Fontes.getFonte(getContext(), "Montserrat-Regular");
			tvQuando.setTypeface(fonte);
			mTvTitulo.setTypeface(fonte);
			tvSubtitulo.setTypeface(fonte);
			tvAPartir.setTypeface(fonte);
			tvAte.setTypeface(fonte);
			
			mTvDataIni.setTypeface(fonte);
			mTvDataFim.setTypeface(fonte);
			tvData.setTypeface(fonte);
			
			btnProximo.setTypeface(fonte);
		}
		
		// Checking hides the date area and resets both dates to now. Unchecking only shows the
		// area again and keeps the dates as they are. carregarDados calls setChecked after this
		// listener is set, so this branch also runs during loading whenever that call changes the
		// state to checked.
		mCbData.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			clDatas.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			
			if (isChecked) {
				if (mAvisos != null) {
					Calendar c = Calendar.getInstance();
					
					mAvisos.setDataInicial(c.getTime());
					mAvisos.setDataFinal(c.getTime());
				}
				carregarDatas();
			}
		});
		
		// performClick toggles the checkbox, and that toggle runs the listener above.
		tvData.setOnClickListener((view1) -> mCbData.performClick());
		
		DatePickerDialog.OnDateSetListener dataIniListener = (datePicker, year, month, dayOfMonth) -> {
			if (mAvisos != null) {
				Calendar calendar = Calendar.getInstance();
				// Only the year, month and day change, so the stored date keeps the current time
				// of day. The month is zero-based, as the picker reports it.
				calendar.set(year, month, dayOfMonth);
				
				mAvisos.setDataInicial(calendar.getTime());
				mTvDataIni.setText(getData(mAvisos.getDataInicial()));
			}
		};
		
		// Opens on the start date, falling back to the end date. The end date is the upper limit,
		// and there is no lower limit other than the default.
		clDataIni.setOnClickListener(v -> {
			if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) return;
			
			Date d = null;
			
			if (mAvisos != null) {
				if (mAvisos.getDataInicial() != null) {
					d = mAvisos.getDataInicial();
				} else {
					d = mAvisos.getDataFinal();
				}
			}
			
			abrirDatePicker(dataIniListener, d, null, mAvisos != null ? mAvisos.getDataFinal() : null);
		});
		
		DatePickerDialog.OnDateSetListener dataFimListener = (datePicker, year, month, dayOfMonth) -> {
			if (mAvisos != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, dayOfMonth);
				
				mAvisos.setDataFinal(calendar.getTime());
				mTvDataFim.setText(getData(mAvisos.getDataFinal()));
			}
		};
		
		// Opens on the end date, falling back to the start date. The start date is the lower
		// limit.
		clDataFim.setOnClickListener(v -> {
			if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) return;
			
			Date d = null;
			
			if (mAvisos != null) {
				if (mAvisos.getDataFinal() != null) {
					d = mAvisos.getDataFinal();
				} else {
					d = mAvisos.getDataInicial();
				}
			}
			
			abrirDatePicker(dataFimListener, d, mAvisos != null ? mAvisos.getDataInicial() : null, null);
		});
		
		// Unlike next, back saves the ControlaData without checking for missing dates.
		ivVoltar.setOnClickListener(view1 -> {
			if (mAvisos != null) {
				Avisos.ControlaData controlaData = getControlaData();
				
				mAvisos.setControlaData(controlaData);
			}
			if (mListener != null) mListener.removerTelaDaPilha();
		});
		
		ivFechar.setOnClickListener(view1 -> {
			if (mListener != null) mListener.fecharTelaAviso(true);
		});
		
		btnProximo.setOnClickListener(view1 -> {
			prosseguir();
		});
		
		// Nulls become now here, so with the box unchecked getControlaData normally finds both
		// dates and returns PERIODO.
		if (mAvisos != null) {
			if (mAvisos.getDataInicial() == null) {
				Calendar c = Calendar.getInstance();
				mAvisos.setDataInicial(c.getTime());
			}
			
			if (mAvisos.getDataFinal() == null) {
				Calendar c = Calendar.getInstance();
				mAvisos.setDataFinal(c.getTime());
			}
		}
		
		// Carregando dados
		carregarDados();
		
		Suporte.clicarForaSaiDoTeclado(view, getActivity());
		Suporte.clicarForaSaiDoTeclado(svFormulario, getActivity());
	}
	
	/**
	 * Rejects only the case where dates apply and both are null. Otherwise it saves the mode and
	 * moves on to the week screen.
	 */
	private void prosseguir() {
		if (mAvisos == null) return;
		
		Avisos.ControlaData controlaData = getControlaData();
		
		if (controlaData != Avisos.ControlaData.SEMPRE) {
			if (mAvisos.getDataInicial() == null && mAvisos.getDataFinal() == null) {
				Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.data_nulo), null, getString(R.string.btn_menu_ok));
				return;
			}
		}
		
		mAvisos.setControlaData(controlaData);
		if (mListener != null) mListener.abrirTelaAvisoMomentoSemana(mAvisos);
	}
	
	/**
	 * Returns null without a notice, and SEMPRE when checked. When unchecked it returns PERIODO
	 * with both dates, INICIO with only a start, FIM with only an end, and still PERIODO with
	 * neither, since that value is never replaced.
	 */
	private Avisos.ControlaData getControlaData() {
		if (mAvisos == null) return null;
		
		Avisos.ControlaData controlaData = Avisos.ControlaData.SEMPRE;
		
		// Se nao for para ignorar
		if (!mCbData.isChecked()) {
			controlaData = Avisos.ControlaData.PERIODO;
			
			boolean temDataIni = mAvisos.getDataInicial() != null;
			boolean temDataFim = mAvisos.getDataFinal() != null;
			
			if (temDataIni && temDataFim) {
				return controlaData;
			} else if (temDataIni) {
				controlaData = Avisos.ControlaData.INICIO;
			} else if (temDataFim) {
				controlaData = Avisos.ControlaData.FIM;
			}
		}
		
		return controlaData;
	}
	
	/**
	 * A null dataAtual opens on today. A null dataMinima falls back to January 1 of 2000, and a
	 * null dataMaxima falls back to December 31 of 2099 (MONTH 11 is December).
	 */
	private void abrirDatePicker(DatePickerDialog.OnDateSetListener listener, Date dataAtual, Date dataMinima, Date dataMaxima) {
		if (getContext() == null) return;
		
		Calendar atual = Calendar.getInstance();
		if (dataAtual != null) atual.setTime(dataAtual);
		
		atual.set(Calendar.HOUR, 0);
		atual.set(Calendar.MINUTE, 0);
		atual.set(Calendar.SECOND, 0);
		atual.set(Calendar.MILLISECOND, 0);
		
		Calendar min = Calendar.getInstance();
		if (dataMinima == null) {
			min.set(Calendar.YEAR, 2000);
			min.set(Calendar.MONTH, 0);
			min.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			min.setTime(dataMinima);
		}
		min.set(Calendar.HOUR, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.SECOND, 0);
		min.set(Calendar.MILLISECOND, 0);
		
		Calendar max = Calendar.getInstance();
		if (dataMaxima == null) {
			max.set(Calendar.YEAR, 2099);
			max.set(Calendar.MONTH, 11);
			max.set(Calendar.DAY_OF_MONTH, 31);
		} else {
			max.setTime(dataMaxima);
		}
		max.set(Calendar.HOUR, 0);
		max.set(Calendar.MINUTE, 0);
		max.set(Calendar.SECOND, 0);
		max.set(Calendar.MILLISECOND, 0);
		
		// Uses the dark Holo theme when the system manager reports dark mode, and the light Holo
		// theme otherwise.
		mDatePickerDialog = new DatePickerDialog(getContext(),
				GerenciadorSistema.getInstancia().estaModoDark() ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT,
				listener,
				atual.get(Calendar.YEAR),
				atual.get(Calendar.MONTH),
				atual.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
		mDatePickerDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		mDatePickerDialog.show();
	}
	
	private void carregarDados() {
		if (mAvisos == null) return;
		
		if (mAvisos.getNome() != null) {
			mTvTitulo.setText(mAvisos.getNome());
		}
		
		// Checked when ControlaData is null or SEMPRE, so a new notice starts with dates ignored.
		mCbData.setChecked(mAvisos.getControlaData() == null || mAvisos.getControlaData() == Avisos.ControlaData.SEMPRE);
		carregarDatas();
	}
	
	private void carregarDatas() {
		if (mAvisos == null) return;
		
		mTvDataIni.setText(getData(mAvisos.getDataInicial()));
		mTvDataFim.setText(getData(mAvisos.getDataFinal()));
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement TelasAvisoListener, or attaching throws.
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
	
	/**
	 * A null date shows the data_nula text. Other dates show a two-digit day, the abbreviated
	 * month name and a four-digit year separated by ", ", with the month name in the default
	 * locale.
	 */
	private String getData(Date d) {
		if (d == null) return getString(R.string.data_nula);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM, yyyy", Locale.getDefault());
		return sdf.format(d);
	}
}
