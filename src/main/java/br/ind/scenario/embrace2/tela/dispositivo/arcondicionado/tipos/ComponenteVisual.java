/*
 * A visual component identified by its standard-function string, with an optional display name and
 * a join number that is -1 unless given. When atualiza is called through IAtualizaComponente, it
 * passes its function and join number to the callback set with setQuandoOComponenteAtualizar, if
 * any, while the other two interface hooks do nothing. Equality and hash use only the standard
 * function, so components that differ only in name or join number are equal.
 */
package br.ind.scenario.embrace2.tela.dispositivo.arcondicionado.tipos;

import androidx.annotation.NonNull;

import br.ind.scenario.embrace2.componentes.IAtualizaComponente;

import java.util.Objects;

public class ComponenteVisual implements IAtualizaComponente {
    protected String funcaoPadrao;
    protected String nome;
    /**
     * -1 means no join number; the lock screen refuses to send a command when the number is
     * negative.
     */
    private int joinNumber = -1;
    private QuandoOComponenteAtualizar mQuandoOComponenteAtualizar;

    public interface QuandoOComponenteAtualizar {
        void atualizou(String funcaoPadrao, int joinNumber);
    }

    public ComponenteVisual(String funcaoPadrao) {
        this.funcaoPadrao = funcaoPadrao;
    }

    public ComponenteVisual(String funcaoPadrao, String nome) {
        this.funcaoPadrao = funcaoPadrao;
        this.nome = nome;
    }

    public ComponenteVisual(String funcaoPadrao, int joinNumber) {
        this.funcaoPadrao = funcaoPadrao;
        this.joinNumber = joinNumber;
    }

    public String getFuncaoPadrao() {
        return funcaoPadrao;
    }

    public String getNome() {
        return nome;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

    public void setQuandoOComponenteAtualizar(QuandoOComponenteAtualizar quandoOComponenteAtualizar) {
        mQuandoOComponenteAtualizar = quandoOComponenteAtualizar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ComponenteVisual that = (ComponenteVisual) o;
        return getFuncaoPadrao().equals(that.getFuncaoPadrao());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFuncaoPadrao());
    }

    @Override
    public void limparAnimacoes() {
    }

    @Override
    public void estaNoScrollView() {
    }

    @Override
    public void atualiza() {
        if (mQuandoOComponenteAtualizar != null) {
            mQuandoOComponenteAtualizar.atualizou(funcaoPadrao, joinNumber);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // A missing name displays as an empty string rather than the text "null".
        return nome == null ? "" : nome;
    }
}
