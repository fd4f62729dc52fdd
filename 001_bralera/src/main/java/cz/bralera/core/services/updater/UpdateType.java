package cz.bralera.core.services.updater;

/**
 * How often UpdateService fires an UpdateEvent, in server ticks (20 a second).
 */
public enum UpdateType {

    HOUR_01(72000);

    private final long ticks;

    UpdateType(long ticks) {
        this.ticks = ticks;
    }

    public long getTicks() {
        return ticks;
    }
}
