package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.suporte.TipoHorarioEvento;

import java.util.List;

/**
 * One scheduled event of the central: its id and name, how it repeats (tipoEvento), when it runs
 * (time, date, weekdays, or for astronomical centrals a sunrise/sunset moment) and whether it is
 * active. The screens edit it in place and the whole list is sent back with SComandoEnviarEventos.
 */
public class SEvento {

    private int idEvento;
    private String nomeEvento;
    private int tamanhoNome;
    private TIPO_EVENTO tipoEvento;
    private TipoHorarioEvento tipoHorarioEvento;
    private int hora;
    private int minuto;
    private int segundo;
    private int dia;
    private int mes;
    private int ano;
    private boolean ativo;
    /**
     * One flag per weekday, indexed by DIA_SEMANA values.
     */
    private List<Boolean> listaDias;

    public int getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(int idEvento) {
        this.idEvento = idEvento;
    }

    public String getNomeEvento() {
        return nomeEvento;
    }

    public void setNomeEvento(String nomeEvento) {
        this.nomeEvento = nomeEvento;
    }

    /**
     * Length in bytes of the name as received (ISO-8859-1), sent back before the name.
     */
    public int getTamanhoNome() {
        return tamanhoNome;
    }

    public void setTamanhoNome(int tamanhoNome) {
        this.tamanhoNome = tamanhoNome;
    }

    public TIPO_EVENTO getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(TIPO_EVENTO tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    /**
     * Null for centrals without astronomical events.
     */
    public TipoHorarioEvento getTipoHorarioEvento() {
        return tipoHorarioEvento;
    }

    public void setTipoHorarioEvento(TipoHorarioEvento tipoHorarioEvento) {
        this.tipoHorarioEvento = tipoHorarioEvento;
    }

    public int getHora() {
        return hora;
    }

    public void setHora(int hora) {
        this.hora = hora;
    }

    public int getMinuto() {
        return minuto;
    }

    public void setMinuto(int minuto) {
        this.minuto = minuto;
    }

    public int getSegundo() {
        return segundo;
    }

    public void setSegundo(int segundo) {
        this.segundo = segundo;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    /**
     * 1 to 12.
     */
    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    /**
     * Two digits: 24 means 2024.
     */
    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public List<Boolean> getListaDias() {
        return listaDias;
    }

    public void setListaDias(List<Boolean> listaDias) {
        this.listaDias = listaDias;
    }
}
