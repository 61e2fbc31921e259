/*
 * Holds the app-wide constants: debug switches, numeric gesture codes, network ports and protocol
 * tokens, storage folders and file names, keys for project and configuration data, preference
 * keys, fragment tags, log codes, layout sizes and colours. Most fields are String, int or boolean
 * literals, which Java inlines into every class that reads them, so changing a value means
 * rebuilding those classes. A few fields are computed when the class is first initialized. These
 * are the external-storage paths, taken from Environment, and the default colours, taken from
 * GerenciadorSistema's dark-mode flag. Whatever they read at that moment stays for the life of the
 * process.
 */
package br.ind.scenario.embrace2.suporte;

import android.graphics.Color;
import android.os.Environment;

import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.io.File;
import java.util.List;

/**
 * Only static fields, no methods. Some fields are not constant variables: the CharSequence
 * timings, the Object CONST_JUMPPAGE, the arrays, the List, and any field whose initializer calls
 * a method. Reading one of those runs the static initializer, and with it the Environment and
 * GerenciadorSistema calls below. Reading a literal String or int field does not run it.
 */
public class Constantes {

    /**
     * A false static final boolean is a compile-time constant, so javac leaves out any block
     * guarded by if (DEBUG_APLICATIVO_LOG). Flipping it means rebuilding every class that tests
     * it.
     */
    static public final boolean DEBUG_APLICATIVO_LOG               = false;

    /**
     * Per-area debug switches that compile the same way. In this group only DEBUG_SPOTIFY and
     * DEBUG_ONFIV are true, so only blocks guarded by those two are compiled in.
     */
    static public final boolean DEBUG_CAMERA                       = false;
    static public final boolean DEBUG_GRUPO                        = false;
    static public final boolean DEBUG_NET_CENTRAL                  = false;
    static public final boolean DEBUG_NET_DISPOSITIVO_WIFI         = false;

    static public final boolean DEBUG_TELA_CONEXOES                = false;
    static public final boolean DEBUG_NET_CENTRAL_SIMPLES          = false;
    static public final boolean DEBUG_GERENCIADOR_PROJETO          = false;
    static public final boolean DEBUG_DTGRIDVIEW                   = false;
    static public final boolean DEBUG_ZIP                          = false;
    static public final boolean DEBUG_CLOUD                        = false;
    static public final boolean DEBUG_GTVPROGRAMACAO               = false;
    static public final boolean DEBUG_GUIATV                       = false;
    static public final boolean DEBUG_ENVIA_GUIATV                 = false;
    static public final boolean DEBUG_RECEBIMENTO_GUIATV           = false;
    static public final boolean DEBUG_MUSICA                       = false;
    static public final boolean DEBUG_SPOTIFY                      = true;
    static public final boolean DEBUG_RETORNAR_PRIMEIRA_PAGINA     = false;
    static public final boolean DEBUG_PINCH                        = false;
    static public final boolean DEBUG_ONFIV                        = true;

    /**
     * Gesture codes for four control families: RGB uses 1 to 4, saturation 5 to 8, RGB channel 9
     * to 12 and this parameter group 13 to 16, with the two MOVING codes at 17 and 18. Every value
     * across these blocks is distinct, so one switch can tell family and gesture apart, and a new
     * code must not reuse anything from 1 to 18.
     */
    static public final int PARAM_START_MOVE                       = 13;
    static public final int PARAM_STOP_MOVE                        = 14;
    static public final int PARAM_CLICK                            = 15;
    static public final int PARAM_CANCEL                           = 16;

    /**
     * Same gesture order as the other groups (start, stop, click, cancel), shifted to 9 to 12.
     * RGB_CANAL_MOVING takes 18, one past RGB_MOVING's 17.
     */
    static public final int RGB_CANAL_START_MOVE                   = 9;
    static public final int RGB_CANAL_STOP_MOVE                    = 10;
    static public final int RGB_CANAL_CLICK                        = 11;
    static public final int RGB_CANAL_CANCEL                       = 12;
    static public final int RGB_CANAL_MOVING                       = 18;

    static public final int SATURACAO_START_MOVE                   = 5;
    static public final int SATURACAO_STOP_MOVE                    = 6;
    static public final int SATURACAO_CLICK                        = 7;
    static public final int SATURACAO_CANCEL                       = 8;

    static public final int RGB_START_MOVE                         = 1;
    static public final int RGB_STOP_MOVE                          = 2;
    static public final int RGB_CLICK                              = 3;
    static public final int RGB_CANCEL                             = 4;
    /**
     * RGB_MOVING is 17 rather than 5, because 5 to 16 already belong to the saturation, channel
     * and parameter groups.
     */
    static public final int RGB_MOVING                             = 17;

    /**
     * TCP and UDP ports for the TV-guide exchange. Both differ from PORTA_CENTRAL (25999) further
     * down.
     */
    static public final int GUIATV_PORTA_TCP                       = 33000;
    static public final int GUIATV_PORTA_UDP                       = 50000;

    /**
     * Plain text tokens for the TV-guide exchange: three numbered file markers, an end marker and
     * an acknowledgement. Under String.equals they match only with the exact case, so "ok" is not
     * GUIATV_PROTOCOLO_OK.
     */
    static public final String GUIATV_PROTOCOLO_ARQ1               = "ARQ1";
    static public final String GUIATV_PROTOCOLO_ARQ2               = "ARQ2";
    static public final String GUIATV_PROTOCOLO_ARQ3               = "ARQ3";
    static public final String GUIATV_PROTOCOLO_FIM                = "FIM";
    static public final String GUIATV_PROTOCOLO_OK                 = "OK";
    /**
     * Same text as CONST_TVGUIDE further down, so either one passes an equals test, but editing
     * one does not change the other.
     */
    static public final String GUIATV_TVGUIDE                      = "TVGuide";

