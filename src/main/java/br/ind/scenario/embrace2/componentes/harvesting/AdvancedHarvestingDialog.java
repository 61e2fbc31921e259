/*
 * Edits the harvesting parameters of one device in a dialog. When started, it registers an
 * observer on the activity's AdvancedHarvestingListener and sends a
 * RequestAdvancedHarvestingCommand; the reply entry whose id equals deviceId becomes the baseline
 * and fills seven numeric fields. A text watcher enables the save button only while the fields
 * differ from that baseline. Saving validates each field in turn, builds a new HarvestingData that
 * keeps the baseline's id and name, and sends a SaveAdvancedHarvestingCommand; its sent callback
 * makes the saved data the new baseline. The observer is removed again when the dialog stops.
 */
package br.ind.scenario.embrace2.componentes.harvesting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.comandos.RequestAdvancedHarvestingCommand;
import br.ind.scenario.embrace2.objetos.comandos.SaveAdvancedHarvestingCommand;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

public class AdvancedHarvestingDialog extends Dialog {
    private final String environmentName;
    /**
     * Id matched against each received entry to pick the one this dialog edits.
     */
    private final int deviceId;
    /**
     * Baseline from the last matching reply or successful save. It is null until the first reply
     * arrives, and until then save does nothing.
     */
    private HarvestingData currentHarvestingData;
    /**
     * Kept so that onStop removes the same instance that was added. It stays null if subscribing
     * found no activity or listener.
     */
    private AdvancedHarvestingListener.Observer advancedHarvstingObserver;

    private EditText etSetPoint;
    private EditText etDimMax;
    private EditText etDimMin;
    private EditText etLim1;
    private EditText etDelta1;
    private EditText etDelta2;
    private EditText etHysteresis;
    private Button btnSave;

    public AdvancedHarvestingDialog(Context context, int themeResId, String environmentName, int deviceId) {
        super(context, themeResId);
        this.environmentName = environmentName;
        this.deviceId = deviceId;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.advanced_harvesting_dialog);
        // Back presses and touches outside do not close the dialog, so tapping the top bar below
        // is the way to dismiss it.
        setCancelable(false);

