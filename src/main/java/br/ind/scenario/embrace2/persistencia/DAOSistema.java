/*
 * Stores and reads the app's local data on the device's file system: global settings in a
 * serialized map, per-user folders with permission plists and tokens, project folders with photos
 * and per-ambient plists, TV-guide downloads, camera URLs, CAT templates and icon packs. Projects
 * arrive as encrypted zip archives that a background thread extracts into a "_scenarioTouch_temp"
 * sibling folder, merges with the old folder's settings and photo, and then renames over the
 * original. The extraction publishes its progress and state through volatile fields and maps that
 * other threads poll. It can pause until trocarFoto supplies the user's choice about a changed
 * photo. User permission edits go to a Temp copy that efetivarPermissoes promotes or
 * deletarPermissoesTemp discards.
 */
package br.ind.scenario.embrace2.persistencia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.webkit.MimeTypeMap;

import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.IRecebeAtualizacaoDownload;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.TIPO_VIZUALIZACAO_GUIATV;
import br.ind.scenario.embrace2.cat.models.CATSection;
import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.xml.XMLComponentParserFactory;
import br.ind.scenario.embrace2.componentes.JumpPage;
import br.ind.scenario.embrace2.componentes.TIPO_RESOLUCAO;
import br.ind.scenario.embrace2.objetos.BancoDados;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.objetos.ProjetoParaRemover;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SCredencialWifi;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;
import br.ind.scenario.embrace2.rede.TIPO_ARQUIVO_ICONE;
import br.ind.scenario.embrace2.servico.ESTADO_BANCO_GUIATV;
import br.ind.scenario.embrace2.servico.IDelegateCompactarProjeto;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.GsonUtil;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.Comparator;
import br.ind.scenario.embrace2.visual.SActivityProjeto;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.unzip.UnzipUtil;
import net.lingala.zip4j.util.Zip4jConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("unchecked")
public class DAOSistema implements IDAOSistema {


    /**
     * Name of the serialized settings map under Constantes.CONST_PASTA_CONFIG. Every get/set pair
     * for a global option reads this whole map and writes it back.
     */
    private final static String ARQUIVO_CONFIGURACAO = "Config";
    /**
     * Plist in the active project's Configuracoes folder that maps ambient codes to a resolution
     * number.
     */
    private final static String ARQUIVO_CONFIG_CAMERA = "configuracaoCamera.plist";

    private static final String TAG = "DAOSistema";
    /**
     * Set lazily by getInstance and returned to every caller afterwards.
     */
    private static IDAOSistema instance;

    /**
     * Holds the decision about a changed project photo. trocarFoto writes it on one thread, and
     * the extraction thread reads it after its wait loop ends; volatile makes the write visible to
     * the waiting thread.
     */
    private volatile boolean mTrocarFoto;
    /**
     * Extraction state that other threads poll through getEstadoUnzip. descompactarProjeto moves
     * it through VAZIO, INICIO, AGUARDANDO_FOTO, ERRO and FIM, and trocarFoto resets it to VAZIO
     * to end the photo wait.
     */
    private volatile ESTADO_UNZIP estadoUnzip = ESTADO_UNZIP.VAZIO;
    /**
     * mProgressoTerminado grows by 100 for each project whose extraction ends without an
     * exception. mProgressoParcialZip adds the current archive's percent to it, so across two
     * projects the value runs from 0 to about 200.
     */
    private int mProgressoTerminado,mProgressoParcialZip;
    /**
     * Projects still waiting for extraction, keyed by GUID-with-MAC. It is created on the first
     * setMapAtualizacaoDescompactacao call, and when descompactarProjeto empties it the state
     * becomes FIM.
     */
    private Map<String, Integer> mapAtualizacaoDescompactacao;
    /**
     * Result per GUID-with-MAC: "ok" once an archive's headers are read, or "erro" on failure. It
     * stays null until salvarProjeto first runs, so getMapUnzipProjetos can return null.
     */
    private Map<String,String> mMapUnzipProjetos;
    /**
     * Receives fimCompactarProjeto when gerarArquivoParaEnviar ends, whether or not compression
     * succeeded.
     */
    private  IDelegateCompactarProjeto mDelegateCompactarProjeto;


    /**
     * Private, so instances are meant to come from getInstance. mkdirs also returns false when the
     * folder already exists, so the error log does not by itself mean the folder is missing.
     */
    private DAOSistema() {
        File pasta = new File(Constantes.CONST_PASTA_PROJETO);
        if (!pasta.mkdirs()) {
            Log.e(TAG, "Problema ao criar pasta de Projetos");
        }
    }

    /**
     * Cria uma unica instancia no sistema e retorna ela.
     */
    public static synchronized IDAOSistema getInstance() {
        // The method is synchronized, so concurrent first calls cannot both see a null instance
        // and both assign it.
        if (instance == null) {
            instance = new DAOSistema();
            DAOSistema dao = new DAOSistema();
            dao.abrirArquivoConfiguracao();
        }
        return instance;
    }

    /**
     * Percent-encodes the name before the MimeTypeMap lookup so characters such as spaces become
     * URL escapes; the encoder's '+' is turned into "%20". For "Planta Baixa.XML" the encoded text
     * is "Planta%20Baixa.XML", the extension found is "XML", and "xml" is returned. If encoding
     * fails, the raw name is used.
     */
    private static String getExtension(String url) {
        String extension = url;
        try {
            extension = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        extension = MimeTypeMap.getFileExtensionFromUrl(extension);
        extension = extension.toLowerCase();
        return extension;
    }

    /**
     * Reads the VersaoIcones entry of the current icon plist and of the "Antigo" copy kept by
     * salvarIconeVersaoAntiga, and stores them under VersaoIcones and VersaoIconesAntigo. Both
     * files are parsed before either put, so any parse failure, including a missing file, yields
     * an empty map rather than a half-filled one. String.valueOf turns an absent key into the text
     * "null".
     */
    public static HashMap<String, String> carregarConfiguracaoIcones() {
        HashMap<String,String> hash = new HashMap<>();
        String caminhoIcones = Constantes.CONST_DIRETORIO_ICONES + File.separator + "ConfigIcones.plist";
        String caminhoNovasIcones = Constantes.CONST_DIRETORIO_ICONES + File.separator + "ConfigIconesAntigo.plist";

        try {
            NSDictionary root = (NSDictionary) PropertyListParser.parse(caminhoIcones);
            NSDictionary root2 = (NSDictionary) PropertyListParser.parse(caminhoNovasIcones);
            hash.put("VersaoIcones",String.valueOf(root.get("VersaoIcones")));
            hash.put("VersaoIconesAntigo",String.valueOf(root2.get("VersaoIcones")));
        } catch (ParserConfigurationException | IOException | PropertyListFormatException | SAXException | ParseException e) {
            Log.e("Error DAOSistema","carregarConfiguracaoIcones");
        }

        return hash;

    }

    /**
     * Renames the current icon config plist to the "Antigo" name, which carregarConfiguracaoIcones
     * reads as the previous version. The rename result is not checked.
     */
    public static void salvarIconeVersaoAntiga() {
        String caminhoIcones = Constantes.CONST_DIRETORIO_ICONES + File.separator + "ConfigIcones.plist";
        String caminhoNovasIcones = Constantes.CONST_DIRETORIO_ICONES + File.separator + "ConfigIconesAntigo.plist";
        File f = new File(caminhoNovasIcones);
        File f2 = new File(caminhoIcones);
        f2.renameTo(f);
    }

    /**
     * Builds a map from device name to icon by reading each IconeDisopositvo element of
     * Icones.xml. The Nome attribute is the key, and the Icone attribute names a PNG in the icons
     * folder. A missing PNG decodes to a null bitmap but still gets an entry. Any parse error or
     * missing attribute stops the loop and returns the entries gathered so far.
     */
    public static HashMap<String,BitmapDrawable> carregarDadosIconesDispositivos() {
        String caminhoArquivo = Constantes.CONST_DIRETORIO_ICONES + File.separator + "Icones.xml";
        HashMap<String,BitmapDrawable> hash = new HashMap<>();
        File arquivo = new File(caminhoArquivo);
        try {
            InputStream is = new FileInputStream(arquivo);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = factory.newDocumentBuilder();
            Document document;
            try {
                document = builder.parse(is);
            } finally {
                is.close();
            }
            if( document!= null){
                Element documento = document.getDocumentElement();
                NodeList listNode = documento.getElementsByTagName("IconeDisopositvo");
                for(int i=0;i<listNode.getLength();i++){
                    Node node = listNode.item(i);
                    if(node.getNodeType() == Element.ELEMENT_NODE){

                        String nome = node.getAttributes().getNamedItem("Nome").getNodeValue();
                        String caminhoIcone =
                                Constantes.CONST_DIRETORIO_ICONES + File.separator + node.getAttributes().getNamedItem("Icone").getNodeValue() + ".png";

                        Bitmap bm = BitmapFactory.decodeFile(caminhoIcone);

                        BitmapDrawable d = new BitmapDrawable(null,bm);
                        hash.put(nome,d);
                    }
                }

            }
        } catch (Exception e) {
            Log.e("Error DAOSistema","carregarDadosIconesDispositivos");
        }

        return hash;
    }

    /**
     * Returns the first regular file whose extension is xml in any letter case, in the order
     * listFiles gives, which the platform does not sort. Returns null when the folder is missing,
     * unreadable or has no such file.
     */
    @Override
    public String procurarArquivoXML(String caminho) {
        File file = new File(caminho);
        String url = null;
        if (file.listFiles() != null) {
            File[] files = new File(caminho).listFiles();
            if (files == null) return null;
            for (File temp : files) {
                if (!temp.isDirectory()) {
                    if (getExtension(temp.getName()).equalsIgnoreCase("xml")) {
                        url = temp.getPath();
                        return url;
                    }
                }
            }
        }
        return url;
    }

    /**
     * Screen sizes are stored under the orientation constant as a string key, each as a map with
     * AlturaTela and LarguraTela. Returns null when that orientation was never saved.
     */
    @Override
    public HashMap<String, Integer> getDadosDaTela(int tipoTela) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        return (HashMap<String, Integer>) hash.get(String.valueOf(tipoTela));
    }

    /**
     * Only the portrait entry is checked: once salvarDadosTela has stored it, measuring counts as
     * done even if landscape was never saved.
     */
    @Override
    public boolean precisaCalcularTamanhoTela() {
        return !abrirArquivoConfiguracao().containsKey(String.valueOf(Configuration.ORIENTATION_PORTRAIT));
    }

    /**
     * Read-modify-write of the whole settings map, so the other settings in it are kept.
     */
    @Override
    public void salvarDadosTela(int larguraTela, int alturaTela, int tipoTela) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        HashMap<String, Integer> dadosTemp = new HashMap<>();
        dadosTemp.put("AlturaTela", alturaTela);
        dadosTemp.put("LarguraTela", larguraTela);
        hash.put(String.valueOf(tipoTela), dadosTemp);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Builds temp.zip in the user's installation folder from three items, each encrypted through
     * criaZipParameters: the Configuracoes folder (kept as a folder in the archive),
     * Configuracao.xml and Permissoes.plist. With temp true, the permissions come from the Temp
     * copy that has not been promoted yet. Missing items are skipped, so the zip may hold fewer
     * entries. Any exception gives null.
     */
    @Override
    public String gerarArquivoUsuarioParaEnviar(SUsuario usuario, boolean temp) {
        String caminho = null;
        try {
            String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
            caminho = caminhoUsuario
                      + File.separator
                      + "temp.zip";
            File zipFile = new File(caminho);
            // A previous temp.zip is removed so zip4j starts a new archive instead of adding to
            // the old one.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            ZipFile zip = new ZipFile(caminho);
            File conf = new File(caminhoUsuario + "/Configuracoes/");
            if (conf.exists()) {
                ZipParameters parameters = criaZipParameters(true);
                zip.addFolder(conf, parameters);
            }

            conf = new File(caminhoUsuario + File.separator + "Configuracao.xml");
            if (conf.exists()) {
                ZipParameters parameters = criaZipParameters(false);
                zip.addFile(conf, parameters);
            }

            if (temp) {
                conf = new File(caminhoUsuario + "/Temp/" + "Permissoes.plist");
            } else {
                conf = new File(caminhoUsuario + File.separator + "Permissoes.plist");
            }
            if (conf.exists()) {
                ZipParameters parameters = criaZipParameters(false);
                zip.addFile(conf, parameters);
            }
        } catch (Exception e) {
            Log.e("Error DAOSistema","gerarArquivoUsuarioParaEnviar");
            caminho = null;
        }

        return caminho;
    }

    /**
     * Settings shared by the archives sent or received: standard zip encryption with the app's
     * fixed password and normal deflate. criarPastaPrincipal decides whether addFolder stores
     * entries under the folder's own name. With true an entry is "Configuracoes/x.plist"; with
     * false it is "x.plist".
     */
    private ZipParameters criaZipParameters(boolean criarPastaPrincipal) {
        ZipParameters parameters = new ZipParameters();
        parameters.setPassword(Constantes.CONST_PASSWORD_ZIP);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        parameters.setIncludeRootFolder(criarPastaPrincipal);
        return parameters;
    }