    /**
     * Built at class initialization from the external-storage root that Environment returns, plus
     * the app's own Android/data folder, so it is not a compile-time constant. Every path below
     * that starts from it is fixed at that same moment.
     */
    final static public String PASTA_PRINCIPAL_APP                 = Environment.getExternalStorageDirectory().toString() + "/Android/data/br.ind.scenario.embrace2";
    /**
     * The derived folders end in a slash, so a file name can be appended directly. For example,
     * CONST_PASTA_TEMPORARIA + "a.zip" gives
     * <root>/Android/data/br.ind.scenario.embrace2/Temp/a.zip.
     */
    final static public String CONST_GUIATV_PASTA_PRINCIPAL        = PASTA_PRINCIPAL_APP + "/.GuiaTV/";
    final static public String CONST_PASTA_TEMPORARIA              = PASTA_PRINCIPAL_APP + "/Temp/";
    final static public String CONST_PASTA_PROJETO                 = PASTA_PRINCIPAL_APP + "/Projetos/";
    final static public String CONST_PASTA_CONFIG                  = PASTA_PRINCIPAL_APP + "/.Config/";
    final static public String CONST_PASTA_IMAGENS_FUNDO           = PASTA_PRINCIPAL_APP + "/Imagens/";
    /**
     * Package-private, unlike most neighbours, so only classes in br.ind.scenario.embrace2.suporte
     * can read the log folder. The log file path is that folder followed by "log.txt".
     */
    final static String CONST_PASTA_LOG_APLICATIVO                 = PASTA_PRINCIPAL_APP + "/.Log/";
    final static String CONST_ARQUIVO_LOG_APLICATIVO               = CONST_PASTA_LOG_APLICATIVO + "log.txt";
    final static public String CONST_ARQUIVO_CONFIGURACAO_PROJETO  = "Configuracoes.bin";
    /**
     * A relative path, so java.io.File resolves it against the process working directory, unlike
     * the absolute CONST_ARQUIVO_LOG_APLICATIVO above.
     */
    final static public String CONST_ARQUIVO_LOG                   = "./Log/log.txt";
    final static public String CONST_ARQUIVO_LOG_EXTENCAO          = ".log";
    final static public String CONST_ARQUIVO_LOG_TEMP              = "log-temp.log";
    /**
     * Starts with a slash and has none at the end, so it goes after a root that lacks a trailing
     * slash. A separator is still needed before a file name, as in root + CONST_DIRETORIO_LOG +
     * "/" + CONST_ARQUIVO_LOG_TEMP.
     */
    final static public String CONST_DIRETORIO_LOG                 = "/.Log";
    final static public String CONST_ARQUIVO_PROJETO_SALVADO       = "Projeto.sce";
    final static public String CONST_ARQUIVO_SENHA                 = "/global_guiatv.txt";
    /**
     * Same "/.GuiaTV/" text as CONST_GUIATV and as the tail of CONST_GUIATV_PASTA_PRINCIPAL. With
     * slashes at both ends it joins a root that has no trailing slash to a file name.
     */
    final static public String CONST_PASTA_GUIATV                  = "/.GuiaTV/";
    final static public String CONST_PASTA_GUIARAPIDO              = "/.ConfiguracaoGuiaRapido/";
    final static public String CONST_GUIA_ARQUIVO_CONFIGURACAO     = "ConfiguracoesGuiaRapido.sce";
    final static public String CONST_IP_DOWNLOAD_PADRAO            = "192.168.1.100";
    final static public String CONST_PBUP                          = "pbUp";
    final static public String CONST_PBDOWN                        = "pbDown";
    final static public String CONST_GUIATVLIST                    = "GuideTVList";
    final static public String CONST_LISTA_CATEGORIAS              = "ListaCategorias";
    final static public String CONST_FUNCAO_PADRAO                 = "FuncaoPadrao";
    final static public String CONST_USAR_SIMBOLO                  = "UsaSimbolos";
    /**
     * Carriage return followed by line feed: two characters, for text that needs Windows-style
     * line ends.
     */
    final static public String CONST_QUEBRA_LINHA                  = "\r\n";
    /**
     * Declared as Object, not String, so it is not a compile-time constant and passing it to a
     * String parameter needs a cast. An equals test or a map-key lookup still behaves exactly as
     * it would for the text "JumpPage".
     */
    final static public Object CONST_JUMPPAGE                      = "JumpPage";
    /**
     * CONST_SEM_JUMPAGE, CONST_STRING_VAZIA, CONST_VALOR_INVALIDO and CONST_PROG_NAO_EXISTE all
     * hold "-1", so an equals test on a value cannot tell which of them produced it.
     */
    final static public String CONST_SEM_JUMPAGE                   = "-1";
    final static public String CONST_SLABEL                        = "SLabel";
    final static public String CONST_DIGITS                        = "Digits";
    final static public String CONST_LIST                          = "List";
    final static public String CONST_CODE                          = "Code";
    final static public String CONST_TEMPLATE                      = "Template";
    final static public String CONST_NAME                          = "Name";
    final static public String CONST_NOME                          = "Nome";
    final static public String CONST_POSICAO_AMBIENTE              = "PosicaoAmbiente";
    final static public String CONST_EXECUTE_APP                   = "AndroidExecuteApp";
    /**
     * Upper-case texts, so an exact equals against stored text rejects "yes" or "Yes".
     */
    final static public String CONST_YES                           = "YES";
    final static public String CONST_NO                            = "NO";
    /**
     * Alignment values that go with the CONST_ALIGNMENT key. The left and right variants sit
     * further down as CONST_TALEFT ("taLeftJustify") and CONST_TARIGHT ("taRightJustify").
     */
    final static public String CONST_TACENTER                      = "taCenter";
    final static public String CONST_ALIGNMENT                     = "Alignment";
    final static public String CONST_ARQUIVO_CIDADES               = "Cidades.has";
    final static public String CONST_NOME_ARQUIVO_CIDADE_SELECIONADA = "cidadeSalvada.has";
    /**
     * The ".scd" extension differs from the ".sce" ending of CONST_ARQUIVO_PROJETO_SALVADO and
     * CONST_GUIA_ARQUIVO_CONFIGURACAO, so a test on the extension tells these files apart.
     */
    final static public String CONST_EXTENSAO_PROJETO              = ".scd";
    final static public String CONST_DEVICE_CODE                   = "DeviceCode";
    final static public String CONST_START_DATE                    = "StartDate";
    final static public String CONST_END_DATE                      = "EndDate";
    final static public String CONST_VALUE                         = "Value";
    final static public String CONST_VERSION                       = "Version";
    final static public String CONST_CONFIGURATION                 = "Configuration";
    final static public String CONST_SUB_PAGINA                    = "SubPagina";
    final static public String CONST_INDEX                         = "Index";
    final static public String CONST_PATH                          = "Path";
    final static public String CONST_TALEFT                        = "taLeftJustify";
    final static public String CONST_TARIGHT                       = "taRightJustify";
    final static public String CONST_NOME_FOTO_PROJETO             = "foto.jpg";
    final static public String CONST_TYPE                          = "Type";
    final static public String CONST_LOCATION                      = "Location";
    final static public String CONST_ICON                          = "Icon";
    final static public String CONST_TIME_TO_RETURN                = "TimeToReturn";
    final static public String CONST_FIRST_ANGLE                   = "FirstAngle";
    final static public String CONST_LAST_ANGLE                    = "LastAngle";
    final static public String CONST_FONT                          = "Font";
    final static public String CONST_FONT_SIZE                     = "FontSize";
    final static public String CONST_TEXT                          = "Text";
    final static public String CONST_IMAGE_FULL                    = "ImageFull";
    final static public String CONST_IMAGE_EMPTY                   = "ImageEmpty";
    final static public String CONST_IMAGE_KNOB                    = "ImageKnob";
    final static public String CONST_SIZE                          = "Size";
    final static public String CONST_CONTENT_SIZE                  = "ContentSize";
    final static public String CONST_COORDINATES                   = "Coordinates";
    final static public String CONST_THICKNESS                     = "Thickness";
    final static public String CONST_COLOR_RGB                     = "ColorRGB";
    final static public String CONST_COLOR                         = "Color";
    final static public String CONST_NOME_FOTO_PAISAGEM            = "fotoPaisagem.jpg";
    final static public String CONST_NOME_FOTO_RETRATO             = "fotoRetrato.jpg";
    /**
     * CONST_ANGLE holds the plural "Angles" while CONST_ANGLE_TEXT holds "Angle", so pick by the
     * text, not by the field name.
     */
    final static public String CONST_ANGLE                         = "Angles";
    final static public String CONST_ANGLE_TEXT                    = "Angle";
    /**
     * SimpleDateFormat pattern letters, where case matters. CONST_HORA_MM "mm" is minutes and
     * CONST_DATA_MM "MM" is the month; HH is the 0-23 hour, yy a two-digit year and yyyy a
     * four-digit year.
     */
    final static public String CONST_HORA_MM                       = "mm";
    final static public String CONST_HORA_SS                       = "ss";
    final static public String CONST_HORA_HH                       = "HH";
    final static public String CONST_HORA_HH_MM                    = "HH:mm";
    final static public String CONST_DATA_DD                       = "dd";
    final static public String CONST_DATA_MM                       = "MM";
    final static public String CONST_DATA_YY                       = "yy";
    final static public String CONST_DATA_YYYY                     = "yyyy";
    /**
     * The combined patterns differ only in year width and seconds. dd/MM/yyyy HH:mm:ss formats to
     * 19 characters (10 for the date, 1 space, 8 for the time), the yy variant to 17, dd/MM/yyyy
     * HH:mm to 16 and dd/MM/yy to 8.
     */
    final static public String CONST_DATA_DD_MM_YYYY_HH_MM         = "dd/MM/yyyy HH:mm";
    final static public String CONST_DATA_DD_MM_YYYY_HH_MM_SS      = "dd/MM/yyyy HH:mm:ss";
    final static public String CONST_DATA_DD_MM_YY_HH_MM_SS        = "dd/MM/yy HH:mm:ss";
    final static public String CONST_DATA_DD_MM_YY                 = "dd/MM/yy";

