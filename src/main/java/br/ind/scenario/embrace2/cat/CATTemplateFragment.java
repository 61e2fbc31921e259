/*
 * Hosts a sectioned editing screen. It reads its creation arguments, binds to a view model scoped
 * to itself, and asks that view model to load the template named by the arguments. When the
 * template arrives, it is patched with the delegate's dynamic components, wrapped in a ViewFactory
 * and followed by a data request. The parsed reply then shows the first section as a child
 * fragment. Later sections are pushed onto the child back stack when the view model emits their
 * id, while an id of -1 means save. Back pops one section, or, when no section has been pushed,
 * leaves the screen after confirming if anything changed.
 */
package br.ind.scenario.embrace2.cat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.ViewFactory;
import br.ind.scenario.embrace2.cat.interfaces.CATDelegate;
import br.ind.scenario.embrace2.cat.models.CATSection;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.VibrateUtils;

public class CATTemplateFragment extends Fragment {

    public static final String AMBIENTE_NOME_PARAM_KEY = "ambienteNome";
    public static final String CAT_NOME_PARAM_KEY = "catNome";
    public static final String AMBIENTE_ID_PARAM_KEY = "ambienteId";
    public static final String TIPO_PARAM_KEY = "tipo";
    public static final String TEMPLATE_PARAM_KEY = "template";
    public static final String PROJECT_PATH_PARAM_KEY = "projectPath";

    private int ambienteId;
    private byte tipo;
    private String templateXMLName;
    private String projectPath;
    private CATTemplate template;
    private String ambienteNome;
    private String catNome;
    private TextView tvNomeCAT;

    //VM
    private CATViewModel catViewModel;
    /**
     * Set in onAttach, which throws when the host is not a CATDelegate, so it is non-null once the
     * fragment is attached.
     */
    private CATDelegate catDelegate;
    /**
     * The one dialog opened through showDialog; it is null while none is showing, which is what
     * lets a new one open.
     */
    private AlertDialog alertDialog;

