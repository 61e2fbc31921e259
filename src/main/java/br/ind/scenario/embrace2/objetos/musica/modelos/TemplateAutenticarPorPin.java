/*
 * Template with ID 31 for PIN authentication in numbered steps. It carries the command that sends
 * the PIN. getFragment returns a new PIN screen each time.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaAutenticarPorPin;

public class TemplateAutenticarPorPin extends Template implements TemplateFragment<STelaMusicaAutenticarPorPin> {

    public static final int ID = 31;
    private String sendPinCommand;
    private int step;
    private int total;

    public String getSendPinCommand() {
        return sendPinCommand;
    }

    public int getStep() {
        return step;
    }

    public int getTotal() {
        return total;
    }

    /**
     * True only when step equals total. For example, step 3 of 3 gives true and step 2 of 3 gives
     * false. Since both are ints defaulting to 0, an unfilled template also reports true.
     */
    public boolean lastStep() {
        return step == total;
    }

    @Override
    public STelaMusicaAutenticarPorPin getFragment() {
        return new STelaMusicaAutenticarPorPin(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
