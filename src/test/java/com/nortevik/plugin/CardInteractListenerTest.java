/*
 * Checks that using a card does nothing and keeps it, while a plain cow egg spawns a cow and is
 * used up.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CardInteractListenerTest extends HostFixture {

    @Test
    void aCardIsNotSpentAsASpawnEggWhileAPlainEggIs() {
        run("join Steve op", "/card give Steve cow_card", "give Steve COW_SPAWN_EGG");
        assertEquals("Steve used slot 0; nothing happened", run("use Steve 0"));
        assertEquals("Steve spawned a COW", run("use Steve 1"));
        String inv = run("inv Steve");
        assertTrue(inv.startsWith("Steve's inventory:\n  0: COW_SPAWN_EGG x1 Cow ["), inv);
        // Only the heading and one slot line remain: the plain egg is gone.
        assertEquals(2, inv.lines().count(), inv);
    }
}
