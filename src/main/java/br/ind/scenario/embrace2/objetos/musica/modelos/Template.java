package br.ind.scenario.embrace2.objetos.musica.modelos;

/**
 * <p>
 * Superclasse dos templates aceitos pelo projeto
 * </p>
 */
public abstract class Template {

    /**
     * controle interno
     */
    protected Integer mCodigoDispositivo;

    /**
     * ManipuladorMusicaNavegacao compares this code to decide whether a tab is reused; may be
     * null.
     */
    public Integer getCodigoDispositivo() {
        return mCodigoDispositivo;
    }

    public void setCodigoDispositivo(Integer pCodigoDispositivo) {
        mCodigoDispositivo = pCodigoDispositivo;
    }

    public abstract int getId();
}
