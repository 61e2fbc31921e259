/*
 * Hosts a stack of music screens in one tab. Each STelaMusica is kept in a list and also added as
 * a child fragment in the flTab container with one back-stack entry, so the list and the back
 * stack grow and shrink together. addTela pushes onto both, removerTela pops the top of both,
 * limparTelas empties both, and onViewCreated rebuilds the stack whenever the view is recreated.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateDeFuncionalidadeDeNavegacao;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFragment;

import java.util.ArrayList;
import java.util.List;

import static androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

public class STelaMusicaTab extends Fragment {

    /**
     * Set only by the one-argument constructor. While it is null the view stays empty,
     * getFuncionalidadeId returns -1 and no reload command is reported.
     */
    private ItemTemplateDeFuncionalidadeDeNavegacao item;
    private List<STelaMusica> mTelaMusicaList;

    public STelaMusicaTab(ItemTemplateDeFuncionalidadeDeNavegacao itemTemplateFuncionalidade) {
        this();
        item = itemTemplateFuncionalidade;
    }

    public STelaMusicaTab() {
        mTelaMusicaList = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(item == null) return;

        // An empty list means a first display. The opening screen comes only from a default item
        // whose template is a TemplateFragment; any other case leaves the tab empty.
        if(mTelaMusicaList.isEmpty()){
            if(item.isPadrao()){
                Template template = item.getTemplate();
                if(template == null) return;
                if(!(template instanceof TemplateFragment)) return;

                TemplateFragment telaMusica = (TemplateFragment) template;
                STelaMusica fragment = telaMusica.getFragment();

                addTela(fragment);
            }

        }else{
            // Iterates over a copy because adicionarFragment removes a screen from the list when
            // its transaction throws, and that would otherwise break this loop.
            for (STelaMusica telaMusica:new ArrayList<>(mTelaMusicaList)) {
                if(!telaMusica.isAdded()) adicionarFragment(telaMusica);
            }
        }

    }

    public synchronized boolean estaVazia(){
        return mTelaMusicaList.isEmpty();
    }

    public synchronized void limparTelas(){
        try {
            mTelaMusicaList.clear();
            getChildFragmentManager().popBackStack(null,POP_BACK_STACK_INCLUSIVE);

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public synchronized void addTela(STelaMusica telaMusica){
        try {
            mTelaMusicaList.add(telaMusica);
            adicionarFragment(telaMusica);

        } catch (Throwable e){
            e.printStackTrace();
        }


    }

    private void adicionarFragment(STelaMusica telaMusica) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Tagging with getNome lets the child fragment manager find the screen later by name.
            transaction.add(R.id.flTab, telaMusica, telaMusica.getNome());
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (Throwable e){
            // Dropping the screen on failure keeps the list in step with the back stack.
            mTelaMusicaList.remove(telaMusica);
            e.printStackTrace();
        }
    }

    public synchronized void removerTela(){
        try {
            if(mTelaMusicaList.isEmpty()) return;

            // Each listed screen was added with exactly one back-stack entry, so popping one entry
            // and removing the last list element undoes the latest addTela.
            getChildFragmentManager().popBackStack();
            mTelaMusicaList.remove(mTelaMusicaList.size() - 1);

        } catch (Throwable e){
            e.printStackTrace();
        }



    }

    public int getFuncionalidadeId() {
        if(item == null) return -1;

        return item.getFuncionalidadeId();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the tab's state.
     */
    public synchronized List<STelaMusica> getTelaMusicaList() {
        return mTelaMusicaList;
    }

    public boolean precisaRecarregar(){
        return item != null && item.getComandoRecarregar() != null;
    }

    public String getComandoRecarregar() {
        if(item != null){
            return item.getComandoRecarregar();
        }
        return null;
    }
}
