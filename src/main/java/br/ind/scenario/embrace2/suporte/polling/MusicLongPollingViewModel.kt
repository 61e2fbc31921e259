/*
 * Keeps one repeating coroutine per device that decodes the template's Base64 mirror command about
 * once a second and sends it through GerenciadorProjeto. subscribe starts the loop when a device
 * gets its first key, and later keys are only added to that device's set. unsubscribe removes keys
 * and cancels the loop when the last key leaves. stopAll pauses sending in every loop without
 * cancelling any of them. getTemplate returns the latest template stored for a device, and access
 * to the subscriber map is synchronized on the map itself.
 */
package br.ind.scenario.embrace2.suporte.polling

import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer
import br.ind.scenario.embrace2.servico.GerenciadorProjeto
import br.ind.scenario.embrace2.suporte.Suporte
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MusicLongPollingViewModel : ViewModel() {

    // Guarda, por deviceCode do dispositivo, as chaves inscritas
    // e o job de polling.
    private val subscribers = mutableMapOf<Int, MusicLongPollingSubscribe>()
    private val templates = mutableMapOf<Int, TemplatePlayer>()
    private var stopAll = false

    fun subscribe (
        templatePlayer: TemplatePlayer, subscriptionKey: String
    ) {
        // A null device code or a null mirror command makes the call do nothing, so nothing is
        // stored and no loop starts.
        val deviceCode = templatePlayer.codigoDispositivo?.toInt()
            ?: return

        val comandoEspelho = templatePlayer.comandoEspelho
            ?: return

        // The template is replaced even when the device already has a loop, but that loop keeps
        // the command it captured on the first subscribe.
        templates[deviceCode] = templatePlayer

        var canAddSubscriber = false

        synchronized(subscribers) {
            canAddSubscriber = !subscribers.containsKey(deviceCode)
        }
        if (canAddSubscriber) {
            val job = viewModelScope.launch {
                // Envia o comando a cada segundo enquanto não estiver pausado
                while (true) {
                    if (!stopAll) {
                        val gerenciadorProjeto = GerenciadorProjeto.getInstance()
                        // The command is decoded on each pass, and the parent ID is looked up
                        // again each time from the current generated project, which may give null.
                        val comando = Base64.decode(comandoEspelho, Base64.DEFAULT)
                        val suporte = Suporte.getInstancia()
                        gerenciadorProjeto.enviarComandoMusica(
                            comando,
                            deviceCode,
                            suporte.sVisualProjetoGerado?.getParentIDFromDevice(deviceCode)
                        )
                    }
                    // The delay also runs while paused, so the loop keeps checking the flag and
                    // resumes within about a second of stopAll(false).
                    delay(1.toDuration(DurationUnit.SECONDS))
                }
            }
            synchronized(subscribers) {
                subscribers[deviceCode] =
                    MusicLongPollingSubscribe(subscriptionKey, job)
            }
        } else {
            // Adiciona a chave às inscrições do dispositivo já inscrito
            synchronized(subscribers) {
                // The set ignores duplicate keys, so a key added twice is removed by a single
                // unsubscribe.
                subscribers[deviceCode]?.subscriptions?.add(subscriptionKey)
            }
        }
    }

    fun getTemplate (deviceCode: Int): TemplatePlayer? {
        return templates[deviceCode]
    }

    fun unsubscribe (deviceCode: Int, subscriptionKey: String) {
        synchronized(subscribers) {
            val subscribe = subscribers[deviceCode]
            if (subscribe != null) {
                subscribe.subscriptions.remove(subscriptionKey)
                // The job is cancelled only when the last key leaves; an unknown device or key
                // changes nothing.
                if (subscribe.subscriptions.isEmpty()) {
                    subscribers.remove(deviceCode)
                    subscribe.job?.cancel()
                }
            }
        }
    }

    fun stopAll (stop: Boolean) {
        // Applies to every device's loop at its next pass, and the jobs stay alive while paused.
        stopAll = stop
    }
}
