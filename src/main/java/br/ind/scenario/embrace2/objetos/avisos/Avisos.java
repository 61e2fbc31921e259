/*
 * Holds a notice's settings as mutable fields behind getters and setters. These cover its text,
 * delivery flags, trigger, the list of environment ids, a date and time window, weekdays and two
 * nested enums. equals and hashCode compare all settings except id and mAtivo, so two notices
 * differing only in those are equal. clone copies field references, so the copy shares its
 * Trigger, lists and Date objects with the original.
 */
package br.ind.scenario.embrace2.objetos.avisos;

import br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Avisos implements Cloneable {
    private int id;
    private String mNome;
    private String mMensagem;
    /**
     * mEnviarAviso and mPrivada start true, while the other flags start false and the references
     * start null.
     */
    private boolean mEnviarAviso = true;
    private boolean mEnviarEmail;
    private String mEmail;
    private boolean mPrivada = true;
    private boolean mAtivo;

    private Trigger mTrigger;

    private List<Integer> mAmbientesList;

    private Date mDataInicial;
    private Date mDataFinal;
    private Date mHoraInicial;
    private Date mHoraFinal;
    private Date mDormir;
    private List<Integer> mDiasSemana;

    private ControlaData mControlaData;
    private Periodo mPeriodo;

    public Avisos() {
    }

    /**
     * List fields compare element by element in order, and enums compare by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Avisos avisos = (Avisos) o;
        return !(mEnviarAviso != avisos.mEnviarAviso ||
                mEnviarEmail != avisos.mEnviarEmail ||
                mPrivada != avisos.mPrivada ||
                mControlaData != avisos.mControlaData ||
                !Objects.equals(mNome, avisos.mNome) ||
                !Objects.equals(mMensagem, avisos.mMensagem) ||
                !Objects.equals(mEmail, avisos.mEmail) ||
                !Objects.equals(mTrigger, avisos.mTrigger) ||
                !Objects.equals(mAmbientesList, avisos.mAmbientesList) ||
                !Objects.equals(mDataInicial, avisos.mDataInicial) ||
                !Objects.equals(mDataFinal, avisos.mDataFinal) ||
                !Objects.equals(mHoraInicial, avisos.mHoraInicial) ||
                !Objects.equals(mHoraFinal, avisos.mHoraFinal) ||
                !Objects.equals(mDormir, avisos.mDormir) ||
                !Objects.equals(mDiasSemana, avisos.mDiasSemana) ||
                mPeriodo != avisos.mPeriodo);
    }

    /**
     * Object.clone makes a shallow copy, so changing a shared Date or list through the clone also
     * changes the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Hashes the same fields equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mNome, mMensagem, mEnviarAviso, mEnviarEmail, mEmail, mPrivada, mTrigger, mAmbientesList,
                mDataInicial, mDataFinal, mHoraInicial, mHoraFinal, mDormir, mDiasSemana, mControlaData, mPeriodo);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return mNome;
    }

    public void setNome(String nome) {
        mNome = nome;
    }

    public String getMensagem() {
        return mMensagem;
    }

    public void setMensagem(String mensagem) {
        mMensagem = mensagem;
    }

    public boolean isEnviarAviso() {
        return mEnviarAviso;
    }

    public void setEnviarAviso(boolean enviarAviso) {
        mEnviarAviso = enviarAviso;
    }

    public boolean isEnviarEmail() {
        return mEnviarEmail;
    }

    public void setEnviarEmail(boolean enviarEmail) {
        mEnviarEmail = enviarEmail;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public boolean isPrivada() {
        return mPrivada;
    }

    public void setPrivada(boolean privada) {
        mPrivada = privada;
    }

    public Trigger getTrigger() {
        return mTrigger;
    }

    public void setTrigger(Trigger trigger) {
        mTrigger = trigger;
    }

    public List<Integer> getAmbientesList() {
        return mAmbientesList;
    }

    public void setAmbientesList(List<Integer> ambientesList) {
        mAmbientesList = ambientesList;
    }

    public Date getDataInicial() {
        return mDataInicial;
    }

    public void setDataInicial(Date dataInicial) {
        mDataInicial = dataInicial;
    }

    public Date getDataFinal() {
        return mDataFinal;
    }

    public void setDataFinal(Date dataFinal) {
        mDataFinal = dataFinal;
    }

    public Date getHoraInicial() {
        return mHoraInicial;
    }

    public void setHoraInicial(Date horaInicial) {
        mHoraInicial = horaInicial;
    }

    public Date getHoraFinal() {
        return mHoraFinal;
    }

    public void setHoraFinal(Date horaFinal) {
        mHoraFinal = horaFinal;
    }

    public Date getDormir() {
        return mDormir;
    }

    public void setDormir(Date dormir) {
        mDormir = dormir;
    }

    public List<Integer> getDiasSemana() {
        return mDiasSemana;
    }

    public void setDiasSemana(List<Integer> diasSemana) {
        mDiasSemana = diasSemana;
    }

    public ControlaData getControlaData() {
        return mControlaData;
    }

    public void setControlaData(ControlaData controlaData) {
        mControlaData = controlaData;
    }

    /**
     * Maps by ordinal: 2 gives FIM, while values above 3 leave the field as it was. A negative
     * value throws ArrayIndexOutOfBoundsException.
     */
    public void setControlaData(int controlaData) {
        if (controlaData <= 3)
            mControlaData = ControlaData.values()[controlaData];
    }

    public Periodo getPeriodo() {
        return mPeriodo;
    }

    public void setPeriodo(Periodo periodo) {
        mPeriodo = periodo;
    }

    /**
     * Maps by ordinal up to 5: 4 gives DIA, while larger values are ignored and negative ones
     * throw.
     */
    public void setPeriodo(int periodo) {
        if (periodo <= 5)
            mPeriodo = Periodo.values()[periodo];
    }

    public boolean isAtivo() {
        return mAtivo;
    }

    public void setAtivo(boolean ativo) {
        mAtivo = ativo;
    }

    /**
     * Constant order is the int mapping used by setControlaData, so reordering changes stored
     * meaning.
     */
    public enum ControlaData {
        SEMPRE,
        INICIO,
        FIM,
        PERIODO
    }

    /**
     * The int overload of setPeriodo depends on this order, indexes 0 to 5.
     */
    public enum Periodo {
        SEMPRE,
        INICIO,
        FIM,
        PERIODO,
        DIA,
        NOITE
    }

}
