package com.nortevik.plugin.listener;

import com.nortevik.plugin.gui.AlbumGUI;
import com.nortevik.plugin.gui.TradeGUI;
import com.nortevik.plugin.model.Card;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Handles inventory click + close events for:
 *  - TradeGUI (offer slots 0-3, confirm slot 9, cancel slot 10)
 *  - AlbumGUI (prev / next page)
 */
public class GuiListener implements Listener {

    private final TradeGUI tradeGUI;
    private final AlbumGUI albumGUI;

    public GuiListener(TradeGUI tradeGUI, AlbumGUI albumGUI) {
        this.tradeGUI = tradeGUI;
        this.albumGUI = albumGUI;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Click dispatcher
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title    = event.getView().getTitle();
        Inventory topInv = event.getView().getTopInventory();

        // ── Album GUI ────────────────────────────────────────────────────────
        if (albumGUI.isAlbumTitle(player, title)) {
            int rawSlot = event.getRawSlot();
            // Every click in the album is cancelled; only slots 45 and 53 act as page buttons.
            event.setCancelled(true);
            if (rawSlot == 45 || rawSlot == 53) {
                int currentPage = parsePageFromTitle(title);
                // Slot 53 is next page, 45 previous; the page is read back from the title.
                // Example: "[2 / 5]" gives page 1, so next opens page 2.
                int newPage = (rawSlot == 53) ? currentPage + 1 : currentPage - 1;
                // Reopening is scheduled for the next tick, after the current click finishes.
                player.closeInventory();
                Plugin plugin = Bukkit.getPluginManager().getPlugin("NorteVik");
                if (plugin != null) {
                    Bukkit.getScheduler().runTask(plugin, () -> albumGUI.open(player, newPage));
                }
            }
            return;
        }

        // ── Trade GUI ────────────────────────────────────────────────────────
        // Trade inventories are detected by inventory, not by title
        if (!tradeGUI.isTradeInventory(topInv)) return;

        int rawSlot = event.getRawSlot();
        TradeGUI.TradeSession session = tradeGUI.getSession(player);

        // Cancel slot → only fire when clicking inside the top (trade) inventory
        if (rawSlot == TradeGUI.CANCEL_SLOT && event.getClickedInventory() == topInv) {
            event.setCancelled(true);
            if (session != null && !session.isFinalizing()) {
                tradeGUI.cancelTrade(player);
            }
            return;
        }

        // Confirm button → only when clicking inside the top inventory on the confirm slot.
        // Ignored while the countdown or finalizing is in progress.
        if (rawSlot == TradeGUI.CONFIRM_SLOT && event.getClickedInventory() == topInv) {
            event.setCancelled(true);
            // A confirm during the countdown or while finalizing is swallowed so it cannot start a
            // second countdown.
            if (session != null && !session.isFinalizing() && !session.isCountingDown()) {
                tradeGUI.handleConfirm(player);
            }
            return;
        }

        // Protected slots — only block clicks inside trade inventory
        if (tradeGUI.isProtectedSlot(rawSlot) && event.getClickedInventory() == topInv) {
            event.setCancelled(true);
            return;
        }

        // Block trade modifications during countdown/finalizing.
        // Block when: (a) clicking any top-inventory slot, or (b) shift-clicking (bypasses slot check).
        if (session != null && (session.isCountingDown() || session.isFinalizing())) {
            // Shift-clicks are blocked from either inventory because they move items into the top
            // inventory without targeting a slot.
            if (event.getClickedInventory() == topInv || event.isShiftClick()) {
                event.setCancelled(true);
                return;
            }
        }

        // Block shift-clicks from player inventory into the trade top inventory, and double-clicks,
        // which gather matching cards out of the offer and preview slots from either inventory
        if ((event.isShiftClick() && event.getClickedInventory() != topInv)
                || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
            event.setCancelled(true);
            return;
        }

        // Only NorteVik cards can enter offer slots
        if (session != null && event.getClickedInventory() == topInv &&
                tradeGUI.isOfferSlot(rawSlot)) {
            ItemStack incoming = event.getCursor();
            // Number-key swaps take the item from the hotbar, not the cursor.
            if (event.getHotbarButton() >= 0) incoming = player.getInventory().getItem(event.getHotbarButton());

            if (incoming != null && !incoming.getType().isAir()) {
                if (Card.fromItem(incoming, tradeGUI.getPlugin()) == null) {
                    event.setCancelled(true);
                    player.sendMessage("§c[NorteVik] A troca aceita somente cards do NorteVik.");
                    return;
                }
            }
        }

        // If a card slot was clicked, reset confirmations so both sides must re-confirm
        if (session != null && !session.isCountingDown() && !session.isFinalizing() &&
                tradeGUI.isOfferSlot(rawSlot) &&
                event.getClickedInventory() == topInv) {

            Plugin plug = Bukkit.getPluginManager().getPlugin("NorteVik");
            // Reset runs next tick so the offer slot already holds the new item when confirmations
            // and the preview are refreshed.
            if (plug != null) Bukkit.getScheduler().runTask(plug, () -> {
                session.resetConfirmations();
                // Reset confirm button on both sides
                session.getInviterInv().setItem(TradeGUI.CONFIRM_SLOT, buildConfirmBtn(session.getInviter()));
                session.getTargetInv() .setItem(TradeGUI.CONFIRM_SLOT, buildConfirmBtn(session.getTarget()));
                tradeGUI.syncPreview(player);
            });
        }
    }

