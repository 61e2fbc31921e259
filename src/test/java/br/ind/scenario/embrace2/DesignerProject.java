package br.ind.scenario.embrace2;

import br.ind.scenario.embrace2.suporte.Constantes;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Test data: a project package in its plainest working form, the zip DAOSistema.salvarProjeto
 * unpacks (encrypted with the app's own password), holding Project/&lt;name&gt;.xml as
 * SFabricaObjetos and SVisualProjeto read it: one page with one portrait orientation and its
 * labels, loaded by LoadPages.
 */
final class DesignerProject {

    private DesignerProject() {
    }

    static String xml(String name, String guid, String... labels) {
        StringBuilder componentes = new StringBuilder();
        int y = 40;
        for (int i = 0; i < labels.length; i++, y += 60) {
            componentes.append("      <SLabel Name=\"Label").append(i).append("\" Code=\"").append(10 + i).append("\">")
                    .append("<Location X=\"20\" Y=\"").append(y).append("\"/><Size Width=\"300\" Height=\"40\"/>")
                    .append("<Font Name=\"Montserrat-Regular\" FontSize=\"20\" ColorRGB=\"255,255,255\"/>")
                    .append("<Text Value=\"").append(labels[i]).append("\" Alignment=\"taCenter\"/></SLabel>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Project Name=\"" + name + "\" GUID=\"" + guid + "\" FirstPage=\"1\" StatusBar=\"-1\" Width=\"375\" Height=\"667\">\n"
                + "  <Pages>\n"
                + "    <SPage Name=\"Inicio\" Code=\"1\" Group=\"-1\" Index=\"0\">\n"
                + "      <SOrientation Name=\"Inicio\" Code=\"2\" OrientationType=\"tvPortrait\" Width=\"375\" Height=\"667\""
                + " BackgroundColor1=\"20,20,20\" BackgroundColor2=\"60,60,60\" GradientOrientation=\"1\">\n"
                + componentes
                + "      </SOrientation>\n"
                + "    </SPage>\n"
                + "  </Pages>\n"
                + "  <LoadPages><Seq PageCode=\"1\"/></LoadPages>\n"
                + "</Project>\n";
    }

    /** Writes the package into the folder as &lt;fileName&gt;.scd and returns it. */
    static File write(File folder, String fileName, String name, String guid, String... labels) throws Exception {
        return writePackage(folder, fileName, name, xml(name, guid, labels));
    }

    /**
     * A project XML as the designer writes it: the project's attributes (beyond Name, GUID, Width,
     * Height), its pages, the LoadPages sequence of every page, and any further project children.
     */
    static String project(String name, String guid, String attributes, String pages, String extra) {
        StringBuilder seqs = new StringBuilder();
        java.util.regex.Matcher codes = java.util.regex.Pattern.compile("<SPage [^>]*Code=\"(\\d+)\"").matcher(pages);
        while (codes.find()) {
            seqs.append("<Seq PageCode=\"").append(codes.group(1)).append("\"/>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Project Name=\"" + name + "\" GUID=\"" + guid + "\" FirstPage=\"1\" StatusBar=\"-1\" Width=\"375\" Height=\"667\" "
                + attributes + ">\n  <Pages>\n" + pages + "  </Pages>\n  <LoadPages>" + seqs + "</LoadPages>\n" + extra + "</Project>\n";
    }

    /** A full page with one portrait orientation holding the components. */
    static String page(int code, String name, String... components) {
        return "    <SPage Name=\"" + name + "\" Code=\"" + code + "\" Group=\"-1\" Index=\"0\">\n"
                + "      <SOrientation Name=\"" + name + "\" Code=\"" + (100 + code) + "\" OrientationType=\"tvPortrait\" Width=\"375\" Height=\"667\""
                + " BackgroundColor1=\"20,20,20\" BackgroundColor2=\"60,60,60\" GradientOrientation=\"1\">\n        "
                + String.join("\n        ", components) + "\n      </SOrientation>\n    </SPage>\n";
    }

    /** A label; join 0 for a fixed text. */
    static String label(int code, int join, int y, String text) {
        return "<SLabel Name=\"Label" + code + "\" Code=\"" + code + "\"" + (join > 0 ? " JoinNumber=\"" + join + "\"" : "") + ">"
                + "<Location X=\"20\" Y=\"" + y + "\"/><Size Width=\"300\" Height=\"40\"/>"
                + "<Font Name=\"Montserrat-Regular\" FontSize=\"20\" ColorRGB=\"255,255,255\"/>"
                + "<Text Value=\"" + text + "\" Alignment=\"taCenter\"/></SLabel>";
    }

    /** A button on a digital join, with its text, its images and, when jump is not null, its JumpPage. */
    static String button(int code, int join, int y, String text, String jump) {
        return "<SButton Name=\"Button" + code + "\" Code=\"" + code + "\" JoinNumber=\"" + join + "\">"
                + "<Location X=\"20\" Y=\"" + y + "\"/><Size Width=\"160\" Height=\"50\"/>"
                + "<Images Press=\"\\Project\\Images\\press.png\" Release=\"\\Project\\Images\\release.png\"/>"
                + "<SLabel Name=\"ButtonLabel" + code + "\" Code=\"" + (code + 1000) + "\"><Location X=\"0\" Y=\"0\"/><Size Width=\"160\" Height=\"50\"/>"
                + "<Font Name=\"Montserrat-Regular\" FontSize=\"14\" ColorRGB=\"255,255,255\"/><Text Value=\"" + text + "\" Alignment=\"taCenter\"/></SLabel>"
                + (jump != null ? jump : "") + "</SButton>";
    }

    /** A jump to a page (or one of the negative codes of TIPO_JUMPPAGE) for a device code or -1. */
    static String jump(int page, int deviceCode) {
        return "<JumpPage Page=\"" + page + "\" Transition=\"0\" DeviceCode=\"" + deviceCode + "\"/>";
    }

    /**
     * Writes a package holding the project XML and further files (path in the package, content)
     * into the folder as &lt;fileName&gt;.scd, and returns it.
     */
    static File writePackage(File folder, String fileName, String name, String xml, Object... files) throws Exception {
        File file = new File(folder, fileName + ".scd");
        file.delete();
        ZipFile zip = new ZipFile(file);
        add(zip, "Project/" + name + ".xml", xml.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < files.length; i += 2) {
            Object content = files[i + 1];
            add(zip, (String) files[i], content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
        }
        return file;
    }

    private static void add(ZipFile zip, String path, byte[] content) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setPassword(Constantes.CONST_PASSWORD_ZIP);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setFileNameInZip(path);
        parameters.setSourceExternalStream(true);
        zip.addStream(new ByteArrayInputStream(content), parameters);
    }

    /** A small PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A project photo as the central keeps it: a small JPEG. */
    static void writePhoto(File file) throws Exception {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 18; y++) {
                image.setRGB(x, y, x < 16 ? 0x3366CC : 0xCC9933);
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    /**
     * A project with a TV guide: the guide list (GuideTVList, one guide for the device, its digits
     * and the grid it opens with) and a page whose button's JumpPage carries the device code.
     */
    static File writeWithTvGuide(File folder, String fileName, String name, String guid, String guia,
                                 int deviceCode, String grade) throws Exception {
        String xml = xml(name, guid, "Sala")
                .replace("      </SOrientation>", "      <SButton Name=\"BotaoGuia\" Code=\"20\" JoinNumber=\"0\">"
                        + "<Location X=\"20\" Y=\"200\"/><Size Width=\"300\" Height=\"60\"/>"
                        + "<JumpPage Page=\"-1\" Transition=\"0\" DeviceCode=\"" + deviceCode + "\"/></SButton>\n"
                        + "      </SOrientation>")
                .replace("  <LoadPages>", "  <GuideTVList><GuideTV Name=\"" + guia + "\" DeviceCode=\"" + deviceCode
                        + "\" Digits=\"3\"" + (grade != null ? " Grade=\"" + grade + "\"" : "") + "/></GuideTVList>\n  <LoadPages>");
        return writePackage(folder, fileName, name, xml);
    }

    /**
     * Writes a package whose first page shows one SCamera per camera device; each device is the
     * attribute list of an ONVIF camera in CamerasDispositivos (IP, Porta, Usuario, Senha), coded
     * 100, 101, ... in order.
     */
    static File writeWithCameras(File folder, String fileName, String name, String guid, String... devices) throws Exception {
        StringBuilder cameras = new StringBuilder();
        StringBuilder dispositivos = new StringBuilder("  <CamerasDispositivos>\n");
        for (int i = 0; i < devices.length; i++) {
            cameras.append("      <SCamera Name=\"Camera").append(i).append("\" Code=\"").append(20 + i).append("\">")
                    .append("<Location X=\"20\" Y=\"").append(40 + 200 * i).append("\"/><Size Width=\"320\" Height=\"180\"/>")
                    .append("<CameraDevice Code=\"").append(100 + i).append("\"/></SCamera>\n");
            dispositivos.append("    <Camera Code=\"").append(100 + i).append("\" Name=\"Camera ").append(i).append("\" ")
                    .append(devices[i]).append("/>\n");
        }
        String xml = xml(name, guid)
                .replace("      </SOrientation>", cameras + "      </SOrientation>")
                .replace("</Project>", dispositivos + "  </CamerasDispositivos>\n</Project>");
        return writePackage(folder, fileName, name, xml);
    }

    /** A file's bytes in a zip the app made (encrypted with the app's password). */
    static byte[] unzip(File folder, byte[] zip, String path) throws Exception {
        File file = File.createTempFile("dados", ".zip", folder);
        java.nio.file.Files.write(file.toPath(), zip);
        ZipFile zipFile = new ZipFile(file);
        zipFile.setPassword(Constantes.CONST_PASSWORD_ZIP);
        try (java.io.InputStream in = zipFile.getInputStream(zipFile.getFileHeader(path))) {
            return in.readAllBytes();
        }
    }

    /** A zip as the app's own files are zipped (encrypted with the app's password): path, content... */
    static byte[] zip(File folder, String... files) throws Exception {
        File file = File.createTempFile("dados", ".zip", folder);
        file.delete();
        ZipFile zip = new ZipFile(file);
        for (int i = 0; i < files.length; i += 2) {
            add(zip, files[i], files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
