// Stand-in for a Paper 1.19 API type.
package org.bukkit.command;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commands by lower-case key: "label" and "fallbackprefix:label". */
public interface CommandMap {

    /** Registers "fallbackPrefix:label", and label unless another command has it (then false). */
    boolean register(@NotNull String label, @NotNull String fallbackPrefix, @NotNull Command command);

    @Nullable Command getCommand(@NotNull String name);

    /** The live map of every key. */
    @NotNull Map<String, Command> getKnownCommands();
}
