/*
 * Shows one RecyclerView row per device information template and reports taps on two sections of
 * each row to an ItemDispositivoClickListener. The list and listener come in through the
 * constructor and are kept as given, so the row count, binding and click lookups all read that one
 * list instance. Each row joins the Embrace device name with its environment name, then shows the
 * account description and the account's device name. The account or device section is hidden when
 * the template's matching list command is null or empty, and a hidden section cannot receive its
 * tap.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

import java.util.List;

public class MusicaDispositivosAdapter extends RecyclerView.Adapter<MusicaDispositivosAdapter.ItemMusicaDispositivo> {

    /*
    ---------------------------------------------------------------
                                 Atributos
    ---------------------------------------------------------------
    */

    private List<TemplateInformacoesDoDispositivo> mTemplateInformacoesDoDispositivos;
    /**
     * Receives the account and device section taps; the holder's click lambdas call it with the
     * template at the tapped row's position.
     */
    private ItemDispositivoClickListener mClickListener;

    /*
    ---------------------------------------------------------------
                               Construtor
    ---------------------------------------------------------------
    */

    public MusicaDispositivosAdapter(List<TemplateInformacoesDoDispositivo> templateInformacoesDoDispositivos, ItemDispositivoClickListener clickListener) {
        // Stored as given, not copied, so getTemplateInformacoesDoDispositivos hands back this
        // same instance.
        mTemplateInformacoesDoDispositivos = templateInformacoesDoDispositivos;
        mClickListener = clickListener;
    }

    /*
    ---------------------------------------------------------------
                                Métodos
    ---------------------------------------------------------------
    */

    @Override
    @NonNull
    public ItemMusicaDispositivo onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the parent's context and attachToRoot false because RecyclerView adds the row
        // itself; the view type argument is not used, since every row has the same layout.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_musica_dispositivo, viewGroup, false);
        return new ItemMusicaDispositivo(view);
    }

    /**
     * Sets every text and both section visibilities on each bind, so a recycled holder keeps
     * nothing from the item it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemMusicaDispositivo itemMusicaDispositivo, int i) {
        // Obtém as informações do dispositivo
        TemplateInformacoesDoDispositivo informacoesDoDispositivo = mTemplateInformacoesDoDispositivos.get(i);

        // Obtém o nome do ambiente
        String nomeAmbiente;
        SAmbiente ambiente = informacoesDoDispositivo.getAmbiente();
        if (ambiente != null) {
            nomeAmbiente = ambiente.getNome();
        } else {
            // A missing environment gives an empty name, so the formatted title keeps its
            // separator: device "Embrace 1" with no environment shows "Embrace 1 - ".
            nomeAmbiente = "";
        }

        // Obtém o nome do dispositivo Embrace
        String nomeDispositivoEmbrace = informacoesDoDispositivo.getNomeDispositivoEmbrace();

        // Monta o nome do dispositivo
        String nomeDispositivo = String.format("%s - %s", nomeDispositivoEmbrace, nomeAmbiente);

        // Coloca o texto do nome do dispositivo
        itemMusicaDispositivo.nomeDispositivo.setText(nomeDispositivo);
        // Marks the text view selected, which Android requires before a marquee-ellipsized
        // TextView will scroll; the two lines below do the same for the account and device texts.
        itemMusicaDispositivo.nomeDispositivo.setSelected(true);

        // Coloca o texto da descrição da conta
        itemMusicaDispositivo.conta.setText(informacoesDoDispositivo.getDescricaoConta());
        itemMusicaDispositivo.conta.setSelected(true);

        // Coloca o texto do dispositivo da conta
        itemMusicaDispositivo.dispositivo.setText(informacoesDoDispositivo.getNomeDispositivoConta());
        itemMusicaDispositivo.dispositivo.setSelected(true);

        // Se tiver o comando de listar contas
        String comandoListarContas = informacoesDoDispositivo.getComandoListarContas();
        // VISIBLE only for a non-null, non-empty command. Both null and "" give GONE, which
        // removes the section from the layout instead of leaving an empty gap as INVISIBLE would.
        itemMusicaDispositivo.clConta.setVisibility(comandoListarContas != null && !comandoListarContas.isEmpty() ? View.VISIBLE : View.GONE);

        // Se tiver o comando para listar os dispositivos a partir de uma conta
        String comandoListarDispostivoConta = informacoesDoDispositivo.getComandoListarDispostivoConta();
        // Same rule for the account-device command, controlling the device section.
        itemMusicaDispositivo.clDispositivo.setVisibility(comandoListarDispostivoConta != null && !comandoListarDispostivoConta.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the size of the stored list on every call, so the list must not be null.
     */
    @Override
    public int getItemCount() { return mTemplateInformacoesDoDispositivos.size(); }

    /**
     * Returns the same instance the adapter reads, so changes made through it affect the rows
     * shown.
     */
    public List<TemplateInformacoesDoDispositivo> getTemplateInformacoesDoDispositivos() { return mTemplateInformacoesDoDispositivos; }

    /**
     * Inner class, so its click lambdas reach the adapter's list and listener; views are looked up
     * once per inflated row, not on every bind.
     */
    class ItemMusicaDispositivo extends RecyclerView.ViewHolder {

        /*
        ---------------------------------------------------------------
                                     Atributos
        ---------------------------------------------------------------
        */

        final TextView nomeDispositivo;
        final TextView conta;
        final TextView dispositivo;
        final ConstraintLayout clConta;
        final ConstraintLayout clDispositivo;
        final View viBarra;

        /*
        ---------------------------------------------------------------
                                   Construtor
        ---------------------------------------------------------------
        */

        ItemMusicaDispositivo(View view) {
            super(view);

            // Atribui os componentes
            nomeDispositivo = view.findViewById(R.id.tvNomeDispositivo);
            conta = view.findViewById(R.id.tvConta);
            dispositivo = view.findViewById(R.id.tvDispositivo);

            clConta = view.findViewById(R.id.clConta);
            clDispositivo = view.findViewById(R.id.clDispositivo);

            viBarra = view.findViewById(R.id.viBarra);

            // Coloca o listener de click no layout da conta
            clConta.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or a
                // data change is not yet laid out; such taps are dropped instead of calling
                // get(-1).
                int posicao = getAdapterPosition();
                if (posicao != RecyclerView.NO_POSITION) mClickListener.onContaClick(mTemplateInformacoesDoDispositivos.get(posicao));
            });

            // Coloca o listener de click no layout do dispositivo da conta
            clDispositivo.setOnClickListener(v -> {
                int posicao = getAdapterPosition();
                // Same guard as the account section, but reports onDispositivoClick.
                if (posicao != RecyclerView.NO_POSITION) mClickListener.onDispositivoClick(mTemplateInformacoesDoDispositivos.get(posicao));
            });
        }
    }
}
