/*
 * Turns luminosity packets from the central into callbacks for registered observers.
 * receiveCommand accepts only COMANDO_LUMINOSIDADE and decodes a 4-byte room id plus a 1-byte
 * level. receiveLuminosidade then notifies every observer on the activity's UI thread.
 */
package br.ind.scenario.embrace2.luminosidade;

import android.app.Activity;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LuminosidadeListener implements VisualProjetoGeradoCommunicationObserver {

	private final List<Observer> observerList = new ArrayList<>();
	private final Activity activity;

	public LuminosidadeListener(final Activity activity) {
		super();
		this.activity = activity;
	}

	public interface Observer {
		void receiveLuminosidade(int idAmbiente, int dayLevel);
	}

	public void receiveLuminosidade(final int idAmbiente, final int dayLevel) {
		// Observers are called later, on the UI thread, and each one receives the same room id and
		// level.
		activity.runOnUiThread(()->{
			for (Observer observer : observerList) {
				observer.receiveLuminosidade(idAmbiente, dayLevel);
			}
		});
	}

	public void addObserver(Observer observer) {
		observerList.add(observer);
	}

	public void removeObserver(Observer observer) {
		observerList.remove(observer);
	}

	@Override
	public boolean receiveCommand(TIPO_PACOTE_CENTRAL command, byte[] content) {
		// Other packet types return false. Luminosity packets return true even when they are too
		// short to decode and nothing is delivered.
		if (command != TIPO_PACOTE_CENTRAL.COMANDO_LUMINOSIDADE)
			return false;

		if (content.length < 5)
			return true;

		int idAmbiente = SuporteNET.bytesToInt(Arrays.copyOfRange(content, 0, 4));
		// Masking turns the signed fifth byte into a value from 0 to 255, so the byte -56 becomes
		// a level of 200.
		int dayLevel = content[4] & 0xFF;
		receiveLuminosidade(idAmbiente, dayLevel);
		return true;
	}

	@Override
	public void clearMirror() {

	}
}