        final Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }

        ConstraintLayout clTop = findViewById(R.id.clTop);
        clTop.setOnClickListener(v -> dismiss());

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(environmentName);

        ScrollView svForm = findViewById(R.id.svForm);
        Suporte.clicarForaSaiDoTeclado(svForm, getContext());

        etSetPoint = findViewById(R.id.etSetPoint);
        etDimMax = findViewById(R.id.etDimMax);
        etDimMin = findViewById(R.id.etDimMin);
        etLim1 = findViewById(R.id.etLim1);
        etDelta1 = findViewById(R.id.etDelta1);
        etDelta2 = findViewById(R.id.etDelta2);
        etHysteresis = findViewById(R.id.etHysteresis);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> save());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing before the request is sent means the reply, which is delivered through the
        // listener's observers, already has a receiver waiting.
        subscribeDataObserver();

        RequestAdvancedHarvestingCommand command = new RequestAdvancedHarvestingCommand();
        GerenciadorProjeto.getInstance().enviarComando(command);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the observer on stop keeps later replies from writing into a dialog that is no
        // longer shown.
        unsubscribeDataObserver();
    }

    /**
     * Returns without subscribing when there is no activity or listener. In that case no data ever
     * loads and save stays a no-op.
     */
    private void subscribeDataObserver() {
        SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visual == null) {
            return;
        }

        AdvancedHarvestingListener listener = visual.getAdvancedHarvestingListener();
        if (listener == null) {
            return;
        }

        advancedHarvstingObserver = data -> {
            // Only the first entry with a matching id is used. If none matches, the fields and the
            // baseline stay as they were.
            for (HarvestingData harvestingData: data) {
                if (deviceId == harvestingData.getId()) {
                    currentHarvestingData = harvestingData;

                    loadView(harvestingData);

                    return;
                }
            }
        };

        listener.addObserver(advancedHarvstingObserver);
    }

    private void unsubscribeDataObserver() {
        SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visual == null) {
            return;
        }

        AdvancedHarvestingListener listener = visual.getAdvancedHarvestingListener();
        if (listener == null) {
            return;
        }

        if (advancedHarvstingObserver != null) {
            listener.removeObserver(advancedHarvstingObserver);
        }
    }

    private void loadView(final HarvestingData data) {
        // String.valueOf writes each short in decimal, so 50 becomes "50", which is the same text
        // the parsers read back.
        etSetPoint.setText(String.valueOf(data.getSetPoint()));
        etDimMax.setText(String.valueOf(data.getMaxDim()));
        etDimMin.setText(String.valueOf(data.getMinDim()));
        etLim1.setText(String.valueOf(data.getLimAdjust1()));
        etDelta1.setText(String.valueOf(data.getDelta1()));
        etDelta2.setText(String.valueOf(data.getDelta2()));
        etHysteresis.setText(String.valueOf(data.getHysteresis()));

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                final HarvestingData data = createHarvestingDataFromView();
                btnSave.setEnabled(!data.equals(currentHarvestingData));
            }
        };

        etSetPoint.addTextChangedListener(textWatcher);
        etDimMax.addTextChangedListener(textWatcher);
        etDimMin.addTextChangedListener(textWatcher);
        etLim1.addTextChangedListener(textWatcher);
        etDelta1.addTextChangedListener(textWatcher);
        etDelta2.addTextChangedListener(textWatcher);
        etHysteresis.addTextChangedListener(textWatcher);
    }

    /**
     * Any field that does not parse becomes 0 here, so an empty field compares as 0. The id and
     * name come from the baseline (0 and empty when there is none), so only the seven values can
     * differ. The constructor takes minDim before maxDim, which is a different order from the
     * parsing above.
     */
    private HarvestingData createHarvestingDataFromView() {
        final short setPoint = parseShort(etSetPoint);
        final short maxDim = parseShort(etDimMax);
        final short minDim = parseShort(etDimMin);
        final short lim1 = parseShort(etLim1);
        final short delta1 = parseShort(etDelta1);
        final short delta2 = parseShort(etDelta2);
        final short hysteresis = parseShort(etHysteresis);

        return new HarvestingData(
                currentHarvestingData != null ? currentHarvestingData.getId() : 0,
                currentHarvestingData != null ? currentHarvestingData.getName() : "",
                setPoint,
                minDim,
                maxDim,
                hysteresis,
                lim1,
                delta1,
                delta2
        );
    }

    private void save() {
        // There is nothing to save before a matching reply has set the baseline.
        if (currentHarvestingData == null) {
            return;
        }

        // Fields are checked in a fixed order, and the first failure shows its message and stops
        // the save. The setpoint, lim1 and hysteresis fields only need to parse as a short, from
        // -32768 to 32767; text such as "abc" or "40000" is reported as invalid.
        final Short setPoint = shortFromValue(etSetPoint);
        if (setPoint == null) {
            showInvalidError(R.string.harvesting_setpoint);

            return;
        }

        final Short maxDim = shortFromValue(etDimMax);
        if (maxDim == null) {
            showInvalidError(R.string.harvesting_dimer_max_to_msg);

            return;
        } else if (maxDim > 100) {
            showExceededMaxError(R.string.harvesting_dimer_max_to_msg);

            return;
        }

        final Short minDim = shortFromValue(etDimMin);
        if (minDim == null) {
            showInvalidError(R.string.harvesting_dimer_min_to_msg);

            return;
        } else if (minDim > 100) {
            showExceededMaxError(R.string.harvesting_dimer_min_to_msg);

            return;
        } else if (minDim > maxDim) {
            showError(getContext().getString(R.string.harvesting_dimer_min_to_msg), R.string.harvesting_min_exceeded_max_error);

            return;
        }

        final Short lim1 = shortFromValue(etLim1);
        if (lim1 == null) {
            showInvalidError(R.string.harvesting_lim_1);

            return;
        }

        final Short delta1 = shortFromValue(etDelta1);
        if (delta1 == null) {
            showInvalidError(R.string.harvesting_delta_1_to_msg);

            return;
        } else if (delta1 > 100) {
            showExceededMaxError(R.string.harvesting_delta_1_to_msg);

            return;
        }

        final Short delta2 = shortFromValue(etDelta2);
        if (delta2 == null) {
            showInvalidError(R.string.harvesting_delta_2_to_msg);

            return;
        } else if (delta2 > 100) {
            showExceededMaxError(R.string.harvesting_delta_2_to_msg);

            return;
        }

        final Short hysteresis = shortFromValue(etHysteresis);
        if (hysteresis == null) {
            showInvalidError(R.string.harvesting_hysteresis);

            return;
        }

        // The baseline's id and name are kept so that the command targets the same device entry.
        final HarvestingData data = new HarvestingData(
                currentHarvestingData.getId(),
                currentHarvestingData.getName(),
                setPoint,
                minDim,
                maxDim,
                hysteresis,
                lim1,
                delta1,
                delta2
        );

        SaveAdvancedHarvestingCommand command = new SaveAdvancedHarvestingCommand(data);
        // The baseline moves to the new data only once the command reports that it was sent. The
        // UI work is posted to the activity's UI thread; if no activity is available, nothing
        // happens and save stays enabled.
        command.setComandoEnviadoListener(() -> {
            final SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
            if (visual == null) {
                return;
            }

            visual.runOnUiThread(() -> {
                showMessage(getContext().getString(R.string.cat_save_success), visual);
                currentHarvestingData = data;
                btnSave.setEnabled(false);
            });
        });

        GerenciadorProjeto.getInstance().enviarComando(command);
    }

    private void showInvalidError(int fieldMessageResId) {
        showError(getContext().getString(fieldMessageResId), R.string.harvesting_invalid_error);
    }

    private void showExceededMaxError(int fieldMessageResId) {
        showError(getContext().getString(fieldMessageResId), R.string.harvesting_exceeded_error);
    }

    /**
     * Formats the message resource with the field name as its argument. Without an activity to
     * host the message dialog, nothing is shown.
     */
    private void showError(String fieldName, int messageBaseResId) {
        final SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
        if (visual == null) {
            return;
        }

        final String message = String.format(getContext().getString(messageBaseResId), fieldName);
        showMessage(message, visual);
    }

    private void showMessage(final String message, Activity activity) {
        DialogUtils.showDialog(message, null, false, activity);
    }

    /**
     * Returns 0 for empty, non-numeric or out-of-range text such as "40000". It is used only for
     * the change check.
     */
    private short parseShort(EditText editText) {
        try {
            String text = editText.getText().toString();

            return Short.parseShort(text);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns null instead of 0 so that save can tell an unusable field from a real 0.
     */
    private Short shortFromValue(EditText editText) {
        try {
            String text = editText.getText().toString();

            return Short.valueOf(text);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
