/*
 * Holds one loaded project: the node lists taken from its XML, the rooms, devices and TV guide
 * settings built from them, the user's permissions, the linked Central and installation, and a
 * timer that sends the display back to the first page. The node lists and root element are set
 * from outside through setters. carregaAmbientes or carregaAmbientesSimples then turns the room
 * nodes into SAmbiente objects and hands them to setListaAmbiente, which attaches TV guide
 * settings and indexes devices by code for the lookup methods. liberarXml drops the DOM references
 * once they are no longer needed, first saving a resized copy of the XML when zoom is flagged.
 * Custom writeObject and readObject persist only identity, location, user and display flags, so
 * all XML-derived state must be loaded again after deserialization.
 */
package br.ind.scenario.embrace2.objetos;

import android.graphics.Bitmap;
import android.util.SparseArray;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.componentes.PhysicalButtons;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import com.dd.plist.NSArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SProject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String                              nomeDoProjeto;

    /**
     * Root element of the parsed project XML; liberarXml may write it to disk with the current
     * size before dropping it, and writeObject never writes it.
     */
    private Element                             root;

    private boolean                             existeProblema;
    private boolean                             projetoGerado;
    private boolean                             projetoUsuario;
    private boolean                             temGuiaTV;
    private boolean                             barraDeInformacao;
    private boolean                             somLigado;
    /**
     * When true, liberarXml rewrites the root's Height and Width attributes from altura and
     * largura and saves that copy before releasing the DOM.
     */
    private boolean                             precisaFazerZoom;
    private boolean                             retornaParaPaginaInicial;
    /**
     * Starts true for new objects; readObject overwrites it with the stored value.
     */
    private boolean                             mVisivel                                    = true;
    private boolean                             mEnviarProjetoParaServer;

    private int                                 codigoPaginaInicial;
    /**
     * -1 for new objects and again after deserialization, since readObject resets it rather than
     * reading a stored value.
     */
    private int                                 codigoUltimaPaginaAcessada                  = -1;
    private int                                 altura;
    private int                                 largura;
    /**
     * Seconds. isRetornaParaPaginaInicial treats zero or less as disabled, and
     * ligarOuReiniciarRetornaPaginaInicial multiplies it by 1000 for the timer delay.
     */
    private int                                 tempoParaRetornarPaginalInicial;
    private int                                 mPosicao;

    /**
     * The Timer is kept across restarts. Only desligarTimerRetornaPaginaInicial cancels and
     * discards it, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer                               timerRetornarPaginaInicial;
    private TimerTask                           timerTaskRetornarPaginaInicial;

    private String                              localProjeto;
    private String                              mGuidDoProjeto;
    private String                              mCodigoAmbienteSelecionado;
    private String                              mLocalXML;
    private String						        senhaProjeto;
    private TIPO_PROJETO                        tipoProjeto;
    private Central                            mCentral;
    private SInstalacao                             mInstalacao;
    private ProjetoCentral                      projetoCentral;
    private SUsuario                               mUsuario;

    private Bitmap                              foto;
    private HashMap<Integer, ArrayList<ActivityModel>> fonteAtividades;

    private SDataAlteracao                               mDataAlteracao;

    private NodeList                            nodesPaginas;
    private NodeList                            nodesGroups;
    private NodeList                            nodeLoadPages;
    private NodeList                            itensGuiaTV;
    private NodeList                            nodePhysicalButton;
    private NodeList                            nodeSPickers;

    private NodeList                            mXMLAmbientes;
    private NodeList                            mXMLDispositivos;
    private NodeList                            mXMLGuiaTVList;
    private NodeList                            mXMLVolumes;
    private NodeList                            mXMLCameraDispositivos;

    private PhysicalButtons                     physicalButtonUP;
    private PhysicalButtons                     physicalButtonDown;

    private NSArray                             listaCategoriasPermitidas;
    private NSArray                             listaAmbientesPermitidos;
    /**
     * Rooms keyed by String.valueOf(room code). Insertion order follows the XML; display order
     * comes from each room's position.
     */
    private LinkedHashMap<String,SAmbiente>    mListaAmbiente;
    private List<SDispositivo>                 mListaDispositivos;
    private List<GTVConfiguracao>               mListaGuiaTV;
    private SparseArray<SVolume>                mMapVolume;
    private SparseArray<CameraDispositivo>      mMapCameraDispositivos;
    /**
     * Index from device code to device, filled by setListaAmbiente from every room's device map.
     * It stays null until that method receives a non-null map.
     */
    private HashMap<Integer, SDispositivo> devicesMap = null;

    private boolean                             editEvents;
    private boolean                             editCAT;
    /**
     * Transient and not touched by readObject, so it is false after deserialization.
     */
    private transient boolean                   selecionadoParaIntalacao;
    private boolean						        exibirApenasFavoritos;
    /**
     * Starts true; isExibirAtalhosCAT also requires editCAT before reporting it.
     */
    private boolean						        exibirAtalhosCAT                            = true;

    private TipoDispositivo                    mMostrarTipoDisposito;

    /**
     * Never null: its setter ignores null and readObject replaces it with an empty list, which
     * lets hasCAT and the CAT lookups iterate without checks.
     */
    private List<CATAmbiente>                  estruturaAmbientesCAT                       = new ArrayList<>();
    private String                              xmlConfigVersion;

    public SProject()
    {
    }

    // ##########################################
    // # COMANDOS
    // ##########################################

    public void liberarXml()
    {
        // Does nothing when the DOM was already released, so a second call neither writes a file
        // nor fails.
        if(root != null)
        {
            // The resized copy is written only for projects flagged for zoom and only while
            // Suporte reports that home has not been called. In every case, the node references
            // below are released afterwards.
            if(precisaFazerZoom && !Suporte.getInstancia().isChamouHome())
            {
                // Stores the current dimensions in the DOM; for example, altura 1080 and largura
                // 1920 become Height="1080" and Width="1920". Both attributes must exist on the
                // root element.
                root.getAttributes().getNamedItem("Height").setNodeValue( String.valueOf(altura) );
                root.getAttributes().getNamedItem("Width").setNodeValue( String.valueOf(largura) );

                // mkdirs creates the Alterado folder under the project folder when it is missing.
                // The copy is named after the project plus "_alterado.xml", so each call
                // overwrites the previous copy.
                new File(localProjeto + "/Alterado/").mkdirs();
                File novoProjetoAlterado = new File(localProjeto + "/Alterado/" + nomeDoProjeto + "_alterado.xml");

                TransformerFactory transformerFactory = TransformerFactory.newInstance();

                Transformer transformer = null;
                try {
                    // A configuration failure is only logged; transformer then stays null and the
                    // transform below is skipped.
                    transformer = transformerFactory.newTransformer();
                } catch (TransformerConfigurationException e) {
                    e.printStackTrace();
                }

                // newTransformer() with no stylesheet is an identity transform, so the DOM is
                // serialized as it is, including the new Height and Width.
                DOMSource dom = new DOMSource(root);

                FileOutputStream fileoutputStream = null;
                try
                {
                    fileoutputStream = new FileOutputStream(novoProjetoAlterado);

                    StreamResult stream = new StreamResult(fileoutputStream);
                    if(transformer != null)
                    {
                        transformer.transform(dom, stream);
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (TransformerException e) {
                    e.printStackTrace();
                }
                finally
                {
                    // Closing in finally releases the file even when the transform throws.
                    if(fileoutputStream != null)
                    {
                        try {
                            fileoutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Only the root and the page, group, load-page, TV guide item, TV guide list, physical
            // button and SPicker node lists are dropped. The room, device, volume and camera node
            // lists keep their values.
            this.setNodesGroups(null);
            this.setNodeLoadPages(null);
            this.setNodesPaginas(null);

            this.root = null;
            this.itensGuiaTV = null;
            this.nodePhysicalButton = null;
            this.nodeSPickers = null;
            this.mXMLGuiaTVList = null;
        }
    }

    /**
     * Full stop: cancels the pending task and the Timer's thread, then nulls both, so the next
     * ligarOuReiniciarRetornaPaginaInicial creates a fresh Timer.
     */
    public synchronized void desligarTimerRetornaPaginaInicial()
    {
        if(timerTaskRetornarPaginaInicial != null)
        {
            timerTaskRetornarPaginaInicial.cancel();
        }
        timerTaskRetornarPaginaInicial = null;

        if(timerRetornarPaginaInicial != null)
        {
            // purge removes the cancelled task from the queue before the Timer itself is
            // cancelled.
            timerRetornarPaginaInicial.purge();
            timerRetornarPaginaInicial.cancel();
        }
        timerRetornarPaginaInicial = null;
    }

    /**
     * Cancels only the pending task and purges it from the queue; the Timer and its thread stay
     * alive so the next schedule can reuse them.
     */
    public synchronized void desligarTimerTaskRetornaPaginaInicial()
    {
        if(timerTaskRetornarPaginaInicial != null)
        {
            timerTaskRetornarPaginaInicial.cancel();
        }
        timerTaskRetornarPaginaInicial = null;

        if(timerRetornarPaginaInicial != null)
        {
            timerRetornarPaginaInicial.purge();
        }
    }

    /**
     * Restarts the countdown. Each call cancels the previous task and schedules a new one, so
     * repeated calls keep pushing the return back by the full delay. When the feature is disabled,
     * the method does nothing and leaves any earlier task in place.
     */
    public synchronized void ligarOuReiniciarRetornaPaginaInicial()
    {
        if( isRetornaParaPaginaInicial() == true )
        {
            //############################
            //#TIMER
            //############################
            desligarTimerTaskRetornaPaginaInicial();

            // Reuses the Timer kept by desligarTimerTaskRetornaPaginaInicial, or creates one after
            // a full stop.
            if( timerRetornarPaginaInicial == null )
                timerRetornarPaginaInicial = new Timer();

            timerTaskRetornarPaginaInicial = new TimerTask() {
                @Override
                public void run()
                {
                    // projetoGerado is read when the task fires, not when it is scheduled, and
                    // selects which visual returns to its first page. The task runs on the Timer's
                    // background thread.
                    if( projetoGerado == false )
                    {
                        SVisualProjeto visual = Suporte.getInstancia().getVisualProjeto();
                        if( visual != null )
                        {
                            visual.retornarPrimeiraPagina();
                        }
                    }
                    else
                    {
                        SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
                        if( visual != null )
                        {
                            visual.retornarPrimeiraPagina();
                        }
                    }
                }
            };

            // The cast comes before the multiplication so large delays do not overflow int:
            // 3,000,000 seconds gives 3,000,000,000 ms, above the int maximum of 2,147,483,647.
            long time = ((long)getTempoParaRetornarPaginalInicial()) * 1000;
            if(time >= 0)
                timerRetornarPaginaInicial.schedule(timerTaskRetornarPaginaInicial, time );
        }
    }

    public boolean isRetornaParaPaginaInicial()
    {
        // Enabled only when the flag is set and the delay is positive; for example, the flag set
        // with 0 seconds counts as disabled.
        return retornaParaPaginaInicial && tempoParaRetornarPaginalInicial > 0;
    }

    public void setRetornaParaPaginaInicial(boolean retornaParaPaginaInicial)
    {
        this.retornaParaPaginaInicial = retornaParaPaginaInicial;
    }

    public int getTempoParaRetornarPaginalInicial()
    {
        return tempoParaRetornarPaginalInicial;
    }

    public void setTempoParaRetornarPaginalInicial(int tempoParaRetornarPaginalInicial)
    {
        this.tempoParaRetornarPaginalInicial = tempoParaRetornarPaginalInicial;
    }

    public boolean isPrecisaFazerZoom()
    {
        return precisaFazerZoom;
    }

    public void setPrecisaFazerZoom(boolean precisaFazerZoom)
    {
        this.precisaFazerZoom = precisaFazerZoom;
    }

    public boolean isTemGuiaTV()
    {
        return temGuiaTV;
    }

    public void setTemGuiaTV(boolean temGuiaTV)
    {
        this.temGuiaTV = temGuiaTV;
    }

    public String getNomeDoProjeto()
    {
        return nomeDoProjeto;
    }

    public void setNomeDoProjeto(String nomeDoProjeto)
    {
        this.nomeDoProjeto = nomeDoProjeto;
    }

    public int getCodigoPaginaInicial()
    {
        return codigoPaginaInicial;
    }

    public void setCodigoPaginaInicial(int codigoPaginaInicial)
    {
        this.codigoPaginaInicial = codigoPaginaInicial;
    }

    public int getCodigoUltimaPaginaAcessada()
    {
        return codigoUltimaPaginaAcessada;
    }

    public void setCodigoUltimaPaginaAcessada(int codigoUltimaPaginaAcessada)
    {
        this.codigoUltimaPaginaAcessada = codigoUltimaPaginaAcessada;
    }

    public String getGuidDoProjeto()
    {
        return mGuidDoProjeto;
    }

    public void setGuidDoProjeto(String guid)
    {
        this.mGuidDoProjeto = guid;
    }

    public Central getCentral()
    {
        return mCentral;
    }

    public void setCentral(Central central)
    {
        this.mCentral = central;
    }

    public boolean isSomLigado()
    {
        return somLigado;
    }

    /**
     * Parses "dd/MM/yy HH:mm:ss" in the default locale. The month is taken by formatting with
     * "MM", so it is 1 to 12 rather than Calendar's zero-based MONTH, and the year is formatted
     * with "yy", so it keeps only two digits.
     */
    public void setDataUltimaAlteracaoProjeto(String dataString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
        Calendar data = Calendar.getInstance();
        // A new SDataAlteracao replaces the old one before parsing. On a ParseException, the
        // project therefore holds an object whose fields were never set.
        mDataAlteracao = new SDataAlteracao();
        try {
            data.setTime(sdf.parse(dataString));
            mDataAlteracao.setDia( data.get(Calendar.DAY_OF_MONTH) );
            sdf.applyPattern("MM");
            mDataAlteracao.setMes( Integer.valueOf( sdf.format( data.getTime() ) ) );
            sdf.applyPattern("yy");
            mDataAlteracao.setAno( Integer.valueOf( sdf.format( data.getTime() ) ) );

            mDataAlteracao.setHora( data.get(Calendar.HOUR_OF_DAY) );
            mDataAlteracao.setMinuto( data.get(Calendar.MINUTE) );
            mDataAlteracao.setSegundo( data.get(Calendar.SECOND) );
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public SDataAlteracao getDataAlteracao()
    {
        return mDataAlteracao;
    }

    public ProjetoCentral getProjetoCentral()
    {
        return projetoCentral;
    }

    public void setProjetoCentral(ProjetoCentral projetoCentral)
    {
        this.projetoCentral = projetoCentral;
    }

    public int getAltura()
    {
        return altura;
    }

    public void setAltura(int altura)
    {
        this.altura = altura;
    }

    public int getLargura()
    {
        return largura;
    }

    public void setLargura(int largura)
    {
        this.largura = largura;
    }

    public boolean isBarraDeInformacao()
    {
        return barraDeInformacao;
    }

    public void setBarraDeInformacao(boolean barraDeInformacao)
    {
        this.barraDeInformacao = barraDeInformacao;
    }

    public TIPO_PROJETO getTipoProjeto()
    {
        return tipoProjeto;
    }

    public void setTipoProjeto(TIPO_PROJETO tipoProjeto)
    {
        this.tipoProjeto = tipoProjeto;
    }

    public NodeList getNodesPaginas()
    {
        return nodesPaginas;
    }

    public void setNodesPaginas(NodeList nodesPaginas)
    {
        this.nodesPaginas = nodesPaginas;
    }

    public NodeList getNodesGroups()
    {
        return nodesGroups;
    }

    public void setNodesGroups(NodeList nodesGroups)
    {
        this.nodesGroups = nodesGroups;
    }

    public NodeList getNodeLoadPages()
    {
        return nodeLoadPages;
    }

    public void setNodeLoadPages(NodeList nodeLoadPages)
    {
        this.nodeLoadPages = nodeLoadPages;
    }

    /**
     * Writes only these fields, in this order; readObject must read them back in exactly the same
     * order and types. The DOM, bitmap, node lists, rooms, maps and permissions are not written
     * and must be rebuilt after loading.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.writeBoolean(somLigado);
        oos.writeObject(mCentral);
        oos.writeObject(nomeDoProjeto);
        oos.writeObject(localProjeto);
        oos.writeBoolean(projetoGerado);
        oos.writeBoolean(projetoUsuario);
        oos.writeBoolean(mVisivel);
        oos.writeInt(mPosicao);
        oos.writeObject(mGuidDoProjeto);
        oos.writeBoolean(mEnviarProjetoParaServer);
        oos.writeObject(mUsuario);
        oos.writeObject(mInstalacao);
        oos.writeObject(senhaProjeto);
        oos.writeBoolean(exibirApenasFavoritos);
        oos.writeBoolean(exibirAtalhosCAT);
    }

    /**
     * Fields not read here keep Java defaults (null, false, 0), not their declared initial values.
     * That is why the last page, the CAT structure and the CAT shortcut flag are set explicitly.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        somLigado = ois.readBoolean();
        mCentral = (Central) ois.readObject();
        nomeDoProjeto = (String) ois.readObject();
        localProjeto = (String) ois.readObject();
        projetoGerado = ois.readBoolean();
        projetoUsuario = ois.readBoolean();
        mVisivel = ois.readBoolean();
        mPosicao = ois.readInt();
        mGuidDoProjeto = (String) ois.readObject();
        mEnviarProjetoParaServer = ois.readBoolean();
        codigoUltimaPaginaAcessada = -1;
        estruturaAmbientesCAT = new ArrayList<>();
        mUsuario = (SUsuario) ois.readObject();
        mInstalacao = (SInstalacao) ois.readObject();
        senhaProjeto = (String) ois.readObject();
        exibirApenasFavoritos = ois.readBoolean();
        exibirAtalhosCAT = true;
        // Reading the last flag fails on a stream that ends before it. The IOException is
        // swallowed, and the flag keeps the true assigned just above.
        try {
            exibirAtalhosCAT = ois.readBoolean();
        } catch (IOException ignored) { }
    }

    public void setNodeListaGuiaTV(NodeList nodeListaGuiaTV)
    {
        this.itensGuiaTV = nodeListaGuiaTV;
    }

    public NodeList getItensGuiaTV()
    {
        return itensGuiaTV;
    }

    public void setRootElement(Element root)
    {
        this.root = root;
    }

    public NodeList getNodePhysicalButton()
    {
        return nodePhysicalButton;
    }

    public void setNodePhysicalButton(NodeList nodePhysicalButton)
    {
        this.nodePhysicalButton = nodePhysicalButton;
    }

    public PhysicalButtons getPhysicalButtonUP()
    {
        return physicalButtonUP;
    }

    public void setPhysicalButtonUP(PhysicalButtons physicalButtonUP)
    {
        this.physicalButtonUP = physicalButtonUP;
    }

    public PhysicalButtons getPhysicalButtonDown()
    {
        return physicalButtonDown;
    }

    public void setPhysicalButtonDown(PhysicalButtons physicalButtonDown)
    {
        this.physicalButtonDown = physicalButtonDown;
    }

    public NodeList getNodeSPickers()
    {
        return nodeSPickers;
    }

    public void setNodeSPickers(NodeList nodeSPickers)
    {
        this.nodeSPickers = nodeSPickers;
    }

    public boolean isExisteProblema()
    {
        return existeProblema;
    }

    public void setExisteProblema(boolean existeProblema)
    {
        this.existeProblema = existeProblema;
    }

    public String getLocalProjeto()
    {
        return localProjeto;
    }

    public void setLocalProjeto(String localProjeto)
    {
        this.localProjeto = localProjeto;
    }

    public Bitmap getFoto()
    {
        return foto;
    }

    public void setFoto(Bitmap foto)
    {
        this.foto = foto;
    }

    public boolean isProjetoGerado()
    {
        return projetoGerado;
    }

    public void setProjetoGerado(boolean projetoGerado)
    {
        this.projetoGerado = projetoGerado;
    }

    /**
     * Returns the stored map itself, not a copy. Changes made through it alter the project's rooms
     * but do not update devicesMap.
     */
    public HashMap<String, SAmbiente> getListaAmbiente() {
        return mListaAmbiente;
    }

    /**
     * Never returns null: with no map loaded it returns an empty immutable list. When
     * exibirApenasFavoritos is set, only rooms flagged as favorite are returned, still in position
     * order.
     */
    public List<SAmbiente> getSortedRoomList() {

        if (mListaAmbiente == null)
            return Collections.emptyList();

        final List<SAmbiente> ambients = getAllSortedRoomList();
        if (ambients == null)
            return Collections.emptyList();

        if (exibirApenasFavoritos) {
            final List<SAmbiente> list = new ArrayList<>();
            for (SAmbiente ambient : ambients)
                if (ambient.isFavorito())
                    list.add(ambient);

            return list;
        }
        return ambients;
    }

    /**
     * Returns null when no rooms are loaded; otherwise a new list sorted ascending by position
     * that callers may modify. Integer.compare unboxes each position, so every room needs one,
     * which carregaAmbientes guarantees.
     */
    public List<SAmbiente> getAllSortedRoomList() {
        if (mListaAmbiente == null)
            return null;

        final List<SAmbiente> ambients = new ArrayList<>(mListaAmbiente.values());
        Collections.sort(ambients, (o1, o2) -> Integer.compare(o1.getPosicao(), o2.getPosicao()));

        return ambients;
    }

    /**
     * Stores the map, then, if a TV guide list is already set, gives each room the guide
     * configurations with its room code. setListaGuiaTV must therefore run before this method for
     * rooms to receive their guides. Finally, it indexes every room's devices by code.
     */
    public void setListaAmbiente(LinkedHashMap<String, SAmbiente> listaAmbiente) {
        mListaAmbiente = listaAmbiente;
        if (listaAmbiente != null && mListaGuiaTV != null) {
            for (String sCodigo : mListaAmbiente.keySet()) {
                final SAmbiente ambiente = listaAmbiente.get(sCodigo);
                final List<GTVConfiguracao> confs = listadeGuiaTVPorAmbiente(ambiente);
                if (ambiente != null) ambiente.setListaGuiaTV(confs);
            }
        }
        if (listaAmbiente != null) {
            // Takes an unmodifiable snapshot of the rooms for the device index.
            final List<SAmbiente> ambs = List.copyOf(listaAmbiente.values());
            setupDevicesMap(ambs);
        }
    }

    /**
     * devicesMap is created once and never cleared, so devices indexed by an earlier call stay in
     * it. A device code seen twice keeps the last device visited.
     */
    private void setupDevicesMap(final List<SAmbiente> rooms) {
        if (devicesMap == null) {
            devicesMap = new HashMap<>();
        }
        for (SAmbiente room : rooms) {
            final HashMap<TipoDispositivo, List<SDispositivo>> map = room.getMapDispositivos();
            if (map == null) {
                continue;
            }
            final Collection<List<SDispositivo>> devices = map.values();
            for (List<SDispositivo> sDispositivos : devices) {
                for (SDispositivo device : sDispositivos) {
                    devicesMap.put(device.getCodigo(), device);
                }
            }
        }
    }
    
    /**
     * Same ordering as getAllSortedRoomList but compares with Integer.compareTo. Returns null when
     * no rooms are loaded.
     */
    public List<SAmbiente> getListaAmbienteOrdenadaPosicao()
    {
        List<SAmbiente> listaOrdenada = null;

        if(mListaAmbiente != null)
        {
            listaOrdenada = new ArrayList<SAmbiente>(mListaAmbiente.values());
            Collections.sort( listaOrdenada, (o1, o2) -> o1.getPosicao().compareTo(o2.getPosicao()) );
        }

        return listaOrdenada;

    }

    /**
     * Returns a new list, but its entries are the shared configuration objects from the project's
     * list, changed in place. Each match gets its file path set to the project folder plus
     * "/.GuiaTV/<device code>/", for example "/p" and device 12 give "/p/.GuiaTV/12/", and gets
     * the app's main folder. The project's guide list must be set before calling.
     */
    public List<GTVConfiguracao> listadeGuiaTVPorAmbiente(SAmbiente sAmbiente)
    {
        ArrayList<GTVConfiguracao> listaRetorno = new ArrayList<>();

        for(GTVConfiguracao gtvConfiguracao : getListaGuiaTV())
        {
            // The room code is unboxed with intValue and compared to the configuration's int room
            // code.
            if (gtvConfiguracao.getCodigoAmbiente() == sAmbiente.getCodigo().intValue() )
            {
                gtvConfiguracao.setCaminhoArquivo((getLocalProjeto() + "/.GuiaTV/" + gtvConfiguracao.getCodigoDispositivo() + File.separator));
                gtvConfiguracao.setPastaAppBancoGuia(Constantes.PASTA_PRINCIPAL_APP);
                listaRetorno.add(gtvConfiguracao);
            }

        }

        return listaRetorno;
    }

    public int getPosicao()
    {
        return mPosicao;
    }

    public void setPosicao(int posicao)
    {
        mPosicao = posicao;
    }

    public List<SDispositivo> getListaDispositivos()
    {
        return mListaDispositivos;
    }

    public void setListaDispositivos(List<SDispositivo> listaDispositivos)
    {
        mListaDispositivos = listaDispositivos;
    }

    public List<GTVConfiguracao> getListaGuiaTV()
    {
        return mListaGuiaTV;
    }

    public void setListaGuiaTV(List<GTVConfiguracao> listaGuiaTV)
    {
        mListaGuiaTV = listaGuiaTV;
    }

    public NodeList getXMLAmbientes()
    {
        return mXMLAmbientes;
    }

    public void setXMLAmbientes(NodeList XMLAmbientes)
    {
        mXMLAmbientes = XMLAmbientes;
    }

    public NodeList getmXMLGuiaTVList()
    {
        return mXMLGuiaTVList;
    }

    public void setmXMLGuiaTVList(NodeList mXMLGuiaTVList)
    {
        this.mXMLGuiaTVList = mXMLGuiaTVList;
    }

    public NodeList getXMLDispositivos()
    {
        return mXMLDispositivos;
    }

    public void setXMLDispositivos(NodeList XMLDispositivos)
    {
        mXMLDispositivos = XMLDispositivos;
    }

    public boolean isEnviarProjetoParaServer()
    {
        return mEnviarProjetoParaServer;
    }

    public void setEnviarProjetoParaServer(boolean enviarProjetoParaServer)
    {
        this.mEnviarProjetoParaServer = enviarProjetoParaServer;
    }

    public String getCodigoAmbienteSelecionado()
    {
        return mCodigoAmbienteSelecionado;
    }

    public void setCodigoAmbienteSelecionado(String codigoAmbienteSelecionado)
    {
        this.mCodigoAmbienteSelecionado = codigoAmbienteSelecionado;
    }

    public NodeList getXMLVolumes()
    {
        return mXMLVolumes;
    }

    public void setXMLVolumes(NodeList XMLVolumes)
    {
        mXMLVolumes = XMLVolumes;
    }

    public SparseArray<SVolume> getMapVolume()
    {
        return mMapVolume;
    }

    public void setMapVolume(SparseArray<SVolume> mapVolume)
    {
        mMapVolume = mapVolume;
    }

    public NodeList getXMLCameraDispositivos()
    {
        return mXMLCameraDispositivos;
    }

    public void setXMLCameraDispositivos(NodeList XMLCameraDispositivos)
    {
        mXMLCameraDispositivos = XMLCameraDispositivos;
    }

    public SparseArray<CameraDispositivo> getMapCameraDispositivos()
    {
        return mMapCameraDispositivos;
    }

    public void setMapCameraDispositivos(SparseArray<CameraDispositivo> mapCameraDispositivos)
    {
        mMapCameraDispositivos = mapCameraDispositivos;
    }

    public String getLocalXML()
    {
        return mLocalXML;
    }

    public void setLocalXML(String localXML)
    {
        mLocalXML = localXML;
    }

    /**
     * Installed only means an XML location has been recorded; the file itself is not checked.
     */
    public boolean estaInstalado()
    {
        return (mLocalXML != null) ? true : false;
    }

    /**
     * Builds a new ProjetoCentral from the name, GUID, last change date, password and
     * GUID-with-MAC, then replaces the stored one. The Central object is shared, not copied.
     */
    public void gerarProjetoCentral()
    {
        ProjetoCentral projetoCentral = new ProjetoCentral();
        projetoCentral.setNome(getNomeDoProjeto());
        projetoCentral.setGuidProjeto(getGuidDoProjeto());
        projetoCentral.setDataAlteracao(getDataAlteracao());
        projetoCentral.setSenhaProjeto(this.senhaProjeto);
        // getGuidComMac is read before the MAC copy below, which cannot change its result because
        // it already falls back from the installation MAC to the Central MAC.
        projetoCentral.setGuidComMac( getGuidComMac() );
        // Copies the MAC in one direction only, to fill a gap: the installation MAC into a Central
        // that has none, or a new SInstalacao holding the Central MAC when there is no
        // installation. When both already have MACs, nothing changes.
        if(mCentral != null && mCentral.getEnderecoMac() == null && mInstalacao != null && mInstalacao.getMac() != null)
        {
        	mCentral.setEnderecoMac(mInstalacao.getMac());
        }
        else if(mCentral != null && mCentral.getEnderecoMac() != null && mInstalacao == null)
        {
        	mInstalacao = new SInstalacao();
        	mInstalacao.setMac(mCentral.getEnderecoMac());
        }
        
        projetoCentral.setCentral(mCentral);

        setProjetoCentral(projetoCentral);
    }

    public SUsuario getUsuario()
    {
        return mUsuario;
    }

    public void setUsuario(SUsuario usuario)
    {
        mUsuario = usuario;
    }

    public SInstalacao getInstalacao() {
		return mInstalacao;
	}

	public void setInstalacao(SInstalacao instalacao) {
		this.mInstalacao = instalacao;
	}

	public boolean isProjetoUsuario()
    {
        return projetoUsuario;
    }

    public void setProjetoUsuario(boolean projetoUsuario)
    {
        this.projetoUsuario = projetoUsuario;
    }

    public boolean estaVisivel()
    {
        return mVisivel;
    }

    public void setVisivel(boolean visivel)
    {
        mVisivel = visivel;
    }

    /**
     * Builds rooms from the room nodes in document order. A room whose position is null or -1 gets
     * its node index; for example, the third node gets position 2. A repeated room code replaces
     * the earlier room, but the LinkedHashMap keeps the first insertion slot. The room nodes are
     * cleared afterwards, so a second call does nothing until new nodes are set.
     */
    public void carregaAmbientes()
    {
        final NodeList nodeAmbientes = getXMLAmbientes();
        if(nodeAmbientes != null)
        {
            final LinkedHashMap<String,SAmbiente> listaAmbiente = new LinkedHashMap<>();

            for(int i = 0 ; i < nodeAmbientes.getLength() ; i++)
            {
                final Node node = nodeAmbientes.item(i);

                final SAmbiente ambiente = new SAmbiente();
                ambiente.carregarXML(node);

                if (ambiente.getPosicao() == null || (ambiente.getPosicao() == -1)) {
                    ambiente.setPosicao(i);
                }

                listaAmbiente.put(String.valueOf(ambiente.getCodigo()), ambiente);
            }

            setListaAmbiente(listaAmbiente);
            setXMLAmbientes(null);
        }
    }

    /**
     * Same flow as carregaAmbientes, but each room is read with carregarXMLSimples instead of
     * carregarXML.
     */
    public void carregaAmbientesSimples()
    {
        final NodeList nodeAmbientes = getXMLAmbientes();
        if(nodeAmbientes != null)
        {
            final LinkedHashMap<String,SAmbiente> listaAmbiente = new LinkedHashMap<>();

            for(int i = 0 ; i < nodeAmbientes.getLength() ; i++)
            {
                final Node node = nodeAmbientes.item(i);

                final SAmbiente ambiente = new SAmbiente();
                ambiente.carregarXMLSimples(node);

                if (ambiente.getPosicao() == null || (ambiente.getPosicao() == -1)) {
                    ambiente.setPosicao(i);
                }

                listaAmbiente.put(String.valueOf(ambiente.getCodigo()), ambiente);
            }

            setListaAmbiente(listaAmbiente);
            setXMLAmbientes(null);
        }
    }

    /**
     * The allowed room and category lists are fetched even without a user. A null user gets both
     * event and CAT editing; otherwise GerenciadorSistema decides. editEvents and editCAT stay
     * false until this method runs.
     */
    public void carregarPermissoes()
    {
        listaAmbientesPermitidos = GerenciadorSistema.getInstancia().recuperarListaDeAmbientesUsuario( mUsuario );
        listaCategoriasPermitidas = GerenciadorSistema.getInstancia().recuperarListaDeCategoriasUsuario( mUsuario );
        if (mUsuario != null) {
            editEvents = GerenciadorSistema.getInstancia().loadEditEvents(mUsuario);
            editCAT = GerenciadorSistema.getInstancia().loadEditCAT(mUsuario);
        } else {
            editEvents = true;
            editCAT = true;
        }
    }

    public NSArray getListaCategoriasPermitidas()
    {
        return listaCategoriasPermitidas;
    }

    public NSArray getListaAmbientesPermitidos()
    {
        return listaAmbientesPermitidos;
    }

    public boolean isEditEvents() 
    {
        return editEvents;
    }
    
    public boolean isEditCAT()
    {
        return editCAT;
    }

    public String getSenhaProjeto()
    {
        return senhaProjeto;
    }

    public void setSenhaProjeto(String senhaProjeto)
    {
        this.senhaProjeto = senhaProjeto;
    }    
    
    /**
     * Appends the installation MAC when there is one, otherwise the Central MAC, otherwise leaves
     * the GUID alone; for example, GUID "G" with installation MAC "M" gives "GM".
     */
    public String getGuidComMac()
    {
    	String guidComMAC = mGuidDoProjeto;
    	
    	if( mInstalacao != null && mInstalacao.getMac() != null )
        {
        	guidComMAC += mInstalacao.getMac();
        }
        else if( mCentral != null && mCentral.getEnderecoMac() != null )
        {
        	guidComMAC += mCentral.getEnderecoMac();
        }
        
        return guidComMAC;
    }

    /**
     * Prefers the installation MAC and falls back to the Central MAC when there is no installation
     * or it has none. Returns null when neither has a MAC.
     */
    public String getMac() 
    {
    	String mac = null;
    	
    	if( mInstalacao != null )
        {
        	mac = mInstalacao.getMac();
        }        
    	
    	if( mac == null && mCentral != null )
        {
        	mac = mCentral.getEnderecoMac();
        }
    	
    	return mac;
    }
    
    public boolean isSelecionadoParaIntalacao()
    {
        return selecionadoParaIntalacao;
    }

    public void setSelecionadoParaIntalacao(boolean selecionadoParaIntalacao)
    {
        this.selecionadoParaIntalacao = selecionadoParaIntalacao;
    }
    
    public boolean isExibirApenasFavoritos()
    {
        return exibirApenasFavoritos;
    }

    public void setExibirApenasFavoritos(boolean exibirApenasFavoritos)
    {
        this.exibirApenasFavoritos = exibirApenasFavoritos;
    }

    /**
     * True only when the user option is on and CAT editing is allowed, which depends on
     * carregarPermissoes having run.
     */
    public boolean isExibirAtalhosCAT()
    {
        return exibirAtalhosCAT && isEditCAT();
    }

    public void setExibirAtalhosCAT(boolean exibirAtalhosCAT)
    {
        this.exibirAtalhosCAT = exibirAtalhosCAT;
    }
    
    /**
     * The Central takes precedence. The installation is returned only when there is no Central,
     * and it may itself be null.
     */
    public IInstalacaoListaItem getCentralOuInstalacao()
    {
        if( mCentral != null )
        {
            return mCentral;
        }       
        else
        {
            return mInstalacao;
        }       
    }

	public TipoDispositivo getMostrarTipoDisposito()
	{
		return mMostrarTipoDisposito;
	}

	public void setMostrarTipoDisposito(TipoDispositivo mostrarTipoDisposito)
	{
		mMostrarTipoDisposito = mostrarTipoDisposito;
	}

    /**
     * Checks only each room's AudioVideo devices and returns true at the first one flagged for
     * integration. Returns false when no rooms are loaded.
     */
    public boolean hasDispotitivoIntegracao() {
        if(mListaAmbiente == null)
            return false;
	    for (SAmbiente ambiente : mListaAmbiente.values()) {
	        if (ambiente.getMapDispositivos() != null && ambiente.getMapDispositivos().containsKey(TipoDispositivo.AudioVideo)) {
	            final List<SDispositivo> audiovideo = ambiente.getMapDispositivos().get(TipoDispositivo.AudioVideo);
	            if(audiovideo == null)
	                continue;

	            for (SDispositivo dispositivo : audiovideo) {
	                if (!dispositivo.isIntegracao()) {
	                    continue;
	                }

	                return true;
	            }
            }

        }

        return false;
    }

    /**
     * Linear search of the CAT structure by room id; returns null when the id is not present.
     */
    public CATAmbiente getCATAmbienteById(int roomID) {
        for (CATAmbiente room : estruturaAmbientesCAT) {
            if( room.getId() == roomID )
                return room;
        }
        return null;
    }

    /**
     * Compares TYPE as a byte with each CAT's type and returns the first match in the room's
     * order. Returns null when the room or the type is missing.
     */
    public CAT getCATByTipo(final int roomID, final byte TYPE) {
        CATAmbiente room = getCATAmbienteById(roomID);
        if(room == null)
            return null;
        for (CAT cat : room.getCats()) {
            if(cat.getTipo() == TYPE)
                return cat;
        }
        return null;
    }

    /**
     * True only when the room is in the CAT structure and has at least one CAT.
     */
    public boolean ambienteHasCAT(int amb) {
        CATAmbiente catamb = getCATAmbienteById(amb);
        return (catamb != null && !catamb.getCats().isEmpty());
    }

    /**
     * Ignoring null keeps the previous structure, so the field never becomes null.
     */
    public void setEstruturaAmbientesCAT(List<CATAmbiente> estrutura) {
        if(estrutura == null)
            return;
        estruturaAmbientesCAT = estrutura;
    }

    /**
     * The key is built with String.valueOf(codigo) to match the keys written by carregaAmbientes.
     * Returns null when no rooms are loaded or the code is unknown.
     */
    public SAmbiente getAmbienteByID(int codigo) {
        if(mListaAmbiente == null)
            return null;
        return mListaAmbiente.get(String.valueOf(codigo));
    }

    /**
     * Reports whether any room data has been set for CAT, not whether any room actually has a CAT;
     * ambienteHasCAT checks per room.
     */
    public boolean hasCAT() {
        return !estruturaAmbientesCAT.isEmpty();
    }

    public void setXmlConfigVersion(String configVersion) {
        this.xmlConfigVersion = configVersion;
    }

    public HashMap<Integer, ArrayList<ActivityModel>> getFonteAtividades() {
        return fonteAtividades;
    }

    public void setFonteAtividades(HashMap<Integer, ArrayList<ActivityModel>> fonteAtividades) {
        this.fonteAtividades = fonteAtividades;
    }

    /**
     * The version is read as "major.minor[.rest]". It is true from 1.6 on: major above 1, or major 1
     * and minor >= 6. For example, "1.6", "2.3" and "3.7" give true; "1.5.2" and "1" give false. A
     * non-numeric part throws NumberFormatException.
     */
    public boolean isNewSceneSettings() {
        if(xmlConfigVersion == null)
            return false;
        final String[] splits = xmlConfigVersion.split("\\.");

        if (splits.length < 2) {
            return false;
        }

        if (Integer.parseInt(splits[0]) < 1) {
            return false;
        }

        if (Integer.parseInt(splits[0]) > 1) {
            return true;
        }

        if (Integer.parseInt(splits[1]) >= 6) {
            return true;
        }

        return false;
    }

    /**
     * Looks up the device in the index built by setListaAmbiente and returns null for an unknown
     * code. The index exists only after setListaAmbiente has received a non-null map.
     */
    public Integer getParentIdFromDevice(final Integer deviceId) {
        final SDispositivo device = devicesMap.get(deviceId);
        if (device == null) {
            return null;            
        }
        return device.getParentID();
    }

    /**
     * Returns false regardless of the project's camera data.
     */
    public boolean getConectarCameraAoEntrarNaPagina() {
        return false;
    }
}
