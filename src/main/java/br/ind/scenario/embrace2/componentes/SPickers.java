/*
 * Builds a dialog that lists grouped items under pinned section headers, from an XML element.
 * carregarXML reads Code and Title and turns each element child into a Group via
 * SFabricaComponente, and each of that child's element children into an Item. It feeds the
 * resulting pairs to the inner Lista adapter, which maps flat list positions onto a group and an
 * item by walking the group sizes in order. Tapping a row runs the item's executarJumpPage and
 * closes the dialog. The dialog is created in the constructor and returned by carregarXML; show
 * and dismiss act on that same instance.
 */
package br.ind.scenario.embrace2.componentes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.AmazingAdapter;
import br.ind.scenario.embrace2.biblioteca.componentes.AmazingListView;
import br.ind.scenario.embrace2.fabrica.SFabricaComponente;
import br.ind.scenario.embrace2.suporte.Constantes;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SPickers implements ISuporteXML {

    private static final String TAG = "SPickers";

    private Dialog dialog;
    private int codigo;
    private Context context;

    /**
     * The dialog is created here, so carregarXML only fills in its title and content, and show and
     * dismiss always target this one instance.
     */
    public SPickers(Context context) {
        this.context = context;
        dialog = new Dialog(getContext());
    }

    private Context getContext() {
        return context;
    }

    @Override
    public Object carregarXML(Node no) {


        NamedNodeMap atributos = no.getAttributes();
        // Code and Title are required; a missing one throws NullPointerException, and a
        // non-numeric Code throws NumberFormatException.
        codigo = Integer.valueOf(atributos.getNamedItem("Code").getNodeValue());
        String titulo = no.getAttributes().getNamedItem("Title").getNodeValue();

        // Parâmetros do layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(lp);

        AmazingListView list = new AmazingListView(getContext());
        // The header is inflated with the list as parent but not attached (false), so the list
        // uses it only as the floating section header that configurePinnedHeader fills in.
        list.setPinnedHeaderView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_composer_header, list, false));

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // position is a flat index across all groups; when the adapter yields null for it, only
        // the jump is skipped and the dialog still closes.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = (Item) parent.getItemAtPosition(position);
                if (item != null) {
                    item.executarJumpPage();
                }
                dialog.dismiss();
            }
        });

        // Nós filhos
        NodeList filhos = no.getChildNodes();

        // With no children, no adapter is set and the dialog shows an empty list.
        if ((filhos != null) && (filhos.getLength() > 0))  {

            List<Pair<Group, List<Item>>> dados = new ArrayList<Pair<Group, List<Item>>>();

            for (int i = 0; i < filhos.getLength(); i++) {

                Node filho = filhos.item(i);

                if (filho.getNodeType() == Node.ELEMENT_NODE) {

                    if (dados == null) {
                        dados = new ArrayList<Pair<Group, List<Item>>>();
                    }

                    // Every element child is cast to Group; a node that the factory builds as
                    // another type throws ClassCastException here.
                    Group g = (Group) (SFabricaComponente.getInstance().criarSComponentes(filho, getContext()));

                    // Nós filhos Item
                    NodeList filhosItem = filho.getChildNodes();

                    // Stays null until the first element child is found, so groups with no items
                    // are left out of dados and every section has at least one row.
                    List<Item> filhosGroup = null;

                    for (int j = 0; j < filhosItem.getLength(); j++){

                        Node b = filhosItem.item(j);

                        if (b.getNodeType() == Node.ELEMENT_NODE) {

                            if (filhosGroup == null) {
                                filhosGroup = new ArrayList<Item>();
                            }

                            Item item = (Item) (SFabricaComponente.getInstance().criarSComponentes(b, getContext()));

                            filhosGroup.add(item);

                        }

                    }

                    if (filhosGroup != null) {
                        dados.add(new Pair<Group, List<Item>>(g, filhosGroup));
                    }

                }

            }

            // Lista keeps a reference to dados, not a copy.
            list.setAdapter(new Lista(dados));

        }

        linearLayout.addView(list);

        // Definindo o background como branco.
        linearLayout.setBackgroundColor(Color.WHITE);


        this.dialog.setTitle(titulo);

        this.dialog.setContentView(linearLayout);

        // The dialog height is half the screen height in pixels, so a 1920-pixel-tall display
        // gives 960; the width wraps its content.
        Display display = ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int alturaTela = size.y;

        this.dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, alturaTela/2);

        return this.dialog;
    }

    public int getCodigo() {
        return codigo;
    }

    /**
     * Any exception from Dialog.show is caught and logged under TAG, so callers never see it.
     */
    public void show() {
        try {
            this.dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao executar o show()");
        }
    }

    public void dismiss() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "Erro ao executar o dismiss()");
        }
    }

    /**
     * all holds the groups in XML order; flat position p belongs to the first group whose running
     * range [c, c + size) contains it, so sizes 2 and 3 give a count of 5, and position 3 falls in
     * group 1 as its item 1.
     */
    private class Lista extends AmazingAdapter {
        private List<Pair<Group, List<Item>>> all;

        Lista(List<Pair<Group, List<Item>>> list) {
            this.all = list;
        }

        @Override
        public int getCount() {
            // The row count is the sum of all group sizes; group headers take no rows of their
            // own.
            int res = 0;

            for (int i = 0; i < all.size(); i++) {
                res += all.get(i).second.size();
            }

            return res;
        }

        @Override
        public Item getItem(int position) {
            // With sizes 2 and 3 and position 3: at i=0 the range [0,2) misses and c becomes 2,
            // then at i=1 the range [2,5) hits and item 3-2=1 is returned; a negative or too-large
            // position returns null.
            int c = 0;

            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return all.get(i).second.get(position - c);
                }

                c += all.get(i).second.size();
            }
            return null;
        }

        /**
         * The position itself is returned as the ID.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Left empty because all rows are built at once from the XML, so no page is ever fetched
         * here.
         */
        @Override
        protected void onNextPageRequested(int page) {
        }

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            // The view with id imageViewFotoAmbiente is shown only on rows that start a section,
            // and there it receives the name of the group that owns this position.
            if (displaySectionHeader) {
                view.findViewById(R.id.imageViewFotoAmbiente).setVisibility(View.VISIBLE);
                TextView lSectionTitle = ((TextView)view.findViewById(R.id.imageViewFotoAmbiente));
                lSectionTitle.setBackgroundColor(Constantes.CONST_COLOR_FUNDO);
                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
            } else {
                view.findViewById(R.id.imageViewFotoAmbiente).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            View res = convertView;
            if (res == null) {
                res = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_composer, null);

            }

            TextView titulo = (TextView) res.findViewById(R.id.item);

            // Obtendo o item.
            Item item = getItem(position);

            if (item != null) {
                titulo.setText(item.getTexto());
            }

            return res;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView)header;
            // alpha << 24 places alpha in the top byte of an ARGB int whose RGB is zero, so the
            // text is black at that opacity: 255 gives opaque 0xFF000000, and 0 gives fully
            // transparent.
            lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
            lSectionHeader.setBackgroundColor(Constantes.CONST_COLOR_FUNDO);
            lSectionHeader.setTextColor(alpha << 24);
        }

        @Override
        public int getPositionForSection(int section) {
            // The section is clamped into [0, size-1], and the flat index of its first row is
            // returned: with sizes 2 and 3, section 1 gives 2; with no groups, the loop does not
            // run and 0 is returned.
            if (section < 0)
                section = 0;
            if (section >= all.size())
                section = all.size() - 1;
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (section == i) {
                    return c;
                }
                c += all.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns -1 for a position outside every group, so bindSectionHeader and
            // configurePinnedHeader, which index getSections with the result, need positions below
            // getCount.
            int c = 0;
            for (int i = 0; i < all.size(); i++) {
                if (position >= c && position < c + all.get(i).second.size()) {
                    return i;
                }
                c += all.get(i).second.size();
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            // Holds one Group.getNome per group in the same order as all, so section index i
            // always matches group i.
            String[] res = new String[all.size()];
            for (int i = 0; i < all.size(); i++) {
                res[i] = all.get(i).first.getNome();
            }
            return res;
        }
    }

}
