package br.ind.scenario.embrace2;

import br.ind.scenario.embrace2.cloud.GuideFiles;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Test data: the TV guide's files in their plainest working form, as the app reads them
 * (persistencia/DAOSistema.salvarArquivoGuiaTV unzips them, biblioteca/scenario/guiatv/DAOGuiaTV
 * reads them): the configuration (GUIAConf.plist with the versions), the grids (Cidades.has and
 * one .has per grid), the database (Channels.has, one .has of programmes per channel, BDDate.has)
 * and the logos, each a zip; the .has files are serialized HashMaps. Programmes are an hour long
 * and run from midnight today for a day; the database starts the day before (the grid starts a day
 * after the database's start).
 */
final class GuideData {

    static final String GRADE = "grade_sp";
    static final String NOME_GRADE = "Sao Paulo";
    /** Channels: id, name, number in the grid, logo. */
    static final String[][] CANAIS = {
            {"c1", "Canal Um", "7", "um.png"},
            {"c2", "Canal Dois", "12", "dois.png"},
            {"c3", "Canal Tres", "25", "tres.png"},
    };

    private GuideData() {
    }

    /** GUIAConf.zip: the versions of the database, logos and grids. */
    static byte[] configuracao(int bd, int img, int grid) throws Exception {
        NSDictionary versoes = new NSDictionary();
        versoes.put("BDVersion", String.valueOf(bd));
        versoes.put("IMGVersion", String.valueOf(img));
        versoes.put("GRIDVersion", String.valueOf(grid));
        ByteArrayOutputStream plist = new ByteArrayOutputStream();
        PropertyListParser.saveAsXML(versoes, plist);
        return zip("GUIAConf.plist", plist.toByteArray());
    }

    /** gridsAndroid.zip: the one grid, with every channel at its number. */
    static byte[] grades() throws Exception {
        HashMap<String, HashMap<String, String>> cidades = new HashMap<>();
        cidades.put(GRADE, map("Name", NOME_GRADE, "Version", "1"));
        HashMap<String, Object> grade = new HashMap<>();
        grade.put("Name", NOME_GRADE);
        grade.put("Version", "1");
        for (String[] canal : CANAIS) {
            grade.put(canal[0], map("NumberChannel", canal[2], "Name", canal[1], "Icon", canal[3]));
        }
        return zip("Cidades.has", serialize(cidades), GRADE + ".has", serialize(grade));
    }

    /** TVGuideBDAndroid.zip: the channels, their programmes and the database's dates. */
    static byte[] banco(int versao) throws Exception {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar origem = meiaNoite();
        Calendar inicio = (Calendar) origem.clone();
        inicio.add(Calendar.DAY_OF_MONTH, -1);
        Calendar fim = (Calendar) origem.clone();
        fim.add(Calendar.DAY_OF_MONTH, 1);

        Object[] arquivos = new Object[2 * (CANAIS.length + 2)];
        int n = 0;
        HashMap<String, HashMap<String, String>> canais = new HashMap<>();
        for (String[] canal : CANAIS) {
            canais.put(canal[0], map("Name", canal[1], "Icon", canal[3]));
            HashMap<String, HashMap<String, String>> programas = new HashMap<>();
            Calendar hora = (Calendar) origem.clone();
            for (int i = 0; i < 24; i++) {
                String comeco = formato.format(hora.getTime());
                hora.add(Calendar.HOUR_OF_DAY, 1);
                programas.put(String.valueOf(i), map("idCanal", canal[0], "idPrograma", canal[0] + "-" + i,
                        "titulo", titulo(canal[1], i, versao), "categoria", "Variedades", "censura", "Livre",
                        "descricao", "Programa das " + i + " horas", "comeco", comeco, "fim", formato.format(hora.getTime()),
                        "posicaoInicial", "0", "tamanho", "240"));
            }
            arquivos[n++] = canal[0] + ".has";
            arquivos[n++] = serialize(programas);
        }
        arquivos[n++] = "Channels.has";
        arquivos[n++] = serialize(canais);
        arquivos[n++] = "BDDate.has";
        arquivos[n] = serialize(map("StartDate", formato.format(inicio.getTime()), "EndDate", formato.format(fim.getTime())));
        return zip(arquivos);
    }

    /**
     * TVGuideBD.zip, the database as one phone hands it to another: a plist of programmes per
     * channel, Channels.plist and BDDate.plist; it ends a day later than the central's.
     */
    static byte[] bancoPlist(int versao) throws Exception {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar origem = meiaNoite();
        Calendar inicio = (Calendar) origem.clone();
        inicio.add(Calendar.DAY_OF_MONTH, -1);
        Calendar fim = (Calendar) origem.clone();
        fim.add(Calendar.DAY_OF_MONTH, 2);
        Object[] arquivos = new Object[2 * (CANAIS.length + 2)];
        int n = 0;
        NSDictionary canais = new NSDictionary();
        for (String[] canal : CANAIS) {
            NSDictionary dadosCanal = new NSDictionary();
            dadosCanal.put("Name", canal[1]);
            dadosCanal.put("Icon", canal[3]);
            canais.put(canal[0], dadosCanal);
            NSDictionary programas = new NSDictionary();
            Calendar hora = (Calendar) origem.clone();
            for (int i = 0; i < 24; i++) {
                NSDictionary programa = new NSDictionary();
                String comeco = formato.format(hora.getTime());
                hora.add(Calendar.HOUR_OF_DAY, 1);
                String[] campos = {"idCanal", canal[0], "idPrograma", canal[0] + "-" + i, "titulo", titulo(canal[1], i, versao),
                        "categoria", "Variedades", "censura", "Livre", "descricao", "Programa das " + i + " horas",
                        "comeco", comeco, "fim", formato.format(hora.getTime()), "posicaoInicial", "0", "tamanho", "240"};
                for (int c = 0; c < campos.length; c += 2) {
                    programa.put(campos[c], campos[c + 1]);
                }
                programas.put(String.valueOf(i), programa);
            }
            arquivos[n++] = canal[0] + ".plist";
            arquivos[n++] = xml(programas);
        }
        NSDictionary datas = new NSDictionary();
        datas.put("StartDate", formato.format(inicio.getTime()));
        datas.put("EndDate", formato.format(fim.getTime()));
        arquivos[n++] = "Channels.plist";
        arquivos[n++] = xml(canais);
        arquivos[n++] = "BDDate.plist";
        arquivos[n] = xml(datas);
        return zip(arquivos);
    }

    /**
     * GuideConf.plist as one phone hands it to another: its channels (number, favourite, order) and
     * the Configuration section with the guide's password and grid.
     */
    static byte[] configuracaoCanais(String senha, String... favoritos) throws Exception {
        NSDictionary conf = new NSDictionary();
        for (String[] canal : CANAIS) {
            NSDictionary dados = new NSDictionary();
            dados.put("Name", canal[1]);
            dados.put("Icon", canal[3]);
            dados.put("NumberChannel", canal[2]);
            int ordem = java.util.Arrays.asList(favoritos).indexOf(canal[0]);
            dados.put("Favorite", ordem >= 0 ? "YES" : "NO");
            dados.put("FavoriteOrder", String.valueOf(ordem));
            conf.put(canal[0], dados);
        }
        NSDictionary configuracao = new NSDictionary();
        configuracao.put("SenhaGuiaTV", senha);
        configuracao.put("TVGuideVersion", "1.0");
        configuracao.put("Name", NOME_GRADE);
        configuracao.put("Path", GRADE);
        configuracao.put("Version", "1");
        conf.put("Configuration", configuracao);
        return xml(conf);
    }

    static byte[] xml(NSDictionary dicionario) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PropertyListParser.saveAsXML(dicionario, bytes);
        return bytes.toByteArray();
    }

    /** logos_png.zip: a small PNG for each channel. */
    static byte[] logos() throws Exception {
        Object[] arquivos = new Object[2 * CANAIS.length];
        for (int i = 0; i < CANAIS.length; i++) {
            BufferedImage imagem = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            imagem.setRGB(0, 0, 0x3366CC);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(imagem, "png", png);
            arquivos[2 * i] = CANAIS[i][3];
            arquivos[2 * i + 1] = png.toByteArray();
        }
        return zip(arquivos);
    }

    /**
     * The guide's files on the cloud's file server, under the names the URL list gives them, and
     * URLs.zip: URLs.plist naming each file's address.
     */
    static GuideFiles naNuvem(GuideFiles servidor) throws Exception {
        servidor.file("GUIAConf.zip", configuracao(1, 1, 1)).file("gridsAndroid.zip", grades())
                .file("logos_png_retina.zip", logos()).file("TVGuideBDAndroid.zip", banco(1));
        NSDictionary urls = new NSDictionary();
        for (String arquivo : new String[]{"GUIAConf", "gridsAndroid", "logos_png_retina", "TVGuideBDAndroid"}) {
            urls.put(arquivo, new NSArray(new NSString(servidor.url(arquivo + ".zip"))));
        }
        return servidor.file("URLs.zip", zip("URLs.plist", xml(urls)));
    }

    /** The title of a channel's programme at an hour of today, in a version of the database. */
    static String titulo(String canal, int hora, int versao) {
        return canal + " " + hora + "h v" + versao;
    }

    /** The hour of now, the programme on the air. */
    static int horaAtual() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    private static Calendar meiaNoite() {
        Calendar hoje = Calendar.getInstance();
        hoje.set(Calendar.HOUR_OF_DAY, 0);
        hoje.set(Calendar.MINUTE, 0);
        hoje.set(Calendar.SECOND, 0);
        hoje.set(Calendar.MILLISECOND, 0);
        return hoje;
    }

    static HashMap<String, String> map(String... pares) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pares.length; i += 2) {
            map.put(pares[i], pares[i + 1]);
        }
        return map;
    }

    static byte[] serialize(Object objeto) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream saida = new ObjectOutputStream(bytes)) {
            saida.writeObject(objeto);
        }
        return bytes.toByteArray();
    }

    /** A zip of the given name, content pairs. */
    static byte[] zip(Object... arquivos) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < arquivos.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) arquivos[i]));
                zip.write((byte[]) arquivos[i + 1]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
