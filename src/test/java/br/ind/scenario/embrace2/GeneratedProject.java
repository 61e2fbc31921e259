package br.ind.scenario.embrace2;

import java.io.File;

/**
 * Test data: a generated project (root ProjetoGerado="1") in its plainest working form, as
 * SFabricaObjetos and SProject.carregaAmbientes read it: rooms (Ambiente) holding devices, each
 * device a Tipo and its components, each component with its FuncaoPadrao and JoinNumber. Packaged
 * as DesignerProject packages a designer project.
 */
final class GeneratedProject {

    private final StringBuilder ambientes = new StringBuilder();
    private final java.util.Map<String, String> templates = new java.util.LinkedHashMap<>();
    /** Files of the project's CAT folder, by their path in it. */
    private final java.util.Map<String, String> cat = new java.util.LinkedHashMap<>();
    private StringBuilder dispositivos;
    /** Further files of the package, by their path in it. */
    private final java.util.Map<String, String> arquivos = new java.util.LinkedHashMap<>();
    private String projectAttributes = "";
    private final StringBuilder projectChildren = new StringBuilder();
    private final StringBuilder guias = new StringBuilder();

    /** Starts a room. */
    GeneratedProject room(int code, String name) {
        closeRoom();
        ambientes.append("    <Ambiente Name=\"").append(name).append("\" Code=\"").append(code).append("\">\n");
        dispositivos = new StringBuilder();
        return this;
    }

    /** Starts a room with further attributes (PossuiIluminacao="true"...). */
    GeneratedProject room(int code, String name, String attributes) {
        closeRoom();
        ambientes.append("    <Ambiente Name=\"").append(name).append("\" Code=\"").append(code).append("\" ").append(attributes).append(">\n");
        dispositivos = new StringBuilder();
        return this;
    }

    private boolean deviceOpen;

    /** Children of the open room other than its devices (its Fontes...). */
    GeneratedProject inRoom(String children) {
        ambientes.append("      ").append(children).append("\n");
        return this;
    }

    /** A device of the room: its type (TipoDispositivo id), extra attributes and components. */
    GeneratedProject device(int code, String name, int tipo, String attributes, String... components) {
        closeDevice();
        dispositivos.append("        <Dispositivo Name=\"").append(name).append("\" Code=\"").append(code)
                .append("\" Tipo=\"").append(tipo).append("\" ").append(attributes).append(">\n          <Componentes>\n");
        for (String component : components) {
            dispositivos.append("            ").append(component).append("\n");
        }
        dispositivos.append("          </Componentes>\n");
        deviceOpen = true;
        return this;
    }

    /** More children of the last device (its modes, fans...). */
    GeneratedProject with(String children) {
        dispositivos.append("          ").append(children).append("\n");
        return this;
    }

    private void closeDevice() {
        if (deviceOpen) {
            dispositivos.append("        </Dispositivo>\n");
            deviceOpen = false;
        }
    }

    private void closeRoom() {
        closeDevice();
        if (dispositivos != null) {
            ambientes.append("      <Dispositivos>\n").append(dispositivos).append("      </Dispositivos>\n    </Ambiente>\n");
            dispositivos = null;
        }
    }

    /**
     * A device template, kept as Project/Templates/&lt;fileName&gt;: one page whose orientation holds a
     * sliding panel with the designer components.
     */
    GeneratedProject template(String fileName, String components) {
        templates.put(fileName, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<SPage Name=\"" + fileName + "\" Code=\"1\" Group=\"-1\" Index=\"0\">\n"
                + "  <SOrientation Name=\"" + fileName + "\" Code=\"2\" OrientationType=\"tvPortrait\" Width=\"375\" Height=\"120\""
                + " BackgroundColor1=\"20,20,20\" BackgroundColor2=\"20,20,20\" GradientOrientation=\"1\">\n"
                + "    <SSlidingPanel Name=\"Painel\" Code=\"3\"><Location X=\"0\" Y=\"0\"/><Size Width=\"375\" Height=\"120\"/>"
                + "<ContentSize Width=\"375\" Height=\"120\"/>\n      <List>\n"
                + components
                + "      </List>\n    </SSlidingPanel>\n"
                + "  </SOrientation>\n</SPage>\n");
        return this;
    }

