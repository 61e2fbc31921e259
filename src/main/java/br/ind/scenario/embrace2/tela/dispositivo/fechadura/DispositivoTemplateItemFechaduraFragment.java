/*
 * Shows a door lock with lock and unlock buttons and two padlock images. When built with a device,
 * it creates one component each for "Trancar" and "Destrancar" from the device's join numbers and
 * registers itself as their update callback. Once the view exists, both components are registered
 * with Suporte by join number and refreshed at once, and atualizou switches the buttons and images
 * between the locked and unlocked look. The fragment also subscribes to the project's
 * DoorStateListener to show a waiting message, block commands while waiting and report an offline
 * device, and onDestroyView undoes both registrations.
 */
package br.ind.scenario.embrace2.tela.dispositivo.fechadura;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.VibrateButton;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.ComponenteVisual;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

public class DispositivoTemplateItemFechaduraFragment extends Fragment implements ComponenteVisual.QuandoOComponenteAtualizar {
    public static final String FUNCAO_PADRAO_TRANCAR = "Trancar";
    public static final String FUNCAO_PADRAO_DESTRANCAR = "Destrancar";
    private final IServicoComponente servicoComponente = ServicoComponente.getInstance();
    private VibrateButton buttonTrancar;
    private VibrateButton buttonDestrancar;
    private ImageView imgTrancado;
    private ImageView imgDestrancado;
    private ComponenteVisual acaoTrancar;
    private ComponenteVisual acaoDestrancar;
    private SDispositivo device;
    private DoorStateListener.DoorStateConsumer doorStateConsumer;
    /**
     * Set to false while this door reports state 1; action ignores taps until a later state or a
     * mirror reset (99) sets it back to true.
     */
    private boolean communicationEnable = true;

    /**
     * This constructor leaves device and both actions null; the null checks in loadComponent,
     * freeComponent and action then make taps do nothing instead of failing.
     */
    public DispositivoTemplateItemFechaduraFragment() {
        // Required empty public constructor
    }

