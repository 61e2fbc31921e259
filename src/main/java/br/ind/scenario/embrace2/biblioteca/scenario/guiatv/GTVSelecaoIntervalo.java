/*
 * Lets the user choose reminder intervals in a dialog with one checkbox row for each
 * ENUM_INTERVALO_LEMBRETES value. The caller's list is edited in place, and LEMBRETE_INVALIDO
 * stands for no reminder and is kept out of a list that holds other values. The constructor
 * prepares the dialog builder, and show attaches this adapter and the Save and Cancel buttons,
 * then displays the dialog. Each button dismisses the dialog before it calls the listener.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;

import java.util.ArrayList;

class GTVSelecaoIntervalo extends BaseAdapter {

    private ArrayList<ENUM_INTERVALO_LEMBRETES> selecionados;

    private Context contexto;
    private AlertDialog dialog;
    private AlertDialog.Builder build;

    private IListenerFechouGTVSelecaoIntervalo listenerAoFecharTela;

    GTVSelecaoIntervalo(Context paramContexto, ArrayList<ENUM_INTERVALO_LEMBRETES> paramselecionados)
    {
        contexto = paramContexto;

        // A null selection starts as only LEMBRETE_INVALIDO, so the no-reminder row shows as
        // checked.
        if(paramselecionados == null)
        {
            paramselecionados = new ArrayList<>();
            paramselecionados.add(ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO);
        }

        selecionados = paramselecionados;

        build = new AlertDialog.Builder(new ContextThemeWrapper(paramContexto, R.style.TemaLembreteGuiaTV));
        build.setTitle(paramContexto.getResources().getString(R.string.TITULO_LEMBRETE_GUIATV));
        // Back presses and outside touches cannot close the dialog; only Save, Cancel or fechar
        // can.
        build.setCancelable(false);

    }

    void setListenerAoFecharTela(IListenerFechouGTVSelecaoIntervalo pListener)
    {
        listenerAoFecharTela = pListener;
    }

    /**
     * Returns the same list the checkboxes edit, so after Cancel it still holds the user's
     * changes.
     */
    ArrayList<ENUM_INTERVALO_LEMBRETES> getItensSelecionados(){
        return selecionados;
    }

    public void show(){

        // Row taps are ignored; the selection changes only through each row's checkbox.
        build.setAdapter(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        build.setPositiveButton(contexto.getResources().getString(R.string.Salvar), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The listener must be set before Save or Cancel is pressed, because both handlers
                // call it.
                listenerAoFecharTela.salvarInformacoes(GTVSelecaoIntervalo.this);
            }
        });

        build.setNegativeButton(contexto.getResources().getString(R.string.Cancelar), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                listenerAoFecharTela.cancelouInformacoes(GTVSelecaoIntervalo.this);
            }
        });

        dialog = build.create();
        dialog.show();
    }

    @Override
    public int getCount()
    {
        return ENUM_INTERVALO_LEMBRETES.values().length;
    }

    @Override
    public ENUM_INTERVALO_LEMBRETES getItem(int i)
    {
        return ENUM_INTERVALO_LEMBRETES.getEnumPelaPosicao(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        ViewHolder mainViewHolder;
        if(convertView == null){
            mainViewHolder = new ViewHolder();

            convertView = LayoutInflater.from(contexto).inflate(R.layout.gtv_linha_lembrete, parent, false);

            mainViewHolder.titulo = convertView.findViewById(R.id.label);
            mainViewHolder.titulo.setTextColor(Color.WHITE);
            mainViewHolder.titulo.setTypeface(Fontes.getFonte(contexto, "Montserrat-Light"));
            mainViewHolder.titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);

            mainViewHolder.checkBox = convertView.findViewById(R.id.check);
            // This listener is created once for each inflated row. It reads the position from the
            // tag at click time because recycled rows are rebound to other positions.
            mainViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicao = (Integer) v.getTag();

                    ENUM_INTERVALO_LEMBRETES intervaloSelecionado = getItem(posicao);

                    if(selecionados != null)
                    {

                        // Choosing LEMBRETE_INVALIDO clears the list, and choosing any other
                        // interval drops LEMBRETE_INVALIDO; then the clicked value is toggled. For
                        // example, [A, B] and a click on LEMBRETE_INVALIDO gives
                        // [LEMBRETE_INVALIDO], and [LEMBRETE_INVALIDO] and then a click on A gives
                        // [A].
                        if (intervaloSelecionado == ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO){

                            selecionados.clear();

                        }else{
                            if(selecionados.contains(ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO))
                            {
                                selecionados.remove(ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO);
                            }
                        }

                        if(selecionados.contains(intervaloSelecionado))
                        {
                            selecionados.remove(intervaloSelecionado);
                        }
                        else
                        {
                            selecionados.add(intervaloSelecionado);
                        }

                        //Nenhum intervalo selecionado, então Não Lembrar.
                        if(selecionados.size() == 0)
                        {
                            // Unchecking the last interval falls back to LEMBRETE_INVALIDO, so [A]
                            // and a click on A gives [LEMBRETE_INVALIDO], and no click leaves the
                            // list empty. Clicking LEMBRETE_INVALIDO when it is already alone
                            // leaves it checked.
                            selecionados.add(ENUM_INTERVALO_LEMBRETES.LEMBRETE_INVALIDO);
                        }
                    }

                    // Redraws all rows so that boxes unchecked by the rules above are updated too.
                    notifyDataSetChanged();
                }
            });

            convertView.setTag(mainViewHolder);

        }else{
            mainViewHolder = (ViewHolder) convertView.getTag();
        }

        ENUM_INTERVALO_LEMBRETES intervalo = getItem(position);

        mainViewHolder.titulo.setText(contexto.getResources().getString(intervalo.getResourceId()));
        mainViewHolder.checkBox.setChecked((selecionados != null && selecionados.contains(intervalo)));
        // The tag is refreshed on every bind so the row's click listener sees the row's current
        // position.
        mainViewHolder.checkBox.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        TextView titulo;
        CheckBox checkBox;
    }

    /**
     * Before show has run, the dialog is null; the resulting exception is caught and printed.
     */
    public void fechar() {
        try {
            dialog.cancel();
        }  catch (Exception pException) {
            pException.printStackTrace();
        }
    }

}
