// Stand-in for a Paper 1.19 API type.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

/** 1-3 rows of 1-3 symbols, each bound to a material; a space or AIR is an empty cell. */
public class ShapedRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack output;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(@NotNull NamespacedKey key, @NotNull ItemStack result) {
        if (result.getType() == Material.AIR) {
            throw new IllegalArgumentException("Recipe must have non-AIR result.");
        }
        this.key = key;
        this.output = result.clone();
    }

    public @NotNull ShapedRecipe shape(@NotNull String... shape) {
        if (shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + shape.length);
        }
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters, not " + row.length());
            }
        }
        rows = shape.clone();
        ingredients.keySet().removeIf(c -> String.join("", rows).indexOf(c) < 0);
        return this;
    }

    public @NotNull ShapedRecipe setIngredient(char key, @NotNull Material ingredient) {
        if (key == ' ' || String.join("", rows).indexOf(key) < 0) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, ingredient);
        return this;
    }

    /** A one-item stack for each bound symbol. */
    public @NotNull Map<Character, ItemStack> getIngredientMap() {
        // Leaves out shape symbols that have no binding, unlike Bukkit, which maps each such
        // symbol to null.
        Map<Character, ItemStack> map = new HashMap<>();
        ingredients.forEach((c, m) -> map.put(c, new ItemStack(m)));
        return map;
    }

    public @NotNull String[] getShape() { return rows.clone(); }

    @Override
    public @NotNull ItemStack getResult() { return output.clone(); }

    public @NotNull NamespacedKey getKey() { return key; }
}
