/*
 * Shows the default time settings in two modes, fixed and astronomical, each with its own panel,
 * and lets the user pick a mode and save. onViewCreated observes the view model's settings and, on
 * each emission, fills both panels, the location and the coordinates. It then calls setModo, which
 * shows the chosen panel through changeModo and writes the mode back to the view model. A second
 * observer shows a single success dialog after a save, and the dawn time fields of the two modes
 * mirror each other.
 */
package br.ind.scenario.embrace2.ajusteshorario.child;

import static br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario.ASTRONOMICO;
import static br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario.FIXO;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.ajusteshorario.enums.ModoHorario;
import br.ind.scenario.embrace2.ajusteshorario.viewmodel.AjustesHorarioViewModel;
import br.ind.scenario.embrace2.componentes.time.TimeTextView;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.PeriodManager;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

import java.util.Objects;

public class AjusteDeHorarioPadraoChildFragment extends AjustesHorarioFragment {

    /**
     * Panels for each mode; setModo leaves exactly one of them visible.
     */
    private LinearLayout llModoFixo, llModoAstronomico;
    /**
     * Selection markers; setModo marks exactly one of them as selected.
     */
    private ImageView ivSelectedModoFixo, ivSelectedModoAstronomico;
    /**
     * The success dialog while it is shown, null otherwise; it keeps a second dialog from opening
     * on top of the first.
     */
    private  AlertDialog alertDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ConstraintLayout clModoFixo = view.findViewById(R.id.clModoFixo);
        final ConstraintLayout clModoAstronomico = view.findViewById(R.id.clModoAstronomico);
        final TimeTextView tvDiaFixo = view.findViewById(R.id.tvDiaFixo);
        final TimeTextView tvNoiteFixo = view.findViewById(R.id.tvNoiteFixo);
        final TimeTextView tvMadrugadaFixo = view.findViewById(R.id.tvMadrugadaFixo);
        final TimeTextView tvDiaAstronomico = view.findViewById(R.id.tvDiaAstronomico);
        final TimeTextView tvNoiteAstronomico = view.findViewById(R.id.tvNoiteAstronomico);
        final TimeTextView tvMadrugadaAstronomico = view.findViewById(R.id.tvMadrugadaAstronomico);
        llModoFixo = view.findViewById(R.id.llModoFixo);
        llModoAstronomico = view.findViewById(R.id.llModoAstronomico);
        ivSelectedModoFixo = view.findViewById(R.id.ivSelectedModoFixo);
        ivSelectedModoAstronomico = view.findViewById(R.id.ivSelectedModoAstronomico);
        final TextView tvLocalidade = view.findViewById(R.id.tvLocalidade);
        final TextView tvCoordenadas = view.findViewById(R.id.tvCoordenadas);
        final Button btnSave = view.findViewById(R.id.btnSave);
        final ConstraintLayout clMadrugadaPeriodoFixo = view.findViewById(R.id.clMadrugadaPeriodoFixo);
        final ConstraintLayout clMadrugadaPeriodoAstronomico = view.findViewById(R.id.clMadrugadaPeriodoAstronomico);

