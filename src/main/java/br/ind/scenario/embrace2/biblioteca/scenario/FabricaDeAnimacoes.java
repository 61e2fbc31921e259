package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Responsável por produzir as animações, agilizando o processo e poupando memória evitando criar
 * animações que serão únicas e que levarão o lixeiro a trabalhar após terem sido exibidas.
 */

public class FabricaDeAnimacoes {

    private Animation animacaoFadeIn;
    private Animation animacaoFadeOut;

    /**
     * Cria e retorna as animações com base no tipo de transição. Na verdade retorna um vetor de
     * animações. Esse vetor de animações será um só quando a animação Rotacao3d é usada, mas na
     * transição esmaecer ele terá 2 animações.
     *
     * @param context Contexto usado para carregar as animações.
     * @param transicao Indica qual tipo de transição será executada.
     * @return Vetor de animações.
     */
    public Animation[] getAnimacao(Context context, TIPO_TRANSICAO transicao) {

        switch (transicao) {

            case GIRAR_DA_DIREITA_PARA_ESQUERDA:
            case GIRAR_DA_ESQUERDA_PARA_DIREITA:
            case GIRAR_DE_CIMA_PARA_BAIXO:
            case GIRAR_DE_BAIXO_PARA_CIMA:

                // Rotacao3d is a shared instance. Setting the transition here changes it for every
                // holder of that instance.
                Rotacao3d rotacao3d = Rotacao3d.getInstancia();
                rotacao3d.setTipoTransicao(transicao);

                return new Animation[] {

                        rotacao3d};
            case ESMAECER:

                // The fade animations are loaded once per factory and reused, using the context
                // from the first ESMAECER call.
                if (animacaoFadeIn == null)
                    animacaoFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

                if (animacaoFadeOut == null)
                    animacaoFadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

                return new Animation[] {

                        animacaoFadeIn,
                        animacaoFadeOut};
        }

        // Transitions not listed above get null, so callers must check for it.
        return null;
    }
}
