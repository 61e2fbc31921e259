/*
 * Builds and runs a full-height, untitled dialog that shows one TV programme, taken from a string
 * map: its title, category, rating, start and end times with the duration, and its description.
 * The constructor does all of the layout work. show() displays the dialog, and fechar() cancels it
 * and also closes any reminder-interval picker that is still open. Key events and dismissal are
 * passed on to the listener. The reminder button opens a GTVSelecaoIntervalo. Its save and cancel
 * callbacks update the button's pressed state, store or remove the reminders through
 * ServicoGuiaTV, and write the reminder flag back into the same map.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GTVDetalhesProgramacao
{
	/**
	 * Panel heights and text spacing are in millimetres. The constructor converts them to pixels
	 * with COMPLEX_UNIT_MM, so they keep the same physical size whatever the screen density.
	 */
	private static final int ALTURA_PAINEL = 70;
	private static final int ESPACO_TEXTO_PAINEL = 5;
	private static final int ALTURA_TOP = 8;
	private static final int ALTURA_TEXTO_PAINEL = 8;
	private static final int ALTURA_BOTTOM = 8;
	
	private static final String TAG = "GTVDetalhesProgramacao";
	private IListenerDetalhesProgramacao listener;
	/**
	 * This is an inner subclass, so the dialog can hand its key events to this object's listener.
	 */
	private DialogDetalhes dialog;
	private Object tag;
	/**
	 * Holds the picker only while it is open. The null check in the click handler uses it to stop
	 * a second picker from opening, and fechar() uses it to close the open one.
	 */
	private GTVSelecaoIntervalo selecaoIntervalo;
		
	/**
	 * The map must hold "idCanal", "comeco", "fim" and the title, category, rating, description
	 * and reminder-flag keys. The category is uppercased directly, so it must be present.
	 */
	public GTVDetalhesProgramacao(final Context context, Resources resources, 
			final HashMap<String, String> programacao, IListenerDetalhesProgramacao listener, final GTVConfiguracao configuracao)
	{
		this.listener = listener;

		dialog = new DialogDetalhes(context);
		
		WindowManager.LayoutParams lpDialog = dialog.getWindow().getAttributes();
		lpDialog.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		dialog.getWindow().setAttributes(lpDialog);		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb(30, 36, 44)));	
		// The dialog is not cancelable, so it is meant to be closed through the close button,
		// which calls fechar().
		dialog.setCancelable(false);

		
		
		final int topInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, ALTURA_TOP, resources.getDisplayMetrics());
		final int painelInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, ALTURA_PAINEL, resources.getDisplayMetrics());
		final int bottomInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, ALTURA_BOTTOM, resources.getDisplayMetrics());
		final int esconacoTextoPainel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, ESPACO_TEXTO_PAINEL, resources.getDisplayMetrics());
		final int margemTextoPainel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, ALTURA_TEXTO_PAINEL, resources.getDisplayMetrics());		
		final int alturaScroll;
		final int height = resources.getDisplayMetrics().heightPixels;		
		int alturaTotal = bottomInPixels + painelInPixels + topInPixels;
		
		// shrink the scroll area when the panel does not fit on the screen
		if (alturaTotal > height)
		{
			// Worked example at 10 px/mm: top 80, panel 700 and bottom 80 give a total of 860. On
			// an 800 px screen the difference is 60, plus 80 makes 140, so the scroll area gets
			// 560 px. It shrinks by the overflow and then by one more bottom height.
			int diferenca = alturaTotal - height;
			diferenca += bottomInPixels;
			alturaScroll = painelInPixels - diferenca;
		}
		else
		{
			alturaScroll = painelInPixels;
		}
		
		RelativeLayout rLayout = (RelativeLayout)View.inflate(context, R.layout.guiatv_detalhes_programacao, null);
		RelativeLayout rlPainel = (RelativeLayout)rLayout.findViewById(R.id.detalhesPainel);
		RelativeLayout rlBottom = (RelativeLayout)rLayout.findViewById(R.id.detalhesBottom);

		dialog.setContentView(rLayout);

		rlPainel.setBackgroundColor(Color.rgb(30, 36, 44));
		ScrollView v = (ScrollView)rLayout.findViewById(R.id.scrollView1);
		rlPainel.setLayoutParams(rlPainel.getLayoutParams());
		
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Only the scroll view's height is changed. The panel and bottom sizes come from the
		// layout and the lines below.
		lp.height = alturaScroll;
		v.setLayoutParams(lp);
		
		rlBottom.setBackgroundColor(Color.rgb(30, 36, 44));
		lp = rlBottom.getLayoutParams();
		lp.height = bottomInPixels;
		rlBottom.setLayoutParams(lp);
		rlBottom.setMinimumHeight(bottomInPixels);
		
		
		ImageButton i = (ImageButton)rLayout.findViewById(R.id.detalheBotaoFechar);
		i.setOnClickListener((v1) -> fechar());
				
		Button b = (Button)rLayout.findViewById(R.id.detalhesIrParaCanal);
		
		b.setTypeface(Fontes.getFonte(context, "Montserrat-Regular"), Typeface.BOLD);
		b.setTextColor(context.getResources().getColor(R.color.cor_texto_botao_layout));
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		b.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				if (listener != null)
				{
					String idCanal = programacao.get("idCanal");
					listener.executarIrParaCanal(idCanal);
				}
			}
		});
		
		
		TextView tvTitulo = (TextView)rLayout.findViewById(R.id.detalhesTitulo);
		RelativeLayout.LayoutParams lpTitulo = (RelativeLayout.LayoutParams)tvTitulo.getLayoutParams();
		lpTitulo.topMargin = margemTextoPainel;
		lpTitulo.leftMargin = esconacoTextoPainel;
		tvTitulo.setTextColor(Color.rgb(255, 192, 0));
		tvTitulo.setLayoutParams(lpTitulo);
		tvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		tvTitulo.setText(programacao.get(Constantes.CONST_PROG_TITULO));
		tvTitulo.setTypeface(Fontes.getFonte(context, "Montserrat-SemiBold"));
		
		
		TextView tvCategoria = (TextView)rLayout.findViewById(R.id.detalhesCategoria);
		tvCategoria.setTextColor(Color.rgb(145, 217, 255));
		// Uppercasing uses the device's current locale.
		tvCategoria.setText(programacao.get(Constantes.CONST_PROG_CATEGORIA).toUpperCase(context.getResources().getConfiguration().locale));
		tvCategoria.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tvCategoria.setTypeface(Fontes.getFonte(context, "Montserrat-Light"));
		
		
		TextView tvClassificacao = (TextView)rLayout.findViewById(R.id.detalhesClassificacao);
		tvClassificacao.setTextColor(Color.rgb(145, 217, 255));
		tvClassificacao.setText(context.getResources().getString(R.string.classificacao) + " " + programacao.get(Constantes.CONST_PROG_CENSURA));
		tvClassificacao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tvClassificacao.setTypeface(Fontes.getFonte(context, "Montserrat-Light"));
		
		TextView tvTempoProgramacao = (TextView)rLayout.findViewById(R.id.detalhesTempoProgramacao);		
		tvTempoProgramacao.setTextColor(Color.WHITE);
		tvTempoProgramacao.setTextSize(12);
		tvTempoProgramacao.setTypeface(Fontes.getFonte(context, "Montserrat-Bold"));
		
		String stComeco = programacao.get("comeco");
		String stFim = programacao.get("fim");
		
		// One formatter is reused. Both times are parsed with the full date pattern, and the
		// pattern is then switched to HH:mm to print them.
		SimpleDateFormat sdfComeco = (SimpleDateFormat)SimpleDateFormat.getInstance();
		sdfComeco.applyPattern("dd/MM/yyyy HH:mm");
		
		try 
		{
			Date dtComeco = sdfComeco.parse(stComeco);
			Date dtFim = sdfComeco.parse(stFim);
			
			sdfComeco.applyPattern("HH:mm");
			
			String stNovaData = "";
			stNovaData += sdfComeco.format(dtComeco) + " - ";
			stNovaData += sdfComeco.format(dtFim);
			// The millisecond difference is cast to int and then divided down to whole minutes.
			// For example, 20:00 to 21:30 is 5,400,000 ms, which gives "20:00 - 21:30 (90 " plus
			// the minutes string and ")".
			stNovaData += " " + "(" + String.valueOf((int)(dtFim.getTime() - dtComeco.getTime()) / 1000 / 60) + " " + context.getResources().getString(R.string.minutos) + ")";
			
			tvTempoProgramacao.setText(stNovaData);
		} 
		catch (ParseException e) 
		{
			Log.e(TAG, "Erro ao formatar data");
			e.printStackTrace();
		}		
				
		EditText edtDescricao = (EditText)rLayout.findViewById(R.id.detalhesDescricao);
		String stDescricao = programacao.get(Constantes.CONST_PROG_DESCRICAO);
		
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.rgb(30, 36, 44));
		shape.setStroke(1, Color.rgb(153, 153, 153));
		shape.setCornerRadius(10);	
		edtDescricao.setBackground(shape);
		edtDescricao.setText(stDescricao);		
		edtDescricao.setTextColor(Color.WHITE);
		edtDescricao.setTypeface(Fontes.getFonte(context, "Montserrat-Light"));
		edtDescricao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		// Cancelling a dialog also dismisses it, so closing through fechar() reaches this listener
		// too.
		dialog.setOnDismissListener((dialogInterface) ->
		{
			if (listener != null)
			{				
				listener.fechouDetalhesProgramacao();
			}				
		});
		
		
		final ImageButton imgBtnAgendarLembrete = (ImageButton)rLayout.findViewById(R.id.imgBtnAgendarLembrete);
		// A missing or non-"true" flag gives false, so the button starts unpressed.
		imgBtnAgendarLembrete.setPressed(Boolean.valueOf(programacao.get(Constantes.CONST_PROG_EXISTE_LEMBRETE)));
		imgBtnAgendarLembrete.setOnClickListener((v1) -> 
		{
			if (selecaoIntervalo == null)
			{
				// One service instance is created each time the picker opens, and the save
				// callback below uses that same instance.
				final IServicoGuiaTV srvTV = new ServicoGuiaTV(configuracao);
				
				ArrayList<ENUM_INTERVALO_LEMBRETES> lembretes = srvTV.recuperarLembretesProgramacao(programacao, context.getContentResolver());			
				selecaoIntervalo = new GTVSelecaoIntervalo(context, lembretes);
				
				selecaoIntervalo.setListenerAoFecharTela(new IListenerFechouGTVSelecaoIntervalo() 
				{					
					
					// Reminders count as set only when the list is non-null and does not contain
					// LEMBRETE_INVALIDO. The button's pressed state shows the result.
					private boolean atualizarIconeLembrete(ArrayList<ENUM_INTERVALO_LEMBRETES> lembretesSelecionados)
					{
						boolean estado = lembretesSelecionados != null
								&& !lembretesSelecionados.contains(ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO);
						
						imgBtnAgendarLembrete.setPressed(estado);

						return estado;
					}
					
					@Override
					public void salvarInformacoes(GTVSelecaoIntervalo tela) 
					{
						boolean atualizarIconeLembrete = atualizarIconeLembrete(tela.getItensSelecionados());
						
						// If no valid interval was chosen, the stored reminders are removed.
						// Otherwise the chosen intervals are stored.
						if (!atualizarIconeLembrete)
						{
							srvTV.removerLembreteProgramacao(context.getContentResolver(), programacao);
						}
						else 
						{
							srvTV.cadastrarLembretesProgramacao(context.getContentResolver(), programacao, selecaoIntervalo.getItensSelecionados());
						}
						
						// The flag is written back into the caller's map, so the next picker and
						// any other user of the map see the new state.
						programacao.put(Constantes.CONST_PROG_EXISTE_LEMBRETE, Boolean.toString(atualizarIconeLembrete));
						
						// Clearing the field lets the next tap open a new picker.
						selecaoIntervalo = null;
					}
					
					@Override
					public void cancelouInformacoes(GTVSelecaoIntervalo tela) 
					{
						// On cancel the stored reminders are read again, so the icon goes back to
						// the saved state and drops anything changed in the picker.
						ArrayList<ENUM_INTERVALO_LEMBRETES> lembretes = new ServicoGuiaTV(configuracao).recuperarLembretesProgramacao(programacao, context.getContentResolver());
						atualizarIconeLembrete(lembretes);
						selecaoIntervalo = null;
					}
				});
				
				selecaoIntervalo.show();
			} 						
		});
	}
	
	public void show() 
	{
		dialog.show();
	}
	
	/**
	 * Any exception from cancel() is logged and swallowed, so the picker below still gets closed.
	 */
	public void fechar()
	{	
		try
		{
			dialog.cancel();
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Problema ao mostar detalhes da programacao " + ex.getMessage());
		}
		
		if (selecaoIntervalo != null)
		{
			selecaoIntervalo.fechar();
		}
	}	
	
	/**
	 * Holds any object the caller attaches. This class never reads it.
	 */
	public Object getTag() 
	{
		return tag;
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	 
	private class DialogDetalhes extends Dialog
	{
		DialogDetalhes(Context context)
		{
			super(context);
		}
		
		/**
		 * Every key event is forwarded to the listener, and super is never called, so the dialog's
		 * own key handling, including the back key, is skipped. With no listener, the event is
		 * reported as not handled.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) 
		{
			return listener != null ? listener.dispatchKeyEvent(event) : false;
		}	
	}
	
}
