/*
 * Reads and stores whether the setup tips panel should be shown.
 */
package br.ind.scenario.embrace2.wifi.delegate;

public interface PreferencesDelegate {
    boolean isTipsPreferenceChecked();
    void setTipsPreferenceChecked(boolean checked);
}
