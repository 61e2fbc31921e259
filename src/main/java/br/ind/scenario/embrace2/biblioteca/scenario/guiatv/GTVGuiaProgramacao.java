/*
 * Builds a scrollable TV programme guide: a background task inflates the screen, waits while the
 * host reports the database is still unzipping, and loads the saved channels sorted by number. The
 * view then acts as data source and delegate of its own DTGridView, which asks it for rows, column
 * counts, cell widths and cells; programmes are fetched per channel the first time their columns
 * are counted. A channel column and a half-hour time header are built beside the grid.
 * onScrollChanged keeps all three scroll views in step, and a timer moves a vertical "now" line
 * and, when allowed, recentres the grid on it. Update notices from the host rebuild everything
 * through a new loading task.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.componentes.DTGridView;
import br.ind.scenario.embrace2.biblioteca.componentes.DTGridViewCell;
import br.ind.scenario.embrace2.biblioteca.componentes.IDTGridViewDataSource;
import br.ind.scenario.embrace2.biblioteca.componentes.IDTGridViewDelegate;
import br.ind.scenario.embrace2.biblioteca.componentes.IScrollViewListener;
import br.ind.scenario.embrace2.biblioteca.componentes.TwoDScrollView;
import br.ind.scenario.embrace2.biblioteca.scenario.DialogNativo;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ready for use as soon as it is constructed, because the constructor starts the loading task. The
 * view fields (grid, tables, scroll views, time line) stay null until that task's doInBackground
 * inflates the layout, so callbacks that touch them only work after loading has begun.
 */
@SuppressLint("ViewConstructor")
public class GTVGuiaProgramacao extends FrameLayout implements IDTGridViewDataSource, IDTGridViewDelegate, IScrollViewListener, IListenerDetalhesProgramacao, View.OnTouchListener {

    private static final String TAG = "GTVGuiaProgramacao";

    /**
     * Upper bound of the loading dialog's bar; numberOfColumnsInGridView spreads half of it across
     * the channels.
     */
    private static final int PROGRESS_MAX = 100;

    /**
     * Host callbacks: view mode, test mode, unzip state, load start/end notices and sending
     * channel digits.
     */
    private IListenerGuiaTV listener;
    private GTVConfiguracao configuracao;

    /**
     * Source of channels, per-channel programme maps, the guide's start and end dates, reminders
     * and the old-database flag.
     */
    private IServicoGuiaTV servicoGuiaTV;

    private DTGridView gridViewProgramacao;

    /**
     * All three are looked up in the inflated guide layout during doInBackground and replaced on
     * every reload.
     */
    private TableLayout tabelaCanais;
    private RelativeLayout layoutTelaProgramacao;
    private GTVDetalhesProgramacao detalhesProgramacao;

    /**
     * Channel column and time header; onScrollChanged mirrors the grid's offsets onto them and
     * back.
     */
    private TwoDScrollView scrollCanais, scrollHora;

    /**
     * qtdLinhaGrid is the last row that published progress; pontoXUltimaView is the left margin of
     * the last header cell; ultimoPontoX/Y keep the last scroll offset so a reload can return to
     * it.
     */
    private int qtdLinhaGrid, pontoXUltimaView, ultimoPontoX = 0, ultimoPontoY = 0;
    /**
     * Set when an update arrives but the download is not finished; a later scroll to the end (or
     * old-database mode) then triggers the reload through ligarTimerChecaScroll.
     */
    private boolean atualizar;//Atualiza o banco

    /**
     * Progress dialog during a load; after an empty load it is replaced by the "no grid" alert.
     */
    private DialogNativo alert;
    /**
     * The running loading task; recebeuAtualizacao cancels it and starts a fresh one.
     */
    private CarregarTelaProgramacao carregar;
    /**
     * Static, so the two timers are shared by every instance; desligarTimer cancels and clears
     * both.
     */
    private static Timer timeChecarScroll, tempoAtualizacaoLinha;
    /**
     * Vertical line marking the current time; its left margin is the pixel offset from
     * calcularPosicaoHoraAtual.
     */
    private View linhaTempo;

    /**
     * Channels sorted by number; a channel's index in this list is its row in both the grid and
     * the channel table.
     */
    protected List<GTVCanal> listaCanais;

    /**
     * Background shown on a channel row while it is pressed.
     */
    private GradientDrawable bordaAzul;

    /**
     * Static flag; while true, each tick of the line timer recentres the grid on the line and
     * closes open details. Touching the grid clears it; the loading task and a ten-minute timer
     * set it again.
     */
    private static boolean centralizarLinha;

    /**
     * True from onPreExecute until onPostExecute of the loading task; read through estaCarregando.
     */
    private boolean carregando;

    /**
     * Filled by the service during doInBackground; when true the time line is hidden, programmes
     * are not fetched outside test mode and the header shows only a caption.
     */
    private boolean bancoAntigo;

    /**
     * Starts loading at once, so the host must be ready to answer listener calls from this point
     * on.
     */
    public GTVGuiaProgramacao(Context context, IListenerGuiaTV listener, GTVConfiguracao configuracao){
        super(context);
        this.listener = listener;
        this.configuracao = configuracao;
        servicoGuiaTV = new ServicoGuiaTV(configuracao);

        ultimoPontoX = 0;
        ultimoPontoY = 0;
        qtdLinhaGrid = -1;

        // Built once and reused by every channel row's touch handler.
        bordaAzul = SuporteGuia.getBordaCanal();

        carregar = new CarregarTelaProgramacao();
        carregar.execute();
    }

