/*
 * Defines every collectible card as an enum constant carrying a string id, the mob type it
 * depicts, a rarity tier, a custom model data number and an optional flag, along with the nested
 * rarity tiers and their drop weights. buildItem turns a constant into a spawn-egg ItemStack for
 * one viewing player. Its name and lore come from LangManager, and its persistent data container
 * is stamped with the plugin-namespaced keys is_card, card_mob_type and card_id. fromItem reads
 * those same keys back to recover the constant, and fromId resolves a typed id, so the key names
 * written in buildItem and read in fromItem must stay in step. Several constants share one
 * EntityType, so the id, not the mob, is what tells cards apart.
 */
package com.nortevik.plugin.model;

import com.nortevik.plugin.effect.CardEffectManager;
import com.nortevik.plugin.lang.LangManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 所有卡牌定义的枚举。
 *
 * 掉落权重和稀有度：
 *   普通 Common    45%
 *   稀有 Uncommon  30%
 *   优秀 Rare      15%
 *   史诗 Epic       8%
 *   传说 Legendary  2%
 */
public enum Card {

    // ── 普通 Common ─ 45% ───────────────────────────────────────
    CHICKEN          ("chicken_card",           EntityType.CHICKEN,           Rarity.COMMON,    1001, false),
    /**
     * Custom model data numbers are grouped by tier in thousands: 1xxx common, 2xxx uncommon, 3xxx
     * rare, 4xxx epic and 5xxx legendary. Each id string and each number appears once across all
     * constants, which lets fromItem and fromId stop at the first match.
     */
    COW              ("cow_card",               EntityType.COW,               Rarity.COMMON,    1002, false),
    PIG              ("pig_card",               EntityType.PIG,               Rarity.COMMON,    1003, false),
    SHEEP            ("sheep_card",             EntityType.SHEEP,             Rarity.COMMON,    1004, false),
    RABBIT           ("rabbit_card",            EntityType.RABBIT,            Rarity.COMMON,    1005, false),
    COD              ("cod_card",               EntityType.COD,               Rarity.COMMON,    1006, false),
    SALMON           ("salmon_card",            EntityType.SALMON,            Rarity.COMMON,    1007, false),
    BAT              ("bat_card",               EntityType.BAT,               Rarity.COMMON,    1008, false),
    SQUID            ("squid_card",             EntityType.SQUID,             Rarity.COMMON,    1009, false),
    TROPICAL_FISH    ("tropical_fish_card",     EntityType.TROPICAL_FISH,     Rarity.COMMON,    1010, false),
    PARROT           ("parrot_card",            EntityType.PARROT,            Rarity.COMMON,    1011, false),
    HORSE            ("horse_card",             EntityType.HORSE,             Rarity.COMMON,    1012, false),
    DONKEY           ("donkey_card",            EntityType.DONKEY,            Rarity.COMMON,    1013, false),
    MULE             ("mule_card",              EntityType.MULE,              Rarity.COMMON,    1014, false),
    CAT              ("cat_card",               EntityType.CAT,               Rarity.COMMON,    1015, false),
    VILLAGER         ("villager_card",          EntityType.VILLAGER,          Rarity.COMMON,    1016, false),
    WANDERING_TRADER ("wandering_trader_card",  EntityType.WANDERING_TRADER,  Rarity.COMMON,    1017, false),
    TURTLE           ("turtle_card",            EntityType.TURTLE,            Rarity.COMMON,    1018, false),
    FOX              ("fox_card",               EntityType.FOX,               Rarity.COMMON,    1019, false),
    BEE              ("bee_card",               EntityType.BEE,               Rarity.COMMON,    1020, false),
    MOOSHROOM        ("mooshroom_card",         EntityType.MOOSHROOM,         Rarity.COMMON,    1021, false),
    LLAMA            ("llama_card",             EntityType.LLAMA,             Rarity.COMMON,    1022, false),
    PUFFERFISH       ("pufferfish_card",        EntityType.PUFFERFISH,        Rarity.COMMON,    1023, false),
    GLOW_SQUID       ("glow_squid_card",        EntityType.GLOW_SQUID,        Rarity.COMMON,    1024, false),
    FROG             ("frog_card",              EntityType.FROG,              Rarity.COMMON,    1025, false),
    TADPOLE          ("tadpole_card",           EntityType.TADPOLE,           Rarity.COMMON,    1026, false),
    SNIFFER          ("sniffer_card",           EntityType.SNIFFER,           Rarity.COMMON,    1027, false),
    ARMADILLO        ("armadillo_card",         EntityType.ARMADILLO,         Rarity.COMMON,    1028, false),

