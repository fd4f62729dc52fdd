// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Static access to the running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Unlike Paper, a later server may replace an earlier one (the stand-in restarts in one JVM). */
    public static void setServer(@NotNull Server server) { Bukkit.server = server; }

    public static @NotNull String getName() { return server.getName(); }

    public static @NotNull String getVersion() { return server.getVersion(); }

    public static boolean getOnlineMode() { return server.getOnlineMode(); }

    public static @NotNull Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static @Nullable Player getPlayer(@NotNull String name) { return server.getPlayer(name); }

    public static @NotNull PluginManager getPluginManager() { return server.getPluginManager(); }

    public static @NotNull BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static @NotNull ServicesManager getServicesManager() { return server.getServicesManager(); }

    public static @NotNull CommandMap getCommandMap() { return server.getCommandMap(); }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size) {
        return server.createInventory(owner, size);
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title) {
        return server.createInventory(owner, size, title);
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull Component title) {
        return server.createInventory(owner, size, title);
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type) {
        return server.createInventory(owner, type);
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull String title) {
        return server.createInventory(owner, type, title);
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull Component title) {
        return server.createInventory(owner, type, title);
    }

    public static @NotNull PlayerProfile createPlayerProfile(@Nullable UUID uniqueId, @Nullable String name) {
        return server.createPlayerProfile(uniqueId, name);
    }

    public static @NotNull PlayerProfile createPlayerProfile(@NotNull UUID uniqueId) {
        return server.createPlayerProfile(uniqueId);
    }
}
