package com.nortevik.plugin.listener;

import com.nortevik.plugin.NorteVikPlugin;
import com.nortevik.plugin.util.CardItemUpdater;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Rewrites a joining player's cards in that player's language, so cards held while offline catch
 * up with a language change.
 */
public class CardItemLocalizationListener implements Listener {

    private final NorteVikPlugin plugin;

    public CardItemLocalizationListener(NorteVikPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Both the inventory and the ender chest are rewritten, since a card in either would
        // otherwise keep the old language.
        CardItemUpdater.updateInventory(plugin, plugin.getLang(), p, p.getInventory());
        CardItemUpdater.updateInventory(plugin, plugin.getLang(), p, p.getEnderChest());
    }
}
