/*
 * Holds a CAT template's sections in insertion order and gives flattened access to all their
 * components. It also finds the parser that accepts a byte buffer.
 */
package br.ind.scenario.embrace2.cat.models;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.util.ArrayList;
import java.util.List;

public class CATTemplate {

    private final List<CATSection> sectionList = new ArrayList<>();

    public List<CATSection> getSectionList() {
        return sectionList;
    }

    public void addSection(CATSection catSection) {
        sectionList.add(catSection);
    }

    /**
     * Builds a fresh list on each call, section by section, so changes to the result do not touch
     * the sections.
     */
    public List<Component> getAllSectionsComponents() {
        List<Component> componentList = new ArrayList<>();
        for (CATSection catSection : sectionList)
            componentList.addAll(catSection.getComponentList());
        return componentList;
    }

    public Pair<DataParser<?>, byte[]> getDataParser(byte[] data) {
        // The first component, in section order, whose getDataParser returns non-null wins; a null
        // result means no component claimed the data.
        for (Component comp : getAllSectionsComponents()) {
            Pair<DataParser<?>, byte[]> pair = comp.getDataParser(data);
            if (pair != null)
                return pair;
        }
        return null;
    }

}
