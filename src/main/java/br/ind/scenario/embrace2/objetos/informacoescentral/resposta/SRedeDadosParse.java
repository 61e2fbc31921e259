/*
 * Turns the network section of a central-information message into four display rows, always in
 * this order: MAC, IP address, network mask and gateway. Every field is at a fixed offset: the MAC
 * at 5–10, the IP at 11–14, the mask at 15–18 and the gateway at 19–22. A message shorter than 23
 * bytes therefore throws ArrayIndexOutOfBoundsException before any list is returned. All four rows
 * use the DADO_DA_CONTROLADORA category and take their labels from string resources.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SRedeDadosParse extends SAbstractlDadosParse {

    @Override
    protected List<SValorDadoCentral> getDados(byte[] msgInfoCentral,
                                               Context context) {
        List<SValorDadoCentral> listaDado = new ArrayList<SValorDadoCentral>();

//		    	4 6-bytes Endereço Mac
//		    	5 4-bytes Endereço IP
//		    	6 4-bytes Máscara da rede
//		    	7 4-bytes IP do Gateway

        String enderecoMac = "";
        // Each MAC byte is converted to hex on its own and joined with hyphens, giving six groups
        // and five separators.
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[5]});
        enderecoMac += "-";
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[6]});
        enderecoMac += "-";
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[7]});
        enderecoMac += "-";
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[8]});
        enderecoMac += "-";
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[9]});
        enderecoMac += "-";
        enderecoMac += SuporteNET.bytesToHex(new byte[]{msgInfoCentral[10]});
        // The label comes from resources and the value is the assembled hex text.
        SValorDadoCentral mac = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.mac),
                enderecoMac);
        listaDado.add(mac);

        String enderecoIp = "";
        // IP octets are appended as the decimal numbers returned by getNumeroDeByte and joined
        // with dots.
        enderecoIp += SuporteNET.getNumeroDeByte(msgInfoCentral[11]);
        enderecoIp += ".";
        enderecoIp += SuporteNET.getNumeroDeByte(msgInfoCentral[12]);
        enderecoIp += ".";
        enderecoIp += SuporteNET.getNumeroDeByte(msgInfoCentral[13]);
        enderecoIp += ".";
        enderecoIp += SuporteNET.getNumeroDeByte(msgInfoCentral[14]);
        SValorDadoCentral ip = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.ip), enderecoIp);
        listaDado.add(ip);

        String mascaraRede = "";
        // The mask is shown the same way, as four dotted decimal octets; it is not converted to a
        // prefix length.
        mascaraRede += SuporteNET.getNumeroDeByte(msgInfoCentral[15]);
        mascaraRede += ".";
        mascaraRede += SuporteNET.getNumeroDeByte(msgInfoCentral[16]);
        mascaraRede += ".";
        mascaraRede += SuporteNET.getNumeroDeByte(msgInfoCentral[17]);
        mascaraRede += ".";
        mascaraRede += SuporteNET.getNumeroDeByte(msgInfoCentral[18]);
        SValorDadoCentral mascara = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.mascaraRede), mascaraRede);
        listaDado.add(mascara);

        String gateway = "";
        // The gateway is built like the IP address, from bytes 19 to 22.
        gateway += SuporteNET.getNumeroDeByte(msgInfoCentral[19]);
        gateway += ".";
        gateway += SuporteNET.getNumeroDeByte(msgInfoCentral[20]);
        gateway += ".";
        gateway += SuporteNET.getNumeroDeByte(msgInfoCentral[21]);
        gateway += ".";
        gateway += SuporteNET.getNumeroDeByte(msgInfoCentral[22]);
        SValorDadoCentral gate = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.gateway), gateway);
        listaDado.add(gate);

        return listaDado;
    }


    @Override
    public byte getIdentificador() {
        // Identifier byte for this parser; it differs from the values returned by the other
        // parsers here.
        return (byte) 0x09;
    }


}