    // ── 稀有 Uncommon ─ 30% ─────────────────────────────────────
    ZOMBIE           ("zombie_card",            EntityType.ZOMBIE,            Rarity.UNCOMMON, 2001, false),
    SKELETON         ("skeleton_card",          EntityType.SKELETON,          Rarity.UNCOMMON, 2002, false),
    CREEPER          ("creeper_card",           EntityType.CREEPER,           Rarity.UNCOMMON, 2003, false),
    SPIDER           ("spider_card",            EntityType.SPIDER,            Rarity.UNCOMMON, 2004, false),
    SLIME            ("slime_card",             EntityType.SLIME,             Rarity.UNCOMMON, 2005, false),
    ZOMBIE_VILLAGER  ("zombie_villager_card",   EntityType.ZOMBIE_VILLAGER,   Rarity.UNCOMMON, 2006, false),
    DROWNED          ("drowned_card",           EntityType.DROWNED,           Rarity.UNCOMMON, 2007, false),
    HUSK             ("husk_card",              EntityType.HUSK,              Rarity.UNCOMMON, 2008, false),
    STRAY            ("stray_card",             EntityType.STRAY,             Rarity.UNCOMMON, 2009, false),
    SILVERFISH       ("silverfish_card",        EntityType.SILVERFISH,        Rarity.UNCOMMON, 2010, false),
    ENDERMITE        ("endermite_card",         EntityType.ENDERMITE,         Rarity.UNCOMMON, 2011, false),
    PHANTOM          ("phantom_card",           EntityType.PHANTOM,           Rarity.UNCOMMON, 2012, false),
    PILLAGER         ("pillager_card",          EntityType.PILLAGER,          Rarity.UNCOMMON, 2013, false),
    VINDICATOR       ("vindicator_card",        EntityType.VINDICATOR,        Rarity.UNCOMMON, 2014, false),
    WITCH            ("witch_card",             EntityType.WITCH,             Rarity.UNCOMMON, 2015, false),
    DOLPHIN          ("dolphin_card",           EntityType.DOLPHIN,           Rarity.UNCOMMON, 2016, false),
    PANDA            ("panda_card",             EntityType.PANDA,             Rarity.UNCOMMON, 2017, false),
    POLAR_BEAR       ("polar_bear_card",        EntityType.POLAR_BEAR,        Rarity.UNCOMMON, 2018, false),
    OCELOT           ("ocelot_card",            EntityType.OCELOT,            Rarity.UNCOMMON, 2019, false),
    WOLF             ("wolf_card",              EntityType.WOLF,              Rarity.UNCOMMON, 2020, false),

