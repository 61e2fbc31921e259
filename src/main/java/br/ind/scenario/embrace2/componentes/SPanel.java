/*
 * Builds an image view from an XML element. carregarXML reads the name, code, optional join number
 * and sub-page flag. It paints a two-color linear gradient from comma-separated RGB attributes and
 * takes its layout parameters from SLayoutParams parsed from the same node. When UseImage is true,
 * an "Images" child supplies an image path that is requested early from the shared Suporte
 * instance; carregaImagens later sets it as the background and descarregaImagens clears it.
 * carregarXML must run before carregaImagens, because that method reads the path and the layout
 * params set there.
 */
package br.ind.scenario.embrace2.componentes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SPanel extends AppCompatImageView implements ISuporteXML,
        IGerenciaCargaDeImagens {

    /**
     * Stays null when the JoinNumber attribute is absent, until setJoinNumber assigns it.
     */
    private String joinNumber;
    private Suporte suporte;
    private String nome;
    private int codigo;
    private String caminhoImagem;
    private boolean subPagina;
    private boolean usaImagem;

    public SPanel(Context context) {

        super(context);
        suporte = Suporte.getInstancia();

    }

    @Override
    public Object carregarXML(Node no) {

        // Atributos do elemento.
        NamedNodeMap atributos = no.getAttributes();
        // Name, Code, UseImage, BackgroundColor1, BackgroundColor2 and GradientOrientation are
        // required: getNamedItem returns null for a missing one, and the chained getNodeValue
        // throws NullPointerException; a non-numeric Code throws NumberFormatException.
        this.nome = atributos.getNamedItem("Name").getNodeValue();
        this.codigo = Integer.parseInt(atributos.getNamedItem("Code").getNodeValue());

        this.usaImagem = Boolean.parseBoolean(atributos.getNamedItem("UseImage").getNodeValue());

        Node itemAtributoJoinNumber = atributos.getNamedItem("JoinNumber");
        if (itemAtributoJoinNumber != null){
            this.joinNumber = itemAtributoJoinNumber.getNodeValue();
        }

        // Each color is "R,G,B" split on a literal comma, since Pattern.quote keeps the comma from
        // being read as a regex; only the first three parts are used, so "255,128,0" gives
        // Color.rgb(255,128,0), while fewer than three parts throw ArrayIndexOutOfBoundsException.
        String[] backgroundColor1 = atributos.getNamedItem("BackgroundColor1").getNodeValue().split(Pattern.quote(","));
        String[] backgroundColor2 = atributos.getNamedItem("BackgroundColor2").getNodeValue().split(Pattern.quote(","));
        // Only the exact value "1" selects a top-to-bottom gradient; any other value, such as "0"
        // or "2", falls to left-to-right.
        boolean usaTopoParaBaixo = (atributos.getNamedItem("GradientOrientation").getNodeValue().equals("1"));

        if (usaTopoParaBaixo==true) {
            @SuppressLint("ResourceType") GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(Integer.parseInt(backgroundColor1[0]), Integer.parseInt(backgroundColor1[1]), Integer.parseInt(backgroundColor1[2])),
                    Color.rgb(Integer.parseInt(backgroundColor2[0]), Integer.parseInt(backgroundColor2[1]), Integer.parseInt(backgroundColor2[2]))}); // apply linear gradient from top to bottom
            setBackgroundDrawable(gradient);
        } else {
            @SuppressLint("ResourceType") GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.rgb(Integer.parseInt(backgroundColor1[0]), Integer.parseInt(backgroundColor1[1]), Integer.parseInt(backgroundColor1[2])),
                    Color.rgb(Integer.parseInt(backgroundColor2[0]), Integer.parseInt(backgroundColor2[1]), Integer.parseInt(backgroundColor2[2]))}); // apply linear gradient from left to right
            setBackgroundDrawable(gradient);
        }

        // Nós filhos do elemento.
        NodeList filhosDoElemento = no.getChildNodes();

        // The layout params are parsed before the child loop because their height and width are
        // passed to the image cache request inside it.
        SLayoutParams sLayoutParams
                = (SLayoutParams) new SLayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT).carregarXML(no);

        // Obtendo os filhos do nó.
        for (int i = 0; i < filhosDoElemento.getLength(); i++) {

            Node filho = filhosDoElemento.item(i);

            if (filho.getNodeType() == Node.ELEMENT_NODE){

                // Only element children named "Images" count, and only when UseImage was true; if
                // several exist, the last path is kept, but each one still triggers its own cache
                // request.
                if ((this.usaImagem==true) && (filho.getNodeName().equals("Images"))) {

                    // Armazena a refência da imagem interna.
                    this.caminhoImagem
                            = filho.getAttributes().getNamedItem("BackgroundImage").getNodeValue();

                    // O suporte buscará a imagem e a armazenará no cache para ser carregada
                    // posteriormente.
                    suporte.recuperaImagemDoCache(
                            this.caminhoImagem, sLayoutParams.height, sLayoutParams.width, true);

                }
            }
        }

        setLayoutParams(sLayoutParams);

        // SubPagina is optional and defaults to false; Boolean.parseBoolean treats any value other
        // than a case-insensitive "true" as false.
        Node itemAtributoSubPagina = atributos.getNamedItem("SubPagina");
        if (itemAtributoSubPagina != null){
            this.subPagina = Boolean.parseBoolean(itemAtributoSubPagina.getNodeValue());
        } else {
            this.subPagina = false;
        }

        return this;

    }

    public String getJoinNumber() {
        return joinNumber;
    }

    public String getNome() {
        return nome;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setSubPagina(boolean subPagina){
        this.subPagina=subPagina;
    }

    public boolean subPagina(){
        return this.subPagina;
    }

    //region Métodos da interface IGerenciaCargaDeImagens
    //==============================================================================================

    @Override
    public void carregaImagens() {

        // Reads height and width back from getLayoutParams, which carregarXML set, and passes
        // false as the last argument, unlike the early request in carregarXML, which passes true;
        // the returned value replaces the gradient background.
        if (this.usaImagem==true){
            this.setBackground(
                    suporte.recuperaImagemDoCache(
                            this.caminhoImagem,
                            this.getLayoutParams().height,
                            this.getLayoutParams().width,
                            false));
        }

    }

    @Override
    public void descarregaImagens() {

        // Panels without an image keep their gradient, because the background is only touched when
        // usaImagem is true; for image panels, the gradient set in carregarXML is not restored
        // after clearing.
        if (this.usaImagem==true){
            this.setBackground(null);
        }

    }

    public void setJoinNumber(String joinNumber){
        this.joinNumber = joinNumber;
    }

    //==============================================================================================
    //endregion Métodos da interface IGerenciaCargaDeImagens

}
