/*
 * Builds the list of shortcut buttons for a project's device types, one button per type in the
 * order given. Each button's on/off state comes from that type's devices. A type gets a button
 * only if at least one of its devices is outside an integration; GuiaTV is the exception and
 * always gets one.
 */
package br.ind.scenario.embrace2.suporte;

import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;
import br.ind.scenario.embrace2.servico.ServicoComponente;
import br.ind.scenario.embrace2.tela.BotaoAtalhoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtalhosUtils {
    /**
     * Monta os botões de atalho de cada tipo de dispositivo do projeto,
     * indicando se algum dispositivo daquele tipo está ligado.
     */
    public static List<BotaoAtalhoAdapter.DispositivoBotao> dispositivoBotaoList(boolean hasAirEquipment, List<TipoDispositivo> dispositivosProjeto, HashMap<TipoDispositivo, List<SDispositivo>> hashTipoDispositivo) {
        List<BotaoAtalhoAdapter.DispositivoBotao> dispositivosBotao = new ArrayList<>();
        BotaoAtalhoAdapter.DispositivoBotao dispBotao;
        for (TipoDispositivo dispositivoAdapter : dispositivosProjeto) {
            boolean ligado = false;
            String adicional = null;
            // A type with no entry in the map keeps ligado false and adicional null, so GuiaTV is
            // the only such type that still produces a button.
            List<SDispositivo> sDispositivos = hashTipoDispositivo.get(dispositivoAdapter);
            boolean foundOutOfIntegration = false;
            if (sDispositivos != null) {
                for (SDispositivo s_dispositivo : sDispositivos) {
                    if (dispositivoAdapter == TipoDispositivo.Atividades) {
                        // For Atividades the state ignores the devices and comes from
                        // hasAirEquipment alone.
                        ligado = hasAirEquipment;
                    } else if (dispositivoAdapter == TipoDispositivo.Cortina) {
                        // A curtain counts as on when any of its analog joins has a stored update
                        // above zero. For example, joins reading 0 and 40 make it on. Joins with
                        // no stored update are skipped.
                        for (final Integer analog : s_dispositivo.getCurtainAnalogicalJoinNumbers()) {
                            AtualizacaoAnalogica insAnalogica = ServicoComponente
                                    .getInstance().buscaAtualizacaoAnalogica(
                                            analog);
                            if (insAnalogica != null) {
                                if (insAnalogica.valor > 0) {
                                    ligado = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        ligado |= s_dispositivo.getEstaLigado();
                    }

                    foundOutOfIntegration |= !s_dispositivo.isIntegracao();
                    // Taken from the last device visited, which depends on where the early break
                    // below stops the loop.
                    adicional = s_dispositivo.getAdicional();

                    // Once both facts are true, later devices cannot change the button's state or
                    // visibility, so the remaining devices are skipped.
                    if (ligado && foundOutOfIntegration) {
                        break;
                    }
                }
            }

            if (foundOutOfIntegration || dispositivoAdapter == TipoDispositivo.GuiaTV) {
                dispBotao = new BotaoAtalhoAdapter.DispositivoBotao(
                        dispositivoAdapter, ligado, adicional);
                dispositivosBotao.add(dispBotao);
            }
        }
        return dispositivosBotao;
    }
}
