package br.ind.scenario.embrace2.objetos.musica.modelos;

/**
 * One entry of the text-only list, filled by Gson from the template JSON. No setters or
 * constructor; values stay null or false unless present in the JSON.
 */
public class ItemSemImagem {
    private String titulo;
    private String descricao;
    private String comando;
    /**
     * True when picking the item opens another level, so the row shows an arrow.
     */
    private boolean temProximo;
    /**
     * Position used to sort the list; may be null.
     */
    private Integer index;

    public String getTitulo() {
        return titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getComando() {
        return comando;
    }

    public boolean isTemProximo() {
        return temProximo;
    }

    public Integer getIndex() {
        return index;
    }
}