    /**
     * Writes an unencrypted zip named nome + ".zip" beside the given file, holding only that file.
     * Returns null when an older zip of that name exists and cannot be deleted. zip4j errors
     * propagate to the caller.
     */
    @Override
    public File ziparArquivo(File arquivo, String nome) throws ZipException {
        String caminho = arquivo.getParent() + File.separator
                         + nome
                         + ".zip";

        File zipFile = new File(caminho);
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                return null;
            }
        }
        ZipFile zip = new ZipFile(caminho);
        ZipParameters cf = new ZipParameters();
        cf.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        zip.addFile(arquivo, cf);
        return zip.getFile();
    }

    /**
     * Saves the ambient's photo as <code>.png. Without a user it goes to the project's
     * Configuracoes folder; with a user it goes to the user's per-project folder. The ambient's
     * bitmap is then replaced by the re-decoded saved copy, so it matches what is on disk after
     * salvarFoto's JPEG compression at quality 50.
     */
    @Override
    public void salvarFotoAmbiente(SAmbiente ambiente, SProject projetoSelecionado, SUsuario usuario) {

        String caminhoDoArquivo;
        if (usuario == null) {
            caminhoDoArquivo = projetoSelecionado.getLocalProjeto() + "/Configuracoes/";
        } else {
            caminhoDoArquivo = recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + projetoSelecionado.getGuidDoProjeto() + "/";
        }

        ambiente.setFoto(salvarFoto(ambiente.getFoto(), caminhoDoArquivo + ambiente.getCodigo() + ".png"));

    }

    /**
     * Finds the photo by comparing the part of each file name before the first dot with the
     * ambient code, ignoring case. For code "12", "12.png" matches and "120.png" does not. The
     * user folder is searched only when there is a user and the project is a user project. If
     * nothing matches, the method retries once with no user, so the project's own photo is the
     * fallback. The folder is created if missing, and null means no photo was found anywhere.
     */
    @Override
    public String recuperarCaminhoFotoAmbiente(String codigoAmbiente, SProject project, SUsuario usuario) {
        File pastaTemp;
        if (usuario == null || !project.isProjetoUsuario()) {
            pastaTemp = new File(project.getLocalProjeto() + "/Configuracoes/");
        } else {
            pastaTemp = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto());
        }

        if (!pastaTemp.exists()) {
            pastaTemp.mkdirs();
        }
        String[] partes;
        for (File temp : listFiles(pastaTemp)) {
            partes = temp.getName().split(Pattern.quote("."));
            if (partes[0].equalsIgnoreCase(codigoAmbiente)) {
                return temp.getPath();
            }
        }
        if (usuario != null) {
            return recuperarCaminhoFotoAmbiente(codigoAmbiente, project, null);
        }
        return null;
    }

    /**
     * Deletes the first file whose name before the first dot equals the ambient code. Returns true
     * only when such a file existed and delete was called; the delete result itself is not
     * checked. Unlike recuperarCaminhoFotoAmbiente, there is no fallback to the project folder.
     */
    @Override
    public boolean deletarFotoAmbiente(SAmbiente ambiente, SProject project, SUsuario usuario) {
        File pstTeop;

        if (usuario == null) {
            pstTeop = new File(project.getLocalProjeto() + "/Configuracoes/");
        } else {
            pstTeop = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto());
        }
        if (!pstTeop.exists()) {
            return false;
        }
        String foto = null;
        for (File file : listFiles(pstTeop)) {
            if (file.getName().split(Pattern.quote("."))[0].equalsIgnoreCase(String.valueOf(ambiente.getCodigo()))) {
                foto = file.getPath();
                break;
            }
        }
        if (foto == null) {
            return false;
        }
        File arquivo = new File(foto);
        if (arquivo.exists()) {
            //noinspection ResultOfMethodCallIgnored
            arquivo.delete();
            return true;
        }
        return false;
    }

    /**
     * Uses the user folder without the MAC, so one picture is shared by every installation of the
     * same user.
     */
    @Override
    public String recuperarCaminhoFotoUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, false);
        return caminhoUsuario + "/userpicture";

    }

    /**
     * Returns null when the file is missing or decoding throws. The anonymous Object exists only
     * to fetch this method's name for the log tag.
     */
    @Override
    public Bitmap recuperarFotoUsuario(SUsuario usuario) {
        String caminhoFoto = recuperarCaminhoFotoUsuario(usuario);
        File foto = new File(caminhoFoto);
        if (foto.exists()) {
            try {
                return BitmapFactory.decodeFile(caminhoFoto);
            } catch (Exception e) {
                final Method method = new Object(){
                    public Method getEnclosingMethod() {
                        return getClass().getEnclosingMethod();
                    }
                }.getEnclosingMethod();
                if (method != null) {
                    Log.e("Erro no " + method.getName(), e.getMessage());
                }
            }
        }

        return null;
    }

    @Override
    public void deletarFotoUsuario(SUsuario usuario) {
        String caminhoFoto = recuperarCaminhoFotoUsuario(usuario);
        File file = new File(caminhoFoto);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * Moves an existing file into place as the user picture. The old picture is deleted first so
     * the rename has a free target. The rename result is not checked, so a failed move leaves no
     * picture behind.
     */
    @Override
    public void salvarFotoUsuario(SUsuario usuario, String caminhoArquivo) {
        File fotoTemp = new File(caminhoArquivo);
        File fotoNova = new File(recuperarCaminhoFotoUsuario(usuario));
        if (fotoNova.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fotoNova.delete();
        }
        //noinspection ResultOfMethodCallIgnored
        fotoTemp.renameTo(fotoNova);
    }

    /**
     * Encodes usuario.getFoto() into the picture file and returns its path; the re-decoded bitmap
     * that salvarFoto returns is not used here.
     */
    @Override
    public String salvarFotoUsuario(SUsuario usuario) {
        File fotoNova = new File(recuperarCaminhoFotoUsuario(usuario));
        if (fotoNova.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fotoNova.delete();
        }

        salvarFoto(usuario.getFoto(), fotoNova.getPath());
        return fotoNova.getPath();

    }

    /**
     * Builds PASTA_PRINCIPAL_APP/Usuarios/<trimmed email>/. For non-production users it adds the
     * database name, and when incluirMAC is set it adds the current installation's MAC. Example: a
     * production user with MAC "M1" gives .../Usuarios/<email>/M1. With incluirMAC true and no
     * installation or MAC, the result is null. The folder is created when missing, and
     * File.getPath removes any trailing separator.
     */
    private String recuperarCaminhoUsuario(SUsuario usuario, boolean incluirMAC) {
        String caminhoUsuario;
        caminhoUsuario = Constantes.PASTA_PRINCIPAL_APP
                         + "/Usuarios"
                         + "/"
                         + usuario.getEmail().trim()
                         + File.separator;
        if (usuario.getBancoDados() != BancoDados.PRODUCAO) {
            caminhoUsuario += usuario.getBancoDados() + File.separator;
        }

        if (incluirMAC) {
            if (usuario.getInstalacaoAtual() != null && usuario.getInstalacaoAtual().getMac() != null) {
                caminhoUsuario += usuario.getInstalacaoAtual().getMac();
            } else {
                caminhoUsuario = null;
            }
        }
        if (caminhoUsuario != null) {
            File caminho = new File(caminhoUsuario);
            if (!caminho.exists()) {
                //noinspection ResultOfMethodCallIgnored
                caminho.mkdirs();
            }
            caminhoUsuario = caminho.getPath();
        }
        return caminhoUsuario;
    }

    /**
     * Clears the installation folder first, so no file from an earlier configuration remains, then
     * extracts the received zip into it. Nothing is extracted when the MAC is unknown.
     */
    @Override
    public void salvarConfiguracaoUsuario(SUsuario usuario, String caminhoArquivoZip) {
        final String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        deletarConfiguracoesInstalacaoUsuario(usuario);
        if (caminhoUsuario != null) {
            descompactar(caminhoUsuario, caminhoArquivoZip, null);
        }
    }

    /**
     * Removes the user folders under Usuarios whose name equals no e-mail in the list. The
     * comparison is exact and case-sensitive, and the e-mail is not trimmed here, unlike in
     * recuperarCaminhoUsuario.
     */
    @Override
    public void checarListaUsuario(List<SUsuario> list) {
        String caminhoUsuario;
        caminhoUsuario = Constantes.PASTA_PRINCIPAL_APP + "/Usuarios" + "/";
        File usuarios = new File(caminhoUsuario);
        if (!usuarios.isDirectory()) {
            return;
        }
        for (File file : listFiles(usuarios)) {
            boolean encontrou = false;
            for (SUsuario usuario : list) {
                if (file.getName().equals(usuario.getEmail())) {
                    encontrou = true;
                    break;
                }
            }
            if (!encontrou) {
                SUsuario usuarioTemp = new SUsuario();
                usuarioTemp.setEmail(file.getName());
                // The list's users carry this central's installation, so only its folder goes.
                if (!list.isEmpty()) usuarioTemp.setInstalacaoAtual(list.get(0).getInstalacaoAtual());
                deletarUsuario(usuarioTemp);
            }
        }
    }

    /**
     * Deletes the whole installation folder (e-mail plus MAC) recursively and does nothing when
     * the MAC is unknown. Folders of the same e-mail for other installations stay.
     */
    @Override
    public void deletarUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        if (caminhoUsuario != null) {
            File arquivosUsuarios = new File(caminhoUsuario);
            if (arquivosUsuarios.exists()) {
                deleteRecursive(arquivosUsuarios);
            }
        }

    }

    /**
     * Same deletion as deletarUsuario; salvarConfiguracaoUsuario calls it before extracting a new
     * configuration.
     */
    @Override
    public void deletarConfiguracoesInstalacaoUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        if (caminhoUsuario != null) {
            File arquivosUsuarios = new File(caminhoUsuario);
            if (arquivosUsuarios.exists()) {
                deleteRecursive(arquivosUsuarios);
            }
        }
    }

    /**
     * Depth-first, so each folder is already empty when its own delete runs. Delete results are
     * ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : listFiles(fileOrDirectory)) {
                deleteRecursive(child);
            }
        }

        //noinspection ResultOfMethodCallIgnored
        fileOrDirectory.delete();
    }

    /**
     * Returns the value of the first attribute of the root element of Configuracao.xml, taken by
     * position rather than by name. Returns "" when the file is missing or cannot be read.
     */
    @Override
    public String recuperarVersaoUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        File file = new File(caminhoUsuario + "/Configuracao.xml");
        String data = "";

        if (file.exists()) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                try (InputStream is = new FileInputStream(file)) {
                    xmlPullParser.setInput(is, null);
                    xmlPullParser.nextTag();
                    data = xmlPullParser.getAttributeValue(0);
                }
            } catch (Exception e) {
                Log.e("Error DAOSistema","recuperarVersaoUsuario");
            }
        }
        return data;
    }

    /**
     * Parses Configuracoes/EstruturaAmbiente.xml into a tree of ambients through getAmbientes.
     * Returns an empty list when the file is absent; a parse error partway keeps what was read.
     */
    @Override
    public List<SAmbiente> carregarEstruturaAmbientes(SProject projetoAtual) {
        String caminho = projetoAtual.getLocalProjeto();
        List<SAmbiente> listaAmbientes = new ArrayList<>();
        File file = new File(caminho + "/Configuracoes//" + "EstruturaAmbiente.xml");
        if (file.exists()) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                try (InputStream is = new FileInputStream(file)) {
                    xmlPullParser.setInput(is, null);
                    listaAmbientes = getAmbientes(xmlPullParser);
                }
            } catch (Exception e) {
                Log.e("Error DAOSistema","carregarEstruturaAmbientes");
            }
        }
        return listaAmbientes;
    }

    /**
     * A missing permissions file or a missing key means allowed, so the default is true. A stored
     * string other than "true" (ignoring case) denies. saveEditEvents stores the value as a
     * string, hence the NSString cast.
     */
    @Override
    public boolean loadEditEvents(SUsuario usuario){
        NSDictionary permicoes = abrirArquivoPermissoesUsuario(usuario);
        //noinspection SimplifyNullableBooleanExpression
        NSString editEvents = permicoes != null ? (NSString) permicoes.get("EditEvents") : null;
        return editEvents == null || Boolean.parseBoolean(editEvents.toString());
    }

    /**
     * Same rule as loadEditEvents, applied to the EditCAT key: an absent key means true.
     */
    @Override
    public boolean loadEditCAT(SUsuario usuario) {
        NSDictionary permicoes = abrirArquivoPermissoesUsuario(usuario);
        // noinspection SimplifyNullableBooleanExpression
        NSString editCAT = permicoes != null ? (NSString) permicoes.get("EditCAT") : null;
        return editCAT == null || Boolean.parseBoolean(editCAT.toString());
    }

    /**
     * Recursive pull-parser walk. The outer call starts before the root, so the root Ambientes tag
     * arrives with an empty list and is skipped. Each Ambiente tag adds an item from attribute 0
     * (integer code) and attribute 1 (name), taken by position. A nested Ambientes tag after an
     * item hands the parser to a new call, whose items become that item's children; that call
     * returns at its own Ambientes end tag. Any exception ends the walk with what was gathered.
     */
    private List<SAmbiente> getAmbientes(XmlPullParser xmlPullParser) {
        List<SAmbiente> ambientes = new ArrayList<>();
        try {
            int eventType = xmlPullParser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getName().equals("Ambientes")) {
                        break;
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("Ambiente")) {
                        SAmbiente ambiente = new SAmbiente(Integer.parseInt(xmlPullParser
                                .getAttributeValue(0)), xmlPullParser.getAttributeValue(1));
                        ambientes.add(ambiente);
                    } else if (xmlPullParser.getName().equals("Ambientes") && !ambientes.isEmpty()) {
                        ambientes.get(ambientes.size() - 1).setAmbientes(getAmbientes(xmlPullParser));
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            Log.e("Error DAOSistema","getAmbientes");
        }
        return ambientes;
    }


    /**
     * Copies in 1 KB chunks and closes both streams through try-with-resources. If the source is
     * missing, the input fails to open first, so the target is never created and the error is only
     * logged.
     */
    private void copiarArquivo(File arquivoAntigo, File arquivoNovo) {

        try (InputStream in = new FileInputStream(arquivoAntigo); OutputStream out = new FileOutputStream(arquivoNovo)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e("Erro", "Problema no metodo copiarArquivo " + arquivoAntigo.getPath());
        }
    }

    /**
     * Maps the download type to its key in URLs.plist and returns that key's array as strings. A
     * missing file gives an empty dictionary, and a parse failure gives null; a missing file, a
     * parse failure or a missing key all end in an empty list.
     */
    @Override
    public List<String> getGuiaTvUrls(ARQUIVO_DOWNLOAD tipo) {
        NSArray array;
        String tipoString = "";
        switch (tipo) {
            case ARQUIVO_BANCO_GUIATV:
                tipoString = "TVGuideBDAndroid";
                break;
            case ARQUIVO_IMAGENS_GUIATV:
                tipoString = "logos_png_retina";
                break;
            case ARQUIVO_GRADE_GUIATV:
                tipoString = "gridsAndroid";
                break;
            case ARQUIVO_CONFIGURACAO_GUIATV:
                tipoString = "GUIAConf";
                break;
        }

        NSDictionary dicionarioUrls = abrirArquivoGuiaTVUrls();
        array = dicionarioUrls != null ? (NSArray) dicionarioUrls.objectForKey(tipoString) : null;
        List<String> urls = new ArrayList<>();
        if (array == null) {
            return urls;
        }
        NSObject[] objects = array.getArray();
        for (NSObject object : objects) {
            // Each element must be a plist string, which toJavaObject turns into a String.
            urls.add((String) object.toJavaObject());
        }
        return urls;
    }

    /**
     * A missing file gives an empty dictionary, but a file that fails to parse gives null, so
     * callers must handle both.
     */
    private NSDictionary abrirArquivoGuiaTVUrls() {
        String caminhoArquivo = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "URLs.plist";
        File arquivo = new File(caminhoArquivo);
        NSDictionary root = null;
        if (arquivo.exists()) {
            try {
                root = (NSDictionary) PropertyListParser.parse(arquivo);
            } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
                Log.e("Error DAOSistema","abrirArquivoGuiaTVUrls");
            }
        } else {
            root = new NSDictionary();
        }
        return root;
    }

    /**
     * Reads Permissoes.plist from the user's installation folder. When the file is absent, an
     * empty dictionary is written there so later reads find a file, and that dictionary is
     * returned. A parse error gives null.
     */
    @Override
    public NSDictionary abrirArquivoPermissoesUsuario(SUsuario usuario) {
        File arquivoPermissoes;
        NSDictionary root = null;
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        arquivoPermissoes = new File(caminhoUsuario + File.separator + "Permissoes.plist");
        if (arquivoPermissoes.exists()) {
            try {
                root = (NSDictionary) PropertyListParser.parse(arquivoPermissoes);
            } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
                Log.e("Error DAOSistema","abrirArquivoPermissoesUsuario");
            }
        } else {

            root = new NSDictionary();
            salvarPermissoesArquivo(usuario, root, false);
        }
        return root;
    }

    /**
     * Opens the editable Temp copy. On first use the main file is copied into Temp, and the method
     * calls itself once to parse that copy. With no main file, an empty dictionary is saved
     * straight into Temp. The four permission setters below go through here, so their edits reach
     * the main file only through efetivarPermissoes.
     */
    @Override
    public NSDictionary abrirArquivoPermissoesUsuarioTemp(SUsuario usuario) {
        File arquivoPermissoes;
        NSDictionary root = null;
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        String caminhoUsuarioTemp = caminhoUsuario + "/Temp/";
        File caminho = new File(caminhoUsuarioTemp);
        if (!caminho.exists()) {
            //noinspection ResultOfMethodCallIgnored
            caminho.mkdirs();
        }

        arquivoPermissoes = new File(caminhoUsuarioTemp + "Permissoes.plist");
        if (arquivoPermissoes.exists()) {
            try {
                root = (NSDictionary) PropertyListParser.parse(arquivoPermissoes);
            } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
                Log.e("Error DAOSistema","abrirArquivoPermissoesUsuarioTemp");
            }
        } else {
            arquivoPermissoes = new File(caminhoUsuario + File.separator + "Permissoes.plist");
            if (arquivoPermissoes.exists()) {
                copiarArquivo(arquivoPermissoes, new File(caminhoUsuarioTemp + "Permissoes.plist"));
                return abrirArquivoPermissoesUsuarioTemp(usuario);
            } else {
                root = new NSDictionary();
                salvarPermissoesArquivo(usuario, root, true);

            }
        }
        return root;
    }

    /**
     * Promotes the Temp permissions: deletes the main file, copies Temp over it and deletes Temp,
     * so the next Temp open starts again from the promoted file. No Temp file means nothing was
     * edited, and the main file is left as it is.
     */
    @Override
    public void efetivarPermissoes(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        String caminhoUsuarioTemp = caminhoUsuario + "/Temp/";
        File tmp = new File(caminhoUsuarioTemp + "Permissoes.plist");
        if (!tmp.exists()) {
            return;
        }

        File original = new File(caminhoUsuario + File.separator + "Permissoes.plist");
        if (original.exists()) {
            //noinspection ResultOfMethodCallIgnored
            original.delete();
        }
        copiarArquivo(tmp, original);
        //noinspection ResultOfMethodCallIgnored
        tmp.delete();

    }

    /**
     * Discards pending edits; the next abrirArquivoPermissoesUsuarioTemp copies the main file
     * again.
     */
    @Override
    public void deletarPermissoesTemp(SUsuario usuario) {
        String caminhoUsuarioTemp = recuperarCaminhoUsuario(usuario, true) + "/Temp/";
        File tmp = new File(caminhoUsuarioTemp + "Permissoes.plist");
        if (tmp.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }
    }

    /**
     * Reads the promoted file, not the Temp copy, so edits not yet promoted are not visible here.
     */
    @Override
    public NSArray recuperarListaDeCategoriasUsuario(SUsuario usuario) {
        NSDictionary root = abrirArquivoPermissoesUsuario(usuario);
        return root != null ? (NSArray) root.get("ListaCategorias") : null;
    }

    @Override
    public NSArray recuperarListaDeAmbientesUsuario(SUsuario usuario) {
        NSDictionary root = abrirArquivoPermissoesUsuario(usuario);
        return root != null ? (NSArray) root.get("PermissoesAmbientes") : null;
    }

    /**
     * Replaces the PermissoesAmbientes entry in the Temp copy and writes it back;
     * salvarPermissoesCategorias does the same for ListaCategorias.
     */
    @Override
    public void salvarPermissoesAmbientes(SUsuario usuario, NSArray listaAmbientes) {
        NSDictionary root = abrirArquivoPermissoesUsuarioTemp(usuario);
        if (root != null) {
            root.remove("PermissoesAmbientes");
        }
        if (root != null) {
            root.put("PermissoesAmbientes", listaAmbientes);
        }
        salvarPermissoesArquivo(usuario, root, true);

    }

    @Override
    public void salvarPermissoesCategorias(SUsuario usuario, NSArray listaCategorias) {
        NSDictionary root = abrirArquivoPermissoesUsuarioTemp(usuario);
        if (root != null) {
            root.remove("ListaCategorias");
        }
        if (root != null) {
            root.put("ListaCategorias", listaCategorias);
        }
        salvarPermissoesArquivo(usuario, root, true);
    }

    /**
     * Stored as the string "true" or "false", which loadEditEvents and loadEditCAT parse back.
     */
    @Override
    public void saveEditEvents(SUsuario usuario, boolean value){
        NSDictionary root = abrirArquivoPermissoesUsuarioTemp(usuario);
        if (root != null) {
            root.remove("EditEvents");
            root.put("EditEvents", String.valueOf(value));
            salvarPermissoesArquivo(usuario, root, true);
        }
    }

    @Override
    public void saveEditCAT(SUsuario usuario, boolean value) {
        NSDictionary root = abrirArquivoPermissoesUsuarioTemp(usuario);
        if (root != null) {
            root.remove("EditCAT");
            root.put("EditCAT", String.valueOf(value));
            salvarPermissoesArquivo(usuario, root, true);
        }
    }

    /**
     * Writes the dictionary as an XML plist, either to Temp or to the main file in the user's
     * installation folder. The Temp folder must already exist; abrirArquivoPermissoesUsuarioTemp
     * creates it.
     */
    @Override
    public void salvarPermissoesArquivo(SUsuario usuario, NSDictionary root, boolean temp) {
        File arquivoPermissoes;
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        if (temp) {
            arquivoPermissoes = new File(caminhoUsuario + "/Temp/" + "Permissoes.plist");
        } else {
            arquivoPermissoes = new File(caminhoUsuario + File.separator + "Permissoes.plist");
        }

        try {
            PropertyListParser.saveAsXML(root, arquivoPermissoes);
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarPermissoesArquivo");
        }
    }

    /**
     * Writes the token as the only line of scenario.tkn in the user folder without the MAC,
     * replacing any previous content. Every error is swallowed.
     */
    @Override
    public void salvarTokenUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, false);
        File arquivoToken = new File(caminhoUsuario + "/" + "scenario.tkn");
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(arquivoToken, false));
            out.println(usuario.getToken());
            out.flush();
            out.close();
        } catch (Throwable ignored) {

        }

    }

    /**
     * Returns "" when the file is missing; otherwise the first line as written by
     * salvarTokenUsuario. readLine gives null for an empty file.
     */
    @Override
    public String lerTokenUsuario(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, false);
        File arquivoToken = new File(caminhoUsuario + "/" + "scenario.tkn");
        if (!arquivoToken.exists()) {
            return "";
        }
        String token = "";
        BufferedReader input;
        try {
            input = new BufferedReader(new FileReader(arquivoToken));
            token = input.readLine();
            input.close();
        } catch (Throwable ignored) {

        }
        return token;

    }

    /**
     * Sets the Name of one ambient in configuracaoAmbiente.plist, a dictionary keyed by ambient
     * code whose entries can also hold PosicaoAmbiente and Favorito. The entry's other fields and
     * the other ambients are kept. A missing or unreadable file starts from an empty dictionary
     * and is then overwritten.
     */
    @Override
    public void salvarNomeAmbiente(SAmbiente ambiente, SProject project, SUsuario usuario) {
        File arquivo;
        if (usuario == null) {
            arquivo = new File(project.getLocalProjeto() + File.separator + "/Configuracoes/" + File.separator + "configuracaoAmbiente.plist");
        } else {
            arquivo = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto() + File.separator + "configuracaoAmbiente.plist");
        }
        NSDictionary dicionarioIcones = null;
        if (arquivo.exists()) {
            try {
                dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivo);
            } catch (Exception e) {
                Log.e("Error DAOSistema","salvarNomeAmbiente");
            }
        }
        if (dicionarioIcones == null) {
            dicionarioIcones = new NSDictionary();
        }


        NSDictionary dicionarioAmbiente = new NSDictionary();
        NSObject aux = dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
        if (aux != null) {
            dicionarioAmbiente = (NSDictionary) aux;

        }

        dicionarioAmbiente.put("Name", ambiente.getNome());
        dicionarioIcones.put(String.valueOf(ambiente.getCodigo()), dicionarioAmbiente);
        try {
            PropertyListParser.saveAsXML(dicionarioIcones, arquivo);
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarNomeAmbiente");
        }
    }

    /**
     * Removes only the Name key of the ambient's entry and saves the file. Returns true only when
     * the file parsed and the entry had a Name. After this, recuperarDadosAmbiente falls back to
     * the project's default name for user folders.
     */
    @Override
    public boolean excluirNomeAmbiente(SAmbiente ambiente, SProject project, SUsuario usuario) {
        File arquivo;
        if (usuario == null) {
            arquivo = new File(project.getLocalProjeto() + File.separator + "/Configuracoes/" + File.separator + "configuracaoAmbiente.plist");
        } else {
            arquivo = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto() + File.separator + "configuracaoAmbiente.plist");
        }
        if (!arquivo.exists()) {
            return false;
        }
        NSDictionary dicionarioIcones = null;
        try {
            dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivo);
        } catch (Exception e) {
            Log.e("Error DAOSistema","excluirNomeAmbiente");
        }
        if (dicionarioIcones == null) {
            return false;
        }

        NSDictionary dicionarioAmbiente = null;
        NSObject aux = dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
        if (aux != null) {
            dicionarioAmbiente = (NSDictionary) aux;
        } else {
            return false;
        }
        try {
            if (dicionarioAmbiente.containsKey("Name")) {
                dicionarioAmbiente.remove("Name");
                PropertyListParser.saveAsXML(dicionarioIcones, arquivo);
                return true;
            }
        } catch (IOException e) {
            Log.e("Error DAOSistema","excluirNomeAmbiente");
        }
        return false;

    }

    /**
     * Stores each ambient's position as a string under PosicaoAmbiente, merged into any existing
     * entry; recuperarDadosAmbiente parses it back with Integer.valueOf.
     */
    @Override
    public void salvarPosicaoAmbientes(List<SAmbiente> listaAmbientes, SProject project, SUsuario usuario) {
        File arquivo;
        if (usuario == null) {
            arquivo = new File(project.getLocalProjeto() + File.separator + "/Configuracoes/" + File.separator + "configuracaoAmbiente.plist");
        } else {
            arquivo = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto() + File.separator + "configuracaoAmbiente.plist");
        }

        NSDictionary dicionarioIcones = null;
        if (arquivo.exists()) {
            try {
                dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivo);
            } catch (Exception e) {
                Log.e("Error DAOSistema","salvarPosicaoAmbientes");
            }
        }
        if (dicionarioIcones == null) {
            dicionarioIcones = new NSDictionary();
        }

        for (SAmbiente ambiente : listaAmbientes) {
            NSDictionary dicionarioAmbiente = new NSDictionary();
            NSObject aux = dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
            if (aux != null) {
                dicionarioAmbiente = (NSDictionary) aux;
            }
            dicionarioAmbiente.put("PosicaoAmbiente", String.valueOf(ambiente.getPosicao()));
            dicionarioIcones.put(String.valueOf(ambiente.getCodigo()), dicionarioAmbiente);
        }
        try {
            PropertyListParser.saveAsXML(dicionarioIcones, arquivo);
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarPosicaoAmbientes");
        }
    }

    /**
     * Without a user, favourites go to configuracaoAmbienteLocal.plist at the project root rather
     * than in Configuracoes. recuperarFavoritoLocalAmbiente reads that file, and
     * descompactarProjeto carries it across project updates. With a user, favourites join the
     * user's configuracaoAmbiente.plist.
     */
    @Override
    public void salvarAmbientesFavoritos(List<SAmbiente> listaAmbientes, SProject projetoAtual, SUsuario usuario) {
        if (listaAmbientes == null || projetoAtual == null) {
            return;
        }
        File arquivo;
        if (usuario == null) {
            arquivo = new File(projetoAtual.getLocalProjeto() + File.separator + "configuracaoAmbienteLocal.plist");
        } else {
            arquivo = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + projetoAtual.getGuidDoProjeto() + File.separator + "configuracaoAmbiente.plist");
        }
        NSDictionary dicionarioIcones = null;
        if (arquivo.exists()) {
            try {
                dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivo);
            } catch (Exception e) {
                Log.e("Error DAOSistema","salvarAmbientesFavoritos");
            }
        }
        if (dicionarioIcones == null) {
            dicionarioIcones = new NSDictionary();
        }

        for (SAmbiente ambiente : listaAmbientes) {
            NSDictionary dicionarioAmbiente = new NSDictionary();
            NSObject aux = dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
            if (aux != null) {
                dicionarioAmbiente = (NSDictionary) aux;

            }
            // put wraps the Boolean as a plist boolean, and toJavaObject turns it back into a
            // Boolean when it is read.
            dicionarioAmbiente.put("Favorito", Boolean.valueOf(ambiente.isFavorito()));
            dicionarioIcones.put(String.valueOf(ambiente.getCodigo()), dicionarioAmbiente);


        }
        try {
            PropertyListParser.saveAsXML(dicionarioIcones, arquivo);
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarAmbientesFavoritos");
        }
    }

    /**
     * Picks the file that holds ambient settings, in this order: the user's per-project plist, the
     * project's Configuracoes plist, configuracaoAmbienteLocal.plist at the project root,
     * otherwise null. The recursive call with a null user covers the last two steps.
     */
    private String recuperarCaminhoConfiguracoesAmbientes(SProject project, SUsuario usuario) {
        String caminhoArquivo;
        File arquivo;
        if (usuario == null) {
            arquivo = new File(project.getLocalProjeto() + File.separator + "/Configuracoes/" + File.separator + "configuracaoAmbiente.plist");
        } else {
            arquivo = new File(recuperarCaminhoUsuario(usuario, true) + "/Configuracoes/" + project.getGuidDoProjeto() + File.separator + "configuracaoAmbiente.plist");

        }

        if (arquivo.exists()) {
            caminhoArquivo = arquivo.getPath();
        } else {
            if (usuario != null) {
                caminhoArquivo = recuperarCaminhoConfiguracoesAmbientes(project, null);
            } else {
                arquivo = new File(project.getLocalProjeto() + File.separator + "configuracaoAmbienteLocal.plist");
                caminhoArquivo = arquivo.exists() ? arquivo.getPath() : null;
            }
        }
        return caminhoArquivo;
    }

    /**
     * Fills name, position and favourite from the file chosen by
     * recuperarCaminhoConfiguracoesAmbientes. For a user whose file has no entry for this ambient,
     * the method restarts with no user. For a user entry lacking Name or PosicaoAmbiente, the
     * project defaults are read instead. Example: the user entry holds only Favorito true and the
     * project entry has Name "Sala" and position 3, so the ambient gets "Sala", 3 and favourite
     * true. Without a user, the favourite comes only from configuracaoAmbienteLocal.plist.
     */
    @SuppressWarnings("AccessStaticViaInstance")
    @Override
    public SAmbiente recuperarDadosAmbiente(SAmbiente ambiente, SProject projetoAtual, SUsuario usuario) {
        NSObject aux;
        String caminhoArquivo = recuperarCaminhoConfiguracoesAmbientes(projetoAtual, usuario);
        if (caminhoArquivo == null) {
            return ambiente;
        }
        File arquivoConfiguracaoesAmbiente = new File(caminhoArquivo);
        if (arquivoConfiguracaoesAmbiente.exists()) {
            try {
                NSDictionary dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivoConfiguracaoesAmbiente);
                NSDictionary dicionarioAmbiente = (NSDictionary) dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
                if (dicionarioAmbiente == null && usuario != null) {
                    return recuperarDadosAmbiente(ambiente, projetoAtual, null);
                }
                aux = dicionarioAmbiente != null ? dicionarioAmbiente.get("Name") : null;

                if (aux == null) {
                    if (usuario != null) {
                        String nomePadrao = recuperarNomePadraoAmbiente(ambiente, projetoAtual);
                        if (nomePadrao != null) {
                            ambiente.setNome(nomePadrao);
                        }
                    }
                } else {
                    ambiente.setNome(aux.toString());
                }
                aux = dicionarioAmbiente != null ? dicionarioAmbiente.get("PosicaoAmbiente") : null;
                if (aux == null) {
                    if (usuario != null) {
                        int posicao = recuperarPosicaoPadraoAmbiente(ambiente, projetoAtual);

                        if (posicao >= 0) {
                            ambiente.setPosicao(posicao);
                        }
                    }
                } else {
                    ambiente.setPosicao(Integer.valueOf(aux.toString()));
                }

                if (usuario != null) {
                    // dicionarioAmbiente is non-null here, because a user with no entry has
                    // already returned through the recursive call above.
                    aux = dicionarioAmbiente.get("Favorito");
                    if (aux != null) {
                        ambiente.setFavorito((Boolean) aux.toJavaObject());
                    }
                } else {
                    ambiente.setFavorito(recuperarFavoritoLocalAmbiente(ambiente, projetoAtual));
                }

            } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
                Log.e("Error DAOSistema","recuperarDadosAmbiente");
            }
        }
        return ambiente;
    }

    /**
     * Reads the Name from the project-level file for this ambient; returns null when there is none
     * or on any error.
     */
    @SuppressWarnings("AccessStaticViaInstance")
    private String recuperarNomePadraoAmbiente(SAmbiente ambiente, SProject projetoAtual) {
        NSObject aux;
        String caminhoArquivo = recuperarCaminhoConfiguracoesAmbientes(projetoAtual, null);
        if (caminhoArquivo == null) {
            return null;
        }
        File arquivoConfiguracaoesAmbiente = new File(caminhoArquivo);
        if (arquivoConfiguracaoesAmbiente.exists()) {
            try {
                NSDictionary dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivoConfiguracaoesAmbiente);
                NSDictionary dicionarioAmbiente = (NSDictionary) dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
                if (dicionarioAmbiente != null) {
                    aux = dicionarioAmbiente.get("Name");
                    if (aux != null) {
                        return aux.toString();
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    /**
     * Returns -1 when nothing is found. recuperarDadosAmbiente applies only values of zero or
     * more, so -1 means no default.
     */
    @SuppressWarnings("AccessStaticViaInstance")
    private int recuperarPosicaoPadraoAmbiente(SAmbiente ambiente, SProject projetoAtual) {
        NSObject aux;
        String caminhoArquivo = recuperarCaminhoConfiguracoesAmbientes(projetoAtual, null);
        if (caminhoArquivo == null) {
            return -1;
        }
        File arquivoConfiguracaoesAmbiente = new File(caminhoArquivo);
        if (arquivoConfiguracaoesAmbiente.exists()) {
            try {
                NSDictionary dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivoConfiguracaoesAmbiente);
                NSDictionary dicionarioAmbiente = (NSDictionary) dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
                if (dicionarioAmbiente != null) {
                    aux = dicionarioAmbiente.get("PosicaoAmbiente");
                    if (aux != null) {
                        return Integer.parseInt(aux.toString());
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return -1;
    }

    /**
     * Reads Favorito only from the plist at the project root. Returns false when the file, entry
     * or key is absent, or on any error.
     */
    @SuppressWarnings("AccessStaticViaInstance")
    private boolean recuperarFavoritoLocalAmbiente(SAmbiente ambiente, SProject projetoAtual) {
        NSObject aux;
        File arquivo = new File(projetoAtual.getLocalProjeto() + File.separator + "configuracaoAmbienteLocal.plist");
        if (arquivo.exists()) {
            try {
                NSDictionary dicionarioIcones = (NSDictionary) PropertyListParser.parse(arquivo);
                NSDictionary dicionarioAmbiente = (NSDictionary) dicionarioIcones.get(String.valueOf(ambiente.getCodigo()));
                if (dicionarioAmbiente != null) {
                    aux = dicionarioAmbiente.get("Favorito");
                    if (aux != null) {
                        return (Boolean) aux.toJavaObject();
                    }
                }

            } catch (Exception ignored) {

            }
        }
        return false;
    }


    /**
     * Extracts every entry of a possibly encrypted zip into novoCaminho, creating folders as
     * needed and reapplying the stored file attributes. Entries whose canonical path leaves the
     * target folder are logged and skipped. The callback gets progress from 0 to 50: with 10
     * entries, the 4th reports 4 * 50 / 10 = 20. Returns true only when the loop ends without a
     * zip or I/O error; skipped entries do not make it false.
     */
    private boolean descompactar(String novoCaminho, String caminhoArquivo,
                                 IRecebeAtualizacaoDownload callback) {
        boolean descompactou = false;
        try {
            ZipFile zipFile = new ZipFile(caminhoArquivo);
            // The password is set only for encrypted archives, so plain zips are read as they are.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP);
            }
            List<?> fileHeaderList = zipFile.getFileHeaders();
            int tamanho = fileHeaderList.size();
            int contador = 0;
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                contador++;
                if (fileHeader != null) {

                    String outFilePath = novoCaminho + System.getProperty("file.separator") + fileHeader.getFileName();
                    File outFile = new File(outFilePath);
                    // The check runs before any folder is created for the entry.
                    if (!estaDentroDaPasta(new File(novoCaminho), outFile)) {
                        Log.e(TAG, "Entrada fora da pasta de destino: " + fileHeader.getFileName());
                        continue;
                    }

                    if (fileHeader.isDirectory()) {
                        //noinspection ResultOfMethodCallIgnored
                        outFile.mkdirs();
                        continue;
                    }

                    File parentDir = outFile.getParentFile();
                    if (parentDir != null) {
                        if (!parentDir.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            parentDir.mkdirs();
                        }
                    }
                    ZipInputStream is = zipFile.getInputStream(fileHeader);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outFile);
                        byte[] buff = new byte[4096];
                        int readLen;
                        while ((readLen = is.read(buff)) != -1) {
                            fos.write(buff, 0, readLen);
                        }
                    } finally {
                        // Both streams are closed even when the copy throws; the exception still
                        // ends the extraction.
                        closeFileHandlers(is, fos);
                    }

                    if (callback != null) {
                        // contador counts every header, including folders and skipped entries, so
                        // the reported value advances in steps of 50 / tamanho per header.
                        int progresso = contador * 50 / tamanho;
                        callback.atualizarPorcentagemAtualizacaoBanco(progresso);
                    }

                    UnzipUtil.applyFileAttributes(fileHeader, outFile);

                }
            }
            descompactou = true;
        } catch (ZipException | IOException e) {
            Log.e("Error DAOSistema","descompactar");
        }
        return descompactou;
    }


    /**
     * Runs on the thread that salvarProjeto starts and extracts the project archive into the
     * temporary folder, tracking progress in mProgressoParcialZip. Then, in finally and only if no
     * error occurred, it moves the old folder's Configuracoes and .GuiaTV into the new tree,
     * settles the photo, and copies the local favourites file. Next it deletes the old folder and
     * renames the temporary one into its place. Last, it reads the name and flags from the project
     * XML and saves Configuracoes.bin.
     */
    private void descompactarProjeto(SProject projeto, String novoCaminho, String caminhoArquivo) {
        // Reset first so pollers do not see the previous project's FIM or ERRO.
        estadoUnzip = ESTADO_UNZIP.VAZIO;
        try {

            ZipFile zipFile = new ZipFile(caminhoArquivo);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP);
            }
            List<?> fileHeaderList = zipFile.getFileHeaders();
            int tamanho = 0;
            if (fileHeaderList != null) {
                tamanho = fileHeaderList.size();
                if (projeto.getGuidComMac() != null) {
                    // Recorded as "ok" as soon as the headers are read, before extraction; a later
                    // error overwrites it with "erro".
                    mMapUnzipProjetos.put(projeto.getGuidComMac(), "ok");
                }
            }
            estadoUnzip = ESTADO_UNZIP.INICIO;
            if (fileHeaderList != null) {
                for (int i = 0; i < fileHeaderList.size(); i++) {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                    if (fileHeader != null) {

                        String outFilePath = novoCaminho + System.getProperty("file.separator") + fileHeader.getFileName();
                        File outFile = new File(outFilePath);
                        if (!estaDentroDaPasta(new File(novoCaminho), outFile)) {
                            Log.e(TAG, "Entrada fora da pasta de destino: " + fileHeader.getFileName());
                            continue;
                        }

                        if (fileHeader.isDirectory()) {
                            //noinspection ResultOfMethodCallIgnored
                            outFile.mkdirs();
                            continue;
                        }

                        File parentDir = outFile.getParentFile();
                        if (parentDir != null) {
                            if (!parentDir.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                parentDir.mkdirs();
                            }
                        }
                        ZipInputStream is = zipFile.getInputStream(fileHeader);
                        OutputStream fos = new FileOutputStream(outFile);
                        byte[] buff = new byte[4096];
                        int readLen;
                        while ((readLen = is.read(buff)) != -1) {
                            fos.write(buff, 0, readLen);
                        }
                        closeFileHandlers(is, fos);
                        // Percent of this archive plus 100 for each project finished before it.
                        // With 200 entries, entry index 50 of the second project gives 50 * 100 /
                        // 200 + 100 = 125. The loop index is used, so the last entry reports just
                        // under the next 100.
                        mProgressoParcialZip = i * 100 / tamanho + mProgressoTerminado;
                    }
                }
            }
        } catch (ZipException | IOException e) {
            // ERRO skips the whole merge and rename in finally, so the old project folder stays as
            // it was and the temporary folder remains on disk.
            estadoUnzip = ESTADO_UNZIP.ERRO;
            if (projeto.getGuidComMac() != null) {
                mMapUnzipProjetos.put(projeto.getGuidComMac(), "erro");
            }
            Log.e("Error DAOSistema","descompactarProjeto");
        } finally {

            // Also runs when the loop skipped entries, as long as no exception was thrown.
            if (estadoUnzip != ESTADO_UNZIP.ERRO) {

                String guidComMac = projeto.getGuidComMac();
                File pastaTemporaria = new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp");
                File pastaOriginal = new File(Constantes.CONST_PASTA_PROJETO + guidComMac);
                File pastaConfiguracoes = new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "/Configuracoes/");
                if (pastaConfiguracoes.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    pastaConfiguracoes.renameTo(new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp/Configuracoes/"));
                }
                File pastaGuiaTV = new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "/.GuiaTV/");
                if (pastaGuiaTV.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    pastaGuiaTV.renameTo(new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp/.GuiaTV/"));
                }
                // projeto now points to the old folder and projetoNovo to the temporary one, so
                // the two reads compare the photo left in the old folder with the one in the
                // temporary tree.
                projeto.setLocalProjeto(Constantes.CONST_PASTA_PROJETO + guidComMac);
                Bitmap fotoNova = recuperarFotoProjeto(projeto);
                SProject projetoNovo = new SProject();
                projetoNovo.setLocalProjeto(Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp");
                //Se a foto foi alterada a usuario precisa confirmar a troca
                if (fotoNova != null) {
                    Bitmap fotoAntiga = recuperarFotoProjeto(projetoNovo);
                    // Pixel comparison through equals(Bitmap, Bitmap). The thread stops for a
                    // decision only when both photos exist and differ.
                    if (fotoAntiga != null && !this.equals(fotoNova, fotoAntiga)) {
                        estadoUnzip = ESTADO_UNZIP.AGUARDANDO_FOTO;
                        mTrocarFoto = false;
                        // Polls every 100 ms until trocarFoto, on another thread, stores the
                        // answer in mTrocarFoto and sets the state back to VAZIO. An interrupt is
                        // only logged and the loop continues.
                        while (estadoUnzip == ESTADO_UNZIP.AGUARDANDO_FOTO) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Log.e("Error DAOSistema","descompactarProjeto");
                            }
                        }
                        // Declining the change deletes the photo in the temporary tree and moves
                        // the old folder's photo there, so the old photo survives the swap.
                        if (!mTrocarFoto) {
                            File newImg = new File(recuperarCaminhoFotoProjeto(projetoNovo));

                            File newImg2 = new File(recuperarCaminhoFotoProjeto(projeto));
                            //noinspection ResultOfMethodCallIgnored
                            newImg.delete();
                            //noinspection ResultOfMethodCallIgnored
                            newImg2.renameTo(newImg);
                        }
                    }
                }

                File arquivo = new File(Constantes.CONST_PASTA_PROJETO + guidComMac + File.separator + "configuracaoAmbienteLocal.plist");
                File arquivo2 = new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp" + File.separator + "configuracaoAmbienteLocal.plist");
                // Carries the local favourites file over; when the old file is missing,
                // copiarArquivo only logs.
                copiarArquivo(arquivo, arquivo2);

                if (pastaOriginal.exists()) {
                    // The old folder must be gone before the rename below, since renameTo onto an
                    // existing non-empty folder does not succeed.
                    deletarProjeto(pastaOriginal);
                }
                if (pastaTemporaria.renameTo(pastaOriginal)) {
                    Log.d(TAG, "Trocou " + projeto.getNomeDoProjeto());
                    String caminhoXML = procurarArquivoXML(new File(pastaOriginal.getPath() + "/Project/").getPath());
                    if (caminhoXML != null) {
                        try {
                            InputStream is = new FileInputStream(caminhoXML);
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder builder;
                            builder = factory.newDocumentBuilder();
                            Document document;
                            try {
                                document = builder.parse(is);
                            } finally {
                                is.close();
                            }
                            if (document != null) {
                                Element root = document.getDocumentElement();
                                if (root != null) {
                                    // The name and flags come from attributes of the root element
                                    // of the project XML. ProjetoGerado is true only for "1", and
                                    // ProjetoUsuario is parsed as a boolean. Each keeps its
                                    // previous value when its attribute is absent.
                                    projeto.setNomeDoProjeto(root.getAttribute("Name"));
                                    Node projetoGerado = root.getAttributeNode("ProjetoGerado");
                                    if (projetoGerado != null) {
                                        projeto.setProjetoGerado(projetoGerado.getNodeValue().equalsIgnoreCase("1"));
                                    }
                                    projetoGerado = root.getAttributeNode("ProjetoUsuario");
                                    if (projetoGerado != null) {
                                        projeto.setProjetoUsuario(Boolean.parseBoolean(projetoGerado.getNodeValue()));
                                    }
                                    // Resets the last page to -1. For projects not flagged as
                                    // generated, the saved open-project state in Projeto.sce is
                                    // also reset.
                                    projeto.setCodigoUltimaPaginaAcessada(-1);
                                    if (!projeto.isProjetoGerado()) {
                                        salvarEstadoProjeto(null, -1, null);
                                    }
                                    salvarConfiguracoesDoProjeto(projeto);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error DAOSistema","descompactarProjeto");
                        }
                    }
                } else {
                    Log.d(TAG, "Nao trocou pasta do projeto " + pastaOriginal);
                }

                // Counted for every project that ended without an exception, even if the folder
                // rename failed. It raises the base that mProgressoParcialZip adds to for the next
                // archive.
                mProgressoTerminado += 100;
                if (mapAtualizacaoDescompactacao != null) {
                    Log.d("Debug", "Descompactado " + projeto.getNomeDoProjeto());
                    mapAtualizacaoDescompactacao.remove(guidComMac);
                }
            }
            // This check runs after an error too. FIM is set only when the caller registered
            // pending projects and none remain; without setMapAtualizacaoDescompactacao the state
            // never becomes FIM here.
            if (mapAtualizacaoDescompactacao != null && mapAtualizacaoDescompactacao.isEmpty()) {
                estadoUnzip = ESTADO_UNZIP.FIM;
            }
        }
    }

    /**
     * Equal only when both bitmaps have byte-identical pixel buffers. Buffer sizes come from
     * height times row bytes, so bitmaps of different size or stride compare unequal.
     */
    public boolean equals(Bitmap bitmap1, Bitmap bitmap2){
        final ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
        bitmap1.copyPixelsToBuffer(buffer1);

        final ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
        bitmap2.copyPixelsToBuffer(buffer2);

        return Arrays.equals(buffer1.array(), buffer2.array());
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so an entry named "../x" is
     * caught. The separator is appended before startsWith so that, for base "/dados/proj", a
     * sibling such as "/dados/proj2" does not pass.
     */
    private boolean estaDentroDaPasta(File pasta, File arquivo) throws IOException {
        String base = pasta.getCanonicalPath();
        String destino = arquivo.getCanonicalPath();
        return destino.equals(base) || destino.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Fecha os canais no descompactar arquivo
     */
    private void closeFileHandlers(ZipInputStream is, OutputStream fos) throws IOException {
        // The output is closed before the input; an exception from the first close skips the
        // second.
        if (fos != null) {
            fos.close();
        }
        if (is != null) {
            is.close();
        }

    }

    /**
     * Builds one SProject per folder under the projects folder from its Configuracoes.bin, plus
     * the XML path, folder and photo found on disk. A folder is deleted instead of listed when
     * there is no Configuracoes.bin under the project's GUID-with-MAC and the project has no name.
     * The list is then sorted by getPosicao through the app's Comparator.
     */
    @Override
    public List<SProject> listaDeProjetos() {
        List<SProject> listaProjetos = new ArrayList<>();
        File pasta = new File(Constantes.CONST_PASTA_PROJETO);
        // Temporary extraction folders are left out while descompactarProjeto may still be using
        // them.
        File[] arquivos = pasta.listFiles(file -> file.isDirectory() && !file.getPath().contains("_scenarioTouch_temp"));
        if (arquivos != null) {
            for (File diretorio : arquivos) {
                String caminho = diretorio.getPath();
                SProject projetoTemp = popularProjetoPeloArquivoDeConfiguracao(caminho);
                projetoTemp.setLocalXML(procurarArquivoXML(caminho + "/Project/"));
                projetoTemp.setLocalProjeto(caminho);
                projetoTemp.setFoto(recuperarFotoProjeto(projetoTemp));
                if ((!existeArquivoConfiguracoesProjeto(projetoTemp.getGuidComMac()) && (projetoTemp.getNomeDoProjeto() == null || projetoTemp.getNomeDoProjeto().isEmpty())) && projetoTemp.getLocalProjeto() != null) {
                    deletarProjeto(new File(projetoTemp.getLocalProjeto()));
                } else {
                    listaProjetos.add(projetoTemp);

                }
            }
        }
        Collections.sort(listaProjetos, Comparator.comparingInt(SProject::getPosicao));
        return listaProjetos;
    }

    private void verificaDiretorioSD() {
        File file = new File(Constantes.CONST_PASTA_PROJETO);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
    }

    /**
     * Recursive delete: files first, then each folder after its contents. Returns whether the top
     * folder itself was removed, which is false when it did not exist.
     */
    @Override
    public boolean deletarProjeto(File folder) {
        if (folder.exists()) {
            for (File file : listFiles(folder)) {
                if (file.isDirectory()) {
                    deletarProjeto(file);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }

            }
        }
        return folder.delete();
    }

    /**
     * Java-serializes the whole settings map, replacing the file, and creates the folder and file
     * first when needed.
     */
    private void salvarArquivoConfiguracao(HashMap<String, Object> hash) {
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + ARQUIVO_CONFIGURACAO);
        if (!arquivo.exists()) {
            File pasta = new File(Constantes.CONST_PASTA_CONFIG);
            //noinspection ResultOfMethodCallIgnored
            pasta.mkdirs();
            try {
                //noinspection ResultOfMethodCallIgnored
                arquivo.createNewFile();
            } catch (IOException e) {
                Log.e("Error DAOSistema","salvarArquivoConfiguracao");
            }
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(hash);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe. Nome do arquivo" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Erro ao tentar salvar arquivo");
        }
    }

    /**
     * Never returns null. A missing, unreadable or non-map file yields an empty map, so every
     * getter can call containsKey directly and every setter writes back a full map.
     */
    private HashMap<String, Object> abrirArquivoConfiguracao() {
        HashMap<String, Object> hash = null;
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + ARQUIVO_CONFIGURACAO);
        if (arquivo.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                Object objeto = objectInputStream.readObject();
                if (objeto instanceof HashMap) {
                    hash = (HashMap<String, Object>) objeto;
                }
                objectInputStream.close();
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Arquivo nao existe. Nome do arquivo = " + arquivo.getName());
            } catch (IOException e) {
                Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
            } catch (ClassNotFoundException e) {
                Log.e("Error DAOSistema","abrirArquivoConfiguracao");
            }
        }
        if (hash == null) {
            hash = new HashMap<>();
        }

        return hash;
    }

    @Override
    public String getIpDownloadProjeto() {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("ipDownloadProjeto")) {
            return (String) hash.get("ipDownloadProjeto");
        }
        // Fixed fallback used until a value is stored under ipDownloadProjeto.
        return "192.168.1.100";
    }

    @Override
    public String getIpExternoDownloadProjeto() {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("ipExternoDownloadProjeto")) {
            return (String) hash.get("ipExternoDownloadProjeto");
        }
        return "";
    }

    /**
     * Flags are stored as strings. Boolean.parseBoolean makes anything other than "true" (ignoring
     * case) false, so the other boolean getters behave the same way.
     */
    @Override
    public boolean getModoTeste() {
        boolean modoTeste = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("modoTeste")) {
            modoTeste = Boolean.parseBoolean((String) hash.get("modoTeste"));
        }
        return modoTeste;

    }

    @Override
    public void setModoTeste(String modoTeste) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("modoTeste", modoTeste);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Deserializes Configuracoes.bin from the folder, then re-reads the user's token from the
     * token file that salvarConfiguracoesDoProjeto writes. Never returns null: any failure gives a
     * new empty SProject, so callers can tell a missing file from a blank project only by its
     * fields.
     */
    @Override
    public SProject popularProjetoPeloArquivoDeConfiguracao(String pasta) {
        ObjectInputStream objectInputStream;
        SProject projetoReturn = null;
        File arquivo = new File(pasta + File.separator + "Configuracoes.bin");
        try {

            if (arquivo.exists()) {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                objectInputStream = new ObjectInputStream(fileInputStream);
                projetoReturn = (SProject) objectInputStream.readObject();
                if (projetoReturn.getUsuario() != null) {
                    projetoReturn.getUsuario().setToken(lerTokenUsuario(projetoReturn.getUsuario()));
                }
                objectInputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error DAOSistema","popularProjetoPeloArquivoDeConfiguracao");
        } finally {
            if (projetoReturn == null) {
                projetoReturn = new SProject();
            }
        }

        return projetoReturn;
    }

    /**
     * Serializes the project into Configuracoes.bin in its folder, then writes the user's token to
     * the token file that popularProjetoPeloArquivoDeConfiguracao reads back.
     */
    @Override
    public void salvarConfiguracoesDoProjeto(SProject projetoAtual) {
        File arquivo = new File(projetoAtual.getLocalProjeto() + File.separator + "Configuracoes.bin");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(projetoAtual);
            objectOutputStream.flush();
            fileOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.close();
            if (projetoAtual.getUsuario() != null) {
                salvarTokenUsuario(projetoAtual.getUsuario());
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Erro ao tentar salvar arquivo");
        }
    }

    @Override
    public boolean getDormir() {
        boolean dormir = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("dormir")) {
            dormir = Boolean.parseBoolean((String) hash.get("dormir"));
        }
        return dormir;
    }

    @Override
    public void setDormir(String dormir) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("dormir", dormir);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * This getter and getModoDark return fixed values without reading the settings file.
     */
    @Override
    public boolean getMensagemStatus() {
        return true;
    }

    @Override
    public boolean getModoDark() {
        return true;
    }

    @Override
    public boolean getModoTablet() {
        boolean modoTablet = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("modoTablet")) {
            modoTablet = Boolean.parseBoolean((String) hash.get("modoTablet"));
        }
        return modoTablet;
    }

    @Override
    public void setModoTablet(String modoTablet) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("modoTablet", modoTablet);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Lets callers tell a stored false from a value never set, since getModoTablet returns false
     * for both.
     */
    @Override
    public boolean verificaChaveModoTabletExiste() {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        return hash.containsKey("modoTablet");
    }

    /**
     * Read by other threads while descompactarProjeto runs; see mProgressoParcialZip for the
     * scale.
     */
    @Override
    public int getProgessoZip() {
        return mProgressoParcialZip;
    }

    @Override
    public ESTADO_UNZIP getEstadoUnzip() {
        return estadoUnzip;
    }

    /**
     * Returns null when no value was ever stored.
     */
    @Override
    public String getTempoBacklight() {
        String tempoBlackLight = null;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("backLight")) {
            tempoBlackLight = (String) hash.get("backLight");
        }
        return tempoBlackLight;

    }

    @Override
    public void setTempoBacklight(String backLight) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("backLight", backLight);
        salvarArquivoConfiguracao(hash);
    }

    @Override
    public boolean getAtualizarVia3G() {
        boolean atualizarVia3G = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("atualizarVia3G")) {
            atualizarVia3G = Boolean.parseBoolean((String) hash.get("atualizarVia3G"));
        }
        return atualizarVia3G;
    }

    @Override
    public void setAtualizarVia3G(String atualizarVia3G) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("atualizarVia3G", atualizarVia3G);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Stored as the string form of the enum's getValor and converted back by
     * TIPO_VIZUALIZACAO_GUIATV.valor. An absent key means PROGRAMACAO.
     */
    @Override
    public TIPO_VIZUALIZACAO_GUIATV getGuiaTvModoVizualicao() {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("modoVizualizacao")) {
            int valor = Integer.parseInt((String) hash.get("modoVizualizacao"));
            return TIPO_VIZUALIZACAO_GUIATV.valor(valor);

        }
        return TIPO_VIZUALIZACAO_GUIATV.PROGRAMACAO;
    }

    @Override
    public void setGuiaTvModoVizualicao(TIPO_VIZUALIZACAO_GUIATV guiatv) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("modoVizualizacao", String.valueOf(guiatv.getValor()));
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Moves the downloaded file to URLs.zip in the guide's main folder, replacing any old one, and
     * extracts it there so getGuiaTvUrls can read URLs.plist. Nothing is extracted when the move
     * fails.
     */
    @Override
    public void salvarArquivoGuiaTVURLS(String path) {
        String caminhoPrincipal = Constantes.CONST_GUIATV_PASTA_PRINCIPAL;
        File file = new File(caminhoPrincipal);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }

        File modeloAntigo = new File(caminhoPrincipal + "URLs.zip");
        if (modeloAntigo.exists()) {
            //noinspection ResultOfMethodCallIgnored
            modeloAntigo.delete();
        }
        File modeloNovo = new File(path);
        if (modeloNovo.renameTo(modeloAntigo)) {
            descompactar(caminhoPrincipal, modeloAntigo.getPath(), null);
        }


    }

    /**
     * Each download type selects an archive name and a target folder. The archive is moved into
     * the guide's main folder under that name and extracted into the target folder, with progress
     * up to 50 sent to the callback. On success the type's pending flag is cleared. If no flag
     * remains after a non-configuration download, GUIAConf.plist is renamed to
     * GUIAConfAntigo.plist and the project screen, if any, is told the guide data changed.
     */
    @Override
    public void salvarArquivoGuiaTV(ARQUIVO_DOWNLOAD tipo, String path, IRecebeAtualizacaoDownload callback) {
        String novoCaminho = null;
        String extensaoArquivo = null;
        switch (tipo) {
            case ARQUIVO_BANCO_GUIATV:
                extensaoArquivo = "TVGuideBDAndroid.zip";
                novoCaminho = Constantes.PASTA_PRINCIPAL_APP + "/.GuiaTV/Banco/";
                break;
            case ARQUIVO_IMAGENS_GUIATV:
                extensaoArquivo = "logos_png.zip";
                novoCaminho = Constantes.PASTA_PRINCIPAL_APP + "/.GuiaTV/Logos/";
                break;
            case ARQUIVO_GRADE_GUIATV:
                extensaoArquivo = "gridsAndroid.zip";
                novoCaminho = Constantes.PASTA_PRINCIPAL_APP + "/.GuiaTV/Grade/";
                break;
            case ARQUIVO_CONFIGURACAO_GUIATV:
                novoCaminho = Constantes.CONST_GUIATV_PASTA_PRINCIPAL;
                extensaoArquivo = "GUIAConf.zip";
                break;
        }

        if (novoCaminho != null) {

            File file = new File(novoCaminho);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            File arquivoDownload = new File(path);
            File modeloNovo = new File(Constantes.CONST_GUIATV_PASTA_PRINCIPAL + extensaoArquivo);
            if (modeloNovo.exists()) {
                //noinspection ResultOfMethodCallIgnored
                modeloNovo.delete();
            }

            // A failed move is only logged. Extraction then works on whatever file is at the
            // target name and returns false if there is none.
            if (!arquivoDownload.renameTo(modeloNovo)) {
                Log.e(TAG, "Problema ao renomear arquivo");
            }

            boolean descompactou = descompactar(novoCaminho, modeloNovo.getPath(), callback);
            if (descompactou) {
                gravarOkDoArquivo(tipo);
                if (tipo != ARQUIVO_DOWNLOAD.ARQUIVO_CONFIGURACAO_GUIATV) {
                    if (getListaEstadoGuiaTV().isEmpty()) {
                        String caminhoAtual = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConf.plist";
                        String caminhoAntigo = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "GUIAConfAntigo.plist";

                        File modeloAntigo = new File(caminhoAntigo);
                        modeloNovo = new File(caminhoAtual);
                        if (modeloNovo.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            modeloNovo.renameTo(modeloAntigo);
                            SActivityProjeto activity = Suporte.getInstancia().getActivityProjeto();
                            if (activity != null) {
                                activity.recebeuAtualizacaoBanco();
                            }
                        }
                    }
                }
            }
            Log.d(TAG, "Arquivo download " + tipo.toString());
        }
    }

    /**
     * Removes the pending state that matches the finished download and saves the queue. The method
     * is synchronized, so two calls cannot both read the old queue and overwrite each other's
     * removal. The configuration type has no state and falls to default.
     */
    private synchronized void gravarOkDoArquivo(ARQUIVO_DOWNLOAD tipo) {
        List<ESTADO_BANCO_GUIATV> lista = getListaEstadoGuiaTV();
        switch (tipo) {
            case ARQUIVO_BANCO_GUIATV:
                if (lista.contains(ESTADO_BANCO_GUIATV.ATUALIZAR_BANCO)) {
                    lista.remove(ESTADO_BANCO_GUIATV.ATUALIZAR_BANCO);
                    salvarEstadoGuiaTV(lista);
                }
                break;
            case ARQUIVO_IMAGENS_GUIATV:
                if (lista.contains(ESTADO_BANCO_GUIATV.ATUALIZAR_LOGOS)) {
                    lista.remove(ESTADO_BANCO_GUIATV.ATUALIZAR_LOGOS);
                    salvarEstadoGuiaTV(lista);
                }
                break;
            case ARQUIVO_GRADE_GUIATV:
                if (lista.contains(ESTADO_BANCO_GUIATV.ATUALIZAR_GRADES)) {
                    lista.remove(ESTADO_BANCO_GUIATV.ATUALIZAR_GRADES);
                    salvarEstadoGuiaTV(lista);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Zips the project's subfolders into temp.zip inside the project folder, encrypted and with
     * folder names kept. The delegate is stored and, through finally, always receives
     * fimCompactarProjeto, even when zipping fails and null is returned.
     */
    @Override
    public String gerarArquivoParaEnviar(SProject projeto, IDelegateCompactarProjeto delegate) {
        String caminho = null;
        try {
            Log.d("Debug", "Compactar arquivo");
            mDelegateCompactarProjeto = delegate;
            caminho = projeto.getLocalProjeto() + File.separator
                      + "temp.zip";

            File zipFile = new File(caminho);
            if (zipFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                zipFile.delete();
            }
            ZipFile zip = new ZipFile(caminho);
            File pasta = new File(projeto.getLocalProjeto());
            totalDeArquivos(pasta);
            ZipParameters parameters = criaZipParameters(true);
            ziparArquivosProjeto(zip, pasta, parameters);
            Log.d("Debug", "Fim compactar arquivo");
        } catch (ZipException e) {
            Log.e("Error DAOSistema","gerarArquivoParaEnviar");
            return null;
        } finally {
            mDelegateCompactarProjeto.fimCompactarProjeto();
        }
        return caminho;
    }

    private void totalDeArquivos(File pasta) {
        if (pasta.isDirectory()) {
            for (File arquivo : listFiles(pasta)) {
                if (arquivo.isDirectory()) {
                    totalDeArquivos(arquivo);
                }
            }
        }
    }

    /**
     * Only top-level folders are added. The name test is a case-sensitive substring check, so
     * ".GuiaTV" is skipped, and so is any folder whose name merely contains "Log", such as
     * "Logos". Loose files in the project root are not included.
     */
    private void ziparArquivosProjeto(ZipFile zip, File arquivos, ZipParameters parameters) throws ZipException {
        final String guiaTV = "GuiaTV";
        final String alterado = "Alterado";
        final String log = "Log";
        for (File arquivo : listFiles(arquivos)) {
            // Adiciona apenas pastas, ignorando as de GuiaTV, Alterado e Log
            if (arquivo.isDirectory() && !arquivo.getName().contains(guiaTV) && !arquivo.getName().contains(alterado) && !arquivo.getName().contains(log)) {
                Log.d("Debug", "Arquivo " + arquivo.getName());
                zip.addFolder(arquivo, parameters);
            }
        }
    }

    /**
     * Java-serializes the pending guide states to queue.data; an I/O error is only logged.
     */
    @Override
    public void salvarEstadoGuiaTV(List<ESTADO_BANCO_GUIATV> lista) {
        String caminho = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "queue.data";
        try {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(caminho))) {
                out.writeObject(lista);
                out.flush();
            }

        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarEstadoGuiaTV");
        }

    }

    /**
     * Returns an empty list when queue.data is missing, and a corrupt file is deleted so the next
     * read starts clean. The deserialized list itself is returned, so callers can modify it and
     * pass it to salvarEstadoGuiaTV.
     */
    @Override
    public List<ESTADO_BANCO_GUIATV> getListaEstadoGuiaTV() {
        List<ESTADO_BANCO_GUIATV> lista = new ArrayList<>();
        String caminho = Constantes.CONST_GUIATV_PASTA_PRINCIPAL + "queue.data";
        File file = new File(caminho);
        if (file.exists()) {
            try {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(caminho))) {
                    Object objeto = in.readObject();
                    if (objeto instanceof List) {
                        lista = (List<ESTADO_BANCO_GUIATV>) objeto;
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                Log.e("Error DAOSistema","getListaEstadoGuiaTV");
                file.delete();
            }
        }


        return lista;
    }

    /**
     * Stored as "email:database" when Suporte.bancoDados gives a name, otherwise as the bare
     * e-mail; getUltimoUsuarioLogado splits on the colon. A null user writes the settings back
     * unchanged.
     */
    @Override
    public void salvarUltimoUsuarioLogado(SUsuario usuario) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (usuario != null) {
            String banco = Suporte.bancoDados(usuario.getBancoDados());
            hash.put("UltimoUsuario", usuario.getEmail() + (banco != null ? ":" + banco : ""));
        }
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Rebuilds a user holding only the e-mail and the database from the stored string. Returns
     * null when nothing was saved.
     */
    @Override
    public SUsuario getUltimoUsuarioLogado() {
        String dados;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("UltimoUsuario")) {
            SUsuario usuario = new SUsuario();
            dados = String.valueOf(hash.get("UltimoUsuario"));
            if (dados.contains(":")) {
                String[] dadosUsuario = dados.split(":");
                usuario.setEmail(dadosUsuario[0]);
                usuario.autalizarBancoDados(dadosUsuario[1]);
            } else {
                usuario.setEmail(dados);
            }
            return usuario;
        }
        return null;
    }

    /**
     * Replaces Projeto.sce with a new map holding the project's GUID-with-MAC, the device type
     * value when set, and the ambient code. Any page and stack saved by the other overload are
     * dropped.
     */
    @Override
    public void salvarEstadoProjeto(SProject projetoAberto, int codigoAmbiente) {
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + "Projeto.sce");
        if (!arquivo.exists()) {
            //noinspection ResultOfMethodCallIgnored
            new File(Constantes.CONST_PASTA_CONFIG).mkdirs();
        }
        HashMap<String, Object> hash = new HashMap<>();
        if (projetoAberto != null) {
            hash.put("NomeProjeto", projetoAberto.getGuidComMac());
            if (projetoAberto.getMostrarTipoDisposito() != null) {
                hash.put("ChaveEquipamento", String.valueOf(projetoAberto.getMostrarTipoDisposito().getValor()));
            }
        }
        hash.put(Constantes.CHAVE_AMBIENTE_SELECIONADO, String.valueOf(codigoAmbiente));
        salvarArquivoMap(arquivo, hash);
    }

    /**
     * Counts the files one level down inside Project/Imagens, where each folder is a category.
     * Loose files at the Imagens level are listed as if they were folders, have no children, and
     * add nothing.
     */
    @Override
    public int getTotalDeImagens(String caminho) {
        int total = 0;
        caminho += "/Project/" + "/Imagens/";
        File diretorioImagens = new File(caminho);
        if (diretorioImagens.exists()) {

            for (File categorias : listFiles(diretorioImagens)) {
                for (File arquivo : listFiles(categorias)) {
                    if (arquivo != null) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    /**
     * Replaces Projeto.sce with the project name, the last page code as a string, and the
     * navigation stack that carregarPilhaSalva reads back.
     */
    @Override
    public void salvarEstadoProjeto(String nomeProjeto, int codigoPagina, Stack<Integer> pilha) {
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + "Projeto.sce");
        if (!arquivo.exists()) {
            //noinspection ResultOfMethodCallIgnored
            new File(Constantes.CONST_PASTA_CONFIG).mkdirs();
        }
        HashMap<String, Object> hash = new HashMap<>();
        hash.put("NomeProjeto", nomeProjeto);
        hash.put("UltimaPagina", String.valueOf(codigoPagina));
        hash.put("pilha", pilha);
        salvarArquivoMap(arquivo, hash);
    }

    /**
     * Java-serializes the map over the given file, replacing its content.
     */
    private void salvarArquivoMap(File arquivo, HashMap<String, Object> hash) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(hash);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo n\ufffdo existe. Nome do arquivo" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Erro ao tentar salvar arquivo");
        }
    }


    /**
     * Returns null when Projeto.sce is missing or unreadable. Callers such as
     * getUltimoTipoEquipamento read only its string entries.
     */
    @SuppressWarnings("unchecked")
    @Override
    public HashMap<String, String> getArquivoProjetoSalvado() {
        HashMap<String, String> hash = null;
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + "Projeto.sce");
        if (arquivo.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                hash = (HashMap<String, String>) objectInputStream.readObject();
                objectInputStream.close();
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Arquivo n\ufffdo existe. Nome do arquivo = " + arquivo.getName());
            } catch (IOException e) {
                Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
            } catch (ClassNotFoundException e) {
                Log.e("Error DAOSistema","getArquivoProjetoSalvado");
            }
        }
        return hash;
    }

    /**
     * Saves the project's portrait or landscape picture as fotoRetrato.jpg or fotoPaisagem.jpg in
     * its Configuracoes folder, creating the folder first; getFotoSalvada reads the same names.
     */
    @Override
    public void salvarFoto(BitmapDrawable fotoDrawable, String nomeProjeto, boolean paisagem) {
        File file = new File(Constantes.CONST_PASTA_PROJETO + nomeProjeto + "//Configuracoes/");
        String nomeArquivo = paisagem ? "fotoPaisagem.jpg" : "fotoRetrato.jpg";
        String caminho = Constantes.CONST_PASTA_PROJETO + nomeProjeto + "//Configuracoes/" + nomeArquivo;
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        salvarFoto(fotoDrawable.getBitmap(), caminho);
    }

    /**
     * Compresses to JPEG at quality 50 in memory, writes those bytes to the file, and returns a
     * bitmap decoded from the same bytes, so the caller holds the saved lossy version. A write
     * error is only logged, and the decoded bitmap is still returned.
     */
    private Bitmap salvarFoto(Bitmap resampledBitmap, String caminho) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resampledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        File arquivoFoto = new File(caminho);
        try {
            arquivoFoto.createNewFile();
            FileOutputStream fos = new FileOutputStream(arquivoFoto);
            fos.write(stream.toByteArray());
            fos.close();
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarFoto");
        }
        byte[] array = stream.toByteArray();
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    /**
     * Lossless PNG at quality 100; instalarProjeto uses it for the copied project photo.
     */
    private void salvarFotoOriginal(Bitmap resampledBitmap, String caminho) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resampledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        File arquivoFoto = new File(caminho);
        try {
            arquivoFoto.createNewFile();
            FileOutputStream fos = new FileOutputStream(arquivoFoto);
            fos.write(stream.toByteArray());
            fos.close();
        } catch (IOException e) {
            Log.e("Error DAOSistema","salvarFotoOriginal");
        }
    }

    /**
     * Returns null when the file is missing.
     */
    @Override
    public BitmapDrawable getFotoSalvada(String nomeProjeto, boolean paisagem) {
        String nomeArquivo = paisagem ? "fotoPaisagem.jpg" : "fotoRetrato.jpg";
        String caminho = Constantes.CONST_PASTA_PROJETO + nomeProjeto + "//Configuracoes/" + nomeArquivo;
        File arquivoFoto = new File(caminho);
        return arquivoFoto.exists() ? (BitmapDrawable) BitmapDrawable.createFromPath(caminho) : null;
    }

    @Override
    public boolean getAtualizacaoAutomatica() {
        boolean atualizacaoAutomatica = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("atualizacaoAutomatica")) {
            atualizacaoAutomatica = Boolean.parseBoolean((String) hash.get("atualizacaoAutomatica"));
        }
        return atualizacaoAutomatica;

    }

    @Override
    public void setAtualizacaoAutomatica(String atualizacaoAutomatica) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("atualizacaoAutomatica", atualizacaoAutomatica);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Returns an empty stack when Projeto.sce is missing or holds no stack, as after the
     * salvarEstadoProjeto overload that takes a project.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Stack<Integer> carregarPilhaSalva() {
        HashMap<String, Object> hash = abrirArquivoProjetoSalvado();
        if (hash == null) {
            return new Stack<>();
        }
        Object pilha = hash.get("pilha");

        if (pilha == null) {
            return new Stack<>();
        }
        return (Stack<Integer>) pilha;
    }

    /**
     * Same file as getArquivoProjetoSalvado, but typed with Object values so the stack can be
     * read.
     */
    private HashMap<String, Object> abrirArquivoProjetoSalvado() {
        HashMap<String, Object> configuracao = null;
        File arquivo = new File(Constantes.CONST_PASTA_CONFIG + "Projeto.sce");
        if (arquivo.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                configuracao = (HashMap<String, Object>) objectInputStream.readObject();
                objectInputStream.close();
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Arquivo n\ufffdo existe. Nome do arquivo = " + arquivo.getName());
            } catch (IOException e) {
                Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
            } catch (ClassNotFoundException e) {
                Log.e("Error DAOSistema","abrirArquivoProjetoSalvado");
            }
        }
        return configuracao;
    }

    /**
     * Reads a serialized guide configuration from the project's Project/.ConfiguracaoProjeto
     * folder; returns null when the file is missing or unreadable.
     */
    @Override
    public GTVConfiguracao getConfiguracaoSalvadaGuiaRapido(String guidComMac) {
        File arquivo = new File(Constantes.CONST_PASTA_PROJETO + guidComMac
                                + "/Project/" + ".ConfiguracaoProjeto/" + "ConfiguracoesGuiaRapido.sce");
        GTVConfiguracao configuracao = null;
        try {
            if (arquivo.exists()) {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                configuracao = (GTVConfiguracao) objectInputStream.readObject();
                objectInputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error DAOSistema","getConfiguracaoSalvadaGuiaRapido");
        }
        return configuracao;
    }

    /**
     * Creates the folder when needed and serializes the configuration there for
     * getConfiguracaoSalvadaGuiaRapido.
     */
    @Override
    public void salvarConfiguracoes(GTVConfiguracao config, String guidComMac) {
        File arquivo = new File(Constantes.CONST_PASTA_PROJETO
                                + guidComMac
                                + "/Project/"
                                + ".ConfiguracaoProjeto/"
                                + "ConfiguracoesGuiaRapido.sce");
        if (!arquivo.exists()) {
            //noinspection ResultOfMethodCallIgnored
            new File(Constantes.CONST_PASTA_PROJETO + guidComMac + "/Project/" + ".ConfiguracaoProjeto/").mkdirs();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(config);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
        }

    }

    /**
     * An absent key means true, and that default is written so later reads find it.
     */
    @Override
    public boolean getUsarGuiaRapido() {
        boolean usarGuiaRapido;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if(hash.containsKey("UsarGuiaRapido")){
            usarGuiaRapido = Boolean.parseBoolean((String) hash.get("UsarGuiaRapido"));
        }else{
            usarGuiaRapido = true;
            setUsarGuiaRapido(true);
        }
        return usarGuiaRapido;
    }

    @Override
    public void setUsarGuiaRapido(boolean valor) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("UsarGuiaRapido",String.valueOf(valor));
        salvarArquivoConfiguracao(hash);
    }

    /**
     * One file per guide code under the project's .ConfiguracaoGuiaRapido folder; returns null
     * when it is missing or unreadable.
     */
    @Override
    public GTVConfiguracao recuperarDadosGuiaRapidoNovoLayout(String codigoGuiaTV, String localProjeto) {
        File arquivo = reccuperarArquivoGuiaRapidoNovoLayout(codigoGuiaTV,localProjeto);
        GTVConfiguracao configuracao = null;
        if(arquivo.exists()){
            try {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                configuracao = (GTVConfiguracao)objectInputStream.readObject();
                objectInputStream.close();
            } catch (ClassNotFoundException | IOException e) {
                Log.e("Error DAOSistema","recuperarDadosGuiaRapidoNovoLayout");
            }
        }
        return configuracao;
    }

    /**
     * Maps each JumpPage element's JoinNumber to a JumpPage. An Android attribute sets the app to
     * run and page code -5, and DeviceCode sets the device code. Returns null, not an empty map,
     * when the file or every JumpPage element is missing; an error keeps what was gathered. A
     * repeated JoinNumber keeps the last element.
     */
    @Override
    public HashMap<String, JumpPage> carregarXmlJumpPage(String localProjeto) {
        HashMap<String,JumpPage> hash = null;
        String caminhoArquivo = localProjeto + "/Configuracoes/" + File.separator + "JumpPages.xml";
        File arquivo = new File(caminhoArquivo);
        if (arquivo.exists()) {
            try {
                InputStream is = new FileInputStream(arquivo);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document document;
                try {
                    document = builder.parse(is);
                } finally {
                    is.close();
                }
                if( document!= null){
                    Element documento = document.getDocumentElement();
                    NodeList listNode = documento.getElementsByTagName("JumpPage");
                    for(int i=0;i<listNode.getLength();i++){
                        Node node = listNode.item(i);
                        if(node.getNodeType() == Element.ELEMENT_NODE){
                            if(hash == null){
                                hash = new HashMap<>();
                            }
                            JumpPage jumpPage = new JumpPage();

                            String joinNumber = node.getAttributes().getNamedItem("JoinNumber").getNodeValue();

                            Node atributo = node.getAttributes().getNamedItem("Android");
                            if(atributo != null){
                                jumpPage.setExecutarApp(atributo.getNodeValue());
                                jumpPage.setCodigoPagina(-5);
                            }
                            atributo = node.getAttributes().getNamedItem("DeviceCode");
                            if(atributo != null){
                                jumpPage.setCodigoDispositivo(Integer.parseInt(atributo.getNodeValue()));

                            }
                            hash.put(joinNumber,jumpPage);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Error DAOSistema","carregarXmlJumpPage");
            }
        }

        return hash;
    }

    @Override
    public void salvarConfiguracoesGuiaRapidoNovoLayout(GTVConfiguracao config, String localProjeto) {
        File arquivo = reccuperarArquivoGuiaRapidoNovoLayout(config.getCodigoGuia(),localProjeto);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(config);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo não existe" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Problema ao ler arquivo " + e.getMessage());
        }

    }

    /**
     * Creates the folder when missing and returns the file in it named after the guide code.
     */
    private File reccuperarArquivoGuiaRapidoNovoLayout(String codigoGuiaTV, String localProjeto) {
        File file = new File(localProjeto + "/.ConfiguracaoGuiaRapido/");
        if(!file.exists()){
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return new File(file.getPath() + File.separator + codigoGuiaTV);
    }

    /**
     * Prepares the temporary folder for a downloaded project. It moves the old .GuiaTV folder in,
     * empties the Project folder, moves the download in as <project GUID>.scd, and starts a
     * thread. That thread runs descompactarProjeto and then makes sure the final folder has a
     * Configuracoes folder. This method returns before extraction ends; progress and results come
     * through getEstadoUnzip, getProgessoZip and getMapUnzipProjetos.
     */
    @Override
    public void salvarProjeto(String caminhoProjetoGerado, ProjetoCentral projetoCentral) {
        String guidComMac = projetoCentral.getGuidComMac();
        // Loaded from the existing folder, so saved fields such as user and position survive the
        // update. For a new project this is an empty SProject.
        SProject projeto = popularProjetoPeloArquivoDeConfiguracao(Constantes.CONST_PASTA_PROJETO + guidComMac);
        verificaDiretorioSD();
        String novoCaminhoDoZip = Constantes.CONST_PASTA_PROJETO
                                  + guidComMac
                                  + "_scenarioTouch_temp"
                                  + File.separator
                                  + projetoCentral.getGuidProjeto()
                                  + ".scd";
        File pasta = new File(Constantes.CONST_PASTA_PROJETO
                              + guidComMac
                              + "_scenarioTouch_temp"
                              + "/Project/");
        File pstGuiaTV = new File(Constantes.CONST_PASTA_PROJETO
                                  + guidComMac
                                  + "_scenarioTouch_temp"
                                  + "/.GuiaTV/");
        //noinspection ResultOfMethodCallIgnored
        pstGuiaTV.mkdirs();

        File pstGuiaTVAntiga = new File(Constantes.CONST_PASTA_PROJETO
                                        + guidComMac
                                        + "/.GuiaTV/");
        // Moved now, so the guide data is already in the new tree when descompactarProjeto looks
        // for the old .GuiaTV folder.
        if (pstGuiaTVAntiga.exists()) {
            //noinspection ResultOfMethodCallIgnored
            pstGuiaTVAntiga.renameTo(pstGuiaTV);
        }

        // Emptied so files from an earlier download do not mix with the new ones.
        if (pasta.exists()) {
            deletarProjeto(pasta);
        }

        //noinspection ResultOfMethodCallIgnored
        pasta.mkdirs();
        // If the move fails, no thread starts and the temporary folder stays as prepared.
        if (new File(caminhoProjetoGerado).renameTo(new File(novoCaminhoDoZip))) {

            projeto.setGuidDoProjeto(projetoCentral.getGuidProjeto());
            projeto.setLocalProjeto(Constantes.CONST_PASTA_PROJETO + guidComMac);

            projeto.setCentral(projetoCentral.getCentral());

            // Created here because descompactarProjeto writes into it.
            if(mMapUnzipProjetos == null){
                mMapUnzipProjetos = new ConcurrentHashMap<>();
            }
            new Thread(() -> {
                descompactarProjeto(projeto,Constantes.CONST_PASTA_PROJETO + guidComMac + "_scenarioTouch_temp" +File.separator, novoCaminhoDoZip);

                String caminhoConfiguracoes = projeto.getLocalProjeto() + File.separator + "/Configuracoes/";
                File pastaConfiguracoes = new File(caminhoConfiguracoes);
                if (!pastaConfiguracoes.exists() && !pastaConfiguracoes.mkdirs()) {
                    Log.e(TAG, "Problema ao criar pasta configurações");
                }
            }).start();

        } else {
            Log.e(TAG, "Erro ao mover arquivo");
        }
    }


    /**
     * Writes JPEG at quality 50 to Configuracoes/foto.jpg; errors, including a null photo, are
     * only logged.
     */
    @Override
    public void salvarFotoDoProjeto(SProject projeto) {
        File arquivo = new File(recuperarCaminhoFotoProjeto(projeto));

        try {
            if (!arquivo.exists()) {
                //noinspection ResultOfMethodCallIgnored
                arquivo.createNewFile();
            }
            OutputStream stream = new BufferedOutputStream(
                    new FileOutputStream(arquivo));
            projeto.getFoto().compress(Bitmap.CompressFormat.JPEG, 50, stream);
            stream.flush();
            stream.close();

        } catch (Exception e) {
            Log.e("Error DAOSistema","salvarFotoDoProjeto");
        }
    }

    /**
     * Returns null when no foto.jpg exists or decoding throws.
     */
    @Override
    public Bitmap recuperarFotoProjeto(SProject projeto) {

        Bitmap bitmap = null;

        File arquivo = new File(recuperarCaminhoFotoProjeto(projeto));
        if (arquivo.exists()) {
            try {
                Uri uri = Uri.fromFile(arquivo);
                bitmap = BitmapFactory.decodeFile(uri.getPath());
            } catch (Exception e) {
                final Method method = new Object(){
                    public Method getEnclosingMethod() {
                        return getClass().getEnclosingMethod();
                    }
                }.getEnclosingMethod();
                Log.e("Erro no " + (method != null ? method.getName() : null), e.getMessage());
            }
        }
        return bitmap;
    }

    @Override
    public void apagarFotoDoProjeto(SProject projetoTemporario) {
        File file = new File(recuperarCaminhoFotoProjeto(projetoTemporario));
        if(file.exists()){
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * java.io.File collapses the doubled separators around "/Configuracoes/" when the path is
     * built.
     */
    private String recuperarCaminhoFotoProjeto(SProject projeto) {
        return projeto.getLocalProjeto()
               + File.separator
               + "/Configuracoes/"
               + File.separator
               + "foto.jpg";
    }

    /**
     * Sets AlterationDate on the first Configuracao element of the user's Configuracao.xml and
     * writes the document back. An error before the write, such as a missing element or attribute,
     * leaves the file unchanged.
     */
    @Override
    public void salvarVersaoUsuario(SUsuario usuario, String versao) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        File arquivoXML = new File(caminhoUsuario + "/Configuracao.xml");
        if (arquivoXML.exists()) {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbFactory.newDocumentBuilder();
                Document document = db.parse(arquivoXML);
                Node n = document.getElementsByTagName("Configuracao").item(0).getAttributes().getNamedItem("AlterationDate");
                n.setNodeValue(versao);

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer;
                transformer = transformerFactory.newTransformer();
                DOMSource source = new DOMSource(document);
                StreamResult result = new StreamResult(arquivoXML);
                transformer.transform(source, result);
            } catch (Exception e) {
                Log.e("Error DAOSistema","salvarVersaoUsuario");
            }
        }


    }

    /**
     * Deletes the user's installation folder; nothing happens when the MAC is unknown.
     */
    @Override
    public void apagarArquivoConfiguracao(SUsuario usuario) {
        String caminhoUsuario = recuperarCaminhoUsuario(usuario, true);
        File pastaConfiguracao = null;
        if (caminhoUsuario != null) {
            pastaConfiguracao = new File(caminhoUsuario);
        }
        if (pastaConfiguracao != null) {
            apagarPasta(pastaConfiguracao);
        }
    }

    /**
     * Deletes files, recurses into folders, then removes the folder itself. A plain file passed in
     * is left alone.
     */
    private void apagarPasta(File pasta) {
        if (pasta == null) {
            return;
        }
        if (pasta.isDirectory()) {
            for (File arquivo : listFiles(pasta)) {
                if (!arquivo.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    arquivo.delete();
                } else {
                    apagarPasta(arquivo);
                }
            }

            //noinspection ResultOfMethodCallIgnored
            pasta.delete();
        }
    }

    /**
     * Sets AlterationDate on the root of the first XML in Project or Alterado and overwrites that
     * file. With project true it then runs once more for Alterado, so both copies get the same
     * date; the call with false does not recurse. The Alterado update runs even when the Project
     * file was missing.
     */
    @Override
    public void alterarDataProjetoXML(String caminhoProjeto, String data, boolean project) {
        String caminhoXML = procurarArquivoXML(caminhoProjeto + (project ? "/Project/" : "/Alterado/"));
        if (caminhoXML != null) {
            try {


                InputStream is = new FileInputStream(caminhoXML);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document document;
                try {
                    document = builder.parse(is);
                } finally {
                    is.close();
                }
                if(document!=null){
                    Element documentElement = document.getDocumentElement();

                    if (documentElement != null) {
                        // A missing AlterationDate attribute throws here, and the outer catch
                        // skips this file.
                        documentElement.getAttributes().getNamedItem("AlterationDate").setNodeValue(data);

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer transformer = null;
                        try {
                            transformer = transformerFactory.newTransformer();
                        } catch (TransformerConfigurationException e) {
                            Log.e("Error DAOSistema","alterarDataProjetoXML");
                        }

                        // Only the root element is transformed, so content outside it, such as
                        // top-level comments, is not written back.
                        DOMSource source = new DOMSource(documentElement);
                        FileOutputStream fileOutputStream = null;

                        try {
                            fileOutputStream = new FileOutputStream(caminhoXML);
                        } catch (FileNotFoundException e) {
                            Log.e("Error DAOSistema","alterarDataProjetoXML");
                        }
                        StreamResult result = new StreamResult(fileOutputStream);
                        if (transformer != null && fileOutputStream != null) {
                            try {
                                transformer.transform(source, result);
                            } catch (TransformerException e) {
                                Log.e("Error DAOSistema","alterarDataProjetoXML");
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                Log.e("Error DAOSistema","alterarDataProjetoXML");
                            }
                        }
                    }
                }


            } catch (Exception e) {
                Log.e("Error DAOSistema","alterarDataProjetoXML");
            }
        }
        if (project) {
            alterarDataProjetoXML(caminhoProjeto, data, false);

        }

    }

    /**
     * Stores the answer before changing the state. The extraction thread leaves its wait only when
     * the state is VAZIO, so it then reads the answer set here.
     */
    @Override
    public void trocarFoto(boolean trocarFoto) {
        this.mTrocarFoto = trocarFoto;
        estadoUnzip = ESTADO_UNZIP.VAZIO;
    }

    @Override
    public Map<String, String> getMapUnzipProjetos() {
        return mMapUnzipProjetos;
    }

    /**
     * Requires salvarProjeto to have run, since the map is created there.
     */
    @Override
    public void setListErrorNull() {
        mMapUnzipProjetos.clear();
    }

    /**
     * Registers a project as pending. descompactarProjeto removes it when done and sets FIM once
     * the map is empty.
     */
    @Override
    public void setMapAtualizacaoDescompactacao(String guidMac, int tamanho) {
        if(mapAtualizacaoDescompactacao == null){
            mapAtualizacaoDescompactacao = new ConcurrentHashMap<>();
        }
        mapAtualizacaoDescompactacao.put(guidMac,tamanho);
    }

    @Override
    public void removeProjetoMapAtualizacaoDescompactacao(String guid) {
        if(mapAtualizacaoDescompactacao == null){return;}
        mapAtualizacaoDescompactacao.remove(guid);
    }

    @Override
    public String getUltimaVersaoNovidade() {
        String valor = "";
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        if(hash.containsKey("ultimaVersaoNovidade")){
            valor = (String)hash.get("ultimaVersaoNovidade");
        }
        return valor;
    }

    @Override
    public void setUltimaVersaoNovidade(String versao) {
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        hash.put("ultimaVersaoNovidade",versao);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Stored as an Integer; getUltimoAmbiente returns its string form, or "" when nothing was
     * stored.
     */
    @Override
    public void salvarUltimoAmbiente(String nomeProjeto, int ultimoAmbiente) {
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        hash.put("UltimoAmbiente",ultimoAmbiente);
        salvarArquivoConfiguracao(hash);
    }

    @Override
    public String getUltimoAmbiente() {
        String ultimoAmbiente = "";
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        if(hash.containsKey("UltimoAmbiente")) {
            ultimoAmbiente = String.valueOf(hash.get("UltimoAmbiente"));
        }
        return ultimoAmbiente;
    }

    /**
     * Both keys must exist; otherwise the credentials returned are empty.
     */
    @Override
    public SCredencialWifi getCredenciaisEbWifi() {
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        if(hash.containsKey("ssid_ebwifi") && hash.containsKey("senha_ebwifi")){
            return new SCredencialWifi(String.valueOf(hash.get("ssid_ebwifi")),String.valueOf(hash.get("senha_ebwifi")));
        }

        return new SCredencialWifi("","");
    }

    @Override
    public void setCredenciaisEbWifi(SCredencialWifi credencial) {
        HashMap<String,Object> hash = abrirArquivoConfiguracao();
        hash.put("ssid_ebwifi",credencial.getSsid());
        hash.put("senha_ebwifi",credencial.getSenha());
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Creates the project folder under its GUID-with-MAC, gives the user the project's
     * installation when the user has none, marks the project visible and saves Configuracoes.bin.
     * With copiarFoto, the photo is stored as PNG at Configuracoes/foto.jpg, the path that
     * recuperarFotoProjeto decodes; BitmapFactory detects the format from the content.
     */
    @Override
    public void instalarProjeto(SProject projeto, boolean copiarFoto) {
        File file = new File(Constantes.CONST_PASTA_PROJETO + projeto.getGuidComMac());
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();
        projeto.setLocalProjeto(file.getPath());
        if (projeto.getUsuario() != null) {
            if (projeto.getUsuario().getInstalacaoAtual() == null && projeto.getInstalacao() != null) {
                projeto.getUsuario().setInstalacaoAtual(projeto.getInstalacao());
            }
        }
        projeto.setVisivel(true);
        salvarConfiguracoesDoProjeto(projeto);
        if (copiarFoto) {
            File folder = new File(Constantes.CONST_PASTA_PROJETO + projeto.getGuidComMac() + "//Configuracoes/");
            if (!folder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();
            }
            String caminhoFoto = Constantes.CONST_PASTA_PROJETO + projeto.getGuidComMac() + "//Configuracoes/" + "foto.jpg";
            if (projeto.getFoto() != null) {
                salvarFotoOriginal(projeto.getFoto(), caminhoFoto);
            }
        }
    }

    /**
     * Loads the Ambiente elements of Alterado/<project name>_alterado.xml when that file exists,
     * otherwise of the first XML in Project, into the project. Errors leave the project unchanged.
     */
    @Override
    public void carregaListaAmbientesXML(SProject projeto) {
        if(projeto != null){
            String caminhoXMLalterado = projeto.getLocalProjeto()
                                        + "/Alterado/"
                                        + projeto.getNomeDoProjeto()
                                        + "_alterado.xml";
            File f;
            f = new File(caminhoXMLalterado);
            if(!f.exists()){
                f = null;
            }
            if(f == null){
                String caminhoXML = procurarArquivoXML(projeto.getLocalProjeto()
                                                      + "/Project/");
                if(caminhoXML == null){ return; }
                f = new File(caminhoXML);

            }
            try {
                InputStream is = new FileInputStream(f);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document document;
                try {
                    document = builder.parse(is);
                } finally {
                    is.close();
                }
                if(document != null){
                    Element node = document.getDocumentElement();
                    if(node != null){
                        projeto.setXMLAmbientes(node.getElementsByTagName("Ambiente"));
                    }
                }

            } catch (Exception e) {
                Log.e("Error DAOSistema","carregaListaAmbientesXML");
            }
        }
    }

    /**
     * Extracts the zip into the temporary folder and deletes the zip. For each extracted item it
     * then creates projects/<name><MAC> and renames the item onto it. The archive is opened
     * without a password, and if extraction throws, the zip is kept.
     */
    @Override
    public void salvarFotosProjeto(String caminhoDaPasta, Central centralCorrente) {
        ZipFile zipFile;
        try {
            String caminhoTemporarioDestino = Constantes.CONST_PASTA_TEMPORARIA;
            zipFile = new ZipFile(caminhoDaPasta);
            zipFile.extractAll(caminhoTemporarioDestino);
            //noinspection ResultOfMethodCallIgnored
            new File(caminhoDaPasta).delete();
            for (File temp : listFiles(new File(caminhoTemporarioDestino))) {
                String nomeArquivo = temp.getName();
                String novoPath = Constantes.CONST_PASTA_PROJETO + nomeArquivo + centralCorrente.getEnderecoMac();
                File pasta = new File(novoPath);
                if (!pasta.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    pasta.mkdirs();
                }
                if (!temp.renameTo(pasta)) {
                    Log.e(TAG, "Probolema ao renomear pasta");
                }
            }

        } catch (ZipException e) {
            Log.e("Error DAOSistema","salvarFotosProjeto");
        }
    }

    /**
     * Checks for Configuracoes.bin directly under the projects folder for the given folder name.
     */
    @Override
    public boolean existeArquivoConfiguracoesProjeto(String endereco) {
        String caminho = Constantes.CONST_PASTA_PROJETO + endereco + File.separator + "Configuracoes.bin";
        File arquivo = new File(caminho);
        return arquivo.exists();
    }

    /**
     * Loads the project, marks it visible, assigns the user (possibly null) and the central, and
     * saves. A non-null user clears the project password, and a null central keeps the stored one.
     */
    @Override
    public void tornarProjetoVisivel(String caminhoProjeto, SUsuario usuarioSelecionado, Central centralCorrente) {
        SProject projeto = popularProjetoPeloArquivoDeConfiguracao(Constantes.CONST_PASTA_PROJETO + caminhoProjeto);
        projeto.setVisivel(true);
        projeto.setUsuario(usuarioSelecionado);
        if (usuarioSelecionado != null) {
            projeto.setSenhaProjeto(null);
        }
        if (centralCorrente != null) {
            projeto.setCentral(centralCorrente);
        }
        salvarConfiguracoesDoProjeto(projeto);
    }

    /**
     * Adds the XML path, looked up from the folder saved in the project's Configuracoes.bin.
     */
    @Override
    public SProject getProjeto(String caminhoProjeto) {
        SProject projeto = popularProjetoPeloArquivoDeConfiguracao(Constantes.CONST_PASTA_PROJETO + caminhoProjeto);
        projeto.setLocalXML(procurarArquivoXML(projeto.getLocalProjeto() + "/Project/"));
        return projeto;
    }

    @Override
    public boolean getModoServico() {
        boolean modoServico = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("modoServico")) {
            modoServico = Boolean.parseBoolean((String) hash.get("modoServico"));
        }
        return modoServico;
    }

    @Override
    public void setModoServico(String modoServico) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("modoServico", modoServico);
        salvarArquivoConfiguracao(hash);
    }

    @Override
    public boolean getModoConfiguracao() {
        boolean modoConfiguracao = false;
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        if (hash.containsKey("modoConfiguracao")) {
            modoConfiguracao = Boolean.parseBoolean((String) hash.get("modoConfiguracao"));
        }
        return modoConfiguracao;
    }

    @Override
    public void setModoConfiguracao(String modoConfiguracao) {
        HashMap<String, Object> hash = abrirArquivoConfiguracao();
        hash.put("modoConfiguracao", modoConfiguracao);
        salvarArquivoConfiguracao(hash);
    }

    /**
     * Creates the Camera folder if needed and returns the path of its camera.has file.
     */
    private String recuperarLocalArquivoCamera(String localProjeto) {
        File pasta = new File(localProjeto + File.separator + "Camera");
        if(!pasta.exists()){
            //noinspection ResultOfMethodCallIgnored
            pasta.mkdirs();
        }
        return pasta.getPath() + File.separator + "camera.has";
    }

    /**
     * Never returns null; a missing or unreadable file gives an empty map.
     */
    private HashMap<String, Object> abrirArquivoCameras(String localProjeto) {
        HashMap<String, Object> hash = null;
        String caminhoArquivo = recuperarLocalArquivoCamera(localProjeto);
        File arquivo = new File(caminhoArquivo);
        if (arquivo.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(arquivo);
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                hash = (HashMap<String, Object>) objectInputStream.readObject();
                objectInputStream.close();
            } catch (ClassNotFoundException | IOException e) {
                Log.e("Error DAOSistema","abrirArquivoCameras");
            }
        }
        if (hash == null) {
            hash = new HashMap<>();
        }

        return hash;
    }

    /**
     * Stores the four URLs of one camera as a map under its code, replacing any previous entry,
     * and rewrites the whole file.
     */
    @Override
    public void salvarDadosCamera(String codigoCamera, String urlCamera, String urlCameraSecundario, String urlCameraExterno, String urlCameraExternoSecundario, String localProjeto) {

        String caminhoArquivo = recuperarLocalArquivoCamera(localProjeto);
        File arquivo = new File(caminhoArquivo);
        HashMap<String, Object> hash = abrirArquivoCameras(localProjeto);
        HashMap<String, String> hashCamera = new HashMap<>();
        hashCamera.put("PrincipalLocal", urlCamera);
        hashCamera.put("SecundarioLocal", urlCameraSecundario);
        hashCamera.put("PrincipalExterno", urlCameraExterno);
        hashCamera.put("SecundarioExterno", urlCameraExternoSecundario);

        hash.put(codigoCamera, hashCamera);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(arquivo);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(hash);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Arquivo nao existe. Nome do arquivo" + arquivo.getName());
        } catch (IOException e) {
            Log.e(TAG, "Erro ao tentar salvar arquivo");
        }

    }

    /**
     * An entry holding a single URL string is returned as a map with only PrincipalLocal. Returns
     * null when the code is unknown.
     */
    @Override
    public HashMap<String, String> recuperarStream(String codigoCamera, String caminhoProjeto) {
        HashMap<String, String> retorno = null;
        HashMap<String, Object> hash = abrirArquivoCameras(caminhoProjeto);
        if (hash.containsKey(codigoCamera)) {
            Object objeto = hash.get(codigoCamera);
            if (objeto instanceof HashMap) {
                retorno = (HashMap<String, String>) objeto;
            } else if (objeto instanceof String) {
                retorno = new HashMap<>();

                retorno.put("PrincipalLocal", (String) objeto);
            }

        }

        return retorno;
    }

    /**
     * The device type key is written only by the salvarEstadoProjeto overload that takes a
     * project; returns null when it is absent.
     */
    @Override
    public TipoDispositivo getUltimoTipoEquipamento() {
        HashMap<String, String> hash = getArquivoProjetoSalvado();
        TipoDispositivo tipo = null;
        if (hash != null) {
            if (hash.containsKey("ChaveEquipamento")) {
                String chave = hash.get("ChaveEquipamento");
                if (chave != null) {
                    tipo = TipoDispositivo.getTipoDispositivo(Integer.parseInt(chave));
                }
            }
        }
        return tipo;
    }

    /**
     * Activity.getPreferences keeps the values private to the given activity, so another activity
     * does not see them.
     */
    @Override
    public void salvarBooleanPreference(Activity activity, String chave, boolean valor) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(chave,valor);
        editor.apply();
    }

    @Override
    public boolean lerBooleanPreference(Activity activity, String chave, boolean default_value) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean(chave,default_value);
    }

    @Override
    public void salvarStringPreference(Activity activity, String chave, String valor){
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(chave,valor);
        editor.apply();
    }

    @Override
    public String lerStringPreference(Activity activity, String chave, String default_value){
        return activity.getPreferences(Context.MODE_PRIVATE).getString(chave,default_value);
    }

    /**
     * Adds the removal as JSON to a string set, so identical JSON is stored once. The set from
     * getStringSet is copied before the change, as the platform requires, and commit writes
     * synchronously. All four methods on this list are synchronized on this object, so their
     * read-modify-write steps do not interleave.
     */
    @Override
    public synchronized void salvarProjetoParaRemover(ProjetoParaRemover projetoParaRemover){
        final SharedPreferences prefs = Suporte.getInstancia().getSharedPreferences();
        if (prefs == null) {
            return;
        }
        Set<String> temp = new HashSet<>(prefs.getStringSet("SHARED_PREFERENCE_PROJETOS_PARA_REMOVER",new HashSet<>()));
        temp.add(GsonUtil.getInstance().toJson(projetoParaRemover));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("SHARED_PREFERENCE_PROJETOS_PARA_REMOVER",temp);
        editor.commit();
    }

    @Override
    public synchronized List<ProjetoParaRemover> lerProjetosParaRemover(){
        List<ProjetoParaRemover> lista = new ArrayList<>();
        final SharedPreferences prefs = Suporte.getInstancia().getSharedPreferences();
        if (prefs == null) {
            return lista;
        }
        Set<String> temp = new HashSet<>(prefs.getStringSet("SHARED_PREFERENCE_PROJETOS_PARA_REMOVER",new HashSet<>()));
        for (String json : temp) {
            lista.add(GsonUtil.getInstance().fromJson(json,ProjetoParaRemover.class));
        }
        return lista;
    }

    /**
     * Removes the first entry equal to the given one under ProjetoParaRemover.equals, then
     * rewrites the whole stored set.
     */
    @Override
    public synchronized void deletarProjetoParaRemover(ProjetoParaRemover projeto) {
        final SharedPreferences prefs = Suporte.getInstancia().getSharedPreferences();
        if (prefs == null) {
            return;
        }
        List<ProjetoParaRemover> lista = lerProjetosParaRemover();
        lista.remove(projeto);
        salvarListaProjetosParaRemover(lista);
    }

    /**
     * Replaces the stored set with the given list converted to JSON.
     */
    @Override
    public synchronized void salvarListaProjetosParaRemover(List<ProjetoParaRemover> lista){
        final SharedPreferences prefs = Suporte.getInstancia().getSharedPreferences();
        if (prefs == null) {
            return;
        }
        Set<String> temp = new HashSet<>();
        for (ProjetoParaRemover projetoParaRemover : lista) {
            temp.add(GsonUtil.getInstance().toJson(projetoParaRemover));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("SHARED_PREFERENCE_PROJETOS_PARA_REMOVER");
        editor.putStringSet("SHARED_PREFERENCE_PROJETOS_PARA_REMOVER",temp);
        editor.commit();
    }

    /**
     * Moves the downloaded zip into the icons folder under the name for its type and extracts it
     * there with the fixed password. An enum value other than the two handled throws
     * IncompatibleClassChangeError. The move result is not checked.
     */
    @Override
    public void salvarIconesTipoDispositivo(File arquivo, TIPO_ARQUIVO_ICONE tipo){
        String pasta = Constantes.CONST_DIRETORIO_ICONES;
        File file = new File(pasta);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        String caminhoSalvar;
        String nomeArquivoZip;
        switch(tipo){
            case IC_CONFIGURACOES:
                nomeArquivoZip = "ConfigIcones.zip";
                break;
            case IC_ICONES:
                nomeArquivoZip = "icones.zip";
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        caminhoSalvar = pasta + File.separator + nomeArquivoZip ;

        //noinspection ResultOfMethodCallIgnored
        arquivo.renameTo(new File(caminhoSalvar));
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(caminhoSalvar);
            zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP);
            zipFile.extractAll(pasta);
        } catch (ZipException e) {
            Log.e("Error DAOSistema","salvarIconesTipoDispositivo");
        }

    }

    /**
     * Returns null when no project is active.
     */
    private String recuperarLocalResolucao() {
        SProject projeto = Suporte.getInstancia().getProjetoAtivo();
        if (projeto != null) {
            return projeto.getLocalProjeto().concat("/Configuracoes/")
                    .concat(ARQUIVO_CONFIG_CAMERA);
        }
        return null;
    }

    /**
     * Stores the resolution's number under the ambient code in configuracaoCamera.plist, starting
     * from an empty dictionary when the file is missing.
     */
    @Override
    public void salvarResolucao(TIPO_RESOLUCAO resolucao, String codigoAmbiente) {
        String caminho = recuperarLocalResolucao();
        File arquivoConfigResolucao = new File(caminho);
        NSDictionary root;
        try {
            if(arquivoConfigResolucao.exists()){
                root = (NSDictionary) PropertyListParser.parse(arquivoConfigResolucao);
            }else{
                root = new NSDictionary();
            }

            root.put(codigoAmbiente,new NSNumber(TIPO_RESOLUCAO.getValor(resolucao)));
            PropertyListParser.saveAsXML(root, arquivoConfigResolucao);
        } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
            Log.e("Error DAOSistema","salvarResolucao");
        }

    }

    /**
     * Returns CAMERA when the file or key is missing, or when parsing fails.
     */
    @Override
    public TIPO_RESOLUCAO recuperarResolucao(String codigoAmbiente) {
        TIPO_RESOLUCAO tipoResolucao = TIPO_RESOLUCAO.CAMERA;
        String caminho = recuperarLocalResolucao();
        NSDictionary root;
        File arquivoResolucao = new File(caminho);
        if(arquivoResolucao.exists()){
            try {
                root = (NSDictionary)PropertyListParser.parse(arquivoResolucao);
                NSNumber numero = (NSNumber) root.get(codigoAmbiente);
                if(numero != null){
                    int valor = numero.intValue();
                    tipoResolucao = TIPO_RESOLUCAO.getTipo(valor);
                }
            } catch (ParserConfigurationException | PropertyListFormatException | IOException | SAXException | ParseException e) {
                Log.e("Error DAOSistema","recuperarResolucao");
            }
        }
        return tipoResolucao;
    }

    /**
     * Parses a template XML under CAT/Templates and converts its Section elements. Returns null
     * when the template file is missing; parser errors propagate to the caller.
     */
    @Override
    public CATTemplate carregaXMLCat(Context context, String localProjeto, String templateString) throws IOException, ParserConfigurationException, SAXException {
        File file = new File(localProjeto + File.separator + "CAT" + File.separator + "Templates" + File.separator + templateString);
        if(!file.exists()){
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(file);
        Element root = document.getDocumentElement();
        NodeList sections = root.getElementsByTagName("Section");
        return parseComponentsFromSectionList(sections);
    }

    /**
     * Every child node of a Section, text nodes included, goes through the component factory, and
     * only non-null results are kept.
     */
    private CATTemplate parseComponentsFromSectionList(NodeList sectionsList) {
        CATTemplate template = new CATTemplate();
        XMLComponentParserFactory factory = new XMLComponentParserFactory();
        for (int j = 0; j < sectionsList.getLength(); j++) {
            Node sectionsNode = sectionsList.item(j);
            CATSection sec = parseCurrentSection(sectionsNode);
            for (int i = 0; i < sectionsNode.getChildNodes().getLength(); i++) {
                Node node = sectionsNode.getChildNodes().item(i);
                Component component = factory.parse(node);
                if (component != null) {
                    sec.addComponent(component);
                }
            }
            template.addSection(sec);
        }
        return template;
    }

    /**
     * Id, NextSection and IsSequentialFlow are required and throw if missing or not numeric.
     * Secondary is optional and false when absent.
     */
    private CATSection parseCurrentSection(Node sectionsNode) {
        NamedNodeMap m = sectionsNode.getAttributes();
        int identifier = Integer.parseInt(m.getNamedItem("Id").getNodeValue());
        int nextSection = Integer.parseInt(m.getNamedItem("NextSection").getNodeValue());
        boolean isSequential = Boolean.parseBoolean(m.getNamedItem("IsSequentialFlow").getNodeValue());
        Node secundario = m.getNamedItem("Secondary");
        boolean existSecundario = secundario != null && Boolean.parseBoolean(secundario.getNodeValue());
        return new CATSection(identifier, nextSection, isSequential,existSecundario);
    }

    /**
     * Returns an empty list when EstruturaAmbientesCAT.xml is missing.
     */
    @Override
    public List<CATAmbiente> carregaEstruturaAmbientesCat(Context context, String localProjeto) throws IOException, ParserConfigurationException, SAXException {
        List<CATAmbiente> ambientes = new ArrayList<>();
        File xmlFile = new File(localProjeto + File.separator + "CAT"
                                + File.separator + "EstruturaAmbientesCAT.xml");
        if (!xmlFile.exists()) {
            return ambientes;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(xmlFile);
        Element root = doc.getDocumentElement();
        NodeList ambientesList = root.getElementsByTagName("Ambiente");
        return parseComponentsFromAmbienteList(ambientesList);
    }

    /**
     * getElementsByTagName finds Ambiente elements at any depth. Each ambient's CATs are sorted
     * only after all its children are parsed.
     */
    private List<CATAmbiente> parseComponentsFromAmbienteList(NodeList ambientesList) {
        List<CATAmbiente> ambientes = new ArrayList<>();
        for (int j = 0; j < ambientesList.getLength(); j++) {
            Node ambientesNode = ambientesList.item(j);
            CATAmbiente amb = parseCurrentAmbiente(ambientesNode);
            for (int i = 0; i < ambientesNode.getChildNodes().getLength(); i++) {
                Node node = ambientesNode.getChildNodes().item(i);
                CAT cat = parseCat(node);
                if (cat != null) {
                    amb.addCat(cat);
                }
            }
            Collections.sort(amb.getCats(),Comparator.comparingInt(CAT::getTipo));

            ambientes.add(amb);
        }
        return ambientes;
    }

    /**
     * Returns null for nodes without attributes, such as text nodes, and for elements missing
     * Template or Nome; Tipo defaults to -1. The category permission check drops the CAT only when
     * the check runs and fails. A missing or malformed Categoria throws, and the CAT is kept.
     */
    private CAT parseCat(Node catNode) {
        CAT cat;
        NamedNodeMap n = catNode.getAttributes();
        if (n == null) {
            return null;
        }
        byte tipo = n.getNamedItem("Tipo") != null ? Byte.parseByte((n.getNamedItem("Tipo").getNodeValue())) : -1;
        String caminhoTemplate = null;
        if (n.getNamedItem("Template") != null) {
            caminhoTemplate = n.getNamedItem("Template").getNodeValue();
        }
        String nome = null;
        if (n.getNamedItem("Nome") != null) {
            nome = n.getNamedItem("Nome").getNodeValue();
        }
        if (caminhoTemplate == null) {
            return null;
        }
        if (nome == null) {
            return null;
        }
        try {
            int categoria = Integer.parseInt(n.getNamedItem("Categoria").getNodeValue());
            TipoDispositivo tipoDispositivo = TipoDispositivo.getTipoDispositivo(categoria);
            int permissao = TipoDispositivo.getPermissionIdByDeviceType(tipoDispositivo);
            if (!Suporte.getInstancia().checarPermissaoCategorias(permissao)) {
                return null;
            }
        } catch (Throwable ignored) {

        }
        cat = new CAT(tipo, caminhoTemplate, nome);
        XMLComponentParserFactory factory = new XMLComponentParserFactory();
        for (int i = 0; i < catNode.getChildNodes().getLength(); i++) {
            Node node = catNode.getChildNodes().item(i);
            // MensagemUsuario sets the message and is still offered to the component factory
            // below.
            if (node.getNodeName().equals("MensagemUsuario")) {
                Node attr = node.getAttributes().getNamedItem("Mensagem");
                if (attr != null) {
                    cat.setMensagemDesativando(attr.getNodeValue());
                }
            }
            Component dyn = factory.parse(node);
            if (dyn != null) {
                cat.addDynamic(dyn);
            }
        }
        return cat;
    }

    private CATAmbiente parseCurrentAmbiente(Node ambientesNode) {
        int id = Integer.parseInt(ambientesNode.getAttributes().getNamedItem("Id").getNodeValue());
        return new CATAmbiente(id);
    }

    /**
     * Turns a null listing (missing folder, a plain file, or an I/O error) into an empty array so
     * callers can loop directly.
     */
    private File[] listFiles(File diretorio) {
        File[] arquivos = diretorio.listFiles();
        if (arquivos == null) {
            arquivos = new File[]{};
        }
        return arquivos;
    }
}