        final AjustesHorarioViewModel model = getViewModel();
        // Runs on every settings emission and rebuilds the screen state from it: the click
        // listeners, the selected mode without animation, the location text and the period fields
        // of both modes.
        model.observeAjustesHorario(getViewLifecycleOwner(), ajustes -> {
            clModoFixo.setOnClickListener((v) -> setModo(FIXO, true));
            clModoAstronomico.setOnClickListener((v) -> setModo(ASTRONOMICO, true));
            btnSave.setOnClickListener((v) -> model.salvarDados());
            // Passing false means that loading or reloading the data never plays the slide
            // animation; only a tap does.
            setModo(ajustes.getModo(), false);
            tvLocalidade.setText(ajustes.getNomeLocalidade());
            // The coordinates appear as latitude and longitude separated by one space.
            tvCoordenadas.setText(String.format("%s %s", ajustes.getLatitude(), ajustes.getLongitude()));
            // The dawn pair is null when the settings have no dawn period, which matches the dawn
            // rows hidden below.
            new PeriodManager(
                    new Pair<>(tvDiaFixo, ajustes.getPeriodDiaFixo()),
                    new Pair<>(tvNoiteFixo, ajustes.getPeriodNoiteFixo()),
                    ajustes.isPossuiMadrugada() ? new Pair<>(tvMadrugadaFixo, ajustes.getPeriodMadrugadaFixo()) : null
            );
            new PeriodManager(
                    new Pair<>(tvDiaAstronomico, ajustes.getPeriodDiaAstronomico()),
                    new Pair<>(tvNoiteAstronomico, ajustes.getPeriodNoiteAstronomico()),
                    ajustes.isPossuiMadrugada() ? new Pair<>(tvMadrugadaAstronomico, ajustes.getPeriodMadrugadaAstronomico()) : null
            );
            clMadrugadaPeriodoFixo.setVisibility(ajustes.isPossuiMadrugada() ? View.VISIBLE : View.GONE);
            clMadrugadaPeriodoAstronomico.setVisibility(ajustes.isPossuiMadrugada() ? View.VISIBLE : View.GONE);
        });

        model.observeSalvoComSucesso(getViewLifecycleOwner(), salvoComSucesso -> {
            if (salvoComSucesso) {
                // A repeated true while the dialog is open does not open another one. The callback
                // passed in sets the field back to null, so a later save can show a new dialog.
                if (alertDialog == null) {
                    alertDialog = DialogUtils.showDialog(
                            getString(R.string.cat_save_success),
                            dialog -> alertDialog = null,
                            false,
                            requireActivity()
                    );
                }
                // The flag is cleared even when a dialog was already open, so the same save is
                // reported only once.
                model.clearSalvoComSucessoLiveData();
            }
        });

        // Keeps the dawn time of both modes in sync
        Objects.requireNonNull(tvMadrugadaAstronomico);
        // These listeners are added once per view, outside the observer, so repeated settings
        // emissions add no further listeners.
        tvMadrugadaFixo.addOnTimeChange(time -> tvMadrugadaAstronomico.setCalendar(time));
        tvMadrugadaAstronomico.addOnTimeChange(tvMadrugadaFixo::setCalendar);
    }

    /**
     * Applies a mode to the screen and stores it in the view model. isAnimation is read before the
     * view model is updated, so it compares against the previous mode. Tapping the mode that is
     * already selected therefore plays no animation.
     */
    private void setModo(ModoHorario modo, boolean animar) {
        final boolean isFixo = modo == FIXO;
        final boolean isAnimation = animar && modo != getViewModel().getModo();
        changeModo(isFixo ? llModoAstronomico : llModoFixo, isFixo ? llModoFixo : llModoAstronomico, isFixo, isAnimation);
        ivSelectedModoFixo.setSelected(isFixo);
        ivSelectedModoAstronomico.setSelected(!isFixo);
        getViewModel().setModo(modo);
    }

    /**
     * Sets the final visibility first, so the end state holds with or without animation; INVISIBLE
     * keeps the hidden panel's layout space. Choosing FIXO slides the astronomical panel out to
     * the right and the fixed panel in from the right. Choosing ASTRONOMICO uses the left-hand
     * animations instead.
     */
    private void changeModo(View ocultar, View aparecer, boolean isFixo, boolean isAnimation) {
        ocultar.setVisibility(View.INVISIBLE);
        aparecer.setVisibility(View.VISIBLE);
        if (!isAnimation) return;
        ocultar.startAnimation(AnimationUtils.loadAnimation(getContext(), isFixo ? R.anim.fragment_exit_to_right : R.anim.fragment_exit_to_left));
        aparecer.startAnimation(AnimationUtils.loadAnimation(getContext(), isFixo ? R.anim.fragment_enter_to_right : R.anim.fragment_enter_to_left));
    }

    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_ajuste_horario;
    }

    @Override
    public NextFragmentClass<AjustesHorarioDelegate, AjustesHorarioViewModel> getNextFragmentClass() {
        // Returns null: no fragment follows this screen in the flow.
        return null;
    }

}
