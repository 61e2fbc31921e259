/*
 * Turns a device's configured function names into the player controls it supports. Each constant
 * carries the exact text matched against the device. Names come from the device's function list
 * and from its Botao components, and only names equal to a constant's text are kept. A combined
 * play/pause control replaces the separate play and pause ones.
 */
package br.ind.scenario.embrace2.features.multiroom.models

import br.ind.scenario.embrace2.componentes.Botao
import br.ind.scenario.embrace2.objetos.SDispositivo

enum class PlayerFunctions(var function: String) {

     PLAY("PLAY"),
     PAUSE("PAUSE"),
     PLAY_PAUSE("PLAY/PAUSE"),
     STOP("STOP"),
     NEXT("NEXT"),
     PREVIOUS("PREV"),
    ;

    companion object {

        fun listFunctionsFromDevice(device: SDispositivo): List<PlayerFunctions> {
            val functions = mutableSetOf<PlayerFunctions>()
            val playerFunctions = values()
            val deviceValidFunctions = mutableSetOf<String>()

            // Names are gathered into a set first, so the same name found in both sources counts
            // once.
            device.funcaoPadraoList.forEach { function ->
                function.nomeFuncao?.let { deviceValidFunctions.add(it ) }
            }

            device.listaComponentes?.forEach { component ->
                (component as? Botao)?.funcaoPadrao?.let { deviceValidFunctions.add(it) }
            }

            // mutableSetOf keeps insertion order, so the result follows the order in which names
            // were first seen. Unknown names are dropped.
            deviceValidFunctions.forEach {commandFunction ->
                playerFunctions.forEach { option ->
                    if (option.function == commandFunction) {
                        functions.add(option)
                    }
                }
            }

            // If the device reports "PLAY", "PAUSE" and "PLAY/PAUSE", the result is just
            // [PLAY_PAUSE].
            if (functions.contains(PLAY_PAUSE)) {
                functions.remove(PLAY)
                functions.remove(PAUSE)
            }

            return functions.toList()
        }

        /**
         * Matching is exact and case-sensitive, and the result is null when no constant matches.
         */
        fun getByFunction(patternFunction: String) = values().find { it.function == patternFunction }
    }
}