    public DispositivoTemplateItemFechaduraFragment(SDispositivo device) {
        // Join numbers are looked up once here, before any view exists, and stay fixed for the
        // fragment's life.
        int joinNumberTrancar = device.recuperarJoinNumberPorFuncaoPadao(FUNCAO_PADRAO_TRANCAR);
        int joinNumberDestrancar = device.recuperarJoinNumberPorFuncaoPadao(FUNCAO_PADRAO_DESTRANCAR);
        this.device = device;
        this.acaoTrancar = new ComponenteVisual(FUNCAO_PADRAO_TRANCAR, joinNumberTrancar);
        this.acaoTrancar.setQuandoOComponenteAtualizar(this);
        this.acaoDestrancar = new ComponenteVisual(FUNCAO_PADRAO_DESTRANCAR, joinNumberDestrancar);
        this.acaoDestrancar.setQuandoOComponenteAtualizar(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispositivo_template_item_fechadura, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonTrancar = view.findViewById(R.id.btnTrancar);
        buttonDestrancar = view.findViewById(R.id.btnDestrancar);
        imgTrancado = view.findViewById(R.id.imgCadeadoTrancado);
        imgDestrancado = view.findViewById(R.id.imgCadeadoDestrancado);

        buttonTrancar.setOnClickListener(v -> action(true));
        buttonDestrancar.setOnClickListener(v -> action(false));

        // This has to run after the views are looked up, because atualizou writes to the buttons
        // and images.
        loadComponent(FUNCAO_PADRAO_TRANCAR, acaoTrancar);
        loadComponent(FUNCAO_PADRAO_DESTRANCAR, acaoDestrancar);

        TextView tvState = view.findViewById(R.id.tvState);
        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        DoorStateListener doorStateListener = sVisualProjetoGerado != null ? sVisualProjetoGerado.getDoorStateListener() : null;
        // Without a listener, the lock still works but shows no state messages.
        if (doorStateListener == null) return;
        this.doorStateConsumer = doorState -> {
            // 99 is the reset that DoorStateListener.clearMirror sends with device id 0, so it is
            // handled before the device filter and clears the waiting state for every lock screen.
            if (doorState.getState() == 99) {
                tvState.setText("");
                communicationEnable = true;
                return;
            }
            if (device == null) return;
            // Every consumer receives the states of all devices, so states for other locks are
            // ignored here.
            if (doorState.getDeviceId() != device.getCodigo()) return;
            switch (doorState.getState()) {
                case 1:
                    tvState.setText(getString(R.string.door_waiting));
                    communicationEnable = false;
                    break;
                case 2:
                    tvState.setText("");
                    communicationEnable = true;
                    // State 2 shows the offline dialog and forgets the stored state for this
                    // device, so a later addConsumer cannot replay it and show the dialog again.
                    DialogUtils.showDialog(getString(R.string.offline_device, device.getNome()), null, false, requireActivity(), true, null);
                    doorStateListener.clearMirror(device.getCodigo());
                    break;
                default:
                    tvState.setText("");
                    communicationEnable = true;
                    break;
            }
        };
        // addConsumer replays the stored states at once, so a pending state for this device
        // appears as soon as the view opens.
        doorStateListener.addConsumer(this.doorStateConsumer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later feedback from reaching these components and their callback
        // into this fragment.
        freeComponent(acaoTrancar);
        freeComponent(acaoDestrancar);
        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        DoorStateListener doorStateListener = sVisualProjetoGerado != null ? sVisualProjetoGerado.getDoorStateListener() : null;
        if (doorStateListener != null && this.doorStateConsumer != null) {
            doorStateListener.removeConsumer(this.doorStateConsumer);
        }
    }

    @Override
    public void atualizou(String funcaoPadrao, int joinNumber) {
        // Only positive feedback on the join means that action is active; whichever of the two
        // components reports it decides locked or unlocked.
        if (servicoComponente.buscaAtualizacaoDigital(joinNumber) <= 0) return;
        Activity activity = getActivity();
        if (activity == null) return;
        // Feedback can arrive off the main thread, and views may only be changed on it.
        activity.runOnUiThread(() -> {
            // Example: feedback for "Destrancar" gives trancado false, so the lock button is
            // enabled, the unlock button is disabled and activated, and the unlocked padlock fades
            // in over 400 ms.
            boolean trancado = funcaoPadrao.equals(FUNCAO_PADRAO_TRANCAR);
            buttonTrancar.setEnabled(!trancado);
            buttonTrancar.setActivated(trancado);
            buttonTrancar.setText(trancado ? R.string.fechadura_trancado : R.string.fechadura_trancar);
            buttonDestrancar.setEnabled(trancado);
            buttonDestrancar.setActivated(!trancado);
            buttonDestrancar.setText(!trancado ? R.string.fechadura_destrancado : R.string.fechadura_destrancar);
            imgTrancado.animate().alpha(trancado ? 1f : 0f).setDuration(400);
            imgDestrancado.animate().alpha(!trancado ? 1f : 0f).setDuration(400);
        });
    }

    private void loadComponent(String funcaoPadrao, ComponenteVisual componente) {
        if (componente == null) return;
        int joinNumber = componente.getJoinNumber();
        // Keyed by the join number as a string, so updates for that join reach this component's
        // atualiza.
        Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), componente);
        // Applies the current feedback right away instead of waiting for the next change.
        atualizou(funcaoPadrao, joinNumber);
    }

    private void freeComponent(ComponenteVisual componente) {
        if (componente == null) return;
        int joinNumber = componente.getJoinNumber();
        Suporte.getInstancia().removerComponente(String.valueOf(joinNumber), componente);
    }

    private void action(boolean isTrancar) {
        if (!communicationEnable) return;
        // Stays -1 when the matching action is missing, the same value ComponenteVisual uses for
        // no join number.
        int joinNumber = -1;
        if (isTrancar) {
            if (acaoTrancar != null) {
                joinNumber = acaoTrancar.getJoinNumber();
            }
        } else {
            if (acaoDestrancar != null) {
                joinNumber = acaoDestrancar.getJoinNumber();
            }
        }
        if (joinNumber < 0) return;
        // The buttons change only when feedback comes back through atualizou, not when the command
        // is sent.
        servicoComponente.enviarComandoDigitalCompleto(joinNumber);
    }
}
