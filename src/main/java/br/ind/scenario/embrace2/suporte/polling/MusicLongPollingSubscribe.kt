/*
 * Groups the subscription keys that share one device's polling job, starting with one key.
 */
package br.ind.scenario.embrace2.suporte.polling

import kotlinx.coroutines.Job

class MusicLongPollingSubscribe (
    subscriptions: String,
    var job: Job? = null
) {
    val subscriptions: MutableSet<String> = mutableSetOf(subscriptions)
}
