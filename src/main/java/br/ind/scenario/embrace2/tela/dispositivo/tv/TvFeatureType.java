/*
 * Names each TV remote feature by the function-name string that keys the device's join numbers and
 * feedback components; several strings differ from the constant, e.g. `TOP` uses "UP".
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv;

public enum TvFeatureType {
    LEFT("LEFT"),
    TOP("UP"),
    RIGHT("RIGHT"),
    BOTTOM("DOWN"),
    SELECT("SELECT NOMOD"),
    HOLD("SELECT HOLD"),
    HRIGHT("ENHANC RIGHT"),
    HLEFT("ENHANC LEFT"),
    HFINISH("STOP ENHANC"),
    MENU("BACK/RETURN"),
    PLAY_PAUSE("PLAY/PAUSE"),
    HOME("HOME"),
    PREV("PREV"),
    NEXT("NEXT"),
    REQUEST_APPS("APP LIST REQ"),
    /**
     * These three are registered as feedback components, not sent as commands.
     */
    FEED_BACK_TITLE("TRACK"),
    FEED_BACK_SUBTITLE("ARTIST"),
    FEED_BACK_APPS("APP LIST");

    private final String funcaoPadrao;

    TvFeatureType(final String funcaoPadrao) {
        this.funcaoPadrao = funcaoPadrao;
    }

    public String getFuncaoPadrao() {
        return funcaoPadrao;
    }
}
