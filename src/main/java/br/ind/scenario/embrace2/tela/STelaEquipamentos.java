/*
 * Builds a screen that groups the active project's rooms by device type and shows one pager page
 * and tab per type under a collapsing toolbar. Inflation builds the adapter from the project's
 * room map, binds the tabs to the pager and draws each tab's icon. Page changes then swap in the
 * pressed icon and recolour the toolbar. The static fragment manager must be set before inflation,
 * and the static requested type is read when the view attaches and then cleared.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.SViewPager;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class STelaEquipamentos extends FrameLayout {

    private ViewPagerAdapter mAdapter;

    private TabLayout mTabLayout;

    private SViewPager mViewPager;

    /**
     * Static, so it is shared by every instance; configurarViewPager reads it while building the
     * adapter during inflation.
     */
    private static FragmentManager mFragmentManager;

    private CollapsingToolbarLayout collapsingToolbar;

    private ArrayList<TipoDispositivo> mListaIcon;

    /**
     * Computed from the display metrics when the instance is created, and used as the tab strip's
     * height in onFinishInflate.
     */
    private int retornoTamanho = Suporte.layoutComponenteAtalhoAmbiente(getResources().getDisplayMetrics());

    /**
     * Static type to open on the next attach; onAttachedToWindow consumes it and resets it to
     * null.
     */
    private static TipoDispositivo mTipoDispositivo;

    public STelaEquipamentos(Context context) {
        super(context);
    }

    public STelaEquipamentos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STelaEquipamentos(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setmFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public static void setmTipoDispositivo(TipoDispositivo tipoDispositivo) {
        mTipoDispositivo = tipoDispositivo;
    }

    /**
     * Safe to call before inflation, when no adapter exists yet.
     */
    public void removeFragments(){

        if(mAdapter == null){
            return;
        }

        mAdapter.mFragmentList.clear();
        // Because getItemPosition returns POSITION_NONE, this notification makes the pager drop
        // every page it currently shows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewPager =  findViewById(R.id.viewpager);

        // Must exist before configurarViewPager, because addFrag appends each tab's type to this
        // list.
        mListaIcon = new ArrayList<TipoDispositivo>();

        collapsingToolbar = findViewById(R.id.collapse_toolbar);
        int largura = getResources().getDisplayMetrics().widthPixels;
        collapsingToolbar.getLayoutParams().width = largura;

        TextView tvTituloTopo = findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
        Suporte.getInstancia().fazAnimacaoTexto(tvTituloTopo);
        ImageView imageViewHome = findViewById(R.id.imageViewHome);
        imageViewHome.setOnClickListener(view -> SNavegacaoTela.removerFragmentEquipamentos());

        collapsingToolbar.setTitleEnabled(false);

        configurarViewPager(mViewPager);

        mTabLayout = findViewById(R.id.tabs);

        ViewGroup.LayoutParams layoutParams = mTabLayout.getLayoutParams();
        layoutParams.height = retornoTamanho;
        mTabLayout.setLayoutParams(layoutParams);
        mTabLayout.setupWithViewPager(mViewPager);

        // Draws the plain icon on every tab first, so each tab gets a custom ImageView before any
        // selection is marked.
        setImagemScrol(null);

        if(mListaIcon != null) {
            // Falls back to the first tab's type. Because this writes the static field,
            // onAttachedToWindow later receives this type as the one to open.
            if (mTipoDispositivo == null && !mListaIcon.isEmpty()) {
                mTipoDispositivo = mListaIcon.get(0);
            }
            setImagemScrol(mTipoDispositivo);
        }
    }

    /**
     * Stores the given type on the active project, then walks the tabs. Tab x takes its icon from
     * mListaIcon at index x, which lines up because addFrag appends in page order and
     * setupWithViewPager makes one tab per page. Every tab gets its normal icon, and the tab whose
     * type matches is then switched to its pressed icon; a null type leaves all tabs unpressed.
     */
    private void setImagemScrol(TipoDispositivo p_dispositivo){

        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        if(projetoAtivo != null) {
            projetoAtivo.setMostrarTipoDisposito(p_dispositivo);
        }

        for(int x = 0; x < mTabLayout.getTabCount(); x++) {

            TabLayout.Tab tabX = mTabLayout.getTabAt(x);

            if(tabX != null){

                if(tabX.getCustomView() != null){
                    ImageView imageV = (ImageView) tabX.getCustomView();
                    imageV.setImageResource(Suporte.getIcone(mListaIcon.get(x)));
                    imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else{
                    ImageView pCami = new ImageView(getContext());
                    pCami.setImageResource(Suporte.getIcone(mListaIcon.get(x)));
                    pCami.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    tabX.setCustomView(pCami);
                }

                if((p_dispositivo != null) && (p_dispositivo == mListaIcon.get(x)) && (tabX.getCustomView() != null)){
                    ImageView imageV = (ImageView) tabX.getCustomView();
                    imageV.setImageResource(Suporte.getIconePress(mListaIcon.get(x)));
                    imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

    }

    /**
     * Builds one page per device type found in the project's rooms, each holding the rooms that
     * have that type. Rooms are sorted by position first, so every type's room list keeps that
     * order. Example: room A (position 1) with lighting and room B (position 2) with lighting and
     * curtains give a lighting tab with [A, B] and a curtain tab with [B].
     */
    private void configurarViewPager(SViewPager viewPager) {

        mAdapter = new ViewPagerAdapter(mFragmentManager);

        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        if(projetoAtivo != null && projetoAtivo.getListaAmbiente() != null) {
            List<SAmbiente> listaAmbientes = new ArrayList<>(projetoAtivo.getListaAmbiente().values());
            Collections.sort(listaAmbientes, (o1, o2) -> o1.getPosicao().compareTo(o2.getPosicao()));

            HashMap<TipoDispositivo, List<SAmbiente>> ambienteDispositivosMap = new HashMap<>();

            for(SAmbiente ambiente : listaAmbientes){

                List<TipoDispositivo> listaTipoDispositivos = getListaTipoDispositivos(ambiente);

                if(listaTipoDispositivos==null) {
                    continue;
                }

                for (TipoDispositivo tipo : listaTipoDispositivos) {

                    // Activities never get a tab of their own on this screen.
                    if (tipo == TipoDispositivo.Atividades) {
                        continue;
                    }

                    boolean adiciona = true;
                    List<SAmbiente> ambientes = null;
                    if (ambienteDispositivosMap.containsKey(tipo)) {
                        ambientes = ambienteDispositivosMap.get(tipo);
                    }
                    if (ambientes == null) {
                        ambientes = new ArrayList<>();
                    }

                    if (tipo == TipoDispositivo.AudioVideo) {
                        HashMap<TipoDispositivo, List<SDispositivo>> mapDisp = ambiente.getMapDispositivos();

                        if (mapDisp == null) {
                            continue;
                        }

                        List<SDispositivo> dispositivos = mapDisp.get(tipo);

                        if (dispositivos==null) {
                           continue;
                        }

                        // Audio/video only counts when the room has at least one non-integration device
                        adiciona = false;
                        for (SDispositivo disp : dispositivos) {

                            if (!disp.isIntegracao()) {
                                adiciona = true;
                                break;
                            }
                        }
                    }

                    // The put below runs even when adiciona is false, so the type still gets a
                    // tab, possibly with an empty room list.
                    if (adiciona) {
                        ambientes.add(ambiente);
                    }
                    ambienteDispositivosMap.put(tipo, ambientes);
                }
            }

            List<TipoDispositivo> tipoDispositivos = new ArrayList<>(ambienteDispositivosMap.keySet());

            // Tab order follows TipoDispositivo.getIndice, not the order in which types were first
            // met in the rooms.
            Collections.sort(tipoDispositivos, (o1,o2) -> TipoDispositivo.getIndice(o1).compareTo(TipoDispositivo.getIndice(o2)));

            for(TipoDispositivo tipoDispositivo : tipoDispositivos){
                TabFragmentEquipamento tabFragmentEquipamento = new TabFragmentEquipamento();
                tabFragmentEquipamento.setListener(Suporte.getInstancia().getSVisualProjetoGerado());
                tabFragmentEquipamento.setTipoDispositivo(tipoDispositivo);
                tabFragmentEquipamento.setListaItens(ambienteDispositivosMap.get(tipoDispositivo));
                mAdapter.addFrag(tabFragmentEquipamento, tipoDispositivo);
            }

            viewPager.setAdapter(mAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Runs on every scroll callback, so any page movement switches swipe paging
                    // off on the SViewPager.
                    viewPager.setPagingEnabled(false);
                }

                @Override
                public void onPageSelected(int position) {
                    if(mAdapter != null){

                        // Page positions index the adapter's parallel type list, giving the type
                        // shown on the selected page.
                        TipoDispositivo tipoDispositivo = mAdapter.getTipo(position);

                        dispositivoAtual(tipoDispositivo);

                        setImagemScrol(tipoDispositivo);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Colours the toolbar for the first tab up front, since onPageSelected does not fire
            // for the initial page.
            if(!tipoDispositivos.isEmpty()){
                dispositivoAtual(tipoDispositivos.get(0));
            }

        }
    }

    /**
     * Records the type on the active project, then after a 50 ms delay jumps without animation to
     * the page whose tab holds that type. The type's toolbar colour is applied afterwards.
     */
    private void mostarTipoDispositivo(TipoDispositivo p_dispositivo){
        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        projetoAtivo.setMostrarTipoDisposito(p_dispositivo);

        postDelayed(() -> {

            // The adapter can be gone by the time the delayed task runs, so it is checked again
            // here.
            if(mAdapter == null){
                return;
            }

            List<TipoDispositivo> tipoDispositivo = mAdapter.mFragmentTipo;

            int item = 0;

            // Each case only looks up its own type; any other value leaves item at 0. indexOf
            // gives -1 when the type has no tab.
            switch (p_dispositivo){
                case Iluminacao:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Iluminacao);
                    break;
                case Cortina:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Cortina);
                    break;
                case Persiana:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Persiana);
                    break;
                case Alarme:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Alarme);
                    break;
                case Camera:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Camera);
                    break;
                case ARCondicionado:
                    item = tipoDispositivo.indexOf(TipoDispositivo.ARCondicionado);
                    break;
                case AudioVideo:
                    item = tipoDispositivo.indexOf(TipoDispositivo.AudioVideo);
                    break;
                case Fechadura:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Fechadura);
                    break;
                case Outros:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Outros);
                    break;
                case Atividades:
                    item = tipoDispositivo.indexOf(TipoDispositivo.Atividades);
                    break;
                case GuiaTV:
                    item = tipoDispositivo.indexOf(TipoDispositivo.GuiaTV);
                    break;
                default:
                    break;
            }

            mViewPager.setCurrentItem(item, false);
            dispositivoAtual(p_dispositivo);

        },50);
    }

    /**
     * Returns the types in a room that have at least one non-integration device, plus GuiaTV when
     * the room has TV guide entries. The list is sorted by TipoDispositivo.getIndice. A null room
     * or device map yields an empty list rather than null. Example: a room whose lighting list
     * holds only integration devices, and which has two guide entries, yields just [GuiaTV].
     */
    private List<TipoDispositivo> getListaTipoDispositivos(SAmbiente ambiente){
        List<TipoDispositivo> tipoDispositivos = new ArrayList<>();

        boolean adicionou;

        if(ambiente==null ||
           ambiente.getMapDispositivos()==null){
            return tipoDispositivos;
        }

        for(TipoDispositivo tipo : ambiente.getMapDispositivos().keySet()){

            adicionou = false;

            List<SDispositivo> dispositivosInterno = ambiente.getMapDispositivos().get(tipo);

            if(dispositivosInterno==null){
                continue;
            }

            // A type counts as soon as one device in it is not an integration device; the loop
            // stops at the first match.
            for(SDispositivo disp : dispositivosInterno){
                if(!disp.isIntegracao()){
                    adicionou = true;
                    break;
                }
            }

            if(adicionou) {
                tipoDispositivos.add(tipo);
            }
        }

        if(ambiente.getListaGuiaTV() != null && ambiente.getListaGuiaTV().size() > 0) {
            tipoDispositivos.add(TipoDispositivo.GuiaTV);
        }

        Collections.sort(tipoDispositivos, (o1, o2) -> TipoDispositivo.getIndice(o1).compareTo(TipoDispositivo.getIndice(o2)));

        return tipoDispositivos;
    }

    /**
     * Decides which page to open when the view is attached. With no requested type it prefers
     * lighting, otherwise the first page; it opens that page and then clears the static request so
     * the next instance starts without one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The type list is read only when an adapter exists, because the list belongs to the
        // adapter.
        if(mTipoDispositivo==null && mAdapter != null) {

            List<TipoDispositivo> tipoDispositivo = mAdapter.mFragmentTipo;

            if(tipoDispositivo.contains(TipoDispositivo.Iluminacao)){

                setmTipoDispositivo(TipoDispositivo.Iluminacao);
            }else if(tipoDispositivo.size() > 0){

                setmTipoDispositivo(tipoDispositivo.get(0));
            }
        }

        if(mTipoDispositivo != null){
            mostarTipoDispositivo(mTipoDispositivo);
        }

        // Cleared whether or not a type was shown, so a stale request never carries over to a
        // later screen.
        setmTipoDispositivo(null);
    }

    /**
     * The toolbar background takes the colour that the type itself defines.
     */
    private void dispositivoAtual(TipoDispositivo dispositivo){

        collapsingToolbar.setBackgroundColor(dispositivo.getCorDeFundo());
    }

    /**
     * Keeps two lists in step, fragments and their types, indexed by page position. addFrag also
     * appends to the outer icon list.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<TabFragmentEquipamento> mFragmentList = new ArrayList<>();

        /**
         * setImagemScrol and the page listener rely on this list sharing its indices with
         * mFragmentList.
         */
        private List<TipoDispositivo> mFragmentTipo = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
            // current lists.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(TabFragmentEquipamento fragment, TipoDispositivo tipoDispositivo) {
            mFragmentList.add(fragment);
            mFragmentTipo.add(tipoDispositivo);

            mListaIcon.add(tipoDispositivo);
        }

        public TipoDispositivo getTipo(int p_indice){
            return mFragmentTipo.get(p_indice);
        }

        /**
         * Asks every page fragment to refresh its contents.
         */
        public void atualizarFragment(){
            for(TabFragmentEquipamento tab : mFragmentList){
                tab.atualza();
            }
        }
    }

    /**
     * Posts the refresh to the main looper, so it can be called from any thread. The adapter is
     * checked both before posting and when the task runs, since it can change in between.
     */
    public void atualizar(){
        if(mAdapter != null) {

            new Handler(getContext().getMainLooper()).post(() -> {
                if(mAdapter != null){
                    mAdapter.atualizarFragment();
                }
            });
        }
    }
}
