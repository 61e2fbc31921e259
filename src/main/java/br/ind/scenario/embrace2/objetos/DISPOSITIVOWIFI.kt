/*
 * Describes the Wi-Fi device models, turns a numeric type code into a model and gives each model a
 * display label. getTipoDispositivo maps a code to a constant and falls back to NAO_IDENTIFICADO
 * for any code it does not know. toString(context) then looks up the label by position in
 * getListaTexto. The one exception is NAO_IDENTIFICADO, which reads a string resource instead. The
 * order of getListaTexto must therefore match the indexes used in toString.
 */
package br.ind.scenario.embrace2.objetos

import android.content.Context
import br.ind.scenario.embrace2.R

enum class DISPOSITIVOWIFI {

    DISPOSITIVO_EB_RLY2_WIFI,
    DISPOSITIVO_EB_PWM3_WIFI,
    DISPOSITIVO_EB_KP12_WIFI,
    DISPOSITIVO_EB_KP6M_WIFI,
    DISPOSITIVO_EB_SDM2_WIFI,
    DISPOSITIVO_EB_RLY2DC_WIFI,
    DISPOSITIVO_CW6_WIFI_V2,
    DISPOSITIVO_EB_IRS_WIFI,
    DISPOSITIVO_BOOTLOADER_WIFI,
    DISPOSITIVO_EB_ZRF_HUB_WIFI,

    NAO_IDENTIFICADO;

    /**
     * Each label comes from a fixed index, for example DISPOSITIVO_EB_KP12_WIFI takes textos[2],
     * which is "EB-KP12-4R-WIFI". Reordering the list would relabel the devices.
     */
    fun toString(context: Context): String {
        val textos: List<String> = getListaTexto()
        return when (this) {
            DISPOSITIVO_EB_RLY2_WIFI -> textos[0]
            DISPOSITIVO_EB_PWM3_WIFI -> textos[1]
            DISPOSITIVO_EB_KP12_WIFI -> textos[2]
            DISPOSITIVO_EB_KP6M_WIFI -> textos[3]
            DISPOSITIVO_EB_SDM2_WIFI -> textos[4]
            DISPOSITIVO_EB_RLY2DC_WIFI -> textos[5]
            DISPOSITIVO_CW6_WIFI_V2 -> textos[6]
            DISPOSITIVO_EB_IRS_WIFI -> textos[7]
            DISPOSITIVO_BOOTLOADER_WIFI -> textos[8]
            DISPOSITIVO_EB_ZRF_HUB_WIFI -> textos[9]
            NAO_IDENTIFICADO -> context.getString(R.string.wifi_nao_identificado)
        }
    }

    companion object {
        /**
         * For example, 0xFE gives the bootloader and 13 gives SDM2. Codes 9 to 17 map in the order
         * shown, and any other value, including 0 or a negative code, gives NAO_IDENTIFICADO.
         */
        fun getTipoDispositivo(tipo: Int): DISPOSITIVOWIFI = when (tipo) {
            0xFE -> {
                DISPOSITIVO_BOOTLOADER_WIFI
            }
            9 -> {
                DISPOSITIVO_EB_RLY2_WIFI
            }
            10 -> {
                DISPOSITIVO_EB_PWM3_WIFI
            }
            11 -> {
                DISPOSITIVO_EB_KP12_WIFI
            }
            12 -> {
                DISPOSITIVO_EB_KP6M_WIFI
            }
            13 -> {
                DISPOSITIVO_EB_SDM2_WIFI
            }
            14 -> {
                DISPOSITIVO_EB_RLY2DC_WIFI
            }
            15 -> {
                DISPOSITIVO_CW6_WIFI_V2
            }
            16 -> {
                DISPOSITIVO_EB_IRS_WIFI
            }
            17 -> {
                DISPOSITIVO_EB_ZRF_HUB_WIFI
            }
            else -> {
                NAO_IDENTIFICADO
            }
        }

        /**
         * A new list is built on every call, and it has ten entries, one for each model except
         * NAO_IDENTIFICADO.
         */
        fun getListaTexto(): List<String> = listOf(
            "EB-RLY2-WIFI",
            "EB-PWM3-WIFI",
            "EB-KP12-4R-WIFI",
            "EB-KP6M-4R-WIFI",
            "EB-SDM2-WIFI",
            "EB-RLY2DC-WIFI",
            "EB-CW6-WIFI-V2",
            "EB-IRS-WIFI",
            "EB-BOOTLOADER-WIFI",
            "EB-ZRF-HUB"
        )
    }
}
