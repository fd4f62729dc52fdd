/*
 * Builds and holds the save item's shared ItemBuilder from config: material, display name, lore,
 * custom model data and an optional glow enchantment. The builder is one field mutated in place,
 * and other mechanics call getSaveItem().toItemStack() to compare against or craft it. reload
 * simply reruns init on the same builder.
 */
package cz.bralera.saveitem.mechanics.item;

import com.google.common.collect.Lists;

import cz.bralera.core.abstraction.AServersideMechanic;
import cz.bralera.core.provider.builders.ItemBuilder;
import cz.bralera.core.provider.util.ConfigUtil;
import cz.bralera.core.provider.util.text.TextUtil;
import cz.bralera.saveitem.SaveItem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.NotNull;

public class ItemMechanic extends AServersideMechanic<SaveItem> {

    /**
     * The builder starts as a plain prismarine shard, so calls made before init see that default.
     */
    private ItemBuilder saveItem = new ItemBuilder(Material.PRISMARINE_SHARD);

    public ItemMechanic(@NotNull SaveItem plugin) {
        super(plugin, "Give Command");
    }

    @Override
    public void init() {
        Material material = ConfigUtil.getMaterial(getPlugin(), "config.yaml", "material", getPlugin().getSettings().getMaterial(), Material.PRISMARINE_SHARD);

        String displayName = ConfigUtil.getString(getPlugin(), "config.yaml", "display-name", getPlugin().getSettings().getDisplayName(), "&b&lSave Item");
        List<String> configuredLore = ConfigUtil.getStringList(getPlugin(), "config.yaml", "item-lore", getPlugin().getSettings().getItemlore(), new ArrayList<>());

        // AIR cannot be held as an item, so it falls back to the shard.
        if (material == Material.AIR) {
            getPlugin().getPluginLogger().warn("Material is AIR! Using default material: PRISMARINE_SHARD");
            material = Material.PRISMARINE_SHARD;
        }

        saveItem.setMaterial(material);
        saveItem.setDisplayName(TextUtil.text(displayName));

        // Each configured lore line is passed through TextUtil.text before it is set.
        List<String> lore = Lists.newArrayList();
        for (String s : configuredLore) {
            lore.add(TextUtil.text(s));
        }

        saveItem.setStringLore(lore);

        // -1 means no custom model data is applied.
        if (getPlugin().getSettings().getCustomModelData() != -1) {
            saveItem.setCustomModelData(getPlugin().getSettings().getCustomModelData());
        }

        // The glow enchantment is removed first, so turning glow off and reloading strips it from
        // the reused builder.
        saveItem.removeEnchantment(Enchantment.DAMAGE_ALL);
        if (getPlugin().getSettings().isItemGlow()) {
            saveItem.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
        }
    }

    @Override
    public void terminate() {

    }

    @Override
    public void reload() {
        terminate();
        init();
    }

    public ItemBuilder getSaveItem() {
        return saveItem;
    }
}
