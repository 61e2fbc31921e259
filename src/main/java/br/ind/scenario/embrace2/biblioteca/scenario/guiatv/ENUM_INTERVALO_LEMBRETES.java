/*
 * Enumerates reminder intervals, each constant giving its length in minutes through getValor and a
 * string resource id for its label. The constructor argument is discarded, so positions come only
 * from declaration order. Lookups go by position (getEnumPelaPosicao) or by minute value
 * (getEnumPeloValor), and LEMBRETE_INVALIDO is the fallback when no value matches.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import br.ind.scenario.embrace2.R;

/**
 * Intervalos dos lembretes.
 */

public enum ENUM_INTERVALO_LEMBRETES
{
    /**
     * Its value of -1 means getEnumPeloValor(-1) and any unmatched value both resolve to this
     * constant.
     */
    LEMBRETE_INVALIDO(0){
        @Override
        public int getValor() {
            return -1;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_INVALIDO;
        }
    },
    LEMBRETE_1_MIN(1){
        @Override
        public int getValor() {
            return 1;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_1_MIN;
        }
    },
    LEMBRETE_15_MIN(2){
        @Override
        public int getValor() {
            return 15;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_15_MIN;
        }
    },
    LEMBRETE_30_MIN(3){
        @Override
        public int getValor() {
            return 30;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_30_MIN;
        }
    },
    LEMBRETE_45_MIN(4){
        @Override
        public int getValor() {
            return 45;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_45_MIN;
        }
    },
    LEMBRETE_60_MIN(5){
        @Override
        public int getValor() {
            return 60;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_60_MIN;
        }
    },
    LEMBRETE_120_MIN(6){
        @Override
        public int getValor() {
            return 120;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_120_MIN;
        }
    },
    LEMBRETE_1440_MIN(7){
        @Override
        public int getValor() {
            return 1440;
        }

        @Override
        public int getResourceId() {
            return R.string.LABEL_LEMBRETE_1440_MIN;
        }
    };

    /**
     * posicao is ignored. Reordering the constants changes what getEnumPelaPosicao returns for a
     * given index.
     */
    ENUM_INTERVALO_LEMBRETES(int posicao)
    {
    }

    /**
     * Indexes values() directly, so a position outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ENUM_INTERVALO_LEMBRETES getEnumPelaPosicao(int posicao)
    {
        return ENUM_INTERVALO_LEMBRETES.values()[posicao];
    }

    /**
     * Scans in declaration order and stops at the first match. For 30, positions 0 to 2 fail and
     * position 3 yields LEMBRETE_30_MIN. For 10, nothing matches and LEMBRETE_INVALIDO is
     * returned.
     */
    public static ENUM_INTERVALO_LEMBRETES getEnumPeloValor(int valor){
        int posicao = 0;
        ENUM_INTERVALO_LEMBRETES em = LEMBRETE_INVALIDO;
        boolean encontrou = false;
        while (!encontrou && posicao < ENUM_INTERVALO_LEMBRETES.values().length) {
            if (getEnumPelaPosicao(posicao).getValor() == valor) {
                encontrou = true;
                em = getEnumPelaPosicao(posicao);
            }
            posicao++;
        }
        return em;
    }

    /**
     * Each constant supplies its own body for both abstract methods.
     */
    abstract public int getValor();

    abstract public int getResourceId();

}
