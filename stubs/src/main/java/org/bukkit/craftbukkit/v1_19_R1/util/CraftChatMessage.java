// Stand-in for a Paper 1.19 server type.
package org.bukkit.craftbukkit.v1_19_R1.util;

import io.papermc.paper.adventure.AdventureComponent;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.jetbrains.annotations.Nullable;

/** Chat component conversions. */
public final class CraftChatMessage {

    private CraftChatMessage() {
    }

    /** The component's legacy "§" text; "" for null. */
    public static String fromComponent(@Nullable AdventureComponent component) {
        return component == null ? "" : LegacyComponentSerializer.legacySection().serialize(component.adventure$component());
    }
}
