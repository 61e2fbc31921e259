/*
 * Volume control loaded from XML: the base attributes, a control type, and the join numbers for
 * volume down, volume up, mute and the level slider. carregarXML fills these from the children of
 * a Componentes element by matching each child's FuncaoPadrao label. The getters expose the
 * results, and any join number that was not found stays null.
 */
package br.ind.scenario.embrace2.objetos;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVolume extends SObjeto {

    private TIPO_CONTROLE mTipoControle;
    private String mJoinNumberVolDown;
    private String mJoinNumberVolUp;
    private String mJoinNumberMute;
    private String mJoiNumberSlider;

    @Override
    public Object carregarXML(Node noComponente) {
        // The base attributes are read first, so this object also carries Name, Code and Icone.
        super.carregarXML(noComponente);
        // The Tipo attribute is required and must be an integer. 0 gives TIPO_ANALOGICO, and any
        // other value gives TIPO_DIGITAL.
        Node node = noComponente.getAttributes().getNamedItem("Tipo");
        mTipoControle = TIPO_CONTROLE.getTipo(Integer.valueOf(node.getNodeValue()));

        NodeList list = noComponente.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node item = list.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                if (item.getNodeName().equalsIgnoreCase("Componentes")) {
                    NodeList componentes = item.getChildNodes();
                    for (int j = 0; j < componentes.getLength(); j++) {
                        Node componente = componentes.item(j);
                        if (componente.getNodeType() == Node.ELEMENT_NODE) {
                            // Every element child of Componentes must carry FuncaoPadrao and
                            // JoinNumber attributes. Labels are compared ignoring case. Unknown
                            // labels are ignored, and a repeated label overwrites the earlier join
                            // number.
                            String cabecalho = componente.getAttributes().getNamedItem("FuncaoPadrao").getNodeValue();
                            String jnumber = componente.getAttributes().getNamedItem("JoinNumber").getNodeValue();
                            if (cabecalho.equalsIgnoreCase("MUTE TGL")) {
                                mJoinNumberMute = jnumber;
                            } else if (cabecalho.equalsIgnoreCase("VOL DWN")) {
                                mJoinNumberVolDown = jnumber;
                            } else if (cabecalho.equalsIgnoreCase("VOL UP")) {
                                mJoinNumberVolUp = jnumber;
                            } else if (cabecalho.equalsIgnoreCase("VOL LVL")) {
                                mJoiNumberSlider = jnumber;
                            }
                        }
                    }
                }
            }
        }
        return this;
    }

    public TIPO_CONTROLE getTipoControle() {
        return mTipoControle;
    }


    public String getJoinNumberMute() {
        return mJoinNumberMute;
    }


    public String getJoinNumberVolDown() {
        return mJoinNumberVolDown;
    }


    public String getJoinNumberVolUp() {
        return mJoinNumberVolUp;
    }


    public String getJoiNumberSlider() {
        return mJoiNumberSlider;
    }

}
