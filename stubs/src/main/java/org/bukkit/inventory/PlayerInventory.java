// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 41 slots: 0-35 storage (0-8 hotbar), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public interface PlayerInventory extends Inventory {

    @Nullable ItemStack getHelmet();

    @Nullable ItemStack getChestplate();

    @Nullable ItemStack getLeggings();

    @Nullable ItemStack getBoots();

    void setHelmet(@Nullable ItemStack helmet);

    void setChestplate(@Nullable ItemStack chestplate);

    void setLeggings(@Nullable ItemStack leggings);

    void setBoots(@Nullable ItemStack boots);

    /** An AIR stack when empty. */
    @NotNull ItemStack getItemInMainHand();

    void setItemInMainHand(@Nullable ItemStack item);

    /** An AIR stack when empty. */
    @NotNull ItemStack getItemInOffHand();

    void setItemInOffHand(@Nullable ItemStack item);

    int getHeldItemSlot();

    /** The held hotbar slot, 0-8. */
    void setHeldItemSlot(int slot);

    @Override
    @Nullable HumanEntity getHolder();
}
