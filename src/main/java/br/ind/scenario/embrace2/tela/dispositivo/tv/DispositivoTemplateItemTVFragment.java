/*
 * Runs a TV remote screen for one device. The fragment builds a map from function name to join
 * number for that device. The touch pad, buttons and app grid send commands through that map.
 * Feedback components for title, subtitle and app list are registered with `Suporte` and report
 * back through `atualizou`, which updates the views on the UI thread. An interface-command
 * listener receives image frames and a device-info message; the version in that message selects
 * how app launches are sent. A `Timer` sends periodic one-byte image payloads, and the view
 * teardown undoes every registration.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.OnVibrateImageButtonTouchListener;
import br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SFuncaoPadrao;
import br.ind.scenario.embrace2.objetos.musica.manipulador.InterfaceCommandListener;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.GsonUtil;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos.ComponenteVisual;
import br.ind.scenario.embrace2.tela.dispositivo.tv.apps.AppItemDecoration;
import br.ind.scenario.embrace2.tela.dispositivo.tv.apps.TVAppsAdapter;
import br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol.TouchPadView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispositivoTemplateItemTVFragment extends Fragment implements ComponenteVisual.QuandoOComponenteAtualizar, OnVibrateImageButtonTouchListener {
    /**
     * Prepended to the app name when `newAppCommunication` is set; app name "X" is sent as the
     * UTF-8 bytes of "APP:X".
     */
    private static final String APP_COMMAND_PREFIX = "APP:";
    /**
     * Milliseconds used as both the first delay and the repeat period of `subscribeImageTask`, so
     * payloads go out at 10 s, 20 s, 30 s and so on.
     */
    private static final int SUBSCRIBE_IMAGE_CHANGE_TIME_PERIOD = 10000;
    /**
     * Set by the type-13 branch of the listener and read by the app click handler. It starts
     * false, so app clicks use join numbers until a version of 2.0.0 or later is reported.
     */
    private final AtomicBoolean newAppCommunication = new AtomicBoolean(false);
    /**
     * One `Timer` per fragment instance, outliving view recreation. Tasks are cancelled per view
     * in `onDestroyView`; the `Timer` itself is cancelled only in `onDestroy`.
     */
    private final Timer timer;
    /**
     * Brand title from `getTitle`, kept so a blank title feedback can fall back to it.
     */
    private String title;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivMedia;
    private NestedScrollView scrollView;
    private ConstraintLayout clOffMedia;
    private final SDispositivo dispositivo;
    /**
     * Filled once in the constructor. It is empty when `dispositivo` is null, so every lookup
     * returns null and each command path skips sending.
     */
    private final Map<String, Integer> joinNumbers;
    /**
     * May hold null entries when `loadFeedback` finds no join number for a feedback;
     * `removeFeedback` accepts null.
     */
    private final List<ComponenteVisual> feedbackComponenteVisualList;
    private TVAppsAdapter tvAppsAdapter;
    private InterfaceCommandListener imageListener;
    private TimerTask subscribeImageTask;

    /**
     * Join numbers are resolved here, before any view exists, so `onViewCreated` can use them
     * directly.
     */
    public DispositivoTemplateItemTVFragment(SDispositivo dispositivo) {
        super();
        this.dispositivo = dispositivo;
        this.joinNumbers = getJoinNumbers();
        this.feedbackComponenteVisualList = new ArrayList<ComponenteVisual>();
        this.timer = new Timer();
    }

    public DispositivoTemplateItemTVFragment() {
        // With a null device the screen shows the generic title and icon and skips every command.
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dispositivo_template_item_tv, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.ivMedia = view.findViewById(R.id.ivMedia);
        this.clOffMedia = view.findViewById(R.id.clOffMedia);
        this.tvTitle = view.findViewById(R.id.tvTitle);
        this.tvSubtitle = view.findViewById(R.id.tvSubtitle);
        this.scrollView = view.findViewById(R.id.scrollView);
        this.tvTitle.setSelected(true);
        this.tvSubtitle.setSelected(true);

        {
            this.title = getTitle();
            // Falls back to the generic TV string for null `dispositivo` or an unrecognised device
            // type.
            this.tvTitle.setText(this.title == null ? getString(R.string.smart_tv) : this.title);
        }

        {
            final ImageView ivIcon = view.findViewById(R.id.ivIcon);
            final Integer iconResourceId = getIconResourceId();
            // For an unrecognised type, the layout's own icon is left in place.
            if(iconResourceId != null) {
                ivIcon.setImageResource(iconResourceId);
            }
        }

        {
            // Cursor & Selector
            final TouchPadView touchPad = view.findViewById(R.id.touchPad);
            touchPad.setListener(event -> {
                final TvFeatureType eventType = event.getEventType();
                // The event type's function name is the key into `joinNumbers`; a device without
                // that function ignores the gesture.
                final Integer joinNumber = this.joinNumbers.get(eventType.getFuncaoPadrao());
                if (joinNumber == null) return;
                // One full digital command and one vibration per unit of `getAmount()`. An amount
                // of 3 sends three pulses; an amount of 0 or less sends nothing.
                for(int i = 0; i < event.getAmount(); i++) {
                    ServicoComponente.getInstance().enviarComandoDigitalCompleto(joinNumber);
                    Suporte.softVibrate(this.requireContext());
                }
            });
        }

        {
            VibrateImageButtonOnScroll btn;

            btn = view.findViewById(R.id.btnMenu);
            // The join number rides in the view tag so the shared `onPress`/`onRelease` can read
            // it. A null tag makes the button send nothing.
            btn.setTag(this.joinNumbers.get(TvFeatureType.MENU.getFuncaoPadrao()));
            btn.setOnVibrateButtonTouchListener(this);

            btn = view.findViewById(R.id.btnPlayPause);
            btn.setTag(this.joinNumbers.get(TvFeatureType.PLAY_PAUSE.getFuncaoPadrao()));
            btn.setOnVibrateButtonTouchListener(this);

            btn = view.findViewById(R.id.btnHome);
            btn.setTag(this.joinNumbers.get(TvFeatureType.HOME.getFuncaoPadrao()));
            btn.setOnVibrateButtonTouchListener(this);
        }

        {
            // Load Feedbacks
            this.feedbackComponenteVisualList.add(this.loadFeedback(TvFeatureType.FEED_BACK_TITLE, this.joinNumbers));
            // `loadFeedback` calls `atualiza` right after registering, so the current title and
            // subtitle can be applied at once.
            this.feedbackComponenteVisualList.add(this.loadFeedback(TvFeatureType.FEED_BACK_SUBTITLE, this.joinNumbers));

            // The listener returns false for another device's code, for payloads shorter than the
            // 2-byte type header and for unknown types. It returns true only when it handled the
            // message.
            this.imageListener = (codigoDispositivo, dados) -> {
                if (this.dispositivo == null) return false;
                if (codigoDispositivo != this.dispositivo.getCodigo()) return false;
                if (dados.length < 2) return false;

                // The first two bytes carry the message type, decoded by
                // `SuporteNET.bytesToShort`.
                final short tipoMensagem = SuporteNET.bytesToShort(Arrays.copyOfRange(dados, 0, 2));
                switch (tipoMensagem) {
                    case -5: {
                        // Everything after the type is Base64 image text. An empty remainder means
                        // no media, so the placeholder is shown and the image cleared.
                        final byte[] bitmapBytes = Arrays.copyOfRange(dados, 2, dados.length);
                        this.requireActivity().runOnUiThread(() -> {
                            if(bitmapBytes.length > 0) {
                                this.clOffMedia.setVisibility(View.GONE);
                                byte[] buffer = Base64.decode(bitmapBytes, Base64.DEFAULT);
                                Suporte.carregarImageGlideWithBase64(this.requireContext(), buffer, this.ivMedia, null);
                            } else {
                                this.clOffMedia.setVisibility(View.VISIBLE);
                                this.ivMedia.setImageBitmap(null);
                            }
                        });
                        return true;
                    }
                    case 13: {
                        // Skips the 2-byte type plus five more header bytes. The rest is read as
                        // JSON using the platform default charset.
                        final byte[] dadosOmitindoCabecalho = Arrays.copyOfRange(dados, 7, dados.length);
                        String jsonString = new String(dadosOmitindoCabecalho);
                        final TemplateInformacoesDoDispositivo informacoes = GsonUtil.getInstance().fromJson(jsonString, TemplateInformacoesDoDispositivo.class);
                        // Recomputed on every type-13 message, so a later message with an older
                        // version switches app launches back to join numbers.
                        this.newAppCommunication.set(checkNewAppCommunication(informacoes.getVersao()));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }

            };
            // Must be removed in `onDestroyView`; otherwise it keeps touching views that no longer
            // exist.
            Suporte.getInstancia().addInterfaceCommandListener(this.imageListener);
        }

        {
            // Mount Apps Adapter
            this.tvAppsAdapter = new TVAppsAdapter(new ArrayList<>(), appName -> {
                Suporte.softVibrate(this.requireContext());

                if(this.newAppCommunication.get()) {
                    if (dispositivo != null) {
                        ServicoComponente.getInstance().enviarComandoInterface((APP_COMMAND_PREFIX + appName).getBytes(StandardCharsets.UTF_8), dispositivo.getCodigo(), dispositivo.getParentID());
                    }
                } else {
                    final Integer joinNumber = this.joinNumbers.get(appName);
                    if(joinNumber != null) {
                        ServicoComponente.getInstance().enviarComandoDigitalCompleto(joinNumber);
                    }
                }

                // return to top of the screen
                this.scrollView.smoothScrollTo(0, 0);
            }, this.requireContext());

            // Mount Recycler View
            final RecyclerView rvApps = view.findViewById(R.id.rvApps);
            // Three columns. The spacing value 10 is passed with the display metrics, leaving its
            // unit to `AppItemDecoration`.
            rvApps.setLayoutManager(new GridLayoutManager(this.requireContext(), 3));
            final AppItemDecoration itemDecoration = new AppItemDecoration(10, getResources().getDisplayMetrics());
            rvApps.addItemDecoration(itemDecoration);
            rvApps.setAdapter(this.tvAppsAdapter);
            // Lets the list scroll with the outer `NestedScrollView` instead of on its own.
            rvApps.setNestedScrollingEnabled(false);

            // Registered only after `tvAppsAdapter` is assigned, since the `FEED_BACK_APPS` branch
            // of `atualizou` dereferences it.
            this.feedbackComponenteVisualList.add(this.loadFeedback(TvFeatureType.FEED_BACK_APPS, this.joinNumbers));

            // Request Apps For Update The List
            final Integer requestAppsJoinNumber = this.joinNumbers.get(TvFeatureType.REQUEST_APPS.getFuncaoPadrao());
            // Pulses the app-list request so the device sends its list through the
            // `FEED_BACK_APPS` feedback; skipped when the device lacks that function.
            if (requestAppsJoinNumber != null) {
                ServicoComponente.getInstance().enviarComandoDigitalCompleto(requestAppsJoinNumber);
            }
        }

        if(this.dispositivo != null) {
            // Sends an empty interface payload to this device once per view creation.
            ServicoComponente.getInstance().enviarComandoInterface(new byte[]{}, this.dispositivo.getCodigo(), this.dispositivo.getParentID());
        }

        // Each run sends a payload of 0; the immediate call below sends 1. For example, 0 s gives
        // {1}, 10 s gives {0} and 20 s gives {0}.
        this.subscribeImageTask = new TimerTask() {
            @Override
            public void run() {
                DispositivoTemplateItemTVFragment.this.subscribeImage(false);
            }
        };
        this.timer.schedule(this.subscribeImageTask, SUBSCRIBE_IMAGE_CHANGE_TIME_PERIOD, SUBSCRIBE_IMAGE_CHANGE_TIME_PERIOD);
        this.subscribeImage(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the task first stops further payloads. Removing the feedbacks and the
        // listener then stops callbacks that would touch the released views.
        if (this.subscribeImageTask != null) {
            // Cancel plus purge drops the task from the queue, so the same `Timer` can take a new
            // task when the view is recreated.
            this.subscribeImageTask.cancel();
            this.timer.purge();
        }
        // Entries are unregistered by the same string key used in `loadFeedback`.
        for (final ComponenteVisual compoVisual :
                this.feedbackComponenteVisualList) {
            removeFeedback(compoVisual);
        }
        if(this.imageListener != null) {
            Suporte.getInstancia().removeInterfaceCommandListener(this.imageListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the `Timer` thread; the `Timer` accepts no further tasks after this.
        this.timer.cancel();
    }

    //region Recebe notificações de feedbacks
    @Override
    public void atualizou(final String nomeComponente, final int joinNumber) {
        // The text is fetched by join number, then routed by component name. Callers may be off
        // the main thread, so view updates are posted to it.
        final ServicoComponente servicoComponente = ServicoComponente.getInstance();
        final String text = servicoComponente.buscaAtualizacaoTexto(joinNumber);

        if (nomeComponente.equals(TvFeatureType.FEED_BACK_TITLE.getFuncaoPadrao())) {
            this.requireActivity().runOnUiThread(() -> {
                // Null or whitespace-only text falls back to the brand title, then to the generic
                // TV string.
                final String str = (text == null || text.trim().isEmpty()) ? (this.title != null ? this.title : getString(R.string.smart_tv)) : text;
                this.tvTitle.setText(str);
            });
        } else if (nomeComponente.equals(TvFeatureType.FEED_BACK_SUBTITLE.getFuncaoPadrao())) {
            this.requireActivity().runOnUiThread(() -> {
                // Blank subtitle text hides the view instead of leaving an empty line.
                final String str = (text == null || text.trim().isEmpty()) ? "" : text;
                this.tvSubtitle.setText(str);
                this.tvSubtitle.setVisibility(str.isEmpty() ? View.GONE : View.VISIBLE);
            });
        } else if (nomeComponente.equals(TvFeatureType.FEED_BACK_APPS.getFuncaoPadrao())) {
            // Text like "[A, B, C]" loses every bracket and is split on ", " into A, B and C. Null
            // text gives an empty list.
            final List<String> appsArray = text == null ? new ArrayList<>() : Arrays.asList(text.replaceAll("\\[", "").replaceAll("]", "").split(", "));
            this.requireActivity().runOnUiThread(() -> this.tvAppsAdapter.update(appsArray));
        }
    }
    //endregion

    @Override
    public void onPress(final AppCompatImageButton button) {
        // Press sends true and release sends false, so the device sees the button held for as long
        // as the finger stays down.
        sendSimpleDigital(button, true);
    }

    @Override
    public void onRelease(final AppCompatImageButton button) {
        sendSimpleDigital(button, false);
    }

    private void sendSimpleDigital(final AppCompatImageButton button, boolean value) {
        final Integer joinNumber = (Integer) button.getTag();
        if(joinNumber != null) {
            ServicoComponente.getInstance().enviarComandoDigital(joinNumber, value);
        }
    }

    /**
     * Returns null when the device has no join number for the feedback's function name. Otherwise
     * it creates the component with this fragment as callback, registers it under the join number
     * as a string and calls `atualiza` at once.
     */
    private ComponenteVisual loadFeedback(final TvFeatureType feedbackType, final Map<String, Integer> joinNumbers) {
        final ComponenteVisual compoFeedback;
        final String funcaoPadrao = feedbackType.getFuncaoPadrao();
        final Integer joinNumber = joinNumbers.get(funcaoPadrao);
        if (joinNumber != null) {
            compoFeedback = new ComponenteVisual(funcaoPadrao, joinNumber);
            compoFeedback.setQuandoOComponenteAtualizar(DispositivoTemplateItemTVFragment.this);
            Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), compoFeedback);
            compoFeedback.atualiza();
            return compoFeedback;
        } else {
            return null;
        }
    }

    private void removeFeedback(final ComponenteVisual compoVisual) {
        if(compoVisual != null) {
            Suporte.getInstancia().removerComponente(String.valueOf(compoVisual.getJoinNumber()), compoVisual);
        }
    }

    private @NonNull Map<String, Integer> getJoinNumbers() {
        final Map<String, Integer> map = new HashMap<>();
        // With duplicate function names, `put` keeps the join number of the last entry in the
        // list.
        if (this.dispositivo == null) return map;
        for (final SFuncaoPadrao funcaoPadrao :
                this.dispositivo.getFuncaoPadraoList()) {
            map.put(funcaoPadrao.getNomeFuncao(), funcaoPadrao.getJoinNumber());
        }
        return map;
    }

    private void subscribeImage(final boolean subscribe) {
        if(this.dispositivo != null) {
            // One-byte payload: 1 when `subscribe` is true, otherwise 0, addressed by device code
            // and parent ID.
            ServicoComponente.getInstance().enviarComandoInterface(new byte[]{(byte) (subscribe ? 1 : 0)}, this.dispositivo.getCodigo(), this.dispositivo.getParentID());
        }
    }

    /**
     * Maps the static device type to a localised brand name; any other type, or a null device,
     * gives null.
     */
    private String getTitle() {
        String title = null;
        final String deviceType = this.dispositivo != null ? this.dispositivo.getTipoEstatico() : null;
        if (deviceType != null) {
            switch (deviceType) {
                case "SAMSUNGTV":
                    title = this.getString(R.string.samsung_tv);
                    break;
                case "LGTV":
                    title = this.getString(R.string.lg_tv);
                    break;
                case "APPLETV":
                    title = this.getString(R.string.apple_tv);
                    break;
            }
        }
        return title;
    }

    /**
     * Uses the same type keys as `getTitle`; other types give null.
     */
    private Integer getIconResourceId() {
        Integer iconResourceId = null;
        final String deviceType = this.dispositivo != null ? this.dispositivo.getTipoEstatico() : null;
        if (deviceType != null) {
            switch (deviceType) {
                case "SAMSUNGTV":
                    iconResourceId = R.drawable.ico_samsung;
                    break;
                case "LGTV":
                    iconResourceId = R.drawable.ico_lg;
                    break;
                case "APPLETV":
                    iconResourceId = R.drawable.ico_appletv;
                    break;
            }
        }
        return iconResourceId;
    }

    /**
     * Expects "major.minor.revision" and returns true from 2.0.0 upward. "2.0.0" gives true and
     * "1.9.9" gives false. "3.0" gives false because it has fewer than three parts. "2.x.1" gives
     * false because parsing fails. Parts after the third are ignored.
     */
    private boolean checkNewAppCommunication(String version) {
        if(version == null) return false;
        final String[] splitVersion = version.split("\\.");
        if(splitVersion.length < 3) return false;

        try {
            final int major;
            final int minor;
            final int revision;
            try {
                major = Integer.parseInt(splitVersion[0]);
                minor = Integer.parseInt(splitVersion[1]);
                revision = Integer.parseInt(splitVersion[2]);
            } catch (Throwable e) {
                return false;
            }

            if(major < 2) return false;
            if(major > 2) return true;

            if(minor < 0) return false;
            if(minor > 0) return true;

            return revision >= 0;
        } catch (Throwable e) {
            return false;
        }
    }
}
