// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A PLAYER_HEAD's meta: whose head, and its skin. */
public interface SkullMeta extends ItemMeta {

    @Deprecated
    @Nullable String getOwner();

    @Deprecated
    boolean setOwner(@Nullable String owner);

    @Nullable PlayerProfile getOwnerProfile();

    void setOwnerProfile(@Nullable PlayerProfile profile);

    @Override
    @NotNull SkullMeta clone();
}
