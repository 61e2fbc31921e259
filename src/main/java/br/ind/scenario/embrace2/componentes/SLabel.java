/*
 * Turns one XML label node into a positioned, styled text view, then keeps its text in step with a
 * live value. carregarXML reads the code, name and join number, builds SLayoutParams from the
 * node's Location and Size, and applies font, color, text, angle and alignment from the Font and
 * Text children. It then re-measures the text to centre it inside the box it was given.
 * configurarLayout depends on the box, standard function and template color saved by carregarXML,
 * so it must run afterwards. atualiza asks the component service for the text under the join
 * number and posts the change to the main thread.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.IDelegateTemplate;
import br.ind.scenario.embrace2.servico.IServicoComponente;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SLabel extends AppCompatTextView implements ISuporteXML, IAtualizaComponente, IComponenteGerado {

    /**
     * Box height taken from the node's Size, kept after the live params switch to WRAP_CONTENT;
     * configurarLayout shrinks the text to fit it.
     */
    private int mAltura;
    /**
     * Width the text is allowed to use, set at the end of carregarXML and used as a limit by
     * configurarLayout.
     */
    private int mLargura;
    /**
     * Comma-separated RGB parts from the Font node's CorTextoTemplate; configurarLayout applies
     * them as the text color.
     */
    private String[] mCorTemplate;
    /**
     * Upper bound for measuring the text and for the right-edge check in carregarXML.
     */
    private int mRootWidth;
    private int mJoinNumber;
    private boolean mTemperatura;
    private ImageView mImageViewTemperatuda;
    /**
     * Standard function name from the node; configurarLayout turns it into a join number through
     * the template delegate.
     */
    private String mStdFunc;

    private IServicoComponente servicoComponente = ServicoComponente.getInstance();

    private String nome;
    protected String codigo;

    public SLabel(Context context) {
        super(context);
    }

    public SLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void estaNoScrollView() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void limparAnimacoes() {

    }

    @Override
    public Object carregarXML(Node node) {

        // The StdFunc, Code, Name and JoinNumber attributes are each optional; an absent one
        // leaves its field unchanged.
        Node stdNode = node.getAttributes().getNamedItem("StdFunc");
        if (stdNode != null) {
            mStdFunc = stdNode.getNodeValue();
        }

        NamedNodeMap atributos = node.getAttributes();

        if (atributos.getNamedItem("Code") != null) {
            codigo = atributos.getNamedItem("Code").getNodeValue();
        }

        if (atributos.getNamedItem("Name") != null) {
            nome = atributos.getNamedItem("Name").getNodeValue();
        }

        if (atributos.getNamedItem("JoinNumber") != null) {
            // Setting the join number also registers this label in Suporte under that number.
            setJoinNumber(Integer.valueOf(atributos.getNamedItem("JoinNumber").getNodeValue()));
        }

        NodeList filhos = node.getChildNodes();

        // Layout, font and text are only applied when the node has children; otherwise the label
        // keeps its defaults.
        if (filhos != null && filhos.getLength() > 0) {

            SLayoutParams layoutParams = new SLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.carregarXML(node);
            setLayoutParams(layoutParams);

            this.mAltura = layoutParams.height;

            // Guarda a altura original e usa wrap_content para medir o texto
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Drops the extra font padding so the measured height follows the glyphs more closely,
            // which keeps the centring below tighter.
            setIncludeFontPadding(false);

            if (mRootWidth < 0) {
                setRootWidth(getContext().getResources().getDisplayMetrics().widthPixels);
            }

            for (int i = 0; i < filhos.getLength(); i++) {
                Node current = filhos.item(i);
                if (current.getNodeType() == Node.ELEMENT_NODE) {

                    if (current.getNodeName().equals("Font")) {

                        // The font size is scaled by the component zoom factor, so FontSize 12 at
                        // factor 1.5 becomes 18.0 px. The scaled value is written back into the
                        // node, so a second load of the same node would scale it again.
                        Float tamanho = (float) (Float.valueOf(current.getAttributes().getNamedItem("FontSize").getNodeValue())
                                * Suporte.getInstancia().getFatorZoomComponentes());
                        current.getAttributes().getNamedItem("FontSize").setNodeValue(String.valueOf(tamanho));
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanho);

                        // Text wider than the view ends in an ellipsis.
                        setEllipsize(TextUtils.TruncateAt.END);
                        setPadding(0, 0, 0, 0);

                        Node node2 = current.getAttributes().getNamedItem("CorTextoTemplate");

                        if (node2 != null) {
                            // A template color is only stored here, and configurarLayout applies
                            // it. Without one, ColorRGB "R,G,B" is applied now, and without that
                            // the text is black.
                            mCorTemplate = node2.getNodeValue().split(Pattern.quote(","));
                        } else {
                            Node colorNode = current.getAttributes().getNamedItem("ColorRGB");
                            if (colorNode != null) {
                                String[] rgbArray = colorNode.getNodeValue().split(Pattern.quote(","));

                                setTextColor(Color.rgb(Integer.parseInt(rgbArray[0]), Integer.parseInt(rgbArray[1]), Integer.parseInt(rgbArray[2])));
                            } else {
                                setTextColor(Color.BLACK);
                            }

                        }

                        Typeface tipo = Fontes.getFonte(getContext(), current.getAttributes().getNamedItem("Name").getNodeValue());
                        Node usaSimboloNode = current.getAttributes().getNamedItem("UsaSimbolos");
                        // UsaSimbolos set to true replaces the named font with the Scenario font.
                        if (usaSimboloNode != null && Boolean.valueOf(usaSimboloNode.getNodeValue())) {
                            tipo = Fontes.getFonte(getContext(), "Scenario");
                        }

                        setTypeface(tipo);

                    } else if (current.getNodeName().equals("Text")) {

                        setText(current.getAttributes().getNamedItem("Value").getNodeValue());

                        // The angle comes from the label node itself, not the Text child. It is
                        // applied after the text is set, so the offsets below use the text and
                        // whatever font earlier children have applied.
                        Node angleNode = atributos.getNamedItem("Angle");

                        if (angleNode != null) {
                            int angle = Integer.valueOf(angleNode.getNodeValue());
                            // View.setRotation turns clockwise. The node's 90 and 270 are
                            // exchanged before they are applied, and other angles pass through
                            // unchanged.
                            if (angle == 90) {
                                angle = 270;
                            } else if (angle == 270) {
                                angle = 90;
                            }
                            setRotation(angle);
                            if (angle == 90 || angle == 270) {
                                int width = getRealWidth();
                                int height = getRealHeight();

                                float valueX = getX();
                                // A view rotates about its centre, so a quarter turn leaves it
                                // offset by half the difference of its sides. For width 100 and
                                // height 20 the difference is 40, so X moves 40 left and Y moves
                                // 40 down, putting the turned text's top-left where the unrotated
                                // box began.
                                float diffValue = (width / 2.0f) - (height / 2.0f);
                                setX(valueX - diffValue);

                                float valueY = getY();
                                setY(valueY + diffValue);

                            }
                        }

                        String alinhamento = current.getAttributes().getNamedItem("Alignment").getNodeValue();

                        int gravity = Gravity.NO_GRAVITY;

                        // Any other alignment value leaves NO_GRAVITY.
                        switch (alinhamento) {
                            case "taCenter":
                                gravity = Gravity.CENTER;
                                break;
                            case "taLeftJustify":
                                gravity = Gravity.START;
                                break;
                            case "taRightJustify":
                                gravity = Gravity.END;
                                break;
                        }

                        setGravity(gravity);
                    }

                }

            }

            // Measures again now that all children have been applied, so the size reflects the
            // final text, font and size.
            int realWidth = getRealWidth();
            int realHeight = getRealHeight();

            if (getRotation() != 90 && getRotation() != 270) {
                // The width never falls below the measured text width. mLargura keeps the result
                // for configurarLayout.
                layoutParams.width = Math.max(layoutParams.width, realWidth);
                mLargura = layoutParams.width;

                // Centres the text vertically in the original box. With mAltura 40 and text height
                // 20, the top margin grows by 20 - 10 = 10. Text taller than the box adds 0.
                int diff = mAltura / 2 - Math.min(realHeight, mAltura) / 2;
                layoutParams.topMargin += diff;
            } else {
                mLargura = Math.min(realWidth, layoutParams.width);
                // When turned a quarter, the text's visible width is its measured height. It is
                // centred horizontally within the box: with a box width of 100 and a height of 20,
                // 40 is added to the left margin.
                layoutParams.leftMargin += layoutParams.width / 2 - realHeight / 2;

                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                int diff = mAltura / 2 - Math.min(realWidth, mAltura) / 2;
                layoutParams.topMargin += diff;
            }

            // If the right edge passes mRootWidth, the left margin is pulled back so the text ends
            // one pixel inside. With a root of 1080, a margin of 1000 and a width of 200, maxX is
            // 1200 and the margin becomes 879.
            int maxX = layoutParams.leftMargin + realWidth;

            if (maxX > mRootWidth) {
                layoutParams.leftMargin = mRootWidth - realWidth - 1;
                setX(maxX - mRootWidth - realHeight - 1);
            }

            setLayoutParams(layoutParams);

        }

        return this;
    }

    private int getRealHeight() {
        // Each call measures the view again, up to mRootWidth wide with no height limit. The
        // result always reflects the current text and font.
        measure(MeasureSpec.makeMeasureSpec(mRootWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private int getRealWidth() {
        measure(MeasureSpec.makeMeasureSpec(mRootWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }

    /**
     * Lowers the given view's text size one pixel at a time until the painted text bounds are no
     * wider than minWidth, then applies that size in pixels.
     */
    public void correctWidth(TextView tv, int minWidth) {
        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTypeface(tv.getTypeface());
        float textSize = tv.getTextSize();
        p.setTextSize(textSize);
        String s = tv.getText().toString();
        p.getTextBounds(s, 0, s.length(), bounds);
        while (bounds.width() > minWidth) {
            textSize--;
            p.setTextSize(textSize);
            p.getTextBounds(s, 0, s.length(), bounds);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void atualiza() {

        // Can be called from any thread, because every view change is posted to the main looper.
        final String texto = servicoComponente.buscaAtualizacaoTexto(getJoinNumber());

        if (texto != null) {
            new Handler(getContext().getMainLooper()).post(() -> {
                // A temperature label shows itself and its icon, and the temperature icon string
                // is appended to the text.
                if (mTemperatura) {
                    setVisibility(View.VISIBLE);
                    if(mImageViewTemperatuda != null) {
                        mImageViewTemperatuda.setVisibility(View.VISIBLE);
                    }
                    setText(texto.concat(getContext().getString(R.string.icone_temp)));
                } else {
                    setText(texto);
                }
            });
        } else {
            // With no value, a temperature label and its icon are hidden. Any other label keeps
            // its current text.
            if (mTemperatura) {
                new Handler(getContext().getMainLooper()).post(() -> {
                    setVisibility(View.GONE);
                    if(mImageViewTemperatuda != null) {
                        mImageViewTemperatuda.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    public String getNome() {
        return nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getJoinNumber() {
        return mJoinNumber;
    }

    /**
     * Each call registers this label under the new number's string. carregarXML and
     * configurarLayout can both reach this, and no earlier registration is removed here.
     */
    public void setJoinNumber(int joinNumber) {
        this.mJoinNumber = joinNumber;
        Suporte.getInstancia().adicionarComponente(String.valueOf(joinNumber), this);
    }

    public void setTemperatura(boolean temperatura) {
        mTemperatura = temperatura;
        // The temperature font is applied, then atualiza runs at once so the current value and
        // icon show immediately.
        if (temperatura) {
            Typeface tipo = Fontes.getFonte(getContext(), "Montserrat-Regular");
            setTypeface(tipo);
        }
        atualiza();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

    @Override
    public void configurarLayout(IDelegateTemplate delegate) {

        // With no template color the app's default color is used. Otherwise the stored parts are
        // parsed as red, green and blue.
        if (mCorTemplate == null) {
            setTextColor(Constantes.COR_PADRAO_FUNDO_APP);
        } else {
            setTextColor(Color.rgb(Integer.parseInt(mCorTemplate[0]), Integer.parseInt(mCorTemplate[1]), Integer.parseInt(mCorTemplate[2])));
        }

        // Replaces any typeface chosen from the Font node.
        Typeface tipo = Fontes.getFonte(getContext(), "Montserrat-Light");
        setTypeface(tipo);
        setJoinNumber(delegate.recuperarJoinNumberPorFuncaoPadao(mStdFunc));

        setElevation(100f);

        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTypeface(getTypeface());
        float textSize = getTextSize();
        p.setTextSize(textSize);
        String s = getText().toString();
        p.getTextBounds(s, 0, s.length(), bounds);

        // When rotated, the text runs along the box height, so mAltura becomes the limit for the
        // painted length.
        int minWidth = mLargura;

        if (getRotation() == 90 || getRotation() == 270) {
            minWidth = mAltura;
        }

        // Shrinks the text 1 px at a time until its bounds fit mLargura and mAltura and its
        // advance fits minWidth. For example, 18 px text 130 wide in a 120-wide box steps down
        // until its bounds reach 120 or less.
        while (bounds.width() > mLargura || bounds.height() > mAltura || p.measureText(getText().toString()) > minWidth) {
            textSize--;
            p.setTextSize(textSize);
            p.getTextBounds(s, 0, s.length(), bounds);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public int getAltura() {
        return mAltura;
    }

    public void setRootWidth(int rootWidth) {
        mRootWidth = rootWidth;
    }

    public ImageView getImageViewTemperatuda() {
        return mImageViewTemperatuda;
    }

    public void setImageViewTemperatuda(ImageView imageViewTemperatuda) {
        mImageViewTemperatuda = imageViewTemperatuda;
    }
}
