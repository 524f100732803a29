/*
 * Checks start-up, tab completion for the four commands, and the disable line.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PluginStartTest extends HostFixture {

    @Test
    void enablesWithItsFourCommandsCompletingThenDisables() {
        // The enable line is searched for in everything printed during setup, because the fixture
        // loaded the plug-in before the test body ran.
        assertTrue(String.join("\n", out).contains("NorteVik v2 enabled! 102 cards loaded."));
        run("join Steve op", "join Alex");
        assertEquals("completions: give", run("tab Steve: /card g"));
        assertEquals("completions: Steve, Alex", run("tab Steve: /card give "));
        // Matching ignores case: 'WITHER' completes to the three card ids that begin with wither.
        assertEquals("completions: wither_skeleton_card, wither_skeleton_epic_card, wither_card",
                run("tab Steve: /card give Alex WITHER"));
        // Steve, the one typing, is left out of the list.
        assertEquals("completions: Alex", run("tab Steve: /trade "));
        assertEquals("completions: setlang, reload", run("tab Steve: /nortevik "));
        assertEquals("completions: pt", run("tab Steve: /nortevik setlang p"));
        assertEquals("completions: ", run("tab Steve: /album "));
        // disable is called directly here, so the fixture's own stop afterwards finds no plug-in
        // and returns at once.
        host.disable();
        assertEquals("[INFO] [NorteVik] NorteVik disabled.", out.get(out.size() - 1));
    }
}
