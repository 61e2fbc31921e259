/*
 * A power component whose state comes from its standard function: it is on only when the function
 * equals "PWR ON", and any other value counts as off.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos;

public class Power extends ComponenteVisual {
    // Funções Padrão do Power
    public static final String PWROFF = "PWR OFF";
    public static final String PWRON = "PWR ON";

    public Power(String funcaoPadrao) {
        super(funcaoPadrao);
    }


    public boolean isOn() {
        return this.funcaoPadrao.equals(PWRON);
    }
}
