/*
 * Immutable pair of an activity id and a slave flag, both set in the constructor and then only
 * read.
 */
package br.ind.scenario.embrace2.objetos;

public class ActivityModel {

    private final Integer id;
    private final Boolean slave;

    public ActivityModel(Integer id, Boolean slave) {
        this.id = id;
        this.slave = slave;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getSlave() {
        return slave;
    }
}