    // ── 优秀 Rare ─ 15% ─────────────────────────────────────────
    ZOMBIE_RARE      ("zombie_rare_card",       EntityType.ZOMBIE,            Rarity.RARE,    3021, false),
    /**
     * The rare tier reuses mob types already used by uncommon constants. For example, ZOMBIE_RARE
     * and ZOMBIE both carry EntityType.ZOMBIE, so they get the same spawn egg and the same
     * card_mob_type tag, and only the id and custom model data tell them apart. Their numbers 3021
     * to 3028 sit ahead of the 3001 to 3020 block that follows.
     */
    SKELETON_RARE    ("skeleton_rare_card",     EntityType.SKELETON,          Rarity.RARE,    3022, false),
    CREEPER_RARE     ("creeper_rare_card",      EntityType.CREEPER,           Rarity.RARE,    3023, false),
    SPIDER_RARE      ("spider_rare_card",       EntityType.SPIDER,            Rarity.RARE,    3024, false),
    DROWNED_RARE     ("drowned_rare_card",      EntityType.DROWNED,           Rarity.RARE,    3025, false),
    PHANTOM_RARE     ("phantom_rare_card",      EntityType.PHANTOM,           Rarity.RARE,    3026, false),
    PILLAGER_RARE    ("pillager_rare_card",     EntityType.PILLAGER,          Rarity.RARE,    3027, false),
    WITCH_RARE       ("witch_rare_card",        EntityType.WITCH,             Rarity.RARE,    3028, false),
    CAVE_SPIDER      ("cave_spider_card",       EntityType.CAVE_SPIDER,       Rarity.RARE,     3001, false),
    BLAZE            ("blaze_card",             EntityType.BLAZE,             Rarity.RARE,     3002, false),
    GHAST            ("ghast_card",             EntityType.GHAST,             Rarity.RARE,     3003, false),
    ZOMBIE_PIGLIN    ("zombie_piglin_card",     EntityType.ZOMBIFIED_PIGLIN,  Rarity.RARE,     3004, false),
    MAGMA_CUBE       ("magma_cube_card",        EntityType.MAGMA_CUBE,        Rarity.RARE,     3005, false),
    WITHER_SKELETON  ("wither_skeleton_card",   EntityType.WITHER_SKELETON,   Rarity.RARE,     3006, false),
    PIGLIN           ("piglin_card",            EntityType.PIGLIN,            Rarity.RARE,     3007, false),
    PIGLIN_BRUTE     ("piglin_brute_card",      EntityType.PIGLIN_BRUTE,      Rarity.RARE,     3008, false),
    HOGLIN           ("hoglin_card",            EntityType.HOGLIN,            Rarity.RARE,     3009, false),
    ZOGLIN           ("zoglin_card",            EntityType.ZOGLIN,            Rarity.RARE,     3010, false),
    VEX              ("vex_card",               EntityType.VEX,               Rarity.RARE,     3011, false),
    EVOKER           ("evoker_card",            EntityType.EVOKER,            Rarity.RARE,     3012, false),
    RAVAGER          ("ravager_card",           EntityType.RAVAGER,           Rarity.RARE,     3013, false),
    GUARDIAN         ("guardian_card",          EntityType.GUARDIAN,          Rarity.RARE,     3014, false),
    ENDERMAN         ("enderman_card",          EntityType.ENDERMAN,          Rarity.RARE,     3015, false),
    SHULKER          ("shulker_card",           EntityType.SHULKER,           Rarity.RARE,     3016, false),
    STRIDER          ("strider_card",           EntityType.STRIDER,           Rarity.RARE,     3017, false),
    GOAT             ("goat_card",              EntityType.GOAT,              Rarity.RARE,     3018, false),
    AXOLOTL          ("axolotl_card",           EntityType.AXOLOTL,           Rarity.RARE,     3019, false),
    ILLUSIONER       ("illusioner_card",        EntityType.ILLUSIONER,        Rarity.RARE,     3020, false),

