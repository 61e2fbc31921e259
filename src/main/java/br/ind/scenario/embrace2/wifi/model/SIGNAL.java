/*
 * Signal strength levels, each mapped to a drawable and a string resource, plus a conversion from
 * a raw strength reading to a level.
 */
package br.ind.scenario.embrace2.wifi.model;

import android.net.wifi.WifiManager;

import br.ind.scenario.embrace2.R;

public enum SIGNAL {
    LOW, MEDIUM, HIGH, FULL, INVALID;

    public int getImageResId() {
        switch (this) {
            case FULL:
                return R.drawable.ic_wifi_strength_4;
            case HIGH:
                return R.drawable.ic_wifi_strength_3;
            case MEDIUM:
                return R.drawable.ic_wifi_strength_2;
            case LOW:
            // INVALID falls through to the default branch and shares LOW's weakest icon; the same
            // happens in getTextResId.
            default:
                return R.drawable.ic_wifi_strength_1;
        }
    }

    public int getTextResId() {
        switch (this) {
            case FULL:
                return R.string.wifi_configuration_signal_great;
            case HIGH:
                return R.string.wifi_configuration_signal_good;
            case MEDIUM:
                return R.string.wifi_configuration_signal_regular;
            case LOW:
            default:
                return R.string.wifi_configuration_signal_bad;
        }
    }

    /**
     * calculateSignalLevel with 4 levels returns 0 to 3, which indexes LOW, MEDIUM, HIGH or FULL
     * by ordinal, so INVALID is never produced here; a result of 2, for example, gives HIGH.
     */
    public static SIGNAL getSignal(int strength) {
        return SIGNAL.values()[WifiManager.calculateSignalLevel(strength, 4)];
    }
}
