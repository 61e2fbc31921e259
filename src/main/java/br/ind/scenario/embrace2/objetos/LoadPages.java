/*
 * Loads a sequence of Seq objects from the children of an XML node and makes them available by
 * code and by position. carregarXML sends each child to SFabricaObjetos. Every non-null result is
 * added both to a map keyed by getCodigo and to a list in document order. The two collections are
 * created lazily on first use, so every access goes through their getters.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.fabrica.SFabricaObjetos;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoadPages extends SObjeto {
    private HashMap<Integer, Seq> mapaSequencias;
    private ArrayList<Seq> arraySequencias;

    private ArrayList<Seq> getArraySequencias() {
        if (arraySequencias == null) {
            arraySequencias = new ArrayList<Seq>();
        }
        return arraySequencias;
    }


    private HashMap<Integer, Seq> getMapaSequencias() {
        if (mapaSequencias == null) {
            mapaSequencias = new HashMap<>();
        }
        return mapaSequencias;
    }

    public LoadPages() {
        super();
    }

    @Override
    public Object carregarXML(Node noXml) {
        super.carregarXML(noXml);
        NodeList filhos = noXml.getChildNodes();
        if (filhos.getLength() > 0) {
            for (int idx = 0; idx < filhos.getLength(); idx++) {
                Node filho = filhos.item(idx);
                // The factory result is cast to Seq; a null result is skipped.
                Seq seq = (Seq) SFabricaObjetos.getInstance().criarSObjetos(filho);
                if (seq != null) {
                    // With a repeated code, the map keeps the last Seq but the list keeps every
                    // one, so getQuantidade also counts the repeats.
                    getMapaSequencias().put(seq.getCodigo(), seq);
                    getArraySequencias().add(seq);
                }
            }
        }
        return this;
    }

    public int getQuantidade() {
        return getArraySequencias().size();
    }

    public Seq getObjetoPelaChave(Integer chave) {
        return getMapaSequencias().get(chave);
    }

    /**
     * Indexes the list in document order and gives null when i is at or past the count.
     */
    public Seq getObjetoPeloIndice(int i) {
        return i < getQuantidade() ? getArraySequencias().get(i) : null;
    }
}
