/*
 * Callback receiving touch events from the TV remote touch pad.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv;

import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.TouchEvent;

public interface OnTVTouchListener {
    void onTouch(TouchEvent event);
}
