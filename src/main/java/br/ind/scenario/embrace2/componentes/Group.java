/*
 * Holds a group's name read from the Name attribute of an XML node. A node without that attribute
 * throws NullPointerException, and the constructor's context is not kept.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * Component: Group
 *
 */

public class Group implements ISuporteXML {

    // Attributes
    private String nome;

    // Constructor
    public Group(Context context) {
    }

    public Object carregarXML(Node doc) {
        this.nome = doc.getAttributes().getNamedItem("Name").getNodeValue();
        return this;
    }

    public String getNome() {
        return nome;
    }
}
