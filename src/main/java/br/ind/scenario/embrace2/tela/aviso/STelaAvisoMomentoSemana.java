/*
 * Shows the step of the notice flow where the user picks days of the week, working on an Avisos
 * object that the host passes in through setAvisos. When the view is created, carregarDados copies
 * the object's day list into the "whole week" checkbox and the per-day toggles. atualizarDados
 * writes the widget state back as day numbers. prosseguir saves the days, checks that at least one
 * is chosen, then asks the host to open the hours step. The host activity must implement
 * TelasAvisoListener; onAttach checks this.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class STelaAvisoMomentoSemana extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; every click
     * handler checks it before calling.
     */
    private TelasAvisoListener mListener;

    private TextView mTvTitulo;
    private CheckBox mCbDiasSemana;
    private LinearLayout mLlDiasSemana;

    /**
     * The notice being edited, which the host also holds; each data method returns early while it
     * is null, so the screen stays blank and inert until setAvisos is called.
     */
    private Avisos mAvisos;

    public STelaAvisoMomentoSemana(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificacoes_momento_semana, container,
            false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        TextView tvDiasSemana = view.findViewById(R.id.tvDiasSemana);
        ImageView ivVoltar= view.findViewById(R.id.ivVoltar);
        ImageView ivFechar= view.findViewById(R.id.ivFechar);
        Button btnProximo = view.findViewById(R.id.btnProximo);
        TextView tvSemanaInteira = view.findViewById(R.id.tvSemanaInteira);
        mCbDiasSemana = view.findViewById(R.id.cbDiasSemana);
        mLlDiasSemana = view.findViewById(R.id.llDiasSemana);
        ScrollView svFormulario = view.findViewById(R.id.svFormulario);

        // getContext returns null when the fragment is not attached; in that case the fonts are
        // skipped and the layout's defaults remain.
        Context context = getContext();
        if(context != null){
            Typeface typefaceRegular = Fontes.getFonte(context, "Montserrat-Regular");
            mTvTitulo.setTypeface(typefaceRegular);
            tvDiasSemana.setTypeface(typefaceRegular);
            tvSubtitulo.setTypeface(typefaceRegular);
            btnProximo.setTypeface(typefaceRegular);
            tvSemanaInteira.setTypeface(typefaceRegular);
            // Only direct children of the day row get the font, since the helper does not recurse
            // into nested groups.
            setTypeface(typefaceRegular, mLlDiasSemana);
        }

        // When "whole week" is checked, the individual toggles are hidden because atualizarDados
        // ignores them and stores all seven days.
        mCbDiasSemana.setOnCheckedChangeListener((buttonView, isChecked) ->
            mLlDiasSemana.setVisibility(isChecked ? View.GONE : View.VISIBLE));
        // performClick toggles the box through its normal path, so the listener above runs as if
        // the box itself were tapped.
        tvSemanaInteira.setOnClickListener(v ->
            mCbDiasSemana.performClick());

        // The current selection is written into mAvisos before this screen is popped, so the
        // choices are kept.
        ivVoltar.setOnClickListener(v -> {
            atualizarDados();
            if(mListener != null)
                mListener.removerTelaDaPilha();
        });

        // Closing skips atualizarDados, so unsaved toggle changes are not copied into mAvisos.
        ivFechar.setOnClickListener(v -> {
            if(mListener != null)
                mListener.fecharTelaAviso(true);
        });

        btnProximo.setOnClickListener(v ->
            prosseguir());

        // Runs after the checkbox listener is set, so the setChecked call in carregarDados also
        // sets the day row's visibility.
        carregarDados();
        Suporte.clicarForaSaiDoTeclado(view, getActivity());
        Suporte.clicarForaSaiDoTeclado(svFormulario, getActivity());
    }

    private void prosseguir(){
        if(mAvisos == null)
            return;

        // Syncs from the widgets first, so the check below sees what is currently on screen.
        atualizarDados();

        // For example, with the box unchecked and no toggle on, the list is empty and only the
        // message is shown.
        if(mAvisos.getDiasSemana() != null && mAvisos.getDiasSemana().size() > 0){
            if(mListener != null) {
                mListener.abrirTelaAvisoMomentoHorarios(mAvisos);
            }
        }else {
            Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.dia_semana_nulo), null,
                getString(R.string.btn_menu_ok));
        }
    }

    private void atualizarDados(){
        if(mAvisos == null)
            return;

        // A fresh list each time; the days appear in the order the toggles sit in the layout.
        List<Integer> diasSemana = new ArrayList<>();

        // Example: with the box checked the result is [1,2,3,4,5,6,7], whatever the toggles show.
        if(mCbDiasSemana.isChecked()){
            for (int i = 1; i <= 7; i++){
                diasSemana.add(i);
            }
        }else {
            for (int i = 0; i < mLlDiasSemana.getChildCount(); i++){
                View view = mLlDiasSemana.getChildAt(i);

                if(view instanceof ToggleButton){
                    ToggleButton toggleButton = (ToggleButton) view;
                    // Each toggle's tag must be a String holding its day number; a non-String tag
                    // throws ClassCastException and a non-numeric one throws
                    // NumberFormatException.
                    if(toggleButton.isChecked())
                        diasSemana.add(Integer.valueOf((String) toggleButton.getTag()));
                }
            }
        }

        // Replaces the notice's whole day list rather than merging with it.
        mAvisos.setDiasSemana(diasSemana);
    }

    private void setTypeface(Typeface typefaceRegular, ViewGroup linearLayout) {
        for(int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);

            if (view instanceof TextView)
                ((TextView) view).setTypeface(typefaceRegular);
        }
    }

    private void carregarDados(){
        if(mAvisos == null)
            return;

        if(mAvisos.getNome() != null)
            mTvTitulo.setText(mAvisos.getNome());

        // With a null list, the widgets keep whatever state the layout gives them.
        if(mAvisos.getDiasSemana() != null){
            // Only a list of exactly seven entries counts as the whole week; for example, [2,4,6]
            // leaves the box unchecked and turns on toggles 2, 4 and 6.
            if(mAvisos.getDiasSemana().size() == 7)
                mCbDiasSemana.setChecked(true);
            else
                mCbDiasSemana.setChecked(false);

            for (int i = 0; i < mLlDiasSemana.getChildCount(); i++){
                View view = mLlDiasSemana.getChildAt(i);

                if(view instanceof ToggleButton){
                    ToggleButton toggleButton = (ToggleButton) view;

                    Integer diaSemana = Integer.valueOf((String) toggleButton.getTag());

                    // The toggles are set even when the box is checked, so unchecking it shows
                    // every day already on.
                    toggleButton.setChecked(mAvisos.getDiasSemana().contains(diaSemana));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // A host that does not implement the listener makes attachment fail immediately.
        if(context instanceof TelasAvisoListener){
            mListener = (TelasAvisoListener) context;
        }else {
            throw new RuntimeException(context.toString()+" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        mListener = null;
    }

    /**
     * Must be called before the view is created; a later call does not refresh the widgets.
     */
    public void setAvisos(Avisos avisos) {
        mAvisos = avisos;
    }
}
