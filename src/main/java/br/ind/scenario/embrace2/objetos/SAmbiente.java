/*
 * Represents one room: it reads the room's XML element, groups its devices by type, and restores
 * the stored name, position and favourite flag from the active project. Afterwards,
 * atualizarDispositivos refreshes device state and sends it to up to two shortcut adapters and to
 * registered listeners. atualizarControle and atualizarFonte choose the active volume and source
 * device. Lookups such as hasRoomControl and recuperarListaDeDispositivoPorTipo read the device
 * map built by carregarXML or carregarXMLSimples, so one of those must run first. Serialization
 * keeps only the name and position.
 */
package br.ind.scenario.embrace2.objetos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.componentes.Botao;
import br.ind.scenario.embrace2.componentes.BotaoAtividade;
import br.ind.scenario.embrace2.componentes.Camera;
import br.ind.scenario.embrace2.componentes.PhysicalButtons;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.BotaoAtalhoAdapter;
import br.ind.scenario.embrace2.util.Consumer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe responsável pela representação dos dados para vizualição no aplicativo
 * <p/>
 * nome é a Descrição do ambiente(ex:Sala,Quarto,Café),código seria o comando de identificação desta tela na central.
 */
public class SAmbiente extends SObjeto implements Serializable {

    // Observer pattern
    private final List<Consumer<SDispositivo>> devicesStateListeners = new ArrayList<>();
    /**
     * Two fixed slots, index 0 and 1, filled by addBotaoAtalhoAdapter; every loop over them skips
     * empty (null) slots.
     */
    private final BotaoAtalhoAdapter[] mBotaoAtalhoAdapters = new BotaoAtalhoAdapter[2];
    private Bitmap mFoto;
    private Integer mPosicao;
    /**
     * Device lists keyed by type; stays null until the first device that isn't an applewatch is
     * parsed, so readers check for null first.
     */
    private HashMap<TipoDispositivo, List<SDispositivo>> mMapDispositivos;
    private SVolume mVolumeAtivo;
    private PhysicalButtons mBotaoFisicoUP;
    private PhysicalButtons mBotaoFisicoDown;
    private String mJoinNumberTemperatura;
    private String mJoinNumberUmidade;
    private SDispositivo mDispositivoFonteAtivo;
    private SFonte mFonte;
    /**
     * Devices kept out of template display; atualizarControle also searches these to find a name
     * for the active volume.
     */
    private HashMap<TipoDispositivo, List<SDispositivo>> mMapDispositivosNaoExibirTemplate;

    /**
     * These flags start false and are set only from XML attributes or colneDados; writeObject
     * never stores them.
     */
    private transient boolean mFavorito;
    private transient boolean mChecked;
    private transient boolean mPossuiIluminacao;
    private transient boolean mPossuiAv;
    private transient boolean mPossuiTemperatura;
    private transient boolean mPossuiArCondicionado;
    private transient boolean mPossuiSensorMovimento;
    private boolean showAvControls;
    /**
     * Raw XML nodes of lighting devices, kept so getRoomControlDeviceList can parse them again in
     * another mode.
     */
    private List<Node> nodeListDispositivos;
    /**
     * Lazily built cache for getRoomControlDeviceList; once built it is never rebuilt.
     */
    private List<SDispositivo> roomControlaDispositivosList;
    private List<GTVConfiguracao> mListaGuiaTV;

    /**
     * Only this constructor creates the physical buttons; the (codigo, nome) constructor doesn't
     * call it, so getBotaoFisicoUP/Down return null for rooms built that way.
     */
    public SAmbiente() {
        mBotaoFisicoDown = new PhysicalButtons();
        mBotaoFisicoUP = new PhysicalButtons();
    }

    /**
     * Field initializers run before either constructor body, whatever their position in the class.
     */
    private transient List<SAmbiente> mAmbientes = new ArrayList<>();