    /**
     * Runs from the loading task's doInBackground. reloadData makes the grid call back into the
     * data-source methods, which fetch programmes and publish progress; the channel table and hour
     * header are then built from the same list. acabouDeCarregar is sent even when no channels
     * were found.
     */
    private void loadProgramacao(){
        carregarLista();
        if(listaCanais != null && listaCanais.size() > 0){
            listener.setCarregandoBanco(true);
            gridViewProgramacao.reloadData();
            atualizaTabelaCanais();
            atualizarHoras();
            listener.setCarregandoBanco(false);
        }

        listener.acabouDeCarregar();
    }

    /**
     * Clears the old list before replacing it; if the service returns null, listaCanais stays null
     * and the grid reports zero rows.
     */
    protected void carregarLista(){
        if(listaCanais != null) {
            listaCanais.clear();
        }

        listaCanais = servicoGuiaTV.getCanaisSalvos();
        if(listaCanais != null) {
            SuporteGuia.ordenarPorNumero(listaCanais);
        }
    }

    /**
     * Uses Locale.US so the formatted text has a dot decimal separator that Float.valueOf can
     * parse. Example: 49 / 3 = 16.3333 is formatted as "16.33" and returned as 16.33.
     */
    private Float arrendondarFloat2CasasDecimais(float valor){
        NumberFormat formatadorDecimal = NumberFormat.getInstance(Locale.US);
        formatadorDecimal.setMaximumFractionDigits(2);
        formatadorDecimal.setRoundingMode(RoundingMode.HALF_UP);

        return Float.valueOf(formatadorDecimal.format(valor));
    }

    /**
     * With an old database the line is hidden and no timer starts. Otherwise the line is stretched
     * to the grid layout's height, raised above the cells and the periodic line timer is started.
     */
    @Override
    public void gridViewDidLoad(DTGridView gridView) {
        if(bancoAntigo) {
            linhaTempo.setVisibility(GONE);
        }else {
            linhaTempo.setVisibility(VISIBLE);
            linhaTempo.getLayoutParams().height = gridView.getLayoutGrid().getLayoutParams().height;
            linhaTempo.bringToFront();

            ligarTimer();
        }
    }

    @Override
    public void gridViewWillLoad(DTGridView gridView) {}

    /**
     * One grid row per channel; zero when the list is null.
     */
    @Override
    public int numberOfRowsInGridView(DTGridView gridView) {
        return listaCanais != null ? listaCanais.size() : 0;
    }

    /**
     * Loads a channel's programmes lazily, the first time its columns are counted. Every call also
     * publishes half of PROGRESS_MAX divided by the channel count; with 4 channels each call adds
     * 12.5.
     */
    @Override
    public int numberOfColumnsInGridView(DTGridView gridView, int row) {
        int qtdColunas = 0;
        GTVCanal canal = null;
        if(listaCanais != null){
            canal = listaCanais.get(row);
        }

        // Only channels whose programmes are still null are resolved. In old-database mode outside
        // test mode, or in CANAIS view mode, they stay null, so the row has zero columns.
        if(canal != null && canal.getProgramacao() == null){
            if((bancoAntigo && !listener.isModoTeste()) || listener.getModoVizualicao() == TIPO_VIZUALIZACAO_GUIATV.CANAIS) {
                canal.setProgramacao(null);
            }else{
                canal.setProgramacao(servicoGuiaTV.getProgramacao(canal.getIdCanal()));
            }

        }

        if(listaCanais != null) {
            float progress = arrendondarFloat2CasasDecimais(((float) PROGRESS_MAX / 2) / listaCanais.size());
            carregar.publicarProgresso(progress);
        }

        if(canal != null && canal.getProgramacao() != null){
            qtdColunas = canal.getProgramacao().size();
        }

        return qtdColunas;
    }

    /**
     * Gaps between cells come from the half-spacing margins set inside each cell, so the grid
     * itself adds none.
     */
    @Override
    public int spacingBetweenRowsInGridView(DTGridView gridView) {
        return 0;
    }

    @Override
    public int spacingBetweenColumnsInGridView(DTGridView gridView) {
        return 0;
    }

    /**
     * Same height as the channel table's rows, so each grid row lines up with its channel.
     */
    @Override
    public float gridViewHeightForRow(DTGridView gridView, int row) {
        return SuporteGuia.getAltura_celula_canaisEprogramacao(getResources());
    }

