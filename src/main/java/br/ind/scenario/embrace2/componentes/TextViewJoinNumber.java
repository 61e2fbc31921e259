/*
 * Text view bound to a join number. It registers itself with Suporte under that number, and on
 * atualiza it fetches the join's text from the component service and shows it, or hides itself
 * when there is none. An optional listener receives the same text, or null, just before the view
 * changes.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Consumer;

public class TextViewJoinNumber extends AppCompatTextView implements IAtualizaComponente {

	private int mJoinNumber;

	private final IServicoComponente mServicoComponente;

	private Consumer<String> textListener;

	public TextViewJoinNumber(Context context) {
		super(context);

		mServicoComponente = ServicoComponente.getInstance();
	}

	public TextViewJoinNumber(Context context, AttributeSet attrs) {
		super(context, attrs);

		mServicoComponente = ServicoComponente.getInstance();
	}

	public TextViewJoinNumber(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mServicoComponente = ServicoComponente.getInstance();
	}

	public void setJoinNumber(int joinNumber) {
		// Drops the registration under the previous number first, so the view is never registered
		// under two joins; before the first call that number is 0.
		removeJoinNumber();
		mJoinNumber = joinNumber;
		Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), this);
	}

	public void removeJoinNumber() {
		Suporte.getInstancia().removerComponente(String.valueOf(mJoinNumber), this);
	}

	@Override
	public void atualiza() {
		// The lookup runs on the calling thread, and only the view changes are posted to the main
		// looper, with the text captured in the chosen lambda.
		String texto = mServicoComponente.buscaAtualizacaoTexto(mJoinNumber);

		new Handler(getContext().getMainLooper()).post(
				texto != null
						? () -> {
					if(textListener != null)
						textListener.accept(texto);
					setVisibility(View.VISIBLE);
					setText(texto);
				} : () -> {
					if(textListener != null)
						textListener.accept(null);
					setVisibility(View.GONE);
				}
		);
	}

	@Override
	public void estaNoScrollView() {
	}

	@Override
	public void limparAnimacoes() {

	}

	public void setTextListener(Consumer<String> textListener) {
		this.textListener = textListener;
	}
}
