// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// The world is only the ground where dropped items lie until a player picks them up.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final List<Item> ground = new ArrayList<>();

    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(location, stack.clone());
        ground.add(item);
        return item;
    }

    public List<Item> getGroundItems() {
        return ground;
    }
}
