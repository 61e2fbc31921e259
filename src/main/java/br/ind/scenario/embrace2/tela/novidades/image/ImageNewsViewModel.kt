/*
 * Holds the checkbox's display-again flag. On OK it optionally saves a fixed preference value,
 * then asks the hosting context to remove this screen.
 */
package br.ind.scenario.embrace2.tela.novidades.image

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.ind.scenario.embrace2.servico.GerenciadorSistema
import br.ind.scenario.embrace2.tela.novidades.NovidadesFragmentDelegate

class ImageNewsViewModel : ViewModel() {

    val displayAgain = MutableLiveData(true)

    fun onClickOk(activity: FragmentActivity, context: Context) {
        // Only an explicit false triggers the save. A null value is treated the same as true.
        if (displayAgain.value == false) {
            GerenciadorSistema.getInstancia().salvarStringPreference(
                activity,
                "SHARED_PREFERENCE_NOVIDADES_ATUAL",
                "n0724",
            )
        }
        (context as? NovidadesFragmentDelegate)?.removerFragmentNovidades()
    }

    fun toggleDisplayAgain() {
        // postValue delivers the flipped value later on the main thread. Until then,
        // displayAgain.value still returns the old value.
        displayAgain.postValue(!displayAgain.value!!)
    }

}
