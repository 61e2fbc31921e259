/*
 * Collects the app's shared helpers behind one lazily created Suporte instance. Static sizing math
 * scales views from the screen width and, on tablets, splits it into a rooms column and an item
 * column. Other parts load bitmaps that prefer @2x files and user-altered copies, keep decoded
 * drawables in an LruCache, wrap Glide loads, check the network and subnet, and track status
 * messages by type. Activities register through weak-reference setters, and most instance helpers
 * forward to whichever one is still alive. Sizing helpers return 0 until setActivityProjeto has
 * run.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.core.content.FileProvider;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.TwoDScrollView;
import br.ind.scenario.embrace2.biblioteca.scenario.SMensagem;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView;
import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.componentes.IAtualizaComponente;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SFonte;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.manipulador.InterfaceCommandListener;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.listeners.models.ActivityModel;
import br.ind.scenario.embrace2.util.Consumer;
import br.ind.scenario.embrace2.visual.SActivityProjeto;
import br.ind.scenario.embrace2.visual.SListaCamerasActivity;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.SVisualProjeto;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;
import static android.util.TypedValue.applyDimension;
import static br.ind.scenario.embrace2.suporte.Constantes.CONST_PASTA_IMAGENS_FUNDO;
import static br.ind.scenario.embrace2.suporte.Constantes.CONST_PASTA_TEMPORARIA;

/**
 * Classe utilitaria
 * de metodos uteis
 */
public class Suporte {

    //Instancia unica da classe (SINGLETON)
    private static Suporte instance = null;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance. After
     * finalizarSuporte sets the field to null, the next call builds a fresh Suporte with every
     * field back to its default.
     */
    public static synchronized Suporte getInstancia() {
        if (instance == null) {
            instance = new Suporte();
        }
        return instance;
    }

    /**
     * Width of the rooms column in pixels. On a tablet it is widthPixels / 2.4, so a 1200 px wide
     * screen gives 500. On a phone it is the whole width. It returns 0 while no project activity
     * is registered.
     */
    private static int getmLarguraFragmentAmbientes() {
        int largura = 0;
        if (Suporte.getInstancia().getActivityProjeto() == null) {
            return largura;
        }
        DisplayMetrics metrics = Suporte.getInstancia().getActivityProjeto().getResources().getDisplayMetrics();
        if (Suporte.getInstancia().isModoTablet())
            largura = (int) (metrics.widthPixels / 2.4);
        else
            largura = metrics.widthPixels;

        return largura;
    }

    /**
     * Width of the item column, which is what the rooms column leaves over on a tablet. For a 1200
     * px screen that is 1200 - 500 = 700. It returns the full width on a phone and 0 without a
     * project activity.
     */
    public static int getmLarguraFragmentItem() {
        int largura = 0;
        SActivityProjeto ativ = Suporte.getInstancia().getActivityProjeto();
        if (ativ != null) {
            DisplayMetrics metrics = ativ.getResources().getDisplayMetrics();
            if (Suporte.getInstancia().isModoTablet())
                largura = (int) (metrics.widthPixels - metrics.widthPixels / 2.4);
            else
                largura = metrics.widthPixels;
        }
        return largura;
    }


