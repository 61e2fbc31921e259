package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Suporte para criar um guia de programação diferente
 * O guia carregado vai ser o desse objeto, somente com os canais favoritos
 */
public class GTVGuiaFavoritos extends GTVGuiaProgramacao
{

    public GTVGuiaFavoritos(final Context context, final IListenerGuiaTV listener, GTVConfiguracao configuracao)
    {
        super(context, listener, configuracao);
    }


    /**
     * Keeps only favourite channels, sorted by favourite order, and replaces listaCanais with that
     * new list. A null list stays null.
     */
    @Override
    protected void carregarLista(){

        // The filter below reads listaCanais, so the parent load must run first.
        super.carregarLista();

        //Criando um novo guia de programação
        List<GTVCanal> novaLista = new ArrayList<>();

        if(listaCanais != null)
        {

            //Adicionando somente os canais favoritos
            for (int i = 0; i < listaCanais.size(); i++)
            {

                GTVCanal canal = listaCanais.get(i);
                if(canal.eFavorito()){
                    novaLista.add(canal);
                }

            }

            //deixando a lista de favoritos organizada
            SuporteGuia.ordenarPorOrdemFavorito(novaLista);

            //Salvando a nova lista
            listaCanais = novaLista;
        }
    }
}
