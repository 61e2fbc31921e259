package br.ind.scenario.embrace2;

/**
 * A page marker label found in a template: its Y position and its text (which may be null when
 * the label has no Text child).
 */
public class PageMarkModel {

    public int y;
    public String name;

    public PageMarkModel(int y, String name) {
        this.y = y;
        this.name = name;
    }
}
