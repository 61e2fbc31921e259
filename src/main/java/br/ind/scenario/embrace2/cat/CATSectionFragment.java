/*
 * Builds one section of a CAT form. The section's components become views through the ViewFactory
 * held by a CATViewModel shared with the parent fragment, and a next button follows them. The
 * button validates the section, then either goes back for a secondary section, or saves the views
 * to the fixed parser list and asks for the next section. That next section comes from the
 * section's fixed order or from a flow-controlling component. LiveDatas in the view model drive
 * interlock refreshes, remote presses of the button, temporary saves and next-button visibility.
 * Each view is linked to its component by the Integer id in its tag.
 */
package br.ind.scenario.embrace2.cat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.ViewFactory;
import br.ind.scenario.embrace2.cat.interfaces.OnFlowChangedListener;
import br.ind.scenario.embrace2.cat.interfaces.OnVisibilityChangedListener;
import br.ind.scenario.embrace2.cat.models.CATSection;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

public class CATSectionFragment extends Fragment implements OnVisibilityChangedListener, OnFlowChangedListener {
    private static final String SECTION_KEY = "section";
    private static final String FIRST_SECTION_KEY = "first_section";
    private static final String AMBIENTE_ID_KEY = "ambiente_id";
    private static final String HEADER_KEY = "header";
    /**
     * The button height and top margin are in dp and are converted with Suporte.getDIPSize.
     */
    private static final int tamanhoBotao = 45;
    private static final int verticalMarginButton = 35;
    private LinearLayout linearLayoutBody;
    private Button buttonNext;
    private CATSection section;
    private boolean firstSection;
    private int ambienteId;
    private int headerSize;
    private CATViewModel catViewModel;

