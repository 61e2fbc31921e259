package br.ind.scenario.embrace2.objetos.musica.modelos;

/**
 * One entry of the image lists and of the search results, filled by Gson from the template JSON.
 * No setters or constructor; values stay null or false unless present in the JSON.
 */
public class ItemComImagem {
    private String titulo;
    private String descricao;
    /**
     * URL of the picture.
     */
    private String imagem;
    private String comando;
    /**
     * True when picking the item opens another level, so the row shows an arrow.
     */
    private boolean temProximo;
    /**
     * Position used to sort the list; may be null.
     */
    private Integer index;
    /**
     * True when a preset is already stored in this slot (preset list), so saving asks first.
     */
    public boolean presetCadastrado;

    public String getTitulo() {
        return titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getImagem() {
        return imagem;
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
