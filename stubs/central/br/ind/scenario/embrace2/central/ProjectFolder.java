/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is its storage: the folder of project packages the central serves. A package is the
 * zip the app's persistencia/DAOSistema.salvarProjeto unpacks; its Project/*.xml root gives the
 * project's Name and GUID. A photo for a package may sit beside it (same base name, .jpg).
 */
package br.ind.scenario.embrace2.central;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class ProjectFolder {

    /** One package the central holds. */
    public static final class Project {
        public final File file;
        public final String name;
        public final String guid;

        Project(File file, String name, String guid) {
            this.file = file;
            this.name = name;
            this.guid = guid;
        }

        /** The photo beside the package, or null. */
        public File photo() {
            String base = file.getName().replaceFirst("\\.[^.]*$", "");
            File photo = new File(file.getParentFile(), base + ".jpg");
            return photo.isFile() ? photo : null;
        }
    }

    private final File folder;
    private final char[] zipPassword;
    /** Projects by GUID, as last read: the central keeps serving a GUID it has listed. */
    private final Map<String, Project> catalog = new LinkedHashMap<>();

    public ProjectFolder(File folder, char[] zipPassword) {
        this.folder = folder;
        this.zipPassword = zipPassword;
    }

    /** Reads the folder again: every package whose project XML can be read, in file name order. */
    public synchronized List<Project> list() {
        List<Project> projects = new ArrayList<>();
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Project project = read(file);
                if (project != null) {
                    projects.add(project);
                    catalog.put(project.guid, project);
                }
            }
        }
        return projects;
    }

    /** The project with this GUID, from the last reading or a new one. */
    public synchronized Project find(String guid) {
        if (!catalog.containsKey(guid)) {
            list();
        }
        return catalog.get(guid);
    }

    private Project read(File file) {
        try {
            ZipFile zip = new ZipFile(file);
            if (zip.isEncrypted()) {
                zip.setPassword(zipPassword);
            }
            for (Object item : zip.getFileHeaders()) {
                FileHeader header = (FileHeader) item;
                String entry = header.getFileName();
                if (!header.isDirectory() && entry.startsWith("Project/") && entry.toLowerCase().endsWith(".xml")) {
                    try (InputStream in = zip.getInputStream(header)) {
                        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                        return new Project(file, root.getAttribute("Name"), root.getAttribute("GUID"));
                    }
                }
            }
        } catch (Exception e) {
            // Not a package this central can read: it is not served.
        }
        return null;
    }

    /**
     * The photos archive the app's DAOSistema.salvarFotosProjeto unpacks: one folder per project,
     * named by its GUID, holding Configuracoes/foto.jpg when the project has a photo.
     */
    public byte[] photosArchive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Project project : list()) {
                zip.putNextEntry(new ZipEntry(project.guid + "/"));
                zip.closeEntry();
                File photo = project.photo();
                if (photo != null) {
                    zip.putNextEntry(new ZipEntry(project.guid + "/Configuracoes/foto.jpg"));
                    zip.write(Files.readAllBytes(photo.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}
