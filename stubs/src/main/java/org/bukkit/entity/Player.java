// Stand-in of the Bukkit API (stubs/), written for the NorteVik console host: not the real server.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender {

    private final Inventory enderChest = new Inventory(null, 27, "Ender Chest");
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private boolean online;
    private boolean op;

    public Player(Server server, String name) {
        super(server, name);
    }

    /** Set by the host when the player joins or quits. */
    public void setOnline(boolean online, boolean op) {
        this.online = online;
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + message);
    }

    /** Ops have every permission; others those whose plugin.yml default is true. */
    @Override
    public boolean hasPermission(String permission) {
        // An op gets even a permission whose default is false, which Bukkit denies.
        return op || "true".equals(server.getPermissionDefaults().get(permission));
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    /** The stand-in has no sound: nothing is played. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    /** One tick passes: each effect has a tick less, and ends at zero. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent component) {
            String where = type == ChatMessageType.ACTION_BAR ? " action bar" : "";
            server.print("[" + getName() + where + "] " + component.toPlainText());
        }
    }
}
