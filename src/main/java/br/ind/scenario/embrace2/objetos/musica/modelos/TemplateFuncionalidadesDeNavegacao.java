/*
 * Describes a tabbed navigation screen rendered by STelaMusicaTabs, with a title, a set of
 * navigation items and an optional group action. Its setCodigoDispositivo override pushes the
 * device code down to each item's nested template.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaTabs;

import java.util.HashSet;

public class TemplateFuncionalidadesDeNavegacao extends Template implements TemplateFragment<STelaMusicaTabs> {

    public static final int ID = 4;

    /**
     * Being a HashSet, it does not keep the order in which items were added.
     */
    private HashSet<ItemTemplateDeFuncionalidadeDeNavegacao> itens;

    private boolean exibirAgrupar;

    private String comandoAgrupar;

    private String titulo;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setItens(HashSet<ItemTemplateDeFuncionalidadeDeNavegacao> itens) {
        this.itens = itens;
    }

    /**
     * Items only receive the code if setItens ran first, and items set later are not updated by
     * this call. Items whose template is null are skipped.
     */
    @Override
    public void setCodigoDispositivo(Integer codigoDispositivo) {
        super.setCodigoDispositivo(codigoDispositivo);
        if (itens == null)
            return;
        for (ItemTemplateDeFuncionalidadeDeNavegacao item : itens) {
            Template template = item.getTemplate();
            if (template == null)
                continue;
            template.setCodigoDispositivo(codigoDispositivo);
        }
    }

    public HashSet<ItemTemplateDeFuncionalidadeDeNavegacao> getItens() {
        return itens;
    }

    @Override
    public STelaMusicaTabs getFragment() {
        return new STelaMusicaTabs(this);
    }

    public boolean isExibirAgrupar() {
        return exibirAgrupar;
    }

    public String getComandoAgrupar() {
        return comandoAgrupar;
    }

    @Override
    public int getId() {
        return ID;
    }
}