    /**
     * A pair of keys holding the current and the previous icon version side by side.
     */
    final static public String CONST_VERSAO_ICONE                  = "VersaoIcones";
    final static public String CONST_VERSAO_ANTIGA_ICONE           = "VersaoIconesAntigo";

    /**
     * Position keys without an orientation suffix; the per-orientation pairs are
     * XPortrait/YPortrait below and XLandscape/YLandscape under CONST_LANDSCAPE_X and
     * CONST_LANDSCAPE_Y.
     */
    final static public String CONST_Y                             = "Y";
    final static public String CONST_X                             = "X";
    final static public String CONST_USA_IMAGEM                    = "UseImage";
    final static public String CONST_USAR_FUNDO_PAGINA             = "UsarFundoPagina";

    final static public String CONST_POSSUI_AR                     = "PossuiArCondicionado";
    final static public String CONST_POSSUI_AV                     = "PossuiAV";
    final static public String CONST_POSSUI_ILUMINACAO             = "PossuiIluminacao";
    final static public String CONST_POSSUI_SENSOR                 = "PossuiSensorMovimento";
    final static public String CONST_POSSUI_TEMPERATURA            = "PossuiTemperatura";

    final static public String CONST_ICONE                         = "Icone";
    final static public String CONST_ARQUIVO_TEMPORARIO            = "scenario.temp";

    final static public String CONST_STRING_VAZIA                  = "-1";
    final static public String CONST_VALOR_INVALIDO                = "-1";

    //region Constantes de UI
    final static public String CONST_STATUS_BAR                    = "StatusBar";
    final static public String CONST_BACKGROUND_TYPE               = "BackgroundType";
    final static public String CONST_BACKGROUND_IMAGE              = "BackgroundImage";

    final static public String CONST_BACKGROUND1                   = "BackgroundColor1";
    final static public String CONST_BACKGROUND2                   = "BackgroundColor2";
    final static public String CONST_GRADIENT_ORIENTATION          = "GradientOrientation";

    final static public String CONST_WIDTH                         = "Width";
    final static public String CONST_HEIGHT                        = "Height";

    /**
     * CONST_ORIENTATION is the key, while CONST_TV_LANDSCAPE and CONST_TV_PORTRAIT further down
     * hold text values with the same tv prefix.
     */
    final static public String CONST_ORIENTATION                   = "Orientation";
    final static public String CONST_PORTRAIT_X                    = "XPortrait";
    final static public String CONST_PORTRAIT_Y                    = "YPortrait";

    final static public String CONST_SCALE_X                       = "ScaleX";
    final static public String CONST_SCALE_Y                       = "ScaleY";
    final static public String CONST_SCALE_WIDTH                   = "ScaleWidth";
    final static public String CONST_SCALE_HEIGHT                  = "ScaleHeight";

    final static public String CONST_TRANSITION                    = "Transition";
    final static public String CONST_TV_LANDSCAPE                  = "tvLandscape";
    final static public String CONST_TV_PORTRAIT                   = "tvPortrait";
    final static public String FIRST_PAGE                          = "FirstPage";
    //endregion

    //region Pastas internas App

    final static public String CONST_PASTA_TEMP                    = "/Temp/";
    /**
     * Internal folder pieces with a slash at both ends, so each one sits between a root with no
     * trailing slash and a file name. CONST_PASTA_CONFIGURACAO is nested under CONST_PROJECT:
     * "/Project/" plus ".ConfiguracaoProjeto/".
     */
    final static public String CONST_PASTA_USUARIOS                = "/Usuarios/";
    final static public String CONST_PASTA_CONFIGURACOES           = "/Configuracoes/";
    final static public String CONST_PASTA_CONFIGURACAO            = "/Project/.ConfiguracaoProjeto/";
    //endregion

    //region Constantes do Projeto
    final static public String CONST_PROJECT                       = "/Project/";
    final static public String CONST_PROJECT_TYPE                  = "ProjectType";
    /**
     * Starts with a slash, so it is appended to a folder path that has no trailing slash.
     */
    final static public String CONST_TOKEN_FILE                    = "/scenario.tkn";
    //endregion

    final static public String CONST_TAG_PASTA_TEMP                = "_scenarioTouch_temp";

    final static public String CONST_NOME_PERMISSOES               = "Permissoes.plist";
    final static public String CONST_PERMISSOES_AMBIENTES          = "PermissoesAmbientes";
    final static public String CONST_NUMBER_CHANNEL                = "NumberChannel";
    final static public String CONST_PRESS                         = "Press";
    final static public String CONST_RELEASE                       = "Release";
    final static public String CONST_RETURN_TO_FIRST               = "ReturnFirstPage";

    /**
     * Two separate keys, one for the internal address and one for the external one, so both can be
     * stored at the same time.
     */
    final static public String CONST_INTERNAL_IP                   = "InternalIP";
    final static public String CONST_INTERNAL_IP_EXTERNO           = "InternalIPExterno";

    final static public String CONST_JOIN_NUMBER                   = "JoinNumber";
    final static public String CONST_JOIN_NUMBER_B                 = "JoinNumberB";
    final static public String CONST_JOIN_NUMBER_G                 = "JoinNumberG";
    final static public String CONST_JOIN_NUMBER_MODO              = "JoinNumberModo";

    final static public String CONST_GROUP                         = "Group";
    final static public String CONST_GROUPS                        = "Groups";
    final static public String CONST_PAGINATION                    = "Pagination";
    final static public String CONST_PAGES                         = "Pages";
    final static public String CONST_SPICKERS_LIST                 = "SPickersList";
    final static public String CONST_PARTS                         = "Parts";
    final static public String CONST_PAGE                          = "Page";
    final static public String CONST_GUIDE_PROJETO                 = "GUID";

