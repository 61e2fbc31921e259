/*
 * Parses the reply with identifier 11 into one DADO_COMPONENTE_CONECTADO row per component. Byte 5
 * gives the count, and the component records follow from byte 6. Each row is named by device type
 * and dotted IP address. Its value joins the version, the connection state and the
 * connected-device count on three lines.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SComponentesNaRedeDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        int numeroComponentes = SuporteNET.getNumeroDeByte(resposta[5]);
        // offSet1 skips byte 4, the command, and byte 5, the count, so the records start at byte
        // 6.
        int offSet1 = 6;//o primeiro offSet e para posicionar a lista de dados tirando o offSet do comando e do numero de componentes
        // A count of 0 or less leaves the list empty.
        if(numeroComponentes > 0) {
            //inicia 0 pois esta dentro do for que verifica os componentes encontrados
            int offSet2 = 0;//o segundo offSet e para posicionar o tamanho de cada componente.
            //processa os dados de cada componente
            for (int contador = 0; contador < numeroComponentes; contador++) {
                // Worked example for the first component: type at byte 6, IP at bytes 7 to 10,
                // MAJOR at 11–12, MINOR at 13–14, BUILD at 15–16, REVISION at 17–18, then the flag
                // byte at 19. A type of 1 is labelled outros; any other value is labelled ntl.
                String tipoDispositivo = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) == 1 ? contexto.getString(R.string.outros) : contexto.getString(R.string.ntl);
                offSet2++;
                String IP_PARTE1 = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) + "";
                offSet2++;
                String IP_PARTE2 = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) + "";
                offSet2++;
                String IP_PARTE3 = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) + "";
                offSet2++;
                String IP_PARTE4 = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) + "";
                offSet2++;
                // Each version part is a two-byte slice passed to SuporteNET.getNumeroDeBytes.
                // Arrays.copyOfRange takes an end-exclusive bound, so offSet1 + offSet2 + 2
                // selects exactly two bytes.
                String MAJOR = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(resposta, offSet1 + offSet2, offSet1 + offSet2 + 2)) + "";
                offSet2 += 2;
                String MINOR = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(resposta, offSet1 + offSet2, offSet1 + offSet2 + 2)) + "";
                offSet2 += 2;
                String BUILD = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(resposta, offSet1 + offSet2, offSet1 + offSet2 + 2)) + "";
                offSet2 += 2;
                String REVISION = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(resposta, offSet1 + offSet2, offSet1 + offSet2 + 2)) + "";
                offSet2 += 2;
                // Both values come from the byte right after REVISION: the row shows online when
                // it is 1, and shows its number as the connected-device count. offSet2 is not
                // reset, so the next component continues from the running offset, 13 bytes further
                // on.
                boolean componenteOnline = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]) == 1;
                int numeroDispositivosEnderecoMac = SuporteNET.getNumeroDeByte(resposta[offSet1 + offSet2]);
                matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_COMPONENTE_CONECTADO, tipoDispositivo + " - " + IP_PARTE1 + "." + IP_PARTE2 + "." + IP_PARTE3 + "." + IP_PARTE4,
                        contexto.getString(R.string.versao) + ": " + MAJOR + "." + MINOR + "." + BUILD + "." + REVISION + "\n"
                                + contexto.getString(R.string.conexao) + ": " + (componenteOnline ? contexto.getString(R.string.online) : contexto.getString(R.string.offline)) + "\n"
                                + contexto.getString(R.string.dispositivosConectados) +": " + numeroDispositivosEnderecoMac
                ));
            }
        }
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 11;
    }
}
