// Stand-in for a Paper 1.19 API type.
package org.bukkit.profile;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A player's id, name and textures. */
public interface PlayerProfile extends Cloneable {

    @Nullable UUID getUniqueId();

    @Nullable String getName();

    /** The profile's own textures. */
    @NotNull PlayerTextures getTextures();

    /** Copies the textures in; null clears them. */
    void setTextures(@Nullable PlayerTextures textures);

    @NotNull PlayerProfile clone();
}
