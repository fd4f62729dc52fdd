// Stand-in for a Paper 1.19 API type.
package org.bukkit.plugin;

/** A plugin that is not enabled registered a task or a listener. */
public class IllegalPluginAccessException extends RuntimeException {

    public IllegalPluginAccessException(String msg) {
        super(msg);
    }
}
