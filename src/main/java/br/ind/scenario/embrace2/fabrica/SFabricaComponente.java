/*
 * Turns XML template elements into component objects. It maps each element name to a class in the
 * componentes package, creates that class by reflection and lets the new object read its own
 * element. criarTemplate parses a template file from the active project, builds its SPage through
 * that factory and returns the portrait orientation. getPageCount parses the same kind of file
 * without building anything. It walks SPage, SOrientation, SSlidingPanel and List, then counts
 * pages from marker texts in the SLabel children. Both read the active project from Suporte and
 * are used through a lazily created shared instance.
 */
package br.ind.scenario.embrace2.fabrica;

import android.content.Context;
import android.util.Log;

import br.ind.scenario.embrace2.componentes.ISuporteXML;
import br.ind.scenario.embrace2.componentes.SLabel;
import br.ind.scenario.embrace2.componentes.SOrientation;
import br.ind.scenario.embrace2.componentes.SPage;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TemplateAdapter;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.XmlComponentWithPageLoader;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SFabricaComponente {

    private static SFabricaComponente instance;
	private static final String TAG = "SFabricaComponente";
	
	private static final String SPAGE_TAG="SPage";
	private static final String SORIENTATION_TAG="SOrientation";
	private static final String SSLIDINGPANEL_TAG = "SSlidingPanel";
	private static final String TEXT_TAG = "Text";
	private static final String VALUE_ATTRIBUTE = "Value";
	private static final String LIST_TAG = "List";
	private static final String SLABEL_TAG = "SLabel";
	/**
	 * Label texts that start a new page; the second one also marks that page as an emergency page.
	 */
	private static final List<String> PAGES_MARK = Arrays.asList("##muda pagina##", "##pagina emergencia##");
	
	public static SFabricaComponente getInstance() {
		if(instance == null) {
			instance = new SFabricaComponente();
		}
		return instance;
	}

	public Object criarSComponentes(Node node, Context context) {
		// larguraRaiz is -1 and there is no page number.
		return criarSComponentes(node, context, -1, null, false);
	}

	public Object criarSComponentes(Node node, Context context, Integer numeroPagina, boolean ignorarPaginasEmergencia) {
		return criarSComponentes(node, context, -1, numeroPagina, ignorarPaginasEmergencia);
	}

	/**
	 * Text, comment and other non-element nodes yield null.
	 */
	public Object criarSComponentes(Node node, Context context, int larguraRaiz, Integer numeroPagina, boolean ignorarPaginasEmergencia) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}

		Object retorno = null;
		String nome = null;
		try{
			nome = node.getNodeName();
			SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
			// Device type ids as strings, compared with the Tipo attribute of the element's
			// grandparent.
			List<String> cenas = List.of(String.valueOf(TipoDispositivo.Atividades.getId()), String.valueOf(TipoDispositivo.RoomScene.getId()));
			// Generated projects remap element names by substring match. A Botao remap needs a
			// grandparent with a Tipo attribute, otherwise the NullPointerException is outside the
			// caught exceptions and propagates.
			if (projetoAtivo != null && projetoAtivo.isProjetoGerado()) {
				if (nome.contains("SButton")) {
					nome = "Botao";
				} else if (nome.contains("Swicth")) {
					nome = "SwitchLabel";
				} else if (nome.contains("SSlider")) {
					nome = "Slider";
				} else if (nome.contains("Botao") && cenas.contains(node.getParentNode().getParentNode()
						.getAttributes().getNamedItem("Tipo").getNodeValue())) {
					nome = "BotaoAtividade";
				}
			}
			if (nome.contains("SliderRGB")) {
				nome = "SliderRGBComLabel";
			}
			if (nome.contains("Harvesting")) {
				nome = "harvesting.Harvesting";
			}

			// For example, "SLabel" resolves to br.ind.scenario.embrace2.componentes.SLabel. Any
			// name containing SliderCircadiano resolves to the lighttemperature subpackage.
			nome = "br.ind.scenario.embrace2.componentes."
					+ ((nome.contains("SliderCircadiano"))? "lighttemperature.LightTemperature" : nome);

			Constructor<?>[] contructors = Class.forName(nome).getConstructors();
			Constructor<?> constructor = null;
			// Takes the first public constructor, in getConstructors order, that has one or zero
			// parameters; the one-parameter form receives the Context. If none matches, retorno
			// stays null and null is returned.
			for (int i = 0; i < contructors.length; i++) {
				constructor = contructors[i];
				if (contructors[i].getParameterTypes().length == 1) {
					retorno = constructor.newInstance(context);
					break;
				}else if(contructors[i].getParameterTypes().length == 0){
					retorno = constructor.newInstance();
					break;
				}
			}
			if(retorno !=null){
				
				// SLabel gets the root width, which is -1 when one of the shorter overloads was
				// used.
				if (retorno instanceof SLabel) {
					((SLabel) retorno).setRootWidth(larguraRaiz);
				}
				
				// Page-aware components load with the page number and return here, so carregarXML
				// is not called a second time.
				if (retorno instanceof XmlComponentWithPageLoader) {
					XmlComponentWithPageLoader componentWithPageLoader = (XmlComponentWithPageLoader) retorno;
					componentWithPageLoader.carregarXMLComPagina(node, numeroPagina,
							ignorarPaginasEmergencia);
					return retorno;
				}
				
				((ISuporteXML) retorno).carregarXML(node);
			}
		}catch (IllegalArgumentException | IllegalAccessException | ClassNotFoundException
				| InstantiationException  | InvocationTargetException   | SecurityException e) {
			// If an IllegalArgumentException comes from carregarXML, retorno is already set and
			// the partly loaded object is still returned.
			e.printStackTrace();
			
			Log.w(TAG, "PRoblema com " + node.getNodeName());
		}

		return retorno;
	}

	public SOrientation criarTemplate(String caminhoSelecionado, Context context, IDelegateTemplate delegate,
									  Integer numeroPagina, boolean ignorarPaginasEmergencia) {
		Element spageNode = null;
		SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
		SOrientation orientation = null;
		if (projetoAtivo != null) {
			// Template names are relative to the Templates folder of the active project.
			String caminho = projetoAtivo.getLocalProjeto() + "/Project//Templates/" + caminhoSelecionado;
			SPage pagina;
			Element docEle = null;
			// Any open or parse failure is printed and leaves spageNode null, so the method
			// returns null below.
			try (InputStream is = new FileInputStream(caminho)) {
				
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				if(doc == null) return null;
				docEle = doc.getDocumentElement();
				spageNode = docEle;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(spageNode == null) return null;
			
			// The root element is used when it is SPage (ignoring case); otherwise the first SPage
			// element anywhere in the document is used.
			if (!docEle.getNodeName().equalsIgnoreCase(SPAGE_TAG)) {
				spageNode = (Element) docEle.getElementsByTagName(SPAGE_TAG).item(0);
			}
			if (spageNode != null) {
				pagina = (SPage) criarSComponentes(spageNode, context, numeroPagina, ignorarPaginasEmergencia);
			} else {
				return null;
			}

			if (pagina != null) {
				// The layout is configured before the portrait orientation is read, and the
				// orientation is returned only when it has a layout; otherwise the result is null.
				pagina.configurarLayout(delegate);
			}

			if (pagina != null && pagina.getRetrato() != null && pagina.getRetrato().getLayout() != null) {
				orientation = pagina.getRetrato();
				orientation.atualizarOrientacao();
			}
		}

		return orientation;
	}

	/**
	 * Returns null when there is no active project, the file cannot be read, or any level of the
	 * expected structure is missing.
	 */
	public Integer getPageCount(String caminhoSelecionado, boolean contarPaginasEmergencia) {
		Element docEle = null;
		SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
		if (projetoAtivo == null) {
			return null;
		}

		String caminho = projetoAtivo.getLocalProjeto() + "/Project//Templates/" + caminhoSelecionado;
		try (InputStream is = new FileInputStream(caminho)) {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			if (doc == null) return null;
			docEle = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (docEle == null) {
			return null;
		}

		Node spageNode = docEle;
		if (!SPAGE_TAG.equalsIgnoreCase(docEle.getNodeName())) {
			spageNode = docEle.getElementsByTagName(SPAGE_TAG).item(0);
		}
		if (spageNode == null) {
			return null;
		}

		// Unlike the SPage lookup, these levels are searched only among direct element children,
		// with exact, case-sensitive names.
		Node sorientationNode = findElementInChildrenByName(SORIENTATION_TAG, spageNode);
		if (sorientationNode == null) {
			return null;
		}

		Node slidingPanelNode = findElementInChildrenByName(SSLIDINGPANEL_TAG, sorientationNode);
		if (slidingPanelNode == null) {
			return null;
		}

		Node listNode = findElementInChildrenByName(LIST_TAG, slidingPanelNode);
		if (listNode == null) {
			return null;
		}

		List<Node> labelListNode = findElementsInChildrenByName(listNode);
		if (labelListNode.isEmpty()) {
			return null;
		}
		
		// Y values from TemplateAdapter for the list's children; below, any gap between markers
		// that contains one of them keeps its page.
		List<Integer> coordinates = TemplateAdapter.filterIgnoredElementsY(listNode.getChildNodes());

		return countElementsInListByNameFilteredByAttributeValues(labelListNode, contarPaginasEmergencia, coordinates);
	}
	
	/**
	 * Returns the first direct element child whose name equals name exactly, or null.
	 */
	private Node findElementInChildrenByName(String name, Node node){
		NodeList childNodes = node.getChildNodes();
		Node newNode = null;
		for(int i = 0; i < childNodes.getLength(); i++){
			newNode = childNodes.item(i);
			if(newNode.getNodeType() == Node.ELEMENT_NODE && (name.equals(newNode.getNodeName()))) return newNode;
		}
		return null;
	}
	
	/**
	 * Collects every direct SLabel child in document order; the list may be empty.
	 */
	private List<Node> findElementsInChildrenByName(Node node){
		NodeList childNodes = node.getChildNodes();
		Node newNode = null;
		List<Node> retorno = new ArrayList<>();
		for(int i = 0; i < childNodes.getLength(); i++){
			newNode = childNodes.item(i);
			if(newNode.getNodeType() == Node.ELEMENT_NODE && SLABEL_TAG.equals(newNode.getNodeName())) retorno.add(newNode);
		}
		return retorno;
	}

	// Conta as paginas pelas marcas de troca de pagina, descontando as que nao tem elementos entre elas
	private int countElementsInListByNameFilteredByAttributeValues(List<Node> list, boolean contarPaginasEmergencia, List<Integer> ignoredElementsY) {
		NodeList childNodes;
		// Starts at 1 for the page before the first marker; each marker found adds one.
		int count = 1;
		List<Integer> pageY = new ArrayList<>();
		int emergencyCount = 0;
		for (int i = 0; i < list.size(); i++) {
			Node node = list.get(i);
			childNodes = node.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node newNode = childNodes.item(j);
				if (newNode.getNodeType() == Node.ELEMENT_NODE && TEXT_TAG.equals(newNode.getNodeName())) {
					// Each Text element must carry a Value attribute, or getNamedItem returns null
					// and this line throws.
					String label = newNode.getAttributes().getNamedItem(VALUE_ATTRIBUTE).getNodeValue();
					// The marker's position is the Y of the enclosing SLabel, not of the Text
					// element.
					int newY = TemplateAdapter.getYFromComponent(node);
					if(PAGES_MARK.contains(label)) {
						if ("##pagina emergencia##".equals(label)) {
							++emergencyCount;
						}
						count++;
						pageY.add(newY);
					}
				}
			}
		}
		// Sorting makes each gap run from the previous marker down to the current one.
		Collections.sort(pageY);
		for(int i=0 ; i < pageY.size(); i++){
			int previousY = TemplateAdapter.safeAccessArray(pageY,i-1);
			int y = TemplateAdapter.safeAccessArray(pageY,i);
			boolean ignored = false;
			for(Integer ignoredY : ignoredElementsY){
				// A gap is the half-open range from previousY to y, and a gap with no coordinate
				// in it removes one page. With markers at 100 and 300, count is 3. A coordinate at
				// 150 keeps the second gap's page. If the coordinates are only {50}, the gap from
				// 100 to 300 is empty and count drops to 2.
				if(ignoredY >= previousY && ignoredY < y){
					ignored = true;
					break;
				}
			}
			if(!ignored) count--;
		}
		if (!contarPaginasEmergencia) {
			// Each emergency marker counted above is subtracted here, whether or not its gap was
			// already discounted.
			count -= emergencyCount;
		}
		return count;
	}
}
