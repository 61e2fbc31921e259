/*
 * Routes a hardware button's press and release either to the most recently linked SliderVolume or,
 * when no slider is linked, to a digital join command. carregarXML sets the join number. On the
 * join path, executePress sends true at most once until executeRelease clears that guard and sends
 * false. The two methods also set and clear the volume-button flag in Suporte.
 */
package br.ind.scenario.embrace2.componentes;

import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class PhysicalButtons implements ISuporteXML {
    private List<SliderVolume> mSliderVolumeList = new ArrayList<>();
    /**
     * One direction is shared by all linked sliders: each setComponenteAnalogico call overwrites
     * it, so the last call decides whether presses raise or lower the value.
     */
    private boolean mAumentaValor;
    private int mJoinNumber;
    private boolean temComando;

    @Override
    public Object carregarXML(Node mNode) {
        temComando = false;
        mJoinNumber = -1;
        mJoinNumber = Integer.parseInt(mNode.getAttributes().getNamedItem("JoinNumber").getNodeValue());

        // temComando is true only for joins above 0. Join 0 still sends commands but reports no
        // command, and setJoinNumber never updates this flag.
        if(mJoinNumber > 0){
            temComando = true;
        }
        executouPress = false;

        return this;
    }


    private boolean executouPress;
    public void executeRelease(){
        executouPress = false;

        //Se o botão estiver vinculado a algum slider, usa o último da lista
        if (!mSliderVolumeList.isEmpty()) {
            mSliderVolumeList.get(mSliderVolumeList.size() - 1).executarRelease();
        } else { //nao ta vinculado a nada, executar join default
            if (mJoinNumber != -1) {
                ServicoComponente.getInstance().enviarComandoDigital(mJoinNumber, false);
                Suporte.getInstancia().setExecutandoBotaoDeVolume(false);
            }
        }
    }

    public void executePress(){
        //Se o botão estiver vinculado a algum slider, usa o último da lista
        if (!mSliderVolumeList.isEmpty()) {
            mSliderVolumeList.get(mSliderVolumeList.size() - 1).executarPress(mAumentaValor);
        } else { //nao ta vinculado a nada, executar join default
            if (!executouPress && mJoinNumber != -1) {
                Suporte.getInstancia().setExecutandoBotaoDeVolume(true);
                executouPress = true;
                ServicoComponente.getInstance().enviarComandoDigital(mJoinNumber,true);
            }
        }
    }


    public boolean temComando()
    {
        return temComando;
    }

    public void setJoinNumber(int joinNumber){
        mJoinNumber = joinNumber;
    }

    public void setComponenteAnalogico(SliderVolume slider, boolean aumentarValor){
        mAumentaValor = aumentarValor;
        mSliderVolumeList.add(slider);
    }

    public void removeComponenteAnalogico(SliderVolume slider){
        mSliderVolumeList.remove(slider);
    }
}
