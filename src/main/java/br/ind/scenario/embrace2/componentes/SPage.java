/*
 * Holds one page parsed from XML, with at most one portrait and one landscape SOrientation, each
 * built by the component factory from a child element. Page-level calls forward to one or both
 * orientations, and a sub-page gets transparent orientation layouts so what lies beneath shows
 * through.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;

import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.objetos.XmlComponentWithPageLoader;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SPage implements ISuporteXML, XmlComponentWithPageLoader {

    private String nome;
    private SOrientation retrato;
    private SOrientation paisagem;
    private Integer codigo;
    private Context context;
    private int indiceGrupo;
    private boolean usarFundoPagina;
    private boolean subPagina;
    private int grupoID;

    public SPage(Context context) {
        this.context = context;
    }

    @Override
    public Object carregarXML(Node node) {
        return carregarXMLComPagina(node, null, false);
    }

    /**
     * Name and Code are required, and Index is required whenever Group is present; without Group,
     * grupoID and indiceGrupo stay 0.
     */
    public Object carregarXMLComPagina(Node node, Integer codPagina, boolean carregarSubPagina) {
        // Recupera os atributos de um nó e escreve no objeto
        NamedNodeMap attr = node.getAttributes();

        Node nome = attr.getNamedItem("Name");
        this.nome = nome.getNodeValue();

        Node cod = attr.getNamedItem("Code");
        this.codigo = Integer.parseInt(cod.getNodeValue());

        Node grupo = attr.getNamedItem("Group");
        if (grupo != null) {
            this.grupoID = Integer.parseInt(grupo.getNodeValue());
            Node indexG = attr.getNamedItem("Index");
            this.indiceGrupo = Integer.parseInt(indexG.getNodeValue());
        }
        Node valpag = attr.getNamedItem("UsarFundoPagina");
        if (valpag != null && valpag.getNodeValue() != null) {
            // Any value other than "true", ignoring case, gives false.
            this.usarFundoPagina = Boolean.parseBoolean(attr.getNamedItem("UsarFundoPagina").getNodeValue());
        }
        Node subPaginaNode = attr.getNamedItem("SubPagina");
        if(subPaginaNode != null) {
            subPagina = Boolean.parseBoolean(subPaginaNode.getNodeValue());
        }

        NodeList filho = node.getChildNodes();

        // Every element child needs OrientationType. Landscape is built without the page code or
        // the sub-page flag, and portrait receives both. Other types are ignored, and a repeated
        // type replaces the earlier orientation.
        for (int f = 0; f < filho.getLength(); f++) {
            Node orientacao = filho.item(f);
            if (orientacao.getNodeType() == Node.ELEMENT_NODE) {
                String tipoOrientacao = orientacao.getAttributes().getNamedItem("OrientationType").getNodeValue();
                if (tipoOrientacao.equals("tvLandscape")) {
                    setPaisagem((SOrientation) SFabricaComponente.getInstance().criarSComponentes(orientacao, context));
                    if (getPaisagem() != null) {
                        // Gives the orientation this page's code, which its layout then reports.
                        getPaisagem().setCodigoPagina(codigo);
                        if(subPagina) {
                            // Sub-pages clear the background so the page beneath stays visible,
                            // and mark the layout clickable.
                            getPaisagem().getLayout().setBackgroundColor(Color.TRANSPARENT);
                            getPaisagem().getLayout().setClickable(true);
                        }
                    }
                } else if (tipoOrientacao.equals("tvPortrait")) {
                    retrato = (SOrientation) SFabricaComponente.getInstance().criarSComponentes(orientacao, context, codPagina, carregarSubPagina);
                    if (retrato != null) {
                        retrato.setCodigoPagina(codigo);
                        if(subPagina) {
                            retrato.getLayout().setBackgroundColor(Color.TRANSPARENT);
                            retrato.getLayout().setClickable(true);
                        }
                    }
                }
            }
        }

        return this;
    }

    public void atualizarPagina() {
        if (getPaisagem() != null) {
            getPaisagem().atualizarOrientacao();
        }
        if (getRetrato() != null) {
            getRetrato().atualizarOrientacao();
        }
    }

    public SOrientation getPaisagem() {
        return paisagem;
    }

    public void setPaisagem(SOrientation paisagem) {
        this.paisagem = paisagem;
    }

    public SOrientation getRetrato() {
        return retrato;
    }

    public int getGrupoID() {
        return grupoID;
    }

    public Integer getCodigo() {
        return codigo;
    }

    int getIndiceGrupo() {
        return indiceGrupo;
    }

    public String getNome() {
        return nome;
    }

    public boolean isSubPagina() {
        return subPagina;
    }

    /**
     * Only switching on changes the layouts; setting false leaves the backgrounds transparent.
     */
    public void setSubPagina(boolean subPagina) {
        this.subPagina = subPagina;
        if(subPagina) {
            if (retrato != null)
                retrato.getLayout().setBackgroundColor(Color.TRANSPARENT);

            if(getPaisagem() != null)
                getPaisagem().getLayout().setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public void retirarAnimacao(int tipoAtual) {
        // 2 selects portrait; any other value selects landscape.
        if(2 == tipoAtual){
            if (getRetrato() != null) {
                getRetrato().retirarAnimacao();
            }
        }
        else
        {
            if(getPaisagem() != null) {
                getPaisagem().retirarAnimacao();
            }
        }
    }


    /**
     * Only the portrait orientation receives the template.
     */
    public void configurarLayout(IDelegateTemplate delegateTemplate) {
        if(getRetrato() != null){
            getRetrato().configurarLayout(delegateTemplate);
        }
    }

    public boolean isUsarFundoPagina() {
        return usarFundoPagina;
    }

    public void estaNoScrollView() {
        if(retrato != null)
            retrato.estaNoScrollView();

        if(paisagem != null)
            paisagem.estaNoScrollView();
    }

    /**
     * Does nothing for either orientation.
     */
    public void conectarOuDesconectarCameras(boolean conectar) {}
}
