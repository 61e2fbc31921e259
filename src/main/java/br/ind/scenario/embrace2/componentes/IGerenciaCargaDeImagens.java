package br.ind.scenario.embrace2.componentes;

/***
 *  Interface usada para gerenciar a carga de imagens
 */
interface IGerenciaCargaDeImagens {
    /**
     * Package-private, so only types in this package can implement it.
     */
    void carregaImagens();

    void descarregaImagens();
}