    /**
     * Each programme map is keyed by the column index as text and holds "posicaoInicial" and
     * "tamanho". Width is mediaHora × half-hour width / 120. Example: tamanho 90, posicaoInicial
     * -30 and 100 px per half hour give mediaHora 60, so 6000 / 120 = 50 px. If the column has no
     * map, the width is 0.
     */
    @Override
    public float gridViewWidthForCellAtRow(DTGridView gridView, int row, int column) {
        GTVCanal canal = null;
        int mediaHora = 0;

        if(listaCanais != null){
            canal = listaCanais.get(row);
        }

        // The field qtdLinhaGrid holds the last row that reported progress.
        // Progress is added once per row change. The constructor starts the field at -1 so row 0
        // also counts.
        if(this.qtdLinhaGrid != row){
            if(carregar != null && listaCanais != null) {
                // Each new row adds 49 divided by the channel count, rounded to two decimals.
                float progress = arrendondarFloat2CasasDecimais(49f / listaCanais.size());
                carregar.publicarProgresso(progress);
            }
            this.qtdLinhaGrid = row;
        }

        if((canal != null ? canal.getProgramacao() : null) != null){
            HashMap<String, String> map = canal.getProgramacao().get(String.valueOf(column));
            if(map != null) {
                Integer posicaoInicial = Integer.valueOf(map.get("posicaoInicial"));
                mediaHora = Integer.valueOf(map.get("tamanho"));

                //Se for menor significa que ele quer ocupar o celula que tem antes dele
                if(posicaoInicial < 0){
                    mediaHora = mediaHora + posicaoInicial;
                }
            }
        }

        // A negative result (for example tamanho 20 with posicaoInicial -50 gives -30) falls back
        // to the screen width minus the channel column and 2 px.
        if(mediaHora < 0){
            return getContext().getResources().getDisplayMetrics().widthPixels - SuporteGuia.getLargura_celula_canaisEprogramacao(getResources()) - 2;
        }else {
            return (mediaHora * SuporteGuia.getLargura_meia_hora_px(getResources())) / 120;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public DTGridViewCell gridViewViewForRow(DTGridView gridView, int row, int column) {
        // Shares qtdLinhaGrid with the width callback, so only whichever callback first sees a new
        // row publishes its share: 20 divided by the channel count here, not rounded.
        if(this.qtdLinhaGrid != row){
            if(carregar != null && listaCanais != null) {
                float progress = 20f / listaCanais.size();
                carregar.publicarProgresso(progress);
            }
            this.qtdLinhaGrid = row;
        }

        // A reused cell must have the layout built below: child 0 is a vertical layout holding the
        // title at index 0 and the category at index 1, and child 1 is the reminder icon.
        DTGridViewCell cell = gridView.dequeueReusableCellWithIdentifier(Constantes.CONST_GUIATV_IDENTIFIER);

        // A row outside the list returns the dequeued cell unchanged, which may be null.
        if(listaCanais == null || listaCanais.size() <= row ) return cell;

        TextView titulo, categoria;

        // Read without a null check, so it relies on this row's programme map having been loaded
        // by numberOfColumnsInGridView.
        HashMap<String, String> hashPrograma = listaCanais.get(row).getProgramacao().get(String.valueOf(column));

        if(cell == null){
            cell = new DTGridViewCell(getContext());
            cell.setMeasureAllChildren(false);
            LinearLayout linearInternoLayout = new LinearLayout(getContext());
            linearInternoLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearInternoLayout.getLayoutParams();
            cell.setMeasureAllChildren(false);

            if(params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }

            // Half the spacing on every side, so two neighbouring cells leave one full spacing
            // between them.
            params.setMargins(SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2);

            linearInternoLayout.setLayoutParams(params);
            cell.identifier = Constantes.CONST_GUIATV_IDENTIFIER;
            linearInternoLayout.setBackgroundColor(Color.WHITE);
            titulo = new TextView(getContext());
            titulo.setPadding(5, 0, 0, 0);
            titulo.setTextColor(getContext().getResources().getColor(R.color.cor_titulo_programacao_guia_tv));
            titulo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
            titulo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titulo.setMaxLines(1);
            titulo.setSingleLine(true);
            titulo.setEllipsize(TextUtils.TruncateAt.END);
            titulo.setId(0);
            titulo.setScrollContainer(true);

            categoria = new TextView(getContext());
            categoria.setPadding(5, 0, 0, 0);
            categoria.setTextColor(getContext().getResources().getColor(R.color.cor_categoria_programacao_guia_tv));
            categoria.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            categoria.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
            categoria.setMaxLines(1);
            categoria.setSingleLine(true);
            categoria.setEllipsize(TextUtils.TruncateAt.END);
            // All cells share one click listener, which reads the programme map from the cell's
            // tag.
            cell.setOnClickListener(clickListenerdetalhesProgramacao);


            linearInternoLayout.addView(titulo);
            linearInternoLayout.addView(categoria);

            //Cria o icone que indica lembrete agendado
            VectorDrawableCompat selector = VectorDrawableCompat.create(getResources(), R.drawable.ic_bot_agendar_menor, null);
            ImageView botaoAgendar = new ImageView(getContext());
            botaoAgendar.setImageDrawable(selector);

            int largura = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
            int altura = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());

            FrameLayout.LayoutParams layoutParamsBotao = new FrameLayout.LayoutParams(largura, altura);
            layoutParamsBotao.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParamsBotao.rightMargin = margin;
            layoutParamsBotao.bottomMargin = margin;

            botaoAgendar.setLayoutParams(layoutParamsBotao);

            cell.addView(linearInternoLayout);
            cell.addView(botaoAgendar);

            linearInternoLayout.setClipChildren(true);

        }else {
            // Reused cells are read by child index, matching the order in which views were added
            // when the cell was built.
            titulo = (TextView) ((ViewGroup) cell.getChildAt(0)).getChildAt(0);
            categoria = (TextView) ((ViewGroup) cell.getChildAt(0)).getChildAt(1);

            recuperarImageViewLembrete(cell);
        }

        titulo.setText(hashPrograma.get(Constantes.CONST_PROG_TITULO));
        categoria.setText(hashPrograma.get(Constantes.CONST_PROG_CATEGORIA));

        // The tag carries the programme map for the click listener and for reminder updates after
        // the details screen closes.
        cell.setTag(hashPrograma);
        atualizarLembreteNaCelula(cell);

        // Even rows use the tinted colour and odd rows white, the same rule as the channel table,
        // so each row's stripe matches its channel.
        if(row % 2 == 0){
            cell.getChildAt(0).setBackgroundColor(getContext().getResources().getColor(R.color.cor_fundo_logo_canal_guia_tv));
        }else {
            cell.getChildAt(0).setBackgroundColor(Color.WHITE);
        }

        return cell;
    }

    /**
     * A non-null reminder list from the service counts as "has reminder", even if it is empty. The
     * result is written both to the icon's visibility and, as "true"/"false", into the same map
     * the click listener hands to the details screen.
     */
    private void atualizarLembreteNaCelula(DTGridViewCell cell){
        ArrayList<ENUM_INTERVALO_LEMBRETES> horariosAlarmes;
        boolean temLembrete = false;
        @SuppressWarnings("unchecked") HashMap<String, String> hashPrograma = (HashMap<String, String>) cell.getTag();
        if(hashPrograma != null) {
            horariosAlarmes = servicoGuiaTV.recuperarLembretesProgramacao(hashPrograma, getContext().getContentResolver());
            temLembrete = horariosAlarmes != null;

            recuperarImageViewLembrete(cell).setVisibility(temLembrete ? VISIBLE : GONE);

            hashPrograma.put(Constantes.CONST_PROG_EXISTE_LEMBRETE, String.valueOf(temLembrete));
        }
    }

    /**
     * Index 1 is the reminder icon, the second child added when the cell is built.
     */
    private ImageView recuperarImageViewLembrete(DTGridViewCell cell){
        return (ImageView) cell.getChildAt(1);
    }

    /**
     * Builds the time header. It shows a single caption bar when the database is old (outside test
     * mode), the view is not PROGRAMACAO, or there is no start date. Otherwise it builds one
     * header cell per half hour between the start date plus one day and the end date.
     */
    private void atualizarHoras(){
        RelativeLayout layoutHora = layoutTelaProgramacao.findViewById(R.id.layoutHora);
        layoutHora.setBackgroundColor(Color.TRANSPARENT);
        String comecoData = servicoGuiaTV.getComecoData();

        if((bancoAntigo && !listener.isModoTeste()) || listener.getModoVizualicao() != TIPO_VIZUALIZACAO_GUIATV.PROGRAMACAO || comecoData == null){
            FrameLayout frameNomeCanal = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParamsFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Height leaves 2 px for the top and bottom margins; width is the screen minus the
            // channel column and 2 px.
            layoutParamsFrame.height = SuporteGuia.getAltura_celula_hora_px(getResources()) - 2 - 2;
            layoutParamsFrame.width = getContext().getResources().getDisplayMetrics().widthPixels - SuporteGuia.getLargura_celula_canaisEprogramacao(getResources()) - 2;
            layoutParamsFrame.setMargins(2,2,2,2);
            frameNomeCanal.setLayoutParams(layoutParamsFrame);

            frameNomeCanal.setBackgroundColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));

            TextView nomeNoCanal = new TextView(getContext());
            nomeNoCanal.setText(getResources().getString(R.string.nomeCanal));
            nomeNoCanal.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
            nomeNoCanal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            nomeNoCanal.setTextColor(Color.WHITE);
            nomeNoCanal.setGravity(Gravity.CENTER_VERTICAL);
            nomeNoCanal.setPadding(5,0,0,0);

            frameNomeCanal.addView(nomeNoCanal);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutHora.getLayoutParams();
            layoutParams.height = SuporteGuia.getAltura_celula_hora_px(getResources());
            layoutHora.setLayoutParams(layoutParams);
            layoutHora.setGravity(Gravity.CENTER);
            layoutHora.addView(frameNomeCanal);
        }else {
            String strData, strHora;

            SimpleDateFormat dateFormatDataHora = (SimpleDateFormat)SimpleDateFormat.getInstance();
            dateFormatDataHora.applyPattern("dd/MM/yyyy HH:mm");

            SimpleDateFormat dateFormatData = (SimpleDateFormat)SimpleDateFormat.getInstance();
            dateFormatData.applyPattern("dd/MM/yy");

            SimpleDateFormat dateFormatHora = (SimpleDateFormat)SimpleDateFormat.getInstance();
            dateFormatHora.applyPattern("HH:mm");

            String fimData = servicoGuiaTV.getFimData();
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            Date dataLocal = null;
            long quantidadeDias = 0;

            try {
                // The first slot is one day after the stored start; calcularPosicaoHoraAtual uses
                // the same offset, so the line and the header share one origin.
                dataLocal = dateFormatDataHora.parse(comecoData);
                gregorianCalendar.setTime(dataLocal);
                gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1);
                dataLocal = gregorianCalendar.getTime();
                Date dataLocalFim = dateFormatDataHora.parse(fimData);
                //Quantidade de intervalos de meia hora ate o fim da grade
                quantidadeDias = (dataLocalFim.getTime() - dataLocal.getTime()) / 1000;
                quantidadeDias = (quantidadeDias / 60 / 30);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            LayoutInflater inflate;
            RelativeLayout vh;
            TextView data, hora;
            RelativeLayout.LayoutParams layoutParams;
            int ultimoVisualizado = 0;


            // Each pass formats the current slot and then moves the calendar forward 30 minutes
            // for the next one.
            for (int i = 0; i < quantidadeDias; i++) {
                strData = dateFormatData.format(dataLocal);
                strHora = dateFormatHora.format(dataLocal);

                gregorianCalendar.add(Calendar.MINUTE, 30);
                dataLocal = gregorianCalendar.getTime();

                inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vh = (RelativeLayout) inflate.inflate(R.layout.guiatv_horas, null);

                layoutParams = (RelativeLayout.LayoutParams) vh.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.height = SuporteGuia.getAltura_celula_hora_px(getResources());
                layoutParams.width = SuporteGuia.getLargura_meia_hora_px(getResources());

                // Header cells are placed by left margin: the first at 0, and each following one a
                // further half-hour width to the right, so cell i sits at i × width.
                if (i >= 1) {
                    ultimoVisualizado += layoutParams.width;
                }
                layoutParams.leftMargin = ultimoVisualizado;

                data = vh.findViewById(R.id.textoData);
                hora = vh.findViewById(R.id.textoHora);
                data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                hora.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                data.setText(strData);
                hora.setText(strHora);

                data.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                hora.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                data.setTextColor(getResources().getColor(R.color.cor_horario_guia_tv));
                hora.setTextColor(Color.WHITE);

                vh.setLayoutParams(layoutParams);

                RelativeLayout layoutTempo = vh.findViewById(R.id.layoutTempo);
                RelativeLayout.LayoutParams layoutParamsLayoutTempo = (RelativeLayout.LayoutParams) layoutTempo.getLayoutParams();
                if (layoutParamsLayoutTempo == null) {
                    layoutParamsLayoutTempo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                layoutParamsLayoutTempo.setMargins(SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2);

                layoutTempo.setBackgroundColor(Color.rgb(56, 64, 78));
                layoutTempo.setLayoutParams(layoutParamsLayoutTempo);
                layoutHora.addView(vh);
            }

            // The scroll limit lets the last slot just reach the right edge of the visible area.
            // Example: 48 slots of 100 px put the last at 4700; 4700 + 100 − (1080 screen − 200
            // column) = 3920.
            pontoXUltimaView = ultimoVisualizado;
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int maximo = (pontoXUltimaView + SuporteGuia.getLargura_meia_hora_px(getResources())) - (wm.getDefaultDisplay().getWidth() - SuporteGuia.getLargura_celula_canaisEprogramacao(getResources()));

            gridViewProgramacao.setScrollMaximo(maximo);
            scrollHora.setScrollMaximo(maximo);
        }
    }

