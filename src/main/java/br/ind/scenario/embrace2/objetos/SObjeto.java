/*
 * Base object loaded from an XML node's Name, Code and Icone attributes; SVolume and Seq extend
 * it.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.componentes.ISuporteXML;

import org.w3c.dom.Node;

public class SObjeto implements ISuporteXML {
	
	private String nome;
	private Integer codigo;
	private String icone;

	public Integer getCodigo() {
		return codigo;
	}
	
	protected void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getIcone() {
		return icone;
	}
	
	private void setIcone(String icone) {
		this.icone = icone;
	}

	@Override
	public Object carregarXML(Node noComponenente) {
		Node node = noComponenente.getAttributes().getNamedItem("Name");
		if(node != null) {
			setNome( node.getNodeValue() );		
		}
		
		node = noComponenente.getAttributes().getNamedItem("Code");
		if(node != null) {
			setCodigo(Integer.parseInt(node.getNodeValue()));
		}
		
		node = noComponenente.getAttributes().getNamedItem("Icone");
		if(node != null) {
			setIcone( node.getNodeValue() );
		}
		
		return this;
	}
}
