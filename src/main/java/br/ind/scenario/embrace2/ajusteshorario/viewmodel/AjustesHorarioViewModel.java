package br.ind.scenario.embrace2.ajusteshorario.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.ind.scenario.embrace2.ajusteshorario.AjustesHorarioListener;
import br.ind.scenario.embrace2.ajusteshorario.auxiliar.AjustesHorarioModel;
import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;
import br.ind.scenario.embrace2.cat.factory.customviews.dayperiod.Period;
import br.ind.scenario.embrace2.objetos.comandos.SComandoEnviarAjustesHorario;
import br.ind.scenario.embrace2.objetos.comandos.SComandoRequestAjustesHorario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.flow.FlowViewModel;

/**
 * Requests the central's time settings, keeps the edited copy next to the last copy the central
 * confirmed, and sends the periods of the chosen mode on save. hasChanges compares the two copies.
 */
public class AjustesHorarioViewModel extends FlowViewModel<AjustesHorarioDelegate, AjustesHorarioViewModel> implements AjustesHorarioListener.Observer {

    private final MutableLiveData<AjustesHorarioModel> ajustesHorarioLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> salvoComSucessoLiveData = new MutableLiveData<>();
    /**
     * The settings as last received from or saved to the central. The periods of the edited model
     * are changed in place by the screen, so this is a separate copy.
     */
    private volatile AjustesHorarioModel ajustesOriginal;

    /**
     * Registers this object with the delegate's listener, which onCleared removes, and asks the
     * central for the current settings.
     */
    @Override
    public void start(AjustesHorarioDelegate delegate) {
        // The host starts the view model again whenever its view is recreated; the registration
        // made through the previous delegate is dropped so the observer is never added twice.
        if (this.delegate != null) {
            AjustesHorarioListener listenerAnterior = this.delegate.getAjustesHorarioListener();
            if (listenerAnterior != null) {
                listenerAnterior.removeObserver(this);
            }
        }
        super.start(delegate);

        AjustesHorarioListener listener = delegate.getAjustesHorarioListener();
        if (listener != null) {
            listener.addObserver(this);
        }

        GerenciadorProjeto.getInstance().enviarComando(new SComandoRequestAjustesHorario());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null delegate means start never ran, so nothing was registered.
        if (delegate == null) {
            return;
        }
        AjustesHorarioListener listener = delegate.getAjustesHorarioListener();
        if (listener != null) {
            listener.removeObserver(this);
        }
    }

    /**
     * The listener delivers on the UI thread, so setValue is allowed here.
     */
    @Override
    public void receiveAjustesHorario(AjustesHorarioModel dadosHorario) {
        ajustesOriginal = dadosHorario.clonar();
        ajustesHorarioLiveData.setValue(dadosHorario);
    }

    public void observeAjustesHorario(LifecycleOwner owner, Observer<AjustesHorarioModel> observer) {
        ajustesHorarioLiveData.observe(owner, observer);
    }

    public void observeSalvoComSucesso(LifecycleOwner owner, Observer<Boolean> observer) {
        salvoComSucessoLiveData.observe(owner, observer);
    }

    public void clearSalvoComSucessoLiveData() {
        salvoComSucessoLiveData.setValue(false);
    }

    /**
     * Null until the central has answered.
     */
    public ModoHorario getModo() {
        AjustesHorarioModel ajustes = ajustesHorarioLiveData.getValue();
        return ajustes != null ? ajustes.getModo() : null;
    }

    /**
     * Changes the edited model in place without emitting it again, so the screen is not rebuilt.
     */
    public void setModo(ModoHorario modo) {
        AjustesHorarioModel ajustes = ajustesHorarioLiveData.getValue();
        if (ajustes == null) {
            return;
        }
        ajustes.setModo(modo);
    }

    /**
     * Sends the mode with the day and night periods of that mode and the dawn period. Success is
     * reported when the command has been sent, and the sent values become the original ones.
     */
    public void salvarDados() {
        AjustesHorarioModel ajustes = ajustesHorarioLiveData.getValue();
        if (ajustes == null) {
            return;
        }
        boolean isFixo = ajustes.getModo() == ModoHorario.FIXO;
        Period dia = isFixo ? ajustes.getPeriodDiaFixo() : ajustes.getPeriodDiaAstronomico();
        Period noite = isFixo ? ajustes.getPeriodNoiteFixo() : ajustes.getPeriodNoiteAstronomico();
        Period madrugada = isFixo ? ajustes.getPeriodMadrugadaFixo() : ajustes.getPeriodMadrugadaAstronomico();

        AjustesHorarioModel ajustesEnviados = ajustes.clonar();
        SComandoEnviarAjustesHorario comando = new SComandoEnviarAjustesHorario(ajustes.getModo(),
                dia.getHorario(), noite.getHorario(), madrugada.getHorario());
        // The sent-listener may fire on any thread, so postValue is used.
        comando.setComandoEnviadoListener(() -> {
            ajustesOriginal = ajustesEnviados;
            salvoComSucessoLiveData.postValue(true);
        });
        GerenciadorProjeto.getInstance().enviarComando(comando);
    }

    @Override
    public boolean hasChanges() {
        AjustesHorarioModel ajustes = ajustesHorarioLiveData.getValue();
        if (ajustes == null || ajustesOriginal == null) {
            return false;
        }
        return !ajustes.equals(ajustesOriginal);
    }
}
