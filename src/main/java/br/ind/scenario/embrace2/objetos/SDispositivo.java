/*
 * Builds one device model from its XML node: attributes become flags and ids, the type is read,
 * and then one of two things happens. A camera device wraps the whole node in a single Camera view
 * and stops there. Any other device walks its Componentes children, turning them into views and
 * recording standard functions, while its FANS, MODOS and FUNCOES sections fill the
 * air-conditioner lists. Templates are built lazily in getViewTemplate and rebuilt whenever the
 * screen orientation differs from the one they were built for. Join-number lookups first search
 * the standard-function map and then the buttons in the component list.
 */
package br.ind.scenario.embrace2.objetos;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.Botao;
import br.ind.scenario.embrace2.componentes.BotaoAtividade;
import br.ind.scenario.embrace2.componentes.Camera;
import br.ind.scenario.embrace2.componentes.IAtualizaComponente;
import br.ind.scenario.embrace2.componentes.SOrientation;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.DispositivoTemplateItemArCondicionadoFragment;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.ComponenteVisual;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Fan;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.FuncaoGenerica;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.Modo;
import br.ind.scenario.embrace2.tela.dispositivo.fechadura.DispositivoTemplateItemFechaduraFragment;
import br.ind.scenario.embrace2.tela.dispositivo.tv.DispositivoTemplateItemTVFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDispositivo extends SObjeto implements IDelegateTemplate {
    private TipoDispositivo mTipoDispositivo;
    private List<View> mListaComponentes;
    private HashMap<String, SFuncaoPadrao> mMapFuncaoPadrao;
    private String mNomeTemplate;
    private SOrientation mTemplate;
    /**
     * Per-page templates, each paired with the orientation it was built for. Only carregarTemplate
     * fills this, and only when it gets a non-null pageId; the pageless template lives in
     * mTemplate instead.
     */
    private final Map<Integer, OrientationTemplate> mTemplateByPage = new HashMap<>();
    /**
     * Last orientation the pageless template was built for. The starting value of -1 never equals
     * an Android Configuration orientation constant, so the first pageless getViewTemplate call
     * always builds the template.
     */
    private int deviceOrientation = -1;
    private boolean mEstaLigado;
    private Integer roomOwner;
    private boolean exibirTemplate = true;
    private String mAdicional;
    private boolean slaveActivity = false;
    private boolean powerOffActivity = false;
    private boolean activityAV = true;
    private boolean templateEstatico = false;
    private String tipoEstatico;
    private boolean mIntegracao;
    private boolean mTemSetup;
    private boolean showEmergencyPage;
    private final List<Fan> mFanList = new ArrayList<>();
    private final List<Modo> mModoList = new ArrayList<>();
    private final List<FuncaoGenerica> mFuncaoGenericaList = new ArrayList<>();
    private Integer parentID;
    /**
     * Join numbers of Slider components, in document order, collected only when the device type is
     * Cortina.
     */
    private final List<Integer> curtainAnalogicalJoinNumbers = new ArrayList<>();

    @Override
    public Object carregarXML(Node node) {
        super.carregarXML(node);
        carregarXML(node, false);
        return this;
    }

    /**
     * Every attribute is optional, and a missing one leaves the field at its current value or
     * default. Boolean.parseBoolean gives false for anything other than a case-insensitive "true",
     * while AmbienteOwner and CodigoDispositivo go through Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    public void carregarXML(Node node, boolean ignorarBotao) {
        Node atributo = node.getAttributes().getNamedItem("AmbienteOwner");
        if (atributo != null)
            roomOwner = Integer.parseInt(atributo.getNodeValue());

        Node exibirTemplateNode = node.getAttributes().getNamedItem("ExibirTemplateApp");
        if (exibirTemplateNode != null)
            exibirTemplate = Boolean.parseBoolean(exibirTemplateNode.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("AtividadeSlave")) != null)
            slaveActivity = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("AtividadePowerOff")) != null)
            powerOffActivity = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("PossuiAtividadeAV")) != null)
            activityAV = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("TemplateEstatico")) != null)
            templateEstatico = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("TipoTemplateEstatico")) != null)
            tipoEstatico = atributo.getNodeValue();

        if ((atributo = node.getAttributes().getNamedItem("Integracao")) != null)
            mIntegracao = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("ConfiguracaoSetup")) != null)
            mTemSetup = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("ExibirPaginaEmergencia")) != null)
            showEmergencyPage = Boolean.parseBoolean(atributo.getNodeValue());

        if ((atributo = node.getAttributes().getNamedItem("CodigoDispositivo")) != null)
            parentID = Integer.parseInt(atributo.getNodeValue());

        // Tipo
        mTipoDispositivo = getTipo(node);
        // A camera hands the whole node to one Camera view and returns early, so no template name,
        // standard functions, sliders or fan/mode/function lists are read for it.
        if (mTipoDispositivo == TipoDispositivo.Camera) {
            Camera camera = new Camera(Suporte.getInstancia().getActivityProjeto());
            camera.carregarXML(node);
            // The list is created lazily, so it stays null for a device that yields no component
            // views, and getListaComponentes can then return null.
            if (mListaComponentes == null) {
                mListaComponentes = new ArrayList<>();
            }
            mListaComponentes.add(camera);
            return;
        }
        //Template
        atributo = node.getAttributes().getNamedItem("Template");
        if (atributo != null) {
            mNomeTemplate = atributo.getNodeValue();
            // A template named Harvesting.xml counts as no template, so temTemplate is false and
            // its components are built as views below.
            if ("Harvesting.xml".equals(mNomeTemplate)) {
                mNomeTemplate = null;
            }
        }
        NodeList childs = node.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            // Skips text and comment nodes, such as the whitespace between elements.
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            if (child.getNodeName().equalsIgnoreCase("Componentes")) {
                NodeList childsComponente = child.getChildNodes();
                for (int j = 0; j < childsComponente.getLength(); j++) {
                    Node componente = childsComponente.item(j);
                    if (componente.getNodeType() != Node.ELEMENT_NODE) continue;

                    // With ignorarBotao, elements named exactly Botao (case-sensitive) are left
                    // out of both the view list and the standard-function map.
                    if (ignorarBotao && "Botao".equals(componente.getNodeName()))
                        continue;

                    // Views are built only when there is no named template or the template is
                    // static; a device with a named, non-static template gets its UI from the
                    // template instead.
                    if (mNomeTemplate == null || templateEstatico) {
                        // criar componentes da lista
                        View v = (View) SFabricaComponente.getInstance()
                                .criarSComponentes(componente, Suporte
                                        .getInstancia()
                                        .getSVisualProjetoGerado());
                        if (v != null) {
                            if (mListaComponentes == null) {
                                mListaComponentes = new ArrayList<>();
                            }
                            // The component is told it sits inside a scroll view before it is
                            // stored.
                            if (v instanceof IAtualizaComponente) {
                                ((IAtualizaComponente) v).estaNoScrollView();
                            }
                            mListaComponentes.add(v);
                        }
                    }
                    // With any template, each component is also stored under its upper-cased
                    // function name, so lookups ignore case and a later component with the same
                    // name replaces an earlier one. A component whose SFuncaoPadrao cannot be
                    // built is silently skipped.
                    if (temAlgumTemplate()) {
                        try {
                            // Guarda o nome da funcao padrao e joinNumber
                            SFuncaoPadrao fp = new SFuncaoPadrao(componente);
                            if (mMapFuncaoPadrao == null) {
                                mMapFuncaoPadrao = new HashMap<>();
                            }
                            mMapFuncaoPadrao.put(fp.getNomeFuncao().toUpperCase(), fp);
                        } catch (Exception ignored) {
                        }
                    }

                    if (mTipoDispositivo == TipoDispositivo.Cortina && "Slider".equals(componente.getNodeName())) {
                        curtainAnalogicalJoinNumbers.add(Integer.parseInt(componente.getAttributes().getNamedItem("JoinNumber").getNodeValue()));
                    }
                }
            }
            // Every element child is offered to all three loaders, and each loader returns unless
            // the child's name matches its own section. Sections can therefore appear in any
            // order, and repeated sections append to the same list.
            carregarFans(child, mFanList);
            carregarModos(child, mModoList);
            carregarFuncoesGenericas(child, mFuncaoGenericaList);
        }
    }

    /**
     * A lighter load that reads only the base attributes and the type. A Tipo outside the
     * GuiaTV..Outros value range is clamped to Outros. Unlike getTipo, non-numeric text here lets
     * NumberFormatException propagate.
     */
    void carregarXMLSimples(Node node) {
        super.carregarXML(node);

        Node name = node.getAttributes().getNamedItem("Tipo");
        if (name != null) {
            int tipo = Integer.parseInt(name.getNodeValue());
            if (tipo > TipoDispositivo.Outros.getValor() || tipo < TipoDispositivo.GuiaTV.getValor()) {
                tipo = TipoDispositivo.Outros.getValor();
            }
            mTipoDispositivo = TipoDispositivo.getTipoDispositivo(tipo);
        }
    }

    public TipoDispositivo getTipoDispositivo() {
        return mTipoDispositivo;
    }

    public List<View> getListaComponentes() {
        return mListaComponentes;
    }

    /**
     * Recomputes both values from scratch. The device counts as on if any IComponenteLigadoMenu
     * component reports on, and mAdicional takes the first non-null additional text in list order.
     */
    public void atualizarComponentes() {
        mEstaLigado = false;
        mAdicional = null;
        if (mListaComponentes != null) {
            for (View v : mListaComponentes) {
                if (v instanceof IComponenteLigadoMenu) {
                    IComponenteLigadoMenu vp = (IComponenteLigadoMenu) v;
                    if (vp.getEstaLigado()) {
                        mEstaLigado = true;
                    }
                    if (mAdicional == null) {
                        mAdicional = vp.getAdicional();
                    }
                }
            }
        }
    }

    /**
     * Atualiza os visuais dos componentes da lista
     */
    public void atualizarComponentesViaEspelho() {
        // Walks the same component list as atualizarComponentes, but only views implementing
        // IAtualizaComponente are refreshed.
        for (View v : mListaComponentes) {
            if (v instanceof IAtualizaComponente) {
                ((IAtualizaComponente) v).atualiza();
            }
        }
    }

    public boolean temTemplate() {
        return mNomeTemplate != null;
    }

    /**
     * Unlike temTemplate, this also counts static templates; it decides whether standard functions
     * are recorded during loading.
     */
    public boolean temAlgumTemplate() {
        return mNomeTemplate != null || this.templateEstatico;
    }

    /**
     * Each call asks the factory for a fresh SOrientation, passing this object as the delegate so
     * the template can resolve join numbers through recuperarJoinNumberPorFuncaoPadao. Without a
     * named template nothing happens, and any earlier cached template stays in place.
     */
    public void carregarTemplate(final Integer pageId, final int orientation) {
        if (temTemplate()) {
            final SOrientation template = SFabricaComponente.getInstance().criarTemplate(mNomeTemplate, Suporte.getInstancia().getSVisualProjetoGerado(), this, pageId, showEmergencyPage);

            if (pageId == null) {
                // The pageless template is stored without its orientation; getViewTemplate tracks
                // that orientation separately in deviceOrientation.
                mTemplate = template;
            } else {
                mTemplateByPage.put(pageId, new OrientationTemplate(template, orientation));
            }
        }
    }

    public int getPageCount() {
        final Integer pageCount = SFabricaComponente.getInstance().getPageCount(mNomeTemplate, showEmergencyPage);

        // A null count from the factory is treated as a single page.
        return pageCount == null ? 1 : pageCount;
    }

    /**
     * Example: the first pageless call in portrait sees -1 against portrait, so it builds the
     * template. Later portrait calls reuse mTemplate, and rotating to landscape rebuilds it. Paged
     * calls rebuild when the page has no entry or its stored orientation differs. The method
     * returns null when no template exists.
     */
    public View getViewTemplate(Context contextParent, final Integer pageId) {
        int newOrientation = contextParent.getResources().getConfiguration().orientation;
        SOrientation template;

        if (pageId == null) {
            if (deviceOrientation != newOrientation) {
                carregarTemplate(null, newOrientation);
            }

            deviceOrientation = newOrientation;
            template = mTemplate;
        } else {
            OrientationTemplate orientationTemplate = mTemplateByPage.get(pageId);
            if (orientationTemplate == null || orientationTemplate.getOrientation() != newOrientation) {
                carregarTemplate(pageId, newOrientation);
            }

            // The entry is read again because carregarTemplate may have just replaced it; it is
            // still null for a device without a named template.
            orientationTemplate = mTemplateByPage.get(pageId);
            template = orientationTemplate != null ? orientationTemplate.getTemplate() : null;
        }

        FrameLayout layout = null;

        if (template != null) {
            layout = template.getLayout();
            // Orientation adjustment runs on every call, including calls that reuse a cached
            // template.
            template.atualizarOrientacao();
        }

        return layout;
    }

    public View getViewTemplate(Context contextProjetoAtivity) {
        return getViewTemplate(contextProjetoAtivity, null);
    }

    /**
     * Only the pageless template is resized; per-page templates are not touched.
     */
    public void ajustarTamanhoTemplate() {
        if (mTemplate != null) {
            mTemplate.ajustarTamanhoReal();
        }
    }

    @Override
    public int recuperarJoinNumberPorFuncaoPadao(String nome) {
        if (mMapFuncaoPadrao != null) {
            SFuncaoPadrao funcao = mMapFuncaoPadrao.get(nome.toUpperCase());

            if (funcao != null) {
                return funcao.getJoinNumber();
            }
        }
        return -1;
    }

    public String getFunctionNameByJoinNumber(Integer joinNumber) {
        // The standard functions are searched first, in HashMap order, so if two functions share a
        // join number, which one is returned is not fixed. The iteration runs over a copy of the
        // values.
        for (SFuncaoPadrao funcao : mMapFuncaoPadrao != null ? new ArrayList<>(mMapFuncaoPadrao.values()) : new ArrayList<SFuncaoPadrao>()) {
            if (funcao.getJoinNumber() == joinNumber) {
                return funcao.getNomeFuncao();
            }
        }
        // Falls back to buttons in list order; a BotaoAtividade answers with the function of its
        // inner button, and only when that button exists.
        if (mListaComponentes != null) {
            for (View view : mListaComponentes) {
                if (view instanceof Botao) {
                    Botao botao = (Botao) view;

                    if (botao.getJoinNumber() == joinNumber) {
                        return botao.getFuncaoPadrao();
                    }
                } else if (view instanceof BotaoAtividade) {
                    final BotaoAtividade buttonActivity = (BotaoAtividade) view;

                    if (buttonActivity.getJoinNumber() == joinNumber) {
                        Botao botao = buttonActivity.getBotao();
                        if (botao != null) {
                            return botao.getFuncaoPadrao();
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean getEstaLigado() {
        return mEstaLigado;
    }

    public String getAdicional() {
        return mAdicional;
    }

    public boolean isExibirTemplate() {
        return exibirTemplate;
    }

    public boolean isTemplateEstatico() {
        return templateEstatico;
    }

    public boolean isIntegracao() {
        return mIntegracao;
    }

    public boolean naoTemSetup() {
        return !mTemSetup;
    }

    public List<SFuncaoPadrao> getFuncaoPadraoList() {
        // Builds a new list on every call, in HashMap order, so changing it does not affect the
        // map.
        return mMapFuncaoPadrao != null ? new ArrayList<>(mMapFuncaoPadrao.values()) : new ArrayList<SFuncaoPadrao>();
    }

    public List<Fan> getFanList() {
        // These lists are returned live, so changes made by callers change the device itself.
        return mFanList;
    }

    public List<Modo> getModoList() {
        return mModoList;
    }

    public List<FuncaoGenerica> getFuncaoGenericaList() {
        return mFuncaoGenericaList;
    }

    public boolean isPowerOffActivity() {
        return powerOffActivity;
    }

    public boolean isActivityAV() {
        return activityAV;
    }

    public boolean isSlaveActivity() {
        return slaveActivity;
    }

    /**
     * Builds a new list; functions whose XML had no ConsiderarCAT attribute are included, because
     * the loader defaults that flag to true.
     */
    public List<FuncaoGenerica> getFuncaoGenericaConsiderarCATList() {
        List<FuncaoGenerica> list = new ArrayList<>();
        for (FuncaoGenerica funcaoGenerica : mFuncaoGenericaList) {
            if (funcaoGenerica.isConsiderarCAT()) {
                list.add(funcaoGenerica);
            }
        }
        return list;
    }

    /**
     * Only static templates get a fragment, checked in this order: air conditioner, then lock,
     * then smart TV. Every other case returns null.
     */
    public Fragment getFragmentEstatico(SAmbiente sAmbiente) {
        if (this.templateEstatico) {
            if (mTipoDispositivo == TipoDispositivo.ARCondicionado) {
                return new DispositivoTemplateItemArCondicionadoFragment(this, sAmbiente);
            } else if (mTipoDispositivo == TipoDispositivo.Fechadura) {
                return new DispositivoTemplateItemFechaduraFragment(this);
            } else if (this.isSmartTV()) {
                return new DispositivoTemplateItemTVFragment(this);
            }
            return null;
        }

        return null;
    }

    public boolean isSmartTV() {
        // True only for static templates whose type appears in
        // Constantes.INTEGRATION_TEMPLATE_TYPES.
        return this.templateEstatico && Constantes.INTEGRATION_TEMPLATE_TYPES.contains(tipoEstatico);
    }

    public boolean temFonte() {
        return mIntegracao || this.isSmartTV();
    }

    public Integer getFontePlaceholderImageRes() {
        // Switching on a null String would throw NullPointerException, so a missing static type
        // returns null here first.
        if (this.tipoEstatico == null) {
            return null;
        }

        switch (this.tipoEstatico) {
            case "APPLETV":
                return R.drawable.apple_tv_placeholder;
            case "SPOTIFY":
                return R.drawable.cover_spotify;
            case "LGTV":
                return R.drawable.lg_placeholder;
            case "SAMSUNGTV":
                return R.drawable.samsung_placeholder;
            default:
                return null;
        }
    }

    public String getTipoEstatico() {
        return tipoEstatico;
    }

    // region Private
    private String getFuncaoPadrao(Node nodeFPadrao) {
        // Returns null when the node has no attributes or no FuncaoPadrao; the loaders treat null
        // as a reason to skip the node.
        if (!nodeFPadrao.hasAttributes()) {
            return null;
        }

        Node attributeFPadrao = nodeFPadrao.getAttributes().getNamedItem("FuncaoPadrao");

        return attributeFPadrao != null ? attributeFPadrao.getNodeValue() : null;
    }

    private String getNome(Node nodeFPadrao) {
        if (!nodeFPadrao.hasAttributes()) {
            return null;
        }

        Node attributeNome = nodeFPadrao.getAttributes().getNamedItem("Nome");

        return attributeNome != null ? attributeNome.getNodeValue() : null;
    }

    /**
     * Child names match case-insensitively. Any Throwable raised while handling one child is
     * swallowed, so a malformed child, such as one with a non-numeric temperature, is dropped
     * while its siblings are still processed.
     */
    private void forChild(final Node node, final String childName, final ForEachNodeChild forEachNodeChild) {
        final NodeList nodeList = node.getChildNodes();

        if (nodeList == null) {
            return;
        }

        for (int j = 0; j < nodeList.getLength(); j++) {
            final Node childNode = nodeList.item(j);

            try {
                if (childNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                if (childName.equalsIgnoreCase(childNode.getNodeName())) {
                    forEachNodeChild.forNodeChild(childNode);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private void carregarFans(Node nodeFans, List<Fan> fanList) {
        if (!"FANS".equalsIgnoreCase(nodeFans.getNodeName())) {
            return;
        }

        // Fans without FuncaoPadrao are skipped, while a missing Nome is passed on as null.
        forChild(nodeFans, "FAN", nodeFan -> {
            String fPadrao = getFuncaoPadrao(nodeFan);

            if (fPadrao == null) {
                return;
            }

            String nome = getNome(nodeFan);

            fanList.add(new Fan(fPadrao, nome));
        });
    }

    private void carregarModos(final Node nodeModos, final List<Modo> modoList) {
        if (!"MODOS".equalsIgnoreCase(nodeModos.getNodeName())) {
            return;
        }

        forChild(nodeModos, "MODO", nodeModo -> {
            final String fPadrao = getFuncaoPadrao(nodeModo);

            if (fPadrao == null) {
                return;
            }

            final String nome = getNome(nodeModo);
            final Node temperaturaMinItem = nodeModo.getAttributes().getNamedItem("TemperaturaMinima");
            final String temperaturaMinima = temperaturaMinItem != null ? temperaturaMinItem.getNodeValue() : null;
            final Node temperaturaMaxItem = nodeModo.getAttributes().getNamedItem("TemperaturaMaxima");
            final String temperaturaMaxima = temperaturaMaxItem != null ? temperaturaMaxItem.getNodeValue() : null;

            // A mode needs both temperature limits, and one with a missing limit is skipped. For
            // example, TemperaturaMinima="17" and TemperaturaMaxima="30" give Range(17, 30).
            // Non-numeric values throw, and forChild then drops the mode.
            if (temperaturaMinima == null || temperaturaMaxima == null) {
                return;
            }

            final Suporte.Range temperaturaRange = new Suporte.Range(Integer.parseInt(temperaturaMinima), Integer.parseInt(temperaturaMaxima));
            final Node modoAquecimentoItem = nodeModo.getAttributes().getNamedItem("ModoAquecimento");
            // Heating is false unless the attribute reads true.
            final boolean modoAquecimento = modoAquecimentoItem != null && Boolean.parseBoolean(modoAquecimentoItem.getNodeValue());

            modoList.add(new Modo(fPadrao, nome, temperaturaRange, modoAquecimento));
        });
    }

    private void carregarFuncoesGenericas(final Node nodeFuncoes, final List<FuncaoGenerica> funcoesGenericas) {
        if (!"FUNCOES".equalsIgnoreCase(nodeFuncoes.getNodeName())) {
            return;
        }

        forChild(nodeFuncoes, "FUNCAO", nodeFuncao -> {
            final String nome = getNome(nodeFuncao);
            final Node considerarCATItem = nodeFuncao.getAttributes().getNamedItem("ConsiderarCAT");
            // ConsiderarCAT defaults to true when absent, a missing Nome becomes an empty string,
            // and the function's values come from its VALORFUNCAO children.
            final boolean considerarCAT = considerarCATItem == null || Boolean.parseBoolean(considerarCATItem.getNodeValue());

            funcoesGenericas.add(new FuncaoGenerica(nome == null ? "" : nome, getValoresGenericos(nodeFuncao), considerarCAT));
        });
    }

    private List<ComponenteVisual> getValoresGenericos(final Node nodeFuncao) {
        final List<ComponenteVisual> componenteVisualList = new ArrayList<>();

        // Values without FuncaoPadrao are skipped; the rest keep their document order.
        forChild(nodeFuncao, "VALORFUNCAO", nodeValor -> {
            final String fPadrao = getFuncaoPadrao(nodeValor);

            if (fPadrao == null) {
                return;
            }

            final String nome = getNome(nodeValor);

            componenteVisualList.add(new ComponenteVisual(fPadrao, nome));
        });

        return componenteVisualList;
    }

    /**
     * Returns null when Tipo is missing or non-numeric, and clamps any number outside the
     * GuiaTV..Outros value range to Outros before mapping it to the enum.
     */
    public static TipoDispositivo getTipo(final Node node) {
        // Tipo
        Node name = node.getAttributes().getNamedItem("Tipo");
        if (name == null) return null;
        String nameVal = name.getNodeValue();
        try {
            int tipo = Integer.parseInt(nameVal);
            if (tipo > TipoDispositivo.Outros.getValor()
                    || tipo < TipoDispositivo.GuiaTV.getValor()) {
                tipo = TipoDispositivo.Outros.getValor();
            }
            return TipoDispositivo.getTipoDispositivo(tipo);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Integer getRoomOwner() {
        return roomOwner;
    }

    public Integer getParentID() {
        return parentID;
    }

    public List<Integer> getCurtainAnalogicalJoinNumbers() {
        return curtainAnalogicalJoinNumbers;
    }
    // endregion

    // region Utilities
    private interface ForEachNodeChild {
        void forNodeChild(final Node node);
    }
    // endregion
}
