package br.ind.scenario.embrace2.objetos;

/**
 * Central features that depend on the central's firmware, each with the lowest version
 * (version.implementation.fix) that supports it. Central.isCompatible compares these with
 * versaoApta.
 */
public enum FEATURE_VERSION {

    // The room activity on/off report is the activity flag of Central.possuiFlagAtividades (1.23.0).
    ACTIVITY_REPORT(1, 23, 0),
    // Power-off and multi-room both work on that activity state, so they need at least the same
    // version.
    ACTIVITY_POWER_OFF(1, 23, 0),
    MULTI_ROOM(1, 23, 0);

    private final int version;
    private final int implementation;
    private final int fix;

    FEATURE_VERSION(int version, int implementation, int fix) {
        this.version = version;
        this.implementation = implementation;
        this.fix = fix;
    }

    public int getVersion() {
        return version;
    }

    public int getImplementation() {
        return implementation;
    }

    public int getFix() {
        return fix;
    }
}