    final static public String CONST_KNOB_X                        = "KnobX";
    final static public String CONST_KNOB_Y                        = "KnobY";
    final static public String CONST_KNOB_WIDTH                    = "KnobWidth";
    final static public String CONST_KNOB_HEIGHT                   = "KnobHeight";
    /**
     * Built with File.separator and no trailing separator, unlike the slash-ended folders above. A
     * file inside needs one more separator, as in CONST_DIRETORIO_ICONES + File.separator +
     * "x.png". Like PASTA_PRINCIPAL_APP, the value is fixed at class initialization.
     */
    final static public String CONST_DIRETORIO_ICONES              = PASTA_PRINCIPAL_APP + File.separator + "Icones";
    final static public String CONST_DIRETORIO_ICONES_TEMP         = PASTA_PRINCIPAL_APP + File.separator + "IconesTemp";

    //region Constantes das configurações gravadas

    final static public String CONST_CAMERA_DEVICE                 = "CameraDevice";
    final static public String CONST_PAGES_COUNT                   = "PagesCount";
    final static public String CONST_FAVORITE                      = "Favorite";
    final static public String CONST_FAVORITE_ORDER                = "FavoriteOrder";
    final static public String CONST_EDGE                          = "Edge";
    /**
     * A comma has no special meaning in a regular expression, so String.split(CONST_VIRGULA) cuts
     * at every comma as written.
     */
    final static public String CONST_VIRGULA                       = ",";
    final static public String CONST_EDIT_CAT                      = "EditCAT";
    //endregion

    final static public String CONST_PHYSICAL_BUTTONS              = "PhysicalButtons";
    final static public String CONST_TCP_PORT                      = "TCPPort";
    final static public String CONST_GUIATV_TV_GUIDE_VERSION       = "TVGuideVersion";
    /**
     * Compared as text, so under equals "1.0" and "1.00" count as different versions.
     */
    final static public String CONST_GUIATV_VERSAO                 = "1.0";

    final static public String CONST_DATA_ALTERACAO                = "AlterationDate";

    final static public String NODE_DISPOSITIVOS   = "Dispositivos";
    /**
     * A suffix, not a full name: "Configuracao" + CONST_XML_ALTERADO becomes
     * "Configuracao_alterado.xml". The folder form is CONST_ALTERADO ("/Alterado/").
     */
    final static public String CONST_XML_ALTERADO                  = "_alterado.xml";
    final static public String CONST_XML_CONFIG_VERSION            = "XMLConfigVersion";

    final static public String CONST_CONSIDERAR_CAT                = "ConsiderarCAT";
    /**
     * The pipe is the alternation sign in regular expressions. String.split(CONST_PIPE) therefore
     * splits between every character; String.split(Pattern.quote(CONST_PIPE)) or split("\\|") cuts
     * only at the pipes.
     */
    final static public String CONST_PIPE                          = "|";
    final static public String CONST_CONFIGURATION_CODE            = "ConfigurationCode";
    final static public String CONST_ORIENTACAO_TIPO               = "OrientationType";
    final static public String CONST_GUIATV                        = "/.GuiaTV/";
    final static public String CONST_ALTERADO                      = "/Alterado/";
    final static public String CONST_CONFIGURACOES_AMBIENTES       = "configuracaoAmbiente.plist";
    final static public String CONST_CONFIGURACOES_AMBIENTES_LOCAL = "configuracaoAmbienteLocal.plist";
    final static public String CONST_FAVORITO_AMBIENTE             = "Favorito";

    //region Constantes de edição de eventos
    final static public String CONST_EDIT_EVENTS                   = "EditEvents";
    final static public String CONST_STEP                          = "Step";
    //endregion

    static public final String CONST_GUIATV_IDENTIFIER              = "CELL";
    /**
     * Keys of a programme record in the TV guide. CONST_PROG_NAO_EXISTE is the same "-1" used by
     * the other marker constants.
     */
    static public final String CONST_PROG_NAO_EXISTE                = "-1";
    static public final String CONST_PROG_CATEGORIA                 = "categoria";
    static public final String CONST_PROG_TITULO                    = "titulo";
    static public final String CONST_PROG_CENSURA                   = "censura";
    static public final String CONST_PROG_DESCRICAO                 = "descricao";
    static public final String CONST_PROG_ID_PROGRAMA               = "idPrograma";
    static public final String CONST_PROG_EXISTE_LEMBRETE               = "lembrete";
    final static public String CONST_GUIATV_ARQUIVO_ZIP_BANCO_PLIST= "TVGuideBD.zip";
    final static public String CONST_GUIATV_ARQUIVO_ZIP_BANCO_HASHMAP= "TVGuideBDAndroid.zip";
    final static public String CONST_GUIATV_ARQUIVO_ZIP_CONFIGURACAO= "GUIAConf.zip";
    /**
     * These guide folders already start with "/.GuiaTV/", so they are appended to
     * PASTA_PRINCIPAL_APP. Appending them to CONST_GUIATV_PASTA_PRINCIPAL would repeat the
     * ".GuiaTV" level.
     */
    final static public String CONST_GUIATV_PASTA_BANCO= "/.GuiaTV/Banco/";
    /**
     * No leading slash, so it follows CONST_GUIATV_PASTA_BANCO directly: "/.GuiaTV/Banco/" +
     * "BancoPlist/" gives "/.GuiaTV/Banco/BancoPlist/".
     */
    final static public String CONST_GUIATV_PASTA_BANCO_PLIST= "BancoPlist/";
    final static public String CONST_GUIATV_PASTA_GRADES= "/.GuiaTV/Grade/";
    final static public String CONST_GUIATV_PASTA_LOGOS= "/.GuiaTV/Logos/";
    final static public String CONST_GUIATV_COMECO = "comeco";
    final static public String CONST_GUIATV_FIM = "fim";
    final static public String CONST_GUIATV_IDCANAL = "idCanal";
    final static public String CONST_GUIATV_SENHA = "SenhaGuiaTV";
    final static public String CONST_GUIATV_ARQUIVO_ZIP_LOGO = "logos_png.zip";
    /**
     * These names end in CONST_GUIATV_EXTENSAO_ARQUIVOS (".has"), as do Cidades.has,
     * cidadeSalvada.has and CalendarioGuiaTV.has, so a filter on that extension picks up all of
     * them together.
     */
    final static public String CONST_GUIATV_ARQUIVO_TODOS_CANAIS = "Channels.has";
    final static public String CONST_GUIATV_ARQUIVO_URLS = "URLs.plist";
    final static public String CONST_GUIATV_ARQUIVO_URLS_ZIP = "URLs.zip";
    /**
     * BDDate comes in a .has and a .plist form, matching the hashmap and plist database archives
     * above.
     */
    final static public String CONST_GUIATV_ARQUIVO_DATA_BANCO = "BDDate.has";
    final static public String CONST_GUIATV_ARQUIVO_DATA_BANCO_PLIST = "BDDate.plist";
    final static public String CONST_GUIATV_POSICAO_INICIAL = "posicaoInicial";
    final static public String CONST_GUIATV_TAMANHO = "tamanho";

