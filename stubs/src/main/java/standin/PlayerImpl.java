// Stand-in server: its Player.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.audience.MessageType;
import net.kyori.adventure.identity.Identity;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Messages print as "[NAME] text" with "&" codes. An operator has every permission, others those granted.
 * Players start at level 10.
 */
public class PlayerImpl implements Player {

    private final ServerImpl server;
    private final String name;
    private final PlayerInventoryImpl inventory = new PlayerInventoryImpl(this);
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final View crafting = new View(new InventoryImpl(this, InventoryType.CRAFTING, 5, Component.text("Crafting")));
    private volatile boolean op;
    private volatile WorldImpl world;
    /**
     * This differs from Minecraft, where a new player starts at level 0.
     */
    private volatile int level = 10;
    private volatile View open;

    public PlayerImpl(@NotNull ServerImpl server, @NotNull String name, @NotNull WorldImpl world) {
        this.server = server;
        this.name = name;
        this.world = world;
    }

    @Override
    public void sendMessage(@NotNull String message) { server.print("[" + name + "] " + Output.ampersand(message)); }

    @Override
    public void sendMessage(@NotNull Component message) { server.print("[" + name + "] " + Output.ampersand(message)); }

    @Override
    @Deprecated
    public void sendMessage(@NotNull Identity source, @NotNull Component message, @NotNull MessageType type) { sendMessage(message); }

    @Override
    public @NotNull ServerImpl getServer() { return server; }

    @Override
    public @NotNull String getName() { return name; }

    /**
     * An operator passes every check here; in Bukkit, permissions set to false or defaulting to
     * false or not-op stay denied to operators, and permissions defaulting to true pass for
     * everyone.
     */
    @Override
    public boolean hasPermission(@NotNull String permission) { return op || permissions.contains(permission.toLowerCase(Locale.ROOT)); }

    public void grant(@NotNull String permission) { permissions.add(permission.toLowerCase(Locale.ROOT)); }

    @Override
    public boolean isOp() { return op; }

    @Override
    public void setOp(boolean value) { op = value; }

    @Override
    public @NotNull EntityType getType() { return EntityType.PLAYER; }

    /** The offline-mode id. */
    @Override
    public @NotNull UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    @Override
    public @NotNull Location getLocation() { return new Location(world, 0, 64, 0); }

    @Override
    public @NotNull WorldImpl getWorld() { return world; }

    public void setWorld(@NotNull WorldImpl world) { this.world = world; }

    @Override
    public @NotNull PlayerInventoryImpl getInventory() { return inventory; }

    @Override
    @Deprecated
    public @NotNull ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    @Override
    public @Nullable InventoryView openInventory(@NotNull Inventory inv) {
        View view = new View(inv);
        // Here the open event fires before the old window's close event, and a cancelled open
        // leaves the old window open, whereas CraftBukkit closes the old window first.
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print(name + " was kept from opening " + describe(inv));
            return null;
        }
        if (open != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(open));
        }
        open = view;
        server.print(name + " opened " + describe(inv));
        return view;
    }

    @Override
    public @NotNull InventoryView getOpenInventory() { return open == null ? crafting : open; }

    /** The open window, or null. */
    public @Nullable InventoryView getOpenWindow() { return open; }

    @Override
    public void closeInventory() {
        View view = open;
        if (view != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
            open = open == view ? null : open;
            server.print(name + " closed " + describe(view.getTopInventory()));
        }
    }

    private static String describe(Inventory inv) {
        return inv.getType() + " \"" + (inv instanceof InventoryImpl i ? Output.ampersand(i.getTitle()) : "") + "\" (" + inv.getSize() + " slots)";
    }

    @Override
    public boolean canSee(@NotNull Player player) { return true; }

    @Override
    public int getLevel() { return level; }

    @Override
    public void setLevel(int level) { this.level = level; }

    @Override
    public String toString() { return "Player{" + name + "}"; }

    private final class View extends InventoryView {

        private final Inventory top;

        View(Inventory top) {
            this.top = top;
        }

        @Override
        public @NotNull Inventory getTopInventory() { return top; }

        @Override
        public @NotNull Inventory getBottomInventory() { return inventory; }

        @Override
        public @NotNull HumanEntity getPlayer() { return PlayerImpl.this; }

        @Override
        public @NotNull InventoryType getType() { return top.getType(); }
    }
}
