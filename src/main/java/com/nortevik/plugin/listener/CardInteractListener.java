package com.nortevik.plugin.listener;

import com.nortevik.plugin.model.Card;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Cards are built on spawn eggs; this keeps a card from being used as one, while plain eggs still
 * work.
 */
public class CardInteractListener implements Listener {

    private final JavaPlugin plugin;

    public CardInteractListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Cancels any interaction made with a card in hand; a plain spawn egg gives null from
        // fromItem and still works.
        if (Card.fromItem(event.getItem(), plugin) != null) event.setCancelled(true);
    }
}
