// Stand-in (stubs/): a console host that loads a plug-in jar the way a Minecraft server does and lets a
// person type what players do. It is not Minecraft: no world, no physics, no network.
package com.nortevik.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {

    private static final String EGG = "_SPAWN_EGG";

    private final File baseDir;
    private final Server server;
    private final PluginManager events;
    private final CommandSender console;
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under baseDir/plugins; every line it prints goes to out. */
    public Host(File baseDir, Consumer<String> out) {
        this.baseDir = baseDir;
        this.server = new Server(out);
        this.events = server.getPluginManager();
        Bukkit.setServer(server);
        this.console = new CommandSender() {
            @Override public void sendMessage(String message) { server.print("[console] " + message); }
            @Override public boolean hasPermission(String permission) { return true; }
            @Override public String getName() { return "CONSOLE"; }
        };
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar standin-server-host.jar <plug-in jar>");
            System.exit(2);
        }
        URL jar = new File(args[0]).toURI().toURL();
        Host host = new Host(new File("."), System.out::println);
        // The plug-in's own files come first, as a server's plug-in class loader does.
        host.load(new URLClassLoader(new URL[] {jar}, Host.class.getClassLoader()) {
            @Override public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) {
            // each line is done by run
        }
        host.disable();
    }

    public Server getServer() {
        return server;
    }

    /** Reads plugin.yml through the loader, registers its commands and permissions, and enables the main class. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(baseDir, "plugins/" + name), loader);
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        commands.forEach((label, spec) -> {
            PluginCommand command = new PluginCommand(label, String.valueOf(spec.getOrDefault("usage", "/" + label)), plugin);
            server.registerCommand(label, command);
            for (Object alias : (List<Object>) spec.getOrDefault("aliases", List.of())) {
                server.registerCommand(alias.toString(), command);
            }
        });
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        permissions.forEach((perm, spec) -> server.getPermissionDefaults().put(perm, String.valueOf(spec.get("default"))));
        server.print("[INFO] Enabling " + name + " v" + description.get("version"));
        events.enablePlugin(plugin);
        // onLoad is never called here, unlike a Bukkit server, which calls it when loading the
        // plug-in and before onEnable.
        plugin.onEnable();
    }

    /** Disables the plug-in: onDisable, then its tasks and handlers are dropped. */
    public void disable() {
        if (plugin == null) return;
        server.print("[INFO] Disabling " + plugin.getName());
        plugin.onDisable();
        server.getScheduler().cancelTasks(plugin);
        events.disablePlugin(plugin);
        plugin = null;
    }

    /** Does one console line; false for stop. */
    public boolean run(String line) {
        String text = line.strip();
        if (text.isEmpty()) return true;
        if (text.equals("stop")) return false;
        try {
            if (text.startsWith("/")) {
                dispatch(console, text);
            } else if (text.startsWith("tab ")) {
                tab(line.stripLeading().substring(4));
            } else if (text.matches("\\S+: /.*")) {
                dispatch(player(text.substring(0, text.indexOf(':'))), text.substring(text.indexOf(':') + 1).strip());
            } else {
                act(text.split("\\s+"));
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("? " + text + ": " + e.getMessage());
        }
        return true;
    }

    private void act(String[] w) {
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> quit(player(w[1]));
            case "give" -> player(w[1]).getInventory().addItem(
                    new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "kill" -> kill(player(w[1]), EntityType.valueOf(w[2].toUpperCase(Locale.ROOT)));
            case "pickup" -> pickup(player(w[1]));
            case "use" -> use(player(w[1]), Integer.parseInt(w[2]));
            case "interact" -> events.callEvent(new PlayerInteractEntityEvent(player(w[1]), player(w[2]), EquipmentSlot.HAND));
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]), w.length < 4 ? InventoryAction.SWAP_WITH_CURSOR
                    : w[3].equals("shift") ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                    : w[3].equals("double") ? InventoryAction.COLLECT_TO_CURSOR : InventoryAction.HOTBAR_SWAP,
                    w.length > 4 && w[3].equals("key") ? Integer.parseInt(w[4]) : -1);
            case "drag" -> drag(player(w[1]), Arrays.stream(w, 2, w.length).map(Integer::valueOf).toList());
            case "close" -> player(w[1]).closeInventory();
            case "inv" -> {
                Player p = player(w[1]);
                boolean ender = w.length > 2 && w[2].equals("ender");
                printSlots(p.getName() + (ender ? "'s ender chest:" : "'s inventory:"), ender ? p.getEnderChest() : p.getInventory());
            }
            case "view" -> {
                InventoryView view = openView(player(w[1]));
                printSlots(w[1] + "'s view: " + view.getTitle(), view.getTopInventory());
                if (view.getCursor() != null) server.print("  cursor: " + view.getCursor());
            }
            case "effects" -> {
                Player p = player(w[1]);
                server.print(p.getName() + "'s effects:" + (p.getActivePotionEffects().isEmpty() ? " none" : ""));
                p.getActivePotionEffects().forEach(e -> server.print("  " + e));
            }
            case "wait" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
            }
            default -> throw new IllegalArgumentException("unknown line; see the README for the console's commands");
        }
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private InventoryView openView(Player p) {
        if (p.getOpenView() == null) throw new IllegalArgumentException(p.getName() + " has no open view");
        return p.getOpenView();
    }

    private void join(String name, boolean op) {
        Player p = server.getPlayerData(name);
        p.setOnline(true, op);
        server.print(name + " joined the game");
        events.callEvent(new PlayerJoinEvent(p));
    }

    private void quit(Player p) {
        p.closeInventory();
        // Leaving fires no PlayerQuitEvent here, unlike a Bukkit server, which calls one for each
        // player who leaves.
        p.setOnline(false, false);
        server.print(p.getName() + " left the game");
    }

    private void dispatch(CommandSender sender, String typed) {
        String[] words = typed.substring(1).split("\\s+");
        PluginCommand command = server.getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** "NAME: /COMMAND ARGS": the completions for the last argument (a trailing space starts an empty one). */
    private void tab(String rest) {
        Player p = player(rest.substring(0, rest.indexOf(':')));
        String[] words = rest.substring(rest.indexOf(':') + 1).stripLeading().substring(1).split(" ", -1);
        PluginCommand command = server.getPluginCommand(words[0]);
        if (command == null) throw new IllegalArgumentException("unknown command " + words[0]);
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        server.print("completions: " + String.join(", ", command.tabComplete(p, words[0], args)));
    }

    /** The mob dies at the killer's feet; what the death event leaves in its drops lies on the ground. */
    private void kill(Player killer, EntityType type) {
        LivingEntity mob = new LivingEntity(type, killer.getLocation(), killer);
        EntityDeathEvent death = new EntityDeathEvent(mob, new ArrayList<>());
        events.callEvent(death);
        server.print(killer.getName() + " killed a " + type + (death.getDrops().isEmpty() ? "; it dropped nothing" : "; it dropped:"));
        for (ItemStack drop : death.getDrops()) {
            mob.getWorld().dropItemNaturally(mob.getLocation(), drop);
            server.print("  " + drop);
        }
    }

    private void pickup(Player p) {
        List<Item> ground = server.getWorld().getGroundItems();
        // Every item on the ground is offered to the player however far away it lies, while
        // Minecraft picks up only items close to the player.
        for (Item item : List.copyOf(ground)) {
            EntityPickupItemEvent pickup = new EntityPickupItemEvent(p, item);
            events.callEvent(pickup);
            if (pickup.isCancelled()) continue;
            server.print(p.getName() + " picked up " + item.getItemStack());
            Map<Integer, ItemStack> left = p.getInventory().addItem(item.getItemStack());
            if (left.isEmpty()) ground.remove(item);
            else item.setItemStack(left.get(0));
        }
    }

    /** A right-click with the item in that slot; an uncancelled spawn egg spawns its mob and is used up. */
    private void use(Player p, int slot) {
        ItemStack item = p.getInventory().getItem(slot);
        PlayerInteractEvent interact = new PlayerInteractEvent(p, item);
        events.callEvent(interact);
        // No game mode is modelled, so the egg is always used up, while in Minecraft a player in
        // creative mode keeps it.
        if (interact.isCancelled() || item == null || !item.getType().name().endsWith(EGG)) {
            server.print(p.getName() + " used slot " + slot + "; nothing happened");
            return;
        }
        String mob = item.getType().name();
        item.setAmount(item.getAmount() - 1);
        if (item.getAmount() == 0) p.getInventory().setItem(slot, null);
        server.print(p.getName() + " spawned a " + EntityType.valueOf(mob.substring(0, mob.length() - EGG.length())));
    }

    /**
     * Uncancelled: shift moves the stack to the other inventory, key N swaps with hotbar slot N, a double
     * click gathers stacks similar to the cursor from every slot of the view, else cursor and slot swap.
     */
    private void click(Player p, int raw, InventoryAction action, int key) {
        InventoryView view = openView(p);
        Inventory inv = view.getInventory(raw);
        if (inv == null) throw new IllegalArgumentException("no raw slot " + raw + " in this view");
        InventoryClickEvent click = new InventoryClickEvent(view, raw, action, key);
        events.callEvent(click);
        if (click.isCancelled() || p.getOpenView() != view) return;
        int slot = view.convertSlot(raw);
        ItemStack here = inv.getItem(slot);
        if (action == InventoryAction.COLLECT_TO_CURSOR) {
            ItemStack cursor = view.getCursor();
            for (int r = 0; cursor != null && view.getInventory(r) != null && cursor.getAmount() < Inventory.MAX_STACK; r++) {
                ItemStack found = view.getInventory(r).getItem(view.convertSlot(r));
                if (!cursor.isSimilar(found)) continue;
                int moved = Math.min(Inventory.MAX_STACK - cursor.getAmount(), found.getAmount());
                cursor.setAmount(cursor.getAmount() + moved);
                found.setAmount(found.getAmount() - moved);
                if (found.getAmount() == 0) view.getInventory(r).setItem(view.convertSlot(r), null);
            }
        } else if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            if (here == null) return;
            Inventory other = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            inv.setItem(slot, other.addItem(here).get(0));
        } else if (action == InventoryAction.HOTBAR_SWAP) {
            ItemStack hotbar = p.getInventory().getItem(key);
            p.getInventory().setItem(key, here);
            inv.setItem(slot, hotbar);
        } else {
            // Cursor and slot swap outright even when they hold similar stacks, while Minecraft
            // merges a similar cursor stack into the clicked slot.
            inv.setItem(slot, view.getCursor());
            view.setCursor(here);
        }
    }

    /** Uncancelled: the cursor is shared out over the empty slots among those dragged across. */
    private void drag(Player p, List<Integer> raws) {
        InventoryView view = openView(p);
        ItemStack cursor = view.getCursor();
        if (cursor == null) throw new IllegalArgumentException(p.getName() + " holds nothing on the cursor");
        Set<Integer> slots = new LinkedHashSet<>(raws);
        InventoryDragEvent drag = new InventoryDragEvent(view, slots, cursor.clone());
        events.callEvent(drag);
        if (drag.isCancelled() || p.getOpenView() != view) return;
        int each = Math.max(1, cursor.getAmount() / slots.size());
        for (int raw : slots) {
            Inventory inv = view.getInventory(raw);
            // Slots that already hold an item are skipped, while a Minecraft drag also adds to
            // slots holding a similar stack.
            if (cursor.getAmount() == 0 || inv == null || inv.getItem(view.convertSlot(raw)) != null) continue;
            ItemStack part = cursor.clone();
            part.setAmount(Math.min(each, cursor.getAmount()));
            cursor.setAmount(cursor.getAmount() - part.getAmount());
            inv.setItem(view.convertSlot(raw), part);
        }
        if (cursor.getAmount() == 0) view.setCursor(null);
    }

    private void printSlots(String heading, Inventory inv) {
        server.print(heading);
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) server.print("  " + i + ": " + inv.getItem(i));
        }
    }
}
