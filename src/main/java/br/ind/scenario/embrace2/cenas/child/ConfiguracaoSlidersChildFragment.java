/*
 * Edits one scene's fade transition time, in seconds, and saves the scene. The scene name and join
 * number come from the arguments that the scene list puts there, and the join number is the key
 * into the view model's original and current transition maps. The text field is filled from the
 * view model's LiveData. Edits, pasted values and scene-view list changes enable the save button,
 * and a successful save disables it again and shows a dialog. Leaving the screen first writes the
 * field into the view model so that hasChanges can decide whether to ask before closing.
 */
package br.ind.scenario.embrace2.cenas.child;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.model.ValoresCopiados;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.AnalyticsHelper;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.flow.AskToCloseListener;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;
import br.ind.scenario.embrace2.tela.TabFragmentListAdapter;

public class ConfiguracaoSlidersChildFragment extends ConfiguracaoCenaChildFragment {

    private EditText etTempoDeTransicao;
    private ConstraintLayout  clDadosCopiados;
    /**
     * Starts at -1 and is replaced only by carregarDadosCena. Without arguments it stays -1, and
     * -1 is then used as the key for map lookups and fade commands.
     */
    private int joinNumber = -1;

    public static final String CENA_NOME_PARAM_KEY = "CENA_NOME_PARAM_KEY";
    public static final String CENA_JOIN_NUMBER_PARAM_KEY = "CENA_JOIN_NUMBER_PARAM_KEY";
    private AlertDialog alertDialog;


    @Override
    public NextFragmentClass<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> getNextFragmentClass() {
        return null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ConfiguracaoCenaViewModel viewModel = getViewModel();
        etTempoDeTransicao = v.findViewById(R.id.etTempoDeTransicao);
        Button btnSalvarCena = v.findViewById(R.id.btnSalvarCena);
        Button btnCopiarCena = v.findViewById(R.id.btnCopiarCena);
        Button btnColarCena = v.findViewById(R.id.btnColarCena);
        RecyclerView rvCena = v.findViewById(R.id.rvCena);
        clDadosCopiados = v.findViewById(R.id.clDadosCopiados);
        ConstraintLayout clFade = v.findViewById(R.id.clFade);

        // The fade row is given the width that Suporte computes for generated components, so it
        // matches their width.
        LinearLayout.LayoutParams layoutParams = Suporte.layoutParamsComponenteGerado(requireContext());
        LinearLayout.LayoutParams layoutParamsFade = (LinearLayout.LayoutParams) clFade.getLayoutParams();
        layoutParamsFade.width = layoutParams.width;

        btnSalvarCena.setOnClickListener(view -> salvarDados());
        // Copies the number currently in the field, not the saved value, so an unsaved edit is
        // copied too.
        btnCopiarCena.setOnClickListener(view -> viewModel.copiarDados(getTransicaoSegundosDaTela()));
        btnColarCena.setOnClickListener(view -> {
            ValoresCopiados valoresCopiados = viewModel.colarDados();
            // When colarDados gives null, the field keeps its text, but the confirmation animation
            // still plays.
            if (valoresCopiados != null) {
                atualizarTransicaoSegundosDaTela(valoresCopiados.getTransicaoSegundos());
            }
            animarConfirmacaoDoColar();
        });

        // Scene data is read before the LiveData observers below are registered, so joinNumber is
        // already set when they first run.
        carregarCenaRecyclerView(rvCena);
        carregarDadosCena(v);


        etTempoDeTransicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or unparsable field counts as 0. Example: original 5, user types 7, so
                // 7 != 5 and save is enabled. Typing 5 again does not disable it, because this
                // watcher only enables. Text set by atualizarTransicaoSegundosDaTela passes
                // through here as well.
                int transicaoSegundosDaTela = getTransicaoSegundosDaTela();

                Integer transicao = viewModel.getSegundosTransicaoOriginalMap().get(joinNumber);
                // The Integer unboxes against the int, so the comparison is by value. A missing
                // original always enables save.
                if (transicao == null || transicao != transicaoSegundosDaTela) {
                    btnSalvarCena.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the entry for this scene's join number is used. A missing entry leaves the field
        // untouched, and a found one replaces the field's text and triggers the watcher above.
        viewModel.observeSegundosTransicaoMapLiveData(getViewLifecycleOwner(), transicaoMap -> {
            Integer transicao = transicaoMap.get(joinNumber);
            if (transicao == null) {
                return;
            }
            atualizarTransicaoSegundosDaTela(transicao);
        });

        // A dialog is shown only when none is open, and its button callback clears alertDialog so
        // a later save can show one again. The flag is cleared so that a later delivery of the
        // stored true value does not repeat the dialog.
        viewModel.observeSalvoComSucessoLiveData(getViewLifecycleOwner(), salvoComSucesso -> {
            if (salvoComSucesso) {
                if (alertDialog == null) {
                    alertDialog = DialogUtils.showDialog(getString(R.string.cat_save_success), view -> alertDialog = null, false, requireActivity());
                }
                viewModel.clearSalvoComSucessoLiveData();
                btnSalvarCena.setEnabled(false);
            }
        });

        viewModel.observeValoresCopiadosLiveData(getViewLifecycleOwner(), valoresCopiados -> {
            // Paste stays enabled only while the view model holds copied values.
            btnColarCena.setEnabled(valoresCopiados != null);
        });

        viewModel.observeCenaViewListChangeLiveData(getViewLifecycleOwner(), cenaViewListChange -> {
            // Only a true value enables save. False or null leaves the button as it is.
            if (cenaViewListChange == null || !cenaViewListChange) {
                return;
            }

            btnSalvarCena.setEnabled(true);
        });
    }

    /**
     * Without arguments the title stays as in the layout and joinNumber stays -1.
     */
    private void carregarDadosCena(View view) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String nomeCena = arguments.getString(CENA_NOME_PARAM_KEY);
        joinNumber = arguments.getInt(CENA_JOIN_NUMBER_PARAM_KEY, -1);
        TextView tvTitulo = view.findViewById(R.id.tvTitle);
        tvTitulo.setText(nomeCena);
    }

