// Stand-in server: its PlayerInventory.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Storage 0-35 (hotbar 0-8), boots 36, leggings 37, chestplate 38, helmet 39, off hand 40. */
public class PlayerInventoryImpl extends InventoryImpl implements PlayerInventory {

    private final HumanEntity owner;
    private int held;

    public PlayerInventoryImpl(@NotNull HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, Component.text("Player"));
        this.owner = owner;
    }

    @Override
    protected int storageSize() { return 36; }

    private ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    @Override
    public @Nullable ItemStack getHelmet() { return getItem(39); }

    @Override
    public @Nullable ItemStack getChestplate() { return getItem(38); }

    @Override
    public @Nullable ItemStack getLeggings() { return getItem(37); }

    @Override
    public @Nullable ItemStack getBoots() { return getItem(36); }

    @Override
    public void setHelmet(@Nullable ItemStack helmet) { setItem(39, helmet); }

    @Override
    public void setChestplate(@Nullable ItemStack chestplate) { setItem(38, chestplate); }

    @Override
    public void setLeggings(@Nullable ItemStack leggings) { setItem(37, leggings); }

    @Override
    public void setBoots(@Nullable ItemStack boots) { setItem(36, boots); }

    /**
     * The main-hand and off-hand getters here return the slot's own stored stack, so changing it
     * changes the slot; Bukkit documents both as giving a copy.
     */
    @Override
    public @NotNull ItemStack getItemInMainHand() { return orAir(getItem(held)); }

    @Override
    public void setItemInMainHand(@Nullable ItemStack item) { setItem(held, item); }

    @Override
    public @NotNull ItemStack getItemInOffHand() { return orAir(getItem(40)); }

    @Override
    public void setItemInOffHand(@Nullable ItemStack item) { setItem(40, item); }

    @Override
    public int getHeldItemSlot() { return held; }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        held = slot;
    }

    @Override
    public @NotNull HumanEntity getHolder() { return owner; }
}
