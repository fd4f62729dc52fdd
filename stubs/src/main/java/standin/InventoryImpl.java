// Stand-in server: its Inventory.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Slots with a type, a holder and a title. */
public class InventoryImpl implements Inventory {

    /**
     * A null element of add throws a NullPointerException in addItem here, while Bukkit documents
     * an IllegalArgumentException for a null element.
     */
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final Component title;

    public InventoryImpl(@Nullable InventoryHolder holder, @NotNull InventoryType type, int size, @NotNull Component title) {
        this.items = new ItemStack[size];
        this.holder = holder;
        this.type = type;
        this.title = title;
    }

    public @NotNull Component getTitle() { return title; }

    /** The slots, from 0, that adding, removing and searching use. */
    protected int storageSize() { return items.length; }

    @Override
    public int getSize() { return items.length; }

    @Override
    public @Nullable ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, @Nullable ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public @NotNull HashMap<Integer, ItemStack> addItem(@NotNull ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int remaining = add[i].getType() == Material.AIR ? 0 : add[i].getAmount();
            int max = Math.min(add[i].getMaxStackSize(), 64);
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < storageSize() && remaining > 0; s++) {
                    ItemStack cur = items[s];
                    if (pass == 0 && cur != null && cur.getAmount() < max && cur.isSimilar(add[i])) {
                        int moved = Math.min(max - cur.getAmount(), remaining);
                        cur.setAmount(cur.getAmount() + moved);
                        remaining -= moved;
                    } else if (pass == 1 && cur == null) {
                        items[s] = copy(add[i], Math.min(max, remaining));
                        remaining -= items[s].getAmount();
                    }
                }
            }
            if (remaining > 0) {
                left.put(i, copy(add[i], remaining));
            }
        }
        return left;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    @Override
    public @NotNull HashMap<Integer, ItemStack> removeItem(@NotNull ItemStack... remove) { return remove(remove, storageSize()); }

    @Override
    public @NotNull HashMap<Integer, ItemStack> removeItemAnySlot(@NotNull ItemStack... remove) { return remove(remove, items.length); }

    private HashMap<Integer, ItemStack> remove(ItemStack[] remove, int slots) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            ItemStack template = remove[i].clone();
            int toDelete = template.getAmount();
            for (int s = 0; s < slots && toDelete > 0; s++) {
                if (template.isSimilar(items[s])) {
                    int taken = Math.min(items[s].getAmount(), toDelete);
                    items[s].setAmount(items[s].getAmount() - taken);
                    items[s] = items[s].getAmount() > 0 ? items[s] : null;
                    toDelete -= taken;
                }
            }
            if (toDelete > 0) {
                left.put(i, copy(template, toDelete));
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() { return items.clone(); }

    @Override
    public boolean containsAtLeast(@Nullable ItemStack item, int amount) {
        for (int s = 0; s < storageSize() && item != null && amount > 0; s++) {
            amount -= item.isSimilar(items[s]) ? items[s].getAmount() : 0;
        }
        return item != null && amount <= 0;
    }

    @Override
    public int firstEmpty() {
        for (int s = 0; s < storageSize(); s++) {
            if (items[s] == null) {
                return s;
            }
        }
        return -1;
    }

    @Override
    public void clear() { Arrays.fill(items, null); }

    @Override
    public @NotNull InventoryType getType() { return type; }

    @Override
    public @Nullable InventoryHolder getHolder() { return holder; }
}
