/*
 * Maps font names given as strings, such as "Arial-BoldMT" or "Georgia-Italic", to Android
 * Typeface objects loaded from the app's assets. getFonte is the only public entry point. It first
 * stores the Arial regular face in the shared atualTypeface field, then a string switch overwrites
 * that field with the matching face, and the field is returned. Each face has its own static field
 * and is created lazily on first request, then reused, so the Context is consulted only when a
 * face is first built. Some styled faces come from their own asset files, while others are derived
 * from a regular face with Typeface.create and a style flag.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Fontes {

    /**
     * Scratch slot that getFonte writes on every call and reads back as its return value. It holds
     * the last face handed out and is touched only through getTypeface and setTypeface.
     */
    private static Typeface atualTypeface = null;

    /**
     * Lazily filled caches, one per face. Null means the face is not loaded yet. Once a field is
     * set it is never cleared, and later requests return the stored instance without touching the
     * Context.
     */
    private static Typeface fonteArial = null;
    private static Typeface fonteArialNegrito = null;
    private static Typeface fonteArialItalico = null;
    private static Typeface fonteArialNegritoItalico = null;

    private static Typeface fonteBaskerville = null;
    private static Typeface fonteBaskervilleBold = null;
    private static Typeface fonteBaskervilleBoldItalic = null;
    private static Typeface fonteBaskervilleItalic = null;

    private static Typeface fonteGeorgia = null;
    private static Typeface fonteGeorgiaNegrito = null;
    private static Typeface fonteGeorgiaItalico = null;
    private static Typeface fonteGeorgiaItalicoNegrito = null;

    private static Typeface fonteCourier = null;
    private static Typeface fonteCourierNegrito = null;
    private static Typeface fonteCourierItalico = null;
    private static Typeface fonteCourierItalicoNegrito = null;

    private static Typeface fonteTrebuchet = null;
    private static Typeface fonteTrebuchetNegrito = null;
    private static Typeface fonteTrebuchetItalico = null;
    private static Typeface fonteTrebuchetItalicoNegrito = null;

    private static Typeface fonteTimes = null;
    private static Typeface fonteTimesNegrito = null;
    private static Typeface fonteTimesItalico = null;
    private static Typeface fonteTimesItalicoNegrito = null;

    private static Typeface fonteVerdana = null;
    private static Typeface fonteVerdanaNegrito = null;
    private static Typeface fonteVerdanaItalico = null;
    private static Typeface fonteVerdanaItalicoNegrito = null;

    /**
     * Montserrat is split by weight rather than by bold or italic, and each weight has its own
     * .otf asset.
     */
    private static Typeface fonteMontserratUltraLight = null;
    private static Typeface fonteMontserratLight = null;
    private static Typeface fonteMontserratRegular = null;
    private static Typeface fonteMontserratSemiBold = null;
    private static Typeface fonteMontserratBold = null;

    /**
     * Face returned for the name "Scenario"; it is loaded from its own asset.
     */
    private static Typeface fonteSimbolos = null;


    private static Typeface getTypeface() {
        return atualTypeface;
    }

    /**
     * Only getFonte calls this: first with the Arial default, then with the face the switch
     * matched.
     */
    private static void setTypeface(Typeface typeface) {
        atualTypeface = typeface;
    }

    /**
     * Returns the cached or newly loaded face for nomeFonte. Matching is exact and case-sensitive
     * because a String switch compares with equals, so a name that is not listed, such as
     * "arialmt" or "Helvetica", keeps the Arial regular default. nomeFonte must not be null:
     * switching on a null String throws NullPointerException, and by then Arial has already been
     * loaded. Example: for "Verdana-Bold", Arial is loaded or reused, then getFonteVerdanaNegrito
     * loads Legendum.ttf, derives its bold style, caches it, and returns that face.
     */
    public static Typeface getFonte(Context context, String nomeFonte) {
        // The default is set before the switch so an unmatched name still gets a face. As a
        // result, the Arial asset is loaded on the very first call whatever name is requested.
        setTypeface(getFonteArial(context));
        switch (nomeFonte) {

            // Arial names map to the LiberationSans asset files, one file per style.
            case "Arial-BoldItalicMT":
                setTypeface(getArialNegritoItalico(context));
                break;
            case "Arial-ItalicMT":
                setTypeface(getArialItalico(context));
                break;
            case "Arial-BoldMT":
                setTypeface(getArialNegrito(context));
                break;
            // Gives the same result as the default; the case is listed so the plain name is
            // matched explicitly.
            case "ArialMT":
                setTypeface(getFonteArial(context));
                break;
            case "Verdana":
                setTypeface(getFonteVerdana(context));
                break;
            case "Verdana-BoldItalic":
                setTypeface(getFonteVerdanaItalicoNegrito(context));
                break;
            case "Verdana-Italic":
                setTypeface(getFonteVerdanaItalico(context));
                break;
            case "Verdana-Bold":
                setTypeface(getFonteVerdanaNegrito(context));
                break;
            case "TrebuchetMS-Bold":
                setTypeface(getFonteTrebucNegrito(context));
                break;
            // Callers must pass exactly "Trebuchet-BoldItalic" for this face; any other spelling
            // falls back to Arial.
            case "Trebuchet-BoldItalic":
                setTypeface(getFonteTrebucItalicoNegrito(context));
                break;
            case "TrebuchetMS-Italic":
                setTypeface(getFonteTrebucItalico(context));
                break;
            case "TrebuchetMS":
                setTypeface(getFonteTrebuc(context));
                break;
            case "Georgia-Bold":
                setTypeface(getFonteGeorgiaNegrito(context));
                break;
            case "Georgia-BoldItalic":
                setTypeface(getFonteGeorgiaItalicoNegrito(context));
                break;
            case "Georgia-Italic":
                setTypeface(getFonteGeorgiaItalico(context));
                break;
            case "Georgia":
                setTypeface(getFonteGeorgia(context));
                break;
            case "Baskerville-BoldItalic":
                setTypeface(getFonteBaskerBoldItalic(context));
                break;
            case "Baskerville-Bold":
                setTypeface(getFonteBaskerBold(context));
                break;
            case "Baskerville-Italic":
                setTypeface(getFonteBaskerItalic(context));
                break;
            case "Baskerville":
                setTypeface(getFonteBasker(context));
                break;
            case "CourierNewPS-ItalicMT":
                setTypeface(getFonteCourItalico(context));
                break;
            case "CourierNewPS-BoldItalicMT":
                setTypeface(getFonteCourItalicoNegrito(context));
                break;
            case "CourierNewPS-BoldMT":
                setTypeface(getFonteCourNegrito(context));
                break;
            case "CourierNewPSMT":
                setTypeface(getFonteCour(context));
                break;
            case "TimesNewRomanPS-BoldItalicMT":
                setTypeface(getFonteTimeItalicoNegrito(context));
                break;
            case "TimesNewRomanPS-ItalicMT":
                setTypeface(getFonteTimesItalico(context));
                break;
            case "TimesNewRomanPS-BoldMT":
                setTypeface(getFonteTimesNegrito(context));
                break;
            case "TimesNewRomanPSMT":
                setTypeface(getFonteTimes(context));
                break;

            case "Montserrat-UltraLight":
                setTypeface(getFonteMonteserratUltraLight(context));
                break;
            case "Montserrat-Light":
                setTypeface(getFonteMontserratLight(context));
                break;
            case "Montserrat-Regular":
                setTypeface(getFonteMontserratRegular(context));
                break;
            case "Montserrat-SemiBold":
                setTypeface(getFonteMontserratSemiBold(context));
                break;
            case "Montserrat-Bold":
                setTypeface(getFonteMontserratBold(context));
                break;

            // The symbol face is selected by the name "Scenario", not by its asset file name.
            case "Scenario":
                setTypeface(getSimbolos(context));
                break;
        }
        // Returns the field rather than a local, so the result is whatever the last setTypeface in
        // this call stored.
        return getTypeface();
    }

    /**
     * Default face for getFonte. It loads LiberationSans-Regular.ttf from assets on first use and
     * returns the stored instance afterwards.
     */
    private static Typeface getFonteArial(Context context) {
        if (fonteArial == null) {
            AssetManager am = context.getAssets();
            fonteArial = Typeface.createFromAsset(am, "LiberationSans-Regular.ttf");
        }
        return fonteArial;
    }

    /**
     * Italic Arial comes from its own asset file and is not derived from the regular face.
     */
    private static Typeface getArialItalico(Context context) {
        if (fonteArialItalico == null) {
            AssetManager am = context.getAssets();
            fonteArialItalico = Typeface
                    .createFromAsset(am, "LiberationSans-Italic.ttf");
        }
        return fonteArialItalico;
    }

    /**
     * Bold Arial comes from its own asset file, independent of the regular face.
     */
    private static Typeface getArialNegrito(Context context) {
        if (fonteArialNegrito == null) {
            AssetManager am = context.getAssets();
            fonteArialNegrito = Typeface
                    .createFromAsset(am, "LiberationSans-Bold.ttf");
        }
        return fonteArialNegrito;
    }

    /**
     * Bold italic Arial also comes from its own file, so none of the four Arial faces depends on
     * another.
     */
    private static Typeface getArialNegritoItalico(Context context) {
        if (fonteArialNegritoItalico == null) {
            AssetManager am = context.getAssets();
            fonteArialNegritoItalico = Typeface.
                    createFromAsset(am,
                            "LiberationSans-BoldItalic.ttf");
        }
        return fonteArialNegritoItalico;
    }


    /**
     * Regular Baskerville, which is also the base for getFonteBaskerBoldItalic. Asking for bold
     * italic first therefore loads this asset too.
     */
    private static Typeface getFonteBasker(Context context) {
        if (fonteBaskerville == null) {
            AssetManager am = context.getAssets();
            fonteBaskerville = Typeface.createFromAsset(am, "LibreBaskerville-Regular.ttf");
        }
        return fonteBaskerville;
    }

    /**
     * Bold Baskerville is loaded from its own asset file.
     */
    private static Typeface getFonteBaskerBold(Context context) {
        if (fonteBaskervilleBold == null) {
            AssetManager am = context.getAssets();
            fonteBaskervilleBold = Typeface.createFromAsset(am, "LibreBaskerville-Bold.ttf");
        }
        return fonteBaskervilleBold;
    }

    /**
     * Unlike the other Baskerville styles, bold italic has no asset file. It applies
     * Typeface.BOLD_ITALIC to the regular face, so its look depends on how the platform renders
     * that style for this face.
     */
    private static Typeface getFonteBaskerBoldItalic(Context context) {
        if (fonteBaskervilleBoldItalic == null) {
            fonteBaskervilleBoldItalic = Typeface.create(getFonteBasker(context), Typeface.BOLD_ITALIC);
        }
        return fonteBaskervilleBoldItalic;
    }

    /**
     * Italic Baskerville is loaded from its own asset file.
     */
    private static Typeface getFonteBaskerItalic(Context context) {
        if (fonteBaskervilleItalic == null) {
            AssetManager am = context.getAssets();
            fonteBaskervilleItalic = Typeface.createFromAsset(am, "LibreBaskerville-Italic.ttf");
        }
        return fonteBaskervilleItalic;
    }

    /**
     * Regular Courier, loaded from Cyen.ttf. The bold, italic and bold italic Courier getters all
     * derive from this face, so requesting any of them loads this asset first.
     */
    private static Typeface getFonteCour(Context context) {
        if (fonteCourier == null) {
            AssetManager am = context.getAssets();
            fonteCourier = Typeface.createFromAsset(am, "Cyen.ttf");
        }
        return fonteCourier;
    }

    /**
     * Bold is derived from the regular Courier face with a style flag; there is no separate asset.
     */
    private static Typeface getFonteCourNegrito(Context context) {
        if (fonteCourierNegrito == null) {
            fonteCourierNegrito = Typeface.create(getFonteCour(context), Typeface.BOLD);
        }
        return fonteCourierNegrito;
    }

    /**
     * Italic is derived from the regular Courier face with Typeface.ITALIC.
     */
    private static Typeface getFonteCourItalico(Context context) {
        if (fonteCourierItalico == null) {
            fonteCourierItalico = Typeface.create(getFonteCour(context), Typeface.ITALIC);
        }
        return fonteCourierItalico;
    }

    /**
     * Bold italic is derived from the regular Courier face with Typeface.BOLD_ITALIC.
     */
    private static Typeface getFonteCourItalicoNegrito(Context context) {
        if (fonteCourierItalicoNegrito == null) {
            fonteCourierItalicoNegrito = Typeface.create(getFonteCour(context), Typeface.BOLD_ITALIC);
        }
        return fonteCourierItalicoNegrito;
    }

    /**
     * Georgia names are served from PlayfairDisplay assets. Each of the four styles has its own
     * file, so no Georgia face depends on another.
     */
    private static Typeface getFonteGeorgia(Context context) {
        if (fonteGeorgia == null) {
            AssetManager am = context.getAssets();
            fonteGeorgia = Typeface.createFromAsset(am, "PlayfairDisplay-Regular.ttf");
        }
        return fonteGeorgia;
    }

    /**
     * Bold Georgia is loaded from PlayfairDisplay-Bold.ttf.
     */
    private static Typeface getFonteGeorgiaNegrito(Context context) {
        if (fonteGeorgiaNegrito == null) {
            AssetManager am = context.getAssets();
            fonteGeorgiaNegrito = Typeface.createFromAsset(am, "PlayfairDisplay-Bold.ttf");
        }
        return fonteGeorgiaNegrito;
    }

    /**
     * Italic Georgia is loaded from PlayfairDisplay-Italic.ttf.
     */
    private static Typeface getFonteGeorgiaItalico(Context context) {
        if (fonteGeorgiaItalico == null) {
            AssetManager am = context.getAssets();
            fonteGeorgiaItalico = Typeface.createFromAsset(am, "PlayfairDisplay-Italic.ttf");
        }
        return fonteGeorgiaItalico;
    }

    /**
     * Bold italic Georgia is loaded from its own PlayfairDisplay file.
     */
    private static Typeface getFonteGeorgiaItalicoNegrito(Context context) {
        if (fonteGeorgiaItalicoNegrito == null) {
            AssetManager am = context.getAssets();
            fonteGeorgiaItalicoNegrito = Typeface.createFromAsset(am, "PlayfairDisplay-BoldItalic.ttf");
        }
        return fonteGeorgiaItalicoNegrito;
    }

    /**
     * Times names use texgyretermes .otf assets. Regular, bold, italic and bold italic each load a
     * separate file.
     */
    private static Typeface getFonteTimes(Context context) {

        if (fonteTimes == null) {
            AssetManager am = context.getAssets();
            fonteTimes = Typeface.createFromAsset(am, "texgyretermes-regular.otf");
        }
        return fonteTimes;
    }

    /**
     * Bold Times is loaded from its own .otf file, not derived from the regular face.
     */
    private static Typeface getFonteTimesNegrito(Context context) {

        if (fonteTimesNegrito == null) {
            AssetManager am = context.getAssets();
            fonteTimesNegrito = Typeface.createFromAsset(am, "texgyretermes-bold.otf");
        }
        return fonteTimesNegrito;
    }

    /**
     * Italic Times is loaded from its own .otf file.
     */
    private static Typeface getFonteTimesItalico(Context context) {

        if (fonteTimesItalico == null) {
            AssetManager am = context.getAssets();
            fonteTimesItalico = Typeface.createFromAsset(am, "texgyretermes-italic.otf");
        }
        return fonteTimesItalico;
    }

    /**
     * Bold italic Times is loaded from texgyretermes-bolditalic.otf.
     */
    private static Typeface getFonteTimeItalicoNegrito(Context context) {
        if (fonteTimesItalicoNegrito == null) {
            AssetManager am = context.getAssets();
            fonteTimesItalicoNegrito = Typeface.createFromAsset(am, "texgyretermes-bolditalic.otf");
        }
        return fonteTimesItalicoNegrito;
    }

    /**
     * Regular Verdana, loaded from Legendum.ttf. It is the base for the three derived Verdana
     * styles below.
     */
    private static Typeface getFonteVerdana(Context context) {
        if (fonteVerdana == null) {
            AssetManager am = context.getAssets();
            fonteVerdana = Typeface.createFromAsset(am, "Legendum.ttf");
        }
        return fonteVerdana;
    }


    /**
     * Italic is derived from the regular Verdana face with a style flag, so it loads Legendum.ttf
     * first if needed.
     */
    private static Typeface getFonteVerdanaItalico(Context context) {
        if (fonteVerdanaItalico == null) {
            fonteVerdanaItalico = Typeface.create(getFonteVerdana(context), Typeface.ITALIC);
        }
        return fonteVerdanaItalico;
    }

    /**
     * Bold is derived from the regular Verdana face; there is no separate asset.
     */
    private static Typeface getFonteVerdanaNegrito(Context context) {
        if (fonteVerdanaNegrito == null) {
            fonteVerdanaNegrito = Typeface.create(getFonteVerdana(context), Typeface.BOLD);
        }
        return fonteVerdanaNegrito;
    }

    /**
     * Bold italic is derived from the regular Verdana face with Typeface.BOLD_ITALIC.
     */
    private static Typeface getFonteVerdanaItalicoNegrito(Context context) {
        if (fonteVerdanaItalicoNegrito == null) {
            fonteVerdanaItalicoNegrito = Typeface.create(getFonteVerdana(context), Typeface.BOLD_ITALIC);
        }
        return fonteVerdanaItalicoNegrito;
    }

    /**
     * Regular Trebuchet, loaded from TREBUC.TTF. Asset paths are matched exactly, so the uppercase
     * name must match the file in assets. All three styled Trebuchet faces derive from this one.
     */
    private static Typeface getFonteTrebuc(Context context) {
        if (fonteTrebuchet == null) {
            AssetManager am = context.getAssets();
            fonteTrebuchet = Typeface.createFromAsset(am, "TREBUC.TTF");
        }
        return fonteTrebuchet;
    }

    /**
     * Italic is derived from the regular Trebuchet face with Typeface.ITALIC.
     */
    private static Typeface getFonteTrebucItalico(Context context) {
        if (fonteTrebuchetItalico == null) {
            fonteTrebuchetItalico = Typeface.create(getFonteTrebuc(context), Typeface.ITALIC);
        }
        return fonteTrebuchetItalico;
    }

    /**
     * Bold is derived from the regular Trebuchet face with Typeface.BOLD.
     */
    private static Typeface getFonteTrebucNegrito(Context context) {
        if (fonteTrebuchetNegrito == null) {
            fonteTrebuchetNegrito = Typeface.create(getFonteTrebuc(context), Typeface.BOLD);
        }
        return fonteTrebuchetNegrito;
    }

    /**
     * Bold italic is derived from the regular Trebuchet face with Typeface.BOLD_ITALIC.
     */
    private static Typeface getFonteTrebucItalicoNegrito(Context context) {
        if (fonteTrebuchetItalicoNegrito == null) {
            fonteTrebuchetItalicoNegrito = Typeface.create(getFonteTrebuc(context), Typeface.BOLD_ITALIC);
        }
        return fonteTrebuchetItalicoNegrito;
    }


    /**
     * Each Montserrat weight has its own asset file and field. None is derived from another, so
     * requesting one weight never loads the others.
     */
    private static Typeface getFonteMontserratSemiBold(Context context) {
        if (fonteMontserratSemiBold == null) {
            AssetManager am = context.getAssets();
            fonteMontserratSemiBold = Typeface.createFromAsset(am, "Montserrat-SemiBold.otf");
        }
        return fonteMontserratSemiBold;
    }

    /**
     * Bold weight is loaded from Montserrat-Bold.otf.
     */
    private static Typeface getFonteMontserratBold(Context context) {
        if (fonteMontserratBold == null) {
            AssetManager am = context.getAssets();
            fonteMontserratBold = Typeface.createFromAsset(am, "Montserrat-Bold.otf");
        }
        return fonteMontserratBold;
    }

    /**
     * Regular weight is loaded from Montserrat-Regular.otf.
     */
    private static Typeface getFonteMontserratRegular(Context context) {
        if (fonteMontserratRegular == null) {
            AssetManager am = context.getAssets();
            fonteMontserratRegular = Typeface.createFromAsset(am, "Montserrat-Regular.otf");
        }
        return fonteMontserratRegular;
    }

    /**
     * Light weight is loaded from Montserrat-Light.otf.
     */
    private static Typeface getFonteMontserratLight(Context context) {
        if (fonteMontserratLight == null) {
            AssetManager am = context.getAssets();
            fonteMontserratLight = Typeface.createFromAsset(am, "Montserrat-Light.otf");
        }
        return fonteMontserratLight;
    }

    /**
     * Symbol face for the "Scenario" name, loaded from Sensis_Font.ttf on first use.
     */
    private static Typeface getSimbolos(Context context) {
        if (fonteSimbolos == null) {
            AssetManager am = context.getAssets();
            fonteSimbolos = Typeface.createFromAsset(am, "Sensis_Font.ttf");
        }
        return fonteSimbolos;
    }

    /**
     * UltraLight weight is loaded from Montserrat-UltraLight.otf.
     */
    private static Typeface getFonteMonteserratUltraLight(Context context) {
        if (fonteMontserratUltraLight == null) {
            AssetManager am = context.getAssets();
            fonteMontserratUltraLight = Typeface.createFromAsset(am, "Montserrat-UltraLight.otf");
        }
        return fonteMontserratUltraLight;
    }
}
