/*
 * Holds one harvesting configuration as an immutable value: an id, a name and seven short tuning
 * parameters, all set once through the constructor. equals and hashCode cover every field, so two
 * instances with identical values match in hash-based collections.
 */
package br.ind.scenario.embrace2.componentes.harvesting;

import java.util.Objects;

public class HarvestingData {
    private final int id;
    private final String name;
    /**
     * Each parameter is a signed 16-bit short, so its range is -32768 to 32767.
     */
    private final short setPoint;
    private final short minDim;
    private final short maxDim;
    private final short hysteresis;
    private final short limAdjust1;
    private final short delta1;
    private final short delta2;

    public HarvestingData(int id, String name, short setPoint, short minDim, short maxDim, short hysteresis,
                   short limAdjust1, short delta1, short delta2) {
        this.id = id;
        this.name = name;
        this.setPoint = setPoint;
        this.minDim = minDim;
        this.maxDim = maxDim;
        this.hysteresis = hysteresis;
        this.limAdjust1 = limAdjust1;
        this.delta1 = delta1;
        this.delta2 = delta2;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public short getSetPoint() {
        return setPoint;
    }

    public short getMinDim() {
        return minDim;
    }

    public short getMaxDim() {
        return maxDim;
    }

    public short getHysteresis() {
        return hysteresis;
    }

    public short getLimAdjust1() {
        return limAdjust1;
    }

    public short getDelta1() {
        return delta1;
    }

    public short getDelta2() {
        return delta2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, an instance of a subclass is never equal to a
        // HarvestingData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HarvestingData that = (HarvestingData) o;

        return id == that.id
                && setPoint == that.setPoint
                && minDim == that.minDim
                && maxDim == that.maxDim
                && hysteresis == that.hysteresis
                && limAdjust1 == that.limAdjust1
                && delta1 == that.delta1
                && delta2 == that.delta2
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same nine fields that equals compares, so equal objects always
        // produce the same hash.
        return Objects.hash(id, name, setPoint, minDim, maxDim, hysteresis, limAdjust1, delta1, delta2);
    }
}
