/*
 * Host callbacks flow fragments use to go back, finish, and name the top fragment.
 */
package br.ind.scenario.embrace2.visual;

import androidx.lifecycle.ViewModel;

public interface FlowFragmentNavigationDelegate<D extends ViewModel> {

    void callPrevious();

    void callFinish(D model, String message);

    String getTopFragmentName();
}
