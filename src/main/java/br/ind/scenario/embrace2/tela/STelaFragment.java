/*
 * Base fragment whose subclasses must be able to remove their fragments.
 */
package br.ind.scenario.embrace2.tela;

import androidx.fragment.app.Fragment;

public abstract class STelaFragment extends Fragment {

    public abstract void removeFragments();

}
