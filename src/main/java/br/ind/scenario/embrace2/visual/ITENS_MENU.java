package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import br.ind.scenario.embrace2.R;

/**
 * Enum que define todos os itens de menu principal.
 */
public enum ITENS_MENU {

    /** PROJETOS */
    PROJETOS,

    /** AMBIENTES FAVORITOS */
    AMBIENTES_FAVORITOS,

    /** EVENTOS */
    EVENTOS,

    /** EDITAR */
    EDITAR,

    /** CONFIGURAÇÕES */
    CONFIGURACOES,

    /** AVISOS */
    AVISOS,

    /** CAT */
    CAT;

    /**
     * Método que obtem o nome do item do menu.
     * @param item item do qual deseja-se obter o nome.
     * @param context contexto.
     * @return retorna o nome do item do menu.
     */
    public static String getNome(ITENS_MENU item, Context context) {

        // Fetched on every call, but used only by the default branch, which runs just for a
        // constant that has no case below.
        String naoTem = context.getString(R.string.naoTem);
        String retorno;

        // A null item throws NullPointerException here, because Java switches on the enum's
        // ordinal.
        switch (item) {

            case PROJETOS:
                retorno = context.getResources().getString(R.string.projetos);
                break;

            case AMBIENTES_FAVORITOS:
                retorno = context.getResources().getString(R.string.ambientesFavoritos);
                break;

            case EVENTOS:
                retorno = context.getResources().getString(R.string.eventos);
                break;

            case EDITAR:
                retorno = context.getResources().getString(R.string.editar);
                break;

            case CONFIGURACOES:
                retorno = context.getResources().getString(R.string.Configuracaoes);
                break;

            case AVISOS:
                retorno = context.getResources().getString(R.string.avisos);
                break;

            case CAT:
                retorno = context.getResources().getString(R.string.cat_intelligence);
                break;

            default:
                retorno = naoTem;

        }

        // toUpperCase() uses the device's default locale, so the same resource can upper-case
        // differently per locale (for example, a Turkish locale turns "i" into a dotted capital
        // I).
        return retorno.toUpperCase();

    }


    /**
     * Método que retorna o drawable do item.
     * @param item item do qual obter o drawable.
     * @param context context.
     * @return retorna o drawable do item.
     */
    public static Drawable getImage(ITENS_MENU item, Context context) {

        // Callers must handle null: the default branch returns null for any constant without a
        // case, and a newly added constant gets no icon until a case is added here.
        Drawable retorno;

        switch (item) {

            case PROJETOS:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_projetos);
                break;

            case AMBIENTES_FAVORITOS:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_amb_favoritos);
                break;

            case EVENTOS:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_eventos);
                break;

            case EDITAR:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_editar);
                break;

            case CONFIGURACOES:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_configuracoes);
                break;

            case AVISOS:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_icone_menu_avisos);
                break;

            case CAT:
                retorno = AppCompatResources.getDrawable(context, R.drawable.ic_ico_cat);
                break;

            default:
                retorno = null;
        }

        return retorno;
    }

}
