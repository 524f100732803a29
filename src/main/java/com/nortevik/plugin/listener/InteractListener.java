/*
 * Turns a main-hand right-click on another player into a trade invite through TradeGUI.sendInvite.
 * It first rejects clicks on oneself and initiators who lack the nortevik.trade permission, and
 * tells them why in chat.
 */
package com.nortevik.plugin.listener;

import com.nortevik.plugin.gui.TradeGUI;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Intercepts right-click player interactions for trade initiation.
 *
 * Right-click on a player → sends a trade invite.
 */
public class InteractListener implements Listener {

    private final TradeGUI tradeGUI;

    public InteractListener(TradeGUI tradeGUI) {
        this.tradeGUI = tradeGUI;
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // Avoid firing twice (once for main hand, once for off-hand)
        if (event.getHand() != EquipmentSlot.HAND) return;

        Entity clicked = event.getRightClicked();
        // Clicks on entities that are not players are ignored with no message.
        if (!(clicked instanceof Player target)) return;

        Player initiator = event.getPlayer();

        // The self-trade check runs before the permission check, so this message takes precedence.
        if (initiator.equals(target)) {
            initiator.sendMessage("§c[NorteVik] Você não pode trocar consigo mesmo.");
            return;
        }

        if (!initiator.hasPermission("nortevik.trade")) {
            initiator.sendMessage("§c[NorteVik] Você não tem permissão para trocar.");
            return;
        }

        // Only the initiator's permission is checked before the invite is sent.
        tradeGUI.sendInvite(initiator, target);
    }
}
