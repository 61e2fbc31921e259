/*
 * Builds and shows message dialogs from custom layouts that only their own buttons can close.
 * Every showDialog overload fills in defaults and delegates to the eight-argument version, which
 * wires OK and optional negative buttons and can close itself after three seconds.
 * showShowOnceDialog adds a checkbox whose state goes back to the caller.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class DialogUtils {
    /**
     * OK button with custom text, no listener on the negative button, no auto-close.
     */
    public static AlertDialog showDialog(final String message,
                                         @Nullable View.OnClickListener okListener,
                                         boolean negativeButton,
                                         @Nullable String okButtonText,
                                         final Activity activity) {
        return showDialog(message, okListener, null, negativeButton, okButtonText, activity, false, null);
    }

    /**
     * Default OK text, no negative listener, no auto-close.
     */
    public static AlertDialog showDialog(final String message,
                                         @Nullable View.OnClickListener okListener,
                                         boolean negativeButton,
                                         final Activity activity) {
        return showDialog(message, okListener, null, negativeButton, null, activity, false, null);
    }

    /**
     * Always shows the negative button, because a negative listener is given.
     */
    public static AlertDialog showDialog(final String message,
                                         @Nullable View.OnClickListener okListener,
                                         @Nullable View.OnClickListener negativeListener,
                                         final Activity activity) {
        return showDialog(message, okListener, negativeListener, true, null, activity, false, null);
    }

    /**
     * Default OK text and no negative listener, but auto-close can be turned on.
     */
    public static AlertDialog showDialog(final String message,
                                         @Nullable View.OnClickListener okListener,
                                         boolean negativeButton,
                                         final Activity activity,
                                         boolean forceClose,
                                         Runnable runnable) {
        return showDialog(message, okListener, null, negativeButton, null, activity, forceClose, runnable);
    }

    /**
     * Returns the dialog already shown; callers may keep it to cancel it themselves.
     */
    public static AlertDialog showDialog(final String message,
                                         @Nullable View.OnClickListener okListener,
                                         @Nullable View.OnClickListener negativeListener,
                                         boolean negativeButton,
                                         @Nullable String okButtonText,
                                         final Activity activity,
                                         boolean forceClose,
                                         Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The layout must contain btnOk, btnNegative and tvLabel, otherwise the lookups below
        // return null and setup fails.
        View root = activity.getLayoutInflater().inflate(R.layout.flow_dialog_message, null);
        Button confirmButton = root.findViewById(R.id.btnOk);
        Button negativeButtonComponent = root.findViewById(R.id.btnNegative);
        TextView tvLabel = root.findViewById(R.id.tvLabel);

        // Not cancelable, so back and outside taps do nothing; only the buttons or the forceClose
        // timer close it.
        AlertDialog dialog = builder
                .setView(root)
                .setCancelable(false).create();

        tvLabel.setText(message);
        // The dialog closes before okListener runs, so the listener sees it already cancelled; a
        // null listener just closes it.
        confirmButton.setOnClickListener(view -> {
            dialog.cancel();
            if (okListener != null) {
                okListener.onClick(view);
            }
        });
        if (okButtonText != null)
            confirmButton.setText(okButtonText);

        // When negativeButton is false, the button is hidden (GONE) but still has its click
        // handler set.
        negativeButtonComponent.setVisibility(negativeButton ? View.VISIBLE : View.GONE);

        negativeButtonComponent.setOnClickListener(view -> {
            dialog.cancel();
            if (negativeListener != null) negativeListener.onClick(view);
        });

        // When forceClose is set, the timer fires 3000 ms later even if a button already closed
        // the dialog. If the activity is still alive, runnable runs and then cancel is called
        // again; if the activity is destroyed, nothing happens.
        if (forceClose) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (dialog != null) {
                    if (!activity.isDestroyed()) {
                        if (runnable != null) runnable.run();
                        dialog.cancel();
                    }
                }
            }, 3000);
        }

        dialog.show();
        return dialog;
    }

    /**
     * The layout must provide btnOk, tvMessage and cbShowAgain; the dialog can only be closed
     * through OK.
     */
    public static AlertDialog showShowOnceDialog(final String message, final OnConfirm okListener, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.show_once_dialog_message, null);
        Button confirmButton = root.findViewById(R.id.btnOk);
        TextView tvLabel = root.findViewById(R.id.tvMessage);
        CheckBox showAgain = root.findViewById(R.id.cbShowAgain);

        AlertDialog dialog;
        dialog = builder
                .setView(root)
                .setCancelable(false).create();
        // Inter-word justification exists only from API 26 (O). Older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            tvLabel.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);

        tvLabel.setText(message);
        confirmButton.setOnClickListener(view -> {
            dialog.cancel();
            // okListener must not be null. It receives whether the checkbox is ticked, after the
            // dialog has already been cancelled.
            okListener.confirm(showAgain.isChecked());
        });

        dialog.show();
        return dialog;
    }

    public interface OnConfirm {
        void confirm(boolean notShowAgain);
    }
}
