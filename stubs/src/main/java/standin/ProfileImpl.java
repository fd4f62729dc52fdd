// Stand-in server: its PlayerProfile and PlayerTextures.
package standin;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Equal when id, name and skin URL are. */
public final class ProfileImpl implements PlayerProfile, PlayerTextures {

    private final UUID id;
    private final String name;
    private URL skin;

    public ProfileImpl(@Nullable UUID id, @Nullable String name) {
        if (id == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("Either a unique id or a name is needed");
        }
        this.id = id;
        this.name = name;
    }

    @Override
    public @Nullable UUID getUniqueId() { return id; }

    @Override
    public @Nullable String getName() { return name; }

    @Override
    public @NotNull PlayerTextures getTextures() { return this; }

    /**
     * Only the skin URL is copied from the given textures here; Bukkit's setTextures also copies
     * the skin model and the cape.
     */
    @Override
    public void setTextures(@Nullable PlayerTextures textures) { skin = textures == null ? null : textures.getSkin(); }

    @Override
    public @Nullable URL getSkin() { return skin; }

    @Override
    public void setSkin(@Nullable URL skinUrl) { skin = skinUrl; }

    @Override
    public @NotNull ProfileImpl clone() {
        ProfileImpl copy = new ProfileImpl(id, name);
        copy.skin = skin;
        return copy;
    }

    private String skinText() { return skin == null ? null : skin.toExternalForm(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileImpl p && Objects.equals(id, p.id) && Objects.equals(name, p.name) && Objects.equals(skinText(), p.skinText());
    }

    @Override
    public int hashCode() { return Objects.hash(id, name, skinText()); }
}