    /**
     * @param nome   Nome da tela
     * @param codigo Código participa na identificação de qual ambiente será enviada ou recebida as informações/comandos
     */
    public SAmbiente(int codigo, String nome) {
        // Sets the identifier and label through the SObjeto setters; no devices are loaded until
        // carregarXML runs.
        setCodigo(codigo);
        setNome(nome);

    }

    /**
     * Chamado para copiar apenas os Booleans
     *
     * @param ambiente Ambiente que sua configuração será recuperado
     */
    public void colneDados(SAmbiente ambiente) {

        // Copies only the five capability flags; the name, devices and position of this room stay
        // as they are.
        mPossuiIluminacao = ambiente.isPossuiIluminacao();
        mPossuiAv = ambiente.isPossuiAv();
        mPossuiTemperatura = ambiente.isPossuiTemperatura();
        mPossuiArCondicionado = ambiente.isPossuiArCondicionado();
        mPossuiSensorMovimento = ambiente.isPossuiSensorMovimento();
    }

    @Override
    public Object carregarXML(Node node) {
        super.carregarXML(node);

        // ExibirControlesAV defaults to true when the attribute is absent. The Possui* flags below
        // keep their current value when their attribute is missing.
        Node item = node.getAttributes().getNamedItem("ExibirControlesAV");
        if (item != null) {
            showAvControls = Boolean
                    .parseBoolean(item.getNodeValue());
        } else {
            showAvControls = true;
        }

        item = node.getAttributes().getNamedItem("PossuiIluminacao");
        if (item != null) {

            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // gives false.
            mPossuiIluminacao = Boolean.parseBoolean(item.getNodeValue());
        }
        item = node.getAttributes().getNamedItem("PossuiAV");
        if (item != null) {
            mPossuiAv = Boolean.parseBoolean(item.getNodeValue());
        }
        item = node.getAttributes().getNamedItem("PossuiTemperatura");
        if (item != null) {
            mPossuiTemperatura = Boolean.parseBoolean(item.getNodeValue());
        }
        item = node.getAttributes().getNamedItem("PossuiArCondicionado");
        if (item != null) {
            mPossuiArCondicionado = Boolean.parseBoolean(item.getNodeValue());
        }
        item = node.getAttributes().getNamedItem("PossuiSensorMovimento");
        if (item != null) {
            mPossuiSensorMovimento = Boolean.parseBoolean(item.getNodeValue());
        }

        // Only element children count; text and whitespace nodes between tags are skipped.
        NodeList children = node.getChildNodes();

        // The lighting-node list is replaced on each call, but mMapDispositivos is not, so a
        // second call adds the parsed devices again to the existing lists.
        nodeListDispositivos = new ArrayList<>();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            if (child.getNodeName().equalsIgnoreCase("Dispositivos")) {
                NodeList nodeDispositivo = child.getChildNodes();
                for (int j = 0; j < nodeDispositivo.getLength(); j++) {

                    Node nodeD = nodeDispositivo.item(j);
                    if (nodeD.getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    SDispositivo sDispositivo = new SDispositivo();
                    sDispositivo.carregarXML(nodeD);

                    // Devices named applewatch (any case) stay out of the map, but the lighting
                    // check below still runs for them.
                    if (!sDispositivo.getNome().equalsIgnoreCase("applewatch")) {

                        if (mMapDispositivos == null)
                            mMapDispositivos = new HashMap<>();
                        // Get-or-create: a new list is made for the first device of a type and put
                        // back into the map afterwards.
                        List<SDispositivo> sDispositivoList = mMapDispositivos.get(sDispositivo.getTipoDispositivo());
                        if (sDispositivoList == null) {
                            sDispositivoList = new ArrayList<>();
                        }

                        // Each component of a Camera device is cast to Camera and given this
                        // room's code, so every component of such a device must be a Camera.
                        if (sDispositivo.getTipoDispositivo() == TipoDispositivo.Camera) {
                            if (sDispositivo.getListaComponentes() != null) {
                                for (int k = 0; k < sDispositivo.getListaComponentes().size(); k++) {
                                    ((Camera) sDispositivo.getListaComponentes().get(k)).setCodigoAmbiente(getCodigo());
                                }
                            }

                        }

                        sDispositivoList.add(sDispositivo);

                        mMapDispositivos.put(sDispositivo.getTipoDispositivo(), sDispositivoList);
                    }

                    // Lighting nodes are kept raw so room-control views can be built later from a
                    // fresh parse.
                    if (sDispositivo.getTipoDispositivo() == TipoDispositivo.Iluminacao) {
                        nodeListDispositivos.add(nodeD);

                    }
                }

            } else if (child.getNodeName().equalsIgnoreCase("Temperatura")) {

                // The join number is kept as the attribute's text; no number parsing happens here.
                item = child.getAttributes().getNamedItem("JoinNumber");

                if (item != null) {
                    mJoinNumberTemperatura = item.getNodeValue();
                }

            } else if (child.getNodeName().equalsIgnoreCase("Umidade")) {

                item = child.getAttributes().getNamedItem("JoinNumber");

                if (item != null) {
                    mJoinNumberUmidade = item.getNodeValue();
                }

            } else if (child.getNodeName().equalsIgnoreCase("Fontes")) {
                // Each Fontes element builds a new SFonte, so a later one replaces an earlier one.
                mFonte = new SFonte();
                mFonte.carregarXML(child);
            }

        }

        // -1 remains the position only when there is no active project.
        setPosicao(-1);

        // Stored room data is looked up with the project user only for user projects; otherwise
        // null is passed.
        SProject projeto = Suporte.getInstancia().getProjetoAtivo();

        if (projeto != null) {
            SUsuario user = projeto.getUsuario();
            SAmbiente recuperado = GerenciadorSistema.getInstancia()
                    .recuperarDadosAmbiente(this, projeto, projeto.isProjetoUsuario() ? user : null);

            if (recuperado != null) {
                if (recuperado.getNome() != null) {
                    setNome(recuperado.getNome());
                }

                setPosicao(recuperado.getPosicao());

                // A negative stored position is turned into Integer.MAX_VALUE. For example, a
                // stored -1 becomes 2147483647, the same value used when nothing was stored.
                if (mPosicao < 0) {
                    setPosicao(Integer.MAX_VALUE);
                }

                setFavorito(recuperado.isFavorito());
            } else {
                // A room with no stored data also gets Integer.MAX_VALUE, and its name and
                // favourite flag stay as parsed.
                setPosicao(Integer.MAX_VALUE);
            }
        }

        return this;
    }