    /** Builds the confirm button shown in the trade GUI. */
    private ItemStack buildConfirmBtn(Player viewer) {
        ItemStack btn = new ItemStack(Material.LIME_WOOL);
        ItemMeta meta = btn.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§a§lConfirmar Troca");
            meta.setLore(List.of("§7Clique para confirmar.", "§cAmbos devem confirmar."));
            btn.setItemMeta(meta);
        }
        return btn;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Drag event — prevent dragging items into trade GUI protected slots
    // and any drags during countdown/finalizing
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title    = event.getView().getTitle();
        Inventory topInv = event.getView().getTopInventory();

        // Always cancel album drags
        if (albumGUI.isAlbumTitle(player, title)) { event.setCancelled(true); return; }

        if (!tradeGUI.isTradeInventory(topInv)) return;

        TradeGUI.TradeSession session = tradeGUI.getSession(player);

        // Block drags that touch any protected slot (same as click handler)
        boolean hitsProtected = event.getRawSlots().stream()
                .anyMatch(s -> tradeGUI.isProtectedSlot(s));
        if (hitsProtected) { event.setCancelled(true); return; }

        // Block all drags during countdown / finalizing
        if (session != null && (session.isCountingDown() || session.isFinalizing())) {
            event.setCancelled(true);
            return;
        }

        // Only NorteVik cards can be dragged into the offer slots
        boolean hitsOfferSlot = event.getRawSlots().stream()
                .anyMatch(s -> tradeGUI.isOfferSlot(s));
        if (hitsOfferSlot) {
            ItemStack cursor = event.getOldCursor(); // the item being dragged
            // getOldCursor is the stack held when the drag began.
            if (Card.fromItem(cursor, tradeGUI.getPlugin()) == null) {
                event.setCancelled(true);
                player.sendMessage("§c[NorteVik] A troca aceita somente cards do NorteVik.");
                return;
            }
        }

        // After a valid card drag into the offer area, reset confirmations
        // Only reached for drags that passed the card check above, so valid offers always reset
        // confirmations.
        if (hitsOfferSlot && session != null) {
            Plugin plug = Bukkit.getPluginManager().getPlugin("NorteVik");
            if (plug != null) Bukkit.getScheduler().runTask(plug, () -> {
                session.resetConfirmations();
                session.getInviterInv().setItem(TradeGUI.CONFIRM_SLOT, buildConfirmBtn(session.getInviter()));
                session.getTargetInv() .setItem(TradeGUI.CONFIRM_SLOT, buildConfirmBtn(session.getTarget()));
                tradeGUI.syncPreview(player);
            });
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Close event — cancel trade if player closes without confirming
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        // Identify which inventory was closed
        Inventory closedInv = event.getInventory();
        if (tradeGUI.isTradeInventory(closedInv)) {
            TradeGUI.TradeSession session = tradeGUI.getSession(player);
            // While finalizing, the close comes from the trade completing, so it must not cancel
            // the trade.
            if (session != null && !session.isFinalizing()) {
                tradeGUI.cancelTrade(player);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Extract the current page (0-indexed) from the album title.
     * Title format:  "<lang title> [N / TOTAL]"
     * Strips § formatting codes first, then finds the last "[N / T]".
     */
    private int parsePageFromTitle(String title) {
        try {
            // Strip § color and formatting codes (§l, §b, §r, etc.)
            String clean = title.replaceAll("§[0-9a-fklmnorA-FK-NORA-Z]", "");
            int bracket = clean.lastIndexOf('[');
            int slash   = clean.lastIndexOf('/');
            // Without a "[" before a "/", or on any parse error, page 0 is used.
            if (bracket < 0 || slash <= bracket) return 0;
            // Titles show 1-based pages; subtract 1 for the 0-based index.
            return Integer.parseInt(clean.substring(bracket + 1, slash).trim()) - 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