    // ── 史诗 Epic ─ 8% ──────────────────────────────────────────
    ELDER_GUARDIAN   ("elder_guardian_card",    EntityType.ELDER_GUARDIAN,    Rarity.EPIC,     4001, false),
    IRON_GOLEM       ("iron_golem_card",        EntityType.IRON_GOLEM,        Rarity.EPIC,     4002, false),
    WARDEN           ("warden_card",            EntityType.WARDEN,            Rarity.EPIC,     4003, false),
    BREEZE           ("breeze_card",            EntityType.BREEZE,            Rarity.EPIC,     4004, false),
    BOGGED           ("bogged_card",            EntityType.BOGGED,            Rarity.EPIC,     4005, false),
    CREAKING         ("creaking_card",          EntityType.CREAKING,          Rarity.EPIC,     4006, false),
    SNOW_GOLEM       ("snow_golem_card",        EntityType.SNOW_GOLEM,        Rarity.EPIC,     4007, false),
    EVOKER_EPIC      ("evoker_epic_card",       EntityType.EVOKER,            Rarity.EPIC,     4008, false),
    ENDERMAN_EPIC    ("enderman_epic_card",     EntityType.ENDERMAN,          Rarity.EPIC,     4009, false),
    RAVAGER_EPIC     ("ravager_epic_card",      EntityType.RAVAGER,           Rarity.EPIC,     4010, false),
    ZOMBIE_EPIC      ("zombie_epic_card",       EntityType.ZOMBIE,            Rarity.EPIC,     4011, false),
    SKELETON_EPIC    ("skeleton_epic_card",     EntityType.SKELETON,          Rarity.EPIC,     4012, false),
    CREEPER_EPIC     ("creeper_epic_card",      EntityType.CREEPER,           Rarity.EPIC,     4013, false),
    WITHER_SKELETON_EPIC ("wither_skeleton_epic_card", EntityType.WITHER_SKELETON, Rarity.EPIC, 4014, false),
    GHAST_EPIC       ("ghast_epic_card",        EntityType.GHAST,             Rarity.EPIC,     4015, false),
    BLAZE_EPIC       ("blaze_epic_card",        EntityType.BLAZE,             Rarity.EPIC,     4016, false),

    // ── 传说 Legendary ─ 2% ─────────────────────────────────────
    ENDER_DRAGON     ("ender_dragon_card",      EntityType.ENDER_DRAGON,      Rarity.LEGENDARY, 5001, true),
    /**
     * ENDER_DRAGON and WITHER are the only constants with optional set to true, which makes
     * buildItem add the card.optional_line lore row; their egg comes from the fallback branch of
     * spawnEggMaterial whenever no egg named after their type exists.
     */
    WITHER           ("wither_card",            EntityType.WITHER,            Rarity.LEGENDARY, 5002, true),
    ELDER_GUARDIAN_LEGEND ("elder_guardian_legend_card", EntityType.ELDER_GUARDIAN, Rarity.LEGENDARY, 5003, false),
    WARDEN_LEGEND    ("warden_legend_card",     EntityType.WARDEN,            Rarity.LEGENDARY, 5004, false),
    ZOMBIE_KING      ("zombie_king_card",       EntityType.ZOMBIE,            Rarity.LEGENDARY, 5005, false),
    SKELETON_KING    ("skeleton_king_card",     EntityType.SKELETON,          Rarity.LEGENDARY, 5006, false),
    CREEPER_GOD      ("creeper_god_card",       EntityType.CREEPER,           Rarity.LEGENDARY, 5007, false),
    ENDERMAN_GOD     ("enderman_god_card",      EntityType.ENDERMAN,          Rarity.LEGENDARY, 5008, false),
    BLAZE_LORD       ("blaze_lord_card",        EntityType.BLAZE,             Rarity.LEGENDARY, 5009, false),
    GHAST_KING       ("ghast_king_card",        EntityType.GHAST,             Rarity.LEGENDARY, 5010, false);

    // ─── 稀有度枚举 ────────────────────────────────────────────
    public enum Rarity {
        //  key,                                    掉落权重
        COMMON     ("common",     45.0),
        /**
         * The five weights add up to 100 (45 + 30 + 15 + 8 + 2), so each one reads directly as a
         * percentage share; the key string is what buildItem passes to lang.rarityLabel to fetch
         * the localized tier label.
         */
        UNCOMMON   ("uncommon",   30.0),
        RARE       ("rare",       15.0),
        EPIC       ("epic",        8.0),
        LEGENDARY  ("legendary",   2.0);

        private final String key;
        private final double dropWeight;

        Rarity(String key, double dropWeight) {
            this.key = key;
            this.dropWeight = dropWeight;
        }

