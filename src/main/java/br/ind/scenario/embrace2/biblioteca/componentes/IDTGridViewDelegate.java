package br.ind.scenario.embrace2.biblioteca.componentes;

/**
 * Callbacks from the grid for loading, cell scrolling and touches.
 */
public interface IDTGridViewDelegate {

	//Método é chamado quando a grade terminar de carregar
	void gridViewDidLoad(DTGridView GridView);
	
	//Método é chamado antes da grade carregar
	void gridViewWillLoad(DTGridView GridView);
	
	//Método é chamado para controlar o scroll das células
	void fazendoScroll(DTGridViewCell dtGridViewCell, int row);
	
	//Método chamado quando o toque acontecer em uma célula
	void GridViewCellWasTouched(DTGridView gridView);
}
