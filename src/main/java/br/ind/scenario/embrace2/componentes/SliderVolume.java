/*
 * Steps a volume slider one percent at a time: a press sends one step at once, then the timer
 * repeats it every 200 ms until executarRelease cancels the timer. Each step is sent as an analog
 * command on the slider's join.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;

import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.util.Timer;
import java.util.TimerTask;

public class SliderVolume extends Slider {
	
	private Timer mTimer;

	public SliderVolume(Context context) {
		super(context);
	}

	public SliderVolume(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		isInEditMode();
		configurarImagensGerado();
	}

	public SliderVolume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void executarPress(final boolean aumentaValor) {

		// A non-null timer means a press is already repeating, so a second press call is ignored
		// instead of starting a second timer.
		if (mTimer == null) {
			
			executarComando(aumentaValor);

			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					executarComando(aumentaValor);
				}
			}, 200, 200);
		}
	}

	private void executarComando(boolean aumentaValor) {
		int lUltimoValor = getProgress();

		// With join 0 no command is sent and no update timer is started.
		if( getJoinNumber() == 0 ) {
			return;
		}

		// Scales progress by 100/65535 to a percentage, e.g. 32768 gives 50.0008, which rounds to
		// 50; an up-step makes it 51, and the result is then clamped to 0–100.
		int lValorAtual = Math.round((lUltimoValor * 100f) / 65535f);

		if (aumentaValor) {
			lValorAtual++;
			if( lValorAtual > 100 ) {
				lValorAtual = 100;
			}
		} else {
			lValorAtual--;
			if( lValorAtual < 0 ) {
				lValorAtual = 0;
			}
		}

		int valorAnalogico = (lValorAtual * Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535) / 100;

		ServicoComponente.getInstance().enviarComandoAnalogico(getJoinNumber(), valorAnalogico);

		startTimerRecebeAtualizacao();
	}

	public void executarRelease() {
		if( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
