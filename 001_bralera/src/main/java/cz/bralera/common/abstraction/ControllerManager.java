package cz.bralera.common.abstraction;

import cz.bralera.common.abstraction.model.IControllable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Holds one instance per concrete class and runs init, terminate and reload across all of them
 * through callbacks that can be replaced.
 */
public class ControllerManager {

    private static final Logger log = LogManager.getLogger("Controller Manager");
    /**
     * Keyed by runtime class, so registering a second instance of the same class replaces the
     * first in its place. Components are initialized, terminated and reloaded in the order they
     * were first registered.
     */
    private final Map<Class<? extends IControllable>, IControllable> controlledComponents = new LinkedHashMap<>();

    @NotNull
    private BiConsumer<Class<? extends IControllable>, IControllable> initFunc = (clazz, instance) -> {
        try {
            instance.init();
            log.info("Initialized '{}'", clazz.getSimpleName());
        } catch (Exception x) {
            log.error("Couldn't initialize '{}'. Thrown exception.", clazz.getSimpleName(), x);
        }
    };

    @NotNull
    private BiConsumer<Class<? extends IControllable>, IControllable> termFunc = (clazz, instance) -> {
        try {
            instance.terminate();
            log.info("Terminated '{}'", clazz.getSimpleName());
        } catch (Exception x) {
            log.error("Couldn't terminate '{}'. Thrown exception.", clazz.getSimpleName(), x);
        }
    };

    @NotNull
    private BiConsumer<Class<? extends IControllable>, IControllable> reloadFunc = (clazz, instance) -> {
        try {
            instance.reload();
            log.info("Reloaded '{}'", clazz.getSimpleName());
        } catch (Exception x) {
            log.error("Couldn't reload '{}'. Thrown exception.", clazz.getSimpleName(), x);
        }
    };

    /**
     * Initializes all the components that were registered.
     */
    public void initializeAll() {
        controlledComponents.forEach(initFunc);
    }

    /**
     * Terminates all the components that were registered.
     */
    public void terminateAll() {
        controlledComponents.forEach(termFunc);
    }

    /**
     * Reloads all the components that were registered.
     */
    public void reloadAll() {
        controlledComponents.forEach(reloadFunc);
    }

    /**
     * Registers a single component by its class
     * and populates the {@link #controlledComponents} map.
     *
     * @param instance The actual object instance that will be stored and called.
     */
    public void register(@NotNull IControllable instance) {
        // The key is the runtime class, not an interface or superclass, so get must be called with
        // that exact class.
        controlledComponents.put(instance.getClass(), instance);
    }

    /**
     * Registers multiple components by their classes
     * and populates the {@link #controlledComponents} map.
     *
     * @param instances The actual object instances that will be stored and called.
     */
    public void register(@NotNull IControllable... instances) {
        // A null element throws NullPointerException at getClass, and the instances before it stay
        // registered.
        for (IControllable instance : instances) {
            register(instance);
        }
    }

    /**
     * Gets a singular registered component from the map.
     *
     * @param clazz The class of the registered component {@link IControllable}.
     * @return An interface of {@link IControllable} that can be cast to the implementing class.
     */
    public IControllable get(@NotNull Class<? extends IControllable> clazz) {
        // Returns null when the class was never registered. Looking up by a superclass or
        // interface never matches.
        return controlledComponents.get(clazz);
    }

    public Map<Class<? extends IControllable>, IControllable> getControlledComponents() {
        // Returns the live map, not a copy, so changes made through it affect later initializeAll,
        // terminateAll and reloadAll calls.
        return this.controlledComponents;
    }

    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getInitFunc() {
        return initFunc;
    }

    public void setInitFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> initFunc) {
        // Rejects null here, so the failure shows at the setter rather than inside a later
        // forEach.
        if (initFunc == null) {
            throw new NullPointerException("initFunc is marked non-null but is null");
        } else {
            this.initFunc = initFunc;
        }
    }

    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getTermFunc() {
        return this.termFunc;
    }

    public void setTermFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> termFunc) {
        if (termFunc == null) {
            throw new NullPointerException("termFunc is marked non-null but is null");
        } else {
            this.termFunc = termFunc;
        }
    }

    @NotNull
    public BiConsumer<Class<? extends IControllable>, IControllable> getReloadFunc() {
        return this.reloadFunc;
    }

    public void setReloadFunc(@NotNull BiConsumer<Class<? extends IControllable>, IControllable> reloadFunc) {
        if (reloadFunc == null) {
            throw new NullPointerException("reloadFunc is marked non-null but is null");
        } else {
            this.reloadFunc = reloadFunc;
        }
    }
}
