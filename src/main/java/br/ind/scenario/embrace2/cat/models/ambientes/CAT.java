/*
 * Describes one CAT of an ambiente: its type byte, template text, name, a growing list of dynamic
 * components, and a mutable status and deactivation message. Equality and hash use only tipo. Two
 * CATs with the same tipo but different names or templates therefore compare equal and collapse
 * into one entry in hash sets or map keys.
 */
package br.ind.scenario.embrace2.cat.models.ambientes;

import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.components.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CAT {

    private final String nome;
    private final byte tipo;
    private final String template;
    private final List<Component> dynamicList;

    /**
     * Not set by the constructor, so getStatus returns null until setStatus is called.
     */
    private transient CATStatus status;
    private String mensagemDesativando;

    public CAT(byte tipo, String template, String nome) {
        this.nome = nome;
        this.tipo = tipo;
        this.template = template;
        this.dynamicList = new ArrayList<>();
    }

    public byte getTipo() {
        return tipo;
    }

    public String getTemplate() {
        return template;
    }

    public String getNome() {
        return nome;
    }

    public List<Component> getDynamicList() {
        return dynamicList;
    }

    public void addDynamic(Component component) {
        dynamicList.add(component);
    }

    public CATStatus getStatus() {
        return status;
    }

    public void setStatus(CATStatus status) {
        this.status = status;
    }

    public String getMensagemDesativando() {
        return mensagemDesativando;
    }

    public void setMensagemDesativando(String mensagemDesativando) {
        this.mensagemDesativando = mensagemDesativando;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CAT cat = (CAT) o;
        return tipo == cat.tipo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tipo);
    }

}
