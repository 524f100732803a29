/*
 * Checks passive card effects after 20 ticks. Steve's first two effect-giving cards apply, and
 * Alex's two cards give nothing. Removing a card lets the next card take the freed place.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class PassiveEffectTest extends HostFixture {

    @Test
    void theFirstTwoRareOrBetterCardsGiveTheirEffectsAndAFreedSlotIsFilled() {
        run("join Steve op", "join Alex", "/card give Steve blaze_card", "/card give Steve breeze_card",
                "/card give Steve goat_card", "/card give Alex cow_card", "/card give Alex zombie_card", "wait 20");
        assertEquals("Steve's effects:\n  SPEED amplifier 1, 59 ticks\n  FIRE_RESISTANCE amplifier 0, 59 ticks",
                run("effects Steve"));
        assertEquals("Alex's effects: none", run("effects Alex"));

        // Slot 0 holds the blaze card, the first one given. After 40 more ticks its fire
        // resistance has run down from 59 to 19, while the other effects show a fresh 59.
        Bukkit.getPlayer("Steve").getInventory().setItem(0, null);
        // The blaze card left: its effect is no longer renewed and the goat card takes the freed slot.
        assertEquals("Steve's effects:\n  SPEED amplifier 1, 59 ticks\n  JUMP_BOOST amplifier 0, 59 ticks"
                + "\n  FIRE_RESISTANCE amplifier 0, 19 ticks",
                run("wait 40", "effects Steve"));
    }
}