    /**
     * headerSize is handed to the ViewFactory paired with an 80 dp value, and ambienteId selects
     * the SAmbiente the components are bound to.
     */
    public static CATSectionFragment newInstance(CATSection section, boolean isFirstSection, int ambienteId, int headerSize) {
        CATSectionFragment fragment = new CATSectionFragment();

        Bundle args = new Bundle();
        // CATSection must be Serializable here; readArguments casts it back.
        args.putSerializable(SECTION_KEY, section);
        args.putBoolean(FIRST_SECTION_KEY, isFirstSection);
        args.putInt(AMBIENTE_ID_KEY, ambienteId);
        args.putInt(HEADER_KEY, headerSize);
        fragment.setArguments(args);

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
        return inflater.inflate(R.layout.fragment_cat_section, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the parent fragment, so all section fragments under the same parent share one
        // CATViewModel. requireParentFragment throws when there is no parent.
        this.catViewModel = ViewModelProviders.of(requireParentFragment()).get(CATViewModel.class);
        this.linearLayoutBody = view.findViewById(R.id.linearLayoutBody);

        NestedScrollView scrollView = view.findViewById(R.id.scrollView);

        // If any of these checks fails, the body stays empty: no components, no next button and no
        // observers.
        if (this.section == null)
            return;

        ViewFactory viewFactory = this.catViewModel.getViewFactory();

        if (viewFactory == null)
            return;

        VisualProjetoGeradoTimer visualProjetoGeradoTimer = this.catViewModel.getVisualProjetoGeradoTimer();

        if (visualProjetoGeradoTimer == null)
            return;

        LuminosidadeListener luminosidadeListenerGlobal = this.catViewModel.getLuminosidadeListener();

        if (luminosidadeListenerGlobal == null)
            return;

        SAmbiente ambiente = this.catViewModel.getAmbienteById(this.ambienteId);

        if (ambiente == null)
            return;

        // This fragment acts as both visibility and flow listener. The last argument supplies the
        // header size and 80 dp as doubles when asked.
        viewFactory.makeViewGroup(section.getComponentList(), linearLayoutBody, requireContext(), this.catViewModel.getDataParserList(), this, this, visualProjetoGeradoTimer, luminosidadeListenerGlobal, ambiente,
                () -> new Pair<>((double) headerSize, (double) Suporte.getDIPSize(80, getResources())));

        this.buttonNext = createButtonNext();
        // Added after the components, so the button sits below them as the last child.
        linearLayoutBody.addView(this.buttonNext);

        // Any change in the view model's data LiveDatas re-renders the interlocked components.
        this.catViewModel.observeLiveDatas(getViewLifecycleOwner(), __ -> updateInterlockView());

        // Only the fragment whose section id matches reacts, so the view model can press one
        // section's button by id. That press runs the same validation as a tap.
        this.catViewModel.observeCurrentSectionIdLiveData(getViewLifecycleOwner(), sectionId -> {

            if (this.section == null)
                return;

            if (this.section.getId() != sectionId)
                return;

            this.buttonNext.performClick();
        });

        // Saves this section's views to the temporary list without navigating.
        this.catViewModel.observeSaveInformationsSectionIdLiveData(getViewLifecycleOwner(), sectionId -> {

            if (this.section == null)
                return;

            if (this.section.getId() != sectionId)
                return;

            updateViewModel(false);
        });

        this.catViewModel.observeOpenSectionIdListLiveData(getViewLifecycleOwner(), data -> {
            // Only the section currently shown reports whether a next section exists.
            if(this.catViewModel.getCurrentSectionId() != this.section.getId())
                return;

            this.catViewModel.showNextButton(getNextSection() >= 0);
        });

        Suporte.clicarForaSaiDoTeclado(scrollView, requireActivity());
    }

    private void readArguments() {
        if (getArguments() == null)
            return;

        this.section = (CATSection) getArguments().getSerializable(SECTION_KEY);
        this.firstSection = getArguments().getBoolean(FIRST_SECTION_KEY, false);
        // Missing values fall back to -1. A missing section leaves section null, which
        // onViewCreated treats as nothing to show.
        this.ambienteId = getArguments().getInt(AMBIENTE_ID_KEY, -1);
        this.headerSize = getArguments().getInt(HEADER_KEY, -1);
    }

    private Button createButtonNext() {
        Context context = requireContext();

        Button button = new Button(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Suporte.getDIPSize(tamanhoBotao, getResources()));
        linearLayoutParams.topMargin = Suporte.getDIPSize(verticalMarginButton, getResources());
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = Suporte.getDIPSize(30, getResources());
        button.setLayoutParams(linearLayoutParams);
        button.setBackgroundResource(R.drawable.button_background_cat);
        button.setTypeface(ResourcesCompat.getFont(context, R.font.montserratregular));
        // Removes the default press elevation animation.
        button.setStateListAnimator(null);
        button.setText(getButtonNextText());
        button.setAllCaps(true);
        button.setTextSize(14f);
        // With a null tag, updateInterlockView skips the button, and the int casts in
        // updateViewModel and visibilityChanged throw and are caught.
        button.setTag(null);
        try {
            // The text colors are loaded from an XML resource; any failure keeps the default text
            // color.
            XmlResourceParser xpp = this.getResources().getXml(R.drawable.button_text_view_wifi_configuration);
            ColorStateList colorStateList = ColorStateList.createFromXml(this.getResources(), xpp);
            button.setTextColor(colorStateList);
        } catch (Throwable ignored) {
        }
        // A secondary section only goes back. A regular one commits its views to the fixed list
        // before navigating.
        button.setOnClickListener(view -> {
            if (!isValid())
                return;

            if (this.section != null && this.section.isSecondary()) {
                performBack();
                return;
            }

            updateViewModel(true);

            showNextSection();
        });

        return button;
    }

    private void performBack() {
        if (this.catViewModel != null)
            this.catViewModel.popBackStack();
    }

    /**
     * Every component is checked against every child view, so a component's isValid also receives
     * views it didn't create, including the next button. The first failure shows its message and
     * stops; two components and five children make up to ten calls.
     */
    private boolean isValid() {
        if (this.section == null)
            return false;

        for (Component component : this.section.getComponentList())
            for (int i = 0; i < this.linearLayoutBody.getChildCount(); i++) {
                Pair<Boolean, String> isComponentValid = component.isValid(linearLayoutBody.getChildAt(i));
                if (!isComponentValid.first) {
                    if (this.catViewModel != null)
                        this.catViewModel.showDialog(isComponentValid.second);

                    return false;
                }
            }

        return true;
    }

    /**
     * Re-renders only children whose tag is an Integer matching an interlock component of this
     * section. Null tags are skipped by the check, and non-Integer tags by the ClassCastException
     * catch.
     */
    private void updateInterlockView() {
        if (this.section == null)
            return;

        if (this.catViewModel == null)
            return;

        ViewFactory viewFactory = this.catViewModel.getViewFactory();

        if (viewFactory == null)
            return;

        for (int i = 0; i < linearLayoutBody.getChildCount(); i++) {
            View view = linearLayoutBody.getChildAt(i);

            try {
                Object o = view.getTag();

                if (o == null)
                    continue;

                int id = ((int) o);

                Component component = this.section.getInterlockComponentByID(id);

                if (component == null)
                    continue;

                viewFactory.updateView(component, view, this.catViewModel.getDataParserList());
            } catch (ClassCastException ignored) {

            }
        }
    }

    private void showNextSection() {
        if (this.catViewModel == null)
            return;

        // -1 is passed on when no next section is found.
        int nextPosition = getNextSection();

        this.catViewModel.showNextSectionId(nextPosition);
    }

    /**
     * A sequential section returns its fixed next id. Otherwise the first flow-controller
     * component in list order that yields a non-null id for some child decides. -1 means none,
     * which getButtonNextText turns into the save label.
     */
    private int getNextSection() {
        if(this.section == null)
            return -1;

        if (this.section.isSequentialFlow())
            return this.section.getNextSectionID();

        for (Component component : this.section.getComponentList()) {
            if (!component.isFlowController())
                continue;

            for (int i = 0; i < this.linearLayoutBody.getChildCount(); i++) {
                Integer nextSectionId = component.getNextSection(this.linearLayoutBody.getChildAt(i));

                if (nextSectionId != null)
                    return nextSectionId;
            }
        }

        return -1;
    }

    /**
     * The first section shows the start label and a secondary one shows back. Any other shows next
     * or save, depending on whether getNextSection finds a following section.
     */
    private String getButtonNextText() {
        if (this.firstSection)
            return getString(R.string.cat_start);

        if(this.section == null)
            return "";

        if(this.section.isSecondary())
            return getString(R.string.voltar);

        return getString(getNextSection() >= 0 ? R.string.cat_next : R.string.cat_save);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stores the current inputs in the temporary list whenever the view is torn down.
        updateViewModel(false);
    }

    /**
     * Keys each view by its Integer tag; views whose tag isn't an int, such as the next button,
     * fail the cast and are skipped. true writes to the fixed list and false to the temporary one.
     */
    private void updateViewModel(boolean isFixedList) {
        for (int i = 0; i < this.linearLayoutBody.getChildCount(); i++) {
            View view = linearLayoutBody.getChildAt(i);

            try {
                int id = (int) view.getTag();

                if (this.catViewModel != null) {
                    if (isFixedList)
                        this.catViewModel.putIntoFixedParserList(id, view);
                    else
                        this.catViewModel.putIntoTempParserList(id, view);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Shows, or hides with GONE so the space is freed, every child whose tag equals id.
     */
    @Override
    public void visibilityChanged(int id, boolean newVisibility) {
        for (int i = 0; i < this.linearLayoutBody.getChildCount(); i++) {
            View view = this.linearLayoutBody.getChildAt(i);

            try {
                if (id != (int) view.getTag())
                    continue;

                view.setVisibility(newVisibility ? View.VISIBLE : View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the next section, updating both the shared next-button visibility and this
     * button's label between next and save.
     */
    @Override
    public void flowChanged() {
        if (this.catViewModel != null)
            this.catViewModel.showNextButton(getNextSection() >= 0);

        if (this.buttonNext != null)
            this.buttonNext.setText(getButtonNextText());
    }

    /**
     * Jumps straight to the given section and skips the validation and fixed-list save that the
     * next button performs.
     */
    @Override
    public void showNextSectionById(int sectionId) {
        if (this.catViewModel != null)
            this.catViewModel.showNextSectionId(sectionId);
    }
}
