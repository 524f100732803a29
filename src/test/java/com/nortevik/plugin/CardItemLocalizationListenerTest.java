/*
 * Checks that a player who was offline when the server language changed finds cards in both the
 * inventory and the ender chest rewritten in Portuguese after joining.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class CardItemLocalizationListenerTest extends HostFixture {

    @Test
    void cardsOfAPlayerOfflineAtALanguageChangeAreRewrittenOnJoin() {
        run("join Steve op", "/card give Steve wither_card");
        Player steve = Bukkit.getPlayer("Steve");
        // A copy is put in ender chest slot 3, so the join must update both containers and not
        // only the inventory.
        steve.getEnderChest().setItem(3, steve.getInventory().getItem(0).clone());
        run("quit Steve", "/nortevik setlang pt", "join Steve");
        String held = run("inv Steve", "inv Steve ender");
        assertTrue(held.contains("  0: WITHER_SPAWN_EGG x1 Wither [Uma tempestade de destruição com três cabeças."), held);
        assertTrue(held.contains("  3: WITHER_SPAWN_EGG x1 Wither [Uma tempestade de destruição com três cabeças."), held);
    }
}
