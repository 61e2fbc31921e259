/*
 * Groups a device code with its mirror and player templates.
 */
package br.ind.scenario.embrace2.features.multiroom.models

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer

class MusicState(
    val deviceCode: Int,
    var mirror: TemplateEspelho,
    val player: TemplatePlayer
)
