/*
 * Loads the Portuguese and English translation bundles from the plugin jar and keeps each player's
 * language choice in player-lang.yml, keyed by UUID string. reload() must run before any lookup,
 * because pt, en and playerLang stay null until it does. Lookups resolve the player's language
 * from the config and stored choice, read the key from that bundle, fall back to the Portuguese
 * bundle, and then convert & color codes to § codes.
 */
package com.nortevik.plugin.lang;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bundled (per-player capable) translations.
 * Keeps it simple: loads lang files from the jar and stores each player's chosen
 * language in player-lang.yml.
 */
public class LangManager {

    public enum Lang {
        PT("pt"),
        EN("en");

        private final String code;

        Lang(String code) {
            this.code = code;
        }

        public String code() {
            return code;
        }

        /**
         * Input is trimmed and lowercased with Locale.ROOT, so " PT " becomes "pt" and maps to PT.
         * Only the three listed spellings map to PT. Null, "en" and any unknown text all map to
         * EN.
         */
        public static Lang from(String raw) {
            if (raw == null) return EN;
            raw = raw.trim().toLowerCase(Locale.ROOT);
            return switch (raw) {
                case "pt", "portuguese", "português" -> PT;
                default -> EN;
            };
        }
    }

    private final JavaPlugin plugin;

    /**
     * Filled by reload(). An empty configuration stands in when a bundle is missing or unreadable.
     */
    private YamlConfiguration pt;
    private YamlConfiguration en;

    private final File playerLangFile;
    /**
     * Maps UUID strings to language codes. It is written back to playerLangFile on every change.
     */
    private YamlConfiguration playerLang;

    public LangManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.playerLangFile = new File(plugin.getDataFolder(), "player-lang.yml");
    }

    /**
     * Bundles are reloaded on every call. A missing choices file gets its parent folder created
     * and is written out empty; an existing one is read as is.
     */
    public void reload() {
        // bundled lang
        pt = loadFromJar("lang/pt.yml");
        en = loadFromJar("lang/en.yml");

        // per-player language choices
        if (!playerLangFile.exists()) {
            playerLangFile.getParentFile().mkdirs();
            playerLang = new YamlConfiguration();
            savePlayerLang();
        } else {
            playerLang = YamlConfiguration.loadConfiguration(playerLangFile);
        }
    }

    /**
     * Never returns null. Missing or broken resources yield an empty configuration, so every key
     * reads as null and callers fall back to pt or the raw key.
     */
    private YamlConfiguration loadFromJar(String relPath) {
        try (InputStream in = plugin.getResource(relPath)) {
            if (in == null) {
                plugin.getLogger().warning("[NorteVik] Resource not found in jar: " + relPath);
                return new YamlConfiguration();
            }
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            plugin.getLogger().warning("[NorteVik] Failed to load lang " + relPath + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    public boolean isPerPlayerEnabled() {
        return plugin.getConfig().getBoolean("language.per-player", true);
    }

    public Lang getDefaultLang() {
        String raw = plugin.getConfig().getString("language.default", "en");
        return Lang.from(raw);
    }

    /**
     * An unknown stored code such as "xx" resolves to EN through Lang.from, not to the configured
     * default.
     */
    public Lang getPlayerLang(Player p) {
        if (p == null) return getDefaultLang();
        if (!isPerPlayerEnabled()) return getDefaultLang();

        String code = playerLang.getString(p.getUniqueId().toString());
        if (code == null || code.isBlank()) return getDefaultLang();
        return Lang.from(code);
    }

    /**
     * Saves the whole file immediately, so each change costs one disk write.
     */
    public void setPlayerLang(Player p, Lang lang) {
        playerLang.set(p.getUniqueId().toString(), lang.code());
        savePlayerLang();
    }

    private void savePlayerLang() {
        try {
            playerLang.save(playerLangFile);
        } catch (Exception e) {
            plugin.getLogger().warning("[NorteVik] Failed to save player-lang.yml: " + e.getMessage());
        }
    }

    private YamlConfiguration bundle(Lang lang) {
        // Every value other than EN selects the Portuguese bundle.
        return lang == Lang.EN ? en : pt;
    }

    // ---- formatting helpers ----

    public String tr(Player player, String key) {
        return tr(player, key, Map.of());
    }

    /**
     * Colors are translated before placeholders are filled, so & in variable values stays literal.
     * For example, "&aHi {name}" with name=Bob gives "§aHi Bob". A key missing from both bundles
     * is returned unchanged, with no substitution.
     */
    public String tr(Player player, String key, Map<String, String> vars) {
        Lang lang = getPlayerLang(player);
        String raw = bundle(lang).getString(key);
        if (raw == null) {
            // fallback to pt, then return key
            raw = pt.getString(key);
        }

        if (raw == null) return key;

        // Apply & color codes
        raw = ChatColor.translateAlternateColorCodes('&', raw);

        for (Map.Entry<String, String> e : vars.entrySet()) {
            raw = raw.replace("{" + e.getKey() + "}", e.getValue());
        }

        return raw;
    }

    public String rarityLabel(Player player, String rarityKey) {
        return tr(player, "rarity." + rarityKey + ".label");
    }

    public String rarityChatColor(Player player, String rarityKey) {
        return tr(player, "rarity." + rarityKey + ".chatColor");
    }

    public String cardName(Player player, String cardId) {
        return tr(player, "cards." + cardId + ".name");
    }

    public String cardLore(Player player, String cardId) {
        return tr(player, "cards." + cardId + ".lore");
    }

    /**
     * Follows the same lookup order as tr, but a missing key gives an empty string and no
     * placeholders are replaced.
     */
    public String cardEffectLine(Player player, String key) {
        Lang lang = getPlayerLang(player);
        String fullKey = "effects." + key;
        String raw = bundle(lang).getString(fullKey);
        if (raw == null) raw = pt.getString(fullKey);
        if (raw == null) return "";
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    /**
     * Translates a Minecraft mob name for hint messages.
     *
     * Config key:
     *   language.hint-mob-language: auto | pt | en
     *
     * - auto: follows the player's language
     * - pt: forces Portuguese
     * - anything else: English
     */
    public String mobNameFor(Player viewer, EntityType type) {
        if (type == null) return "Unknown";

        // A null value or stray case and spaces are normalised, so " PT " forces Portuguese.
        String mode = plugin.getConfig().getString("language.hint-mob-language", "auto");
        mode = mode == null ? "auto" : mode.trim().toLowerCase(Locale.ROOT);

        Lang lang = switch (mode) {
            case "auto" -> getPlayerLang(viewer);
            case "pt" -> Lang.PT;
            default -> Lang.EN;
        };

        // Uses the enum constant name, for example "mobs.ZOMBIE_VILLAGER". Unlike tr, there is no
        // fallback to the Portuguese bundle here.
        String key = "mobs." + type.name();
        String raw = bundle(lang).getString(key);
        if (raw != null) return ChatColor.translateAlternateColorCodes('&', raw);

        // Fallback: Title Case from enum name
        String s = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        // ZOMBIE_VILLAGER becomes "zombie villager" and then "Zombie Villager". Blank parts are
        // skipped, and the trailing space is trimmed off.
        StringBuilder out = new StringBuilder();
        for (String part : s.split(" ")) {
            if (part.isBlank()) continue;
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
        }
        return out.toString().trim();
    }
}
