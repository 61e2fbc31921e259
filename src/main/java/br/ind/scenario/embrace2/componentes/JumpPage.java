/*
 * Describes a navigation target read from an XML node: a page code, a device code, a transition,
 * an optional app to launch, optional scaled coordinates and an optional page owner. carregarXML
 * fills these fields from the node's attributes and its Coordinates child and returns the same
 * instance. Until it runs, both codes are -1, the transition is NENHUM and the other fields are
 * null.
 */
package br.ind.scenario.embrace2.componentes;

import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_TRANSICAO;
import br.ind.scenario.embrace2.objetos.Coordenadas;
import br.ind.scenario.embrace2.suporte.Suporte;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JumpPage implements ISuporteXML{

    private int codigoPagina;
    private int codigoDispositivo;
    private TIPO_TRANSICAO transicao = TIPO_TRANSICAO.NENHUM;
    private String executarApp;
    private Coordenadas coordenadas;
    private String mPageOwner;

    /**
     * Both codes start at -1, the same value SButton treats as an empty jump when it parses its
     * children.
     */
    public JumpPage(){
        setCodigoDispositivo(-1);
        this.codigoPagina = -1;
    }
    @Override
    public Object carregarXML(Node mNode){
        // Page, Transition and DeviceCode are required: a missing attribute gives a null from
        // getNamedItem and a NullPointerException, and a non-numeric value throws
        // NumberFormatException.
        this.codigoPagina = Integer.parseInt(mNode.getAttributes().getNamedItem("Page").getNodeValue());
        this.transicao = TIPO_TRANSICAO.valor(Integer.parseInt(mNode.getAttributes().getNamedItem("Transition").getNodeValue()));
        setCodigoDispositivo(Integer.parseInt(mNode.getAttributes().getNamedItem("DeviceCode").getNodeValue()));
        // The app attribute is read only when the page code equals the EXECUTAR_APLICATIVO value;
        // for any other page executarApp stays null even if the attribute is present.
        if(this.codigoPagina == TIPO_JUMPPAGE.EXECUTAR_APLICATIVO.valor()){
            Node attr = mNode.getAttributes().getNamedItem("AndroidExecuteApp");
            if(attr != null)
                this.setExecutarApp(attr.getNodeValue());
        }
        //Coordenadas
        NodeList listaNode = mNode.getChildNodes();
        if(listaNode != null){
            for (int indice = 0; indice < listaNode.getLength(); indice++) {
                Node novoFilho = listaNode.item(indice);
                if(novoFilho.getNodeType() == Node.ELEMENT_NODE){
                    // Only a Coordinates element that carries XPortrait is used, and it must then
                    // carry the other three attributes too. With several such children, the last
                    // one wins.
                    if(novoFilho.getNodeName().equals("Coordinates") && novoFilho.getAttributes().getNamedItem("XPortrait") != null){
                        this.coordenadas = new Coordenadas();

                        // Portrait and landscape use separate zoom factors, and the int cast
                        // truncates: XPortrait 101 with factor 1.5 gives 151.5, stored as 151.
                        double fatorZoomRetrato = Suporte.getInstancia().getFatorZoomRetrato();
                        double fatorZoomPaisagem = Suporte.getInstancia().getFatorZoomPaisagem();

                        int xRetrato = ((int)(Integer.valueOf(novoFilho.getAttributes().getNamedItem("XPortrait").getNodeValue()) * fatorZoomRetrato));
                        int yRetrato = ((int)(Integer.valueOf(novoFilho.getAttributes().getNamedItem("YPortrait").getNodeValue()) * fatorZoomRetrato));
                        int xPaisagem = ((int)(Integer.valueOf(novoFilho.getAttributes().getNamedItem("XLandscape").getNodeValue()) * fatorZoomPaisagem));
                        int yPaisagem = ((int)(Integer.valueOf(novoFilho.getAttributes().getNamedItem("YLandscape").getNodeValue()) * fatorZoomPaisagem));

                        // The scaled values are written back into the DOM node, so any later
                        // reader of this node sees the scaled numbers.
                        novoFilho.getAttributes().getNamedItem("XPortrait").setNodeValue(String.valueOf(xRetrato));
                        novoFilho.getAttributes().getNamedItem("YPortrait").setNodeValue(String.valueOf(yRetrato));
                        novoFilho.getAttributes().getNamedItem("XLandscape").setNodeValue(String.valueOf(xPaisagem));
                        novoFilho.getAttributes().getNamedItem("YLandscape").setNodeValue(String.valueOf(yPaisagem));

                        this.coordenadas.setPosicaoRetratoX(xRetrato);
                        this.coordenadas.setPosicaoRetratoY(yRetrato);
                        this.coordenadas.setPosicaoPaisagemY(yPaisagem);
                        this.coordenadas.setPosicaoPaisagemX(xPaisagem);
                    }
                }
            }
        }
        Node pageOwner = mNode.getAttributes().getNamedItem("PageOwner");
        if(pageOwner != null){
            mPageOwner = pageOwner.getNodeValue();
        }

        return this;
    }

    public int getCodigoPagina() {
        return codigoPagina;
    }

    public void setCodigoPagina(int codigoPagina) {
        this.codigoPagina = codigoPagina;
    }

    public TIPO_TRANSICAO getTransicao() {
        return transicao;
    }

    public int getCodigoDispositivo() {
        return codigoDispositivo;
    }

    public void setCodigoDispositivo(int codigoDispositivo) {
        this.codigoDispositivo = codigoDispositivo;
    }

    public String getExecutarApp() {
        return executarApp;
    }

    public void setExecutarApp(String executarApp) {
        this.executarApp = executarApp;
    }

    public Coordenadas getCoordenadas() {
        return this.coordenadas;
    }

    public String getPageOwner() {
        return mPageOwner;
    }
}
