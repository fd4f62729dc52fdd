// Stand-in for a Paper 1.19 API type.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The server: players, plugins, recipes, inventories. */
public interface Server {

    @NotNull String getName();

    @NotNull String getVersion();

    boolean getOnlineMode();

    @NotNull Collection<? extends Player> getOnlinePlayers();

    /** An online player by name (ignoring case), or null. */
    @Nullable Player getPlayer(@NotNull String name);

    @NotNull PluginManager getPluginManager();

    @NotNull BukkitScheduler getScheduler();

    @NotNull ServicesManager getServicesManager();

    @NotNull CommandMap getCommandMap();

    /** A key already in use throws IllegalStateException. */
    boolean addRecipe(@Nullable Recipe recipe);

    /** The recipes whose result has the same material. */
    @NotNull List<Recipe> getRecipesFor(@NotNull ItemStack result);

    boolean removeRecipe(@NotNull NamespacedKey key);

    boolean suggestPlayerNamesWhenNullTabCompletions();

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size) throws IllegalArgumentException;

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull String title) throws IllegalArgumentException;

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull Component title) throws IllegalArgumentException;

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type);

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull String title);

    @NotNull Inventory createInventory(@Nullable InventoryHolder owner, @NotNull InventoryType type, @NotNull Component title);

    @NotNull PlayerProfile createPlayerProfile(@Nullable UUID uniqueId, @Nullable String name);

    @NotNull PlayerProfile createPlayerProfile(@NotNull UUID uniqueId);
}
