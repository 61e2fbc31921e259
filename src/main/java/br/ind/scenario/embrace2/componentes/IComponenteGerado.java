package br.ind.scenario.embrace2.componentes;

import br.ind.scenario.embrace2.objetos.IDelegateTemplate;

/**
 * Interface para componentes gerados
 */
public interface IComponenteGerado {

    /**
     * Configura o layout do componente
     * @param pRecebeTemplate {@link IDelegateTemplate}
     */
    void configurarLayout(IDelegateTemplate pRecebeTemplate);

    /**
     * Atualiza a view do componente
     */
    void refreshView();


}
