package cz.bralera.core.provider.builders;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds one item step by step. Changes to the item's meta do nothing on items without meta, such
 * as AIR.
 */
public class ItemBuilder {

    private static final Logger log = LogManager.getLogger("Item Builder");

    private final ItemStack item;

    public ItemBuilder(@NotNull Material material) {
        this(new ItemStack(material));
    }

    private ItemBuilder(@NotNull ItemStack item) {
        this.item = item;
    }

    private ItemBuilder editMeta(@NotNull Consumer<ItemMeta> edit) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            edit.accept(meta);
            item.setItemMeta(meta);
        }
        return this;
    }

    public ItemBuilder setMaterial(@NotNull Material material) {
        item.setType(material);
        return this;
    }

    public ItemBuilder setName(@Nullable Component name) {
        return editMeta(meta -> meta.displayName(name));
    }

    public ItemBuilder setDisplayName(@Nullable String name) {
        return editMeta(meta -> meta.setDisplayName(name));
    }

    public ItemBuilder setLore(@Nullable List<Component> lore) {
        return editMeta(meta -> meta.lore(lore));
    }

    public ItemBuilder setStringLore(@Nullable List<String> lore) {
        return editMeta(meta -> meta.setLore(lore));
    }

    /**
     * @param ignoreLevelRestriction Whether the level may exceed the enchantment's maximum.
     */
    public ItemBuilder addEnchant(@NotNull Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return editMeta(meta -> meta.addEnchant(enchantment, level, ignoreLevelRestriction));
    }

    public ItemBuilder removeEnchantment(@NotNull Enchantment enchantment) {
        return editMeta(meta -> meta.removeEnchant(enchantment));
    }

    public ItemBuilder setCustomModelData(int data) {
        return editMeta(meta -> meta.setCustomModelData(data));
    }

    public ItemBuilder setAmount(int amount) {
        item.setAmount(amount);
        return this;
    }

    /**
     * Makes a player head show that player's skin; other items are left as they are.
     */
    public ItemBuilder itemFromName(@NotNull String playerName) {
        return editMeta(meta -> {
            if (meta instanceof SkullMeta skull) skull.setOwner(playerName);
        });
    }

    /**
     * Makes a player head show the skin texture at the URL; other items are left as they are.
     */
    public ItemBuilder itemFromUrl(@NotNull String url) {
        // The profile's id is derived from the URL, so heads with the same texture stack.
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            log.error("Invalid skin URL '{}'", url, e);
            return this;
        }
        profile.setTextures(textures);

        return editMeta(meta -> {
            if (meta instanceof SkullMeta skull) skull.setOwnerProfile(profile);
        });
    }

    /**
     * A builder of a copy of the item, so changing one does not change the other.
     */
    @Override
    public ItemBuilder clone() {
        return new ItemBuilder(item.clone());
    }

    /**
     * A copy of the item, so later changes to the builder do not reach items already given out.
     */
    @NotNull
    public ItemStack toItemStack() {
        return item.clone();
    }
}