        public String key()          { return key; }
        public double getDropWeight(){ return dropWeight; }
    }

    // ─── 字段 ──────────────────────────────────────────────────
    private final String id;
    /**
     * entityType drives three things in buildItem: the spawn egg material, the mob name placed in
     * the hint line, and the lowercase card_mob_type tag stored on the item.
     */
    private final EntityType entityType;
    private final Rarity rarity;
    private final int customModelData;
    /**
     * optional only decides whether an extra lore line is shown; nothing else in this enum reads
     * it besides isOptional.
     */
    private final boolean optional;

    Card(String id, EntityType entityType, Rarity rarity, int customModelData, boolean optional) {
        this.id = id;
        this.entityType = entityType;
        this.rarity = rarity;
        this.customModelData = customModelData;
        this.optional = optional;
    }

    // ─── Getters ───────────────────────────────────────────────
    public String getId()            { return id; }
    public EntityType getEntityType(){ return entityType; }
    public Rarity getRarity()        { return rarity; }
    public int getCustomModelData()  { return customModelData; }
    public boolean isOptional()      { return optional; }

    // ─── 构建 ItemStack ────────────────────────────────────────
    public ItemStack buildItem(JavaPlugin plugin, LangManager lang, Player viewer) {
        // If getItemMeta returns null, the bare egg is returned with no name, lore or tags, and
        // fromItem will later return null for it.
        Material mat = spawnEggMaterial();
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // All text is looked up for this viewer and written into the meta, so the same card can
        // render in different languages for different players, and an existing item keeps the
        // language it was built in.
        String name        = lang.cardName(viewer, id);
        String desc        = lang.cardLore(viewer, id);
        String rarityLbl   = lang.rarityLabel(viewer, rarity.key());
        String mobName     = lang.mobNameFor(viewer, entityType);
        // Map.of rejects null values, so lang.mobNameFor must return a non-null name or this line
        // throws NullPointerException.
        String hintLine    = lang.tr(viewer, "card.hint_line", Map.of("mob", mobName));
        // 被动效果行：如果该卡牌在 CardEffectManager 有定义，从 lang 取效果文本
        String effectLine = null;
        // The effect row appears only when CardEffectManager knows a passive effect for this id;
        // the returned effect object is used here only as a presence check.
        CardEffectManager.CardPassiveEffect eff = CardEffectManager.CardPassiveEffect.forCard(id);
        if (eff != null) {
            // 优先按卡牌 id 取效果文本，取不到则按生物类型取
            effectLine = lang.cardEffectLine(viewer, id);
            // A null, blank or id-containing result is treated as no usable text, and the lookup
            // is retried under the lowercase mob type. For example, zombie_rare_card falls back to
            // the key zombie, so cards of one mob can share one effect text. If that retry yields
            // null, buildLore leaves the row out.
            if (effectLine == null || effectLine.isBlank() || effectLine.contains(id)) {
                effectLine = lang.cardEffectLine(viewer, entityType.name().toLowerCase());
            }
        }
        String optLine     = optional ? lang.tr(viewer, "card.optional_line") : null;

        meta.setDisplayName(name);
        meta.setLore(buildLore(desc, rarityLbl, hintLine, effectLine, optLine));
        // Many cards share one egg material, so this number is what lets a resource pack pick a
        // distinct model per card.
        meta.setCustomModelData(customModelData);
        // Forces the enchantment glint to show even though the item carries no enchantments.
        meta.setEnchantmentGlintOverride(true);

        // PDC 标记：卡牌标识、生物类型、卡牌 id
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The keys are namespaced by the passed plugin, so fromItem must be called with the same
        // plugin to find them. The is_card byte acts purely as a marker: fromItem checks only that
        // it exists, never that its value is 1.
        pdc.set(new NamespacedKey(plugin, "is_card"),       PersistentDataType.BYTE,   (byte) 1);
        // card_mob_type is written here but never read in this enum; card_id is the value fromItem
        // resolves back to a constant.
        pdc.set(new NamespacedKey(plugin, "card_mob_type"), PersistentDataType.STRING, entityType.name().toLowerCase());
        pdc.set(new NamespacedKey(plugin, "card_id"),       PersistentDataType.STRING, id);

        // getItemMeta hands out a copy, so the edited meta only reaches the item through this
        // call, and it has to come after every change above.
        item.setItemMeta(meta);
        return item;
    }

