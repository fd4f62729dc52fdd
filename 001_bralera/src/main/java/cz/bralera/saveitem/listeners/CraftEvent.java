/*
 * Defines a 3×3 shaped crafting recipe whose result is the shared save item, with each of the nine
 * grid cells filled from its own settings value. Every cell starts with a built-in default; its
 * config entry replaces that default only when the entry parses as a material, and otherwise the
 * error is logged. The recipe is added to the server only when crafting is enabled. The result is
 * copied from GiveItem's builder when init() runs, so it reflects whatever that builder holds at
 * that moment.
 */
package cz.bralera.saveitem.listeners;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.saveitem.SaveItem;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ShapedRecipe;
import org.jetbrains.annotations.NotNull;

public class CraftEvent extends AServersideMechanic<SaveItem> {

    /**
     * Constructor for default mechanic
     *
     * @param plugin plugin in which this mechanic is
     */
    public CraftEvent(@NotNull SaveItem plugin) {
        super(plugin, "Custom Recipe");
    }

    @Override
    public void init() {
        // Defaults for the grid read row by row against the shape "ABC","DEF","GHI": empty
        // corners, prismarine crystals above and below, diamonds left and right, and a prismarine
        // shard in the centre.
        Material A = Material.AIR;
        Material B = Material.PRISMARINE_CRYSTALS;
        Material C = Material.AIR;
        Material D = Material.DIAMOND;
        Material E = Material.PRISMARINE_SHARD;
        Material F = Material.DIAMOND;
        Material G = Material.AIR;
        Material H = Material.PRISMARINE_CRYSTALS;
        Material I = Material.AIR;

        //Check material
        try {
            // Each cell uses the same normalisation as the item material, with upper case and
            // spaces turned into underscores. A failed lookup or a null value keeps the default
            // assigned above.
            A = Material.valueOf(getPlugin().getSettings().getA().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'A' value! Material " + getPlugin().getSettings().getA() + " doesn't exist!");
        }
        try {
            B = Material.valueOf(getPlugin().getSettings().getB().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'B' value! Material " + getPlugin().getSettings().getB() + " doesn't exist!");
        }
        try {
            C = Material.valueOf(getPlugin().getSettings().getC().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'C' value! Material " + getPlugin().getSettings().getC() + " doesn't exist!");
        }
        try {
            D = Material.valueOf(getPlugin().getSettings().getD().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'D' value! Material " + getPlugin().getSettings().getD() + " doesn't exist!");
        }
        try {
            E = Material.valueOf(getPlugin().getSettings().getE().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'E' value! Material " + getPlugin().getSettings().getE() + " doesn't exist!");
        }
        try {
            F = Material.valueOf(getPlugin().getSettings().getF().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'F' value! Material " + getPlugin().getSettings().getF() + " doesn't exist!");
        }
        try {
            G = Material.valueOf(getPlugin().getSettings().getG().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'G' value! Material " + getPlugin().getSettings().getG() + " doesn't exist!");
        }
        try {
            H = Material.valueOf(getPlugin().getSettings().getH().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'H' value! Material " + getPlugin().getSettings().getH() + " doesn't exist!");
        }
        try {
            I = Material.valueOf(getPlugin().getSettings().getI().toUpperCase().replaceAll(" ", "_"));
        } catch (Exception ex) {
            getPlugin().getPluginLogger().error("Error in file: 'config.yaml' in 'I' value! Material " + getPlugin().getSettings().getI() + " doesn't exist!");
        }

        registerBukkitListener();

        // The recipe is keyed "save-item" under this plugin's namespace. Its result is a stack
        // built now from the shared builder, so later changes to the builder don't change this
        // recipe object.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(getPlugin(), "save-item"), getPlugin().getGiveItem().saveItem.toItemStack());
        recipe.shape("ABC", "DEF", "GHI");
        // An AIR slot is left unset, which keeps its cell empty; servers reject AIR as an ingredient.
        if (A != Material.AIR) recipe.setIngredient('A', A);
        if (B != Material.AIR) recipe.setIngredient('B', B);
        if (C != Material.AIR) recipe.setIngredient('C', C);
        if (D != Material.AIR) recipe.setIngredient('D', D);
        if (E != Material.AIR) recipe.setIngredient('E', E);
        if (F != Material.AIR) recipe.setIngredient('F', F);
        if (G != Material.AIR) recipe.setIngredient('G', G);
        if (H != Material.AIR) recipe.setIngredient('H', H);
        if (I != Material.AIR) recipe.setIngredient('I', I);

        // The recipe is fully built either way, but it reaches the server only when this flag is
        // set.
        if (getPlugin().getSettings().getCrafting_enabled()) {
            getPlugin().getServer().addRecipe(recipe);
            getPlugin().getPluginLogger().info("Recipe added to the server!");
        }
    }

    @Override
    public void terminate() {
        unregisterBukkitListener();
    }

    @Override
    public void reload() {

    }
}
