/*
 * A fan-speed component that maps its display name, ignoring case, to an icon: AUTO, LOW, MEDIUM
 * and HIGH each have their own drawable, a null name uses the auto icon, and any other name yields
 * -1.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos;

import androidx.annotation.DrawableRes;

import br.ind.scenario.embrace2.R;

public class Fan extends ComponenteVisual {

    public Fan(String funcaoPadrao) {
        super(funcaoPadrao);
    }

    public Fan(String funcaoPadrao, String nome) {
        super(funcaoPadrao, nome);
    }

    @DrawableRes
    public int getRes() {
        if (this.nome != null) {
            switch (nome.toUpperCase()) {
                case "AUTO":
                    return R.drawable.ic_ventilacao_auto;
                case "LOW":
                    return R.drawable.ic_ventilacao1;
                case "MEDIUM":
                    return R.drawable.ic_ventilacao2;
                case "HIGH":
                    return R.drawable.ic_ventilacao3;
            }
        } else {
            return R.drawable.ic_ventilacao_auto;
        }
        // Reached only for a non-null name outside the four cases, e.g. "Turbo", and -1 is not a
        // resource id.
        return -1;
    }
}
