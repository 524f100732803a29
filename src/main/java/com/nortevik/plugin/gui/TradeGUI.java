/*
 * Runs a two-player trade through a pair of 18-slot inventories, one per player, that share one
 * session object. sendInvite records a pending invite keyed by the inviter; tryAccept consumes it
 * and opens both screens, registering the session under both UUIDs. syncPreview copies a player's
 * four offer slots into the other player's preview slots, handleConfirm marks each side, and once
 * both sides have confirmed a one-second timer counts down and calls executeTrade, which empties
 * both offers and gives each player the other's items. cancelTrade tears the session down and
 * returns offers instead; the slot queries let click handling keep items out of every slot but the
 * offer slots.
 */
package com.nortevik.plugin.gui;

import com.nortevik.plugin.database.CardDatabase;
import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TradeGUI {

    /**
     * Offer slots 0 to 3 are the only ones a player fills; slot 4 separates them from preview
     * slots 5 to 8, which mirror the other player's offer slot for slot.
     */
    public static final int OFFER_START   = 0;
    public static final int OFFER_END     = 3;

    public static final int SEPARATOR     = 4;
    public static final int PREVIEW_START = 5;
    public static final int PREVIEW_END   = 8;

    /**
     * Second row: confirm and cancel buttons, then slots 11 to 17 are filler glass.
     */
    public static final int CONFIRM_SLOT  = 9;
    public static final int CANCEL_SLOT   = 10;

    public static final int INVENTORY_SIZE = 18;

    private static final int COUNTDOWN_SECONDS = 5;

    /**
     * Keyed by inviter with the target as value, so an inviter has at most one pending invite and
     * a new one replaces the old.
     */
    private final Map<UUID, UUID> pendingInvites = new HashMap<>();
    /**
     * Both participants map to the same session, so any call made by either player finds it.
     */
    private final Map<UUID, TradeSession> activeSessions = new HashMap<>();
    /**
     * Holds the inventories opened by this class, so isTradeInventory can tell them apart from any
     * other inventory.
     */
    private final Set<Inventory> tradeInventories = new HashSet<>();

    private final JavaPlugin plugin;
    private final LangManager lang;
    private final CardDatabase db;

    public TradeGUI(JavaPlugin plugin, LangManager lang, CardDatabase db) {
        this.plugin = plugin;
        this.lang   = lang;
        this.db     = db;
    }

    public void sendInvite(Player inviter, Player target) {
        // Only active sessions are checked; a player with a pending invite can still invite or be
        // invited.
        if (activeSessions.containsKey(inviter.getUniqueId())) {
            inviter.sendMessage(lang.tr(inviter, "gui.trade.already_in_trade_self")); return;
        }
        if (activeSessions.containsKey(target.getUniqueId())) {
            inviter.sendMessage(lang.tr(inviter, "gui.trade.already_in_trade_other", Map.of("player", target.getName()))); return;
        }
        pendingInvites.put(inviter.getUniqueId(), target.getUniqueId());
        inviter.sendMessage(lang.tr(inviter, "gui.trade.invite_sent", Map.of("player", target.getName())));
        target.sendMessage(lang.tr(target, "gui.trade.invite_received_1", Map.of("player", inviter.getName())));
        target.sendMessage(lang.tr(target, "gui.trade.invite_received_2", Map.of("player", inviter.getName())));
    }

    public boolean tryAccept(Player target, Player inviter) {
        UUID inviterUUID = inviter.getUniqueId();
        UUID targetUUID  = target.getUniqueId();
        if (!pendingInvites.containsKey(inviterUUID)) return false;
        // Accepts only if the inviter's latest invite names this target; removing it before
        // opening means the same invite cannot open a second session.
        if (!pendingInvites.get(inviterUUID).equals(targetUUID)) return false;
        pendingInvites.remove(inviterUUID);
        openTradeSession(inviter, target);
        return true;
    }

    private void openTradeSession(Player inviter, Player target) {
        String titleA = lang.tr(inviter, "gui.trade.title_prefix") + " " + target.getName();
        String titleB = lang.tr(target, "gui.trade.title_prefix") + " " + inviter.getName();
        Inventory inviterInv = Bukkit.createInventory(null, INVENTORY_SIZE, titleA);
        Inventory targetInv  = Bukkit.createInventory(null, INVENTORY_SIZE, titleB);
        setStaticSlots(inviterInv, inviter, false);
        setStaticSlots(targetInv, target,  false);
        TradeSession session = new TradeSession(inviter, target, inviterInv, targetInv);
        activeSessions.put(inviter.getUniqueId(), session);
        activeSessions.put(target.getUniqueId(),  session);
        tradeInventories.add(inviterInv);
        tradeInventories.add(targetInv);
        inviter.openInventory(inviterInv);
        target.openInventory(targetInv);
        inviter.sendMessage(lang.tr(inviter, "gui.trade.instructions"));
        target.sendMessage(lang.tr(target, "gui.trade.instructions"));
    }

    /**
     * Preview slots get glass only when empty, so a preview already mirrored is not wiped; the
     * confirm button is always reset to its unconfirmed look.
     */
    private void setStaticSlots(Inventory inv, Player viewer, boolean countingDown) {
        inv.setItem(SEPARATOR, buildGlass());
        for (int i = PREVIEW_START; i <= PREVIEW_END; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, buildGlass());
        }
        inv.setItem(CONFIRM_SLOT, buildConfirmButton(viewer, false));
        inv.setItem(CANCEL_SLOT,  buildCancelButton(viewer));
        for (int i = CANCEL_SLOT + 1; i < INVENTORY_SIZE; i++) {
            inv.setItem(i, buildGlass());
        }
    }

    public void syncPreview(Player changer) {
        TradeSession session = activeSessions.get(changer.getUniqueId());
        if (session == null) return;
        // Once the countdown or finalizing has begun, previews are frozen so what each player saw
        // is what gets traded.
        if (session.isCountingDown() || session.isFinalizing()) return;

        Inventory changerInv = session.getInventoryOf(changer);
        Player other         = session.getOther(changer);
        Inventory otherInv   = session.getInventoryOf(other);

        // Index i pairs offer slot OFFER_START + i with preview slot PREVIEW_START + i, e.g. offer
        // slot 2 shows in preview slot 7; the clone keeps the preview a separate stack from the
        // real offer.
        for (int i = 0; i <= OFFER_END - OFFER_START; i++) {
            ItemStack offered = changerInv.getItem(OFFER_START + i);
            if (offered != null && offered.getType() != Material.AIR) {
                otherInv.setItem(PREVIEW_START + i, offered.clone());
            } else {
                otherInv.setItem(PREVIEW_START + i, buildGlass());
            }
        }
    }

    public void handleConfirm(Player player) {
        TradeSession session = activeSessions.get(player.getUniqueId());
        if (session == null) return;

        // A repeated click is ignored, and nothing here withdraws a confirmation once given.
        if (session.hasConfirmed(player)) return;

        session.confirm(player);
        session.getInventoryOf(player).setItem(CONFIRM_SLOT, buildConfirmButton(player, true));
        player.sendMessage(lang.tr(player, "gui.trade.confirmed_waiting"));
        if (session.bothConfirmed()) startCountdown(session);
    }

    private void startCountdown(TradeSession session) {
        // The guard keeps a second confirm path from starting a second timer on the same session.
        if (session.isCountingDown()) return;
        session.setCountingDown(true);
        lockOfferSlots(session);
        updateCancelButton(session, true);

        // A one-element array is used as a mutable counter that the lambda can change on each run.
        final int[] remaining = {COUNTDOWN_SECONDS};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            Player a = session.getInviter();
            Player b = session.getTarget();

            // If either player has left, the trade is cancelled for the one still online, or for
            // the target if both are gone; cancelTrade returns items to the player it is given.
            if (!a.isOnline() || !b.isOnline()) {
                session.cancelCountdownTask();
                cancelTrade(a.isOnline() ? a : b);
                return;
            }

            if (remaining[0] > 0) {
                String bar = buildCountdownBar(remaining[0]);
                sendActionBar(a, bar);
                sendActionBar(b, bar);

                // Pitch rises by 0.1 per elapsed second: 1.0 when 5 seconds remain, 1.4 when 1
                // remains.
                a.playSound(a.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f + (COUNTDOWN_SECONDS - remaining[0]) * 0.1f);
                remaining[0]--;

            } else {
                session.cancelCountdownTask();
                clearActionBar(a);
                clearActionBar(b);
                // Runs with delay 0 and period 20 ticks: ticks show 5, 4, 3, 2, 1 and the sixth
                // run, with remaining at 0, stops the timer and executes the trade.
                executeTrade(session);
            }
        }, 0L, 20L);

        session.setCountdownTask(task);
    }

    private String buildCountdownBar(int seconds) {
        StringBuilder sb = new StringBuilder("§6§l⇄ §eTrade em §6§l" + seconds + "s §e");
        // Green blocks count elapsed seconds: with 3 seconds left, 2 blocks are green and 3 gray.
        int filled = COUNTDOWN_SECONDS - seconds;
        for (int i = 0; i < COUNTDOWN_SECONDS; i++) {
            sb.append(i < filled ? "§a█" : "§7█");
        }
        sb.append(" §c[X] Fechar GUI pra cancelar");
        return sb.toString();
    }

    private void lockOfferSlots(TradeSession session) {
        // Replacing both confirm buttons shows the lock; further confirm clicks already do nothing
        // because both players have confirmed.
        session.getInviterInv().setItem(CONFIRM_SLOT, buildLockedButton(session.getInviter()));
        session.getTargetInv().setItem(CONFIRM_SLOT, buildLockedButton(session.getTarget()));
    }

    private void updateCancelButton(TradeSession session, boolean countingDown) {
        session.getInviterInv().setItem(CANCEL_SLOT, buildCancelButton(session.getInviter()));
        session.getTargetInv().setItem(CANCEL_SLOT, buildCancelButton(session.getTarget()));
    }

    private void executeTrade(TradeSession session) {
        // Setting finalizing first makes cancelTrade and syncPreview return early while the swap
        // runs.
        session.setFinalizing(true);

        Player a = session.getInviter();
        Player b = session.getTarget();

        // Offers are cloned and cleared before the screens close, so the items exist only in these
        // lists from here on.
        List<ItemStack> aItems = collectAndClearItems(session.getInviterInv());
        List<ItemStack> bItems = collectAndClearItems(session.getTargetInv());

        // Sessions are dropped before inventories close, so a cancelTrade issued while closing
        // finds no session and does nothing.
        activeSessions.remove(a.getUniqueId());
        activeSessions.remove(b.getUniqueId());
        tradeInventories.remove(session.getInviterInv());
        tradeInventories.remove(session.getTargetInv());

        if (a.isOnline()) a.closeInventory();
        if (b.isOnline()) b.closeInventory();

        if (a.isOnline()) giveItems(a, bItems);
        if (b.isOnline()) giveItems(b, aItems);

        // An item meant for a player who has gone offline is dropped at the other player's feet,
        // i.e. near the one who offered it.
        if (!a.isOnline()) bItems.forEach(i -> b.getWorld().dropItemNaturally(b.getLocation(), i));
        if (!b.isOnline()) aItems.forEach(i -> a.getWorld().dropItemNaturally(a.getLocation(), i));

        if (a.isOnline()) a.sendMessage(lang.tr(a, "gui.trade.done", Map.of("player", b.getName())));
        if (b.isOnline()) b.sendMessage(lang.tr(b, "gui.trade.done", Map.of("player", a.getName())));

        if (a.isOnline()) a.playSound(a.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.2f);
        if (b.isOnline()) b.playSound(b.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.2f);
    }

    public void cancelTrade(Player player) {
        // Removing first makes a second call for the same session return immediately.
        TradeSession session = activeSessions.remove(player.getUniqueId());
        if (session == null) return;
        if (session.isFinalizing()) return;

        session.cancelCountdownTask();

        Player other = session.getOther(player);
        activeSessions.remove(other.getUniqueId());

        // The cancelling player gets items back even if offline; the offer slots are cleared as
        // they are returned, because that player's screen can stay open after the cancel button.
        returnItems(player, collectAndClearItems(session.getInventoryOf(player)));
        // The other player's offer is copied without clearing and returned only if that player is
        // online; that screen is then closed.
        if (other.isOnline()) returnItems(other, collectItems(session.getInventoryOf(other)));

        tradeInventories.remove(session.getInviterInv());
        tradeInventories.remove(session.getTargetInv());

        clearActionBar(player);
        if (other.isOnline()) { clearActionBar(other); other.closeInventory(); }

        player.sendMessage(lang.tr(player, "gui.trade.canceled_self"));
        if (other.isOnline())
            other.sendMessage(lang.tr(other, "gui.trade.canceled_other", Map.of("player", player.getName())));
    }

    public boolean isTradeInventory(Inventory inv) {
        return inv != null && tradeInventories.contains(inv);
    }

    public TradeSession getSession(Player player) {
        return activeSessions.get(player.getUniqueId());
    }

    public JavaPlugin getPlugin() { return plugin; }

    public boolean isProtectedSlot(int slot) {
        // Everything but the offer slots is protected, including any slot number of 9 or above;
        // negative slots are not.
        if (slot == SEPARATOR) return true;
        if (slot >= PREVIEW_START && slot <= PREVIEW_END) return true;
        if (slot >= CONFIRM_SLOT) return true;
        return false;
    }

    public boolean isOfferSlot(int slot) {
        return slot >= OFFER_START && slot <= OFFER_END;
    }

    private ItemStack buildConfirmButton(Player viewer, boolean waiting) {
        ItemStack btn = new ItemStack(waiting ? Material.YELLOW_WOOL : Material.LIME_WOOL);
        ItemMeta meta = btn.getItemMeta();
        if (meta != null) {
            if (waiting) {
                // The waiting variant uses fixed text rather than a translation.
                meta.setDisplayName("§e§l⏳ Aguardando...");
                meta.setLore(List.of("§7Esperando o outro jogador confirmar."));
            } else {
                meta.setDisplayName(lang.tr(viewer, "gui.trade.confirm_button"));
                meta.setLore(Arrays.asList(
                    lang.tr(viewer, "gui.trade.confirm_lore_1"),
                    lang.tr(viewer, "gui.trade.confirm_lore_2")
                ));
            }
            btn.setItemMeta(meta);
        }
        return btn;
    }

    private ItemStack buildLockedButton(Player viewer) {
        ItemStack btn = new ItemStack(Material.RED_WOOL);
        ItemMeta meta = btn.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§c§l🔒 Confirmando...");
            meta.setLore(List.of("§7Troca em andamento."));
            btn.setItemMeta(meta);
        }
        return btn;
    }

    private ItemStack buildCancelButton(Player viewer) {
        ItemStack btn = new ItemStack(Material.BARRIER);
        ItemMeta meta = btn.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§c§lCancelar Troca");
            meta.setLore(List.of("§7Clique para cancelar e devolver os itens."));
            btn.setItemMeta(meta);
        }
        return btn;
    }

    private ItemStack buildGlass() {
        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = glass.getItemMeta();
        if (meta != null) { meta.setDisplayName("§8"); glass.setItemMeta(meta); }
        return glass;
    }

    private void sendActionBar(Player player, String msg) {
        // The action bar is sent through the Spigot chat API as a TextComponent built from the
        // legacy color-coded string.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
    }

    private void clearActionBar(Player player) {
        // An empty action bar message replaces any countdown bar still shown; offline players are
        // skipped.
        if (player.isOnline()) sendActionBar(player, "");
    }

    private List<ItemStack> collectItems(Inventory inv) {
        List<ItemStack> list = new ArrayList<>();
        for (int i = OFFER_START; i <= OFFER_END; i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getType() != Material.AIR) list.add(item.clone());
        }
        return list;
    }

    private List<ItemStack> collectAndClearItems(Inventory inv) {
        List<ItemStack> list = new ArrayList<>();
        for (int i = OFFER_START; i <= OFFER_END; i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                // The clone is stored before the slot is set to null, so the list keeps the stack
                // after the slot is emptied.
                list.add(item.clone());
                inv.setItem(i, null);
            }
        }
        return list;
    }

    private void giveItems(Player player, List<ItemStack> items) {
        for (ItemStack item : items) {
            registerCardInAlbum(player, item);
            // addItem returns what did not fit, which is dropped at the player's feet so nothing
            // is lost when the inventory is full.
            Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
            leftover.values().forEach(l -> player.getWorld().dropItemNaturally(player.getLocation(), l));
        }
    }

    private void registerCardInAlbum(Player player, ItemStack item) {
        Card card = Card.fromItem(item, plugin);
        if (card == null) return;
        // Non-card items are skipped; the chat notice appears only when addCard reports the card
        // as new to this player's album.
        boolean isNew = db.addCard(player.getUniqueId(), card.getId());
        String cardName = lang.cardName(player, card.getId());
        if (isNew) player.sendMessage(lang.tr(player, "commands.card_received_new", Map.of("name", cardName)));
    }

    private void returnItems(Player player, List<ItemStack> items) {
        giveItems(player, items);
    }

    /**
     * Holds both players, their screens, the two confirmation flags, the finalizing and countdown
     * flags, and the running timer; every player lookup compares against the inviter's UUID, so
     * any player who is not the inviter is treated as the target.
     */
    public static class TradeSession {
        private final Player inviter;
        private final Player target;
        private final Inventory inviterInv;
        private final Inventory targetInv;
        private boolean inviterConfirmed = false;
        private boolean targetConfirmed  = false;
        private boolean finalizing       = false;
        private boolean countingDown     = false;
        private BukkitTask countdownTask = null;

        public TradeSession(Player inviter, Player target, Inventory inviterInv, Inventory targetInv) {
            this.inviter = inviter; this.target = target;
            this.inviterInv = inviterInv; this.targetInv = targetInv;
        }

        public void confirm(Player p) {
            if (p.getUniqueId().equals(inviter.getUniqueId())) inviterConfirmed = true;
            else targetConfirmed = true;
        }
        public void resetConfirmations() { inviterConfirmed = false; targetConfirmed = false; }
        public boolean hasConfirmed(Player p) {
            return p.getUniqueId().equals(inviter.getUniqueId()) ? inviterConfirmed : targetConfirmed;
        }
        public boolean bothConfirmed()  { return inviterConfirmed && targetConfirmed; }
        public boolean isFinalizing()   { return finalizing; }
        public void setFinalizing(boolean v) { finalizing = v; }
        public boolean isCountingDown() { return countingDown; }
        public void setCountingDown(boolean v) { countingDown = v; }
        public void setCountdownTask(BukkitTask t) { countdownTask = t; }
        public void cancelCountdownTask() {
            // The task is nulled after cancelling, so later calls do nothing.
            if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
        }
        public Player getInviter()       { return inviter; }
        public Player getTarget()        { return target; }
        public Inventory getInviterInv() { return inviterInv; }
        public Inventory getTargetInv()  { return targetInv; }
        public Player getOther(Player p) {
            return p.getUniqueId().equals(inviter.getUniqueId()) ? target : inviter;
        }
        public Inventory getInventoryOf(Player p) {
            return p.getUniqueId().equals(inviter.getUniqueId()) ? inviterInv : targetInv;
        }
    }
}
