/*
 * Keeps the editor's state across configuration changes and exposes it as LiveData streams that
 * the fragments observe. The template is loaded into templateLiveData. solicitarDadosCAT sends a
 * request and remembers its environment id and type, and receiveCATResponse, reached once start
 * has registered this object with the delegate's listener, parses the matching reply against the
 * template into originalParserList. User edits live in two overlay lists, temp and fixed.
 * getDataParserList merges them over the originals for salvarDadosCAT, and hasChange compares them
 * with the originals. Open sections form a stack of ids, and the top of that stack is the current
 * section.
 */
package br.ind.scenario.embrace2.cat;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.cat.factory.ViewFactory;
import br.ind.scenario.embrace2.cat.interfaces.CATDelegate;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.comandos.SComandoEnviaDadosCAT;
import br.ind.scenario.embrace2.objetos.comandos.SComandoSolicitaCAT;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

import java.util.ArrayList;
import java.util.List;

public class CATViewModel extends ViewModel implements CATListener.Observer {

    /**
     * Set in start; every delegate-backed getter returns null until then.
     */
    private CATDelegate catDelegate;
    private ViewFactory viewFactory;

    /**
     * Ids of sections to open; the host fragment pushes each one, and -1 makes it save instead.
     */
    private final MutableLiveData<Integer> nextSectionIdLiveData = new MutableLiveData<>();
    /**
     * Holds a section id for the span of one setValue and is reset to -1 right after; see
     * showNextSectionByCurrentId.
     */
    private final MutableLiveData<Integer> currentSectionIdLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> saveInformationsSectionIdLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> dialogMessageResourceLiveData = new MutableLiveData<>();
    /**
     * Stack of open section ids. It is mutated in place and set again to notify observers, and its
     * last element is the current section.
     */
    private final MutableLiveData<List<Integer>> openSectionIdList = new MutableLiveData<>();
    private final MutableLiveData<CATTemplate> templateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> saveSuccessLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showNextButtonLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> popBackLiveData = new MutableLiveData<>();

    //Valor original armazenado no ambiente
    private final MutableLiveData<List<DataParser<?>>> originalParserList = new MutableLiveData<>(new ArrayList<>());

    //Valor fixo guardado a partir do clique no botão salvar ou voltar
    private final MutableLiveData<List<DataParser<?>>> fixedParserList = new MutableLiveData<>(new ArrayList<>());

    //Valor modificado pelo usuario mas não salvo
    private final MutableLiveData<List<DataParser<?>>> tempParserList = new MutableLiveData<>(new ArrayList<>());
    /**
     * Environment id and type of the last request; replies for any other pair are ignored.
     */
    private Pair<Integer, Byte> lastRequestedCAT;

