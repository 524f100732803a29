/*
 * Drives the admin commands through the console host and checks each reply. It covers setlang
 * switching the server to Portuguese and rewriting cards already held, and reload picking up an
 * edited config.yml. It also checks the refusal a non-op player gets and every error message of
 * /card give.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends HostFixture {

    @Test
    void setlangRewritesHeldCardsAndSetsOnlinePlayersLanguage() {
        // The card is given while the server is still English, so the next assertions check an
        // item that existed before the language change.
        run("join Steve op", "/card give Steve blaze_card");
        assertEquals("[console] [NorteVik] Server language set to pt", run("/nortevik setlang portuguese"));
        // The lore shows the description, then an empty line between the two pipes, then the
        // rarity.
        assertTrue(run("inv Steve").contains("Blaze [Lança bolas de fogo nas fortalezas do Nether. |  | Rara"));
        assertTrue(run("Steve: /album").contains("[Steve] Álbum aberto: 1/100 cartas coletadas."));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        run("join Steve");
        Files.writeString(dir.resolve("plugins/NorteVik/config.yml"), "language:\n  default: pt\n");
        assertEquals("[console] [NorteVik] Reloaded config and language files.", run("/nortevik reload"));
        // Steve joined without op, so this refusal shows that the reloaded default language is now
        // in use.
        assertEquals("[Steve] Você não tem permissão para isso.", run("Steve: /nortevik reload"));
    }

    @Test
    void playersWithoutThePermissionAreRefused() {
        run("join Alex");
        assertEquals("[Alex] You don't have permission to do that.", run("Alex: /nortevik setlang pt"));
        // A valid target and card id do not get past the permission check.
        assertEquals("[Alex] You don't have permission to do that.", run("Alex: /card give Alex zombie_card"));
    }

    @Test
    void cardGiveAnswersEachBadRequest() {
        run("join Steve op");
        // Two arguments are too few, so the usage line comes back.
        assertEquals("[Steve] Usage: /card give <player> <card_id>", run("Steve: /card give Steve"));
        assertEquals("[Steve] Player 'Bob' not found.", run("Steve: /card give Bob zombie_card"));
        // A card id must match in full, but letter case is ignored: 'zombie' is unknown while
        // 'Zombie_Card' is accepted.
        assertEquals("[Steve] Unknown card ID: zombie", run("Steve: /card give Steve zombie"));
        assertTrue(run("Steve: /card give Steve Zombie_Card").contains("[Steve] Sent Zombie to Steve."));
    }
}
