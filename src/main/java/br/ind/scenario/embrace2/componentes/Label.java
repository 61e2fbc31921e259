/*
 * A text label that uses the app's default background colour and the Montserrat-Light font, and
 * takes its code, join number and text from an XML node.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;

import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;

import org.w3c.dom.Node;

// Herda de SLabel
public class Label extends SLabel {
    public Label(Context context) {
        super(context);

        setTextColor(Constantes.COR_PADRAO_FUNDO_APP);
        setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
    }

    @Override
    public Object carregarXML(Node mNode) {
        this.codigo = mNode.getAttributes().getNamedItem("Code").getNodeValue();
        this.setJoinNumber(Integer.parseInt(mNode.getAttributes().getNamedItem("JoinNumber").getNodeValue()));
        this.setText(mNode.getAttributes().getNamedItem("Text").getNodeValue());
        // Colour and font repeat the constructor's settings, so a label loaded from XML looks the
        // same as one built in code.
        this.setTextColor(Constantes.COR_PADRAO_FUNDO_APP);
        this.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));

        return this;
    }
}
