package br.ind.scenario.embrace2.biblioteca.componentes;

	/**
	 * Supplies the grid's rows, per-row columns, sizes, spacing and cell views; each row may have
	 * its own column count and widths.
	 */
	public interface IDTGridViewDataSource {
	    
	    //Quantas linhas no grade
	    int numberOfRowsInGridView(DTGridView GridView);
	    
	    //Quantas colunas dentro de cada linha
	    int numberOfColumnsInGridView(DTGridView GridView, int row);
	    
	    //Altura da linha
	    float gridViewHeightForRow(DTGridView GridView, int row);
	    
	    //Largura da célula
	    float gridViewWidthForCellAtRow(DTGridView GridView, int row, int col);   
	    
	    //Primeira posição x da célula
	    float gridViewFirstCustomPosition_of_X_forCell(DTGridView GridView, int row, int col);

	    //Construção das células
	    DTGridViewCell gridViewViewForRow(DTGridView GridView, int row, int col);
	    
	    //Quantidade de espaçamento horizontal entre as células
	    int spacingBetweenColumnsInGridView(DTGridView GridView);
	    
	    //Quantidade de espaçamento vertical entre as células
	    int spacingBetweenRowsInGridView(DTGridView GridView);
}
