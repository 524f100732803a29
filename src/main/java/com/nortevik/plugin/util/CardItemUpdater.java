package com.nortevik.plugin.util;

import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class CardItemUpdater {

    /**
     * Rebuilds every card item in the given inventory (matched via
     * {@link Card#fromItem}) for the given viewer, keeping each stack's
     * amount.
     *
     * @return how many item stacks were actually rewritten
     */
    public static int updateInventory(JavaPlugin plugin, LangManager lang, Player viewer, Inventory inv) {
        // A null inventory counts as nothing rewritten.
        if (inv == null) return 0;
        int changed = 0;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            // Empty slots are skipped before parsing.
            if (it == null || it.getType() == Material.AIR) continue;
            Card card = Card.fromItem(it, plugin);
            // Items that Card.fromItem does not recognise are left untouched and not counted.
            if (card == null) continue;
            ItemStack rebuilt = card.buildItem(plugin, lang, viewer);
            // buildItem returns a fresh stack, so the original amount is copied over; without this
            // a stack of several cards would collapse to the rebuilt default amount.
            rebuilt.setAmount(it.getAmount());
            inv.setItem(i, rebuilt);
            changed++;
        }
        return changed;
    }
}