    /**
     * Same split as getmLarguraFragmentItem, but in landscape on a tablet it uses heightPixels
     * instead of widthPixels. For a 1920x1200 landscape screen that gives 1200 - 500 = 700. Button
     * and component sizing depend on this value.
     */
    private static int getmLarguraFragmentItemBotao() {
        int largura = 0;
        SActivityProjeto ativ = Suporte.getInstancia().getActivityProjeto();
        if (ativ != null) {
            DisplayMetrics metrics = ativ.getResources().getDisplayMetrics();
            if (Suporte.getInstancia().isModoTablet()) {
                if (Suporte.getInstancia().getActivityProjeto() != null
                        && Suporte.getInstancia().getActivityProjeto().getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                    largura = (int) (metrics.heightPixels - metrics.heightPixels / 2.4);
                else
                    largura = (int) (metrics.widthPixels - metrics.widthPixels / 2.4);
            } else
                largura = metrics.widthPixels;
        }
        return largura;
    }

    /**
     * Computes exactly what getmLarguraFragmentItemBotao computes. The difference is that it exits
     * early when no activity is registered, instead of wrapping the body in a null check.
     */
    private static int getmLarguraFragmentItemTelaToda() {
        int largura = 0;
        if (Suporte.getInstancia().getActivityProjeto() == null) {
            return largura;
        }
        // The activity was checked just above, so the inner null check below never fails here. The
        // orientation still decides between heightPixels and widthPixels.
        DisplayMetrics metrics = Suporte.getInstancia().getActivityProjeto().getResources().getDisplayMetrics();
        if (Suporte.getInstancia().isModoTablet()) {
            if (Suporte.getInstancia().getActivityProjeto() != null
                    && Suporte.getInstancia().getActivityProjeto().getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                largura = (int) (metrics.heightPixels - metrics.heightPixels / 2.4);
            else
                largura = (int) (metrics.widthPixels - metrics.widthPixels / 2.4);
        } else
            largura = metrics.widthPixels;
        return largura;
    }

    //Objeto armazena o contexto do projeto
    // E as informações de server, projeto baixado do server, se é guia, se tem componentes etc
    private SProject projetoAtivo;

    /**
     * Weak references keep the singleton from holding activities alive. Each getter returns null
     * once the activity has been collected or before its setter has run, so every caller must
     * handle null.
     */
    private WeakReference<SActivityProjeto> mActivityProjetoWeakReference;
    private WeakReference<STelaDowlondingProcessandoActivity> mActivityDownloadWeakReference;
    private WeakReference<SVisualProjeto> mSVisualProjetoWeakReference;
    private WeakReference<SVisualProjetoGerado> mSVisualProjetoGeradoWeakReference;
    /**
     * Screen size stored from outside through the setters. layoutParamsComponenteCamera and
     * layoutParamsComponenteCameraTablet read these values, so both stay 0 until they are set.
     */
    private int mLarguraTela;
    private int mAlturaTela;
    /**
     * Stored zoom factors. For generated projects the portrait and landscape getters ignore these
     * fields and compute a factor from the display instead.
     */
    private double fatorZoomRetrato;
    private double fatorZoomPaisagem;
    private double fatorZoomComponenetes;
    private static final float TAMANHO_LOG = 5.0f;

    private static final int QUANTIDADE_LIMPEZA_LINHAS = 2000;
    private PrintWriter escreve;
    /**
     * One shown SMensagem per status type. A type already present here is not shown again until
     * removerMensagem takes it out.
     */
    private HashMap<TIPO_MENSAGEM_STATUS, SMensagem> mListaTipoMensagem;
    /**
     * Most recently created message. adicionarTextoMensagem and removerTodasMensagensDaTela act on
     * it.
     */
    private SMensagem mensagem = null;
    /**
     * Source of the tablet mode, test mode and message-visibility flags read by isModoTablet,
     * isModoTeste and mostrarMensagem.
     */
    private IGerenciadorSistema servicoSistema = GerenciadorSistema.getInstancia();
    private boolean foiParaBackground;
    private String versaoApp;

    private int mUltimoAmbienteAberto;

    private boolean chamouHome;
    private String mTokenApp;

    private SProject mProjetoEApp;

    private boolean mAtualizandoProjeto;

    private boolean mCarregandoProjeto;

    private boolean mExecutandoBotaoVolume;

    /**
     * Last detected connection type. It stays null until setTipoConexao runs for the first time,
     * and AtomicReference lets other threads read it without locking.
     */
    private AtomicReference<TIPO_CONEXAO> tipoConexao = new AtomicReference<>(null);

    private boolean mCarregandoBancoGuia;

    /**
     * Paths resolved for image loading, recorded as both key and value. setChamouHome(true) clears
     * the map.
     */
    private HashMap<String, String> mImagensCarregadas = new HashMap<>();

    private AnalyticsHelper mAnalyticsHelper;

    public AnalyticsHelper getAnalyticsHelper() {
        return mAnalyticsHelper;
    }

    public void setAnalyticsHelper(AnalyticsHelper analyticsHelper) {
        this.mAnalyticsHelper = analyticsHelper;
    }

    /**
     * Prefixo para mascara de bytes
     *
     * @param prefixLenght
     * @return
     */
    public static byte[] prefixToMask(int prefixLenght) {
        byte[] mask = new byte[4];
        int index = 0;
        int count = prefixLenght / 8;

        for (int i = 0; i < count; i++) {
            mask[index++] = (byte) 0xFF;
        }

        count = prefixLenght % 8;

        if (count > 0) {
            byte b = 0;
            for (int i = 0; i < count; i++) {
                b |= (byte) (0x80);
                if (i < (count - 1)) b = (byte) (b >> 1);

            }
            mask[index++] = b;
        }
        return mask;
    }


    /**
     * Converte os bytes de um endereco em texto separado por pontos
     *
     * @param bytes
     * @return
     */
    public static String bytesToIp(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append(bytes[i] & 0xFF);
            if (i < (bytes.length - 1)) stringBuilder.append(".");
        }
        return stringBuilder.toString();
    }

    public int getmUltimoAmbienteAberto() {
        return mUltimoAmbienteAberto;
    }

    public void setUltimoAmbienteSelecionado(int ambiente) {
        this.mUltimoAmbienteAberto = ambiente;
    }

    public boolean isChamouHome() {
        return chamouHome;
    }

    /**
     * Going home with true discards the record of loaded image paths and closes the PrintWriter,
     * if one is open. A later user must open a new writer.
     */
    public void setChamouHome(boolean chamouHome) {
        this.chamouHome = chamouHome;
        if (chamouHome) {
            mImagensCarregadas.clear();
            if (escreve != null) {
                escreve.close();
                escreve = null;
            }

        }
    }

    /**
     * Resposavel pelo cache das imagens
     */
    private LruCache<String, BitmapDrawable> mCacheImagens;

    /**
     * The cache is created on first use. LruCache counts entries unless sizeOf is overridden, so
     * the limit is a number of drawables, not bytes. With a 256 MB heap limit, the size is 262144
     * KB / 100, which gives 2621 entries. recuperaImagemDoCache clears the whole cache far
     * earlier, at 70 entries.
     */
    private LruCache<String, BitmapDrawable> getmCacheImagens() {
        if (mCacheImagens == null) {
            int tamanho = (int) (Runtime.getRuntime().maxMemory() / 1024) / 100;
            mCacheImagens = new LruCache<>(tamanho);
        }
        return mCacheImagens;
    }


    public void adicionarTextoMensagem(String texto) {
        if (mensagem != null)
            mensagem.adicionarTextoMensagem(texto);
    }



    /**
     * Calcula o tamanho da imagem necessaria
     * Metodo responsavel pela otimização do tamanho das imagens na memoria
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calcularSampleSizeDaImagem(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // largura e altura referente a imagem original
        final int altura = options.outHeight;
        final int largura = options.outWidth;
        int inSampleSize = 1;

        if (altura > reqHeight || largura > reqWidth) {

            // Calcula uma largura e altura proporcional ao solicitado pela chamada
            final int heightRatio = Math.round((float) altura / (float) reqHeight);
            final int widthRatio = Math.round((float) largura / (float) reqWidth);

            // Escolhe o menor entre alturas e larguras como o valor de scala
            // para manter dimencões
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // Calcula a area total da imagem inteira
            final float totalPixels = largura * altura;

            // Calcula o limite da area necessario para o sucesso
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Le meus objetos serialisados em arquivos
     *
     * @param diretorio_objeto
     * @return
     */
    public static Object carregarArquivo(String diretorio_objeto) {
        // Inicialisa variavei de saida
        Object objeto = null;

        // Verifica se o diretorio existe
        File diretorio = new File(diretorio_objeto);

        if (diretorio.exists()) {
            // Se sim inicia o processo de leitura
            //Abre arquivo
            try (FileInputStream fis = new FileInputStream(diretorio_objeto)) {

                //Abre buffer de leitura
                ObjectInputStream p;
                p = new ObjectInputStream(new BufferedInputStream(fis));
                //Le objeto
                objeto = p.readObject();
                // Fecha buffer de leitura
                p.close();

            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        // Se nao existir ele retorna null
        return objeto;
    }

    /**
     * Pega altura do device em DP
     *
     * @param metrics
     * @return int
     */
    public static int pegarResolucaoAltura(DisplayMetrics metrics) {
        // Converts pixels to dp by dividing by density and truncating. For example, 1920 px at
        // density 3.0 gives 640 dp.
        return (int) (metrics.heightPixels / metrics.density);
    }

    /**
     * Pega a largura do device em DP
     *
     * @param metrics
     * @return int
     */
    public static int pegarResolucaoLargura(DisplayMetrics metrics) {
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Verifica se celular é proporcional a 1:1
     *
     * @param mWindowManager
     * @return bolean
     */
    public static boolean isDeviceQuadrado(WindowManager mWindowManager) {
        // Uses the default display's metrics and requires exact equality of height and width. A
        // screen differing by one pixel counts as not square.
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        return (outMetrics.heightPixels == outMetrics.widthPixels);
    }

    /**
     * Retornar fator para calcular o tamanho
     * do item a ser movimentado
     *
     * @param metrics
     * @return
     */
    public static float pegarFatorCalculoTamanhoItem(DisplayMetrics metrics) {
        // Item scale factor. It takes the available width minus 60 dp, caps it at 420 dp, and
        // divides by 375. On a 1080 px phone at density 3, that is min(1080 - 180, 1260) = 900,
        // and 900 / 375 = 2.4. On tablets the available width is the button width from
        // getmLarguraFragmentItemBotao rather than the full screen.
        float largura = metrics.widthPixels;
        int tmp = getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentItemBotao() : (int) largura;
        float calc = Math.min((tmp - ((int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics))),
                (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420, metrics));
        return calc / 375f;
    }

    /**
     * Calcular tamanho da tela toda
     *
     * @param metrics
     * @return
     */
    public static float pegarFatorCalculoTamanhoTotal(DisplayMetrics metrics) {
        // Full screen width divided by 375, with no tablet split and no cap. For example, 1080 px
        // gives 2.88.
        float largura = metrics.widthPixels;

        return largura / 375f;
    }

    /**
     * Calcular tamanho dos ambientes
     *
     * @param metrics
     * @return
     */
    public static float pegarFatorCalculoTamanhoAmbiente(DisplayMetrics metrics) {
        // Scale factor for the rooms column. On a tablet it is the rooms width divided by 375, so
        // 500 px gives about 1.33. On a phone it is the full width divided by 375. If no activity
        // is registered on a tablet, the result is 0.
        float largura = metrics.widthPixels;
        int tmp = Suporte.getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentAmbientes() : (int) largura;
        return tmp / 375f;
    }

    /**
     * Retorna largura relacionado a versão da tela
     *
     * @param metrics
     * @return
     */
    public static float retornaLarguraFragmentItem(DisplayMetrics metrics) {
        // Computes the item column width directly from the metrics passed in, without needing a
        // registered activity. A 1200 px tablet gives 700.
        float largura = metrics.widthPixels;
        if (Suporte.getInstancia().isModoTablet())
            largura = (float) (largura - (largura / 2.4));
        return largura;
    }

    /**
     * Calculo da largura do ambiente
     *
     * @param metrics
     * @return
     */
    public static float pegarLarguraFragmentAmbiente(DisplayMetrics metrics) {
        // Uses the rooms-column rule on the given metrics. A 1200 px tablet gives 500, and a phone
        // keeps its full width.
        float largura = metrics.widthPixels;
        if (Suporte.getInstancia().isModoTablet())
            largura = (float) (largura / 2.4);
        return largura;
    }


    /**
     * Layout component menu
     *
     * @param metrics
     * @return
     */
    public static int layoutComponenteMenu(DisplayMetrics metrics) {
        // Menu item height. It is 52 scaled by the rooms-width factor, capped at one sixth of the
        // screen height minus 180 px. On a 1080x1920 phone the factor is 2.88, so 52 * 2.88 =
        // 149.76. The cap is (1920 - 180) / 6 = 290, so the result is truncated to 149.
        float largura = metrics.widthPixels;
        float tmp = Suporte.getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentAmbientes() : largura;
        int heightcalc = (metrics.heightPixels - 180) / 6;
        float fator = tmp / 375f;
        float result = 52 * fator;
        return (int) ((result > heightcalc) ? heightcalc : result);
    }

    /**
     * Layout component menu
     *
     * @param metrics
     * @return
     */
    public static int layoutComponenteAtalho(DisplayMetrics metrics) {
        // Shortcut size. It is 40 scaled by the rooms-width factor, capped at (height - 150) / 5.
        // On a 1080x1920 phone, 40 * 2.88 = 115.2 and the cap is 354, so the result is 115.
        float largura = metrics.widthPixels;
        float tmp = Suporte.getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentAmbientes() : largura;
        int heightcalc = (metrics.heightPixels - 150) / 5;
        float fator = tmp / 375f;
        float result = 40 * fator;
        return (int) ((result > heightcalc) ? heightcalc : result);
    }

    /**
     * Layout component menu
     *
     * @param metrics
     * @return
     */
    public static int layoutComponenteAtalhoAmbiente(DisplayMetrics metrics) {
        // 52 scaled by the item-column width factor, with no height cap. A 1080 px phone gives
        // 149. layoutIconePageAmbiente computes the same value.
        float largura = metrics.widthPixels;
        int tmp = Suporte.getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentItemTelaToda() : (int) largura;
        float fator = tmp / 375f;
        float result = 52 * fator;
        return (int) (result);
    }


    /**
     * Layout component menu
     *
     * @param metrics
     * @return
     */
    public static int layoutIconePageAmbiente(DisplayMetrics metrics) {
        // Gives the same result as layoutComponenteAtalhoAmbiente for the same metrics and tablet
        // mode.
        float largura = metrics.widthPixels;
        int tmp = Suporte.getInstancia().isModoTablet() ? Suporte.getmLarguraFragmentItemTelaToda() : (int) largura;
        float fator = tmp / 375f;
        float result = 52 * fator;
        return (int) (result);
    }

    public static LinearLayout.LayoutParams layoutParamsComponenteGerado(Context mContext) {
        // The 315 width set here is replaced on the next line. Only the 60 becomes the height,
        // converted from dp to pixels.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(315, 60);
        // Width is the button column width minus 60 dp, capped at 420 dp. These are the same
        // bounds pegarFatorCalculoTamanhoItem uses, so generated components line up with that
        // factor.
        layout.width = Suporte.getmLarguraFragmentItemBotao() - ((int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources().getDisplayMetrics()));
        layout.width = Math.min(layout.width, (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420, mContext.getResources().getDisplayMetrics()));
        layout.height = (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, layout.height, mContext.getResources().getDisplayMetrics());
        return layout;
    }

    /**
     * Button-column width divided by 375. It is 0 when no project activity is registered.
     */
    public static float getZoomTela() {
        float largura = Suporte.getmLarguraFragmentItemBotao();
        return largura / 375f;
    }

    public static LinearLayout.LayoutParams layoutParamsComponenteGeradoAtividadesGlobais(Context mContext) {
        // Width scales 315 by the rooms-column factor, so a 500 px column gives 315 * 500 / 375 =
        // 420. Height is a fixed 60 dp. With no activity registered, the width becomes 0.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(315, 60);
        float tmp = Suporte.getmLarguraFragmentAmbientes();
        float fator = tmp / 375f;
        layout.width = (int) (layout.width * fator);
        layout.height = (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, layout.height, mContext.getResources().getDisplayMetrics());
        return layout;
    }

    public static LinearLayout.LayoutParams layoutParamsBotaoExpansivel() {
        // Both sides scale by the item-width factor and keep the 315:60 ratio. On a 1080 px phone
        // the factor is 2.88, giving 907x172.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(315, 60);
        float tmp = Suporte.getmLarguraFragmentItem();
        float fator = tmp / 375f;
        layout.width = (int) (layout.width * fator);
        layout.height = (int) (layout.height * fator);
        return layout;
    }


    public static LinearLayout.LayoutParams layoutParamsComponenteCamera() {
        // Scales a 730x730 square by mLarguraTela / 768. A stored width of 768 keeps 730, and 1536
        // gives 1460. While setLarguraTela has not been called, the result is 0x0.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(730, 730);
        float tmp = Suporte.getInstancia().getLarguraTela();
        float fator = tmp / 768f;
        layout.width = (int) (layout.width * fator);
        layout.height = (int) (layout.height * fator);
        return layout;
    }


    public static LinearLayout.LayoutParams layoutParamsComponenteCameraTablet() {
        // Scales the 730 square by the smaller of the item column width and the stored screen
        // height, divided by 763. With a 700 px column and an 800 px height, the factor is
        // 700/763, giving 669x669.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(730, 730);
        float largura = Suporte.getmLarguraFragmentItem();
        float altura = Suporte.getInstancia().getAlturaTela();

        if (altura < largura) {
            float fator = altura / 763f;
            layout.width = (int) (layout.width * fator);
            layout.height = (int) (layout.height * fator);

        } else {

            float fator = largura / 763f;
            layout.width = (int) (layout.width * fator);
            layout.height = (int) (layout.height * fator);
        }
        return layout;
    }

    /**
     * Verifica se é versão maior que a marshmellow
     */
    public static boolean versaoMaiorQueMarshmallow() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M);
    }


    /**
     * Aqui sera marcado se o aparelho é tablet ou não, desta forma a orientação
     * e os tamanhos de fragments sera alterado
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Compares the screen-layout size bucket, so LARGE and XLARGE configurations both count as
        // tablets, independent of the pixel count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Verifica se a diagonal da tela tem mais de 8 polegadas
     *
     * @param activity
     * @return
     */
    public static boolean isBigTablet(Activity activity) {
        // getRealMetrics includes system bars, so the diagonal covers the whole panel. For
        // 1600x2560 at 320 dpi, the sides are 5 and 8 inches, giving a diagonal of about 9.43,
        // which is more than 8.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        double screenInches = Math.sqrt(x + y);

        return screenInches > 8.0;
    }

    /**
     * Limpa o cache de imagens e descarta a instancia atual
     */
    public static void finalizarSuporte() {
        // Evicts the image cache before dropping the instance, so the cached drawables are
        // released together with every other field.
        if (instance != null) {
            instance.limparCacheImagens();
            instance = null;
        }
    }

    /**
     * Copia de uma pasta para outra
     *
     * @param src
     * @param dst
     * @throws IOException
     */
    public static void copy(File src, File dst) throws IOException {
        // Copies byte by byte in 1 KB chunks and overwrites dst if it exists. Both streams are
        // closed by try-with-resources even when a read or write throws, and the exception still
        // reaches the caller.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        }
    }

    /**
     * Retorna um AlertDialog.Builder padronizado com o tema atual
     *
     * @param context
     * @return
     */
    public static AlertDialog.Builder getBuilder(Context context) {
        // Picks the dialog theme from the system manager's dark-mode flag each time it is called.
        // A builder made before a theme change keeps its old style.
        return new AlertDialog.Builder(context, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
    }


    /**
     * Converte um drawable em bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable gives null. A BitmapDrawable that holds a bitmap returns that same
        // bitmap object, so changing the result changes the drawable. Other drawables are drawn
        // into a new ARGB_8888 bitmap at their intrinsic size. Those without an intrinsic size,
        // which report 0 or less, are drawn into 1x1.
        if (drawable != null) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Resposavel por fecharTeclado quando o mesmo for chamado
     *
     * @param v
     * @param mContext
     */
    public static void fecharTeclado(final View v, final  Context mContext, final ResultReceiver callback) {
        // Each missing piece returns silently: view, context, input service, or window token. A
        // view not yet attached has no token, so the keyboard stays open in that case.
        if (v == null) return;

        if (mContext == null) return;

        InputMethodManager inputManager = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputManager == null) return;

        IBinder b = v.getWindowToken();
        if (b == null) return;

        // HIDE_NOT_ALWAYS only hides a keyboard that was not forced open. clearFocus after the
        // hide keeps the view from reopening it on focus.
        inputManager.hideSoftInputFromWindow(b, InputMethodManager.HIDE_NOT_ALWAYS, callback);
        v.clearFocus();
    }

    public static void fecharTeclado(final View v, final Context mContext) {
        fecharTeclado(v, mContext, null);
    }

    public static void abrirTeclado(final EditText v, final Activity activity) {
        if (v == null) return;

        if (activity == null) return;

        // SHOW_IMPLICIT is a soft request, and the view should already have focus for the keyboard
        // to appear.
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm == null) return;

        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Serve para verificar ao clicar fora ele aciona a funcao fecharTeclado
     *
     * @param view
     * @param mContext
     */
    public static void clicarForaSaiDoTeclado(View view, final Context mContext) {
        // The anonymous listener keeps the start point of each press. A touch that ends within 20
        // px of where it began on both axes counts as a tap and closes the keyboard. Returning
        // false leaves the event to the view's own handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            float x_inicial = 0, y_inicial = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Salva valores iniciais
                        x_inicial = event.getX();
                        y_inicial = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {

                        if (Math.abs(x_inicial - event.getX()) <= 20 && Math.abs(y_inicial - event.getY()) <= 20) {
                            fecharTeclado(v, mContext);
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Converte o valor de dps em pixel
     *
     * @param context
     * @param dp
     * @return
     */
    public static int convertDpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 1.5 dp at density 3 is 4.5, which becomes 5. getDIPSize
        // truncates instead.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Verifica se email é valido
     *
     * @param email
     * @return
     */
    public static boolean emailValido(String email) {
        // Null gives false. Otherwise the whole string must match the platform email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }

    /**
     * Verifica se o servidor existe
     *
     * @param servidor
     * @return
     */
    public static boolean servidorValido(String servidor) {
        // Case-insensitive: only beta and alpha are accepted. Unlike bancoDados(String), it needs
        // a non-null argument because toUpperCase is called directly.
        switch (servidor.toUpperCase()) {
            case "BETA":
            case "ALPHA":
                return true;
            default:
                return false;
        }
    }

    /**
     * Converte um valor de 0 até 255 para a escala de 0 até 65535
     *
     * @param value
     * @return
     */
    public static int getValorAnalogicoDeCor(int value) {
        // Multiplies before dividing so integer division truncates only once. The result scales
        // 0..255 onto 0..CONST_VALOR_MAXIMO_ANALOGICO_65535.
        return value * Constantes.CONST_VALOR_MAXIMO_ANALOGICO_65535 / 255;
    }

    /**
     * Converte um valor de 0 até 65535 para a escala de 0 até 255
     *
     * @param analogicValue
     * @return
     */
    public static int getCorDeValorAnalogico(int analogicValue) {
        // Uses float math, then rounds. For example, 32768 gives 127.5, which becomes 128, and
        // 65535 gives 255.
        float tmp = (analogicValue / 65535f) * 255f;
        return Math.round(tmp);
    }

    /**
     * Calcula uma MD5 a partir de uma string especifica
     *
     * @param text
     * @return
     */
    static String getMD5FromString(String text) {
        // Hashes the string's bytes in the platform default charset and writes each digest byte as
        // two lowercase hex digits. If MD5 is unavailable, the result is "". getMD5FromFile
        // returns uppercase hex instead.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest)
                hexString.append(String.format("%02x", aDigest));

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Retorna icone para o dispositivo de automação de acordo com o tipo do mesmo
     *
     * @param tipoDispositivo
     * @return icon
     */
    public static int getIcone(TipoDispositivo tipoDispositivo) {
        int icon;
        // Persiana and Cortina share one icon, and every type not listed falls back to the generic
        // one. getIconePress follows the same mapping with pressed drawables, so the two must be
        // changed together.
        switch (tipoDispositivo) {
            case Iluminacao:
                icon = R.drawable.ic_icon_feed_iluminacao;
                break;
            case AudioVideo:
                icon = R.drawable.ic_icon_feed_av;
                break;
            case ARCondicionado:
                icon = R.drawable.ic_icon_feed_ar;
                break;
            case Persiana:
            case Cortina:
                icon = R.drawable.ic_icon_feed_cortina;
                break;
            case Camera:
                icon = R.drawable.ic_icon_feed_camera;
                break;
            case GuiaTV:
                icon = R.drawable.ic_icon_feed_guiatv;
                break;
            case Atividades:
                icon = R.drawable.ic_ico_atividades;
                break;
            case Fechadura:
                icon = R.drawable.equip_porta_inativa;
                break;
            default:
                icon = R.drawable.ic_icon_feed_outros;
                break;
        }
        return icon;
    }

    /**
     * Retorna icone pressionado para o dispositivo de automação de acordo com o tipo do mesmo
     *
     * @param tipoDispositivo
     * @return icon
     */
    public static int getIconePress(TipoDispositivo tipoDispositivo) {
        int icon;
        // Pressed counterpart of getIcone. For Fechadura the active door drawable serves as the
        // pressed image.
        switch (tipoDispositivo) {
            case Iluminacao:
                icon = R.drawable.ic_icon_feed_iluminacao_press;
                break;
            case AudioVideo:
                icon = R.drawable.ic_icon_feed_av_press;
                break;
            case ARCondicionado:
                icon = R.drawable.ic_icon_feed_ar_press;
                break;
            case Persiana:
            case Cortina:
                icon = R.drawable.ic_icon_feed_cortina_press;
                break;
            case Camera:
                icon = R.drawable.ic_icon_feed_camera_press;
                break;
            case GuiaTV:
                icon = R.drawable.ic_icon_feed_guiatv_press;
                break;
            case Atividades:
                icon = R.drawable.ic_ico_atividades_press;
                break;
            case Fechadura:
                icon = R.drawable.equip_porta_ativa;
                break;
            default:
                icon = R.drawable.ic_icon_feed_outros_press;
                break;
        }
        return icon;
    }

    /**
     * Nos temos servidores distintos para base dado
     * Retorna o banco de dados correspondente ao nome do servidor
     *
     * @param servidor
     * @return
     */
    public static BancoDados bancoDados(String servidor) {

        // Null or any name other than beta/alpha, matched case-insensitively, selects PRODUCAO.
        BancoDados database = BancoDados.PRODUCAO;
        if (servidor == null) {
            return database;
        }
        switch (servidor.toUpperCase()) {
            case "BETA":
                database = BancoDados.BETA;
                break;
            case "ALPHA":
                database = BancoDados.ALPHA;
                break;
        }
        return database;
    }

    /**
     * Retorna o nome do servidor do banco de dados
     *
     * @param servidor
     * @return
     */
    public static String bancoDados(BancoDados servidor) {

        if (servidor == null) {
            return null;
        }
        // PRODUCAO and null both map to null, so only BETA and ALPHA have names.
        // bancoDados(String) accepts these names back: "beta" gives BETA and returns "beta".
        String host = null;
        switch (servidor) {
            case BETA:
                host = "beta";
                break;
            case ALPHA:
                host = "alpha";
                break;
        }

        // retorna o nome do servidor
        return host;
    }

    public static String recuperarServidor(BancoDados servidor, boolean isApi2) {
        // Every address can be overridden by a system property, and the default in the code is
        // used when the property is absent. Null or PRODUCAO keeps the production value chosen by
        // isApi2.
        String url = System.getProperty("embrace.cloud.api", "https://api.appbackend.example");

        if (isApi2) {
            url = System.getProperty("embrace.cloud.api2", "https://api2.appbackend.example");
        }


        if (servidor == null) {
            return url;
        }
        switch (servidor) {
            case BETA:
                url = isApi2 ? System.getProperty("embrace.cloud.api2.beta", "https://api2.appbackendbeta.example")
                        : System.getProperty("embrace.cloud.api.beta", "https://staging.appbackend.example");
                break;
            // ALPHA has a single address, so isApi2 makes no difference for it.
            case ALPHA:
                url = System.getProperty("embrace.cloud.api.alpha", "https://devbackend.example");
                break;
        }
        return url;
    }

    public static String recuperarServidorWebSocket(BancoDados servidor, String servidorPersonalizado) {
        String url = System.getProperty("embrace.cloud.ws", "wss://api.appbackend.example/socket/app/");

        // A custom server wins over the environment, and the socket path is appended to it as
        // given.
        if (servidorPersonalizado != null) {
            return String.format("%s/socket/app/", servidorPersonalizado);
        }


        if (servidor == null) {
            return url;
        }
        switch (servidor) {
            case BETA:
                url = System.getProperty("embrace.cloud.ws.beta", "wss://staging.appbackend.example/socket/app/");
                break;
            case ALPHA:
                url = System.getProperty("embrace.cloud.ws.alpha", "wss://devbackend.example/socket/app/");
                break;
        }
        return url;
    }

    /**
     * First removes the texts of the most recent message, then removes every typed message without
     * animation. Messages shown through the titled overload are not in the type map, so only their
     * texts are affected.
     */
    public void removerTodasMensagensDaTela() {
        if (mensagem != null)
            mensagem.removerTodasMensagens();

        removerMensagem(false, null);
    }

    /**
     * Esta função apenas insere a menssagem
     *
     * @param context
     * @param mCallback
     * @param mensagem
     */
    public synchronized void mostrarMensagem(Context context, String titulo, View.OnClickListener mCallback, String mensagem) {
        // Shows without any de-duplication or visibility check, and the message is not stored by
        // type. removerMensagem therefore cannot remove it; it is reachable only as the current
        // mensagem.
        this.mensagem = new SMensagem();
        if (mListaTipoMensagem == null) {
            this.mListaTipoMensagem = new HashMap<>();
        }
        this.mensagem.show(context, titulo, mCallback, null, mensagem);
    }


    public synchronized void mostrarMensagem(Context context, TIPO_MENSAGEM_STATUS tipo, View.OnClickListener mCallback, String mensagem) {

        // The system setting decides whether status messages appear. CONECTANDO,
        // PROJETO_SERA_ATUALIZADO and ACESSO_NEGADO are always shown.
        boolean podeMostrarMensagem = servicoSistema.getMensagemStatus();
        switch (tipo) {
            case CONECTANDO:
            case PROJETO_SERA_ATUALIZADO:
            case ACESSO_NEGADO:
                podeMostrarMensagem = true;
                break;
        }
        if (podeMostrarMensagem) {
            this.mensagem = new SMensagem();
            if (mListaTipoMensagem == null) {
                this.mListaTipoMensagem = new HashMap<>();
            }
            // A type already on screen is not shown again. It must be removed through
            // removerMensagem before the same type can appear again.
            if (!mListaTipoMensagem.containsKey(tipo)) {
                this.mensagem.show(context, tipo, mCallback, null, mensagem);
                mListaTipoMensagem.put(tipo, this.mensagem);
            }
        }


    }

    /**
     * Remove a mensagem do tipo informado, ou todas quando o tipo for nulo
     */
    public synchronized void removerMensagem(boolean isAnimated, TIPO_MENSAGEM_STATUS tipo_mensagem_status) {
        // A single type is always removed without animation, whatever isAnimated says. Only the
        // null case, which removes everything, passes isAnimated on. Removing a type that is not
        // present does nothing.
        if (tipo_mensagem_status != null) {
            if (mListaTipoMensagem != null && mListaTipoMensagem.containsKey(tipo_mensagem_status)) {
                SMensagem mensagem = mListaTipoMensagem.get(tipo_mensagem_status);
                mensagem.removerMensagem(false);
                mListaTipoMensagem.remove(tipo_mensagem_status);
            }
        } else {
            if (mListaTipoMensagem != null) {
                for (SMensagem value : mListaTipoMensagem.values()) {
                    value.removerMensagem(isAnimated);
                }
                mListaTipoMensagem.clear();
            }
        }
    }

    public boolean isModoTeste() {
        return servicoSistema.getModoTeste();
    }


    public boolean isFoiParaBackground() {
        return foiParaBackground;
    }

    public void setFoiParaBackground(boolean foiParaBackground) {
        this.foiParaBackground = foiParaBackground;
    }

    /**
     * For generated projects with a live activity, the zoom is derived from the display through
     * pegarFatorCalculoTamanhoItem, so the stored value is ignored. Portrait and landscape then
     * return the same number.
     */
    public double getFatorZoomRetrato() {
        if (getProjetoAtivo() == null) {
            return fatorZoomRetrato;
        }
        if (getProjetoAtivo().isProjetoGerado() && getActivityProjeto() != null) {
            return Suporte.pegarFatorCalculoTamanhoItem(getActivityProjeto().getResources().getDisplayMetrics());
        }
        return fatorZoomRetrato;
    }

    public void setFatorZoomRetrato(double fatorZoomRetrato) {
        this.fatorZoomRetrato = fatorZoomRetrato;
    }

    /**
     * Same rule as getFatorZoomRetrato, falling back to the stored landscape value.
     */
    public double getFatorZoomPaisagem() {
        if (getProjetoAtivo() == null) {
            return fatorZoomPaisagem;
        }
        if (getProjetoAtivo().isProjetoGerado() && getActivityProjeto() != null) {
            return Suporte.pegarFatorCalculoTamanhoItem(getActivityProjeto().getResources().getDisplayMetrics());
        }
        return fatorZoomPaisagem;
    }

    public void setFatorZoomPaisagem(double fatorZoomPaisagem) {
        this.fatorZoomPaisagem = fatorZoomPaisagem;
    }

    public double getFatorZoomComponentes() {
        return fatorZoomComponenetes;
    }

    public void setFatorZoomComponentes(double fatorZoomComponentes) {
        this.fatorZoomComponenetes = fatorZoomComponentes;
    }


    /**
     * Retorna o caminho da imagem dentro do projeto, preferindo a versão @2x quando existir
     *
     * @param diretorio_imagem
     * @return
     */
    public String recuperarCaminhoDaImagem(String diretorio_imagem) {
        String localArquivo = diretorio_imagem.replaceAll("\\\\", "/");
        if (SVisualProjeto.getProjeto() != null && SVisualProjeto.getProjeto().getLocalProjeto() != null) {
            File diretorio = new File(SVisualProjeto.getProjeto().getLocalProjeto() + localArquivo);
            String path;
            String caminho2x = diretorio.getPath().split(".png")[0] + "@2x.png";
            File arquivo2x = new File(caminho2x);

            if (arquivo2x.exists()) {
                path = arquivo2x.getPath();
            } else {
                path = diretorio.getPath();
            }

            // Every resolved path is recorded, whether it came from the @2x file or the plain one.
            mImagensCarregadas.put(path, path);

            return path;
        } else {
            return null;
        }
    }

    public void setExecutandoBotaoDeVolume(boolean isExecutando) {
        this.mExecutandoBotaoVolume = isExecutando;
    }

    /**
     *
     * @param caminhoImagem path completo da imagem
     * @param reqWidth largura
     * @param reqHeight altura
     * @param substituirPeloOrignal salva a imagem redimensionada na pasta de imagens alteradas
     * @return
     */
    public Pair<Bitmap, Boolean> criarImagem(final String caminhoImagem, final int reqWidth, final int reqHeight, final boolean substituirPeloOrignal) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap source = null;

            boolean isUsuarioMudou = false;
            // A user-altered copy lives at the same path with CONST_PROJECT replaced by
            // CONST_ALTERADO. When it exists, it takes priority over the project image.
            String caminho = caminhoImagem.replace(Constantes.CONST_PROJECT, Constantes.CONST_ALTERADO);
            if (new File(caminho).exists()) {
                isUsuarioMudou = true;
            } else {
                caminho = caminhoImagem;
            }

            // The first decode reads only the dimensions, so the sample size can be chosen before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(caminho, options);

            options.inSampleSize = calcularSampleSizeDaImagem(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;

            // After the real decode, options.outWidth and options.outHeight hold the subsampled
            // size, and the check below compares that size with the request.
            source = BitmapFactory.decodeFile(caminho, options);

            if (source != null) {
                if (reqWidth != options.outWidth || reqHeight != options.outHeight) {
                    // Scales to exactly the requested size, so the aspect ratio follows the
                    // request and not the source.
                    source = Bitmap.createScaledBitmap(source, reqWidth, reqHeight, true);

                    // With the flag set, the scaled result is written as an altered copy. Later
                    // calls then find that file and report isUsuarioMudou as true. The folder is
                    // created first, and a path without "/" is not saved.
                    if (substituirPeloOrignal) {

                        String caminhoIndicandoAlteracao = caminhoImagem.replace(Constantes.CONST_PROJECT, Constantes.CONST_ALTERADO);
                        int posicao = caminhoIndicandoAlteracao.lastIndexOf("/");
                        if (posicao >= 0) {
                            String pastaAlteracao = caminhoIndicandoAlteracao.substring(0, posicao);
                            File file = new File(pastaAlteracao);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            salarImagemEmArquivo(source, caminhoIndicandoAlteracao);

                        }
                    }
                }
            }

        return new Pair<>(source, isUsuarioMudou);
    }

    /**
     * Metodo para salvar imagens alteradas
     *
     * @param caminho
     * @param source
     */
    public void salvarImagemAlterada(final String caminho, Bitmap source) {
        // Writes the bitmap to the altered-copy path. The path must contain "/", because
        // lastIndexOf returns -1 otherwise and substring throws. Missing folders are created
        // before writing.
        String caminhoIndicandoAlteracao = caminho.replace(Constantes.CONST_PROJECT, Constantes.CONST_ALTERADO);
        String pastaAlteracao = caminhoIndicandoAlteracao.substring(0, caminhoIndicandoAlteracao.lastIndexOf("/"));
        File file = new File(pastaAlteracao);
        if (!file.exists()) {
            file.mkdirs();
        }
        salarImagemEmArquivo(source, caminhoIndicandoAlteracao);
    }

    /**
     * Metodo para salvar as imagens em arquivo
     *
     * @param source
     * @param caminhoArquivo
     */
    private void salarImagemEmArquivo(Bitmap source, String caminhoArquivo) {
        // Compresses to PNG in memory, where the quality value has no effect, then writes the
        // bytes over any existing file. IOExceptions are only printed, so the caller gets no
        // signal of failure.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File f = new File(caminhoArquivo);
        try {

            f.createNewFile();
            //write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public String getTokenApp() {
        return mTokenApp;
    }

    public void setTokenApp(String tokenApp) {
        this.mTokenApp = tokenApp;
    }


    /**
     * Does a real HTTP request with a 1.5 s connect timeout, so it must run off the Android main
     * thread. Only a 200 response counts as online. Without an active network, or on any
     * IOException, the result is false.
     */
    public boolean internetEstaAtiva(Context context) {
        if (isNetworkAvailable(context)) {
            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) new URL(System.getProperty("embrace.internet.check.url", "https://www.company.example")).openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                return (code == HttpURLConnection.HTTP_OK);
            } catch (IOException e) {
                Log.e("Erro", "Error checking internet connection", e);
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
        }

        return false;
    }

    /**
     * True as soon as any active network is reported, even if it is not yet connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null;
    }


    /**
     * Método para recuperar imagem do ambiente
     *
     * @param hash
     * @param diretorio_ambiente
     * @return
     */
    public BitmapDrawable recuperaImagemDoCacheGuiaTV(String hash, String diretorio_ambiente) {
        // Looks up the drawable by hash. On a miss, it decodes at full resolution, preferring the
        // @2x file next to the normal one. The file is decoded even when it does not exist, which
        // gives a BitmapDrawable with a null bitmap.
        String img_normal = diretorio_ambiente + hash;
        String img_hd = diretorio_ambiente + hash.split(".png")[0] + "@2x.png";
        BitmapDrawable bitmapDrawable = getmCacheImagens().get(hash);
        if (bitmapDrawable == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferQualityOverSpeed = false;
            File diretorio = new File(img_hd);
            if (diretorio.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(img_hd, options);
                bitmapDrawable = new BitmapDrawable(null, bitmap);

            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(img_normal, options);
                bitmapDrawable = new BitmapDrawable(null, bitmap);

            }
            getmCacheImagens().put(img_normal, bitmapDrawable);
        }
        return bitmapDrawable;
    }


    /**
     * Método para recuperar imagem do dispositivo
     *
     * @param imagem_path_inicial
     * @param imagem_path_final
     * @return
     */
    public BitmapDrawable recuperaImagemDoDispositivo(String imagem_path_inicial, String imagem_path_final) {

        // On a cache miss, decodes the file at imagem_path_final + imagem_path_inicial at full
        // size, with no subsampling.
        String imagem = imagem_path_final + imagem_path_inicial;
        BitmapDrawable bitmapDrawable = getmCacheImagens().get(imagem_path_inicial);
        if (bitmapDrawable == null) {

            Bitmap bitmap = BitmapFactory.decodeFile(imagem);
            bitmapDrawable = new BitmapDrawable(null, bitmap);
            getmCacheImagens().put(imagem, bitmapDrawable);
        }
        return bitmapDrawable;
    }

    /**
     * Método para recuperar imagem do cache
     *
     * @param imagem_path_inicial
     * @param altura
     * @param largura
     * @param substituirPeloOrignal
     * @return drawble
     */
    public BitmapDrawable recuperaImagemDoCache(String imagem_path_inicial,  int altura, int largura,  boolean substituirPeloOrignal) {
        // Sizes below 1 are raised to 1, which keeps the ratios in calcularSampleSizeDaImagem
        // finite and createScaledBitmap valid.
        if (altura <= 0) {
            altura = 1;
        }
        if (largura <= 0) {
            largura = 1;
        }

        BitmapDrawable bitmapDrawable = null;
        try {


            String imagem = recuperarCaminhoDaImagem(imagem_path_inicial);
            if(imagem != null){
                // The cache key is the resolved path, including any @2x choice, not the argument
                // that was passed in.
                bitmapDrawable = getmCacheImagens().get(imagem);
                mImagensCarregadas.put(imagem, imagem);
            }

            if (bitmapDrawable == null) {

                // Once 70 entries are cached, the whole cache is emptied instead of letting
                // LruCache drop only the oldest one.
                if (getmCacheImagens().size() >= 70) {
                    limparCacheImagens();
                }

                Bitmap bitmap = null;
                if (imagem != null) {
                    // criarImagem takes width before height, which is the opposite of this
                    // method's parameter order.
                    bitmap = criarImagem(imagem, largura, altura, substituirPeloOrignal).first;
                }

                // colocar no cache para uso futuro
                if (bitmap != null) {

                    // transforma bitmap em drawable no cache ate para atualizar somente o objeto cache
                    bitmapDrawable = new BitmapDrawable(null, bitmap);
                    getmCacheImagens().put(imagem, bitmapDrawable);
                }

            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, is printed. The method then returns
            // whatever drawable it has, which is null when the decode did not finish.
            e.printStackTrace();
        }


        return bitmapDrawable;
    }

    /**
     * Keeps the cache object and empties it, creating it first if needed. limparCache instead
     * discards the object, so the next use recomputes the size limit. Both ask the VM to collect
     * garbage.
     */
    public void limparCacheImagens() {

        if (getmCacheImagens() != null) {
            getmCacheImagens().evictAll();
            System.gc();
        }
    }

    public void limparCache() {
        if (mCacheImagens != null) {
            mCacheImagens.evictAll();
            mCacheImagens = null;
        }
        System.gc();
    }


    /**
     * Refreshes the value from whichever activity is still alive, preferring the project activity.
     * When neither exists, it returns the last stored value, which is null before any detection.
     */
    public TIPO_CONEXAO getTipoConexao() {
        if (getActivityProjeto() != null)
            setTipoConexao(getActivityProjeto());
        else if (getActivityDownalod() != null)
            setTipoConexao(getActivityDownalod());
        return tipoConexao.get();
    }

    public void setTipoConexao(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = null;
        // wifiInfo ends up holding an active Wi-Fi network and yields WIFI. cellInfo keeps an
        // active mobile network and yields MOBILE. Any other network type, such as Ethernet,
        // becomes NENHUM.
        NetworkInfo cellInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (cellInfo != null) {
            if (cellInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiInfo = cellInfo;
                cellInfo = null;
            } else if (cellInfo.getType() != ConnectivityManager.TYPE_MOBILE)
                cellInfo = null;
        }

        // Both branches require a network that is available and CONNECTED. A network that is
        // connecting or suspended yields NENHUM, as does a missing ConnectivityManager.
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            tipoConexao.set(TIPO_CONEXAO.WIFI);
        } else if (cellInfo != null && cellInfo.isAvailable() && cellInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            tipoConexao.set(TIPO_CONEXAO.MOBILE);
        } else {
            tipoConexao.set(TIPO_CONEXAO.NENHUM);
        }

    }

    public TIPO_CONEXAO getTipoConexao(Context context) {
        setTipoConexao(context);
        return tipoConexao.get();

    }


    public boolean mesmaRede(String ipComputador) {
        if (ipComputador == null) {
            return false;
        }

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().startsWith("dock")) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                    if (interfaceAddress.getAddress().isSiteLocalAddress()) {
                        String mascara = bytesToIp(Suporte.prefixToMask(interfaceAddress.getNetworkPrefixLength()));
                        // Each address comes back as raw bytes. The mask is built from the prefix
                        // length and put through text form, then both addresses are ANDed with it
                        // byte by byte.
                        byte[] ipValor = InetAddress.getByName(interfaceAddress.getAddress().getHostAddress()).getAddress();
                        byte[] core = InetAddress.getByName(ipComputador).getAddress();
                        byte[] maskAddress = InetAddress.getByName(mascara).getAddress();
                        boolean resultado = true;
                        for (int i = 0; i < ipValor.length; i++) {
                            if ((ipValor[i] & maskAddress[i]) != (maskAddress[i] & core[i])) {
                                resultado = false;
                                break;
                            }
                        }
                        if (resultado) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean mesmaRede(String ip, String ipCore, String mascara) throws Throwable {
        if (ip.isEmpty() || ipCore.isEmpty() || mascara.isEmpty()) {
            return false;
        }

        byte[] ipValor = InetAddress.getByName(ip).getAddress();
        byte[] core = InetAddress.getByName(ipCore).getAddress();
        byte[] maskAddress = InetAddress.getByName(mascara).getAddress();
        boolean resultado = true;
        for (int i = 0; i < ipValor.length; i++) {
            if ((ipValor[i] & maskAddress[i]) != (maskAddress[i] & core[i])) {
                resultado = false;
                break;
            }
        }
        return resultado;
    }

    public SProject getProjetoAtivo() {
        return projetoAtivo;
    }

    public void setProjetoAtivo(SProject projetoAtivo) {
        this.projetoAtivo = projetoAtivo;

    }

    public int getLarguraTela() {
        return mLarguraTela;
    }

    public void setLarguraTela(int mLarguraTela) {
        this.mLarguraTela = mLarguraTela;
    }

    public SActivityProjeto getActivityProjeto() {


        return mActivityProjetoWeakReference != null ? mActivityProjetoWeakReference.get() : null;
    }

    /**
     * Each setter wraps the activity in a new weak reference. Passing null makes the matching
     * getter return null.
     */
    public void setActivityProjeto(SActivityProjeto mActivityProjeto) {
        mActivityProjetoWeakReference = new WeakReference<>(mActivityProjeto);

    }

    public STelaDowlondingProcessandoActivity getActivityDownalod() {

        return mActivityDownloadWeakReference != null ? mActivityDownloadWeakReference.get() : null;
    }

    public void setActivityDownload(STelaDowlondingProcessandoActivity mActivityDownload) {
        mActivityDownloadWeakReference = new WeakReference<>(mActivityDownload);
    }

    public SVisualProjeto getVisualProjeto() {
        return mSVisualProjetoWeakReference != null ? mSVisualProjetoWeakReference.get() : null;
    }

    public void setVisualProjeto(SVisualProjeto mProjetoVisual) {
        mSVisualProjetoWeakReference = new WeakReference<>(mProjetoVisual);
    }


    public SVisualProjetoGerado getSVisualProjetoGerado() {
        return mSVisualProjetoGeradoWeakReference != null ? mSVisualProjetoGeradoWeakReference.get() : null;
    }

    public void setSVisualProjetoGerado(SVisualProjetoGerado mSVisualProjetoGerado) {
        this.mSVisualProjetoGeradoWeakReference = new WeakReference<>(mSVisualProjetoGerado);
    }

    /**
     * This method modify image orientation which was taken from camera and loaded from ImageView.
     *
     * @param f
     */
    void fixImageRotation(File f) {
        // Reads the EXIF orientation and rotates by 90 for 6, 270 for 8, and 180 for 3. Any other
        // value returns without touching the file. A rotated image is written back to the same
        // file as PNG, whatever its name says, and a missing tag or other failure is only printed.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                bitmap = rotate(bitmap, 90);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                bitmap = rotate(bitmap, 270);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                bitmap = rotate(bitmap, 180);
            } else {
                return;
            }


            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                // PNG is a lossless format, the compression factor (100) is ignored
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new rotated bitmap, with filtering enabled. The source bitmap is left as it is.
     */
    private Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Builds a crop request for 1024x1024 output at a 1:1 ratio that writes back to the same URI.
     * Read and write permission on the URI is granted to every activity that resolves the intent,
     * so the crop app can open the file.
     */
    public Intent cropImagem(File file, Context mContext){
        Uri uri = getUriFromFile(file, mContext);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("outputX", 1024);
        intent.putExtra("outputY", 1024);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        List<ResolveInfo> resInfoList = mContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * Below API 23 the URI is a plain file URI. From API 23 on, FileProvider builds it with the
     * authority written in the code.
     */
    public static Uri getUriFromFile(File file, Context mContext) {
        Uri uri ;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(
                            mContext,
                            "br.ind.scenario.embrace2",
                            file
                    );
        }
        return uri;
    }


    /**
     * Calcula um inSampleSize em potencia de 2 para a resolução desejada
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Doubles the factor while both halved sides still reach the request. For 4000x3000 asked
        // at 500x500: the halves are 2000x1500, giving 2, then 1000x750, giving 4, then 500x375,
        // which stops. The image decodes at 1000x750.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Método responsavel por carregar a imagem em resolução reduzida
     *
     * @param enderecoImagem
     * @param largura
     * @param altura
     * @return Bitmap
     */
    public Bitmap lessResolution(String enderecoImagem,
                                 int largura, int altura) {

        // The first decode only fills the dimensions and returns null. The bitmap really comes
        // from the second decode, which uses the power-of-two sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(
                enderecoImagem, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, largura,
                altura);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(enderecoImagem,
                options);

        return bitmap;
    }


    /**
     * Recupera o caminho do arquivo a partir da Uri resultante da Intent
     *
     * @param contentUri
     * @param mActivity
     * @return String caminho
     */
    public String getPathImage(Uri contentUri, Activity mActivity) {
        // Reads the MediaStore DATA column for the URI. It returns "" when the query fails, has no
        // rows, or throws, and the cursor is always closed.
        String caminho = "";
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                caminho = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }

        } catch (Exception e) {
            return caminho;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return caminho;
    }


    /**
     * Salva o bitmap em um arquivo temporario e retorna o arquivo
     *
     * @param mBitmap
     * @return
     */
    public File salvarImagemTemp(Bitmap mBitmap) {
        // Always writes the same image.jpg in the temporary folder at JPEG quality 50, replacing
        // the previous one. The file is returned even when writing failed.
        File file = new File(CONST_PASTA_TEMPORARIA + "image.jpg");
        OutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return file;
    }

    public Intent usarCamera(Context mContext) {
        // The photo always goes to foto.jpg in the background-images folder, which is created
        // beforehand so the camera app can write there.
        File outPutFile = new File(CONST_PASTA_IMAGENS_FUNDO + File.separator + "foto.jpg");
        Intent chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File storageDir = new File(CONST_PASTA_IMAGENS_FUNDO);
        storageDir.mkdirs();
        chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUriFromFile(outPutFile, mContext));
        return chooserIntent;
    }

    public Intent usarGaleria() {
        Intent galleryIntent = new Intent();
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }

    public Drawable recuperaImagem(String icone, int altura, int largura) {


        // Scales to exactly largura x altura only when the source is larger in either dimension,
        // and leaves smaller images unchanged. The image must resolve and decode, since a null
        // source throws on getHeight.
        Bitmap source = BitmapFactory.decodeFile(recuperarCaminhoDaImagem(icone));
        Bitmap redimencioanda = null;
        if (altura < source.getHeight() || largura < source.getWidth()) {
            redimencioanda = Bitmap.createScaledBitmap(source, largura, altura, true);
        } else {
            redimencioanda = source;
        }

        return new BitmapDrawable(null, redimencioanda);

    }


    /**
     * Sends the jump to the visual project screen when it is alive, otherwise to the generated
     * one. With neither, the jump is dropped.
     */
    public void executeJumpPage(JumpPage jumpPage) {
        if (getVisualProjeto() != null) {
            getVisualProjeto().executeJumpPage(jumpPage);
        } else if (getSVisualProjetoGerado() != null) {
            getSVisualProjetoGerado().executeJumpPage(jumpPage);
        }

    }

    /**
     * Listener registrations are forwarded to the project activity and silently ignored when it is
     * gone. Components added while no activity exists must be registered again later.
     */
    public void adicionarComponente(String idDevice, IAtualizaComponente componente) {

        if (getActivityProjeto() != null) {
            getActivityProjeto().adicionarComponente(idDevice, componente);
        }
    }

    public void removerComponente(String idDevice, IAtualizaComponente componente) {
        if (getActivityProjeto() != null) {
            getActivityProjeto().removerComponente(idDevice, componente);
        }
    }

    public void addInterfaceCommandListener(InterfaceCommandListener listener) {
        SActivityProjeto ativ = getActivityProjeto();
        if (ativ != null) {
            ativ.addInterfaceCommandListener(listener);
        }
    }

    public void removeInterfaceCommandListener(InterfaceCommandListener listener) {
        SActivityProjeto ativ = getActivityProjeto();
        if (ativ != null) {
            ativ.removeInterfaceCommandListener(listener);
        }
    }

    public void abrirTelaCameras(String idCamera) {
        // Both the project activity and the generated visual must be alive. The action is marked
        // as user-initiated before the camera list starts, and the result returns to the generated
        // visual with CONST_REQUEST_CODE_LISTA_CAMERA.
        if (getActivityProjeto() != null && getSVisualProjetoGerado() != null) {
            Intent it = new Intent(getInstancia().getSVisualProjetoGerado(), SListaCamerasActivity.class);
            it.putExtra("camera", idCamera);
            getActivityProjeto().setUsuarioTomouAcao(true);
            getSVisualProjetoGerado().startActivityForResult(it, Constantes.CONST_REQUEST_CODE_LISTA_CAMERA);
        }
    }

    public void fazAnimacaoTexto(TextView textView) {
        // A marquee scrolls only on a single-line, selected TextView. A limit of -1 makes it
        // repeat forever.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    boolean isAtualizandoProjeto() {
        return mAtualizandoProjeto;
    }

    public void setAtualizandoProjeto(boolean atualizandoProjeto) {
        mAtualizandoProjeto = atualizandoProjeto;
    }

    public boolean isCarregandoProjeto() {
        return mCarregandoProjeto;
    }

    public void setCarregandoProjeto(boolean projetoCarregado) {
        mCarregandoProjeto = projetoCarregado;
    }

    public boolean isExecutandoBotaoVolume() {
        return mExecutandoBotaoVolume;
    }

    public boolean isCarregandoBancoGuia() {
        return mCarregandoBancoGuia;
    }

    public void setCarregandoBanco(boolean mCarregandoBancoGuia) {
        this.mCarregandoBancoGuia = mCarregandoBancoGuia;
    }

    public int getAlturaTela() {
        return mAlturaTela;
    }

    public void setAlturaTela(int mAlturaTela) {
        this.mAlturaTela = mAlturaTela;
    }

    public Bitmap imagemDoResource(Resources resources, int resource, int reqWidth, int reqHeight) {
        // Primeiro vamos deixar o BitmapFactory saber somente os limites da imagem
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resource, options);

        // Calcula o inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decodifica o bitmap com o inSampleSize definido
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resource, options);
    }

    public boolean isModoTablet() {
        return servicoSistema.getModoTablet();
    }

    /**
     * Only a size taller than the screen is changed: it is clamped to the screen height, minus 74
     * when subtrair is set. For example, 2000 on a 1920 px screen gives 1846 or 1920.
     */
    public int fixHeight(int tamanho, boolean subtrair, Context context) {
        if (tamanho > context.getResources().getDisplayMetrics().heightPixels) {
            return context.getResources().getDisplayMetrics().heightPixels - ( subtrair ? 74 : 0);
        }
        return tamanho;
    }

    /**
     * Streams the file in 4 KB blocks into MD5 and writes uppercase hex. A missing file or read
     * error gives "".
     */
    public String getMD5FromFile(String path) {
        File file = new File(path);
        if(!file.exists()) return "";
        String returnVal = "";
        char[] hexDigits = "0123456789abcdef".toCharArray();
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int len = 0;

            MessageDigest md5Hash = MessageDigest.getInstance("MD5");

            while ((len = input.read(buffer)) != -1) {
                md5Hash.update(buffer, 0, len);
            }

            byte[] md5Bytes = md5Hash.digest();

            // convert the byte to hex format
            StringBuilder sb = new StringBuilder(2 * md5Bytes.length);
            for (byte b : md5Bytes) {
                sb.append(hexDigits[(b >> 4) & 0x0f]);
                sb.append(hexDigits[b & 0x0f]);
            }

            returnVal = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal.toUpperCase();
    }

    public SProject getProjetoEApp() {
        return mProjetoEApp;
    }

    public void setProjetoEApp(SProject projetoEApp) {
        this.mProjetoEApp = projetoEApp;
    }

    /**
     * Immutable pair of integer bounds that is equal exactly when both bounds match, so it works
     * as a map key. It does not check that minimo is at most maximo.
     */
    public static class Range {

        private final int minimo;
        private final int maximo;

        public Range(int minimo, int maximo) {
            this.minimo = minimo;
            this.maximo = maximo;
        }

        public int getMinimo() {
            return minimo;
        }

        public int getMaximo() {
            return maximo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Range range = (Range) o;
            return getMinimo() == range.getMinimo() &&
                    getMaximo() == range.getMaximo();
        }

        @Override
        public int hashCode() {

            return Objects.hash(getMinimo(), getMaximo());
        }

    }

    /**
     * Without a project, access is denied. Non-user projects, or user projects without an allow
     * list, may open every room. Otherwise the room id must equal one of the list entries,
     * compared as strings.
     */
    public boolean checarPermissaoAmbientes(int ambiente) {
        if (projetoAtivo == null)
            return false;
        NSArray listaAmbientesPermitidos = projetoAtivo.getListaAmbientesPermitidos();

        if (projetoAtivo.isProjetoUsuario() && listaAmbientesPermitidos != null) {
            for (NSObject ambientes : listaAmbientesPermitidos.getArray()) {
                if (ambientes.toJavaObject().equals(String.valueOf(ambiente))) {
                    return true;
                }
            }
            return false;
        } else
            return true;
    }

    /**
     * Same rule as checarPermissaoAmbientes, but each entry's Java value is unboxed as an int and
     * compared with the device type.
     */
    public boolean checarPermissaoCategorias(int mTipoDispositivoAtual) {
        if (projetoAtivo == null)
            return false;
        NSArray listaCategoriasPermitidas = projetoAtivo.getListaCategoriasPermitidas();

        if (projetoAtivo.isProjetoUsuario() && listaCategoriasPermitidas != null) {
            for (NSObject categoria : listaCategoriasPermitidas.getArray()) {
                if ((int) categoria.toJavaObject() == mTipoDispositivoAtual) {
                    return true;
                }
            }
            return false;
        } else
            return true;
    }

    /**
     * Null when no project activity or Wi-Fi service exists. Otherwise it is the SSID as WifiInfo
     * reports it, quotes included when present.
     */
    public String getSSID() {
        String ssid = null;
        if (getActivityProjeto() != null) {
            WifiManager wifiManager = (WifiManager) getActivityProjeto().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ssid = wifiInfo.getSSID();
            }
        }

        return ssid;
    }


    public interface OnLimparCacheGlide {
        void limpou();
    }

    private SharedPreferences mSharedPreferences;

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Only the first non-null preferences object is kept, and later calls are ignored.
     */
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        if (mSharedPreferences == null)
            this.mSharedPreferences = sharedPreferences;
    }

    /**
     * Memory is cleared on the calling thread and the disk cache on a new thread. The callback
     * runs on that background thread, so it must post any UI work itself.
     */
    public static void limparCacheGlide(Context context, OnLimparCacheGlide mOnLimparCacheGlide) {
        Glide.get(context.getApplicationContext()).clearMemory();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Glide.get(context.getApplicationContext()).clearDiskCache();
                mOnLimparCacheGlide.limpou();
            }
        }.start();


    }

    public static void carregarImagemFonteComum(SDispositivo dispositivo, SFonte fonte, Activity activity, SImageView view, String subTitulo) {
        // Everything runs on the UI thread after the view's next layout pass, because Glide and
        // setImageURL touch the view.
        activity.runOnUiThread(() -> view.post(() -> {

            int tamanho = (int) applyDimension(COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
            final Integer fontePlaceholderImageRes = dispositivo.getFontePlaceholderImageRes();

            int errorImage = fontePlaceholderImageRes != null ? fontePlaceholderImageRes : R.drawable.ic_musica_album_default;
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(tamanho));

            // An empty subtitle, or a bare "base64:" marker, means there is no picture of its own.
            // The order is then: the source's icon URL, then the device icon named
            // "<icone>_fonte", then the default placeholder. A smart TV with a placeholder shows
            // that placeholder instead of its icon.
            if (subTitulo == null || subTitulo.isEmpty() || "base64:".equals(subTitulo)) {
                final String valorIcone = fonte.getValorIcone();
                if (valorIcone != null && !valorIcone.isEmpty()) {
                    view.setImageURL(valorIcone, fontePlaceholderImageRes);
                } else {
                    if (dispositivo.getIcone() != null && !dispositivo.getIcone().isEmpty()) {
                        Bitmap icon = SNavegacaoTela.recuperarIcone(dispositivo.getIcone() + "_fonte");
                        if (icon == null) {
                            chamarImagemDefault(activity, view, fontePlaceholderImageRes, options);
                        } else {
                            if (dispositivo.isSmartTV() && fontePlaceholderImageRes != null) {
                                Glide.with(activity.getApplicationContext())
                                        .load(fontePlaceholderImageRes)
                                        .apply(options)
                                        .into(view);
                            } else {
                                Glide.with(activity.getApplicationContext())
                                        .load(icon)
                                        .apply(options)
                                        .placeholder(errorImage)
                                        .into(view);
                            }
                        }
                    } else {
                        chamarImagemDefault(activity, view, fontePlaceholderImageRes, options);
                    }
                }
            } else {
                // A subtitle containing "base64:" is decoded as image bytes once the marker is
                // removed. Any other subtitle is handed to Glide as a URL. Invalid Base64 makes
                // decode throw.
                if (subTitulo.contains("base64:")) {
                    byte[] decodedString = Base64.decode(subTitulo.replace("base64:", ""), Base64.DEFAULT);
                    Glide.with(activity.getApplicationContext())
                            .load(decodedString)
                            .placeholder(errorImage)
                            .apply(options)
                            .into(view);
                } else
                    Glide.with(activity.getApplicationContext())
                            .load(subTitulo)
                            .placeholder(errorImage)
                            .apply(options)
                            .into(view);
            }

        }));
    }

    /**
     * A missing icon clears the view, so a recycled view does not keep its previous image.
     */
    public static void loadIcon(String localizacaoIcon, ImageView view, Context context) {
        Bitmap bitmap = SNavegacaoTela.recuperarIcone(localizacaoIcon);
        if (bitmap == null) {
            view.setImageBitmap(null);
        } else {
            Glide.with(context.getApplicationContext()).load(bitmap).into(view);
        }
    }

    public static void chamarImagemDefault(Activity activity, ImageView view, Integer drawable, RequestOptions options) {
        // Null selects the default album drawable, which also serves as the placeholder while
        // loading.
        drawable = drawable != null ? drawable : R.drawable.ic_musica_album_default;
        Glide.with(activity.getApplicationContext())
                .load(drawable)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_musica_album_default)
                .into(view);
    }

    /**
     * Without a template icon, the generic device icon is centered at its own size. A found icon
     * is fitted to the view instead.
     */
    public static void carregarImagemIconeTemplate(ImageView view, SDispositivo sDispositivo, Context context) {
        Bitmap bitmap = SNavegacaoTela.recuperarIcone(sDispositivo.getIcone());
        if (bitmap == null) {
            view.setImageDrawable(context.getDrawable(R.drawable.ic_icon_equip_generico_claro));
            view.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(bitmap).into(view);
        }
    }

    public static void carregarImagemStatusCAT(ImageView view, CAT cat, CATStatus catStatus, Context context) {
        // The icon name joins the CAT type, as a signed decimal, with the status resource name, as
        // in cat_3_on.
        String status = catStatus.getResName();
        byte value = cat.getTipo();
        String nameEquip = String.format("cat_%d_%s", value, status);
        Bitmap bitmap = SNavegacaoTela.recuperarIcone(nameEquip);
        Glide.with(context).load(bitmap).into(view);
    }

    public static void carregarImageGlideWithURL(Context context, String url, ImageView view, Integer drawable) {
        // Converts 4 dp to pixels for the rounded corners. The given drawable, or the default
        // album image, is shown while the URL loads.
        int tamanho = (int) applyDimension(COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        RequestOptions options = new RequestOptions().transform(new RoundedCorners(tamanho));
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(drawable != null ? drawable : R.drawable.ic_musica_album_default)
                .into(view);
    }

    public static void carregarImageGlideWithBase64(Context context, byte[] imagem, ImageView view, Integer drawable) {
        int tamanho = (int) applyDimension(COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        // && binds before ||, so the bytes are loaded when they are non-empty or when no drawable
        // is given. Only empty bytes together with a drawable load the drawable. Images are
        // center-cropped before rounding.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(tamanho));

        // Carrega os bytes quando existirem; sem bytes usa o drawable informado
        if(imagem != null && imagem.length > 0 || drawable == null)

            Glide.with(context.getApplicationContext())
                    .load(imagem)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(drawable != null ? drawable : R.drawable.ic_musica_album_default)
                    .into(view);
        else

            Glide.with(context.getApplicationContext())
                    .load(drawable)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(view);
    }

    /**
     * Faz o aparelho vibrar pela duracao informada
     *
     * @param context
     * @param duracao milliseconds
     */
    public static void vibrate(final Context context, int duracao) {
        // A missing vibrator service makes this do nothing. From API 26 it uses a one-shot effect
        // at the default amplitude, and older versions use the deprecated call.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duracao, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(duracao);
        }
    }

    public static void softVibrate(Context context) {
        Suporte.vibrate(context, 20);
    }

    public static void softVibrateRelease(Context context) {
        Suporte.vibrate(context, 15);
    }

    /**
     * Uppercases the first character and each one after a space and lowercases the rest. For
     * example, "joão DA silva" becomes "João Da Silva". Character.isSpaceChar does not treat tabs
     * as spaces, so "a\tb" becomes "A\tb". An empty string is returned unchanged.
     */
    public static String convertToTitleCase(@NonNull String input) {
        boolean capitalizeNext = true;
        StringBuilder titleCase = new StringBuilder();

        // Verificar se a String é vazia
        if (input.isEmpty()) return input;

        // Percorrer cada caractere da String original
        for (char c : input.toCharArray()) {
            // Verificar se o caractere atual é um espaço em branco
            boolean isWhitespace = Character.isSpaceChar(c);

            // Se o próximo caractere deve ser maiúsculo, mude o caractere para título
            if (capitalizeNext) {
                c = Character.toTitleCase(c);
                capitalizeNext = false;
            } else {
                // Se o caractere atual não deve ser maiúsculo, converta o caractere para minúsculo
                c = Character.toLowerCase(c);
            }

            // Se o caractere atual for um espaço em branco, indique que o próximo caractere deve ser maiúsculo
            if (isWhitespace) {
                capitalizeNext = true;
            }
            // Adicionar o caractere atual à String final
            titleCase.append(c);
        }
        return titleCase.toString();
    }


    /**
     * Gives null both when the view has no tag and when the tag is another type, so callers cannot
     * tell the two apart.
     */
    @Nullable
    public static <T> T getTag(@NonNull View view, @NonNull Class<T> tClass) {
        Object tag = view.getTag();
        if (tag == null) return null;
        if (!tClass.isInstance(tag)) {
            return null;
        }
        return tClass.cast(tag);
    }


    /**
     * Walks the tree depth-first and sets enabled on every descendant, but not on the group passed
     * in. Each TwoDScrollView receives scrollEnabled as given through setBlockScroll.
     */
    public static void enableAllViews(ViewGroup group, boolean enabled, boolean scrollEnabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableAllViews((ViewGroup) child, enabled, scrollEnabled);
            }

            if (child instanceof TwoDScrollView) {
                ((TwoDScrollView) child).setBlockScroll(scrollEnabled);
            }

            child.setEnabled(enabled);
        }
    }

    /**
     * Returns a File for the room photo path from GerenciadorSistema without checking that it
     * exists. It is null when there is no project, no local folder, or no path.
     */
    public File recuperaImagemAmbiente(int idComodo) {
        SProject projeto = Suporte.getInstancia().getProjetoAtivo();
        File retorno = null;

        if (projeto != null && projeto.getLocalProjeto() != null) {
            String caminho = GerenciadorSistema.getInstancia().recuperarCaminhoFotoAmbiente(String.valueOf(idComodo), projeto, projeto.getUsuario());
            if (caminho != null) {
                retorno = new File(caminho);
            }
        }

        return retorno;
    }

    /**
     * Formats each byte as two uppercase hex digits plus a space, swaps the spaces for dashes and
     * drops the last one. {0x00, 0x1A, 0xFF} becomes "00-1A-FF". The array must not be empty,
     * since substring would get a negative end.
     */
    public static String getMac(byte[] mac) {

        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(String.format("%02X ", b));
        }

        String msg = sb.toString();
        msg = msg.replace(" ", "-");
        msg = msg.substring(0, msg.length() - 1);
        return msg;
    }

    /**
     * Reverse of getMac: "00-1A-FF" gives {0x00, 0x1A, (byte) 0xFF}. A part that is not hex throws
     * NumberFormatException.
     */
    public static byte[] getMacBytes(String mac) throws IOException {
        byte[] bytes = new byte[0];
        String[] hex = mac.split("-");
        for (String s : hex) {
            bytes = SuporteNET.concatenar(bytes, new byte[]{(byte) Integer.parseInt(s, 16)});
        }
        return bytes;
    }


    /**
     * Parses each dotted part and narrows it to a byte, so 192 is stored as -64. A part above 255
     * wraps, for example 256 becomes 0.
     */
    public static byte[] getIpBytes(String ip) throws IOException {
        byte[] bytes = new byte[0];
        String[] partes = ip.split("\\.");
        for (String s : partes) {
            bytes = SuporteNET.concatenar(bytes, new byte[]{(byte) (int) Integer.valueOf(s)});
        }
        return bytes;
    }


    /**
     * Truncates where convertDpToPx rounds, so 1 dp at density 2.625 gives 2 here but 3 there.
     */
    public static int getDIPSize(int dp, Resources resources) {
        return (int) applyDimension(COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Room-activity calls go to the generated visual when it is alive. Otherwise adds and removes
     * do nothing, and queries return an empty list, false or null.
     */
    public void addRoomActivitiesListener(int key, Consumer<Boolean> consumer) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            activity.addRoomActivitiesListener(key, consumer);
        }
    }

    public List<ActivityModel> roomActivitiesMirror() {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            return activity.roomActivitiesMirror();
        }
        return Collections.emptyList();
    }

    public void removeRoomActivitiesListener(int key, Consumer<Boolean> consumer) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            activity.removeRoomActivitiesListener(key, consumer);
        }
    }

    public boolean getRoomActivityState(int key) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            return activity.getRoomActivityState(key);
        }
        return false;
    }

    /**
     * Room audio/video listeners go to the project activity and are dropped while it is gone.
     */
    public void addRoomsAVListener(Consumer<List<Integer>> consumer) {
        SActivityProjeto activity = getActivityProjeto();
        if (activity != null) {
            activity.addRoomsAVListener(consumer);
        }
    }

    public void removeRoomsAVListener(Consumer<List<Integer>> consumer) {
        SActivityProjeto activity = getActivityProjeto();
        if (activity != null) {
            activity.removeRoomsAVListener(consumer);
        }
    }

    public void addActivityDeviceListener(int idActivity, Consumer<Pair<Integer, Boolean>> consumer) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            activity.addActivityDeviceListener(idActivity, consumer);
        }
    }

    public void removeActivityDeviceListener(int idActivity, Consumer<Pair<Integer, Boolean>> consumer) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            activity.removeActivityDeviceListener(idActivity, consumer);
        }
    }

    public Pair<Integer, Boolean> getActiveActivityValue(int ambiente) {
        SVisualProjetoGerado activity = getSVisualProjetoGerado();
        if (activity != null) {
            return activity.getActiveActivity(ambiente);
        }
        return null;
    }


    /**
     * Codes not listed give "". Pointer down and up only match when the caller passes the masked
     * action, as from getActionMasked, because getAction also carries the pointer index.
     */
    public static String eventActionToString(int action) {
        String actionString = "";
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                actionString = "Down";
                break;
            case MotionEvent.ACTION_UP:
                actionString = "Up";
                break;
            case MotionEvent.ACTION_MOVE:
                actionString = "Move";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionString = "Cancel";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                actionString = "Outside";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionString = "Pointer Down";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionString = "Pointer Up";
                break;
        }
        return actionString;
    }
}
