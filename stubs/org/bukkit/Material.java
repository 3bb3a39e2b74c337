// Stand-in for the Paper API (not shipped): the block and item types that the plug-in and the start name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

/**
 * Lists only a small set of materials, and its block data carries no states, unlike Paper's, whose
 * getAsString also lists states such as a log's axis.
 */
public enum Material {
    AIR, GLASS, STONE, COBBLESTONE, COBBLED_DEEPSLATE, ANDESITE, GRAVEL, DEEPSLATE, DIORITE, GRANITE,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, DIAMOND_BLOCK, GOLD_ORE, DEEPSLATE_GOLD_ORE, GOLD_BLOCK, RAW_GOLD_BLOCK,
    COPPER_ORE, DEEPSLATE_COPPER_ORE, COPPER_BLOCK, RAW_COPPER_BLOCK, IRON_ORE, DEEPSLATE_IRON_ORE, IRON_BLOCK,
    RAW_IRON_BLOCK, NETHER_QUARTZ_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, REDSTONE_BLOCK, REDSTONE_WIRE,
    LAPIS_ORE, DEEPSLATE_LAPIS_ORE, LAPIS_BLOCK, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, EMERALD_BLOCK, COAL_ORE,
    DEEPSLATE_COAL_ORE, COAL_BLOCK, SOUL_SAND, SOUL_SOIL, ANCIENT_DEBRIS, NETHERITE_BLOCK, NETHERRACK, OAK_LOG,
    SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG, MANGROVE_LOG, CHERRY_LOG, DIRT, SAND, END_STONE,
    GLOWSTONE, GRASS_BLOCK, OBSIDIAN, CRYING_OBSIDIAN,
    DIAMOND(false), STICK(false);

    private final boolean block;

    Material() {
        this(true);
    }

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return new BlockData() {
            @Override
            public Material getMaterial() {
                return Material.this;
            }

            @Override
            public String getAsString() {
                return "minecraft:" + name().toLowerCase(Locale.ROOT);
            }
        };
    }

    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_").replaceAll("\\W", "");
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
