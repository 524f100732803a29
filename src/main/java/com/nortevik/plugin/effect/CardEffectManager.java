/*
 * Grants potion effects to players who carry cards above UNCOMMON rarity. A repeating timer calls
 * tickPlayer for each online player. tickPlayer rescans the inventory, keeps a per-player list of
 * up to two active card ids, and reapplies each card's mapped effect before it runs out. The
 * ordered list in activeCache is the only state kept between runs. An active card keeps its slot
 * until it leaves the inventory, and then the next card found takes the free slot.
 */
package com.nortevik.plugin.effect;

import com.nortevik.plugin.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gerencia efeitos passivos de cartas de raridade acima de UNCOMMON.
 *
 * Regra: o jogador só recebe efeito de até MAX_ACTIVE_SLOTS cartas ao mesmo tempo.
 * A escolha é feita de forma simples: as primeiras MAX_ACTIVE_SLOTS cartas
 * dessa raridade encontradas no inventário.
 * Quando o jogador remove a carta ativa, o próximo slot é preenchido automaticamente.
 *
 * O tick roda a cada TASK_PERIOD ticks (padrão: 40 = 2 segundos).
 */
public class CardEffectManager {

    /** Quantidade máxima de efeitos ativos por jogador. */
    private static final int MAX_ACTIVE_SLOTS = 2;

    /** Duração de cada efeito em ticks (≈3 s). Renovado periodicamente. */
    private static final int EFFECT_DURATION = 60;

    /** Duração da Visão Noturna em ticks (13 s). */
    private static final int NV_DURATION = 260;
    private static final int NV_REAPPLY_THRESHOLD = 260; // não usado

    /** Período de renovação do tick em ticks (40 = 2 segundos). */
    private static final long TASK_PERIOD = 40;

    /**
     * Used both to schedule the task and as the namespace for the item data keys.
     */
    private final JavaPlugin plugin;
    /**
     * Set by start and cancelled by stop. It stays null if start was never called.
     */
    private BukkitTask task;

    /** UUID → lista com até MAX_ACTIVE_SLOTS card-IDs que estão ativos para o jogador. */
    private final Map<UUID, List<String>> activeCache = new HashMap<>();

    public CardEffectManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The first run comes 20 ticks after start, then every TASK_PERIOD (40) ticks. runTaskTimer
     * runs on the main thread, so activeCache is only touched from that thread.
     */
    public void start() {
        task = new BukkitRunnable() {
            @Override public void run() {
                for (Player p : plugin.getServer().getOnlinePlayers()) tickPlayer(p);
            }
        }.runTaskTimer(plugin, 20L, TASK_PERIOD);
    }

    public void stop() {
        if (task != null) task.cancel();
    }

    // ── Lógica por jogador ────────────────────────────────────────────────────

    private void tickPlayer(Player player) {
        UUID uuid = player.getUniqueId();

        // Cartas que estão no inventário agora
        Set<String> inInv = scanInventory(player);

        // The list object stays in the map and is changed in place, so its order carries over from
        // one run to the next.
        List<String> cached = activeCache.computeIfAbsent(uuid, k -> new ArrayList<>());

        // Remove do cache cartas que saíram do inventário
        cached.removeIf(t -> !inInv.contains(t));

        // Preenche slots livres com cartas novas (até MAX_ACTIVE_SLOTS)
        for (String cardId : inInv) {
            // Cards already in the list keep their place, and new ones only fill free slots.
            // Example: slots hold A, B, C and the list is [A, B]; if A is removed, the list
            // becomes [B] and then [B, C].
            if (cached.size() >= MAX_ACTIVE_SLOTS) break;
            if (!cached.contains(cardId)) cached.add(cardId);
        }

        // Aplica efeito de cada carta ativa
        for (String cardId : cached) {
            // A card above UNCOMMON whose id has no case in forCard still takes a slot, but
            // nothing is applied for it.
            CardPassiveEffect eff = CardPassiveEffect.forCard(cardId);
            if (eff != null) applyEffect(player, eff);
        }
    }

