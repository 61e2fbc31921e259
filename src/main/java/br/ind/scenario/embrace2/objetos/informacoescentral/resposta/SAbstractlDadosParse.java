/*
 * Chain of response parsers: each link handles the reply whose byte 4 equals its own identifier
 * and passes any other reply to the next link.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;

import java.util.ArrayList;
import java.util.List;

public abstract class SAbstractlDadosParse {

    private SAbstractlDadosParse mProximaResposta;

    /**
     * resposta must hold at least 5 bytes. If no link in the chain matches, the result is an empty
     * list, not null.
     */
    public List<SValorDadoCentral> parseDados(byte[] resposta, Context contexto){
        List<SValorDadoCentral> dados = new ArrayList<>();
        // o byte 4 da resposta identifica o comando
        if(resposta[4] == getIdentificador()){
            dados = getDados(resposta, contexto);
        }else if(mProximaResposta != null){
            dados = mProximaResposta.parseDados(resposta, contexto);
        }
        return dados;
    }

    /**
     * Appends at the tail of the chain by recursing to the last link, and returns this. So
     * a.addProximaResposta(b).addProximaResposta(c) builds a, then b, then c.
     */
    public SAbstractlDadosParse addProximaResposta(SAbstractlDadosParse proximaResposta){
        if(mProximaResposta == null){
            mProximaResposta = proximaResposta;
        }else {
            mProximaResposta.addProximaResposta(proximaResposta);
        }
        return this;
    }

    protected abstract List<SValorDadoCentral> getDados(byte[] resposta, Context contexto);

    public abstract byte getIdentificador();

}
