package com.nortevik.plugin.listener;

import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Adds a card to the drops of a mob killed by a player.
 */
public class DropListener implements Listener {

    private final JavaPlugin plugin;
    private final LangManager lang;
    private final Random random = new Random();

    public DropListener(JavaPlugin plugin, LangManager lang) {
        this.plugin = plugin;
        this.lang   = lang;
    }

    /**
     * Rolls a rarity by the drop weights; the mob drops one of its cards of that rarity, chosen at
     * random, or nothing when it has none.
     */
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity mob = event.getEntity();
        Player killer = mob.getKiller();
        // Deaths without a player killer add no card.
        if (killer == null) return;

        Card.Rarity rarity = rollRarity();
        List<Card> matches = Arrays.stream(Card.values())
                .filter(c -> c.getEntityType() == mob.getType() && c.getRarity() == rarity)
                .toList();
        // Rarity is rolled before filtering, so a mob with no card of the rolled rarity drops
        // nothing, and a common-only mob drops at the common weight over the total.
        if (matches.isEmpty()) return;

        Card card = matches.get(random.nextInt(matches.size()));
        event.getDrops().add(card.buildItem(plugin, lang, killer));
    }

    private Card.Rarity rollRarity() {
        Card.Rarity[] rarities = Card.Rarity.values();
        double total = 0;
        for (Card.Rarity r : rarities) total += r.getDropWeight();
        // With weights 3 and 1, a roll in [0, 3) gives the first rarity and a roll in [3, 4) the
        // second.
        double roll = random.nextDouble() * total;
        for (Card.Rarity r : rarities) {
            roll -= r.getDropWeight();
            if (roll < 0) return r;
        }
        // Reached only when no subtraction drives the roll below zero, for example when every
        // weight is 0.
        return rarities[rarities.length - 1];
    }
}