    private Set<String> scanInventory(Player player) {
        // These keys must match the ones written onto card items, or no item will be recognised as
        // a card.
        NamespacedKey isCard = new NamespacedKey(plugin, "is_card");
        NamespacedKey cardIdKey = new NamespacedKey(plugin, "card_id");
        // A LinkedHashSet keeps the inventory slot order, so earlier slots win the free slots, and
        // copies of the same card count only once.
        Set<String> found = new LinkedHashSet<>();
        // Only the player inventory's contents are scanned. Cards in the ender chest give no
        // effect.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            if (meta == null) continue;
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            // Only items marked as cards are read. A missing, blank or unknown card id is skipped.
            if (!pdc.has(isCard, PersistentDataType.BYTE)) continue;
            String cardId = pdc.get(cardIdKey, PersistentDataType.STRING);
            if (cardId == null || cardId.isBlank()) continue;
            Card card = Card.fromId(cardId);
            if (card == null) continue;
            Card.Rarity r = card.getRarity();
            // COMMON and UNCOMMON cards never give an effect.
            if (r == Card.Rarity.COMMON || r == Card.Rarity.UNCOMMON) continue;
            found.add(cardId);
        }
        return found;
    }

    private void applyEffect(Player player, CardPassiveEffect eff) {
        boolean isNV = eff.type() == PotionEffectType.NIGHT_VISION;
        int duration = isNV ? NV_DURATION : EFFECT_DURATION;

        PotionEffect existing = player.getPotionEffect(eff.type());
        // An existing effect is left alone only if its level is at least the card's level and
        // enough time remains. A weaker effect is always replaced.
        if (existing != null && existing.getAmplifier() >= eff.amplifier()) {
            if (isNV) {
                // Reaplica sempre que a poção tiver no máximo a duração fixa (260 ticks).
                if (existing.getDuration() > NV_DURATION) return;
            } else {
                // The other effects last 60 ticks and are renewed once 50 or fewer remain.
                // Example: applied at 60, the next run 40 ticks later sees 20 left and renews it.
                if (existing.getDuration() > (EFFECT_DURATION - 10)) return;
            }
        }
        // Created as ambient with particles hidden and the icon shown.
        player.addPotionEffect(new PotionEffect(eff.type(), duration, eff.amplifier(), true, false, true));
    }

    /** Retorna uma visão somente leitura das cartas com efeito atualmente ativas para o jogador. */
    public List<String> getActiveTypes(Player player) {
        // A player who has not been ticked yet gets an empty list.
        return Collections.unmodifiableList(activeCache.getOrDefault(player.getUniqueId(), List.of()));
    }

    public void clearCache(Player player) {
        // Removes the player's active list, so the next tick rebuilds it from the inventory order.
        activeCache.remove(player.getUniqueId());
    }

    // =========================================================================

    public record CardPassiveEffect(PotionEffectType type, int amplifier) {

        public static CardPassiveEffect forCard(String cardId) {
            return switch (cardId) {
                case "creaking_card"           -> new CardPassiveEffect(PotionEffectType.NIGHT_VISION, 0);

                case "ender_dragon_card"       -> new CardPassiveEffect(PotionEffectType.REGENERATION, 1);
                case "wither_card"             -> new CardPassiveEffect(PotionEffectType.STRENGTH, 1);
                case "warden_legend_card"      -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 1);
                case "elder_guardian_legend_card"-> new CardPassiveEffect(PotionEffectType.WATER_BREATHING, 1);
                case "zombie_king_card"        -> new CardPassiveEffect(PotionEffectType.REGENERATION, 1);
                case "skeleton_king_card"      -> new CardPassiveEffect(PotionEffectType.STRENGTH, 1);
                case "creeper_god_card"        -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 1);
                case "enderman_god_card"       -> new CardPassiveEffect(PotionEffectType.SPEED, 1);
                case "blaze_lord_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 1);
                case "ghast_king_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 1);

                case "elder_guardian_card"     -> new CardPassiveEffect(PotionEffectType.WATER_BREATHING, 0);
                case "iron_golem_card"         -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "snow_golem_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "breeze_card"             -> new CardPassiveEffect(PotionEffectType.SPEED, 1);
                case "bogged_card"             -> new CardPassiveEffect(PotionEffectType.HASTE, 0);
                case "evoker_epic_card"        -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "enderman_epic_card"      -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "ravager_epic_card"       -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "warden_card"             -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "zombie_epic_card"        -> new CardPassiveEffect(PotionEffectType.REGENERATION, 1);
                case "skeleton_epic_card"      -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "creeper_epic_card"       -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "wither_skeleton_epic_card"-> new CardPassiveEffect(PotionEffectType.STRENGTH, 1);
                case "ghast_epic_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 1);
                case "blaze_epic_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 1);

                case "blaze_card"              -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "wither_skeleton_card"    -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "piglin_card"             -> new CardPassiveEffect(PotionEffectType.HASTE, 0);
                case "piglin_brute_card"       -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "cave_spider_card"        -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "hoglin_card"             -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "zoglin_card"             -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "zombie_piglin_card"      -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "magma_cube_card"         -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "ghast_card"              -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "shulker_card"            -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "guardian_card"           -> new CardPassiveEffect(PotionEffectType.WATER_BREATHING, 0);
                case "strider_card"            -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "axolotl_card"            -> new CardPassiveEffect(PotionEffectType.WATER_BREATHING, 0);
                case "goat_card"               -> new CardPassiveEffect(PotionEffectType.JUMP_BOOST, 0);
                case "illusioner_card"         -> new CardPassiveEffect(PotionEffectType.NIGHT_VISION, 0);
                case "vex_card"                -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "evoker_card"             -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "ravager_card"            -> new CardPassiveEffect(PotionEffectType.RESISTANCE, 0);
                case "enderman_card"           -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "zombie_rare_card"        -> new CardPassiveEffect(PotionEffectType.REGENERATION, 0);
                case "skeleton_rare_card"      -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "creeper_rare_card"       -> new CardPassiveEffect(PotionEffectType.FIRE_RESISTANCE, 0);
                case "spider_rare_card"        -> new CardPassiveEffect(PotionEffectType.SPEED, 0);
                case "drowned_rare_card"       -> new CardPassiveEffect(PotionEffectType.WATER_BREATHING, 0);
                case "phantom_rare_card"       -> new CardPassiveEffect(PotionEffectType.NIGHT_VISION, 0);
                case "pillager_rare_card"      -> new CardPassiveEffect(PotionEffectType.STRENGTH, 0);
                case "witch_rare_card"         -> new CardPassiveEffect(PotionEffectType.HASTE, 0);
                default -> null;
            };
        }
    }
}
