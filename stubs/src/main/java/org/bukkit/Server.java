// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
// It holds the players, the ground, the commands, the events and the ticks; the console host drives it.
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    /** Every player who ever joined, by lower-case name: their data stays when they quit. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Permission name to its plugin.yml default (true, false, op). */
    private final Map<String, String> permissionDefaults = new HashMap<>();
    /** Command names and aliases, lower case. */
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server(Consumer<String> out) {
        this.out = out;
    }

    /** Prints a line to the console, colour codes stripped. */
    public void print(String line) {
        out.accept(ChatColor.stripColor(line));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(String name) {
        // Matches the exact name only, ignoring case; Bukkit's getPlayer also accepts a name
        // prefix.
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    /** The player of that name, online or not, created the first time. */
    public Player getPlayerData(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Player(this, name));
    }

    public Map<String, String> getPermissionDefaults() {
        return permissionDefaults;
    }

    public PluginCommand getPluginCommand(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    public void registerCommand(String label, PluginCommand command) {
        commands.put(label.toLowerCase(Locale.ROOT), command);
    }

    /** One game tick: the scheduler runs what is due, then potion effects wear off by a tick. */
    public void tick() {
        scheduler.tick();
        for (Player p : getOnlinePlayers()) p.tickEffects();
    }
}
