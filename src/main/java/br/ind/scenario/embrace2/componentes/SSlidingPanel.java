/*
 * Builds a scrollable panel from an XML node. The node's attributes, background settings and child
 * elements are read, and the component list is created through the component factory, optionally
 * limited to one page delimited by page marks sorted by Y. The views go into an inner FrameLayout,
 * which is wrapped in a TwoDScrollView added to this view. configurarLayout must run after loading
 * because it works on the shared listaComponente: it configures each child, turns a "TouchPad"
 * button into an STouchPad that absorbs the direction buttons inside it, and then sizes the panel
 * to its lowest component. Update, animation and image calls are forwarded to every child in
 * listaComponente.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import br.ind.scenario.embrace2.PageMarkModel;
import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.TwoDScrollView;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TemplateAdapter;
import br.ind.scenario.embrace2.objetos.XmlComponentWithPageLoader;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// TODO - Criar dinamicamente os calculos para paginação horizontal.
//        Não é tão simples assim criar este cálculo pois os componentes podem ficar fora do painel.
//        No editor desktop o programador precisa prestar muita atenção para que isso não aconteça.
public class SSlidingPanel extends FrameLayout implements ISuporteXML, IAtualizaComponente, IComponenteGerado, IGerenciaCargaDeImagens, XmlComponentWithPageLoader {

    /**
     * Maps the numeric BackgroundType attribute to a background mode used when no background image
     * path is given.
     */
    private enum TIPO_BACKGROUND {TRANSPARENTE, IMAGEM, COR;

        /**
         * 1 gives IMAGEM and 2 gives COR; any other value, including 0 and negatives, falls back
         * to TRANSPARENTE.
         */
        public static TIPO_BACKGROUND getType(int id) {
            switch (id) {
                case 1: return TIPO_BACKGROUND.IMAGEM;
                case 2: return TIPO_BACKGROUND.COR;
                default: return TIPO_BACKGROUND.TRANSPARENTE;
            }
        }
    }

    /**
     * Components created from the "List" element, kept in creation order until
     * ajustarTamanhoPeloComponentes sorts them by bottom edge. It is created lazily, so it stays
     * null when no component was built. prepararTouchPad removes entries from it.
     */
    private List<View> listaComponente;
    private String caminhoImagemDeFundo;
    private int codigo;
    private int joinNumber;
    /**
     * Inner container holding every created view plus their companion images; it is created on the
     * first load, reused on later loads, and always wrapped by the scroll view.
     */
    private FrameLayout layout;

    public SSlidingPanel(Context context) {
        super(context);
    }

    @Override
    public Object carregarXML(Node node) {
        // A null page makes getListaFiltrada return every non-ignored node with a Y offset of 0,
        // so no components are shifted.
        return carregarXMLComPagina(node,null, false);
    }

    @Override
    public Object carregarXMLComPagina(Node node, Integer pagina, boolean paginado) {
        Node n = node.getAttributes().getNamedItem("Code");
        // Integer.valueOf throws NumberFormatException for a non-numeric Code; an absent attribute
        // leaves the previous value, which is 0 on a new instance.
        if (n != null)
            codigo = Integer.valueOf(n.getNodeValue());

        n = node.getAttributes().getNamedItem("Pagination");
        if (n != null)
            Integer.valueOf(n.getNodeValue());

        n = node.getAttributes().getNamedItem("JoinNumber");
        if (n != null)
            joinNumber = Integer.valueOf(n.getNodeValue());

        if (layout == null) {
            layout = new FrameLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
        }

        NamedNodeMap atributos = node.getAttributes();

        // Configura o Background
        TIPO_BACKGROUND tipoBackground = TIPO_BACKGROUND.TRANSPARENTE;
        // Without BackgroundType the mode stays TRANSPARENTE, so a gradient is only drawn when the
        // type is 1 or 2.
        n = atributos.getNamedItem("BackgroundType");
        if (n != null)
            tipoBackground = TIPO_BACKGROUND.getType(Integer.parseInt(n.getNodeValue()));


        // The panel's own position and size come from the same node; its width and height are
        // compared with the content size further down.
        SLayoutParams layoutParams = new SLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams = (SLayoutParams) layoutParams.carregarXML(node);

        NodeList nodeList = node.getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            List<FrameLayout> lista = null;

            int widthContent = -1;
            int heightContent = -1;

            // ContentSize has to appear before List for the size comparison to see real values;
            // otherwise widthContent and heightContent are still -1 when List is handled.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node ni = nodeList.item(i);
                if (ni.getNodeType() == Node.ELEMENT_NODE)
                    switch (ni.getNodeName()) {
                        case "Images":
                            n = ni.getAttributes().getNamedItem("BackgroundImage");
                            if (n != null)
                                caminhoImagemDeFundo = n.getNodeValue();

                            // Color settings apply only when the image path is null or empty; with
                            // a non-empty path nothing else is done in this branch.
                            if (!(caminhoImagemDeFundo != null && !caminhoImagemDeFundo.equals(""))) {
                                if (tipoBackground == TIPO_BACKGROUND.TRANSPARENTE)
                                    setBackgroundColor(android.graphics.Color.TRANSPARENT);
                                else {
                                    // BackgroundColor2 and GradientOrientation are read without
                                    // null checks, so whenever BackgroundColor1 is present they
                                    // must be present as well.
                                    n = atributos.getNamedItem("BackgroundColor1");
                                    if (n != null) {
                                        String cor1 = n.getNodeValue();
                                        String cor2 = atributos.getNamedItem("BackgroundColor2").getNodeValue();

                                        // Colors are decimal "r,g,b" triples; Pattern.quote makes
                                        // the comma literal, so "255,0,0" parses to r=255, g=0,
                                        // b=0 and becomes opaque red.
                                        String[] split = cor1.split(Pattern.quote(","));
                                        int r = Integer.parseInt(split[0]);
                                        int g = Integer.parseInt(split[1]);
                                        int b = Integer.parseInt(split[2]);
                                        int corInicial = Color.rgb(r, g, b);

                                        split = cor2.split(Pattern.quote(","));
                                        r = Integer.parseInt(split[0]);
                                        g = Integer.parseInt(split[1]);
                                        b = Integer.parseInt(split[2]);
                                        int corFinal = Color.rgb(r, g, b);

                                        int[] colors = {corInicial, corFinal};

                                        GradientDrawable.Orientation orientation;
                                        // Only the exact text "0" gives a left-to-right gradient;
                                        // any other value draws it top to bottom.
                                        if (atributos.getNamedItem("GradientOrientation").getNodeValue().equals("0"))
                                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                        else
                                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                        GradientDrawable gradient = new GradientDrawable(orientation, colors);

                                        setBackground(gradient);
                                    }
                                }
                            }
                            break;

                        case "ContentSize":
                            // Width and Height are multiplied by the zoom factor, for example 800
                            // × 1.5 = 1200. The scaled numbers are written back into the DOM node,
                            // so later readers of that node see the scaled size.
                            int gx = Integer.parseInt(ni.getAttributes().getNamedItem("Width").getNodeValue());
                            int gy = Integer.parseInt(ni.getAttributes().getNamedItem("Height").getNodeValue());

                            widthContent = (int) (gx * Suporte.getInstancia().getFatorZoomComponentes());
                            heightContent = (int) (gy * Suporte.getInstancia().getFatorZoomComponentes());

                            ni.getAttributes().getNamedItem("Width").setNodeValue(String.valueOf(widthContent));
                            ni.getAttributes().getNamedItem("Height").setNodeValue(String.valueOf(heightContent));

                            // The minimum size makes the inner layout at least as large as the
                            // content, which gives the scroll view something to scroll over.
                            layout.setMinimumHeight(heightContent);
                            layout.setMinimumWidth(widthContent);
                            break;

                        case "List":
                            NodeList nl = ni.getChildNodes();
                            if (nl != null && nl.getLength() > 0) {

                                // A paginação do sliding panel é definida pelo próprio componente,
                                // de acordo com o tamanho do painel.
                                // Se tiver a largura menor que o conteúdo será navegação horizontal.
                                // E assim por diante...
                                TIPO_SLIDING_PANEL tp = TIPO_SLIDING_PANEL.LIVRE;

                                // Width is tested first. For example, a panel 400 wide with
                                // content 1200 wide is horizontal even if its height is also too
                                // small; only when the width fits does a smaller height give
                                // vertical paging.
                                if (layoutParams.width < widthContent)
                                    // Horizontal
                                    tp = TIPO_SLIDING_PANEL.PAGINACAO_HORIZONTAL;
                                else if (layoutParams.height < heightContent)
                                    // vertical
                                    tp = TIPO_SLIDING_PANEL.PAGINACAO_VERTICAL;

                                // Carrega a lista de componentes
                                lista = carregarListaComponentesComPagina(layoutParams, lista, nl, pagina, paginado);
                            }
                            break;
                    }
            }
        }

        // Coloca os componentes dentro de um scrollview
        ViewGroup scrollView = new TwoDScrollView(getContext());
        // The scroll view's id is derived from the component code, for example code 7 gives 4103.
        scrollView.setId(codigo + 4096);
        // A view can have only one parent, and addView would throw IllegalStateException if the
        // layout were still attached to the scroll view from an earlier load.
        if (layout.getParent() != null)
            ((ViewGroup) layout.getParent()).removeView(layout);
        scrollView.addView(layout);

        // verificar se o projeto está gerado.
        SProject projeto = Suporte.getInstancia().getProjetoAtivo();
        // In a generated project the panel is centered, and the touch listener returns true,
        // consuming every touch so the scroll view never scrolls.
        if (projeto != null && projeto.isProjetoGerado()) {

            layoutParams.gravity = Gravity.CENTER;

            // Consome o toque, sem rolagem no scroll
            scrollView.setOnTouchListener((v, event) -> {
                return true;
            });
        }

        // The layout params are applied after the gravity change so that the centering takes
        // effect.
        setLayoutParams(layoutParams);

        addView(scrollView);

        return this;
    }

    /**
     * Returns the components to build, paired with the Y of the page's start mark, which the
     * caller uses to shift views up. Page marks are collected, sorted and pruned, and the
     * requested page's Y range then filters the nodes.
     */
    private Pair<List<TemplateNodeComponent>, Integer> getListaFiltrada(NodeList nodeList, Integer pagina, boolean paginado) {
        TemplateAdapter adapter = new TemplateAdapter();
        // These Y values are the positions tested below to decide whether a section between two
        // marks contains anything.
        List<Integer> ignoredMarks = TemplateAdapter.filterIgnoredElementsY(nodeList);

        List<Node> nodesWithoutIgnoreMark = new ArrayList<>();
        ArrayList<PageMarkModel> pageList = new ArrayList<>();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node subNode = nodeList.item(i);

            // Every child is checked as a possible page mark. Accepted marks are collected, and a
            // node is kept unless the adapter says its mark name (null for ordinary nodes) must be
            // ignored.
            PageMarkModel pageMark = adapter.getPossiblePageMark(subNode);

            if (pageMark != null && adapter.mustAddAsPageMark(pageMark.name))
                pageList.add(pageMark);

            if (!adapter.mustIgnore(pageMark != null ? pageMark.name : null))
                nodesWithoutIgnoreMark.add(subNode);
        }

        // With no page requested, every kept node is returned. The air-template flag is true if
        // any mark anywhere is named "##template ar##", and the offset is 0.
        if (pagina == null) {
            boolean hasAirTemplate = false;

            for (PageMarkModel pageMark : pageList) {
                if ("##template ar##".equals(pageMark.name)) {
                    hasAirTemplate = true;
                    break;
                }
            }

            List<TemplateNodeComponent> list = new ArrayList<>();

            for (Node node : nodesWithoutIgnoreMark)
                list.add(new TemplateNodeComponent(node, hasAirTemplate));

            return new Pair<>(list, 0);
        } else {
            // Ordena as marcas de página pelo Y
            Collections.sort(pageList, (page, pageToCompare) -> Integer.compare(page.y, pageToCompare.y));

            // Remove as marcas de página que não possuem componentes em sua seção
            List<PageMarkModel> emptyMarkedSections = new ArrayList<>();

            // A mark is dropped when no tested Y value lies in the range from the previous mark's
            // Y (inclusive) to its own Y (exclusive). For example, with marks at 0 and 500 and a
            // value of 120, the mark at 500 is kept.
            for (int i = 0; i < pageList.size(); i++) {

                int previousMarkY = adapter.safeAccessArray(pageList, i - 1);
                int currentMarkY = adapter.safeAccessArray(pageList, i);

                boolean hasComponentsInside = false;

                for (Integer possibleComponent : ignoredMarks) {
                    if ((possibleComponent >= previousMarkY) && (possibleComponent < currentMarkY)) {
                        hasComponentsInside = true;
                        break;
                    }
                }

                if (!hasComponentsInside)
                    emptyMarkedSections.add(pageList.get(i));
            }

            // Removal happens after the scan so that the index-based neighbour lookups above all
            // see the same list.
            for (PageMarkModel emptyMark : emptyMarkedSections) {
                pageList.remove(emptyMark);
            }

            // Localiza a página pedida sem contar a página de emergência.
            int number = pagina;
            if (pagina > 0 && !paginado) {
                int count = 0;
                for (int i = 0; i < pageList.size(); i++) {
                    PageMarkModel page = pageList.get(i);
                    if (!"##pagina emergencia##".equals(page.name)) {
                        count++;
                        if(count == pagina) {
                            number = i + 1;
                            break;
                        }
                    }
                }
            }

            // Page number N spans from mark N-1 to mark N. An out-of-range index yields null,
            // which leaves that side of the range unbounded.
            PageMarkModel startMark = getElementOrNull(pageList, number - 1);
            PageMarkModel endMark = getElementOrNull(pageList, number);

            // The 0 fallbacks only matter as the returned offset; the bound checks at 314 test the
            // marks for null instead of using these values.
            int minYPageAllowed = (startMark == null) ? 0 : startMark.y;
            int maxYPageAllowed = (endMark == null) ? 0 : endMark.y;

            List<TemplateNodeComponent> nodesMarkedForCurrentPage = new ArrayList<>();

            // Buttons get the air-template layout only when the selected page starts at a mark
            // named "##template ar##".
            boolean hasAirTemplate = ((startMark != null) && "##template ar##".equals(startMark.name));

            for (int i = 0; i < nodesWithoutIgnoreMark.size(); i++) {
                Node subNode = nodesWithoutIgnoreMark.get(i);

                try {
                    // Nodes without a Y value, or whose Y text is not an integer, are left out of
                    // the page.
                    String nodeY = adapter.getYForComponent(subNode);
                    if (nodeY != null) {
                        int YInMark = Integer.parseInt(nodeY);
                        if ((startMark == null || YInMark >= minYPageAllowed) && (endMark == null || YInMark < maxYPageAllowed))
                            nodesMarkedForCurrentPage.add(new TemplateNodeComponent(subNode, hasAirTemplate));
                    }
                } catch (NumberFormatException numberFormatException) {
                    // Não é possivel parsear o texto para inteiro, quer dizer que o texto não é a palavra Y (ou foi feito um
                    // overwrite).
                    // Ignora exceção, no entanto, não incluir nas páginas.
                }
            }

            // The start mark's Y is returned so the caller can move the page's components up to
            // the top.
            return new Pair<>(nodesMarkedForCurrentPage, minYPageAllowed);
        }
    }

    /**
     * Retorna o elemento de uma posição da lista sem lançar exceção no caso
     * de ser passado um indice inexistente.
     *
     * @param list  recebe uma lista de marks.
     * @param index recebe um indice para uma posição da lista de forma
     *              explicita.
     * @return Retorna o mark de uma dada posição ou nulo para caso o
     * índice esteja fora do range.
     */
    public <T> T getElementOrNull(@NonNull List<T> list, int index) {
        return (index >= 0 && index < list.size()) ? list.get(index) : null;
    }

    /**
     * Builds one view per element node through the factory, registers it in listaComponente, and
     * adds it with its companion scale or focus image to the inner layout. The lista argument is
     * returned as received.
     */
    private List<FrameLayout> carregarListaComponentesComPagina(SLayoutParams layoutParams, List<FrameLayout> lista, NodeList nodeList, Integer pagina, boolean paginado) {
        Pair<List<TemplateNodeComponent>, Integer> nodeListAndPage = getListaFiltrada(nodeList, pagina, paginado);
        List<TemplateNodeComponent> nodes = nodeListAndPage.first;
        Integer currentPageYOffset = nodeListAndPage.second;

        int currentAirPosition = 0;

        for (int a = 0; a < nodes.size(); a++) {
            TemplateNodeComponent nodeComponent = nodes.get(a);
            Node node = nodeComponent.getNode();

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // The page and paging flag are passed on to the factory together with the node and
                // context.
                View v = (View) SFabricaComponente.getInstance().criarSComponentes(node, getContext(), pagina, paginado);

                if (v != null) {

                    if (listaComponente == null)
                        listaComponente = new ArrayList<>();

                    // Each component is told it sits inside a scroll view before it is registered
                    // and added.
                    if (v instanceof IAtualizaComponente)
                        ((IAtualizaComponente) v).estaNoScrollView();

                    listaComponente.add(v);
                    // The class must match exactly, so subclasses are not matched. The scale image
                    // is added before the button, and bringToFront then keeps the button drawn
                    // over it.
                    if (v.getClass().equals(SRotateButton.class)) {
                        SRotateButton s = (SRotateButton) v;
                        if (s.getImageViewScale() != null) {
                            layout.addView(s.getImageViewScale());
                            v.bringToFront();
                        }
                    }

                    // Get the root component (in many cases is button) and add air position, if needed
                    boolean isButton = v instanceof SButton;
                    if (isButton) {
                        SButton button = (SButton) v;

                        // Air-template buttons receive consecutive positions 0, 1, 2 and so on, in
                        // list order.
                        if (nodeComponent.isAirTemplate()) {
                            button.setAirTemplate(currentAirPosition, layoutParams);
                            currentAirPosition++;
                        }

                        // Clearing the state list animator removes the press elevation animation
                        // that buttons get by default.
                        button.setStateListAnimator(null);

                    }

                    // adiciona este button ao panel
                    layout.addView(v);

                    // localiza a imagem de focus (se houver) deste button correspondente
                    // e adiciona a imagem de focus ao panel
                    if (isButton) {
                        SButton s = (SButton) v;
                        if (s.getmImagemFocus() != null) {
                            // The focus image is added after its button, so it is drawn above it.
                            layout.addView(s.getmImagemFocus());
                        }
                    }

                    // Acerta a posição inicial do template
                    if (currentPageYOffset != null) {
                        FrameLayout.MarginLayoutParams layoutParams1 = (FrameLayout.MarginLayoutParams) v.getLayoutParams();
                        layoutParams1.topMargin = (int) (layoutParams1.topMargin - (currentPageYOffset * Suporte.getInstancia().getFatorZoomComponentes()));
                        v.setLayoutParams(layoutParams1);
                    }
                } else
                    continue;
            } else
                continue;
        }

        return lista;
    }

    /**
     * Buttons lying completely inside the touchpad whose text is left, right, up, down or enter
     * hand their join number to the touchpad. Those buttons and the touchpad button are then
     * removed from the list and the layout, while other buttons inside the touchpad stay. The loop
     * runs over a copy because removing from listaComponente during iteration would throw
     * ConcurrentModificationException.
     */
    private void prepararTouchPad(STouchPad touchPad) {

        LayoutParams layoutParambmTp = (FrameLayout.LayoutParams) touchPad.getLayoutParams();

        if (listaComponente != null) {
            List<View> copiaLista = new ArrayList<>(listaComponente);

            for (View v : copiaLista) {
                if (v instanceof SButton) {
                    SButton bm = (SButton) v;

                    LayoutParams layoutParambmv = (FrameLayout.LayoutParams) v.getLayoutParams();

                    if (viewDentroDoTouchPad(layoutParambmTp, layoutParambmv)) {
                        String texto = (String) bm.getText();

                        boolean pintar = true;

                        if (texto.equalsIgnoreCase("left")) {
                            touchPad.setJoiNumberEsquerda(bm.getJoinNumber());
                        } else if (texto.equalsIgnoreCase("right")) {
                            touchPad.setJoiNumberDireita(bm.getJoinNumber());
                        } else if (texto.equalsIgnoreCase("up")) {
                            touchPad.setJoiNumberCima(bm.getJoinNumber());
                        } else if (texto.equalsIgnoreCase("down")) {
                            touchPad.setJoiNumberBaixo(bm.getJoinNumber());
                        } else if (texto.equalsIgnoreCase("enter")) {
                            touchPad.setJoiNumberEnter(bm.getJoinNumber());
                        } else if (texto.equalsIgnoreCase("touchpad")) {

                        } else
                            pintar = false;

                        if (pintar) {
                            listaComponente.remove(v);
                            layout.removeView(v);
                        }
                    }
                }
            }
        }
    }

    /**
     * The child is inside when its left and top edges are not before the parent's and its right
     * and bottom edges are not past them; touching edges count as inside. For example, parent left
     * 100 width 200 and child left 150 width 150 both end at 300, so the child is inside.
     */
    private boolean viewDentroDoTouchPad(LayoutParams parent, LayoutParams filho) {
        if (filho.leftMargin >= parent.leftMargin &&
                filho.topMargin >= parent.topMargin) {

            int f_right = filho.leftMargin + filho.width;
            int p_right = parent.leftMargin + parent.width;

            int f_bottom = filho.topMargin + filho.height;
            int p_bottom = parent.topMargin + parent.height;

            if (p_right >= f_right && p_bottom >= f_bottom) {
                return true;
            }
        }
        return false;
    }

    public int getCodigo() {
        return codigo;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    @Override
    public void atualiza() {

        if (listaComponente != null) {
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(() -> {
                for (int a = 0; a < listaComponente.size(); a++)
                    if (listaComponente.get(a) instanceof IAtualizaComponente)
                        ((IAtualizaComponente) listaComponente.get(a)).atualiza();
            });
        }
    }

    @Override
    public void limparAnimacoes() {
        // Unlike atualiza, this runs synchronously on the caller's thread.
        if (listaComponente != null)
            for (int a = 0; a < listaComponente.size(); a++)
                if (listaComponente.get(a) instanceof IAtualizaComponente)
                    ((IAtualizaComponente) listaComponente.get(a)).limparAnimacoes();
    }

    @Override
    public void estaNoScrollView() {
    }

    @Override
    public void configurarLayout(IDelegateTemplate template) {
        setBackground(null);
        setBackgroundColor(Color.TRANSPARENT);

        if (listaComponente != null &&
                listaComponente.size() > 0) {

            STouchPad touchPad = null;

            for (View v : listaComponente) {
                if (v instanceof IComponenteGerado)
                    ((IComponenteGerado) v).configurarLayout(template);

                if (v instanceof SButton) {
                    SButton button = (SButton) v;

                    // verifica se o botão é o touchpad.
                    if (((String) button.getText()).equalsIgnoreCase("TouchPad")) {

                        FrameLayout.LayoutParams buttonLayoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                        // Passing this panel as root with attachToRoot false lets inflation build
                        // layout params without attaching the view here; the touchpad is added to
                        // the inner layout instead.
                        touchPad = (STouchPad) LayoutInflater.from(getContext())
                                .inflate(R.layout.layout_touch_pad, this, false);

                        // o touchpad ocupa a posição e o tamanho do botão.
                        touchPad.setLayoutParams(buttonLayoutParams);
                        layout.addView(touchPad);
                    }
                }
            }

            // The touchpad is prepared after the loop because prepararTouchPad removes entries
            // from listaComponente, which would break the for-each above.
            if (touchPad != null)
                prepararTouchPad(touchPad);

            // Ajusta o tamanho apenas se ainda restarem componentes.
            if (listaComponente.size() > 0)
                ajustarTamanhoPeloComponentes();
        }
    }

    /**
     * Sorts the components by bottom edge (topMargin + height) so the last one is the lowest, then
     * sets the panel height to that bottom plus a margin. The sort changes listaComponente's
     * order, and ajustarTamanhoReal relies on that order.
     */
    private void ajustarTamanhoPeloComponentes() {
        // Ordena o array para pegar o objeto mais extremamente em baixo.
        if (listaComponente != null)
            Collections.sort(listaComponente, (componente, componenteToCompare) -> {
                FrameLayout.LayoutParams components1LayoutParam = ((FrameLayout.LayoutParams) componente.getLayoutParams());
                FrameLayout.LayoutParams components2LayoutParam = ((FrameLayout.LayoutParams) componenteToCompare.getLayoutParams());

                return Integer.compare(components1LayoutParam.topMargin + components1LayoutParam.height, components2LayoutParam.topMargin + components2LayoutParam.height);
            });

        if (listaComponente != null && !listaComponente.isEmpty()) {

            View componenteLabelOrButton = listaComponente.get(listaComponente.size() - 1);
            FrameLayout.LayoutParams layoutParamsComponente = ((FrameLayout.LayoutParams) componenteLabelOrButton.getLayoutParams());

            int height = layoutParamsComponente.height + layoutParamsComponente.topMargin;

            // For example, a lowest view with topMargin 900 and WRAP_CONTENT height (-2) gives 898
            // + 100 = 998.
            if (componenteLabelOrButton instanceof SLabel) {
                // Para o SLabel soma a altura do texto e mais 100 pixels.
                height += ((SLabel) componenteLabelOrButton).getAltura() + 100;
            } else if (layoutParamsComponente.height < 0) {
                // para o caso de componentes que estão com MATCH_PARENT ou WRAP_CONTENT adiciona +100 pixels de altura.
                height += 100;
            }

            // Only the height and gravity of the panel's existing params are changed; the width
            // stays as loaded.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = height;

            layoutParams.gravity = Gravity.CENTER;
            setLayoutParams(layoutParams);

        }
    }

    /**
     * Treats the first component in the list as the reference: its top margin becomes 0 and every
     * other component moves up by the same amount. For example, tops 300 and 450 become 0 and 150.
     * Each view is then re-added at its list index, and the panel is resized.
     */
    public void ajustarTamanhoReal() {

        View viewPai;

        if (listaComponente != null) {

            int counter = 0;
            float topPai = 0f;

            for (int i = 0; i < listaComponente.size(); i++) {

                View v = listaComponente.get(i);

                if (counter == 0) {
                    viewPai = v;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPai.getLayoutParams();

                    topPai = params.topMargin;

                    // reseta para o topo. Assim todos componentes comecam a partir do BACKGROUND.
                    params.topMargin = 0;
                    v.setLayoutParams(params);

                    // Setting counter to -1 ensures only the first element is used as the
                    // reference.
                    counter = -1;
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // The float compound assignment is narrowed back to int by the language.
                    params.topMargin -= topPai;

                    v.setLayoutParams(params);
                }

                // Removing and re-adding each view at index i reorders the layout's children so
                // their drawing order follows the list.
                layout.removeView(v);

                layout.addView(v, i);
            }
        }

        // ajusta o tamanho do painel pelos componentes.
        ajustarTamanhoPeloComponentes();
    }

    @Override
    public void carregaImagens() {
        // A local reference to the list is used; a null list means no component was built, so
        // there is nothing to load.
        List<View> listaComponente = this.listaComponente;
        if (listaComponente == null)
            return;

        for (View v : listaComponente) {
            if (v != null && v instanceof IGerenciaCargaDeImagens)
                ((IGerenciaCargaDeImagens) v).carregaImagens();
        }
    }

    @Override
    public void descarregaImagens() {
        // Mirrors carregaImagens, forwarding the unload call to every child that manages images.
        List<View> listaComponente = this.listaComponente;
        if (listaComponente == null)
            return;

        for (View v : listaComponente) {
            if (v != null && v instanceof IGerenciaCargaDeImagens)
                ((IGerenciaCargaDeImagens) v).descarregaImagens();
        }
    }

    @Override
    public void refreshView() {
    }

    /**
     * Adapter para os componentes em paginação horizontal.
     */
    private class AdapterHorizontal extends PagerAdapter {

        /**
         * Pages for horizontal paging, each page a FrameLayout; the count is 0 until a list is
         * set.
         */
        private List<FrameLayout> lista;

        public void setLista(List<FrameLayout> lista) {
            this.lista = lista;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return lista == null ? 0 : lista.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View view = lista.get(position);

            // Each page is added with its own layout params and returned as the key object, which
            // isViewFromObject compares by identity.
            container.addView(view, view.getLayoutParams());

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(lista.get(position));
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }

    /**
     * Adapter para os componentes em paginação vertical
     */
    private class AdapterVertical extends PagerAdapter {

        /**
         * Same paging contract as the horizontal adapter, with pages in a FrameLayout list and
         * identity as the page key.
         */
        private List<FrameLayout> lista;

        public void setLista(List<FrameLayout> lista) {
            this.lista = lista;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return lista == null ? 0 : lista.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View view = lista.get(position);
            // Unlike the horizontal adapter, the page is added without explicit params, so it
            // keeps the params it already has or gets the container's defaults.
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(lista.get(position));
        }
    }
}
