/*
 * Uses /card give to check that a first copy is reported as new and a second as a duplicate. It
 * also checks that the album survives a plug-in restart and that each player has an album of their
 * own.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CardDatabaseTest extends HostFixture {

    @Test
    void aGivenCardIsNewThenADuplicateAndOutlivesARestart() throws Exception {
        run("join Steve");
        assertTrue(run("/card give Steve zombie_card").contains("[Steve] New card! Zombie has been added to your album."));
        assertTrue(run("/card give Steve zombie_card").contains("[Steve] You already have Zombie: this one is a duplicate."));
        // restart disables the plug-in and loads it again over the same temporary folder, so the
        // album must come back from what was saved there.
        restart();
        String album = run("join Steve", "Steve: /album", "view Steve");
        assertTrue(album.contains("Album opened: 1/100 cards collected."), album);
        assertTrue(album.contains("  28: ZOMBIE_SPAWN_EGG x1 Zombie"), album);
    }

    @Test
    void eachPlayerHasAnAlbumOfTheirOwn() {
        run("join Steve", "join Alex", "/card give Steve zombie_card");
        // Steve already owning the zombie card does not make Alex's copy a duplicate.
        assertTrue(run("/card give Alex zombie_card").contains("[Alex] New card!"));
    }
}
