// Stand-in for a Paper 1.19 server type.
package io.papermc.paper.adventure;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.NotNull;

/** An Adventure component wrapped as a server chat component. */
public final class AdventureComponent {

    private final Component adventure;

    public AdventureComponent(@NotNull Component adventure) {
        this.adventure = adventure;
    }

    public @NotNull Component adventure$component() { return adventure; }
}
