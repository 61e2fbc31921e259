/*
 * Holds a default function name and its join number, built either from an XML node's FuncaoPadrao
 * and JoinNumber attributes or from given values.
 */
package br.ind.scenario.embrace2.objetos;

import org.w3c.dom.Node;

public class SFuncaoPadrao {

	private String mNomeFuncao;
	private int mJoinNumber;
	
	public String getNomeFuncao() {
		return mNomeFuncao;
	}
	
	public int getJoinNumber() {
		return mJoinNumber;
	}

	/**
	 * Both attributes must be present and JoinNumber must parse as an int, or this constructor
	 * throws.
	 */
	SFuncaoPadrao(Node noComponenente) {
		mNomeFuncao = noComponenente.getAttributes().getNamedItem("FuncaoPadrao").getNodeValue();
		mJoinNumber = Integer.parseInt(noComponenente.getAttributes().getNamedItem("JoinNumber").getNodeValue());
	}

	public SFuncaoPadrao(String nomeFuncao, int joinNimber) {
		mNomeFuncao = nomeFuncao;
		mJoinNumber = joinNimber;
	}
}
