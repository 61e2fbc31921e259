/*
 * Callback for a change in section flow and for jumping to a section by its id.
 */
package br.ind.scenario.embrace2.cat.interfaces;

public interface OnFlowChangedListener {
    void flowChanged();

    void showNextSectionById(int id);
}
