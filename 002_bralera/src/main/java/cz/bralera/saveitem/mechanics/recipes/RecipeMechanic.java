/*
 * Registers a 3x3 shaped crafting recipe whose result is the save item, with each of the nine
 * cells read from config. The defaults give crystals above and below the centre, diamonds left and
 * right of it, a shard in the centre and empty corners. init builds the recipe and adds it only
 * when crafting is enabled. terminate removes it by its fixed key, and reload runs both. Removal
 * goes through reflection on the server object. This means a server lacking
 * removeRecipe(NamespacedKey) can still add the recipe once, but a later init that finds it
 * present returns without re-adding.
 */
package cz.bralera.saveitem.mechanics.recipes;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.util.ConfigUtil;
import cz.bralera.saveitem.SaveItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.jetbrains.annotations.NotNull;

public class RecipeMechanic extends AServersideMechanic<SaveItem> {

    public RecipeMechanic(@NotNull SaveItem plugin) {
        super(plugin, "Custom Recipe");
    }

    @Override
    public void init() {
        Material slotA = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.A", getPlugin().getSettings().getA(), Material.AIR);
        Material slotB = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.B", getPlugin().getSettings().getB(), Material.PRISMARINE_CRYSTALS);
        Material slotC = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.C", getPlugin().getSettings().getC(), Material.AIR);
        Material slotD = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.D", getPlugin().getSettings().getD(), Material.DIAMOND);
        Material slotE = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.E", getPlugin().getSettings().getE(), Material.PRISMARINE_SHARD);
        Material slotF = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.F", getPlugin().getSettings().getF(), Material.DIAMOND);
        Material slotG = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.G", getPlugin().getSettings().getG(), Material.AIR);
        Material slotH = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.H", getPlugin().getSettings().getH(), Material.PRISMARINE_CRYSTALS);
        Material slotI = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "custom-recipe.slots.I", getPlugin().getSettings().getI(), Material.AIR);

        // The result is taken from the item builder at this moment, so item changes reach the
        // recipe only when this mechanic runs init again.
        ItemStack item = getPlugin().getItemMechanic().getSaveItem().toItemStack();

        if (item == null) {
            getPlugin().getPluginLogger().error("Couldn't load custom recipe, because the SaveItem is null!");
            return;
        }

        // The plugin-scoped key "save-item" is the same key used for removal here and in
        // terminate.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(getPlugin(), "save-item"), item);
        recipe.shape("ABC", "DEF", "GHI");

        // An AIR slot is left unset, which keeps its cell empty; servers reject AIR as an ingredient.
        if (slotA != Material.AIR) recipe.setIngredient('A', slotA);
        if (slotB != Material.AIR) recipe.setIngredient('B', slotB);
        if (slotC != Material.AIR) recipe.setIngredient('C', slotC);
        if (slotD != Material.AIR) recipe.setIngredient('D', slotD);
        if (slotE != Material.AIR) recipe.setIngredient('E', slotE);
        if (slotF != Material.AIR) recipe.setIngredient('F', slotF);
        if (slotG != Material.AIR) recipe.setIngredient('G', slotG);
        if (slotH != Material.AIR) recipe.setIngredient('H', slotH);
        if (slotI != Material.AIR) recipe.setIngredient('I', slotI);

        if (getPlugin().getSettings().isCraftingEnabled()) {
            // A recipe already producing the item is removed before adding. If the reflective
            // removal fails, init returns and the new recipe is not added.
            if (getPlugin().getServer().getRecipesFor(item).size() != 0) {
                try {
                    Method method = getPlugin().getServer().getClass().getMethod("removeRecipe", NamespacedKey.class);
                    method.invoke(getPlugin().getServer(), new NamespacedKey(getPlugin(), "save-item"));
                    getPlugin().getPluginLogger().error("Recipe already exists! Reloading? Removing old recipe...");
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                    return;
                }
            }
            getPlugin().getServer().addRecipe(recipe);
            getPlugin().getPluginLogger().info("Recipe added to the server!");
        }
    }

    @Override
    public void terminate() {
        // Removed whatever the setting says now, so a recipe added before crafting was turned off
        // goes too.
        try {
            // The method is looked up at runtime rather than called directly. On a server without
            // it, the lookup throws and the failure is ignored.
            Method method = getPlugin().getServer().getClass().getMethod("removeRecipe", NamespacedKey.class);
            method.invoke(getPlugin().getServer(), new NamespacedKey(getPlugin(), "save-item"));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {

        }
    }

    @Override
    public void reload() {
        // Removing first lets init add the rebuilt recipe without hitting an existing key.
        terminate();
        init();
    }
}
