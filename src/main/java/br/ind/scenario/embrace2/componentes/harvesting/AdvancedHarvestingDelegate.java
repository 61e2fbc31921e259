/*
 * Lets a class expose the AdvancedHarvestingListener that delivers decoded harvesting data.
 */
package br.ind.scenario.embrace2.componentes.harvesting;

public interface AdvancedHarvestingDelegate {
    AdvancedHarvestingListener getAdvancedHarvestingListener();
}
