package com.nortevik.plugin.listener;

import com.nortevik.plugin.database.CardDatabase;
import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import java.util.Map;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Listens for players picking up items and checks if they are NorteVik cards.
 */
public class CollectListener implements Listener {

    private final JavaPlugin plugin;
    private final CardDatabase db;
    private final LangManager lang;

    public CollectListener(JavaPlugin plugin, CardDatabase db, LangManager lang) {
        this.plugin = plugin;
        this.db     = db;
        this.lang   = lang;

        // Periodic inventory sync every 5 seconds to catch items
        // that bypass normal pickup events
        startInventoryAutoSync();
    }

    /**
     * MONITOR with ignoreCancelled only records pickups that actually go through; the event is not
     * modified here.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPickupItem(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Check if it's one of our items
        Item itemEntity = event.getItem();
        ItemStack item  = itemEntity.getItemStack();
        registerItem(player, item, true);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Waits 40 ticks (2 seconds) after join before scanning, without notifications.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            syncInventory(event.getPlayer(), false);
        }, 40L);
    }

    /**
     * Scans a player's entire inventory for NorteVik items and registers any
     * that aren't already in the database. Safe to call repeatedly.
     */
    public int syncInventory(Player player, boolean notify) {
        int added = 0;
        // Null slots are passed to registerItem; Card.fromItem must handle them by returning null.
        for (ItemStack item : player.getInventory().getContents()) {
            if (registerItem(player, item, notify)) added++;
        }
        return added;
    }

    /**
     * Registers a single item stack if it's a NorteVik card.
     * @return true if the card was new for this player.
     */
    public boolean registerItem(Player player, ItemStack item, boolean notify) {
        Card card = Card.fromItem(item, plugin);
        if (card == null) return false;

        // Returns whether the card was new for this player; the database decides what counts as a
        // duplicate.
        boolean isNew = db.addCard(player.getUniqueId(), card.getId());

        if (notify) {
            // Strip color/formatting codes so the rarity color applies to the whole name
            String cleanName   = lang.cardName(player, card.getId()).replaceAll("§[0-9a-fklmnorA-FK-NORA-Z]", "");
            String rarityColor = lang.rarityChatColor(player, card.getRarity().key());
            if (isNew) {
                player.sendMessage(lang.tr(player, "commands.card_received_new",
                        Map.of("name", rarityColor + cleanName)));
            } else {
                player.sendMessage(lang.tr(player, "commands.card_received_dup",
                        Map.of("name", lang.cardName(player, card.getId()))));
            }
        }
        return isNew;
    }

    /**
     * Runs every 5 seconds for all online players — scans their entire inventory
     * for NorteVik items not yet in the database.
     */
    private void startInventoryAutoSync() {
        // Runs on the main thread every 100 ticks, first run after 100 ticks, for every online
        // player.
        plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                syncInventory(player, false);
            }
        }, 100L, 100L); // 5 seconds (20 ticks = 1 second), starts after 5 seconds
    }
}
