/*
 * Mirrors a remote music player for one device on screen and sends the user's playback commands
 * back to it. onCreate loads the button icons and a Timer. onViewCreated binds the views, wires
 * the controls from the TemplatePlayer, paints any held state, sizes the album art and subscribes
 * to long polling. Incoming states arrive through atualizar, which keeps the latest active
 * TemplateEspelho in an atomic reference that both atualizarDados and the click handlers read.
 * pararProcessos, iniciarProcessos and onDestroyView stop and restart the polling, and a stop for
 * a severe error blocks any later resubscription.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.EmbracePlayback;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer;
import br.ind.scenario.embrace2.suporte.GsonUtil;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.polling.MusicLongPollingViewModel;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class STelaMusicaPlayback extends STelaMusica {

    /**
     * The same key is passed to subscribe and unsubscribe together with the device code, so the
     * unsubscribe call matches the subscription made by agendarTimerPooling.
     */
    private static final String MUSIC_IMAGE_SUBSCRIPTION_KEY = "MUSIC";
    private TextView mTvAlbum, mTvMusica, mTvAutores, mTvTempoInicial, mTvTempoFinal;
    private ImageView mIvAlbum, mIvAppExterna, mIvTop10;
    private ImageView mIbAleatorio, mIbRepetir, mIbPlayPause, mIbAnterior, mIbProximo;
    private ConstraintLayout mClControles;
    private LinearLayout mLlAlbum;
    private SeekBar mSbProgresso;
    /**
     * Latest active mirrored state. It stays null until the first active update, and every handler
     * that needs it returns early while it is null.
     */
    private final AtomicReference<TemplateEspelho> mTemplateEspelhoAtomicReference = new AtomicReference<>(null);
    /**
     * Supplies the device code, command ids and visibility flags. An instance built with the
     * no-argument constructor leaves this null, so shortcut wiring, updates and polling all return
     * early.
     */
    private TemplatePlayer mTemplatePlayer;
    private Drawable mDrawablePlay, mDrawablePause, mDrawableAleatorio, mDrawableAleatorioAtivo,
            mDrawableRepetirRelease, mDrawableRepetirTrack, mDrawableRepetirAll;
    /**
     * While false, atualizarDados leaves the seek bar untouched so a polled update can't pull the
     * thumb back from where the user dropped it. The timer task from agendarTimerProgressoUsuario
     * sets it true again.
     */
    private final AtomicBoolean mAtomicBooleanAtualizarProgresso = new AtomicBoolean(true);
    private Timer mTimer;
    private TimerTask mTimerTaskProgressoUsuario;
    /**
     * Side in pixels of the last album-image animation, or -1 when none has run for the current
     * view.
     */
    private int mUltimoTamanhoImagem = -1;
    /**
     * Written by pararProcessos; while true, agendarTimerPooling won't subscribe.
     */
    private boolean mParouPorErroGrave = false;

    /**
     * Android recreates fragments through a no-argument constructor, and an instance made this way
     * has no TemplatePlayer.
     */
    public STelaMusicaPlayback() {
    }

    public STelaMusicaPlayback(TemplatePlayer templatePlayer) {
        mTemplatePlayer = templatePlayer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView cancels this timer and sets it to null, and onViewCreated makes a new one
        // if needed.
        mTimer = new Timer();

        // Loaded once here; atualizarDados and limparDados only swap among these instances.
        mDrawablePlay = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_play_release);
        mDrawablePause = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_pause_release);
        mDrawableAleatorio = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_shuffle_release);
        mDrawableAleatorioAtivo = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_shuffle_active);
        mDrawableRepetirRelease = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_repeat_release);
        mDrawableRepetirTrack = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_repeat_active);
        mDrawableRepetirAll = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_repeatall);
        mAtomicBooleanAtualizarProgresso.set(true);
        mUltimoTamanhoImagem = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed after onDestroyView has cancelled and cleared the previous timer for an earlier
        // view.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Resets the size memo so the first valid size computed for this new view animates.
        mUltimoTamanhoImagem = -1;
        mTvAlbum = view.findViewById(R.id.tvAlbum);
        mIvAlbum = view.findViewById(R.id.ivAlbum);
        mIvAppExterna = view.findViewById(R.id.ivAppExterna);
        mTvMusica = view.findViewById(R.id.tvMusica);
        mTvAutores = view.findViewById(R.id.tvAutores);
        mSbProgresso = view.findViewById(R.id.sbProgresso);
        mTvTempoInicial = view.findViewById(R.id.tvTempoInicial);
        mTvTempoFinal = view.findViewById(R.id.tvTempoFinal);
        mIbAleatorio = view.findViewById(R.id.ivAleatorio);
        mIbPlayPause = view.findViewById(R.id.ivPlayPause);
        mIbRepetir = view.findViewById(R.id.ibRepetir);
        mIbAnterior = view.findViewById(R.id.ivAnterior);
        mIbProximo = view.findViewById(R.id.ivProximo);
        mIvTop10 = view.findViewById(R.id.ivTop10);
        mLlAlbum = view.findViewById(R.id.llAlbum);
        mClControles = view.findViewById(R.id.clControles);

        // Listeners are wired before atualizarDados runs. Because the mirrored state is a field, a
        // recreated view is painted at once from the last snapshot held.
        carregarAtalhos();
        Suporte.getInstancia().fazAnimacaoTexto(mTvAlbum);
        Suporte.getInstancia().fazAnimacaoTexto(mTvMusica);
        Suporte.getInstancia().fazAnimacaoTexto(mTvAutores);
        atualizarDados();
        // Delayed so the layout has measured the album block and the controls;
        // calcularTamanhoImagem then posts again to read their sizes.
        view.postDelayed(this::calcularTamanhoImagem, 500);
        agendarTimerPooling();
    }

    @Override
    public void recalcularViews() {
        super.recalcularViews();
        calcularTamanhoImagem();
    }

    /**
     * Gives the album art a square side equal to the parent frame height minus the album block,
     * the controls and 15dp of spacing, capped at the album block width. For example, with a frame
     * of 1600, an album block of 300 by 1080, controls of 500 and spacing of 45 (15dp at density
     * 3), the side is 755. A computed height of 1200 is capped at 1080.
     */
    private void calcularTamanhoImagem() {
        View view = getView();
        if (view == null) {
            return;
        }

        // Sizes are read inside a post, after pending layout. The fragment may have detached
        // before the runnable runs, which is why the context and the activity are checked.
        view.post(() -> {
            if (getContext() == null) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            final int heightLlAlbum = mLlAlbum.getHeight();
            final int heightClControles = mClControles.getHeight();
            final int widthLlAlbum = mLlAlbum.getWidth();
            final Integer heightFrame = getFrameLayoutHeight();
            if (heightFrame == null) {
                return;
            }

            final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int newHeight = heightFrame - (heightLlAlbum + heightClControles + spacing);
            int width = widthLlAlbum;
            if (newHeight <= widthLlAlbum) {
                width = newHeight;
            }
            if (width <= 0) {
                return;
            }

            // A side equal to the last one is skipped so repeated layout passes don't restart the
            // animation; each new view resets this to -1 so the first valid size always animates.
            if (mUltimoTamanhoImagem == width) {
                return;
            }

            mUltimoTamanhoImagem = width;
            animateImageViewSize(mIvAlbum, width, 450);
        });
    }

    /**
     * Two parallel animators move the height and the width from their current values to the same
     * target, with the same duration and decelerate curve, so the image ends square. Each writes
     * only its own dimension into the shared LayoutParams. For example, a 600 by 400 image
     * animates both sides toward 755 over 450 ms.
     */
    public void animateImageViewSize(ImageView imageView, int newImageViewSize, long duration) {
        int currentViewHeight = imageView.getHeight();
        int currentViewWidth = imageView.getWidth();

        ValueAnimator va = ValueAnimator.ofInt(currentViewHeight, newImageViewSize);
        va.addUpdateListener(animation -> {
            int newHeight = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = newHeight;
            imageView.setLayoutParams(layoutParams);
        });
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(duration);

        ValueAnimator va2 = ValueAnimator.ofInt(currentViewWidth, newImageViewSize);
        va2.addUpdateListener(animation -> {
            int newWidth = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = newWidth;
            imageView.setLayoutParams(layoutParams);
        });
        va2.setInterpolator(new DecelerateInterpolator());
        va2.setDuration(duration);

        va.start();
        va2.start();
    }

    /**
     * Returns null when there is no view or no parent. The cast requires the fragment's view to
     * sit directly inside a FrameLayout and throws for any other parent.
     */
    private Integer getFrameLayoutHeight() {
        if (getView() == null) {
            return null;
        }

        FrameLayout parent = (FrameLayout) getView().getParent();
        if (parent == null) {
            return null;
        }

        return parent.getHeight();
    }

    /**
     * Binds every control to its command id from the TemplatePlayer and sets control visibility.
     * It returns before touching any view when there is no template.
     */
    private void carregarAtalhos() {
        if (mTemplatePlayer == null) {
            return;
        }

        if (mTemplatePlayer.isExibirAtalhoAppExterna()) {
            // The package is read at tap time, and a null package makes the tap do nothing.
            mIvAppExterna.setOnClickListener(v -> {
                if (mTemplatePlayer.getAtalhoAppExternaAndroid() == null) {
                    return;
                }

                openExternalApp(mTemplatePlayer.getAtalhoAppExternaAndroid());
            });
            mIvAppExterna.setVisibility(View.VISIBLE);

            if (mTemplatePlayer.getAtalhoAppExternaImg() != null) {
                Glide.with(requireContext()).load(mTemplatePlayer.getAtalhoAppExternaImg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(mIvAppExterna);
            }
        }

        mIbAnterior.setOnClickListener(criarClick(mTemplatePlayer.getComandoAnterior()));
        mIbProximo.setOnClickListener(criarClick(mTemplatePlayer.getComandoProximo()));
        mIvTop10.setOnClickListener(criarClick(mTemplatePlayer.getComandoPreset()));

        // A tap on the album title sends the context command of the current snapshot. It does
        // nothing until a snapshot with that command and a device code exists.
        mTvAlbum.setOnClickListener(v -> {
            TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
            if (templateEspelho == null) {
                return;
            }

            if (templateEspelho.getComandoContexto() == null) {
                return;
            }

            if (mTemplatePlayer == null) {
                return;
            }

            if (mTemplatePlayer.getCodigoDispositivo() == null) {
                return;
            }

            if (mDelegateTelaMusica != null) {
                mDelegateTelaMusica.enviarComandoMusica(getComando(templateEspelho.getComandoContexto()), mTemplatePlayer.getCodigoDispositivo());
            }
        });

        // Sends the opposite of the mirrored shuffle state. The icon is not changed here; it
        // changes when the next snapshot reaches atualizar.
        mIbAleatorio.setOnClickListener(v -> {
            if (mTemplatePlayer.getComandoAleatorio() == null) {
                return;
            }

            TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
            if (templateEspelho == null) {
                return;
            }

            EmbracePlayback embracePlayback = new EmbracePlayback();
            embracePlayback.setModoAleatorio(!templateEspelho.isAleatorio());

            enviarComandoPlayback(mTemplatePlayer.getComandoAleatorio(), embracePlayback);
        });

        mIbRepetir.setOnClickListener(v -> {
            if (mTemplatePlayer.getComandoRepetir() == null) {
                return;
            }

            TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
            if (templateEspelho == null) {
                return;
            }

            EmbracePlayback embracePlayback = new EmbracePlayback();
            // The value sent is the next mode's ordinal plus one, so reordering the RepetirModo
            // constants changes what goes to the device.
            embracePlayback.setModoRepetir((byte) (getProximoModoRepetir(templateEspelho.getRepetirEnum()).ordinal() + 1));
            if (mTemplatePlayer != null && mTemplatePlayer.getComandoRepetir() != null) {
                enviarComandoPlayback(mTemplatePlayer.getComandoRepetir(), embracePlayback);
            }
        });

        // The snapshot decides the command: pause while playing, otherwise play. A missing command
        // id sends nothing.
        mIbPlayPause.setOnClickListener(v -> {
            TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
            if (templateEspelho == null) {
                return;
            }

            if (mTemplatePlayer == null) {
                return;
            }

            if (mTemplatePlayer.getCodigoDispositivo() == null) {
                return;
            }

            String comando;
            if (templateEspelho.isTocando()) {
                comando = mTemplatePlayer.getComandoPause();
            } else {
                comando = mTemplatePlayer.getComandoPlay();
            }

            if (mDelegateTelaMusica != null && comando != null) {
                mDelegateTelaMusica.enviarComandoMusica(getComando(comando), mTemplatePlayer.getCodigoDispositivo());
            }
        });

        mSbProgresso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // nada
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nada
            }

            // Only the release sends a seek. It first starts the 2-second hold on progress
            // updates, then sends the thumb position, which is in milliseconds because setMax uses
            // the track duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTemplatePlayer.getComandoPosicionar() == null) {
                    return;
                }

                TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
                if (templateEspelho == null) {
                    return;
                }

                agendarTimerProgressoUsuario();

                EmbracePlayback embracePlayback = new EmbracePlayback();
                embracePlayback.setPosicionarEmMili(seekBar.getProgress());
                enviarComandoPlayback(mTemplatePlayer.getComandoPosicionar(), embracePlayback);
            }
        });

        // INVISIBLE rather than GONE keeps the other controls in their positions. Play/pause shows
        // only when both the play flag and the pause flag are set.
        mIbAleatorio.setVisibility(mTemplatePlayer.isExibirAleatorio() ? View.VISIBLE : View.INVISIBLE);
        mIbAnterior.setVisibility(mTemplatePlayer.isExibirAnterior() ? View.VISIBLE : View.INVISIBLE);
        mIbPlayPause.setVisibility(mTemplatePlayer.isExibirPause() && mTemplatePlayer.isExibirPlay() ? View.VISIBLE : View.INVISIBLE);
        mSbProgresso.setEnabled(mTemplatePlayer.isPodePosicionar());
        mIbProximo.setVisibility(mTemplatePlayer.isExibirProximo() ? View.VISIBLE : View.INVISIBLE);
        mIbRepetir.setVisibility(mTemplatePlayer.isExibirRepetir() ? View.VISIBLE : View.INVISIBLE);
        mIvTop10.setVisibility(mTemplatePlayer.isExibirPreset() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Serializes the EmbracePlayback to JSON and sends its bytes, produced with String.getBytes()
     * and so the platform default charset, together with the command and the device code. The call
     * is dropped without notice when the delegate, template or device code is missing.
     */
    private void enviarComandoPlayback(String comandoId, EmbracePlayback embracePlayback) {
        if (mDelegateTelaMusica == null) {
            return;
        }

        if (mTemplatePlayer == null) {
            return;
        }

        if (mTemplatePlayer.getCodigoDispositivo() == null) {
            return;
        }

        mDelegateTelaMusica.enviarComandoMusicaEFazerTamanho(getComando(comandoId), GsonUtil.getInstance().toJson(embracePlayback).getBytes(), mTemplatePlayer.getCodigoDispositivo());
    }

    /**
     * Repeat cycles from context to off to track and back to context. MODO_TRACK and any other
     * constant fall to the default, which returns context.
     */
    private TemplateEspelho.RepetirModo getProximoModoRepetir(TemplateEspelho.RepetirModo modoAtual) {
        switch (modoAtual) {
            case MODO_CONTEXTO:
                return TemplateEspelho.RepetirModo.MODO_DESLIGADO;

            case MODO_DESLIGADO:
                return TemplateEspelho.RepetirModo.MODO_TRACK;

            default:
                return TemplateEspelho.RepetirModo.MODO_CONTEXTO;
        }
    }

    /**
     * Polling is stopped before the timer is cancelled, so no subscription outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pararPooling();

        // The timer cannot be reused once cancelled; onViewCreated builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Synchronized with the scheduling methods so that a subscribe and an unsubscribe can't
     * interleave. purge only drops tasks that were already cancelled; a pending progress task
     * stays scheduled.
     */
    synchronized public void pararPooling() {
        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        MusicLongPollingViewModel longPooling = sVisualProjetoGerado != null ? sVisualProjetoGerado.getMusicSourceImageViewModel() : null;
        if (longPooling != null && mTemplatePlayer != null && mTemplatePlayer.getCodigoDispositivo() != null) {
            longPooling.unsubscribe(mTemplatePlayer.getCodigoDispositivo(), MUSIC_IMAGE_SUBSCRIPTION_KEY);
        }

        if (mTimer != null) {
            mTimer.purge();
        }
    }

    /**
     * Subscribes only when all of these hold: no severe-error stop is recorded, a device code
     * exists, the polling view model exists and the template has a mirror command.
     */
    synchronized private void agendarTimerPooling() {
        if (mParouPorErroGrave) {
            return;
        }

        if ((mTemplatePlayer != null ? mTemplatePlayer.getCodigoDispositivo() : null) == null) {
            return;
        }

        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        MusicLongPollingViewModel longPooling = sVisualProjetoGerado != null ? sVisualProjetoGerado.getMusicSourceImageViewModel() : null;
        if (longPooling == null) {
            return;
        }

        if (mTemplatePlayer.getComandoEspelho() == null) {
            return;
        }

        longPooling.subscribe(mTemplatePlayer, MUSIC_IMAGE_SUBSCRIPTION_KEY);
    }

    /**
     * Each seek release cancels the pending task and schedules a new one, so repeated seeks push
     * the end of the hold back to 2 seconds after the last release.
     */
    synchronized private void agendarTimerProgressoUsuario() {
        mAtomicBooleanAtualizarProgresso.set(false);

        if (mTimerTaskProgressoUsuario != null) {
            mTimerTaskProgressoUsuario.cancel();
            mTimerTaskProgressoUsuario = null;
        }

        if (mTimer == null) {
            return;
        }

        mTimerTaskProgressoUsuario = new TimerTask() {
            @Override
            public void run() {
                mAtomicBooleanAtualizarProgresso.set(true);
            }
        };
        mTimer.schedule(mTimerTaskProgressoUsuario, 2000);
    }

    @Override
    public void limparSelecao() {
    }

    /**
     * Ignores any state for another device or of any type other than TemplateEspelho. An active
     * state re-enables the controls, is stored and is painted. An inactive state disables the
     * controls and clears the views but leaves the stored snapshot as it is; the disabled controls
     * block taps until an active state returns.
     */
    @Override
    public void atualizar(final Template template) {
        if (mTemplatePlayer == null) {
            return;
        }

        if (!Objects.equals(template.getCodigoDispositivo(), mTemplatePlayer.getCodigoDispositivo())) {
            return;
        }

        if (!(template instanceof TemplateEspelho)) {
            return;
        }

        TemplateEspelho templateEspelho = (TemplateEspelho) template;
        if (templateEspelho.isAtivo()) {
            if (mTemplatePlayer == null) {
                return;
            }

            mTvAlbum.setEnabled(true);
            mIvAlbum.setEnabled(true);
            mTvMusica.setEnabled(true);
            mTvAutores.setEnabled(true);
            // Re-applies the template's positioning flag so that enabling the other controls
            // doesn't override it.
            mSbProgresso.setEnabled(mTemplatePlayer != null && mTemplatePlayer.isPodePosicionar());
            mTvTempoInicial.setEnabled(true);
            mTvTempoFinal.setEnabled(true);
            mIbAleatorio.setEnabled(true);
            mIbPlayPause.setEnabled(true);
            mIbRepetir.setEnabled(true);
            mIbAnterior.setEnabled(true);
            mIbProximo.setEnabled(true);
            mIvTop10.setEnabled(true);

            mTemplateEspelhoAtomicReference.set(templateEspelho);
            atualizarDados();

        } else {
            mTvAlbum.setEnabled(false);
            mIvAlbum.setEnabled(false);
            mTvMusica.setEnabled(false);
            mTvAutores.setEnabled(false);
            mSbProgresso.setEnabled(false);
            mTvTempoInicial.setEnabled(false);
            mTvTempoFinal.setEnabled(false);
            mIbAleatorio.setEnabled(false);
            mIbPlayPause.setEnabled(false);
            mIbRepetir.setEnabled(false);
            mIbAnterior.setEnabled(false);
            mIbProximo.setEnabled(false);
            mIvTop10.setEnabled(false);

            limparDados();
        }
    }

    private void atualizarDados() {
        // Any exception or error thrown in here is caught and dropped, so a failure partway leaves
        // the views only partly updated.
        try {
            TemplateEspelho templateEspelho = mTemplateEspelhoAtomicReference.get();
            if (templateEspelho == null) {
                return;
            }

            Context context = getContext();
            if (context != null) {
                Suporte.carregarImageGlideWithURL(context, templateEspelho.getImagemAlbumGrande(), mIvAlbum, null);
            }

            // Texts are set only when they differ, so an unchanged title isn't set again on every
            // poll.
            if (!mTvAlbum.getText().toString().equals(templateEspelho.getNomeAlbum())) {
                mTvAlbum.setText(templateEspelho.getNomeAlbum());
            }

            if (!mTvMusica.getText().toString().equals(templateEspelho.getNomeTrack())) {
                mTvMusica.setText(templateEspelho.getNomeTrack());
            }

            // Joins the authors with ", " and then removes the trailing separator. For example,
            // ["A","B"] becomes "A, B, " and then "A, B"; a null or empty list gives "".
            StringBuilder stringBuilder = new StringBuilder();
            if (templateEspelho.getAutores() != null) {
                for (String autor : templateEspelho.getAutores()) {
                    stringBuilder.append(autor);
                    stringBuilder.append(", ");
                }
            }
            if (stringBuilder.length() >= 2) {
                stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            }

            String autoresStr = stringBuilder.toString();
            if (!mTvAutores.getText().toString().equals(autoresStr)) {
                mTvAutores.setText(autoresStr);
            }

            // The seek bar is skipped during the hold after a user seek, while the time labels
            // below still follow the snapshot.
            if (mAtomicBooleanAtualizarProgresso.get()) {
                // Duration and progress are int milliseconds, as the seek bar takes them.
                mSbProgresso.setMax(templateEspelho.getDuracao());
                mSbProgresso.setProgress(templateEspelho.getProgresso());
            }

            mTvTempoInicial.setText(formatarTempo(templateEspelho.getProgresso()));
            mTvTempoFinal.setText(formatarTempo(templateEspelho.getDuracao()));
            mIbAleatorio.setImageDrawable(templateEspelho.isAleatorio() ? mDrawableAleatorioAtivo : mDrawableAleatorio);
            mIbPlayPause.setImageDrawable(templateEspelho.isTocando() ? mDrawablePause : mDrawablePlay);

            Drawable drawableRepetir = null;
            // Repeat icon mapping: context shows the repeat-all icon, track shows the active icon,
            // and off or any other mode shows the plain icon.
            switch (templateEspelho.getRepetirEnum()) {
                case MODO_CONTEXTO:
                    drawableRepetir = mDrawableRepetirAll;
                    break;

                case MODO_TRACK:
                    drawableRepetir = mDrawableRepetirTrack;
                    break;

                default:
                    drawableRepetir = mDrawableRepetirRelease;
                    break;
            }

            mIbRepetir.setImageDrawable(drawableRepetir);

        } catch (Throwable th) {
        }
    }

    /**
     * Returns the views to their empty look; the seek bar's maximum is left as it was. Failures
     * are caught and dropped here as well.
     */
    private void limparDados() {
        try {
            Suporte.carregarImageGlideWithURL(requireContext(), "", mIvAlbum, null);
            mTvAlbum.setText("");
            mTvMusica.setText("");
            mTvAutores.setText("");
            mSbProgresso.setProgress(0);
            mTvTempoInicial.setText("00:00");
            mTvTempoFinal.setText("00:00");
            mIbAleatorio.setImageDrawable(mDrawableAleatorio);
            mIbPlayPause.setImageDrawable(mDrawablePlay);
            mIbRepetir.setImageDrawable(mDrawableRepetirRelease);
        } catch (Throwable th) {
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, subtracting the larger units at each
     * step. For example, 3723000 ms gives 1 h, 62 − 60 = 2 min and 3723 − 3720 = 3 s, which
     * formats as "01:02:03". 125000 ms has no hours and gives "02:05".
     */
    private String formatarTempo(long time) {
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time) - (TimeUnit.MINUTES.toSeconds(minutes) + TimeUnit.HOURS.toSeconds(hours));

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Null when the fragment was built without a TemplatePlayer.
     */
    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplatePlayer != null) {
            return mTemplatePlayer.getCodigoDispositivo();
        }

        return null;
    }

    /**
     * The flag is recorded before unsubscribing. A later call with false clears it, which lets
     * iniciarProcessos subscribe again.
     */
    @Override
    public void pararProcessos(boolean parouPorErroGrave) {
        mParouPorErroGrave = parouPorErroGrave;
        pararPooling();
    }

    @Override
    public void iniciarProcessos() {
        // Subscription stays blocked while a severe-error stop is recorded.
        agendarTimerPooling();
    }

    private void openExternalApp(String packageName) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Uses the installed app's launch intent when one exists.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            // If the package isn't installed, open the market page
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        startActivity(launchIntent);
    }

    @Override
    public String getNome() {
        return "FragMusicaPlayback";
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }
}
