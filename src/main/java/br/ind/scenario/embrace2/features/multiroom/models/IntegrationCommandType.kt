/*
 * Names the media controls an integration command can request.
 */
package br.ind.scenario.embrace2.features.multiroom.models

enum class IntegrationCommandType {
    ALEATORY, PREVIOUS, PLAY_PAUSE, NEXT, REPEAT
}
