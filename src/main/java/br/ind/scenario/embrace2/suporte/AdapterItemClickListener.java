/*
 * Callback that receives the view type of a clicked adapter item.
 */
package br.ind.scenario.embrace2.suporte;

public interface AdapterItemClickListener {
    public void onItemClick(int ITEM_VIEW_TYPE);
}
