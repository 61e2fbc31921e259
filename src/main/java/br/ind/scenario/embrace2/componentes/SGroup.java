package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Classe responsavel por armazenar um Grupo de Paginas e por setar qual pagina/orientacao deve ser exibida.
 * Tambem eh utilizada pela classe {@link br.ind.scenario.embrace2.VisualProjeto} para gerenciar a exibicao/descricao
 * de recursos.
 */
public class SGroup extends ViewPager implements ISuporteXML  {


    private static final String TAG = SGroup.class.getSimpleName();
    private String nome;
    private int codigo;
    private int qtdPaginas;
    private boolean grupoCarregado;

    private ListaAdapter listaAdapter;

    /**
     * Lista de paginas relacionadas a esse grupo.
     */
    private List<SPage> listaTotalDePaginas = null;

    /**
     * Lista de paginas que devem ser "renderizadas" em tela.
     * Essa lista pode conter apenas um numero parcial de
     * paginas (ver horizontal).
     */
    private List<SPage> listaDePaginasNaTela = new ArrayList<>();

    private int indiceDaPaginaAtual = 0;

    public SGroup(Context context) {
        super(context);

        setBackgroundColor(Color.RED);
        
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // setPaginaAtual runs before the index is updated, so anything that reads
                // getSPageAtual during it still sees the previous position.
                setPaginaAtual(listaDePaginasNaTela.get(i));
                indiceDaPaginaAtual = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public Object carregarXML(Node node) {
        // Esse metodo deve salvar em memoria os atributos basicos de um grupo.

        // O grupo ainda NAO estah carregado neste ponto; as paginas sao adicionadas depois
        grupoCarregado = false;

        // Code, Name and PagesCount are required. A missing attribute gives a NullPointerException
        // and a non-numeric value gives a NumberFormatException.
        codigo = Integer.parseInt(node.getAttributes().getNamedItem("Code").getNodeValue());
        nome = node.getAttributes().getNamedItem("Name").getNodeValue();
        qtdPaginas = Integer.parseInt(node.getAttributes().getNamedItem("PagesCount").getNodeValue());

        setHorizontalScrollBarEnabled(false);

        // A FragmentStatePagerAdapter attaches its fragments to the pager by view id, so each
        // group takes an id derived from its code, e.g. code 5 gives 0x1005. Groups with equal
        // codes would share an id.
        setId(codigo+0x1000);

        return this;
    }

    /**
     * Seta a imagem com o indice recebido em tela.
     * Esse metodo eh utilizado para setar qual imagem deve ser mostrada quando
     * ocorre uma mudanca de orientacao de tela.
     * IMPORTANTE: esse metodo deve ser utilizado apenas pela classe
     * {@link br.ind.scenario.embrace2.VisualProjeto} e nao deve ser chamado nas propriedades
     * do arquivo XML do projeto.
     * @param indicePagina
     */
    public void setIndiceOrientacaoNoGrupo(int indicePagina) {
        // The index is stored even when it is out of range or when the update is posted; only the
        // list access is guarded.
        indiceDaPaginaAtual = indicePagina;

        if(Looper.myLooper() == Looper.getMainLooper()) {
            if(listaDePaginasNaTela.size() > indicePagina) {
                // setCurrentItem fires onPageSelected only when the position changes, so the page
                // is also set explicitly here, for example after a rotation that keeps the same
                // index.
                super.setCurrentItem(indiceDaPaginaAtual, false);
                setPaginaAtual(listaDePaginasNaTela.get(indiceDaPaginaAtual));
            }
        } else {
            // Views are only touched on the main thread. The size check is repeated inside the
            // posted block because carregarGrupo may clear the list before it runs. The block
            // reads the field, not the parameter, so a later call made before it runs wins.
            new Handler(getContext().getMainLooper()).post(() -> {
                if(listaDePaginasNaTela.size() > indicePagina) {
                    super.setCurrentItem(indiceDaPaginaAtual, false);
                    setPaginaAtual(listaDePaginasNaTela.get(indiceDaPaginaAtual));
                }
            });
        }
    }

    /**
     * Comando que realiza a carga das paginas do grupo.
     * Para cada pagina contida no grupo, a orientacao correspondente a orientacao
     * atual da tela eh adicionada ao adaptador.
     * Esse metodo tambem eh utilizado em conjunto com o metodo
     * {@link SGroup#adicionarPagina(SPage)}.
     */
    public void carregarGrupo() {
        List<SOrientation> listaDePaginasAdapter = new ArrayList<>();

        // Quando o metodo carregarGrupo() eh chamado, reinicia-se a lista de paginas onscreen
        listaDePaginasNaTela.clear();

        if(listaTotalDePaginas != null) {
            // Ordena as paginas pelo indice no grupo
            Collections.sort(listaTotalDePaginas, (f1, f2) -> f1.getIndiceGrupo() > f2.getIndiceGrupo() ? 1 : -1);
        }

        // The orientation is read once here, so a rotation needs another call to carregarGrupo.
        int orientacao = getResources().getConfiguration().orientation;

        int i = 0;
        for (int j = 0; listaTotalDePaginas != null && j < listaTotalDePaginas.size(); j++) {
            SPage pageAtual = listaTotalDePaginas.get(j);
            SOrientation orientationAtual;

            if(orientacao == Configuration.ORIENTATION_LANDSCAPE) {
                orientationAtual = pageAtual.getPaisagem();
                // Eh necessario remover a pagina de sua orientacao antagonica (se possivel)
                if(pageAtual.getRetrato() != null && pageAtual.getRetrato().getLayout() != null &&
                        pageAtual.getRetrato().getLayout().getParent() != null) {
                    ((ViewGroup) pageAtual.getRetrato().getLayout().getParent()).removeView(pageAtual.getRetrato().getLayout());
                }
            } else {
                orientationAtual = pageAtual.getRetrato();
                // Eh necessario remover a pagina de sua orientacao antagonica (se possivel)
                if(pageAtual.getPaisagem() != null && pageAtual.getPaisagem().getLayout() != null &&
                        pageAtual.getPaisagem().getLayout().getParent() != null) {
                    ((ViewGroup) pageAtual.getPaisagem().getLayout().getParent()).removeView(pageAtual.getPaisagem().getLayout());
                }

            }

            // Paginas sem orientacao correspondente nao sao exibidas
            if(orientationAtual != null) {
                // The counter numbers only displayed orientations, so it is the adapter position,
                // not the page's own group index. For example, if page 1 of pages 0, 1, 2 has no
                // landscape orientation, the landscape orientations get 0 and 1, and position 1
                // shows page 2.
                orientationAtual.setIndiceGrupo(i);
                i++;

                // As orientacoes sao adicionadas na ordem das paginas do grupo
                listaDePaginasNaTela.add(pageAtual);
                listaDePaginasAdapter.add(orientationAtual);
            }
        }

        if (Suporte.getInstancia().getVisualProjeto() != null &&
                Suporte.getInstancia().getVisualProjeto().getSupportFragmentManager() != null) {
            // A new adapter replaces the old one whenever the fragment manager is available;
            // otherwise any existing adapter is reused with the new list.
            listaAdapter = new ListaAdapter(Suporte.getInstancia().getVisualProjeto().getSupportFragmentManager());
            setAdapter(listaAdapter);
        }

        if (listaAdapter != null) {
            listaAdapter.setLista(listaDePaginasAdapter);
            listaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Metodo que deve ser utilizado na criacao/inflacao das paginas relacionadas a este grupo.
     * As instancias das paginas devem ser adicionadas nesse grupo por meio desse metodo.
     * Quando todas as paginas forem adicionadas, o campo {@link SGroup#grupoCarregado}
     * eh definido como TRUE.
     * @param pagina
     */
    public void adicionarPagina(SPage pagina) {
        if(pagina != null) {
            if(listaTotalDePaginas == null) {
                // A negative PagesCount makes this constructor throw.
                listaTotalDePaginas = new ArrayList<>(qtdPaginas);
            }

            listaTotalDePaginas.add(pagina);

            /**
             * Quando o tamanho da lista de paginas bater com o tamanho informado no csc,
             * podemos definir a flag "grupoCarregado" como TRUE
             */
            if(listaTotalDePaginas.size() == qtdPaginas) {
                grupoCarregado = true;
            }

            pagina.estaNoScrollView();
        }
    }

    private void setPaginaAtual(SPage pagina) {
        // Ao realizar a troca de paginas na tela do aplicativo, este metodo eh utilizado.
        // Eh por meio da variavel "paginaAtualGrupo" na classe VisualProjeto que o SOifae
        // sabe qual a pagina que estah sendo exibida no momento.
        if(Suporte.getInstancia().getVisualProjeto() != null) {
            Suporte.getInstancia().getVisualProjeto().setPaginaAtualGrupo(pagina);
        }
        pagina.atualizarPagina();
    }

    /**
     * Metodo utilizado para retornar o SOrientation atualmente relacionado a exibicao
     * na tela. Ele leva em conta tanto qual eh a possicao que a pagina deve possuir no
     * viewPager, quanto qual eh a orientacao em que o aparelho estah no momento.
     * @return SOrientation
     */
    public SOrientation getSOrientationAtual() {
        SOrientation orientationAtual = null;
        // This follows the current device orientation, so it returns null when the current page
        // has no layout for it.
        if(listaDePaginasNaTela.size() > indiceDaPaginaAtual) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationAtual = listaDePaginasNaTela.get(indiceDaPaginaAtual).getPaisagem();
            } else {
                orientationAtual = listaDePaginasNaTela.get(indiceDaPaginaAtual).getRetrato();
            }
        }

        return orientationAtual;
    }

    /**
     * Retorna a pagina atualmente em exibicao na tela. Isso eh possivel
     * por meio do campo {@link SGroup#indiceDaPaginaAtual}
     * @return SPage
     */
    public SPage getSPageAtual() {
        SPage pageAtual = null;
        if(listaDePaginasNaTela.size() > indiceDaPaginaAtual) {
            pageAtual = listaDePaginasNaTela.get(indiceDaPaginaAtual);
        }

        return pageAtual;
    }

    /**
     * Metodo utilizado para conectar/desconectar as cameras contidas na pagina
     * atualmente em exibicao em tela.
     * @param conectar
     */
    public void conectarOuDesconectarCameras(boolean conectar) {
        getSPageAtual().conectarOuDesconectarCameras(conectar);
    }

    public boolean isGrupoCarregado() {
        return grupoCarregado;
    }

    public int getCodigo() {
        return codigo;
    }

    public void descarregarGrupo() {

    }

    private class ListaAdapter extends FragmentStatePagerAdapter {

        private List<SOrientation> lista;

        ListaAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setLista(List<SOrientation> listaDePaginasNaTela) {
            this.lista = listaDePaginasNaTela;
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            // The SOrientation itself is the fragment, so the same instance is returned on every
            // recreation and its images are reloaded each time.
            SOrientation item = lista.get(position);

            item.carregaImagens();

            return item;

        }

        @Override
        public int getCount() {
            // The count stays zero until a list is set.
            return lista == null ? 0 : lista.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forca a recriacao das paginas a cada notifyDataSetChanged()
            return POSITION_NONE;
        }

    }

}
