// Stand-in for a Paper 1.19 API type.
package org.bukkit.command;

/** A command failed to run. */
public class CommandException extends RuntimeException {

    public CommandException(String msg) {
        super(msg);
    }

    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