    /**
     * Lighter load: reads base data and devices via carregarXMLSimples only. It skips flags,
     * camera room codes, lighting nodes and the stored-data lookup, and does not touch the
     * position.
     */
    void carregarXMLSimples(Node node) {
        super.carregarXML(node);

        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (child.getNodeName().equalsIgnoreCase("Dispositivos")) {
                NodeList nodeDispositivo = child.getChildNodes();

                for (int j = 0; j < nodeDispositivo.getLength(); j++) {
                    Node nodeD = nodeDispositivo.item(j);

                    if (nodeD.getNodeType() != Node.ELEMENT_NODE)
                        continue;

                    SDispositivo sDispositivo = new SDispositivo();
                    sDispositivo.carregarXMLSimples(nodeD);

                    if (!sDispositivo.getNome().equalsIgnoreCase("applewatch")) {
                        if (mMapDispositivos == null)
                            mMapDispositivos = new HashMap<>();

                        List<SDispositivo> sDispositivoList = mMapDispositivos.get(sDispositivo.getTipoDispositivo());

                        if (sDispositivoList == null) {
                            sDispositivoList = new ArrayList<>();
                        }

                        sDispositivoList.add(sDispositivo);
                        mMapDispositivos.put(sDispositivo.getTipoDispositivo(), sDispositivoList);
                    }
                }
            }
        }
    }

    public Bitmap getFoto() {
        return mFoto;
    }

    public void setFoto(Bitmap foto) {
        this.mFoto = foto;
    }

    public HashMap<TipoDispositivo, List<SDispositivo>> getMapDispositivos() {
        return mMapDispositivos;
    }


    public void setMapDispositivos(HashMap<TipoDispositivo, List<SDispositivo>> mDispositivos) {
        this.mMapDispositivos = mDispositivos;
    }

    public Integer getPosicao() {
        return mPosicao;
    }

    public void setPosicao(Integer posicao) {
        this.mPosicao = posicao;
    }

    /**
     * Code 0 clears the active volume. Any other code is looked up in the project's volume map,
     * and if there is no match the previous volume stays. A pending name update from
     * ServicoComponente for this room wins. Otherwise every room in the project is scanned, and
     * the last match found sets the name.
     */
    public void atualizarControle(int codigo) {

        if (codigo != 0) {
            SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
            if (projetoAtivo != null) {
                SparseArray<SVolume> mapVolume = projetoAtivo.getMapVolume();
                if (mapVolume != null && mapVolume.get(codigo) != null) {
                    mVolumeAtivo = mapVolume.get(codigo);
                    ServicoComponente servicoComponente = ServicoComponente.getInstance();
                    String atualizacao;
                    if ((atualizacao = servicoComponente
                            .buscaAtualizacaoAmbiente(getCodigo())) == null) {

                        if (projetoAtivo.getListaAmbiente() != null && mVolumeAtivo != null) {
                            // Copies the project's rooms so the loop runs over a snapshot of the
                            // map values.
                            List<SAmbiente> listaAmbiente = new ArrayList<>(projetoAtivo.getListaAmbiente().values());
                            for (SAmbiente item : listaAmbiente) {
                                // First searches the other room's hidden devices, then falls back
                                // to this room's own devices. The loop doesn't stop early, so each
                                // iteration can overwrite the name set by the previous one.
                                String dadoEspelho = recuperarMomeDispositivo(item
                                        .getMapDispositivosNaoExibirTemplate());

                                if (dadoEspelho == null) {
                                    dadoEspelho = recuperarMomeDispositivo(getMapDispositivos());
                                }

                                if (dadoEspelho != null)
                                    mVolumeAtivo.setNome(dadoEspelho);
                            }
                        }
                    } else {
                        mVolumeAtivo.setNome(atualizacao);
                    }
                }
            }
        } else {
            mVolumeAtivo = null;
        }
    }

    /**
     * Returns the name of the first device whose code equals the active volume's code, in map
     * iteration order; returns null for a null or empty map or no match.
     */
    private String recuperarMomeDispositivo(HashMap<TipoDispositivo, List<SDispositivo>> mapDispositivos) {
        if (mapDispositivos != null && !mapDispositivos.isEmpty()) {
            for (List<SDispositivo> lista : mapDispositivos.values()) {
                for (SDispositivo item : lista) {
                    if (item.getCodigo().intValue() == mVolumeAtivo.getCodigo().intValue()) {
                        return item.getNome();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Custom form: only the name and position are written, in that order, and readObject must read
     * them in the same order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeObject(getNome());
        oos.writeInt(mPosicao);
    }

    /**
     * Java deserialization runs no initializers of this class, so every field other than the name
     * and position keeps its default value (null, false or 0).
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        setNome((String) ois.readObject());
        mPosicao = ois.readInt();
    }


    public String getJoinNumberTemperatura() {
        return mJoinNumberTemperatura;
    }


    public String getmJoinNumberUmidade() {
        return mJoinNumberUmidade;
    }


    public PhysicalButtons getBotaoFisicoUP() {
        return mBotaoFisicoUP;
    }

    public PhysicalButtons getBotaoFisicoDown() {
        return mBotaoFisicoDown;
    }


    public SVolume getVolumeAtivo() {
        return mVolumeAtivo;
    }

    public List<GTVConfiguracao> getListaGuiaTV() {
        return mListaGuiaTV;
    }

    /**
     * Package-private, so only classes in this package can set the TV guide list.
     */
    void setListaGuiaTV(List<GTVConfiguracao> mListaGuiaTV) {
        this.mListaGuiaTV = mListaGuiaTV;
    }

    public List<SAmbiente> getAmbientes() {
        return mAmbientes;
    }

    public void setAmbientes(List<SAmbiente> mAmbientes) {
        this.mAmbientes = mAmbientes;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public boolean isFavorito() {
        return mFavorito;
    }

    public void setFavorito(boolean mFavorito) {
        this.mFavorito = mFavorito;
    }

    /**
     * Creates the hidden-device map on first use and appends to the list for the device's type;
     * adding the same device twice stores it twice.
     */
    public void adicionarDispositivoNaoExibir(SDispositivo dispositivo) {
        if (getMapDispositivosNaoExibirTemplate() == null) {
            mMapDispositivosNaoExibirTemplate = new HashMap<>();
        }

        List<SDispositivo> sDispositivoList = getMapDispositivosNaoExibirTemplate().get(dispositivo.getTipoDispositivo());

        if (sDispositivoList == null) {
            sDispositivoList = new ArrayList<>();
        }

        sDispositivoList.add(dispositivo);

        getMapDispositivosNaoExibirTemplate().put(dispositivo.getTipoDispositivo(), sDispositivoList);
    }

    private HashMap<TipoDispositivo, List<SDispositivo>> getMapDispositivosNaoExibirTemplate() {
        return mMapDispositivosNaoExibirTemplate;
    }

    public boolean isPossuiIluminacao() {
        return mPossuiIluminacao;
    }

    public boolean isPossuiAv() {
        return mPossuiAv;
    }

    public boolean isPossuiTemperatura() {
        return mPossuiTemperatura;
    }

    public boolean isPossuiArCondicionado() {
        return mPossuiArCondicionado;
    }

    public boolean isPossuiSensorMovimento() {
        return mPossuiSensorMovimento;
    }

    /**
     * Code 0 clears the active source. Otherwise every device list is searched. The break leaves
     * only the inner loop, so a match in a later list replaces an earlier one. The result is then
     * passed, with the activity, to SFonte, which is refreshed when it exists.
     */
    public void atualizarFonte(int codigoDisposito, Activity activity) {

        if (codigoDisposito != 0) {
            mDispositivoFonteAtivo = null;

            if (mMapDispositivos != null) {

                for (List<SDispositivo> lista : mMapDispositivos.values()) {
                    for (SDispositivo item : lista) {
                        if (item.getCodigo().intValue() == codigoDisposito) {
                            mDispositivoFonteAtivo = item;
                            break;
                        }
                    }
                }
            }
        } else {
            mDispositivoFonteAtivo = null;
        }

        if (mFonte != null) {
            mFonte.setDispositivoFonteAtivo(mDispositivoFonteAtivo);
            mFonte.setActivity(activity);
            mFonte.atualiza();
        }
    }


    public SDispositivo getDispositivoFonteAtivo() {
        return mDispositivoFonteAtivo;
    }


    public SFonte getFonte() {
        return mFonte;
    }

    /**
     * Set from outside through setAmbienteTemAtividadeLigada and sent to the adapters at the end
     * of atualizarDispositivos.
     */
    private boolean temAtividadeLigada = false;

    // Sincronizado para não criar problema entre threads
    public synchronized void atualizarDispositivos() {
        // Nothing is refreshed or sent when no devices were loaded.
        if (mMapDispositivos != null) {
            boolean possuiAlgumaCortinaLigada = false;

            Collection<List<SDispositivo>> mColecao = mMapDispositivos.values();

            for (List<SDispositivo> l : mColecao) {
                // Reset for each type list, so an "on" device stops the scan only within its own
                // type.
                boolean algumLigado = false;

                for (SDispositivo d : l) {
                    // Each device's components are refreshed before its state is read or sent.
                    d.atualizarComponentes();

                    switch (d.getTipoDispositivo()) {
                        case Cortina:
                            // A curtain counts as on when any of its analog join numbers has a
                            // cached value above 0. This break only leaves the join loop, so every
                            // curtain is still refreshed.
                            for (Integer joinNumber : d.getCurtainAnalogicalJoinNumbers()) {
                                AtualizacaoAnalogica atualizacaoAnalogica = ServicoComponente.getInstance().buscaAtualizacaoAnalogica(joinNumber);

                                if (atualizacaoAnalogica != null && atualizacaoAnalogica.valor > 0) {
                                    possuiAlgumaCortinaLigada = true;
                                    break;
                                }
                            }
                            break;
                        // O breake para quando encontrao primeiro ativo
                        case Iluminacao:
                        case ARCondicionado:
                        case Fechadura:
                            // Lighting, air-conditioning and lock devices are sent one by one to
                            // each adapter and to the listeners.
                            for (BotaoAtalhoAdapter item : mBotaoAtalhoAdapters) {
                                if (item == null) continue;
                                item.atualizarItem(d);
                            }

                            notifyDevicesStateListeners(d);
                            algumLigado = d.getEstaLigado();
                            break;
                        default:
                            break;
                    }

                    // Once a device of these types reports on, the rest of its type list is
                    // skipped. For example, with lighting [A on, B off], B is neither refreshed
                    // nor sent this pass.
                    if (algumLigado) {
                        break;
                    }
                }
            }

            // After the scan each adapter gets one combined curtain state and the current activity
            // flag.
            for (BotaoAtalhoAdapter item : mBotaoAtalhoAdapters) {
                if (item == null) continue;
                item.updateState(new BotaoAtalhoAdapter.DispositivoBotao(
                        TipoDispositivo.Cortina,
                        possuiAlgumaCortinaLigada, null));

                item.updateState(new BotaoAtalhoAdapter.DispositivoBotao(
                        TipoDispositivo.Atividades,
                        temAtividadeLigada(), null));
            }
        }
    }

    /**
     * Sends the given activity state straight to the adapters without changing temAtividadeLigada.
     */
    public void updateActivityFeedbackState(boolean state) {
        for (BotaoAtalhoAdapter item : mBotaoAtalhoAdapters) {
            if (item == null) continue;

            item.updateState(new BotaoAtalhoAdapter.DispositivoBotao(TipoDispositivo.Atividades,
                    state, null));
        }
    }

    /**
     * Compares by reference; passing null returns true while any slot is empty.
     */
    public synchronized boolean possuiAtalhoAdapter(BotaoAtalhoAdapter botoesAdapter) {
        for (BotaoAtalhoAdapter item : mBotaoAtalhoAdapters) {
            if (botoesAdapter == item) return true;
        }
        return false;
    }

    /**
     * Indexes above 1 are ignored. A negative index throws ArrayIndexOutOfBoundsException. A
     * filled slot is overwritten.
     */
    public synchronized void addBotaoAtalhoAdapter(BotaoAtalhoAdapter botoesAdapter, int index) {
        if (index > 1) return;

        mBotaoAtalhoAdapters[index] = botoesAdapter;
    }

    /**
     * True as soon as any lighting device has a Botao whose isConfiguracao is true; Botao
     * components without it are skipped and the search goes on.
     */
    public boolean hasRoomControl() {
        if (mMapDispositivos == null) {
            return false;
        }

        List<SDispositivo> sDispositivoList = mMapDispositivos.get(TipoDispositivo.Iluminacao);

        if (sDispositivoList == null) {
            return false;
        }

        for (SDispositivo dispositivo : sDispositivoList) {

            if (dispositivo.getListaComponentes() == null) {
                continue;
            }

            for (View view : dispositivo.getListaComponentes()) {
                if (view instanceof Botao) {
                    Botao botao = (Botao) view;

                    if (!botao.isConfiguracao()) {
                        continue;
                    }

                    return true;
                }
            }

        }

        return false;
    }


    /**
     * Buttons of the lighting devices in the map that are visible for scene setup; the cast is
     * valid because mode true returns only Botao views.
     */
    public List<Botao> getRoomControlBotaoList() {
        List<Botao> result = new ArrayList<>();

        if (mMapDispositivos == null) {
            return result;
        }

        List<SDispositivo> sDispositivoList = mMapDispositivos.get(TipoDispositivo.Iluminacao);

        if (sDispositivoList == null) {
            return result;
        }

        List<View> iluminicaoList = getComponenteViewList(true, sDispositivoList);

        for (View view : iluminicaoList) {
            result.add((Botao) view);
        }

        return result;
    }

    /**
     * Components that are not Botao, taken from the re-parsed lighting devices rather than from
     * mMapDispositivos.
     */
    public List<View> getRoomControlViewList() {
        ArrayList<View> result = new ArrayList<>();

        List<SDispositivo> sDispositivoList = getRoomControlDeviceList();

        if (sDispositivoList == null) {
            return result;
        }

        return getComponenteViewList(false, sDispositivoList);
    }

    // Retorna apenas os Botao (botao = true) ou apenas os demais componentes visíveis para configuração de cenas
    private List<View> getComponenteViewList(boolean botao, List<SDispositivo> sDispositivoList) {

        List<View> result = new ArrayList<>();

        for (SDispositivo dispositivo : sDispositivoList) {
            if (dispositivo.getListaComponentes() == null) {
                continue;
            }

            for (View view : dispositivo.getListaComponentes()) {

                // Mode filter: true keeps only Botao views, false keeps only views that are not
                // Botao.
                if (botao && !(view instanceof Botao) || !botao && view instanceof Botao) {
                    continue;
                }

                if (view instanceof Botao) {
                    Botao b = (Botao) view;


                    // A Botao hidden from scene setup is dropped.
                    if (!b.isVisivelParaConfiguracaoDeCenas()) {
                        continue;
                    }

                } else if (view instanceof BotaoAtividade) {
                    BotaoAtividade b = (BotaoAtividade) view;

                    Botao botaoAtividade = b.getBotao();

                    // A BotaoAtividade is dropped only when its inner button exists and is hidden
                    // from scene setup; one with no inner button is kept.
                    if (botaoAtividade != null && !botaoAtividade.isVisivelParaConfiguracaoDeCenas()) {
                        continue;
                    }
                }

                result.add(view);
            }

        }

        return result;
    }

    private List<SDispositivo> getRoomControlDeviceList() {
        // Once built, the cached list is returned even if a later carregarXML replaced the
        // lighting nodes.
        if (roomControlaDispositivosList != null) {
            return roomControlaDispositivosList;
        }

        if (nodeListDispositivos == null) {
            return null;
        }

        // If no lighting nodes were stored, the loop adds nothing and null is returned, so the
        // next call tries again.
        for (Node node : nodeListDispositivos) {

            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            SDispositivo sDispositivo = new SDispositivo();
            // Each node is parsed into a new device using the two-argument carregarXML, separate
            // from the devices in mMapDispositivos.
            sDispositivo.carregarXML(node, true);
            // define os templates via dados espelhados
            sDispositivo.atualizarComponentesViaEspelho();

            if (roomControlaDispositivosList == null) {
                roomControlaDispositivosList = new ArrayList<>();
            }

            roomControlaDispositivosList.add(sDispositivo);
        }
        return roomControlaDispositivosList;

    }

    /**
     * Returns the first air-conditioning device with a static template, in list order, or null.
     */
    public SDispositivo getFirstDispositivoArEstatico() {
        if (mMapDispositivos == null) {
            return null;
        }

        List<SDispositivo> sDispositivoList = mMapDispositivos.get(TipoDispositivo.ARCondicionado);

        if (sDispositivoList == null) {
            return null;
        }

        for (SDispositivo dispositivo : sDispositivoList) {
            if (dispositivo.isTemplateEstatico()) {
                return dispositivo;
            }
        }

        return null;
    }

    /**
     * Recupera a lista por tipo
     *
     * @param tipoDispositivo tipo a ser buscado
     * @return Lista dos dispositivos do tipo que exibem template, sem os de integracao e de atividade escrava
     */
    public List<SDispositivo> recuperarListaDeDispositivoPorTipo(TipoDispositivo tipoDispositivo) {
        ArrayList<SDispositivo> result = new ArrayList<>();

        if (mMapDispositivos == null) {
            return result;
        }

        List<SDispositivo> sDispositivoList = mMapDispositivos.get(tipoDispositivo);

        if (sDispositivoList == null) {
            return result;
        }

        // Filters a copy so the list in the map is left intact. A device stays only if it shows a
        // template and is neither integration nor a slave activity.
        ArrayList<SDispositivo> resultado = new ArrayList<>(sDispositivoList);
        Iterator<SDispositivo> iterator = resultado.iterator();

        while (iterator.hasNext()) {
            SDispositivo dispositivo = iterator.next();

            if (dispositivo.isExibirTemplate() && !dispositivo.isIntegracao() && !dispositivo.isSlaveActivity()) {
                continue;
            }

            iterator.remove();
        }

        return resultado;
    }

    public boolean getShowAvControls() {
        return showAvControls;
    }

    /**
     * Unlike recuperarListaDeDispositivoPorTipo, slave activities are not filtered out. Example:
     * [A shows a template, B is integration] leaves only A, so the result is A.temAlgumTemplate().
     */
    public boolean hasJustOneWithTemplate(TipoDispositivo tipoConsultado) {
        if (mMapDispositivos == null) return false;

        List<SDispositivo> listaTipo = mMapDispositivos.get(tipoConsultado);

        if (listaTipo == null) return false;

        List<SDispositivo> listaConsulta = new ArrayList<>(listaTipo);

        ListIterator<SDispositivo> iterator = listaConsulta.listIterator();

        while (iterator.hasNext()) {
            SDispositivo item = iterator.next();

            if (!item.isExibirTemplate() || item.isIntegracao()) {
                iterator.remove();
                continue;
            }
        }

        // Zero or several qualifying devices both give false.
        if (listaConsulta.size() != 1) return false;

        return listaConsulta.get(0).temAlgumTemplate();
    }


    /**
     * Adding and removing lock the listener list itself, so they work with notifications running
     * on other threads.
     */
    public void addDevicesStateListener(Consumer<SDispositivo> listener) {
        synchronized (devicesStateListeners) {
            devicesStateListeners.add(listener);
        }
    }

    public void removeDevicesStateListener(Consumer<SDispositivo> listener) {
        synchronized (devicesStateListeners) {
            devicesStateListeners.remove(listener);
        }
    }

    /**
     * Copies the listeners under the lock and calls them outside it. A listener may then add or
     * remove listeners during the callback, and each call runs on the notifying thread.
     */
    public void notifyDevicesStateListeners(SDispositivo dispositivo) {
        List<Consumer<SDispositivo>> listeners;

        synchronized (devicesStateListeners) {
            listeners = new ArrayList<>(devicesStateListeners);
        }

        for (Consumer<SDispositivo> listener : listeners) {
            listener.accept(dispositivo);
        }
    }

    /**
     * Stored only; the adapters see the value at the next atualizarDispositivos.
     */
    public void setAmbienteTemAtividadeLigada(boolean b) {
        temAtividadeLigada = b;
    }

    public boolean temAtividadeLigada() {
        return temAtividadeLigada;
    }

}
