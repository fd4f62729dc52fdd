// Stand-in server: its World and Item.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/** A world that records what is dropped in it. */
public class WorldImpl implements World {

    private final String name;
    private final List<ItemStack> drops = new ArrayList<>();

    public WorldImpl(@NotNull String name) {
        this.name = name;
    }

    @Override
    public @NotNull String getName() { return name; }

    @Override
    public synchronized @NotNull Item dropItemNaturally(@NotNull Location location, @NotNull ItemStack item) {
        ItemStack copy = item.clone();
        drops.add(copy);
        UUID id = UUID.randomUUID();
        return new Item() {
            @Override
            public @NotNull ItemStack getItemStack() { return copy; }

            @Override
            public @NotNull EntityType getType() { return EntityType.DROPPED_ITEM; }

            @Override
            public @NotNull UUID getUniqueId() { return id; }

            // The location is fixed at the given coordinates with no random offset, whereas
            // Bukkit's dropItemNaturally scatters the drop and the entity can then move.
            @Override
            public @NotNull Location getLocation() { return new Location(WorldImpl.this, location.getX(), location.getY(), location.getZ()); }

            @Override
            public @NotNull World getWorld() { return WorldImpl.this; }
        };
    }

    /** What was dropped since the last call. */
    public synchronized @NotNull List<ItemStack> takeDrops() {
        List<ItemStack> taken = new ArrayList<>(drops);
        drops.clear();
        return taken;
    }
}