    /**
     * Packs every value into the arguments Bundle so the framework can rebuild the fragment with
     * the same values; readArguments reads them back in onCreate.
     */
    public static CATTemplateFragment newInstance(int ambienteId, byte tipo, String templateXMLName, String projectPath, String ambienteNome, String catNome) {
        CATTemplateFragment fragment = new CATTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(AMBIENTE_ID_PARAM_KEY, ambienteId);
        bundle.putByte(TIPO_PARAM_KEY, tipo);
        bundle.putString(TEMPLATE_PARAM_KEY, templateXMLName);
        bundle.putString(PROJECT_PATH_PARAM_KEY, projectPath);
        bundle.putString(AMBIENTE_NOME_PARAM_KEY, ambienteNome);
        bundle.putString(CAT_NOME_PARAM_KEY, catNome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cat_template, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment, so its section stack and edits survive
        // configuration changes.
        catViewModel = ViewModelProviders.of(this).get(CATViewModel.class);
        // Registers the view model with the delegate's listener so device replies reach
        // receiveCATResponse.
        if (catDelegate != null) catViewModel.start(catDelegate);

        ImageView backButton = view.findViewById(R.id.ivBack);
        ImageView nextButton = view.findViewById(R.id.ivNext);
        TextView title = view.findViewById(R.id.tvTitle);
        tvNomeCAT = view.findViewById(R.id.tvNomeCAT);

        backButton.setOnClickListener(v -> back());

        nextButton.setOnClickListener(v -> {
            if (catViewModel != null) {
                // Publishes the id of the top open section; navigation to the following section
                // comes back through observeNextSectionId.
                catViewModel.showNextSectionByCurrentId(catViewModel.getCurrentSectionId());
            }
        });

        // Order matters: dynamic components are applied before the ViewFactory wraps the template,
        // and data is requested only after both, because the reply is parsed against the loaded
        // template.
        catViewModel.observeCATTemplateLiveData(getViewLifecycleOwner(), catTemplate -> {
            this.template = catTemplate;
            loadDynamicComponents();
            carregarViewModel();
            if (catDelegate != null) {
                catViewModel.solicitarDadosCAT(ambienteId, tipo);
            }
        });

        catViewModel.observeOriginalParseList(getViewLifecycleOwner(), dataParsers -> {
            // After recreation, the child fragment manager restores the section fragments by
            // itself, so adding the first section again would stack a duplicate over them.
            if (savedInstanceState != null) return;
            showFirstSection();
        });

        catViewModel.observeShowNextButton(getViewLifecycleOwner(), showNextButton -> {
            nextButton.setVisibility(showNextButton ? View.VISIBLE : View.INVISIBLE);
        });

        catViewModel.observeSaveSuccessLiveData(getViewLifecycleOwner(), saveSuccess -> {
            showSuccesDialod();
        });

        // Each emitted id is pushed as a new section, except -1, which triggers a save instead.
        catViewModel.observeNextSectionId(getViewLifecycleOwner(), this::showFragmentBySectionID);

        catViewModel.observeDialogMessageResourceLiveData(getViewLifecycleOwner(), message -> DialogUtils.showDialog(message, null, false, requireActivity()));

        catViewModel.observePopBackLiveData(getViewLifecycleOwner(), popBackStack -> back());

        // readArguments defaults both to empty strings, so loading is skipped only when the
        // arguments were absent or explicitly null.
        if (projectPath != null && templateXMLName != null) catViewModel.carregarTemplate(requireContext(), projectPath, templateXMLName);

        title.setText(ambienteNome);
        title.setSelected(true);
        tvNomeCAT.setText(catNome != null ? catNome.toUpperCase() : "");

        // Tapping the title asks the current section to store its values and then leaves,
        // confirming first if anything differs from the loaded data.
        title.setOnClickListener(v -> {
            if (catViewModel != null) catViewModel.saveInformationsByCurrentId(catViewModel.getCurrentSectionId());
            finalizarEdicao();
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throwing here makes a missing delegate fail at attach time instead of leaving
        // catDelegate null for the rest of the lifecycle.
        if (context instanceof CATDelegate) catDelegate = (CATDelegate) context;
        else throw new RuntimeException(context.toString() + " must implement CATListListener");
    }

    private void back() {
        // The first section is added without a back-stack entry, so this count covers only pushed
        // sections. The open-section id is removed alongside, so getCurrentSectionId keeps
        // matching the visible section.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Suporte.fecharTeclado(getView(), requireActivity());
            if (catViewModel != null) catViewModel.removeLastSectionId();
            getChildFragmentManager().popBackStack();
        } else finalizarEdicao();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // Missing keys fall back to -1 for the numeric values and to empty strings for the names.
        ambienteId = bundle.getInt(AMBIENTE_ID_PARAM_KEY, -1);
        tipo = bundle.getByte(TIPO_PARAM_KEY, (byte) -1);
        templateXMLName = bundle.getString(TEMPLATE_PARAM_KEY, "");
        projectPath = bundle.getString(PROJECT_PATH_PARAM_KEY, "");
        ambienteNome = bundle.getString(AMBIENTE_NOME_PARAM_KEY, "");
        catNome = bundle.getString(CAT_NOME_PARAM_KEY, "");
    }

    private void loadDynamicComponents() {
        if (catDelegate == null) return;
        if (template == null) return;
        CAT cat = catDelegate.getCATByTipo(ambienteId, tipo);
        if (cat == null) return;
        // Every template component is passed every dynamic component of the CAT; with 3 sections
        // of 4 components each and 2 dynamic components, that is 24 update calls.
        for (CATSection catSection : template.getSectionList()) {
            for (Component component : catSection.getComponentList()) {
                for (Component dynamicComponent : cat.getDynamicList()) {
                    component.update(dynamicComponent);
                }
            }
        }
    }

    private void carregarViewModel() {
        if (catViewModel == null) return;
        if (template == null) return;
        catViewModel.setViewFactory(new ViewFactory(template));
    }

    private void showFirstSection() {
        if (template == null) return;
        if (template.getSectionList().isEmpty()) return;
        CATSection section = template.getSectionList().get(0);
        showFragmentBySection(section, false);
    }

    public void showFragmentBySectionID(int sectionID) {
        Suporte.fecharTeclado(getView(), requireActivity());
        if (catViewModel == null) return;
        // -1 marks the end of the sections, so the collected data is sent instead. The
        // confirmation returns through observeSaveSuccessLiveData, which shows the success dialog.
        if (sectionID == -1) {
            if (catDelegate == null) return;
            catViewModel.salvarDadosCAT(ambienteId, tipo);
            return;
        }
        if (template == null) return;
        for (CATSection catSection : template.getSectionList()) {
            if (catSection.getId() == sectionID) {
                showFragmentBySection(catSection, true);
                return;
            }
        }
    }

    private void showFragmentBySection(CATSection section, boolean addToBackStack) {
        if (catViewModel != null) catViewModel.addOpenSectionId(section.getId());
        // The second argument is true only for the first section; the last one is the bottom edge
        // of the CAT name label in pixels.
        CATSectionFragment catSectionFragment = CATSectionFragment.newInstance(section, !addToBackStack, ambienteId, tvNomeCAT.getBottom());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only pushed sections animate and get a back-stack entry, so the first section stays as
        // the base layer that back() never pops.
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_enter_to_left, R.anim.fragment_exit_to_left,
                    R.anim.fragment_enter_to_right, R.anim.fragment_exit_to_right);
        }
        fragmentTransaction.add(R.id.frameForFragments, catSectionFragment);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void finalizarEdicao() {
        Suporte.fecharTeclado(getView(), requireActivity());
        if (catViewModel == null) return;
        if (catDelegate == null) return;
        // Without changes, the delegate pops this screen at once. Otherwise, a dialog with a
        // negative button pops it only on the positive answer.
        if (!catViewModel.hasChange()) {
            catDelegate.popFragment();
            return;
        }
        showDialog(getString(R.string.cat_discard_changes), v -> catDelegate.popFragment(), true);
    }

    private void showSuccesDialod() {
        // Vibrates, then shows a dialog with only a positive button, which leaves the screen.
        VibrateUtils.successVibrate(requireContext());
        showDialog(getString(R.string.cat_save_success), v -> {
            if (catDelegate != null) catDelegate.popFragment();
        }, false);
    }

    private void showDialog(String message, View.OnClickListener onPositiveButtonClickListener, boolean showNegativeButton) {
        // Only one dialog shows at a time: further requests are dropped while one is open, and the
        // dismiss listener clears the field so the next one can open.
        if (alertDialog != null) return;
        alertDialog = DialogUtils.showDialog(message, onPositiveButtonClickListener, showNegativeButton, requireActivity());
        alertDialog.setOnDismissListener(d -> alertDialog = null);
    }
}
