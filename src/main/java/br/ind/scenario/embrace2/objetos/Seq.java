/*
 * Page sequence loaded from XML: a starting page code from PageCode, plus further page codes from
 * the node's text, separated by a pipe. A cursor walks them in order: getCodigoPagina gives the
 * current code and proximoObejto advances it. Once the end is reached, getCodigoPagina returns
 * null.
 */
package br.ind.scenario.embrace2.objetos;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class Seq extends SObjeto {

    private ArrayList<Integer> listaCodigosPaginas;
    private boolean fimLeitura;
    /**
     * Cursor into listaCodigosPaginas; the constructor sets it to -1, which stands for the
     * starting page code.
     */
    private int contador = 0;

    public Seq() {
        this.setContador(-1);
    }

    private ArrayList<Integer> getListaCodigosPaginas() {
        if (listaCodigosPaginas == null) {
            listaCodigosPaginas = new ArrayList<>();
        }
        return listaCodigosPaginas;
    }

    public boolean isFimLeitura() {
        return fimLeitura;
    }

    private void setFimLeitura(boolean fimLeitura) {
        this.fimLeitura = fimLeitura;
    }

    private int getContador() {
        return contador;
    }

    private void setContador(int contador) {
        this.contador = contador;
    }

    public Integer getCodigoPagina() {
        if (!isFimLeitura()) {
            if (this.getContador() == -1) {
                return this.getCodigo();
            } else {
                return this.getListaCodigosPaginas().get(this.getContador());
            }
        } else {
            return null;
        }
    }

    /**
     * Example with PageCode 1 and text 3|7: the codes read are 1, 3, 7. The third advance sets the
     * counter to 2, which equals the list size, so reading ends. With an empty list, the first
     * advance ends reading.
     */
    public void proximoObejto() {
        this.setContador(this.getContador() + 1);
        if (this.getContador() >= this.getListaCodigosPaginas().size()) {
            this.setFimLeitura(true);
        }
    }

    @Override
    public Object carregarXML(Node noComponenente) {
        this.setFimLeitura(false);
        this.setCodigo(Integer.parseInt(noComponenente.getAttributes().getNamedItem("PageCode").getNodeValue()));
        String paginas = noComponenente.getTextContent();

        // The separator is quoted because a bare pipe means alternation in a regex. Empty pieces,
        // as between doubled separators, are skipped. Every other piece must be a bare integer, or
        // parseInt throws.
        String[] stringArray = paginas.split(Pattern.quote("|"));
        for (String strCodPage : stringArray) {
            if (!strCodPage.isEmpty() && !(strCodPage.endsWith("|"))) {
                getListaCodigosPaginas().add(Integer.parseInt(strCodPage));
            }
        }
        return null;
    }
}
