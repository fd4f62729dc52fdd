// Stand-in for a Paper 1.19 API type (a few materials).
package org.bukkit;

/** Item types, with pre-1.13 numeric ids and maximum stack sizes; as on Paper, only a LEGACY_ one gives its id. */
public enum Material {
    AIR(0), STONE(1), GRASS_BLOCK(2), DIRT(3), COBBLESTONE(4), OAK_PLANKS(5), OAK_LOG(17), CHEST(54),
    DIAMOND_ORE(56), DIAMOND_BLOCK(57), BLACK_STAINED_GLASS_PANE(160), GRAY_STAINED_GLASS_PANE(160), APPLE(260),
    BOW(261, 1), ARROW(262), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276, 1),
    DIAMOND_PICKAXE(278, 1), STICK(280), BREAD(297), DIAMOND_HELMET(310, 1), DIAMOND_CHESTPLATE(311, 1),
    DIAMOND_LEGGINGS(312, 1), DIAMOND_BOOTS(313, 1), GOLDEN_APPLE(322), ENDER_PEARL(368, 16), EMERALD(388),
    PLAYER_HEAD(397), NETHER_STAR(399), PRISMARINE_SHARD(409), PRISMARINE_CRYSTALS(410), TOTEM_OF_UNDYING(449, 1),
    LEGACY_STONE(1);

    private final int id;
    private final int maxStack;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStack) {
        this.id = id;
        this.maxStack = maxStack;
    }

    public boolean isLegacy() { return name().startsWith("LEGACY_"); }

    /** The legacy numeric id; a modern material throws. */
    @Deprecated
    public int getId() {
        if (!isLegacy()) {
            throw new IllegalArgumentException("Cannot get ID of Modern Material");
        }
        return id;
    }

    public int getMaxStackSize() { return maxStack; }
}
