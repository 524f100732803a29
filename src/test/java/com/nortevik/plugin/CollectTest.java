/*
 * Checks that picking up a card records it in the album, as new the first time and as a duplicate
 * the second. It also checks that a card already sitting in a player's inventory is recorded 40
 * ticks after they join.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortevik.plugin.model.Card;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CollectTest extends HostFixture {

    private static void dropBlazeCardAt(Player player) {
        player.getWorld().dropItemNaturally(player.getLocation(), Card.BLAZE.buildItem(plugin(), plugin().getLang(), player));
    }

    @Test
    void aPickedUpCardIsRecordedAsNewThenAsADuplicate() {
        run("join Steve");
        dropBlazeCardAt(Bukkit.getPlayer("Steve"));
        assertTrue(run("pickup Steve").contains("[Steve] New card! Blaze has been added to your album."));
        dropBlazeCardAt(Bukkit.getPlayer("Steve"));
        assertTrue(run("pickup Steve").contains("[Steve] You already have Blaze: this one is a duplicate."));
        // Both picked-up copies stacked into slot 0, so the card items built for the same player
        // are similar.
        assertTrue(run("inv Steve").contains("0: BLAZE_SPAWN_EGG x2 Blaze"));
    }

    @Test
    void aCardAlreadyHeldIsRecordedSoonAfterJoining() {
        run("join Steve", "quit Steve");
        // getPlayerData returns the offline player's object, so the card goes into the inventory
        // without any pickup event.
        Player steve = host.getServer().getPlayerData("Steve");
        steve.getInventory().addItem(Card.BLAZE.buildItem(plugin(), plugin().getLang(), steve));
        // After 39 ticks the card is still missing, and one tick later it is there. This pins the
        // first check after a join to the 40th tick.
        run("join Steve", "wait 39");
        assertFalse(plugin().getDb().getCollection(steve.getUniqueId()).contains("blaze_card"));
        run("wait 1");
        assertTrue(plugin().getDb().getCollection(steve.getUniqueId()).contains("blaze_card"));
    }
}