    /**
     * long values. The grid-centring timer is 600000, ten times the 60000 of the time-line
     * refresh.
     */
    static public final long CONST_GUIATV_TIMER_CENTRALIZAR_GRID = 600000;
    static public final long CONST_GUIATV_TIMER_UPDATE_LINHA_TEMPO = 60000;

    static public final String CONST_LANDSCAPE_X                  = "XLandscape";
    static public final String CONST_LANDSCAPE_Y                  = "YLandscape";

    //region Constantes Guia TV
    final static public String NOME_ARQUIVO_CALENDARIO             = "CalendarioGuiaTV.has";
    final static public String NOME_CONTA_CALENDARIO               = "br.ind.scenario";
    final static public String NOME_EXIBICAO_CALENDARIO            = "Vendor GuiaTV";
    //endregion

    // Guia TV Internet
    public static final String URL_GUIATV_S3 = "https://s3-sa-east-1.amazonaws.com/guiatv/URLs.zip";
    /**
     * Both remote locations end in the same file name as CONST_GUIATV_ARQUIVO_URLS_ZIP, so the
     * downloaded archive has one name whichever source supplied it.
     */
    public static final String URL_GUIATV_SCENARIO = "https://www.vendor.example/tv/URLs.zip";

    //region Constantes do Guia TV
    final static public String CONST_GUIATV_ARQUIVO_ZIP_GRADE = "gridsAndroid.zip";
    final static public String CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE = "GuideConf.plist";
    final static public String CONST_GUIATV_ARQUIVO_CONFIGURACAO_GRADE_TEMP = "GuideConf_Temp.plist";
    final static public String CONST_GUIATV_ARQUIVO_CONFIGURACAO_VERSAO = "GUIAConf.plist";
    final static public String CONST_GUIATV_ARQUIVO_CONFIGURACAO_VERSAO_ANTIGO = "GUIAConfAntigo.plist";
    /**
     * Includes the leading dot, so it is appended straight to a base name: "Channels" + ".has"
     * gives "Channels.has".
     */
    final static public String CONST_GUIATV_EXTENSAO_ARQUIVOS = ".has";
    //endregion

    final static public String CONST_IMAGE_SCALE                   = "ImageScale";
    /**
     * A lone "-" has no regex meaning outside brackets, so String.split(CONST_TRACO) cuts at each
     * dash.
     */
    final static public String CONST_TRACO                         = "-";
    final static public String CONST_FREESPIN                      = "FreeSpin";
    final static public String CONST_SHOW_SCALE                    = "ShowScale";
    final static public String CONST_IMAGES                        = "Images";
    final static public String CONST_TITLE                         = "Title";
    /**
     * User-facing Portuguese text, not keys. APAGAR and ALTERAR are also entries of the option
     * arrays at the end of the class, so changing their text changes what those arrays hold.
     */
    final static public String CONST_ALTERAR_NOME                  = "Alterar nome";
    final static public String CONST_ALTERAR_IMAGEM                = "Alterar imagem";
    final static public String APAGAR                              = "Apagar";
    final static public String ALTERAR                             = "Alterar";

    //region Padrões de string de idiomas
    final static public String PADRAO                              = "Padrão";
    /**
     * These values contain accented letters (ã, á), so the source must be compiled with its real
     * encoding or the literal text changes.
     */
    final static public String USUARIO                             = "Usuário";
    //endregion

    final static public String FOTOS                               = "Fotos";

    /**
     * CAMERA, with its accented ê, is the middle entry of CONST_OPCOES_FOTOS.
     */
    final static public int CONST_REQUEST_CODE_LISTA_CAMERA        = 30;
    final static public String CAMERA                              = "Câmera";

    //region Nomes das Chaves para guardar as preferências no App
    final static public String CHAVE_AMBIENTE_SELECIONADO          = "AmbienteSelecionado";
    /**
     * Preference keys. Every text in this region is distinct, and keys are case-sensitive strings,
     * so CHAVE_PROJETO ("NomeProjeto") and CHAVE_NOME_PROJETO ("nomeProjeto") are two separate
     * keys even though they differ only in the first letter.
     */
    final static public String CHAVE_ULTIMO_EQUIPAMENTO            = "ChaveEquipamento";
    final static public String CHAVE_ULTIMO_AMBIENTE               = "UltimoAmbiente";
    final static public String CHAVE_ULTIMO_USUARIO_LOGADO         = "UltimoUsuario";
    final static public String  CHAVE_SSID_EBWIFI                    = "ssid_ebwifi";
    final static public String  CHAVE_SENHA_EBWIFI                   = "senha_ebwifi";
    final static public String CHAVE_MENSAGEM_STATUS               = "mensagemStatus";
    final static public String CHAVE_LOCAL_PROJETO                 = "localProjeto";
    final static public String CHAVE_IP_DOWNLOAD                   = "ipDownloadProjeto";
    final static public String CHAVE_IP_EXTERNO_DOWNLOAD           = "ipExternoDownloadProjeto";
    final static public String CHAVE_ALTURA_TELA                   = "AlturaTela";
    final static public String CHAVE_LARGURA_TELA                  = "LarguraTela";
    final static public String CHAVE_ULTIMA_PAGINA                 = "UltimaPagina";
    final static public String CHAVE_GUIATV_VERSAO_BANCO           = "BDVersion";
    final static public String CHAVE_GUIATV_VERSAO_GRADE           = "GRIDVersion";
    final static public String CHAVE_GUIATV_VERSAO_IMAGEM          = "IMGVersion";
    final static public String CHAVE_CENTRAL                       = "Central";
    final static public String CHAVE_CENTRAL_IP                    = "CentralIP";
    final static public String CHAVE_PROJETO                       = "NomeProjeto";
    final static public String CHAVE_ID_CALENDARIO                 = "IdCalendario";
    final static public String CHAVE_NOME_PROJETO                  = "nomeProjeto";
    final static public String CHAVE_CAMERA_PRINCIPAL              = "PrincipalLocal";
    final static public String CHAVE_CAMERA_SECUNDARIO             = "SecundarioLocal";
    final static public String CHAVE_CAMERA_PRINCIPAL_EXTERNO      = "PrincipalExterno";
    final static public String CHAVE_CAMERA_SECUNDARIO_EXTERNO     = "SecundarioExterno";
    final static public String CHAVE_GUIATV_MODO_VIZUALICAO        = "modoVizualizacao";
    final static public String CHAVE_ATUALIZACAO_AUTOMATICA        = "atualizacaoAutomatica";
    final static public String CHAVE_ATUALIZAR_VIA_3G              = "atualizarVia3G";
    final static public String CHAVE_VIZUALIZAR_LOG                = "VizualizarLog";
    final static public String CHAVE_MODO_CONFIGURACAO             = "modoConfiguracao";
    final static public String CHAVE_MODO_TESTE                    = "modoTeste";
    final static public String CHAVE_MODO_DISCOVERY                = "modoDiscovery";
    final static public String CHAVE_MODO_CARREGAR_PROJETO         = "carregarProjeto";
    final static public String CHAVE_TEMPO_BACKLIGHT               = "backLight";
    final static public String CHAVE_DORMIR                        = "dormir";
    final static public String CHAVE_MODO_DARk                     = "modoDark";
    final static public String CHAVE_ULTIMA_VERSAO_NOVIDADE        = "ultimaVersaoNovidade";
    final static public String CHAVE_MODO_SERVICO                  = "modoServico";
    final static public String CHAVE_MODO_TABLET                   = "modoTablet";
    final static public String CONST_VISIVEL_CONFIGURACAO_CENAS    = "VisivelConfiguracaoCenas";
    final static public String CHAVE_PILHA                         = "pilha";
    //endregion

