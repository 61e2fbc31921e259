/*
 * Template with ID 9 that describes a combined search result. It holds a title, a command, the
 * query, a back flag, and four result groups: albums, playlists, tracks and artists. Each group is
 * an ItemTemplateBuscarTodos with its own title, command, total and items. getFragment wraps this
 * template in a new search screen.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaBusca;

/**
 * <p>
 * cada item é mantido por {@link ItemTemplateBuscarTodos}
 */
public class TemplateBuscarTodos extends Template implements TemplateFragment<STelaMusicaBusca> {

    public static final int ID = 9;
    private String titulo;
    private String comando;
    /**
     * A primitive flag, so it reads false when the source leaves it out.
     */
    private boolean temVoltar;
    /**
     * Each of the four groups is a separate field and may be null independently when a category
     * has no data.
     */
    private ItemTemplateBuscarTodos itemTemplateBuscarTodosAlbum;
    private ItemTemplateBuscarTodos itemTemplateBuscarTodasPlaylist;
    private ItemTemplateBuscarTodos itemTemplateBuscarTodasTrack;
    private ItemTemplateBuscarTodos itemTemplateBuscarTodosArtista;
    /**
     * The query text these results answer. It is kept next to the results so the screen can show
     * or reuse it.
     */
    private String consulta;

    public ItemTemplateBuscarTodos getItemTemplateBuscarTodosArtista() {
        return itemTemplateBuscarTodosArtista;
    }

    public ItemTemplateBuscarTodos getItemTemplateBuscarTodasPlaylist() {
        return itemTemplateBuscarTodasPlaylist;
    }

    public ItemTemplateBuscarTodos getItemTemplateBuscarTodasTrack() {
        return itemTemplateBuscarTodasTrack;
    }

    public ItemTemplateBuscarTodos getItemTemplateBuscarTodosAlbum() {
        return itemTemplateBuscarTodosAlbum;
    }

    public String getComando() {
        return comando;
    }

    public String getConsulta() {
        return consulta;
    }

    public boolean isTemVoltar() {
        return temVoltar;
    }

    public String getTitulo() {
        return titulo;
    }

    @Override
    public STelaMusicaBusca getFragment() {
        return new STelaMusicaBusca(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
