/*
 * Immutable holder pairing an ambiente id and CAT type byte with the data parsers for that
 * response. The list reference is kept as given, so the caller's later changes to it show through
 * getDataParserList.
 */
package br.ind.scenario.embrace2.cat.models;

import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.util.List;

public class CATResponse {

    private final int idAmbiente;
    private final byte tipo;
    private final List<DataParser<?>> dataParserList;

    public CATResponse(int idAmbiente, byte tipo, List<DataParser<?>> dataParserList) {
        this.idAmbiente = idAmbiente;
        this.tipo = tipo;
        this.dataParserList = dataParserList;
    }

    public int getIdAmbiente() {
        return idAmbiente;
    }

    public byte getTipo() {
        return tipo;
    }

    public List<DataParser<?>> getDataParserList() {
        return dataParserList;
    }

}
