/*
 * Builds a paged, 54-slot album inventory that shows which collectible cards a player owns. Each
 * open first records every card item in the player's inventory into the database, then reads the
 * stored collection, keeps only non-optional cards, clamps the requested page and fills up to 45
 * slots with either the real card item or a paper placeholder carrying a rarity and mob hint. The
 * bottom row holds previous/next arrows and a progress book. isAlbumTitle recognises the album
 * again by comparing color-stripped titles against the viewer's translated prefix.
 */
package com.nortevik.plugin.gui;

import com.nortevik.plugin.database.CardDatabase;
import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class AlbumGUI {

    /**
     * Cards per page: the first five rows of the 54-slot inventory, since the last row (slots 45
     * to 53) is kept for the arrows and the info book.
     */
    public static final int PAGE_SIZE = 45;

    private final JavaPlugin plugin;
    private final CardDatabase db;
    private final LangManager lang;
    private final Card[] ALL_CARDS = Card.values();

    public AlbumGUI(JavaPlugin plugin, CardDatabase db, LangManager lang) {
        this.plugin = plugin;
        this.db     = db;
        this.lang   = lang;
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int page) {
        // Syncing before the collection is read means a card held in the inventory but never
        // recorded already counts as collected on this same opening.
        syncInventoryCards(player);

        Set<String> collected = db.getCollection(player.getUniqueId());
        Card[] collectibleCards = Arrays.stream(ALL_CARDS).filter(c -> !c.isOptional()).toArray(Card[]::new);
        int collectibleTotal = collectibleCards.length;
        // Example: 100 collectible cards give ceil(100 / 45) = 3 pages; with no collectible cards
        // the max keeps it at 1, so the clamp below never yields -1.
        int totalPages = Math.max(1, (int) Math.ceil((double) collectibleTotal / PAGE_SIZE));
        // Out-of-range requests are clamped rather than rejected: page 7 with 3 pages opens index
        // 2, and a negative page opens index 0.
        page = Math.max(0, Math.min(page, totalPages - 1));

        long collectibleCollected = Arrays.stream(collectibleCards)
                .filter(c -> collected.contains(c.getId()))
                .count();
        String titlePrefix = lang.tr(player, "gui.album.title_prefix");
        String title = titlePrefix + " " + player.getName() + " §7[" + (page + 1) + "/" + totalPages + "]";
        Inventory album = Bukkit.createInventory(null, 54, title);

        int startIdx = page * PAGE_SIZE;
        // Example: page index 2 with 100 cards covers indices 90 to 99, so only slots 0 to 9 are
        // filled and the rest stay empty.
        int endIdx   = Math.min(startIdx + PAGE_SIZE, collectibleTotal);

        for (int i = startIdx; i < endIdx; i++) {
            Card card = collectibleCards[i];
            int slot  = i - startIdx;
            if (collected.contains(card.getId())) {
                album.setItem(slot, card.buildItem(plugin, lang, player));
            } else {
                album.setItem(slot, buildUnknownSlot(player, card));
            }
        }

        // The label uses page itself because the 0-based current index equals the 1-based number
        // of the previous page; the next arrow below uses page + 2 for the same reason.
        if (page > 0)
            album.setItem(45, buildNavButton(player, Material.ARROW, lang.tr(player, "gui.album.prev"),
                    lang.tr(player, "gui.album.page", Map.of("page", String.valueOf(page)))));
        album.setItem(49, buildInfoButton(player, (int) collectibleCollected, collectibleTotal, page, totalPages));
        if (page < totalPages - 1)
            album.setItem(53, buildNavButton(player, Material.ARROW, lang.tr(player, "gui.album.next"),
                    lang.tr(player, "gui.album.page", Map.of("page", String.valueOf(page + 2)))));

        player.openInventory(album);
        player.sendMessage(lang.tr(player, "gui.album.opened", Map.of(
                "collected", String.valueOf(collectibleCollected),
                "total", String.valueOf(collectibleTotal))));
    }

    private void syncInventoryCards(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            Card card = Card.fromItem(item, plugin);
            if (card != null) db.addCard(player.getUniqueId(), card.getId());
        }
    }

    private ItemStack buildUnknownSlot(Player viewer, Card card) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(lang.tr(viewer, "gui.album.unknown_name"));
            String rarityLabel = lang.rarityLabel(viewer, card.getRarity().key());
            // Color codes are stripped so the placeholder shows the rarity name in dark gray
            // instead of the rarity's own color.
            String rarityPlain = rarityLabel.replaceAll("§.", "");
            String mobHint     = lang.mobNameFor(viewer, card.getEntityType());
            meta.setLore(Arrays.asList(
                "§8" + rarityPlain,
                "",
                lang.tr(viewer, "gui.album.hint_line", Map.of("mob", mobHint)),
                lang.tr(viewer, "gui.album.hint_footer")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildNavButton(Player viewer, Material mat, String name, String lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Collections.singletonList(lore));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack buildInfoButton(Player viewer, int collected, int total, int page, int totalPages) {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(lang.tr(viewer, "gui.album.collection_title"));
            // Locale.ROOT keeps a dot as decimal separator whatever the server locale; e.g. 7 of
            // 45 collected gives "15.6".
            String progress = String.format(Locale.ROOT, "%.1f", (collected * 100.0 / total));
            meta.setLore(Arrays.asList(
                lang.tr(viewer, "gui.album.collected_line", Map.of("collected", String.valueOf(collected), "total", String.valueOf(total))),
                lang.tr(viewer, "gui.album.progress_line", Map.of("progress", progress)),
                lang.tr(viewer, "gui.album.page_line", Map.of("page", String.valueOf(page + 1), "total_pages", String.valueOf(totalPages))),
                "",
                lang.tr(viewer, "gui.album.saved_forever")
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Matches with contains on stripped text, so a title carrying the player name and a page
     * suffix after the prefix is still recognised; the prefix is translated for the viewer, so it
     * only matches an album opened in the same language.
     */
    public boolean isAlbumTitle(Player viewer, String title) {
        String prefix = lang.tr(viewer, "gui.album.title_prefix").replaceAll("§.", "").trim();
        return title != null && title.replaceAll("§.", "").contains(prefix);
    }
}
