package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

/**
 * Request for the media profiles of a device. The ONVIF GetProfiles request has no content, and
 * Marshaller writes it as an empty trt:GetProfiles element: the element is named after this
 * class, and a class with no fields gets no properties.
 */
public class GetProfiles {
}
