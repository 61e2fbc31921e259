/*
 * Groups the CATs of one ambiente id. The list starts empty, grows through addCat, and getCats
 * returns the live list.
 */
package br.ind.scenario.embrace2.cat.models.ambientes;

import java.util.ArrayList;
import java.util.List;

public class CATAmbiente {

    private final int id;
    private final List<CAT> cats;

    public CATAmbiente(int id) {
        this.id = id;
        this.cats = new ArrayList<>();
    }

    public void addCat(CAT cat) {
        this.cats.add(cat);
    }

    public int getId() {
        return id;
    }

    public List<CAT> getCats() {
        return cats;
    }

}
