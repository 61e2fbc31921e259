/*
 * Wraps either an AndroidX AlertDialog or a platform ProgressDialog behind one API, chosen by the
 * DialogNativoTipo given to the constructor. Callers first store the title, message, buttons,
 * maximum and text-field options in fields, then call show(), which copies them into the builder
 * or ProgressDialog and displays it. Changing those fields after show() has no visible effect,
 * except through updateMessage and the progress and cancel methods, which also touch the live
 * dialog. Progress is kept as a float and truncated to int each time it is pushed to the
 * ProgressDialog.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

public class DialogNativo {

    /**
     * Selects which object the constructor builds and which branch each method takes; both
     * progress values share one ProgressDialog and differ only in the style show() applies.
     */
    public enum DialogNativoTipo {

        ALERT_DIALOG,
        BAR_PROGRESS_DIALOG,
        RING_PROGRESS_DIALOG
    }

    /**
     * Picks the input type of the optional text field; any value other than the two password ones,
     * including null when setTipoEditText was never called, gives plain text.
     */
    public enum EditTextTipo {

        TEXT,
        SECURE_PASSWORD, // senha oculta.
        VISIBLE_PASSWORD // senha sempre visível.
    }

    /**
     * Non-null only for ALERT_DIALOG; it is reused on every show(), so settings applied by an
     * earlier show() stay on it.
     */
    private AlertDialog.Builder builder;

    private Context context;
    /**
     * Null until show() creates it for ALERT_DIALOG, so updateMessage and
     * setCanceledOnTouchOutside on an alert need show() to have run first.
     */
    private AlertDialog dialog;
    /**
     * Created in the constructor only for the two progress types; getProgress, setProgressoMaximo,
     * getProgresso and setAtualizacaoDeProgresso use it without checking tipo, so they need a
     * progress-type instance.
     */
    private ProgressDialog progressDialog;
    private DialogNativoTipo tipo;
    private String title;
    private String message;
    private String textButtonPositive;
    private String textButtonNegative;
    private String textButtonNeutral;
    /**
     * Applied only inside show(); it defaults to 0 when setMax is never called.
     */
    private int max;
    /**
     * A float total lets fractional steps add up: three incrementaProgress(0.4f) calls give 1.2,
     * which the bar shows as 1.
     */
    private float progress;
    private DialogInterface.OnClickListener buttonPositiveListener;
    private DialogInterface.OnClickListener buttonNeutralListener;
    private DialogInterface.OnClickListener buttonNegativeListener;
    private DialogInterface.OnShowListener onShowListener;
    /**
     * When true, show() places an inflated text field in the alert; the progress branch ignores
     * it.
     */
    private boolean usaEditText;
    private EditText editText;
    private EditTextTipo tipoEditText;

    // construtor
    public DialogNativo(Context context, DialogNativoTipo tipo) {

        this.context = context;
        this.tipo = tipo;

        // The theme is read once here from the dark-mode flag, so a later change of mode does not
        // restyle this instance.
        if (tipo == DialogNativo.DialogNativoTipo.ALERT_DIALOG) {

            if (GerenciadorSistema.getInstancia().estaModoDark())
                builder = new AlertDialog.Builder(context, R.style.AlertDialogDark);
            else
                builder = new AlertDialog.Builder(context, R.style.AlertDialogWhite);

            // Back press cannot close the alert, so the user has to press one of its buttons
            // unless setCancelable changes it after show().
            builder.setCancelable(false);
        } // end if
        else if (tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG) {
            progressDialog = new ProgressDialog(context, R.style.TemaEscuro);
            // A null format hides the "current/max" count under the horizontal bar.
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } // end else if
        else {

            // Reached only when tipo is null, since every enum value is handled above; no dialog
            // object is built.
            Log.e("DialogNativo", "DialogNativoTipo does not exist!");
        } // end else
    } // end construtor

    public void show() {

        // Branches on the current tipo, which setTipo may have changed; the matching builder or
        // progressDialog must exist for the chosen branch.
        switch (tipo) {

            case ALERT_DIALOG: {

                // Null fields are skipped, so a button appears only when its text was set, and a
                // null listener still lets the button close the dialog.
                if (title != null)
                    builder.setTitle(title);

                if (message != null)
                    builder.setMessage(message);

                if (textButtonPositive != null)
                    builder.setPositiveButton(textButtonPositive, buttonPositiveListener);

                if (textButtonNegative != null)
                    builder.setNegativeButton(textButtonNegative, buttonNegativeListener);

                if (textButtonNeutral != null)
                    builder.setNeutralButton(textButtonNeutral, buttonNeutralListener);

                if (usaEditText) {

                    // Inflated with a null parent because builder.setView attaches the layout to
                    // the dialog.
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout layout = (LinearLayout) layoutInflater
                            .inflate(R.layout.dialog_edittext, null);
                    editText = (EditText) layout.findViewById(R.id.dialog_edittext);

                    // The password variation masks typed characters, while the visible-password
                    // variation shows them and keeps text-style input.
                    if (tipoEditText == EditTextTipo.VISIBLE_PASSWORD)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    else if (tipoEditText == EditTextTipo.SECURE_PASSWORD)
                        editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    else {

                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    } // end else
                    builder.setView(layout);
                } // end if

                // Every show() creates a new AlertDialog and replaces the earlier reference, so
                // dismiss() only reaches the latest one.
                dialog = builder.create();

                // Any exception from show() is logged and swallowed, so the caller is not told
                // that the dialog did not appear.
                try {
                    dialog.show();
                } catch (Exception e) {
                    Log.e("Erro show da mensagem", e.getMessage());
                } // end catch

                break;
            } // end case
            case BAR_PROGRESS_DIALOG:
            case RING_PROGRESS_DIALOG: {

                // The style is set here, before show(), because it is the only difference between
                // the two progress types.
                if (tipo == DialogNativoTipo.BAR_PROGRESS_DIALOG)
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                else
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                if (title != null)
                    progressDialog.setTitle(title);

                if (message != null)
                    progressDialog.setMessage(message);

                if (textButtonPositive != null)
                    progressDialog.setButton(Dialog.BUTTON_POSITIVE,
                            textButtonPositive, buttonPositiveListener);

                if (textButtonNegative != null)
                    progressDialog.setButton(Dialog.BUTTON_NEGATIVE,
                            textButtonNegative, buttonNegativeListener);

                if (textButtonNeutral != null)
                    progressDialog.setButton(Dialog.BUTTON_NEUTRAL,
                            textButtonNeutral, buttonNeutralListener);

                if (onShowListener != null)
                    progressDialog.setOnShowListener(onShowListener);

                progressDialog.setMax(max);

                // Each show() resets the counter to zero, so a reused dialog starts empty.
                progress = 0;
                progressDialog.setProgress((int) progress);
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e("Erro show da mensagem", e.getMessage());
                } // end catch

                break;
            } // end case
        } // end switch
    } // fim show

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Updates the stored text and the dialog already on screen; for an alert, show() must have
     * run.
     */
    public void updateMessage(String message) {

        this.message = message;

        if (tipo == DialogNativo.DialogNativoTipo.ALERT_DIALOG) {
            dialog.setMessage(message);
        } // end if
        else if (tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG) {
            progressDialog.setMessage(message);
        } // end else if
    } // fim updateMessage

    /**
     * Only changes the branch taken; builder and progressDialog are not rebuilt to match the new
     * type.
     */
    public void setTipo(DialogNativoTipo tipo) {
        this.tipo = tipo;
    }

    public void setButtonPositive(String textButtonPositive,
                                  DialogInterface.OnClickListener buttonPositiveListener) {
        this.textButtonPositive = textButtonPositive;
        this.buttonPositiveListener = buttonPositiveListener;
    }

    public String getTextButtonPositive() {
        return textButtonPositive;
    }

    public void setTextButtonPositive(String textButtonPositive) {
        this.textButtonPositive = textButtonPositive;
    }

    public void setButtonNegative(String textButtonNegative,
                                  DialogInterface.OnClickListener buttonNegativeListener) {
        this.textButtonNegative = textButtonNegative;
        this.buttonNegativeListener = buttonNegativeListener;
    }

    public String getTextButtonNegative() {
        return textButtonNegative;
    }

    public void setTextButtonNegative(String textButtonNegative) {
        this.textButtonNegative = textButtonNegative;
    }

    public void setButtonNeutral(String textButtonNeutral,
                                 DialogInterface.OnClickListener buttonNeutralListener) {
        this.textButtonNeutral = textButtonNeutral;
        this.buttonNeutralListener = buttonNeutralListener;
    }

    public String getTextButtonNeutral() {
        return textButtonNeutral;
    }

    public void setTextButtonNeutral(String textButtonNeutral) {
        this.textButtonNeutral = textButtonNeutral;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Returns the dialog's truncated int, not the float field: after setProgress(2.7f) it gives 2.
     */
    public int getProgress() {
        return progressDialog.getProgress();
    }

    /**
     * On an alert the value is stored but nothing is shown.
     */
    public void setProgress(float progress) {
        this.progress = progress;

        if (tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG) {
            progressDialog.setProgress((int) this.progress);
        } // end if
    } // fim setProgress

    /**
     * With max 100, three calls with 33.3 reach 99.9, which the bar shows as 99.
     */
    public void incrementaProgress(float incremento) {
        this.progress += incremento;

        if (tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG) {

            progressDialog.setProgress((int) this.progress);
        } // end if
    } // fim incrementaProgress

    /**
     * Changes only the live dialog and not the max field, so the next show() restores the value
     * from setMax.
     */
    public void setProgressoMaximo(int valor) {

        progressDialog.setMax(valor);
    } // fim setProgressoMaximo

    public int getProgresso() {

        return progressDialog.getProgress();
    } // fim getProgresso

    /**
     * acumula true behaves like incrementaProgress and false like setProgress, but with no type
     * check.
     */
    public void setAtualizacaoDeProgresso(float valor, boolean acumula) {

        if (acumula)
            this.progress += valor;
        else
            this.progress = valor;

        progressDialog.setProgress((int) this.progress);
    } // fim setAtualizacaoDeProgresso

    /**
     * Does nothing when the dialog for the current type was never built, for example an alert
     * before show().
     */
    public void dismiss() {

        // se for AlertDialog e dialog não for nulo
        if ((tipo == DialogNativo.DialogNativoTipo.ALERT_DIALOG) && (dialog != null)) {
            dialog.dismiss();
        } // end if
        else if ((tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG)
                && (progressDialog != null)) {
            progressDialog.dismiss();
        } // end else if
    } // end dismiss

    /**
     * No dialog null check here, so on an alert show() must come first.
     */
    public void setCanceledOnTouchOutside(boolean canceladoAoTocarFora) {

        if (tipo == DialogNativo.DialogNativoTipo.ALERT_DIALOG) {
            dialog.setCanceledOnTouchOutside(canceladoAoTocarFora);
        } // end if
        else if (tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG) {
            progressDialog.setCanceledOnTouchOutside(canceladoAoTocarFora);
        } // end else if
    } // fim setCanceledOnTouchOutside

    /**
     * Before show() an alert has no dialog yet, so the call is ignored and the builder's
     * non-cancelable setting stays.
     */
    public void setCancelable(boolean cancelavel) {

        // se for AlertDialog e dialog não for nulo
        if ((tipo == DialogNativo.DialogNativoTipo.ALERT_DIALOG) && (dialog != null)) {
            dialog.setCancelable(cancelavel);
        } // end if
        else if ((tipo == DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG
                || tipo == DialogNativo.DialogNativoTipo.RING_PROGRESS_DIALOG)
                && (progressDialog != null)) {
            progressDialog.setCancelable(cancelavel);
        } // end else if
    } // end setCancelable

    public boolean getUsaEditText() {
        return usaEditText;
    }

    public void setUsaEditText(boolean usaEditText) {
        this.usaEditText = usaEditText;
    }

    /**
     * Reads the typed text; needs a prior show() with usaEditText true, or a field supplied
     * through setEditText.
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    /**
     * The next show() with usaEditText true replaces this field with a freshly inflated one.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setTipoEditText(EditTextTipo tipoEditText) {
        this.tipoEditText = tipoEditText;
    }

    /**
     * Only the progress branch of show() applies this listener; the alert branch does not use it.
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {

        this.onShowListener = onShowListener;
    }
} // end class
