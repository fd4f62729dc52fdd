/*
 * Lifecycle contract of init, terminate and reload for managed components.
 */
package cz.bralera.common.abstraction.model;

public interface IControllable {
    void init();

    void terminate();

    void reload();
}