    /**
     * The CAT structure, kept as CAT/EstruturaAmbientesCAT.xml: each room (Ambiente Id) lists its
     * CATs (Tipo, Nome, Template), e.g. "&lt;Ambiente Id=\"1\"&gt;&lt;CAT Tipo=\"1\" .../&gt;&lt;/Ambiente&gt;".
     */
    GeneratedProject catStructure(String ambientes) {
        cat.put("EstruturaAmbientesCAT.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<EstruturaAmbientesCAT>\n"
                + ambientes + "\n</EstruturaAmbientesCAT>\n");
        return this;
    }

    /** A CAT template, kept as CAT/Templates/&lt;fileName&gt;: its Section elements and their components. */
    GeneratedProject catTemplate(String fileName, String sections) {
        cat.put("Templates/" + fileName, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Template>\n" + sections + "\n</Template>\n");
        return this;
    }

    /** Any further file of the package, by its path in it (e.g. Configuracoes/EstruturaAmbiente.xml). */
    GeneratedProject file(String path, String content) {
        arquivos.put(path, content);
        return this;
    }

    /** Extra attributes of the project's root (e.g. its XMLConfigVersion). */
    GeneratedProject projectAttributes(String attributes) {
        projectAttributes = " " + attributes;
        return this;
    }

    /** More children of the project's root: its global Dispositivos, its Volumes... */
    GeneratedProject projectChildren(String children) {
        projectChildren.append("  ").append(children).append("\n");
        return this;
    }

    /** A TV guide of a room: the device it tunes (three digits a channel) and its channel grid. */
    GeneratedProject guide(String name, int deviceCode, int room, String grade) {
        guias.append("    <GuideTV Name=\"").append(name).append("\" DeviceCode=\"").append(deviceCode)
                .append("\" Digits=\"3\" CodigoAmbiente=\"").append(room).append("\" JoinNumber=\"0\" Grade=\"")
                .append(grade).append("\"/>\n");
        return this;
    }

    String xml(String name, String guid) {
        closeRoom();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<Project Name=\"" + name + "\" GUID=\"" + guid + "\" ProjetoGerado=\"1\" Width=\"375\" Height=\"667\"" + projectAttributes + ">\n"
                + "  <Ambientes>\n" + ambientes + "  </Ambientes>\n" + projectChildren
                + (guias.length() > 0 ? "  <GuideTVList>\n" + guias + "  </GuideTVList>\n" : "")
                + "</Project>\n";
    }

    /**
     * From the project list: the package written into the central stand-in's folder, installed from
     * the LAN, tapped (downloaded) and opened; returns the project screen once connected.
     */
    br.ind.scenario.embrace2.visual.SVisualProjetoGerado open(File folder, String guid) throws Exception {
        write(folder, "casa", "Casa", guid);
        android.app.Activity lista = AppStorage.openProjectList();
        br.ind.scenario.embrace2.host.LanJobs.addInstallationFromLan(lista);
        br.ind.scenario.embrace2.host.LanJobs.waitFor("the installed project", () -> ((androidx.recyclerview.widget.RecyclerView)
                lista.findViewById(R.id.recycler_view_tela_projetos)).getChildCount() == 1, 5000);
        android.app.Activity download = br.ind.scenario.embrace2.host.LanJobs.tapProject(lista, 0);
        android.app.Activity projeto = br.ind.scenario.embrace2.host.LanJobs.next(br.ind.scenario.embrace2.host.LanJobs.next(download, 20000), 5000);
        org.junit.Assert.assertTrue(String.valueOf(projeto), projeto instanceof br.ind.scenario.embrace2.visual.SVisualProjetoGerado);
        br.ind.scenario.embrace2.host.LanJobs.waitFor("the opening exchange with the central",
                () -> br.ind.scenario.embrace2.servico.GerenciadorProjeto.getInstance().isMirrorDone(), 10000);
        return (br.ind.scenario.embrace2.visual.SVisualProjetoGerado) projeto;
    }

    /** Writes the package into the folder as &lt;fileName&gt;.scd and returns it. */
    File write(File folder, String fileName, String name, String guid) throws Exception {
        java.util.List<Object> files = new java.util.ArrayList<>();
        templates.forEach((path, content) -> java.util.Collections.addAll(files, "Project/Templates/" + path, content));
        cat.forEach((path, content) -> java.util.Collections.addAll(files, "CAT/" + path, content));
        arquivos.forEach((path, content) -> java.util.Collections.addAll(files, path, content));
        return DesignerProject.writePackage(folder, fileName, name, xml(name, guid), files.toArray());
    }
}
