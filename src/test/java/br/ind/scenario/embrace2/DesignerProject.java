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
        File file = new File(folder, fileName + ".scd");
        ZipParameters parameters = new ZipParameters();
        parameters.setPassword(Constantes.CONST_PASSWORD_ZIP);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setFileNameInZip("Project/" + name + ".xml");
        parameters.setSourceExternalStream(true);
        new ZipFile(file).addStream(new ByteArrayInputStream(xml(name, guid, labels).getBytes(StandardCharsets.UTF_8)), parameters);
        return file;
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
        File file = new File(folder, fileName + ".scd");
        ZipParameters parameters = new ZipParameters();
        parameters.setPassword(Constantes.CONST_PASSWORD_ZIP);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setFileNameInZip("Project/" + name + ".xml");
        parameters.setSourceExternalStream(true);
        new ZipFile(file).addStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), parameters);
        return file;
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
        File file = new File(folder, fileName + ".scd");
        ZipParameters parameters = new ZipParameters();
        parameters.setPassword(Constantes.CONST_PASSWORD_ZIP);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setFileNameInZip("Project/" + name + ".xml");
        parameters.setSourceExternalStream(true);
        new ZipFile(file).addStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), parameters);
        return file;
    }
}
