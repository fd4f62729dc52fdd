// Stand-in for a Paper 1.19 API type.
package org.bukkit.profile;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

/** A profile's textures. */
public interface PlayerTextures {

    @Nullable URL getSkin();

    void setSkin(@Nullable URL skinUrl);
}
