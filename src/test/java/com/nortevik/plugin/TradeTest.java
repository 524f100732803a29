/*
 * Checks trading between two ops who each hold one card, with Alex also holding a dirt block. It
 * covers invites by command and by right-clicking a player, and refusal of items that are not
 * cards. It also covers the confirm countdown, the exchange and the album entries it adds. Other
 * tests check that closing the screen or pressing cancel returns each offer once and that changing
 * an offer asks for confirmation again. The last checks that double clicks gather no card out of
 * the trade screen.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TradeTest extends HostFixture {

    @BeforeEach
    void twoPlayersWithACardEach() {
        // Each card lands in inventory slot 0, and Alex's dirt lands in slot 1.
        run("join Steve op", "join Alex op", "/card give Steve zombie_card", "/card give Alex cow_card", "give Alex DIRT");
    }

    /** Both accept the trade and each puts the card from inventory slot 0 into offer slot 0. */
    private String openAndOffer() {
        // Raw slot 18 is the player's inventory slot 0 under the trade screen. Clicking it lifts
        // the card onto the cursor, and clicking raw 0 puts it down on the player's own offer
        // slot.
        return run("Steve: /trade Alex", "Alex: /trade Steve",
                "click Steve 18", "click Steve 0", "click Alex 18", "click Alex 0", "wait 1");
    }

    @Test
    void confirmedCardsChangeHandsAfterTheCountdownAndEnterBothAlbums() {
        String invite = run("Steve: /trade Alex");
        assertTrue(invite.contains("[Steve] Trade invite sent to Alex.") && invite.contains("[Alex] Steve wants to trade cards with you."));
        assertTrue(run("Alex: /trade Steve", "view Steve").contains("Steve's view: Trade with Alex"));

        // Raw 19 is Alex's dirt; placing it on offer slot 0 is refused, and the next click on 19
        // puts the dirt back in place.
        String refused = run("click Alex 19", "click Alex 0");
        assertTrue(refused.contains("[Alex] [NorteVik] A troca aceita somente cards do NorteVik."));
        run("click Alex 19", "click Steve 18", "click Steve 0", "click Alex 18", "click Alex 0", "wait 1");
        assertTrue(run("view Alex").contains("  5: ZOMBIE_SPAWN_EGG x1 Zombie"));

        // Slot 9 is the confirm button. After both players confirm, 120 ticks cover the 5-second
        // countdown, which is 100 ticks at 20 a second, plus the swap itself.
        String traded = run("click Steve 9", "click Alex 9", "wait 120");
        assertTrue(traded.contains("[Steve action bar] ⇄ Trade em 5s"), traded);
        assertTrue(traded.contains("[Steve] New card! Cow has been added to your album."), traded);
        assertTrue(traded.contains("[Alex] New card! Zombie has been added to your album."), traded);
        assertTrue(traded.contains("[Steve] Trade with Alex complete!"), traded);
        assertTrue(run("inv Steve").contains("0: COW_SPAWN_EGG x1 Cow"));
        String alex = run("inv Alex");
        // Alex's dirt was never offered, so it stays in slot 1 beside the zombie card Alex
        // received.
        assertTrue(alex.contains("0: ZOMBIE_SPAWN_EGG x1 Zombie") && alex.contains("1: DIRT x1"), alex);
    }

    @Test
    void closingTheScreenBeforeTheTradeReturnsEachOffer() {
        openAndOffer();
        String closed = run("close Alex");
        assertTrue(closed.contains("[Alex] Trade canceled.") && closed.contains("[Steve] Alex canceled the trade."), closed);
        assertTrue(run("inv Steve").contains("0: ZOMBIE_SPAWN_EGG x1 Zombie"));
        assertTrue(run("inv Alex").contains("0: COW_SPAWN_EGG x1 Cow"));
    }

    @Test
    void theCancelButtonReturnsTheOfferOnlyOnce() {
        openAndOffer();
        // Slot 10 is the cancel button; the click at 0 and the close afterwards must not hand
        // Steve's card back a second time.
        run("click Steve 10", "click Steve 0", "close Steve");
        String inv = run("inv Steve");
        assertEquals(1, inv.lines().filter(l -> l.contains("ZOMBIE_SPAWN_EGG x1")).count(), inv);
        // No stack of two anywhere shows the card was not duplicated.
        assertFalse(inv.contains("x2"), inv);
    }

    @Test
    void changingAnOfferAfterAConfirmationAsksForItAgain() {
        openAndOffer();
        // After Steve confirms, Alex moves his offer from slot 0 to slot 1. When Alex then
        // confirms, no countdown starts, and Steve's button shows LIME_WOOL again.
        run("click Steve 9", "click Alex 0", "click Alex 1", "wait 1");
        String after = run("click Alex 9", "wait 40");
        assertFalse(after.contains("action bar"), after);
        assertTrue(run("view Steve").contains("  9: LIME_WOOL"));
    }

    @Test
    void doubleClickingGathersNoCardOutOfTheTradeScreen() {
        openAndOffer();
        // Both players get a second zombie card in their emptied slot 0. Alex lifts it and
        // double-clicks, yet the cursor keeps one card, with nothing gathered from Steve's offer.
        run("/card give Steve zombie_card", "/card give Alex zombie_card", "click Alex 18", "click Alex 18 double");
        assertTrue(run("view Alex").contains("cursor: ZOMBIE_SPAWN_EGG x1"));
        // Steve double-clicks while the countdown runs. The final inventories show that his
        // offered card still went to Alex.
        run("click Alex 18", "click Steve 9", "click Alex 9", "click Steve 18", "click Steve 18 double", "wait 120");
        String alex = run("inv Alex");
        assertTrue(alex.contains("0: ZOMBIE_SPAWN_EGG x2"), alex);
        String steve = run("inv Steve");
        assertTrue(steve.contains("0: ZOMBIE_SPAWN_EGG x1") && steve.contains("1: COW_SPAWN_EGG x1"), steve);
    }

    @Test
    void rightClickingAPlayerInvitesThemButNotOneself() {
        // interact right-clicks Alex, which sends the same invite as /trade.
        String invite = run("interact Steve Alex");
        assertTrue(invite.contains("[Steve] Trade invite sent to Alex.") && invite.contains("[Alex] Type /trade Steve to accept."));
        // A player cannot invite himself, either by right-clicking or by command.
        assertEquals("[Steve] [NorteVik] Você não pode trocar consigo mesmo.", run("interact Steve Steve"));
        assertEquals("[Steve] [NorteVik] You can't trade with yourself.", run("Steve: /trade Steve"));
    }
}
