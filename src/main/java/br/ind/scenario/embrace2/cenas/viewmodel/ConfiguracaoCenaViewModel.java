/*
 * Backs the scene-configuration screen for one environment: it builds Cena entries and control
 * views from the environment's room-control buttons, sends activate, save and fade-time commands,
 * and tracks what the user changed. Fade times live in two maps, the edited values and the values
 * last confirmed by the device, and hasChanges compares them. Edits on the views set a separate
 * change flag, which a high digital signal on the save button clears. start must run first so the
 * environment id is set and listeners are registered; onCleared undoes the registrations.
 */
package br.ind.scenario.embrace2.cenas.viewmodel;

import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.ind.scenario.embrace2.cenas.ConfiguracaoCenaListener;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.model.Cena;
import br.ind.scenario.embrace2.cenas.model.ValoresCopiados;
import br.ind.scenario.embrace2.componentes.Botao;
import br.ind.scenario.embrace2.componentes.CopiarColarComponent;
import br.ind.scenario.embrace2.componentes.ObservableViewInterface;
import br.ind.scenario.embrace2.componentes.ViewObserver;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.comandos.SComando;
import br.ind.scenario.embrace2.objetos.comandos.SComandoAtivarCena;
import br.ind.scenario.embrace2.objetos.comandos.SComandoEnviaTemposRoomControl;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSolicitaTemposRoomControl;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.flow.FlowViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class ConfiguracaoCenaViewModel extends FlowViewModel<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> implements ConfiguracaoCenaListener.Observer, ViewObserver, EspelhoDigitalListener.Observer {

    /**
     * Stays -1 until start; replies for any other environment are dropped in receiveTempo.
     */
    private int ambienteId = -1;
    /**
     * Join number of the save-scene button, set only by filtrarBotaoList during the first
     * getCenaList call; while it is -1, salvarCena does nothing.
     */
    private int botaoSalvaJoinNumber = -1;
    /**
     * Fade seconds by join number as edited on screen.
     */
    private final MutableLiveData<Map<Integer, Integer>> segundosTransicaoMapLiveData = new MutableLiveData<>();
    /**
     * Fade seconds by join number as last read from or confirmed by the device; restaurarTransicao
     * and transicaoMudou compare against it.
     */
    private final MutableLiveData<Map<Integer, Integer>> segundosTransicaoMapOriginal = new MutableLiveData<>();
    private final MutableLiveData<Boolean> salvoComSucessoLiveData = new MutableLiveData<>();
    private final MutableLiveData<ValoresCopiados> valoresCopiadosLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cenaViewListChangeLiveData = new MutableLiveData<>();
    /**
     * Both lists are built once and then cached by their getters.
     */
    private List<Cena> cenaList;
    private List<View> cenaViewList;
    /**
     * Join numbers awaiting a fade-time reply, in request order.
     */
    private final Queue<Integer> joinNumberFadeRequestQueue = new LinkedBlockingQueue<>();

    public int getAmbienteId() {
        return ambienteId;
    }

    /**
     * Registers this object with both listeners from the delegate; a null listener is skipped, so
     * that channel's updates never arrive.
     */
    public void start(ConfiguracaoCenaDelegate delegate, int ambienteId) {
        super.start(delegate);
        this.ambienteId = ambienteId;

        ConfiguracaoCenaListener listener = delegate.getConfiguracaoCenaListener();
        if (listener != null) {
            listener.addObserver(this);
        }

        EspelhoDigitalListener listenerDigital = delegate.getEspelhoDigitalListener();
        if (listenerDigital != null) {
            listenerDigital.addObserver(this);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Nothing was registered if start never ran.
        if (delegate == null) {
            return;
        }
        ConfiguracaoCenaListener listener = delegate.getConfiguracaoCenaListener();
        if (listener != null) {
            listener.removeObserver(this);
        }
        EspelhoDigitalListener listenerDigital = delegate.getEspelhoDigitalListener();
        if (listenerDigital != null) {
            listenerDigital.removeObserver(this);
        }

        // Uses the cached view list when present; otherwise getCenaListView builds it first.
        removeViewObserver(getCenaListView());
    }

    public void observeSalvoComSucessoLiveData(LifecycleOwner owner, Observer<Boolean> observer) {
        salvoComSucessoLiveData.observe(owner, observer);
    }

    public void clearSalvoComSucessoLiveData() {
        salvoComSucessoLiveData.setValue(false);
    }

    /**
     * Mutates the current map in place and sets it again so observers are notified. The original
     * map is untouched, so hasChanges reports the difference.
     */
    public void setTempoFade(int joinNumber, int segundos) {
        Map<Integer, Integer> map = getSegundosTransicaoMap();
        map.put(joinNumber, segundos);
        segundosTransicaoMapLiveData.setValue(map);
    }

    public void solicitarTempoFade(int joinNumber) {
        //Se já foi solicitado, não precisa ser novamente
        if (getSegundosTransicaoMap().containsKey(joinNumber)) {
            return;
        }
        // The command names only the environment, and tratarFade pairs each reply with the oldest
        // queued join number, so replies must arrive in request order.
        joinNumberFadeRequestQueue.add(joinNumber);
        solicitarTemposRoomControl(ambienteId);
    }

    /**
     * Skips sending when the device value already equals segundos; the original map is updated
     * only after the command reports that it was sent.
     */
    public void enviarTempoFade(int joinNumber, int segundos) {
        Integer atual =  getSegundosTransicaoOriginalMap().get(joinNumber);

        if(atual != null && atual == segundos) {
            return;
        }

        // The Calendar is cleared and only SECOND is set; being lenient, it normalizes overflow,
        // so 90 seconds becomes 1 minute 30 seconds, which tratarFade converts back to 90.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.SECOND, segundos);
        enviarTemposRoomControl(ambienteId, time, () -> {
            Map<Integer, Integer> map = getSegundosTransicaoOriginalMap();
            map.put(joinNumber, segundos);
            // postValue works from any thread, unlike setValue.
            segundosTransicaoMapOriginal.postValue(map);
        });
    }

    public void observeSegundosTransicaoMapLiveData(LifecycleOwner owner, Observer<Map<Integer, Integer>> observer) {
        segundosTransicaoMapLiveData.observe(owner, observer);
    }

    /**
     * Stores the reply in both maps, so the edited and device values match and no change is
     * reported for that join number. An empty queue means a reply that was not requested, and it
     * is ignored.
     */
    private void tratarFade(Calendar time) {
        Integer joinNumber = joinNumberFadeRequestQueue.poll();
        if (joinNumber == null) {
            return;
        }
        // Example: 0 h, 2 min, 5 s gives 5 + 120 + 0 = 125 seconds.
        int segundos = time.get(Calendar.SECOND) + (time.get(Calendar.MINUTE) * 60) + (time.get(Calendar.HOUR_OF_DAY) * 60 * 60);

        Map<Integer, Integer> mapOriginal = getSegundosTransicaoOriginalMap();
        mapOriginal.put(joinNumber, segundos);
        segundosTransicaoMapOriginal.setValue(mapOriginal);

        Map<Integer, Integer> map = getSegundosTransicaoMap();
        map.put(joinNumber, segundos);
        segundosTransicaoMapLiveData.setValue(map);
    }

    /**
     * Returns the live map itself so callers can mutate it, or a new empty map when none was set
     * yet. That new map is stored only when a caller sets it.
     */
    private Map<Integer, Integer> getSegundosTransicaoMap() {
        Map<Integer, Integer> map = segundosTransicaoMapLiveData.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Same pattern as getSegundosTransicaoMap, for the device values.
     */
    public Map<Integer, Integer> getSegundosTransicaoOriginalMap() {
        Map<Integer, Integer> map = segundosTransicaoMapOriginal.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public void restaurarTransicao() {
        // Copies the device values into a new map so later edits do not alter the originals.
        Map<Integer, Integer> oldMap = new HashMap<>(getSegundosTransicaoOriginalMap());
        segundosTransicaoMapLiveData.setValue(oldMap);
    }


    private void solicitarTemposRoomControl(int idAmbiente) {
        SComandoSolicitaTemposRoomControl comando = new SComandoSolicitaTemposRoomControl(idAmbiente);
        GerenciadorProjeto.getInstance().enviarComando(comando);
    }

    private void enviarTemposRoomControl(int idAmbiente, Calendar time, SComando.ComandoEnviadoListener listener) {
        SComandoEnviaTemposRoomControl comando = new SComandoEnviaTemposRoomControl(idAmbiente, time);
        comando.setComandoEnviadoListener(listener);
        GerenciadorProjeto.getInstance().enviarComando(comando);
    }

    /**
     * Sends the scene's configuration code, not its join number, to activate it in this
     * environment.
     */
    public void selecionarCena(Cena cena) {
        SComandoAtivarCena comando = new SComandoAtivarCena(ambienteId, cena.getCodigo());
        GerenciadorProjeto.getInstance().enviarComando(comando);
    }

    @Override
    public void receiveTempo(int idAmbienteRecebido, Calendar time) {
        if (ambienteId != idAmbienteRecebido) {
            return;
        }
        tratarFade(time);
    }

    /**
     * Needs getCenaList to have run so the save button's join number is known; the device confirms
     * through receiveDigital.
     */
    public void salvarCena() {
        if (botaoSalvaJoinNumber < 0) {
            return;
        }
        ServicoComponente.getInstance().enviarComandoDigitalCompleto(botaoSalvaJoinNumber);
    }

    /**
     * Returns null when start has not run or the delegate does not know the environment id.
     */
    public String getNomeAmbiente() {
        if (delegate == null) {
            return null;
        }

        SAmbiente ambiente = delegate.getAmbienteById(ambienteId);
        if (ambiente == null)
            return null;

        return ambiente.getNome();
    }

    private SAmbiente getAmbiente() {
        if (delegate == null) {
            return null;
        }
        return delegate.getAmbienteById(ambienteId);
    }

    /**
     * Built on the first call and cached; if the environment is missing, the empty list is cached
     * too and later calls return it. Filtering runs before conversion so the save button never
     * becomes a Cena.
     */
    public List<Cena> getCenaList() {
        if (cenaList != null) {
            return cenaList;
        }
        cenaList = new ArrayList<>();
        SAmbiente ambiente = getAmbiente();
        if (ambiente == null) {
            return cenaList;
        }

        List<Botao> botaoList = ambiente.getRoomControlBotaoList();
        filtrarBotaoList(botaoList);

        for (Botao botao : botaoList) {
            // The name comes from the button text and codigo from its configuration code.
            Cena cena = new Cena(botao.getText().toString(), botao.isConfiguracao(), botao.getJoinNumber(), botao.getConfigurationCode());
            cenaList.add(cena);
        }

        return cenaList;
    }

    /**
     * Unlike getCenaList, a missing environment returns a fresh empty list without caching it, so
     * a later call can still load the views. On success, this object is registered once as
     * observer of each observable view.
     */
    public List<View> getCenaListView() {
        if (cenaViewList != null) {
            return cenaViewList;
        }

        SAmbiente ambiente = getAmbiente();
        if (ambiente == null) {
            return new ArrayList<>();
        }

        cenaViewList = ambiente.getRoomControlViewList();
        addViewObserver(cenaViewList);

        return cenaViewList;
    }

    /**
     * Removes save-scene buttons from the given list in place and records their join number; with
     * several, the last one wins.
     */
    private void filtrarBotaoList(List<Botao> botaoList) {
        Iterator<Botao> iterator = botaoList.iterator();
        while (iterator.hasNext()) {
            Botao botao = iterator.next();
            if (!botao.isBotaoSalvarCena()) {
                continue;
            }
            iterator.remove();
            this.botaoSalvaJoinNumber = botao.getJoinNumber();
        }
    }

    /**
     * Views that do not implement ObservableViewInterface fail the cast and are skipped.
     */
    private void addViewObserver(List<View> viewList) {
        for (View view : viewList) {
            try {
                ((ObservableViewInterface) view).addViewObserver(this);
            } catch (ClassCastException ignored) {

            }

        }
    }

    private void removeViewObserver(List<View> viewList) {
        for (View view : viewList) {
            try {
                ((ObservableViewInterface) view).removeViewObserver(this);
            } catch (ClassCastException ignored) {

            }
        }
    }

    /**
     * Collects (join number, value) pairs from every copyable view; a join number reported twice
     * keeps the last value. The snapshot replaces any previous copy.
     */
    public void copiarDados(int transicaoSegundos) {
        Map<Integer, Object> dadosMap = new HashMap<>();

        for (View view : getCenaListView()) {
            if (!(view instanceof CopiarColarComponent)) {
                continue;
            }
            CopiarColarComponent copiar = (CopiarColarComponent) view;
            for (Pair<Integer, Object> pair : copiar.copiar()) {
                dadosMap.put(pair.first, pair.second);
            }
        }

        valoresCopiadosLiveData.setValue(new ValoresCopiados(transicaoSegundos, dadosMap));
    }

    /**
     * Offers each non-null copied value to the views in order until one accepts it, so at most one
     * view receives each join number. Returns null when nothing was copied; otherwise it returns
     * the snapshot, so the caller can read its transition seconds.
     */
    public ValoresCopiados colarDados() {
        ValoresCopiados valores = valoresCopiadosLiveData.getValue();

        if (valores == null) {
            return null;
        }

        Set<Integer> joinNumberList = valores.getDadosMap().keySet();

        for (Integer joinNumber : joinNumberList) {
            Object valor = valores.getDadosMap().get(joinNumber);
            if (valor == null) {
                continue;
            }
            for (View view : getCenaListView()) {
                if (!(view instanceof CopiarColarComponent)) {
                    continue;
                }

                CopiarColarComponent copiar = (CopiarColarComponent) view;
                if (copiar.colar(joinNumber, valor)) {
                    break;
                }
            }
        }

        return valores;
    }

    public void observeValoresCopiadosLiveData(LifecycleOwner owner, Observer<ValoresCopiados> observer) {
        valoresCopiadosLiveData.observe(owner, observer);
    }

    /**
     * True when any fade time differs from the device value, or when a view reported an edit that
     * has not been saved.
     */
    @Override
    public boolean hasChanges() {
        if (transicaoMudou()) {
            return true;
        }

        return cenaViewListMudou();
    }

    /**
     * Only join numbers known to the device are checked, so one edited but never read back is
     * ignored. Example: original {5:3} with current {5:4} gives true; a current map without key 5
     * also gives true.
     */
    private boolean transicaoMudou() {
        Map<Integer, Integer> mapAtual = getSegundosTransicaoMap();
        Map<Integer, Integer> mapOriginal = getSegundosTransicaoOriginalMap();

        for (Integer k : mapOriginal.keySet()) {
            Integer originalSegundos = mapOriginal.get(k);
            Integer atualSegundos = mapAtual.get(k);

            if (originalSegundos == null) {
                continue;
            }

            if (!originalSegundos.equals(atualSegundos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An unset flag counts as unchanged.
     */
    private boolean cenaViewListMudou() {
        Boolean mudou = cenaViewListChangeLiveData.getValue();
        return mudou != null && mudou;
    }

    /**
     * Called by the observed views when they are edited.
     */
    @Override
    public void onViewChange() {
        setCenaViewListChange(true);
    }

    public void setCenaViewListChange(boolean mudou) {
        // Because postValue is used, the flag can be set from any thread, but cenaViewListMudou
        // sees the new value only after the main thread applies it.
        cenaViewListChangeLiveData.postValue(mudou);
    }

    public void observeCenaViewListChangeLiveData(LifecycleOwner owner, Observer<Boolean> observer) {
        cenaViewListChangeLiveData.observe(owner, observer);
    }

    /**
     * Only a high signal on the save button's join number counts as a completed save: it posts
     * success and clears the view-change flag. The fade-time maps are not reset here.
     */
    @Override
    public void receiveDigital(int joinNumber, boolean isDigitalHigh) {
        if (botaoSalvaJoinNumber != joinNumber) {
            return;
        }
        if (!isDigitalHigh) {
            return;
        }
        salvoComSucessoLiveData.postValue(true);
        setCenaViewListChange(false);
    }
}
