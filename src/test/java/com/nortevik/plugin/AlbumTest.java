/*
 * Checks the album screen's first page. Uncollected cards show as paper hints and collected ones
 * as their spawn egg, alongside the info book and the page arrows. Clicks and drags must leave the
 * screen and the cursor as they were. Page numbers outside 1..3 must open the nearest page.
 */
package com.nortevik.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class AlbumTest extends HostFixture {

    @Test
    void showsTheCollectionAndTurnsPagesWhileClicksAndDragsChangeNothing() {
        run("join Steve op", "/card give Steve zombie_card");
        // view prints the top inventory of the open screen slot by slot: slot 0 is a card not yet
        // collected, while the zombie card sits at slot 28.
        String page = run("Steve: /album", "view Steve");
        assertTrue(page.contains("[Steve] Album opened: 1/100 cards collected."), page);
        assertTrue(page.contains("Steve's view: Album Steve [1/3]"), page);
        assertTrue(page.contains("  0: PAPER x1 ??? Unknown card [Common |  | Dropped by: Chicken | Defeat this mob to find it.]"), page);
        assertTrue(page.contains("  28: ZOMBIE_SPAWN_EGG x1 Zombie"), page);
        assertTrue(page.contains("  49: BOOK x1 Your collection [Collected: 1/100 | Progress: 1.0% | Page: 1/3 |"), page);
        // The first page has a next arrow at 53 and nothing at the previous-arrow slot 45.
        assertTrue(page.contains("  53: ARROW x1 Next page » [Page 2]") && !page.contains("  45: "), page);

        // A dirt cursor is set directly so that the drag below has something to spread. Afterwards
        // the dirt must still be on the cursor and not in slot 1.
        Bukkit.getPlayer("Steve").getOpenView().setCursor(new ItemStack(Material.DIRT));
        String untouched = run("click Steve 28", "drag Steve 0 1", "view Steve");
        assertTrue(untouched.contains("  28: ZOMBIE_SPAWN_EGG x1 Zombie") && untouched.contains("  0: PAPER"), untouched);
        assertTrue(untouched.contains("  cursor: DIRT x1") && !untouched.contains("  1: DIRT"), untouched);

        run("click Steve 53");
        // Each page turn is checked only after one more tick has passed.
        assertTrue(run("wait 1", "view Steve").contains("Steve's view: Album Steve [2/3]"));
        run("click Steve 45");
        assertTrue(run("wait 1", "view Steve").contains("Steve's view: Album Steve [1/3]"));
    }

    @Test
    void aPageOutsideTheAlbumOpensTheNearestOne() {
        run("join Steve");
        // 9 is past the last of 3 pages and gives page 3; -2 and the non-number 'two' both give
        // page 1.
        assertTrue(run("Steve: /album 9", "view Steve").contains("Album Steve [3/3]"));
        assertTrue(run("Steve: /album -2", "view Steve").contains("Album Steve [1/3]"));
        assertTrue(run("Steve: /album two", "view Steve").contains("Album Steve [1/3]"));
        String last = run("Steve: /album 2", "view Steve");
        assertTrue(last.contains("  45: ARROW") && !last.contains("  53: "), last);
    }
}
