/*
 * Reads element nodes from a parsed XML DOM tree to get their vertical positions and to spot
 * marker labels whose text splits a layout into pages, columns or templates. getPossiblePageMark
 * turns an SLabel element into a PageMarkModel built from its Location Y and its Text Value.
 * mustAddAsPageMark and mustIgnore then check that text against two fixed marker lists.
 * filterIgnoredElementsY gathers the Y of each child element that is not a page or column marker,
 * reading it through getYFromComponent. The safeAccessArray overloads read those positions back
 * and give 0 for any index outside the list.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.PageMarkModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateAdapter {
    private static final String LABEL = "SLabel";
    private static final String LOCATION = "Location";
    private static final String TEXT = "Text";
    private static final String Y = "Y";
    private static final String VALUE = "Value";
    public static final String PAGE_MARK = "##muda pagina##";
    public static final String EMERGENCY_PAGE_MARK = "##pagina emergencia##";
    public static final String COLUMN_3 = "##3 colunas##";
    public static final String COLUMN_4 = "##4 colunas##";

    public static final String AIR_TEMPLATE_MARK = "##template ar##";
    /**
     * IGNORE holds all five markers, so column markers are skipped too, while PAGES_MARK holds
     * only the three markers that start a page.
     */
    private static final List<String> IGNORE = Arrays.asList(PAGE_MARK, EMERGENCY_PAGE_MARK, COLUMN_3, COLUMN_4, AIR_TEMPLATE_MARK);
    private static final List<String> PAGES_MARK = Arrays.asList(PAGE_MARK, EMERGENCY_PAGE_MARK, AIR_TEMPLATE_MARK);
    /**
     * Returns null when the node is not named exactly SLabel (the match is case-sensitive) or has
     * no Location child. If a label has several Location or Text children, the last one wins, and
     * text stays null when no Text child exists.
     */
    public PageMarkModel getPossiblePageMark(Node elemento){
        NodeList nosInternos = elemento.getChildNodes();
        String nodeName = elemento.getNodeName();
        if (!nodeName.equals(LABEL)){
            return null;
        }
        String y = null;
        String text = null;
        for (int j = 0; j < nosInternos.getLength(); j++) {
            Node noInterno = nosInternos.item(j);
            nodeName = noInterno.getNodeName();
            if (LOCATION.equals(nodeName)) {
                // getNamedItem returns null when the attribute is absent, so a Location without Y
                // throws a NullPointerException here.
                y = noInterno.getAttributes().getNamedItem(Y).getNodeValue();
            }
            if (TEXT.equals(nodeName)) {
                text = noInterno.getAttributes().getNamedItem(VALUE).getNodeValue();
            }
        }
        if(y == null){
            return null;
        }
        // A Y value that is not a number, such as "12.5", makes parseInt throw
        // NumberFormatException, unlike getYFromComponent, which falls back to 0.
        return new PageMarkModel(Integer.parseInt(y), text);
    }
    /**
     * The match is exact and case-sensitive, and null gives false.
     */
    public boolean mustAddAsPageMark(String text) {
        if (text == null) {
            return false;
        }
        return PAGES_MARK.contains(text);
    }

    public boolean mustIgnore(String text) {
        if (text == null) {
            return false;
        }
        return IGNORE.contains(text);
    }


    /**
     * Returns the raw Y string of the last Location child, or null if there is none, with no
     * parsing.
     */
    public String getYForComponent(Node componentNode) {
        NodeList nosInternos = componentNode.getChildNodes();

        String y = null;
        for (int j = 0; j < nosInternos.getLength(); j++) {
            Node noInterno = nosInternos.item(j);
            String nodeName = noInterno.getNodeName();
            if (LOCATION.equals(nodeName)) {
                y = noInterno.getAttributes().getNamedItem(Y).getNodeValue();
            }
        }
        return y;
    }


    /**
     * Reads the y of the mark at index, or 0 outside the list: for two marks, index 2 or -1 both
     * give 0.
     */
    public int safeAccessArray(ArrayList<PageMarkModel> listaMarcadoresDePagina, int index) {
        if (index >= 0 && index < listaMarcadoresDePagina.size()) {
            return listaMarcadoresDePagina.get(index).y;
        } else {
            return 0;
        }
    }

    /**
     * Does the same for a list of plain Y values, such as the list filterIgnoredElementsY returns.
     */
    public static int safeAccessArray(List<Integer> listaMarcadoresDePagina, int index) {
        if (index >= 0 && index < listaMarcadoresDePagina.size()) {
            return listaMarcadoresDePagina.get(index);
        } else {
            return 0;
        }
    }


    public static List<Integer> filterIgnoredElementsY(NodeList nosFilhos) {
        // Unlike IGNORE, this list leaves out AIR_TEMPLATE_MARK, so labels with that text keep
        // their Y in the result.
        List<String> elementsToIgnore = Arrays.asList(TemplateAdapter.COLUMN_3, TemplateAdapter.COLUMN_4, TemplateAdapter.PAGE_MARK,
                TemplateAdapter.EMERGENCY_PAGE_MARK);
        ArrayList<Integer> values = new ArrayList<>();
        int totalElementos = nosFilhos.getLength();
        for (int i = 0; i < totalElementos; i++) {
            Node element = nosFilhos.item(i);
            // Text, comment and other non-element nodes are skipped and add nothing.
            if (element.getNodeType() == Node.ELEMENT_NODE) {
                String text = null;
                if (element.getNodeName().equalsIgnoreCase(LABEL)) {
                    NodeList childNodes = element.getChildNodes();
                    int length = childNodes.getLength();
                    for (int j = 0; j < length; j++) {
                        Node childNode = childNodes.item(j);
                        if (childNode.getNodeName().equalsIgnoreCase(TEXT)) {
                            NamedNodeMap attributes = childNode.getAttributes();
                            Node node = attributes.getNamedItem(VALUE);
                            text = node.getNodeValue();
                        }
                    }
                }
                // Elements that are not labels, and labels without a Text child, keep text null
                // and so always add their Y.
                if (text == null || !elementsToIgnore.contains(text)) {
                    int y = TemplateAdapter.getYFromComponent(element);
                    values.add(y);
                }
            }
        }
        return values;
    }

    /**
     * The Location name match is case-insensitive and the last Location wins. It returns 0 when
     * there is no Location, and also 0, after printing the stack trace, when Y does not parse.
     */
    public static int getYFromComponent(Node element) {
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        int y = 0;
        for (int j = 0; j < length; j++) {
            Node childNode = childNodes.item(j);
            String nodeName = childNode.getNodeName();
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                if (LOCATION.equalsIgnoreCase(nodeName)) {
                    NamedNodeMap attributes = childNode.getAttributes();
                    Node location = attributes.getNamedItem(Y);
                    String nodeValue = location.getNodeValue();
                    try {
                        y = Integer.parseInt(nodeValue);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            }
        }
        return y;
    }
}
