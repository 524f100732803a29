/*
 * Checks drops through kills typed at the console. Zombie kills must drop only zombie cards, and a
 * death without a killer must drop nothing. A cow, whose only card is common, must drop it at
 * about the common drop weight.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortevik.plugin.model.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

class DropListenerTest extends HostFixture {

    @Test
    void killsDropOnlyThatMobsCardsAndADeathWithoutAKillerNone() {
        run("join Steve");
        List<String> ids = new ArrayList<>();
        // Each drop printed by the 60 kills that shows 'ID: ' gives one card id.
        Matcher m = Pattern.compile("ID: (\\w+)").matcher(run(times(60, "kill Steve ZOMBIE")));
        while (m.find()) ids.add(m.group(1));
        assertFalse(ids.isEmpty());
        ids.forEach(id -> assertEquals(EntityType.ZOMBIE, Card.fromId(id).getEntityType(), id));

        // The zombie is built with a null killer, so the death handler returns before rolling and
        // the drops list stays empty on all 60 deaths.
        LivingEntity zombie = new LivingEntity(EntityType.ZOMBIE, Bukkit.getPlayer("Steve").getLocation(), null);
        for (int i = 0; i < 60; i++) {
            EntityDeathEvent death = new EntityDeathEvent(zombie, new ArrayList<>());
            Bukkit.getPluginManager().callEvent(death);
            assertTrue(death.getDrops().isEmpty());
        }
    }

    @Test
    void aMobWithOnlyACommonCardDropsItAtTheCommonWeight() {
        run("join Steve");
        // Each kill drops at most one cow card, so the count of 'ID: cow_card' lines is the number
        // of drops.
        String said = run(times(2000, "kill Steve COW"));
        long drops = said.lines().filter(l -> l.contains("ID: cow_card")).count();
        // 45% of 2000 is 900; 100 either side is more than four standard deviations.
        assertTrue(drops > 800 && drops < 1000, drops + " cow cards");
    }
}
