/*
 * Builds SProject objects from the project XML on disk and creates SObjeto instances from XML
 * elements by reflection. criarProjetoCompleto passes the project to criarProjeto, which picks the
 * edited copy under Alterado or falls back to the XML that GerenciadorSistema finds under Project,
 * then parses it with DOM. The root element goes to carregarXMLCompleto. That method first runs
 * carregarXMLProjetoParcial, which reads root attributes such as size, central address and first
 * page. It then stores section node lists and builds the activity and camera maps. The factory is
 * shared through a lazily created single instance.
 */
package br.ind.scenario.embrace2.fabrica;

import android.util.SparseArray;

import br.ind.scenario.embrace2.objetos.ActivityModel;
import br.ind.scenario.embrace2.objetos.CameraDispositivo;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.SObjeto;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TIPO_PROJETO;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.ServicoComponente;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SFabricaObjetos
{
	/**
	 * A instancia unica do sistema
	 */
	private static SFabricaObjetos instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SFabricaObjetos getInstance()
	{
		if(instance == null)
			instance = new SFabricaObjetos();
		
		return instance;
	}
	
	/**
	 * Cria um objeto dado o seu nome
	 * 
	 * @param node
	 * @return
	 */
	public SObjeto criarSObjetos(Node node) 
	{
		if (node.getNodeType() != Node.ELEMENT_NODE) 
			return null;

		SObjeto so = null;
		
		try
		{
			// The element's tag name is used as the simple class name in the objetos package, so
			// an element named Pagina would load br.ind.scenario.embrace2.objetos.Pagina; a tag
			// with no matching class ends in the catch.
			Class<?> clazz = Class.forName("br.ind.scenario.embrace2.objetos." + node.getNodeName());

			// The first public constructor that reflection returns is called with no arguments, so
			// a mapped class whose constructor takes parameters fails with
			// IllegalArgumentException, which is caught.
			Constructor<?> construtor = clazz.getConstructors()[0];
			so = (SObjeto) construtor.newInstance();
			
			// The new object fills its own fields from the same element it was chosen by.
			so.carregarXML(node);
			
		}
		catch(IllegalAccessException | InstantiationException | IllegalArgumentException | ClassNotFoundException | InvocationTargetException e)
		{
			// When creation fails before newInstance returns, the stack trace is printed and null
			// is returned.
			e.printStackTrace();
		}

		return so;
	}
	
	/**
	 * Cria o projeto e carrega suas informacoes de forma completa
	 * 
	 * @param projeto
	 * @return
	 */
	public SProject criarProjetoCompleto(SProject projeto)
	{
		// Passing true sends the parsed root through carregarXMLCompleto instead of only the
		// partial load.
		return this.criarProjeto(projeto, true);
	}
	
	
	/**
	 * Cria o projeto
	 * 
	 * @param completo - se carrega o projeto completo
	 */
	private SProject criarProjeto(SProject projeto, boolean completo)
	{
		Element nodeRoot = null;
		boolean precisaFazerZoom = false;
		
		String caminhoSXPEditAlterado = null;
		File fileProjetoXML = null;
		
		if(projeto != null)
		{
			// Primeiro procura o arquivo alterado, em pastaProjeto+Alterado
			caminhoSXPEditAlterado = projeto.getLocalProjeto() + "/Alterado/" + projeto.getNomeDoProjeto() + "_alterado.xml";
			// For a project located at /data/P named Casa, this checks
			// /data/P/Alterado/Casa_alterado.xml.
			fileProjetoXML =  new File(caminhoSXPEditAlterado);
			boolean excitealterado = fileProjetoXML.exists(); 
			
			if(!excitealterado)
			{
				fileProjetoXML = null;
				// Only the original XML needs zooming; when the edited copy is used the flag stays
				// false. It is stored on the project only after a successful load.
				precisaFazerZoom = true;
			}				
		
			// Sem o arquivo alterado, usa o XML original da pasta Project
			if(fileProjetoXML == null)
			{
					// When no XML is found under Project, the whole call returns null rather than
					// the project object.
					String caminhoSXPMilenio = GerenciadorSistema.getInstancia().procurarArquivoXML(projeto.getLocalProjeto() + "/Project/");
		
					if(caminhoSXPMilenio == null)
						return null;
		
					fileProjetoXML = new File(caminhoSXPMilenio);
			}
			
			try
			{
				// The stream is closed in the finally block, whether or not parsing throws.
				InputStream is = new FileInputStream(fileProjetoXML);
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();			
				Document doc;
				try
				{
					doc = db.parse(is);
				}
				finally
				{
					is.close();
				}
				
				if (doc != null)
				{
					nodeRoot = doc.getDocumentElement();
				}
			}
			catch (Exception e)
			{
				// Any failure while opening or parsing marks the project as having a problem and
				// leaves nodeRoot null, so no loading runs and the project comes back with only
				// its earlier fields.
				projeto.setExisteProblema(true);
				e.printStackTrace();
			}			

			if(nodeRoot != null)
			{
				if(completo)
					this.carregarXMLCompleto(nodeRoot, projeto);
				else
					this.carregarXMLProjetoParcial(nodeRoot, projeto);
				
				projeto.setPrecisaFazerZoom(precisaFazerZoom);
			}
		}
		
		// A null project skips all the work and is returned as null.
		return projeto;
	}
	
	/**
	 * Carrega o xml do projeto
	 */
	private SProject carregarXMLProjetoParcial(Element e, SProject projeto)
	{
		String nome = e.getAttributes().getNamedItem("Name").getNodeValue();

		if(projeto == null)
		{
			projeto = new SProject();
		}
		
		/** Pega se eh ou nao um projeto Gerado*/
		Node projGerado = e.getAttributeNode("ProjetoGerado");
		
		if(projGerado != null)
		{
			// A value of "1", in any letter case, marks the project as generated; if the attribute
			// is absent, the earlier flag is kept.
			if(projGerado.getNodeValue().equalsIgnoreCase("1"))
				projeto.setProjetoGerado(true);
			else
				projeto.setProjetoGerado(false);	
		}
		
		//Pegamos e setamos a Versao de gerenciaador do xml
		// Se tiver essa Tag... setamos tambem
		String versaoGerenciador = e.getAttribute("XMLConfigVersion");
		if(versaoGerenciador != null){
			projeto.setXmlConfigVersion(versaoGerenciador);
		}
		
		projeto.setGuidDoProjeto(e.getAttributes().getNamedItem("GUID").getNodeValue());
		
		Node centralIPNode = e.getAttributes().getNamedItem("InternalIP");
		Node centralIPExternoNode = e.getAttributes().getNamedItem("InternalIPExterno");
		
		// The central is created only once. If the project already has one, the IP attributes are
		// ignored, and a missing InternalIPExterno leaves the external address null.
		if(projeto.getCentral()== null && centralIPNode != null)
		{
			String ipCentralInterno = centralIPNode.getNodeValue();
			String portaTCP = e.getAttributes().getNamedItem("TCPPort").getNodeValue();
			String ipExterno = null;
			if (centralIPExternoNode != null) {
				ipExterno = centralIPExternoNode.getNodeValue();
			}
			
			Integer porta = Integer.valueOf(portaTCP);
			projeto.setCentral(new Central(ipCentralInterno, ipCentralInterno, ipExterno));	
		}

		/** Salva a raiz do projeto*/
		projeto.setRootElement(e);
		
		// Without Height, size comes from ProjectType: IPAD gives 1024x768, IPHONE5 gives 568x320
		// and IPHONE gives 480x320. Any other type keeps the current values, and no ProjectType
		// gives 667x375. The result is then written back onto the root as Width and Height
		// attributes.
		Node itemAltura = e.getAttributes().getNamedItem("Height");	
		if(itemAltura == null)
		{
			if(e.getAttributes().getNamedItem("ProjectType") != null)
			{
				projeto.setTipoProjeto(TIPO_PROJETO.valor(e.getAttributes().getNamedItem("ProjectType").getNodeValue()));
				
				if(projeto.getTipoProjeto() == TIPO_PROJETO.IPAD)
				{
					projeto.setAltura(1024);
					projeto.setLargura(768);				
				}
				else if(projeto.getTipoProjeto() == TIPO_PROJETO.IPHONE5)
				{
					projeto.setAltura(568);
					projeto.setLargura(320);
				}
				else if(projeto.getTipoProjeto() == TIPO_PROJETO.IPHONE)
				{
					projeto.setAltura(480);
					projeto.setLargura(320);
				}
			}
			else
			{
				/** Na Falta de Informacoes. Faz para o iPhone6*/
				projeto.setAltura(667);
				projeto.setLargura(375);						
			}

			e.setAttribute("Width", String.valueOf(projeto.getLargura()));
			e.setAttribute("Height", String.valueOf(projeto.getAltura()));
		}
		else
		{			
			// When Height is present, Width is read the same way and is expected on the root too.
			projeto.setAltura(Integer.valueOf(itemAltura.getNodeValue()));
			projeto.setLargura(Integer.valueOf(e.getAttributes().getNamedItem("Width").getNodeValue()));
		}
		
		projeto.setNomeDoProjeto(nome);
		
		if(e.getAttributes().getNamedItem("AlterationDate") != null)
			projeto.setDataUltimaAlteracaoProjeto(e.getAttributes().getNamedItem("AlterationDate").getNodeValue());
		
		Node node = e.getAttributes().getNamedItem("ReturnFirstPage");
		if(node != null)
		{
			// Boolean.valueOf gives true only for "true" in any letter case; whenever
			// ReturnFirstPage exists, TimeToReturn is read as well.
			projeto.setRetornaParaPaginaInicial(Boolean.valueOf(node.getNodeValue()));

			Node nodeTime = e.getAttributes().getNamedItem("TimeToReturn");

			projeto.setTempoParaRetornarPaginalInicial(Integer.valueOf(nodeTime.getNodeValue()));
		}
		else
		{
			projeto.setRetornaParaPaginaInicial(false);
		}
		
		/*
		 * Quando o projeto eh Gerado Progressivamente, nao deve pedir a paginaInicial
		 */
		if(!projeto.isProjetoGerado())
		{
			// A missing FirstPage marks the project as having a problem, and that makes
			// carregarXMLCompleto skip all the remaining sections.
			Node paginaInicial = e.getAttributes().getNamedItem("FirstPage");
			if(paginaInicial != null)
			{
				projeto.setCodigoPaginaInicial(Integer.valueOf(paginaInicial.getNodeValue()));
				projeto.setCodigoUltimaPaginaAcessada(projeto.getCodigoPaginaInicial());
				
				// A StatusBar of -1 hides the information bar; any other integer, such as 0, shows
				// it.
				if(Integer.valueOf(e.getAttributes().getNamedItem("StatusBar").getNodeValue()) != -1)
					projeto.setBarraDeInformacao(true);
				else
					projeto.setBarraDeInformacao(false);
			}
			else
				projeto.setExisteProblema(true);
		}
		else //**este else eh quando o projeto eh Gerado
		{
			// Generated projects keep raw node lists instead: every Ambiente and GuideTV element
			// in the tree, plus the children of Dispositivos and Volumes only when those are
			// direct children of the root.
			projeto.setXMLAmbientes(e.getElementsByTagName("Ambiente"));
			projeto.setmXMLGuiaTVList(e.getElementsByTagName("GuideTV"));
			
			NodeList filhosElement = e.getChildNodes();
			for( int i = 0; i < filhosElement.getLength(); i++)
			{
				Node filho = filhosElement.item(i);
				if(filho.getNodeType() == Node.ELEMENT_NODE)
				{
					if(filho.getNodeName().equalsIgnoreCase("Dispositivos"))
						projeto.setXMLDispositivos(filho.getChildNodes());
					else if (filho.getNodeName().equalsIgnoreCase("Volumes"))
						projeto.setXMLVolumes(filho.getChildNodes());
				}
			}
			
		}
		
		NodeList cameraList = e.getElementsByTagName("CamerasDispositivos");
		// The camera list is stored only when exactly one CamerasDispositivos element exists; the
		// full load later turns it into a map.
		if (cameraList != null && cameraList.getLength() == 1) {
			projeto.setXMLCameraDispositivos(cameraList.item(0).getChildNodes());
		}

		// This runs after every attribute and node list above has been set on the project.
		projeto.gerarProjetoCentral();
		
		/** Carrega o JumpPage a partir da Pasta do Projeto*/
		ServicoComponente.getInstance().carregarXMLJumpPage(projeto.getLocalProjeto());
		
		return projeto;
	}
	
	/**
	 * Carrega o XML completo do projeto
	 */
	private SProject carregarXMLCompleto(Element e, SProject projeto)
	{
		// The partial load runs first because the problem flag it may set decides whether the rest
		// runs.
		this.carregarXMLProjetoParcial(e, projeto);
		
		// So continua se a carga parcial nao encontrou problema
		if(!projeto.isExisteProblema()) 
		{
			projeto.setNodesGroups(e.getElementsByTagName("Groups"));
			projeto.setNodesPaginas(e.getElementsByTagName("Pages"));
			projeto.setNodeLoadPages(e.getElementsByTagName("LoadPages"));				
			
			NodeList guiaNodeList = e.getElementsByTagName("GuideTVList");
			// Only the first GuideTVList is used. The flag is reset to false first, so loading
			// again without that section clears it.
			Node node = guiaNodeList.item(0);
			
			projeto.setTemGuiaTV(false);
			
			if(node != null )
			{
				projeto.setNodeListaGuiaTV(node.getChildNodes());
				projeto.setTemGuiaTV(true);
			}
			
			NodeList fontesAtividadesNodeList = e.getElementsByTagName("FontesAtividade");
			// This builds a map from each Fonte Codigo to its activities. For example, Fonte
			// Codigo="3" holding Atividade Codigo="10" AtividadeSlave="Sim" gives {3:
			// [ActivityModel(10, true)]}. Only an exact "Sim" marks an activity as slave, and a
			// repeated Fonte code replaces the earlier list.
			Node fontesAtividadesNode = fontesAtividadesNodeList != null ? fontesAtividadesNodeList.item(0) : null;
			
			if(fontesAtividadesNode != null)
			{
									
				HashMap<Integer, ArrayList<ActivityModel>> fonteAtividades = new HashMap<>();
				
				NodeList fontes = ((Element)fontesAtividadesNode).getElementsByTagName("Fonte");
				
				for(int i = 0; i < fontes.getLength(); i++)
				{
					Node nodeFonte = fontes.item(i);
					
					if(nodeFonte.getNodeType() == Node.ELEMENT_NODE)
					{
						Element fonteElement = (Element)nodeFonte;
						int codigoFonte = Integer.parseInt(fonteElement.getAttribute("Codigo"));
						
						ArrayList<ActivityModel> atividades = new ArrayList<>();
						
						NodeList atividadeNodeList = fonteElement.getElementsByTagName("Atividade");
						
						for(int j = 0; j < atividadeNodeList.getLength(); j++)
						{
							Node atividadeNode = atividadeNodeList.item(j);
							
							if(atividadeNode.getNodeType() == Node.ELEMENT_NODE)
							{
								Element atividadeElement = (Element)atividadeNode;
								int codigoAtividade = Integer.parseInt(atividadeElement.getAttribute("Codigo"));
								boolean atividadeSlave = "Sim".equals(atividadeElement.getAttribute("AtividadeSlave"));
								
								atividades.add(new ActivityModel(codigoAtividade, atividadeSlave));
							}
						}
						
						fonteAtividades.put(codigoFonte, atividades);
					}
				}
				
				projeto.setFonteAtividades(fonteAtividades);
			}
			
			NodeList pysicalButtons = e.getElementsByTagName("PhysicalButtons");
			if(pysicalButtons.getLength() > 0){
				Node nodeBottons = pysicalButtons.item(0);
				Node botoesHabilitadosNode = nodeBottons.getAttributes().getNamedItem("Habilitado");
				// The button children are stored when Habilitado is absent or parses as true;
				// Habilitado="false" leaves them unset.
				if(botoesHabilitadosNode ==  null || Boolean.valueOf(botoesHabilitadosNode.getNodeValue())){
					projeto.setNodePhysicalButton(nodeBottons.getChildNodes());
				}
			}
			
			// Only the first SPickersList element is used, and only its children are stored.
			Node listaSPickersNode = e.getElementsByTagName("SPickersList").item(0);
			if (listaSPickersNode != null) {
				projeto.setNodeSPickers(listaSPickersNode.getChildNodes());
			}

			// This turns the node list saved by the partial load into a SparseArray keyed by each
			// device's code, where a repeated code keeps the last device. The raw list is then
			// cleared, so it is no longer kept once the map exists.
			NodeList cameraNodeList = projeto.getXMLCameraDispositivos();

			if (cameraNodeList != null) {
				SparseArray<CameraDispositivo> map = new SparseArray<>();
				for (int i = 0; i < cameraNodeList.getLength(); i++) {
					Node cameraNode = cameraNodeList.item(i);

					if (cameraNode.getNodeType() == Node.ELEMENT_NODE) {
						CameraDispositivo cameraDispositivo = new CameraDispositivo();
						cameraDispositivo.carregarXML(cameraNode);
						map.put(cameraDispositivo.getCodigo(), cameraDispositivo);
					}
				}
				projeto.setMapCameraDispositivos(map);
				projeto.setXMLCameraDispositivos(null);
			}
		}
		
		return projeto;
	}
	
}
