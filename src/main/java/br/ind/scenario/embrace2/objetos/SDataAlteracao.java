/*
 * Holds a day, month, year, hour, minute and second as separate ints with getters, and is
 * Serializable so the whole value can be stored or passed.
 */
package br.ind.scenario.embrace2.objetos;

import java.io.Serializable;

public class SDataAlteracao implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5317454543275647565L;
	private int mDia;
	private int mMes;
	private int mAno;
	private int mHora;
	private int mMinuto;
	private int mSegundo;

	public int getDia() {
		return mDia;
	}

	void setDia(int dia) {
		this.mDia = dia;
	}

	public int getMes() {
		return mMes;
	}

	void setMes(int mes) {
		this.mMes = mes;
	}

	public int getAno() {
		return mAno;
	}

	void setAno(int ano) {
		this.mAno = ano;
	}

	public int getHora() {
		return mHora;
	}

	/**
	 * Only setHora is public; the other setters are package-private, so code outside this package
	 * can change just the hour.
	 */
	public void setHora(int hora) {
		this.mHora = hora;
	}

	public int getMinuto() {
		return mMinuto;
	}

	void setMinuto(int minuto) {
		this.mMinuto = minuto;
	}

	public int getSegundo() {
		return mSegundo;
	}

	void setSegundo(int segundo) {
		this.mSegundo = segundo;
	}

	@Override
	public String toString() {
		return "SDataAlteracao{" +
				"mDia=" + mDia +
				", mMes=" + mMes +
				", mAno=" + mAno +
				", mHora=" + mHora +
				", mMinuto=" + mMinuto +
				", mSegundo=" + mSegundo +
				'}';
	}
}
