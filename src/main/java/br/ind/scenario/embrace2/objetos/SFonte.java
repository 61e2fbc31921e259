/*
 * Links a source's icon and two text lines to join numbers read from XML, then pushes their
 * current values to up to four slots of views. carregarXML reads the join numbers and registers
 * this object with Suporte under each one. Views are attached per slot through the add methods,
 * and the active device and activity through setters. atualiza fetches each value from
 * ServicoComponente, loads the icon image through Suporte and posts the text to each line view.
 * The add methods and the no-argument atualiza synchronize on this object.
 */
package br.ind.scenario.embrace2.objetos;

import android.app.Activity;
import android.widget.TextView;

import br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView;
import br.ind.scenario.embrace2.componentes.IAtualizaComponente;
import br.ind.scenario.embrace2.componentes.ISuporteXML;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Suporte;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class SFonte implements ISuporteXML, IAtualizaComponente {

    /**
     * Needed to load icons; while it is null, atualiza(int...) stops at the first slot that has
     * both an image view and an active device.
     */
    private Activity mActivity;

    /**
     * Valid slot ids are 0 to 3, and atualiza() walks every slot.
     */
    private static final int MAX_LISTERNERS = 4;
    private String mJoinNumberLinha1;
    private String mJoinNumberLinha2;
    private String mJoinNumberIcone;
    private String mValorIcone;
    private String mValorLinha1;
    private String mValorLinha2;
    private SDispositivo mDispositivoFonteAtivo;
    /**
     * Per-slot views, indexed by the id passed to the add methods; a null entry means that slot
     * gets no update for that part.
     */
    private SImageView[] mImageViewImagemList = new SImageView[MAX_LISTERNERS];
    private TextView[] mTextViewLinha1List = new TextView[MAX_LISTERNERS];
    private TextView[] mTextViewLinha2List = new TextView[MAX_LISTERNERS];

    public SFonte() {

    }

    @Override
    public Object carregarXML(Node noComponente) {
        NodeList list = noComponente.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node item = list.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                if (item.getNodeName().equalsIgnoreCase("IconeFonte")) {
                    mJoinNumberIcone = item.getAttributes().getNamedItem("JoinNumber").getNodeValue();
                } else if (item.getNodeName().equalsIgnoreCase("Linha1")) {
                    mJoinNumberLinha1 = item.getAttributes().getNamedItem("JoinNumber").getNodeValue();
                } else if (item.getNodeName().equalsIgnoreCase("Linha2")) {
                    mJoinNumberLinha2 = item.getAttributes().getNamedItem("JoinNumber").getNodeValue();
                }
            }
        }
        // The same object is registered under each of the three join numbers.
        Suporte.getInstancia().adicionarComponente(mJoinNumberIcone, this);
        Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberLinha1), this);
        Suporte.getInstancia().adicionarComponente(String.valueOf(mJoinNumberLinha2), this);
        return this;
    }

    public String getmJoinNumberIcone() {
        return mJoinNumberIcone;
    }

    public String getmJoinNumberLinha1() {
        return mJoinNumberLinha1;
    }

    public String getmJoinNumberLinha2() {
        return mJoinNumberLinha2;
    }

    public String getValorIcone() {
        return mValorIcone;
    }

    @Override
    public void estaNoScrollView() {

    }

    @Override
    public void limparAnimacoes() {

    }

    @Override
    public synchronized void atualiza() {
        // Each slot goes through the varargs refresh on its own, so every value is fetched once
        // per slot, four times in all.
        for (int i = 0; i < MAX_LISTERNERS; i++) {
            atualiza(i);
        }
    }

    public void atualiza(final int... indices) {
        if (mJoinNumberIcone != null) {
            mValorIcone = ServicoComponente.getInstance().buscaAtualizacaoTexto(Integer.parseInt(mJoinNumberIcone));

            for (Integer indice : indices) {
                if (mImageViewImagemList[indice] != null) {
                    // A slot that has an image but no active device is skipped, because the image
                    // is loaded for that device.
                    if (mDispositivoFonteAtivo == null) {
                        continue;
                    }

                    if (mActivity == null) {
                        return;
                    }

                    Suporte.carregarImagemFonteComum(mDispositivoFonteAtivo, this, mActivity, mImageViewImagemList[indice], mValorIcone);
                }
            }
        }

        if (mJoinNumberLinha1 != null) {
            mValorLinha1 = ServicoComponente.getInstance().buscaAtualizacaoTexto(Integer.parseInt(mJoinNumberLinha1));
            for (Integer indice : indices) {
                final TextView view = mTextViewLinha1List[indice];
                if (view != null) {
                    // The text is set through post, so it runs on the view's thread. The lambda
                    // reads mValorLinha1 when it runs, so it shows whatever value was fetched last
                    // by then.
                    view.post(() -> {
                        view.setText(mValorLinha1);
                        view.setSelected(true);
                    });
                }
            }
        }
        if (mJoinNumberLinha2 != null) {
            mValorLinha2 = ServicoComponente.getInstance().buscaAtualizacaoTexto(Integer.parseInt(mJoinNumberLinha2));
            for (Integer indice : indices) {
                final TextView view = mTextViewLinha2List[indice];
                if (view != null) {
                    view.post(() -> {
                        view.setText(mValorLinha2);
                        view.setSelected(true);
                    });
                }
            }
        }
    }

    public synchronized void addTextViewLinha2(TextView textView, int id) {
        if (id > MAX_LISTERNERS - 1) {
            return;
        }
        mTextViewLinha2List[id] = textView;
    }

    public synchronized void addTextViewLinha1(TextView textView, int id) {
        if (id > MAX_LISTERNERS - 1) {
            return;
        }
        mTextViewLinha1List[id] = textView;
    }

    public synchronized void addImageViewImagem(SImageView imageView, int id) {
        if (id > MAX_LISTERNERS - 1) {
            return;
        }
        mImageViewImagemList[id] = imageView;
    }

    public SDispositivo getmDispositivoFonteAtivo() {
        return mDispositivoFonteAtivo;
    }

    /**
     * The active device and the activity from setActivity must both be set before atualiza can
     * load any icon image.
     */
    public void setDispositivoFonteAtivo(SDispositivo dispositivo) {
        this.mDispositivoFonteAtivo = dispositivo;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }
}