    static public final String AMBIENTE_STACK                      = "AMBIENTE_STACK";
    /**
     * The text of each stack name equals its field name, so a stored or logged value maps back to
     * its constant at sight. TAG_DESTROY, with "Destroy", is the exception.
     */
    static public final String CAT_STACK                           = "CAT_STACK";
    static public final String CONFIGURACOES_STACK                 = "CONFIGURACOES_STACK";
    static public final String MUSICA_STACK                        = "MUSICA_STACK";
    static public final String NOTIFICACOES_STACK                  = "NOTIFICACOES_STACK";
    static public final String INTEGRACAO_SETUP_STACK              = "INTEGRACAO_SETUP_STACK";
    static public final String NOVIDADES_STACK                     = "NOVIDADES_STACK";
    static public final String RAISE_STACK                         = "RAISE_STACK";
    static public final String TAG_DESTROY                         = "Destroy";

    /**
     * CAT node names. CAT_NOME_NODE and CAT_TEMPLATE_NODE share their text with CONST_NOME and
     * CONST_TEMPLATE, while CAT_TEMPLATES_PATH is the plural "Templates".
     */
    final static public String CAT_NOME_NODE                       = "Nome";
    final static public String CAT_ID_NODE                         = "Id";
    final static public String CAT_AMBIENTE_NODE                   = "Ambiente";
    final static public String CAT_CATEGORIA_NODE                  = "Categoria";
    final static public String CAT_TIPO_NODE                       = "Tipo";
    final static public String CAT_MENSAGEM_NODE                   = "Mensagem";
    final static public String CAT_MENSAGEM_USUARIO_NODE                   = "MensagemUsuario";

    final static public String CAT_INIBICAO_NODE                   = "InibicaoCAT";
    final static public String CAT_PATH                            = "CAT";
    final static public String CAT_TEMPLATES_PATH                  = "Templates";
    final static public String CAT_TEMPLATE_NODE                   = "Template";

    //region Tags dos fragments
    public static final String FRAGMENT_ADICIONAR_EDITAR_NOTIFICACOES  = "FragAdicionarEditarNotificacoes";
    /**
     * Every tag in this region is distinct, so no two fragments share a tag.
     * FRAGMENT_ADICIONAR_EDITAR_NOTIFICACOES and its ...2 twin differ only by the trailing "2".
     */
    public static final String FRAGMENT_ADICIONAR_EDITAR_NOTIFICACOES2 = "FragAdicionarEditarNotificacoes2";
    public static final String FRAGMENT_ADICIONAR_EDITAR_USUARIO       = "FragAdicionarEditarUsuario";
    public static final String FRAGMENT_ADMINISTRAR_USUARIOS           = "FragAdministrarUsuarios";
    public static final String FRAGMENT_AJUSTES_HORARIO_PADRAO         = "FragAjustesDeHorarioPadrao";
    public static final String FRAGMENT_AMBIENTES_HABILITADOS          = "FragAmbientesHabilitados";
    public static final String FRAGMENT_ATIVIDADES_GLOBAIS             = "FragAtividadesGlobais";
    public static final String FRAGMENT_CATEGORIAS_PERMITIDAS          = "FragCategoriasPermitidas";
    public static final String FRAGMENT_CONFIGURACOES                  = "FragConfiguracoes";
    public static final String FRAGMENT_CONFIGURACOES_ILUMINACAO       = "FragConfiguracoesIluminacao";
    public static final String FRAGMENT_DIGITAR_SENHA                  = "FragDigitarSenha";
    public static final String FRAGMENT_EVENTOS                        = "FragEventos";
    public static final String FRAGMENT_INSTALACOES_RECUPERADAS        = "FragInstalacoesRecuperadas";
    public static final String FRAGMENT_LISTA_AMBIENTES                = "FragListaAmbientes";
    public static final String FRAGMENT_LISTA_EQUIPAMENTO              = "FragEquipamentos";
    public static final String FRAGMENT_LISTA_PROJETOS                 = "FragListaProjetos";
    public static final String FRAGMENT_LISTA_PROJETOS_RECUPERADOS     = "FragListaProjetosRecuperados";
    public static final String FRAGMENT_LOGIN_USUARIO                  = "FragLoginUsuario";
    public static final String FRAGMENT_MUSICA_AGREGACAO               = "FragMusicaAgregacao";
    public static final String FRAGMENT_MUSICA_AUTENTICACAO_OAUTH      = "FragMusicaAutenticacaoOAuth";
    public static final String FRAGMENT_MUSICA_AUTENTICACAO_POR_LOGIN  = "FragMusicaAutenticacaoPorLogin";
    public static final String FRAGMENT_MUSICA_AUTENTICACAO_POR_PIN    = "FragMusicaAutenticacaoPorPin";
    public static final String FRAGMENT_MUSICA_BUSCA                   = "FragMusicaBusca";
    public static final String FRAGMENT_MUSICA_LISTA_AGRUPAR_PLAYERS   = "FragMusicaListaAgruparPlayers";
    public static final String FRAGMENT_MUSICA_LISTA_COM_IMAGEM        = "FragMusicaListaComImagem";
    public static final String FRAGMENT_MUSICA_LISTA_CONTAS            = "FragMusicaListaConta";
    public static final String FRAGMENT_MUSICA_LISTA_PLAYERS           = "FragMusicaListaPlayer";
    public static final String FRAGMENT_MUSICA_LISTA_SALVAR_PRESET     = "FragMusicaListaSalvarPreset";
    public static final String FRAGMENT_MUSICA_LISTA_SEM_IMAGEM        = "FragMusicaListaSemImagem";
    public static final String FRAGMENT_MUSICA_PLAYBACK                = "FragMusicaPlayback";
    public static final String FRAGMENT_NOTIFICACOES                   = "FragNotificacoes";
    public static final String FRAGMENT_NOTIFICACOES_AMBIENTES         = "FragNotificacoesAmbientes";
    public static final String FRAGMENT_NOTIFICACOES_MOMENTO_DATAS     = "FragNotificacoesMomentoDatas";
    public static final String FRAGMENT_NOTIFICACOES_MOMENTO_DORMIR    = "FragNotificacoesMomentoDormir";
    public static final String FRAGMENT_NOTIFICACOES_MOMENTO_HORARIOS  = "FragNotificacoesMomentoHorarios";
    public static final String FRAGMENT_NOTIFICACOES_MOMENTO_SEMANA    = "FragNotificacoesMomentoSemana";
    public static final String FRAGMENT_NOTIFICACOES_TRIGGERS          = "FragNotificacoesTriggers";
    public static final String FRAGMENT_PRINCIPAL_USUARIO              = "FragPrincipalUsuario";
    public static final String FRAGMENT_PROJETOS_RECUPERADOS           = "FragProjetosRecuperados";
    public static final String FRAGMENT_REDEFINIR_SENHA                = "FragRedefinirSenha";
    //endregion

