/*
 * Immutable pairing of an SOrientation template with the int orientation it applies to.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.componentes.SOrientation;

public class OrientationTemplate {

    private final SOrientation template;
    private final int orientation;

    public OrientationTemplate(SOrientation paramTemplate, int paramOrientation) {
        template = paramTemplate;
        orientation = paramOrientation;
    }

    public SOrientation getTemplate() {
        return template;
    }

    public int getOrientation() {
        return orientation;
    }
}
