/*
 * Lists Trigger options as single-choice checkboxes, with a temperature field that appears only
 * for a selected TriggerTemperatura. A checkbox click clears selection on every trigger in the
 * list, then gives the clicked one the checkbox's new state and rebinds all rows. As a result at
 * most one trigger is selected, and none if the user unchecked the selected one. The temperature
 * EditText writes straight into the bound TriggerTemperatura's parametro on every text change, and
 * binding fills the field back from parametro.
 */
package br.ind.scenario.embrace2.objetos.avisos.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.avisos.trigger.Trigger;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerTemperatura;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class TriggerAdapter extends RecyclerView.Adapter<TriggerAdapter.TriggerHolder> {

    private Activity mActivity;
    /**
     * Used for inflating rows, trigger descriptions and fonts; mActivity is only used to hide the
     * keyboard.
     */
    private Context mContext;
    private List<Trigger> mTriggerList;

    public TriggerAdapter(List<Trigger> triggerList, Context context, Activity activity) {
        mTriggerList = triggerList;
        mContext = context;
        mActivity = activity;
    }

    @NonNull
    @NotNull
    @Override
    public TriggerHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trigger, parent, false);
        return new TriggerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull TriggerHolder holder, int position) {
        Trigger trigger = mTriggerList.get(position);
        holder.tvSelecionado.setText(trigger.getDescricao(mContext));
        // Must be set before the setText below, because that setText fires the TextWatcher, which
        // writes into holder.trigger; otherwise the text would land in the trigger previously
        // bound to this recycled holder.
        holder.trigger = trigger;
        holder.selecionado.setChecked(trigger.isSelecionado());

        // The temperature block shows only for the selected TriggerTemperatura; every other row
        // hides it with GONE.
        holder.clTemperatura.setVisibility(trigger.isSelecionado() && trigger instanceof TriggerTemperatura ? View.VISIBLE : View.GONE);

        if (trigger instanceof TriggerTemperatura) {
            TriggerTemperatura triggerTemperatura = (TriggerTemperatura) trigger;
            // This setText re-enters onTextChanged, which parses the same value back into
            // parametro. For example, parametro 25 shows "25" and stores 25 again, while a null
            // parametro shows "" and stays null.
            holder.etTemperatura.setText(triggerTemperatura.getParametro() != null ? String.valueOf(triggerTemperatura.getParametro()) : "");
        }
    }

    @Override
    public int getItemCount() {
        return mTriggerList.size();
    }

    class TriggerHolder extends RecyclerView.ViewHolder {
        final TextView tvSelecionado;
        final CheckBox selecionado;
        final ConstraintLayout clTemperatura;
        final EditText etTemperatura;
        Trigger trigger;

        TriggerHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            tvSelecionado = itemView.findViewById(R.id.tvChecado);
            selecionado = itemView.findViewById(R.id.cbChecado);
            clTemperatura = itemView.findViewById(R.id.clTemperatura);
            etTemperatura = itemView.findViewById(R.id.etTemperatura);

            TextView tvTemperaturaC = itemView.findViewById(R.id.tvTemperaturaC);
            Typeface tf = Fontes.getFonte(mContext, "Montserrat-Regular");
            tvSelecionado.setTypeface(tf);
            etTemperatura.setTypeface(tf);
            tvTemperaturaC.setTypeface(tf);

            selecionado.setOnClickListener(v -> {
                Suporte.fecharTeclado(v, mActivity);
                CheckBox c = (CheckBox) v;
                // The clicked trigger is cleared too and then set from the checkbox. For example,
                // tapping the already selected A leaves c.isChecked() false, so no trigger stays
                // selected.
                for (Trigger triggerItem : mTriggerList) {
                    triggerItem.setSelecionado(false);
                }
                trigger.setSelecionado(c.isChecked());
                // A full rebind is needed because unchecking other rows and showing or hiding the
                // temperature block affect rows other than this one.
                notifyDataSetChanged();
            });

            etTemperatura.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text typed into a row bound to a non-temperature trigger is ignored.
                    if (trigger instanceof TriggerTemperatura) {
                        TriggerTemperatura triggerTemperatura = (TriggerTemperatura) trigger;
                        try {
                            if (s.equals("")) {
                                triggerTemperatura.setParametro(null);
                            } else {
                                // "-5" stores -5. Empty or non-numeric text makes Integer.valueOf
                                // throw, and the catch stores null.
                                triggerTemperatura.setParametro(Integer.valueOf(s.toString()));
                            }
                        } catch (Throwable t) {
                            triggerTemperatura.setParametro(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The label and the whole row forward to the checkbox, so every tap runs the
            // single-selection logic above.
            tvSelecionado.setOnClickListener(v -> selecionado.performClick());
            itemView.setOnClickListener(v -> selecionado.performClick());
        }

    }
}