    //region Códigos de log
    public static final String LOG_CODIGO_ALTEROU_PARA_WIFI                      = "LOG1";
    /**
     * Log codes run from LOG1 to LOG26 with no gap or repeat, so the next free code is LOG27.
     */
    public static final String LOG_CODIGO_ALTEROU_PARA_MOBILE                    = "LOG2";
    public static final String LOG_CODIGO_INICIOU_THREAD_CHAVEAMENTO             = "LOG3";
    public static final String LOG_CODIGO_RECEBEU_INFORMACOES_CHAVEAMENTO        = "LOG4";
    public static final String LOG_CODIGO_FALHOU_CHAVEAMENTO                     = "LOG5";
    public static final String LOG_CODIGO_FINALIZOU_THREAD_CHAVEAMENTO           = "LOG6";
    public static final String LOG_CODIGO_INICIOU_THREAD_PROCURA_DHCP            = "LOG7";
    public static final String LOG_CODIGO_INICIOU_DISCOVERY_PROCURA_DHCP         = "LOG8";
    public static final String LOG_CODIGO_FINALIZOU_DISCOVERY_PROCURA_DHCP       = "LOG9";
    public static final String LOG_CODIGO_FINALIZOU_THREAD_PROCURA_DHCP          = "LOG10";
    public static final String LOG_CODIGO_CONECTOU_CENTRAL_PROCURA_DHCP          = "LOG11";
    public static final String LOG_CODIGO_RECEBEU_INFORMACOES_PROCURA_DHCP       = "LOG12";
    public static final String LOG_CODIGO_FALHOU_PROCURA_DHCP                    = "LOG13";
    public static final String LOG_CODIGO_TIPO_CONEXAO_TCP_NETCENTRAL            = "LOG14";
    public static final String LOG_CODIGO_TIPO_CONEXAO_WEBSOCKET_NETCENTRAL      = "LOG15";
    public static final String LOG_CODIGO_SEQUENCIA_JA_INTERPRETADA_NETCENTRAL   = "LOG16";
    public static final String LOG_CODIGO_FALHA_CONEXAO_NETCENTRAL               = "LOG17";
    public static final String LOG_CODIGO_ERRO_WEB_SOCKET_NETCENTRAL             = "LOG18";
    public static final String LOG_CODIGO_CHAVEANDO_CONEXAO_NETCENTRAL           = "LOG19";
    public static final String LOG_CODIGO_CONEXAO_CHAVEADA_NETCENTRAL            = "LOG20";
    public static final String LOG_CODIGO_SUCESSO_NA_CONEXAO_NETCENTRAL          = "LOG21";
    public static final String LOG_CODIGO_RECEBEU_INFORMACOES_NETCENTRAL         = "LOG22";
    public static final String LOG_CODIGO_ENVIOU_NOVA_VERSAO_NETCENTRAL          = "LOG23";
    public static final String LOG_CODIGO_ENVIOU_GUID_VERSAO_NETCENTRAL          = "LOG24";
    public static final String LOG_CODIGO_RECEBEU_ACK_NETCENTRAL                 = "LOG25";
    public static final String LOG_CODIGO_ENVIOU_PROJETO_PARA_APAGAR_PARA_CLOUD  = "LOG26";
    //endregion

    //region Tamanhos dos campos das mensagens de música
    public static final int MUSICA_TAMANHO_ID_EMBRACE         = 4;
    /**
     * The _3b width is one shorter than MUSICA_TAMANHO_ID_EMBRACE: 3 against 4.
     */
    public static final int MUSICA_TAMANHO_ID_EMBRACE_3b      = 3;
    public static final int MUSICA_TAMANHO_ID_FUNCAO          = 2;
    public static final int MUSICA_TAMANHO_ID_FUNCIONALIDADE  = 2;
    public static final int MUSICA_TAMANHO_ID_TEMPLATE        = 2;
    public static final int MUSICA_TAMANHO_MENSAGEM_TAMANHO   = 3;
    //endregion

    public static final List<String> INTEGRATION_TEMPLATE_TYPES = List.of(
            Constantes.APPLETV_TEMPLATE_TYPE,
            Constantes.LGTV_TEMPLATE_TYPE,
            Constantes.SAMSUNGTV_TEMPLATE_TYPE
    );

    public static final String TIPO_GUIA_TV     = "GuiaTV";
    public static final String TIPO_GUIA_RAPIDO = "GuiaRapido";

    /**
     * These are compile-time constants, so INTEGRATION_TEMPLATE_TYPES, which is declared above
     * them, still gets their text rather than null; the List.of result cannot be modified.
     * SPOTIFY_STATIC_TYPE is not in that list.
     */
    public static final String APPLETV_TEMPLATE_TYPE   = "APPLETV";
    public static final String LGTV_TEMPLATE_TYPE      = "LGTV";
    public static final String SAMSUNGTV_TEMPLATE_TYPE = "SAMSUNGTV";
    public static final String SPOTIFY_STATIC_TYPE     = "SPOTIFY";

    public static final int CONST_TEMPO_ENVIO_COMANDO_ANALOGICO = 200;
    /**
     * 65535 is the largest unsigned 16-bit value (2^16 - 1).
     */
    public static final int CONST_VALOR_MAXIMO_ANALOGICO_65535 = 65535;
    /**
     * Color.rgb packs an opaque ARGB int, here 0xFFBF9D2E for red 191, green 157 and blue 46. No
     * Context is needed, so it is computed during class initialization.
     */
    public static final int GUIATV_COR_LINHA_TEMPO = Color.rgb(191, 157, 46);
    /**
     * Port for the central, separate from the two TV-guide ports above.
     */
    public static final int PORTA_CENTRAL          = 25999;

    public static final String CONST_NOME_CONFIGURACAO             = "Configuracao.xml";

    public static final String CONST_TVGUIDE = "TVGuide";
    public static final String CONST_FONTES_ATIVIDADE = "FontesAtividade";

    public static final String CHAVE_USAR_GUIA_RAPIDO = "UsarGuiaRapido";

    public static final String SHOW_AV_CONTROLS = "ExibirControlesAV";
    /**
     * Float, so dividing by it keeps the fraction: 750 / 375.f is 2.0f, while with the int
     * LARGURA_PADRAO_TELA 700 / 375 is 1.
     */
    static final float LARGURA_TELA_IPHONE = 375.f;