    /** 取生物对应的刷怪蛋 Material，找不到时按类型回退，默认蝙蝠蛋 */
    public Material spawnEggMaterial() {
        // The egg named after the type is tried first; for example, CAVE_SPIDER becomes
        // CAVE_SPIDER_SPAWN_EGG. Material.valueOf throws IllegalArgumentException when no such
        // constant exists on the running server, which sends control to the switch.
        String eggName = entityType.name() + "_SPAWN_EGG";
        try {
            return Material.valueOf(eggName);
        } catch (IllegalArgumentException e) {
            // Only types without a matching egg constant reach this switch; any type not listed
            // gets the bat egg, the same result as ENDER_DRAGON.
            return switch (entityType) {
                case ZOMBIFIED_PIGLIN -> Material.ZOMBIFIED_PIGLIN_SPAWN_EGG;
                case ENDER_DRAGON     -> Material.BAT_SPAWN_EGG;
                case WITHER           -> Material.WITHER_SKELETON_SPAWN_EGG;
                case ILLUSIONER       -> Material.VILLAGER_SPAWN_EGG;
                case GIANT            -> Material.ZOMBIE_SPAWN_EGG;
                default               -> Material.BAT_SPAWN_EGG;
            };
        }
    }

    // ─── 内部 Lore 构建 ────────────────────────────────────────
    private List<String> buildLore(String desc, String rarityLbl, String hintLine,
                                   String effectLine, String optLine) {
        // The resulting order is: gray description, blank spacer, rarity label, hint line,
        // optional aqua effect row, optional line, then the dark gray ID footer. The § prefixes
        // are Minecraft color codes (7 gray, b aqua, 8 dark gray).
        List<String> lore = new ArrayList<>();
        lore.add("§7" + desc);
        lore.add("");
        lore.add(rarityLbl);
        lore.add(hintLine);
        if (effectLine != null) {
            // Only null suppresses this row; an empty string still adds a row holding just the
            // colored prefix.
            lore.add("§b⚡ " + effectLine);
        }
        if (optLine != null) lore.add(optLine);
        // 末行显示卡牌 id
        lore.add("§8ID: " + id);
        return lore;
    }

    // ─── 静态工厂 ──────────────────────────────────────────────

    /** 从 ItemStack 读取 card id，不匹配返回 null */
    public static Card fromItem(ItemStack item, JavaPlugin plugin) {
        // Null items and items without meta return null before the data container is touched.
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        NamespacedKey markerKey = new NamespacedKey(plugin, "is_card");
        NamespacedKey idKey     = new NamespacedKey(plugin, "card_id");
        boolean hasMarker = pdc.has(markerKey, PersistentDataType.BYTE);
        boolean hasId     = pdc.has(idKey, PersistentDataType.STRING);
        // Either tag is enough to pass this gate, so an item with card_id but no is_card marker is
        // still recognised; an item with only the marker falls out at the null check below.
        if (!hasMarker && !hasId) return null;
        String id = pdc.get(idKey, PersistentDataType.STRING);
        if (id == null) return null;
        // Matching here is case-sensitive, unlike fromId, because the stored id was written
        // verbatim from a constant; an id that no constant defines returns null.
        for (Card c : values()) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /**
     * Looks up typed ids without regard to case, so Wither_Card resolves to WITHER. A null or
     * unknown id returns null, because String.equalsIgnoreCase(null) is false for every constant.
     */
    public static Card fromId(String id) {
        for (Card c : values()) {
            if (c.id.equalsIgnoreCase(id)) return c;
        }
        return null;
    }
}