    /**
     * Registers with the delegate's CATListener; onCleared removes the registration so the
     * listener stops calling a cleared instance.
     */
    public void start(CATDelegate catDelegate) {
        this.catDelegate = catDelegate;
        CATListener catListener = this.catDelegate.getCATListener();
        if (catListener != null) {
            catListener.addObserver(this);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (catDelegate == null) return;
        CATListener catListener = this.catDelegate.getCATListener();
        if (catListener != null) {
            catListener.removeObserver(this);
        }
    }

    //region DataParser

    private void updateDataParser(int componentId, View changedView, List<DataParser<?>> updateParserList, List<DataParser<?>> removeParserList) {
        //Remove caso exista
        for (int i = 0; i < removeParserList.size(); i++) {
            // Moves a component's entry into updateParserList. The entry is dropped from
            // removeParserList, updated in place if it is already in the target, and otherwise
            // copied from the original list and given the view's value. Example: with component 7
            // only in temp, putIntoFixedParserList(7, v) removes it from temp and appends to fixed
            // a copy of original 7 set from v. A component absent from the original list is
            // dropped from the other list but added nowhere, and only the first matching entry is
            // removed.
            if (removeParserList.get(i).getComponentId() == componentId) {
                removeParserList.remove(i);
                break;
            }
        }
        //Atualizar caso exista ou adicionar
        for (int i = 0; i < updateParserList.size(); i++) {
            DataParser<?> dataParser = updateParserList.get(i);
            if (dataParser.getComponentId() == componentId) {
                dataParser.setValue(changedView);
                return;
            }
        }
        List<DataParser<?>> defaultParserList = originalParserList.getValue();
        // With no original list, the loop below finds nothing, so a component that is not yet in
        // the target is not added.
        if (defaultParserList == null) defaultParserList = new ArrayList<>();
        for (int i = 0; i < defaultParserList.size(); i++) {
            DataParser<?> dataParser = defaultParserList.get(i);
            if (dataParser.getComponentId() == componentId) {
                dataParser = dataParser.copyData();
                dataParser.setValue(changedView);
                updateParserList.add(dataParser);
                break;
            }
        }
    }

    /**
     * Builds the list to send, with one entry per original component, in original order. A temp
     * entry wins, then a fixed entry, and otherwise the original's copyData result is used.
     * Example: originals 1, 2, 3 with temp holding 2 and fixed holding 2 and 3 give [copy of 1,
     * temp 2, fixed 3]. Entries whose component is not in the original list are left out, and a
     * null list yields an empty result.
     */
    public List<DataParser<?>> getDataParserList() {
        List<DataParser<?>> result = new ArrayList<>();
        List<DataParser<?>> tempList = tempParserList.getValue();
        if (tempList == null) return result;
        List<DataParser<?>> fixedList = fixedParserList.getValue();
        if (fixedList == null) return result;
        List<DataParser<?>> originalList = originalParserList.getValue();
        if (originalList == null) return result;
        for (DataParser<?> originalDataParser : originalList) {
            boolean added = false;
            for (DataParser<?> tempDataParser : tempList) {
                if (tempDataParser.getComponentId() != originalDataParser.getComponentId()) continue;
                result.add(tempDataParser);
                added = true;
                break;
            }
            if (added) continue;
            for (DataParser<?> fixedDataParser : fixedList) {
                if (fixedDataParser.getComponentId() != originalDataParser.getComponentId()) continue;
                result.add(fixedDataParser);
                added = true;
                break;
            }
            if (added) continue;
            result.add(originalDataParser.copyData());
        }
        return result;
    }

    public void putIntoFixedParserList(int componentId, View changedView) {
        List<DataParser<?>> tempParserList = this.tempParserList.getValue();
        if (tempParserList == null) return;
        List<DataParser<?>> fixedParserList = this.fixedParserList.getValue();
        if (fixedParserList == null) return;
        updateDataParser(componentId, changedView, fixedParserList, tempParserList);
        // The list was changed in place, so setting the same reference is what notifies observers
        // of fixedParserList.
        this.fixedParserList.setValue(this.fixedParserList.getValue());
    }

    public void putIntoTempParserList(int componentId, View changedView) {
        List<DataParser<?>> tempParserList = this.tempParserList.getValue();
        if (tempParserList == null) return;
        List<DataParser<?>> fixedParserList = this.fixedParserList.getValue();
        if (fixedParserList == null) return;
        updateDataParser(componentId, changedView, tempParserList, fixedParserList);
        // Same in-place change and re-set, for tempParserList.
        this.tempParserList.setValue(this.tempParserList.getValue());
    }

    /**
     * One observer is registered on both overlay lists, so it runs when either one changes.
     */
    public void observeLiveDatas(LifecycleOwner lifecycleOwner, Observer<List<DataParser<?>>> observer) {
        fixedParserList.observe(lifecycleOwner, observer);
        tempParserList.observe(lifecycleOwner, observer);
    }

    /**
     * True when any temp or fixed entry holds a value that valueIsEqual rejects against the
     * original with the same component id. Without an original list, nothing counts as changed.
     */
    public boolean hasChange() {
        List<DataParser<?>> originalDataParserList = originalParserList.getValue();
        if (originalDataParserList == null) return false;
        List<DataParser<?>> tempDataParserList = tempParserList.getValue();
        if (tempDataParserList != null && hasAnyValueDifferent(originalDataParserList, tempDataParserList)) return true;
        List<DataParser<?>> fixedDataParserList = fixedParserList.getValue();
        if (fixedDataParserList != null) return hasAnyValueDifferent(originalDataParserList, fixedDataParserList);
        return false;
    }

    private DataParser<?> getDataParserByComponentId(List<DataParser<?>> dataParserList, int componentId) {
        for (DataParser<?> dataParser : dataParserList) {
            if (dataParser.getComponentId() == componentId) {
                return dataParser;
            }
        }
        return null;
    }

    private boolean hasAnyValueDifferent(List<DataParser<?>> originalList, List<DataParser<?>> changedList) {
        for (DataParser<?> changedDataParser : changedList) {
            DataParser<?> originalDataParser = getDataParserByComponentId(originalList, changedDataParser.getComponentId());
            // Entries without an original counterpart are skipped rather than counted as changes.
            if (originalDataParser == null) continue;
            if (!originalDataParser.valueIsEqual(changedDataParser.getValue())) return true;
        }
        return false;
    }

    //endregion

    //region Navigation Section

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void observeNextSectionId(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        nextSectionIdLiveData.observe(lifecycleOwner, observer);
    }

    public void showNextSectionId(int nextSectionId) {
        nextSectionIdLiveData.setValue(nextSectionId);
    }

    public void observeCurrentSectionIdLiveData(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        currentSectionIdLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * setValue delivers synchronously to active observers, so they see the id. Resetting to -1 at
     * once means an observer that becomes active later receives only -1 and does not act on a
     * stale id.
     */
    public void showNextSectionByCurrentId(int currentSectionId) {
        currentSectionIdLiveData.setValue(currentSectionId);
        currentSectionIdLiveData.setValue(-1);
    }

    public void observeSaveInformationsSectionIdLiveData(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        saveInformationsSectionIdLiveData.observe(lifecycleOwner, observer);
    }

    public void saveInformationsByCurrentId(int currentSectionId) {
        // Same id-then-reset pattern as showNextSectionByCurrentId, on its own stream.
        saveInformationsSectionIdLiveData.setValue(currentSectionId);
        saveInformationsSectionIdLiveData.setValue(-1);
    }

    public void observeOpenSectionIdListLiveData(LifecycleOwner lifecycleOwner, Observer<List<Integer>> observer) {
        openSectionIdList.observe(lifecycleOwner, observer);
    }

    public void addOpenSectionId(int sectionId) {
        // getOpenSectionIdList returns the stored list itself, so this mutates it in place. Before
        // the first add, the list is a fresh one, which setValue then stores.
        List<Integer> list = getOpenSectionIdList();
        list.add(sectionId);
        openSectionIdList.setValue(list);
    }

    public void removeLastSectionId() {
        List<Integer> list = getOpenSectionIdList();
        // Removing from an empty stack changes nothing, but observers are still notified.
        if (!list.isEmpty()) list.remove(list.size() - 1);
        openSectionIdList.setValue(list);
    }

    public int getCurrentSectionId() {
        List<Integer> list = getOpenSectionIdList();
        // -1 when no section is open.
        if (list.isEmpty()) return -1;
        return list.get(list.size() - 1);
    }

    private List<Integer> getOpenSectionIdList() {
        List<Integer> result = openSectionIdList.getValue();
        if (result == null) result = new ArrayList<>();
        return result;
    }

    //endregion

    //region Dialog General

    public void showDialog(String message) {
        // The host fragment shows this message in a dialog with no click listener and no negative
        // button.
        dialogMessageResourceLiveData.setValue(message);
    }

    public void observeDialogMessageResourceLiveData(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        dialogMessageResourceLiveData.observe(lifecycleOwner, observer);
    }

    //endregion

    //region CAT

    public void observeCATTemplateLiveData(LifecycleOwner lifecycleOwner, Observer<CATTemplate> observer) {
        templateLiveData.observe(lifecycleOwner, observer);
    }

    public void observeOriginalParseList(LifecycleOwner lifecycleOwner, Observer<List<DataParser<?>>> observer) {
        originalParserList.observe(lifecycleOwner, observer);
    }

    public void observeSaveSuccessLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        saveSuccessLiveData.observe(lifecycleOwner, observer);
    }

    public void observeShowNextButton(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        showNextButtonLiveData.observe(lifecycleOwner, observer);
    }

    public void showNextButton(boolean show) {
        showNextButtonLiveData.setValue(show);
    }

    public void carregarTemplate(Context context, String projectPath, String templateXMLName) {
        // The anonymous subclass publishes the loaded template through templateLiveData, whose
        // observer in the host fragment builds the screen and requests the data.
        LoadCATTemplateTask loadCATTemplateTask = new LoadCATTemplateTask(context) {
            @Override
            protected void onPostExecute(CATTemplate catTemplate) {
                templateLiveData.setValue(catTemplate);
            }
        };
        loadCATTemplateTask.execute(projectPath, templateXMLName);
    }

    public void solicitarDadosCAT(int ambienteId, byte tipo) {
        // Recorded before the command is sent, so the reply that follows can be matched against
        // it.
        lastRequestedCAT = new Pair<>(ambienteId, tipo);
        SComandoSolicitaCAT comando = new SComandoSolicitaCAT(ambienteId, tipo);
        GerenciadorProjeto.getInstance().enviarComando(comando);
    }

    public void salvarDadosCAT(int ambienteId, byte tipo) {
        List<DataParser<?>> dataParserList = getDataParserList();
        SComandoEnviaDadosCAT comando = new SComandoEnviaDadosCAT(ambienteId, tipo, dataParserList);
        // postValue allows the sent-callback to run from any thread; the host fragment answers a
        // success with a dialog that leaves the screen.
        comando.setComandoEnviadoListener(() -> saveSuccessLiveData.postValue(true));
        GerenciadorProjeto.getInstance().enviarComando(comando);
        // Reads the overlay lists at the moment of sending, so it logs what was just submitted.
        logAnalyticsSaveIntelligence(tipo);
    }

    @Override
    public void receiveCATResponse(byte[] data, int ambienteId, byte tipo, short quantidadeSecoes) {
        // Replies are dropped unless they match lastRequestedCAT and a template is loaded, since
        // the template does the parsing.
        if (lastRequestedCAT == null) return;
        if (ambienteId != lastRequestedCAT.first) return;
        if (tipo != lastRequestedCAT.second) return;
        CATTemplate catTemplate = templateLiveData.getValue();
        if (catTemplate == null) return;
        List<DataParser<?>> dataParsers = new ArrayList<>();
        byte[] receivedData = data;
        // Each getDataParser call receives the remaining bytes and returns a parser plus the bytes
        // left after it, so entries are read front to back. With quantidadeSecoes 3, up to three
        // parsers are produced; zero or a negative count yields an empty list. Null results are
        // skipped.
        for (int i = quantidadeSecoes; i > 0; i--) {
            Pair<DataParser<?>, byte[]> dataParserPair = catTemplate.getDataParser(receivedData);
            if (dataParserPair == null) continue;
            dataParsers.add(dataParserPair.first);
            receivedData = dataParserPair.second;
        }
        // postValue allows this to run off the main thread; the host fragment's observer then
        // opens the first section.
        originalParserList.postValue(dataParsers);
    }

    public VisualProjetoGeradoTimer getVisualProjetoGeradoTimer() {
        // Delegate-backed lookups like this one return null until start has supplied the delegate.
        if (catDelegate == null) return null;
        return catDelegate.getVisualProjetoGeradoTimer();
    }

    public LuminosidadeListener getLuminosidadeListener() {
        if (catDelegate == null) return null;
        return catDelegate.getLuminosidadeListener();
    }

    public SAmbiente getAmbienteById(int id) {
        if (catDelegate == null) return null;
        return catDelegate.getAmbienteById(id);
    }

    public void popBackStack() {
        // The host fragment answers with its back(), popping one section or leaving the screen.
        popBackLiveData.setValue(true);
    }

    public void observePopBackLiveData(LifecycleOwner lifecycleOwner, Observer<Boolean> observer) {
        popBackLiveData.observe(lifecycleOwner, observer);
    }

    private void logAnalyticsSaveIntelligence(int tipo) {
        List<DataParser<?>> fullChangedValues = getFullChangedValues();
        // Nothing is logged when no value differs from the original or when no analytics helper
        // exists.
        if (fullChangedValues.isEmpty()) return;
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        if (analyticsHelper == null) return;
        analyticsHelper.logSaveIntelligence(tipo, fullChangedValues);
    }

    public List<DataParser<?>> getFullChangedValues() {
        // Temp changes come first, then fixed changes. Each one is an overlay entry whose value
        // valueIsEqual rejects against the original with the same component id.
        List<DataParser<?>> fullChangedValues = new ArrayList<>();
        List<DataParser<?>> originalDataParserList = originalParserList.getValue();
        if (originalDataParserList == null) return fullChangedValues;
        List<DataParser<?>> tempDataParserList = tempParserList.getValue();
        if (tempDataParserList != null) fullChangedValues.addAll(getChangedValues(originalDataParserList, tempDataParserList));
        List<DataParser<?>> fixedDataParserList = fixedParserList.getValue();
        if (fixedDataParserList != null) fullChangedValues.addAll(getChangedValues(originalDataParserList, fixedDataParserList));
        return fullChangedValues;
    }

    private List<DataParser<?>> getChangedValues(List<DataParser<?>> originalList, List<DataParser<?>> changedList) {
        List<DataParser<?>> result = new ArrayList<>();
        for (DataParser<?> changedDataParser : changedList) {
            DataParser<?> originalDataParser = getDataParserByComponentId(originalList, changedDataParser.getComponentId());
            // Overlay entries without an original counterpart are not reported.
            if (originalDataParser == null) continue;
            if (originalDataParser.valueIsEqual(changedDataParser.getValue())) continue;
            result.add(changedDataParser);
        }
        return result;
    }

    //endregion
}
