package br.ind.scenario.embrace2.componentes;

import android.content.Context;

import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Component: Item
 *
 * One row of an SPickers list: the text shown for it and the page jump run when it is picked.
 */
public class Item implements ISuporteXML {

    // Attributes
    private final Context context;
    private String texto;
    private JumpPage jumpPage;

    // Constructor
    public Item(Context context) {
        this.context = context;
    }

    /**
     * Reads the Text attribute and the JumpPage child. A JumpPage with Page -1 and DeviceCode
     * missing or -1 means no jump, as in SButton; a later JumpPage replaces an earlier one.
     */
    @Override
    public Object carregarXML(Node doc) {
        Node text = doc.getAttributes().getNamedItem("Text");
        if (text != null) {
            this.texto = text.getNodeValue();
        }

        NodeList filhos = doc.getChildNodes();
        for (int i = 0; i < filhos.getLength(); i++) {
            Node filho = filhos.item(i);
            if (filho.getNodeType() != Node.ELEMENT_NODE || !filho.getNodeName().equals(Constantes.CONST_JUMPPAGE)) {
                continue;
            }
            Node page = filho.getAttributes().getNamedItem("Page");
            Node deviceCode = filho.getAttributes().getNamedItem("DeviceCode");
            if (page != null && page.getNodeValue().equals("-1")
                    && (deviceCode == null || deviceCode.getNodeValue().equals("-1"))) {
                continue;
            }
            this.jumpPage = (JumpPage) SFabricaComponente.getInstance().criarSComponentes(filho, context);
        }
        return this;
    }

    public String getTexto() {
        return texto;
    }

    public void executarJumpPage() {
        if (this.jumpPage != null) {
            Suporte.getInstancia().executeJumpPage(this.jumpPage);
        }
    }
}