    private void carregarCenaRecyclerView(RecyclerView rvCena) {
        ConfiguracaoCenaViewModel viewModel = getViewModel();
        // The embedded list shows the view model's scene views under the ambiente name.
        TabFragmentListAdapter tabFragmentListAdapter = new TabFragmentListAdapter(viewModel.getNomeAmbiente(), viewModel.getCenaListView());
        int orientation = RecyclerView.VERTICAL;
        boolean reversedLayout = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), orientation, reversedLayout);
        linearLayoutManager.isAutoMeasureEnabled();
        rvCena.setLayoutManager(linearLayoutManager);
        rvCena.setHasFixedSize(false);
        // With nested scrolling off, the list moves together with the surrounding NestedScrollView
        // instead of scrolling on its own.
        rvCena.setNestedScrollingEnabled(false);
        rvCena.setAdapter(tabFragmentListAdapter);
    }

    @Override
    protected void loadKeyBoardControl(View view) {
        // Keeps the base keyboard handling, then also passes the scroll view to
        // Suporte.clicarForaSaiDoTeclado.
        super.loadKeyBoardControl(view);
        NestedScrollView nestedScrollView = view.findViewById(R.id.scrollView);
        Suporte.clicarForaSaiDoTeclado(nestedScrollView, getActivity());
    }

    /**
     * @return a transição em segundos que está na tela
     */
    private int getTransicaoSegundosDaTela() {
        // Any parse failure gives 0. For example, "" gives 0, "12" gives 12, and a number beyond
        // the int range also gives 0.
        try {
            return Integer.parseInt(etTempoDeTransicao.getText().toString());
        }
        catch (Throwable t) {
            return 0;
        }
    }

    private void atualizarTransicaoSegundosDaTela(int segundos) {
        etTempoDeTransicao.setText(String.valueOf(segundos));
    }

    /**
     * salva os dados da cena
     */
    private void salvarDados() {
        // Sends the field's fade time for this join number first, then asks the view model to save
        // the scene, and only then logs the edit.
        ConfiguracaoCenaViewModel viewModel = getViewModel();
        viewModel.enviarTempoFade(joinNumber, getTransicaoSegundosDaTela());
        viewModel.salvarCena();
        logAnalyticsEditScene();
    }

    /**
     * exibe uma mensagem para confirmar que os dados foram colados
     */
    private void animarConfirmacaoDoColar() {
        // The banner is made visible for the show animation and set to GONE as soon as it ends,
        // after which the hide animation is started on it.
        clDadosCopiados.setVisibility(View.VISIBLE);
        Animation animShow = AnimationUtils.loadAnimation(getContext(), R.anim.anim_show_cena_info);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clDadosCopiados.setVisibility(View.GONE);
                clDadosCopiados.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_hide_cena_info));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clDadosCopiados.startAnimation(animShow);
    }


    @Override
    public int getFragmentResourceId() {
        return R.layout.fragment_configuracao_da_cena;
    }

    @Override
    public AskToCloseListener getAskToCloseListener() {
        // needAskToClose copies the field into the view model with setTempoFade before calling
        // hasChanges, so an unsaved edit of the time counts as a change. onClose clears the
        // scene-view change flag and restores the transition in the view model.
        return new AskToCloseListener() {
            @Override
            public boolean needAskToClose() {
                getViewModel().setTempoFade(joinNumber, getTransicaoSegundosDaTela());
                return getViewModel().hasChanges();
            }

            @Override
            public void onClose() {
                ConfiguracaoCenaViewModel viewModel = getViewModel();
                viewModel.setCenaViewListChange(false);
                viewModel.restaurarTransicao();
            }

            @Override
            public int getMessageResource() {
                return R.string.cena_ignore_changes;
            }
        };
    }

    private void logAnalyticsEditScene() {
        AnalyticsHelper analyticsHelper = Suporte.getInstancia().getAnalyticsHelper();
        // Without an analytics helper the edit is simply not logged.
        if (analyticsHelper != null) {
            analyticsHelper.logEditScene();
        }
    }
}