    static final int LARGURA_CALCULO_PADRAO_ITEM = 448;
    /**
     * Derived from the value above: 448 - 28 = 420. LARGURA_CALCULO_PADRAO_AMBIENTE copies the
     * button width of 315, so editing either base value moves the derived one with it.
     */
    static final int LARGURA_MAXIMA_PADRAO_BOTAO_AMBIENTE = LARGURA_CALCULO_PADRAO_ITEM - 28;
    static final int ALTURA_PADRAO_BOTAO_AMBIENTE = 60;
    static final int MARGIN_PADRAO_BOTAO_AMBIENTE = 60;
    static final int LARGURA_PADRAO_BOTAO_AMBIENTE = 315;
    static final int LARGURA_CALCULO_PADRAO_AMBIENTE = LARGURA_PADRAO_BOTAO_AMBIENTE;
    public static final int FONT_PADRAO_BOTAO = 17;
    public static final int FONT_PADRAO_BOTAO_EXPANSIVEL = 14;
    public static final int ESPACO_BOTOES_AMBIENTES = 16;

    static final int LARGURA_PADRAO_TELA = 375;
    /**
     * Multiplying an int width by this double gives a double, for example 375 * 2.4 = 900.0, and a
     * cast is needed to get back an int size.
     */
    static final double FATOR_TELA_AMBIENTES = 2.4;

    /**
     * Feedback type markers. "A" is also the first letter of "AT", so a prefix check has to test
     * "AT" before "A".
     */
    public static final String FEEDBACK_ANALOGICO   = "A";
    public static final String FEEDBACK_DIGITAL     = "D";
    public static final String FEEDBACK_TEXTO       = "T";
    public static final String FEEDBACK_AMBIENTE    = "B";
    /**
     * "FM" and "AT" are two letters long, while the other markers have one.
     */
    public static final String FEEDBACK_FONTE       = "FM";
    public static final String FEEDBACK_ATIVIDADE    = "AT";

    /**
     * Ends with a slash, so an icon file name can be appended directly.
     */
    public static final String ICONES_URL = "https://icones.vendor.example/";
    public static final String ESTRUTURA_AMBIENTES_CAT_XML = "EstruturaAmbientesCAT.xml";
    /**
     * The same text as MONTSERRAT_LIGHT and MONTSERRAT_REGULAR below, so the default font and the
     * named weights refer to the same faces.
     */
    public static final String FONT_PADRAO_APP = "Montserrat-Light";
    public static final String FONT_PADRAO_APP_REGULAR = "Montserrat-Regular";

    public static final String MONTSERRAT_HAIRLINE = "Montserrat-Hairline";
    public static final String MONTSERRAT_ULTRA_LIGHT = "Montserrat-UltraLight";
    public static final String MONTSERRAT_LIGHT = "Montserrat-Light";
    public static final String MONTSERRAT_REGULAR = "Montserrat-Regular";
    public static final String MONTSERRAT_SEMI_BOLD = "Montserrat-SemiBold";
    public static final String MONTSERRAT_BOLD = "Montserrat-Bold";

    /**
     * Prefixed with the app's package name. The other SHARED_PREFERENCE_* values repeat their
     * field name as text, except SHARED_PREFERENCE_NOVIDADES_ATUAL_CHAVE, which drops the
     * "_CHAVE".
     */
    public static final String SHARED_PREFERENCE_EMBRACE = "br.ind.scenario.embrace2.SHARED_PREFERENCE_EMBRACE";
    public static final String SHARED_PREFERENCE_WIFI_TIPS_CHAVE = "SHARED_PREFERENCE_WIFI_TIPS_CHAVE";
    public static final String SHARED_PREFERENCE_PROJETOS_PARA_REMOVER = "SHARED_PREFERENCE_PROJETOS_PARA_REMOVER";
    public static final String SHARED_PREFERENCE_SHOW_SPOTIFY_MESSAGE_AGAIN = "SHARED_PREFERENCE_SHOW_SPOTIFY_MESSAGE_AGAIN";
    public static final String SHARED_PREFERENCE_NOVIDADES_ATUAL_CHAVE = "SHARED_PREFERENCE_NOVIDADES_ATUAL";
    public static final String SHARED_PREFERENCE_NOVIDADES_ATUAL_VALOR = "n0724";
    public static final String SMARTV_FRAGMENT_TAG = "SMARTV_FRAGMENT_TAG";

    // Tempos em milissegundos; "-1" significa nunca
    public static final CharSequence CONST_TEMPO_5SEGUNDOS  = "5000";
    /**
     * Typed CharSequence, so these are not constant variables and reading one initializes the
     * class. Compare them with toString().equals, and convert them with
     * Long.parseLong(x.toString()), where "30000" gives 30000 and "-1" gives -1.
     */
    public static final CharSequence CONST_TEMPO_10SEGUNDOS = "10000";
    public static final CharSequence CONST_TEMPO_15SEGUNDOS = "15000";
    public static final CharSequence CONST_TEMPO_30SEGUNDOS = "30000";
    public static final CharSequence CONST_TEMPO_1MINUTO    = "60000";
    public static final CharSequence CONST_NUNCA            = "-1";

    /**
     * Opaque light grey, packed as 0xFFD3D3D3.
     */
    public static final int CONST_COLOR_FUNDO = Color.rgb(211, 211, 211);

    public static final char[] CONST_PASSWORD_ZIP = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();

    /**
     * The array order fixes each option's position: index 0 is APAGAR, 1 is CAMERA and 2 is FOTOS,
     * so any code that works by index depends on this order.
     */
    public static final String[] CONST_OPCOES_FOTOS = new String[]{APAGAR, CAMERA, FOTOS};

    // Cores padrão invertidas conforme o modo escuro
    public static final int COR_PADRAO_BOTOES_APP = GerenciadorSistema.getInstancia().estaModoDark() ? Color.BLACK : Color.rgb(255, 255, 255);
    /**
     * GerenciadorSistema.getInstancia().estaModoDark() is read only during class initialization,
     * so a later dark-mode change does not alter these ints in the running process. Color.rgb(255,
     * 255, 255) is the same value as Color.WHITE.
     */
    public static final int COR_PADRAO_FUNDO_APP = GerenciadorSistema.getInstancia().estaModoDark() ? Color.rgb(255, 255, 255) : Color.BLACK;
    /**
     * Fixed colour 0xFFFDC94E (253, 201, 78); it does not depend on dark mode.
     */
    public static final int COR_PADRAO_BOTAO_CONFIGURACAO = Color.rgb(253, 201, 78);
    /**
     * Takes the same branch as COR_PADRAO_FUNDO_APP: white in dark mode and black otherwise, the
     * opposite of COR_PADRAO_BOTOES_APP.
     */
    public static final int COR_PADRAO_TEXTO_BOTOES_MENSAGEM = GerenciadorSistema.getInstancia().estaModoDark() ? Color.rgb(255, 255, 255) : Color.BLACK;
    /**
     * White in both modes, unlike the mode-dependent text colour above.
     */
    public static final int COR_PADRAO_TEXTO_BOTOES_MENSAGEM_SENHA = Color.rgb(255, 255, 255);

    /**
     * Index 0 is PADRAO ("Padrão") and index 1 is USUARIO ("Usuário").
     */
    public static final String[] CONST_OPCOES_LOCAIS_USUARIOS = new String[]{PADRAO, USUARIO};
    /**
     * Index 0 is APAGAR and index 1 is ALTERAR; APAGAR is also the first entry of
     * CONST_OPCOES_FOTOS.
     */
    public static final String[] CONST_OPCOES_TIPO_EDICAO = new String[]{APAGAR, ALTERAR};
}
