/*
 * Three no-argument callbacks: one for a double click, two for zoom start and end.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public interface IListenerZoomCamera {
    void acaoDoubleClick();
    void comecouZoom();
    void terminouZoom();
}
