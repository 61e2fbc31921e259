package br.ind.scenario.embrace2.objetos.avisos.trigger;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.SuporteNET;

/**
 * Implementação da <i>trigger</i> de <i>Temperatura</i>.
 * 
 */
public abstract class TriggerTemperatura extends Trigger {

	/** O valor da <i>trigger</i>. */
	private Integer mParametro;

	public TriggerTemperatura(int pMensagemId, Integer pParametro) {
		super(pMensagemId);

		// The parameter may be null. In that case estaValido reports false and getComando sends 0
		// in its place.
		mParametro = pParametro;
	}

	/**
	 * Recupera o valor da <i>trigger</i>.
	 * 
	 * @return O valor da <i>trigger</i>.
	 */
	public Integer getParametro() {
		return mParametro;
	}

	/**
	 * Atualiza o valor da <i>trigger</i>.
	 * 
	 * @param pParametro
	 *            O novo valor da <i>trigger</i>.
	 */
	public void setParametro(Integer pParametro) {
		mParametro = pParametro;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#podeSerUtilzado(br.ind.scenario.embrace2.objetos.SAmbiente)
	 */
	@Override
	public boolean podeSerUtilzado(SAmbiente pAmbiente) {
		return pAmbiente.isPossuiTemperatura();
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getComando(byte[])
	 */
	@Override
	public byte[] getComando(byte[] pContexto) {
		byte[] retorno = super.getComando(pContexto);

		retorno = SuporteNET.concatenarBytes(retorno, pContexto);

		// Layout is type byte 4, the bytes of pContexto, 1 for above or 0 for below, then the
		// parameter's low byte. byteValue keeps only 8 bits, so 25 stays 25 and 300 becomes 44.
		byte[] bytes = { (byte) (getValor() ? 1 : 0), getParametro() != null ? getParametro().byteValue() : (byte) 0 };

		retorno = SuporteNET.concatenarBytes(retorno, bytes);

		return retorno;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#estaValido()
	 */
	@Override
	public boolean estaValido() {
		return mParametro != null;
	}

	/**
	 * Retorna o valor da <i>trigger</i>.
	 * 
	 * @return TRUE se o valor está ativo, FALSE caso contrário.
	 */
	public abstract boolean getValor();

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObj) {
		boolean iguais = (super.equals(pObj)) && (pObj instanceof TriggerTemperatura);

		if (iguais) {
			TriggerTemperatura objeto = (TriggerTemperatura) pObj;

			// The parameter is not compared, so an above-20 trigger equals an above-30 trigger.
			iguais = objeto.getValor() == getValor();
		}

		return iguais;
	}

	/**
	 * @see br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger#getTipo()
	 */
	@Override
	public int getTipo() {
		return 4;
	}

}
