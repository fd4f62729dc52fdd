// Stand-in server: its SkullMeta.
package standin;

import java.util.Objects;

import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A head's meta: a copy of the owner's profile, with its skin. */
public class SkullMetaImpl extends ItemMetaImpl implements SkullMeta {

    private PlayerProfile profile;

    @Override
    public boolean isEmpty() { return super.isEmpty() && profile == null; }

    @Override
    public @Nullable String getOwner() { return profile == null ? null : profile.getName(); }

    @Override
    public boolean setOwner(@Nullable String owner) {
        // Names of any length are taken and true is returned, unlike CraftBukkit, which returns
        // false for a name longer than 16 characters.
        profile = owner == null || owner.isEmpty() ? null : new ProfileImpl(null, owner);
        return true;
    }

    @Override
    public @Nullable PlayerProfile getOwnerProfile() { return profile == null ? null : profile.clone(); }

    @Override
    public void setOwnerProfile(@Nullable PlayerProfile profile) { this.profile = profile == null ? null : profile.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(profile, ((SkullMetaImpl) o).profile); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(profile); }

    @Override
    public @NotNull SkullMetaImpl clone() {
        SkullMetaImpl copy = (SkullMetaImpl) super.clone();
        copy.setOwnerProfile(profile);
        return copy;
    }
}