    /**
     * Inflates one row per channel into the table. The channel number is stored in the row's tag.
     * Pressing a row shows the blue border, releasing it sends that number, and any other action
     * except a move clears the border. The handler returns true, so it consumes every event it
     * receives.
     */
    private void atualizaTabelaCanais(){
        RelativeLayout.LayoutParams layoutParamsTabela = new RelativeLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTabela.height = SuporteGuia.getAltura_celula_canaisEprogramacao(getResources());
        ImageView logoCanal;
        RelativeLayout vh, layoutCanal;
        TextView numeroCanal;
        RelativeLayout.LayoutParams layoutParamsCanal, layoutParamsLogo;
        BitmapDrawable bitmapDrawable;

        String pastaLogos;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GTVCanal canal;
        if(listaCanais != null) {
            for (int i = 0 ; i < listaCanais.size(); i++) {
                canal = listaCanais.get(i);

                vh = (RelativeLayout) inflater.inflate(R.layout.guiatv_canais, null);
                layoutCanal = vh.findViewById(R.id.layoutCanal);
                layoutCanal.setBackgroundColor(Color.WHITE);

                layoutParamsCanal = (RelativeLayout.LayoutParams) layoutCanal.getLayoutParams();
                // Half-spacing margins on all sides, as in the grid cells, keep the gaps between
                // rows equal.
                layoutParamsCanal.setMargins(SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2);

                layoutParamsCanal.width = SuporteGuia.getLargura_celula_canaisEprogramacao(getResources());
                layoutParamsCanal.height = SuporteGuia.getAltura_celula_canaisEprogramacao(getResources());

                layoutCanal.setLayoutParams(layoutParamsCanal);

                vh.setLayoutParams(layoutParamsTabela);

                numeroCanal = vh.findViewById(R.id.textoNumeroCanal);
                numeroCanal.setText(canal.getNumeroCanal());
                numeroCanal.setMaxLines(1);
                numeroCanal.setTextColor(getContext().getResources().getColor(R.color.cor_header_e_numero_canal_guia_tv));
                numeroCanal.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Bold"));
                numeroCanal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);

                vh.setTag(canal.getNumeroCanal());

                logoCanal = vh.findViewById(R.id.imagemLogoCanal);
                layoutParamsLogo = (RelativeLayout.LayoutParams) logoCanal.getLayoutParams();

                // Logos are looked up by the channel's logo name in the guide database's logo
                // folder; a drawable with no bitmap leaves the layout's own background in place.
                pastaLogos = configuracao.getPastaBancoGuia() + Constantes.CONST_GUIATV_PASTA_LOGOS;
                bitmapDrawable = Suporte.getInstancia().recuperaImagemDoCacheGuiaTV(canal.getLogo(), pastaLogos);

                if(bitmapDrawable.getBitmap() != null) {
                    logoCanal.setBackground(bitmapDrawable);
                }
                logoCanal.setLayoutParams(layoutParamsLogo);

                vh.setOnTouchListener((v, event) -> {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            v.setBackground(bordaAzul);
                            break;
                        case MotionEvent.ACTION_UP:
                            enviarDitigos((String) v.getTag());
                            v.setBackground(null);
                            break;
                        default:
                            v.setBackground(null);
                            break;
                    }
                    return true;
                });

                tabelaCanais.addView(vh);

                // Even rows tinted and odd rows white, the same rule as gridViewViewForRow.
                if(i % 2 == 0){
                    layoutCanal.setBackgroundColor(getContext().getResources().getColor(R.color.cor_fundo_logo_canal_guia_tv));
                }else {
                    layoutCanal.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * The number is adapted to the configured digit count before the host sends it.
     */
    private void enviarDitigos(String ditigos){
        ditigos = SuporteGuia.formatarDigitos(configuracao.getQtdDigitos(), ditigos);
        listener.enviarDigitosGuiaTV(configuracao, ditigos);
    }

    /**
     * Keeps the three scroll views in step. Scrolling the grid moves the header and the channel
     * column. Scrolling the header moves the grid horizontally and the time line. Scrolling the
     * channel column moves the grid vertically. A pending update reloads once the header's scroll
     * limit is reached, or at any scroll when the database is old.
     */
    @Override
    public void onScrollChanged(View scrollView, int ponto_X, int ponto_Y) {
        if(scrollView == gridViewProgramacao){
            scrollHora.scrollTo(ponto_X, ponto_Y);
            scrollCanais.scrollTo(ponto_X, ponto_Y);
        }else if(scrollView == scrollHora){
            gridViewProgramacao.scrollTo(ponto_X, gridViewProgramacao.getScrollY());
            linhaTempo.scrollTo(ponto_X, 0);
        }else if(scrollView == scrollCanais){
            gridViewProgramacao.scrollTo(gridViewProgramacao.getScrollX(), ponto_Y);
        }

        long maximoHora = scrollHora.getScrollMaximo();

        ultimoPontoX = ponto_X;
        ultimoPontoY = ponto_Y;

        // Raised again after every scroll so cells never cover the line.
        linhaTempo.bringToFront();

        if(ponto_X >= maximoHora || bancoAntigo) {
            if (atualizar) {
                ligarTimerChecaScroll();
            }
        }
    }


    /**
     * Runs on the timer thread: it computes the new offset there and posts the layout change to
     * the main thread. When centralizarLinha is set, the same post recentres the grid and closes
     * any open details screen.
     */
    private TimerTask moverLinhaTempo(){
        return new TimerTask() {
            @Override
            public void run() {
                int margin = calcularPosicaoHoraAtual();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linhaTempo.getLayoutParams();
                layoutParams.leftMargin = margin;

                Handler handler = new Handler(getContext().getMainLooper());
                handler.post(() -> {
                    linhaTempo.setLayoutParams(layoutParams);
                    linhaTempo.invalidate();
                    linhaTempo.bringToFront();

                    if(centralizarLinha) {
                        colocarGridNaHoraAtual();

                        if(detalhesProgramacao != null)detalhesProgramacao.fechar();
                    }
                });
            }
        };
    }

    /**
     * Returns the line's pixel offset for the current time, measured from the first header slot
     * (start date plus one day). Returns 0 when there is no start date. The result is negative
     * when the current time is before the first slot.
     */
    private int calcularPosicaoHoraAtual(){
        Date horaPosicao = new Date();
        Date dataLocal = null;
        String data = servicoGuiaTV.getComecoData();
        int posicaoNageiga = 0;
        if(data != null) {
            SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            dateFormat.applyPattern("dd/MM/yyyy HH:mm");
            GregorianCalendar gregorianCalendar = new GregorianCalendar();

            try {
                dataLocal = dateFormat.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            gregorianCalendar.setTime(dataLocal);
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1);
            dataLocal = gregorianCalendar.getTime();

            int qtdSegundos = (int) ((horaPosicao.getTime() - dataLocal.getTime()) / 1000);

            int qtdMinutos = qtdSegundos / 60;

            // Minutes times the half hour's width, then divided by 30, as the header's cells lie.
            // For example, 100 px per half hour places 90 minutes at 300 px.
            int larguraMeiaHora = SuporteGuia.getLargura_meia_hora_px(getResources());
            posicaoNageiga = qtdMinutos * larguraMeiaHora / 30;
        }

        return posicaoNageiga;
    }


    /**
     * Because the timer is static, only one line timer runs across instances until desligarTimer
     * clears it; the first tick waits the same interval as the repeats.
     */
    private void ligarTimer(){
        if(tempoAtualizacaoLinha == null && !bancoAntigo){
            tempoAtualizacaoLinha = new Timer("Atualiza linha");
            tempoAtualizacaoLinha.schedule(moverLinhaTempo(), Constantes.CONST_GUIATV_TIMER_UPDATE_LINHA_TEMPO, Constantes.CONST_GUIATV_TIMER_UPDATE_LINHA_TEMPO);
        }
    }

    /**
     * Cancelling and nulling both timers lets ligarTimer and ligarTimerChecaScroll create fresh
     * ones later.
     */
    public void desligarTimer(){
        if(tempoAtualizacaoLinha != null){
            tempoAtualizacaoLinha.cancel();
            tempoAtualizacaoLinha.purge();
            tempoAtualizacaoLinha = null;
        }

        if(timeChecarScroll != null){
            timeChecarScroll.cancel();
            timeChecarScroll.purge();
            timeChecarScroll = null;
        }
    }


    /**
     * Does nothing in CANAIS mode or while the line is hidden. Scrolls the grid so the line sits
     * in the middle of the area right of the channel table. Example: line at 1500 px, screen 1080,
     * table 200 gives half 440, so the grid scrolls to 1060.
     */
    public void colocarGridNaHoraAtual(){
        if(listener.getModoVizualicao() == TIPO_VIZUALIZACAO_GUIATV.CANAIS) return;

        Handler handler = new Handler(getContext().getMainLooper());
        handler.post(() -> {
            if(linhaTempo == null || linhaTempo.getVisibility() != VISIBLE)return;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linhaTempo.getLayoutParams();
            int metadeTela = (getContext().getResources().getDisplayMetrics().widthPixels - tabelaCanais.getWidth()) / 2;
            int scrollValue = layoutParams.leftMargin - metadeTela;

            gridViewProgramacao.scrollTo(scrollValue, gridViewProgramacao.getScrollY());
            linhaTempo.setLayoutParams(layoutParams);
            linhaTempo.bringToFront();
        });
    }

    /**
     * A finished download reloads on the main thread: it drops the list, closes the dialog,
     * cancels the running task and starts a new one, whose onPostExecute replaces the displayed
     * layout. An unfinished download only marks an update as pending; with an old database the
     * reload is scheduled at once.
     */
    public void recebeuAtualizacao(boolean seFinalizouDownload){
        if(seFinalizouDownload){
            Handler handlerProgramacao = new Handler(getContext().getMainLooper());
            handlerProgramacao.post(() -> {
                if(listaCanais != null) {
                    listaCanais.clear();
                }
                listaCanais = null;

                if(alert != null){
                    alert.dismiss();
                }

                if(carregar != null){
                    carregar.cancel(true);
                }

                carregar = new CarregarTelaProgramacao();
                carregar.execute();
            });
        }else {
            atualizar = true;
            if(bancoAntigo) {
                ligarTimerChecaScroll();
            }
        }
    }

    /**
     * Each call replaces the pending timer, so the reload runs one second after the last
     * qualifying call and then clears the pending flag.
     */
    private void ligarTimerChecaScroll(){
        if(timeChecarScroll != null){
            timeChecarScroll.cancel();
        }

        timeChecarScroll = new Timer("Checando scroll");

        timeChecarScroll.schedule(new TimerTask() {
            @Override
            public void run() {
                recebeuAtualizacao(true);
                atualizar = false;

                timeChecarScroll = null;
            }
        }, 1000);
    }

    /**
     * The visible width changes with orientation, so the limit is recomputed and the current
     * horizontal offset is clamped to it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int maximo = calcularMaximoDaScroll();
        int ultimoPonto= gridViewProgramacao.getScrollX();

        ultimoPonto = ultimoPonto <= maximo ? ultimoPonto : maximo;
        gridViewProgramacao.scrollTo(ultimoPonto, gridViewProgramacao.getScrollY());
    }

    /**
     * Same formula as in atualizarHoras, using the display size; the result is pushed to both the
     * grid and the header.
     */
    private int calcularMaximoDaScroll(){
        int maximo;

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int largura = size.x;

        maximo = (pontoXUltimaView + SuporteGuia.getLargura_meia_hora_px(getResources())) - (largura - SuporteGuia.getLargura_celula_canaisEprogramacao(getResources()));


        gridViewProgramacao.setScrollMaximo(maximo);
        scrollHora.setScrollMaximo(maximo);

        return maximo;
    }

    @Override
    public void GridViewCellWasTouched(DTGridView dtGridView) {
    }

    @Override
    public void fazendoScroll(DTGridViewCell dtGridViewCell, int y) {
    }

    /**
     * Every cell starts at the default X position; no custom offset is applied.
     */
    @Override
    public float gridViewFirstCustomPosition_of_X_forCell(DTGridView gridView, int row, int column) {
        return 0;
    }

    /**
     * Called from the details screen with a channel id. It searches by id and sends the number of
     * the first matching channel.
     */
    @Override
    public void executarIrParaCanal(String numero) {
        if(listaCanais != null) {
            GTVCanal canal;
            for (int i = 0; i < listaCanais.size(); i++) {
                canal = listaCanais.get(i);
                if(canal.getIdCanal().equals(numero)){
                    enviarDitigos(canal.getNumeroCanal());
                    break;
                }
            }
        }
    }

    /**
     * The details screen is tagged with the cell that opened it, so its reminder icon is refreshed
     * on close. Clearing the field lets the next click open a new details screen.
     */
    @Override
    public void fechouDetalhesProgramacao() {
        DTGridViewCell cell = null;
        if(detalhesProgramacao != null){
            cell = (DTGridViewCell) detalhesProgramacao.getTag();
        }
        if(cell != null) {
            atualizarLembreteNaCelula(cell);
        }
        detalhesProgramacao = null;
    }

    /********CLASSE ASYNC********/
    @SuppressLint("StaticFieldLeak")
    private class CarregarTelaProgramacao extends AsyncTask<String, Float, String>{

        /**
         * Runs on the main thread before loading. Setting centralizarLinha makes the first line
         * tick after a load recentre the grid.
         */
        @Override
        protected void onPreExecute() {
            carregando = true;
            centralizarLinha = true;
            listener.comecouACarregar();

            alert = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.BAR_PROGRESS_DIALOG);
            alert.setTitle(getResources().getString(R.string.guiatv));
            alert.setMessage(getResources().getString(R.string.carregandoInformacoes));
            alert.setMax(PROGRESS_MAX);
            alert.setProgress(0);
            alert.show();
            super.onPreExecute();
        }

        /**
         * Reads the old-database flag first, since the layout setup and loadProgramacao below
         * depend on it. Registering this view as scroll listener, delegate and data source must
         * come before loadProgramacao, whose reloadData calls back into those methods.
         */
        @Override
        protected String doInBackground(String... strings) {
            bancoAntigo = servicoGuiaTV.bancoAntigo();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutTelaProgramacao = (RelativeLayout) inflater.inflate(R.layout.guiatv_programacao, null);

            tabelaCanais = layoutTelaProgramacao.findViewById(R.id.tabelaCanais);
            gridViewProgramacao = layoutTelaProgramacao.findViewById(R.id.gridProgramacao);
            FrameLayout layoutGrid = layoutTelaProgramacao.findViewById(R.id.layoutGird);
            gridViewProgramacao.setLayoutGrid(layoutGrid);

            //Se for verdadeiro quebra o scroll horizontal
            gridViewProgramacao.setBrakeScrollX(listener.getModoVizualicao() == TIPO_VIZUALIZACAO_GUIATV.CANAIS);

            linhaTempo = layoutTelaProgramacao.findViewById(R.id.linhaTempo);
            linhaTempo.setBackgroundColor(Constantes.GUIATV_COR_LINHA_TEMPO);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linhaTempo.getLayoutParams();
            layoutParams.width = SuporteGuia.getLarguraLinhaTempo(getResources());
            // Initial line position; the line timer updates it from then on.
            layoutParams.leftMargin = calcularPosicaoHoraAtual();

            linhaTempo.setLayoutParams(layoutParams);
            linhaTempo.bringToFront();

            scrollCanais = layoutTelaProgramacao.findViewById(R.id.scrollViewCanais);
            scrollHora = layoutTelaProgramacao.findViewById(R.id.scrollViewHoras);
            gridViewProgramacao.setHorizontalScrollView(GTVGuiaProgramacao.this);
            scrollCanais.setHorizontalScrollView(GTVGuiaProgramacao.this);
            scrollHora.setHorizontalScrollView(GTVGuiaProgramacao.this);

            gridViewProgramacao.setListener(GTVGuiaProgramacao.this);
            gridViewProgramacao.dataSource = GTVGuiaProgramacao.this;

            RelativeLayout.LayoutParams layoutParamsListaCanais;
            layoutParamsListaCanais = new RelativeLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            TextView idTituloCanal = layoutTelaProgramacao.findViewById(R.id.textoCanais);
            // Header height minus one spacing, so with half-spacing margins above and below the
            // caption fills the header row exactly.
            layoutParamsListaCanais.height = SuporteGuia.getAltura_celula_hora_px(getResources()) - SuporteGuia.getEspaco_entre_celulas(getResources());
            layoutParamsListaCanais.width = SuporteGuia.getLargura_celula_canaisEprogramacao(getResources());

            layoutParamsListaCanais.setMargins(SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2, SuporteGuia.getEspaco_entre_celulas(getResources()) / 2);

            idTituloCanal.setBackgroundColor(getContext().getResources().getColor(R.color.cor_toolbar_guia_tv));
            idTituloCanal.setGravity(Gravity.CENTER);
            idTituloCanal.setTextColor(Color.WHITE);
            idTituloCanal.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
            idTituloCanal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);

            idTituloCanal.setLayoutParams(layoutParamsListaCanais);

            // Polls every 100 ms until the host reports that unzipping is over, so the database is
            // not read while it is still being extracted.
            while(listener.isUnzipandoBanco()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            loadProgramacao();

            return null;
        }

        /**
         * Replaces any earlier layout with the freshly built one. After 500 ms it centres on the
         * current time if the last offset is 0,0; otherwise it scrolls back to the saved offset.
         */
        @Override
        protected void onPostExecute(String s) {
            alert.dismiss();
            if(getChildCount() > 0){
                removeAllViews();
            }

            addView(layoutTelaProgramacao);
            super.onPostExecute(s);
            if(ultimoPontoX == 0 && ultimoPontoY == 0) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        colocarGridNaHoraAtual();
                    }
                }, 500);
            }else {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        Handler handler = new Handler(getContext().getMainLooper());
                        handler.post(() -> gridViewProgramacao.scrollTo(ultimoPontoX + 1, ultimoPontoY));
                    }
                }, 500);
            }

            // Touches on the grid control centralizarLinha through onTouch.
            gridViewProgramacao.setOnTouchListener(GTVGuiaProgramacao.this);
            carregando = false;

            // The empty-guide alert is shown only for this exact class, not for subclasses.
            if((listaCanais == null || listaCanais.size() == 0) && GTVGuiaProgramacao.this.getClass().equals(GTVGuiaProgramacao.class)){
                alert = new DialogNativo(getContext(), DialogNativo.DialogNativoTipo.ALERT_DIALOG);
                alert.setMessage(getResources().getString(R.string.nenhumaGrade));
                alert.setButtonNeutral("Ok", null);
                alert.show();
            }
        }

        /**
         * The grid reports its progress from the loading thread; the bar is updated on the main
         * thread.
         */
        void publicarProgresso(float progress) {
            publishProgress(progress);
        }

        /**
         * Runs on the main thread; each value is added to the bar rather than replacing it.
         */
        @Override
        protected void onProgressUpdate(Float... values) {
            alert.incrementaProgress(values[0]);

            super.onProgressUpdate(values);
        }

    }

    /**
     * Clearing the list makes the grid report zero rows afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        if(listaCanais != null){
            listaCanais.clear();
        }

        super.onDetachedFromWindow();
    }

    public boolean estaCarregando(){
        return carregando;
    }

    /** Ao tocar no grid desliga a centralizacao automatica da linha do tempo;
     * ao soltar, liga um timer para reativa-la depois de 10 minutos */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                centralizarLinha = false;
                break;
            case MotionEvent.ACTION_UP:
                ligarTimerCentralizarGird();
                break;
        }

        return false;
    }

    /**
     * A new one-shot timer is created for each release; 1000 × 60 × 10 ms is 600,000 ms.
     */
    private void ligarTimerCentralizarGird(){
        new Timer("Centralizar Grid").schedule(new TimerTask() {
            @Override
            public void run() {
                centralizarLinha = true;
            }
        },1000 * 60* 10);
    }

    /**
     * Opens a details screen only when none is open and the tag is a programme map whose id is not
     * the "does not exist" marker. The clicked cell becomes the screen's tag, so
     * fechouDetalhesProgramacao can refresh it.
     */
    private OnClickListener clickListenerdetalhesProgramacao = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(detalhesProgramacao == null){
                Object tag = v.getTag();
                if(tag instanceof HashMap){
                    //noinspection unchecked
                    HashMap<String, String> dadosPrograma = (HashMap<String, String>) tag;
                    if(!dadosPrograma.get(Constantes.CONST_PROG_ID_PROGRAMA).equalsIgnoreCase(Constantes.CONST_PROG_NAO_EXISTE)){
                        detalhesProgramacao = new GTVDetalhesProgramacao(getContext(), getResources(), dadosPrograma, GTVGuiaProgramacao.this, configuracao);
                        detalhesProgramacao.setTag(v);
                        detalhesProgramacao.show();
                    }
                }
            }
        }
    };

    /**
     * Closes any open details screen; fechouDetalhesProgramacao then clears the field.
     */
    public void fecharTelas(){
        if (detalhesProgramacao != null) { detalhesProgramacao.fechar(); }
    }

}
