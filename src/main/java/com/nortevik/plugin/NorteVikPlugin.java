/*
 * Runs a collectible-card plugin: onEnable builds the shared language manager, database, album and
 * trade screens and passive-effect manager, then hands them to the listeners and hooks this class
 * up as executor and tab completer for four commands. onCommand sends each command to its own
 * handler by name. The handlers check permissions, send messages in each player's language and act
 * through the database, the screens or the card item updater. onDisable stops the effect timer and
 * closes the database that onEnable opened.
 */
package com.nortevik.plugin;

import com.nortevik.plugin.database.CardDatabase;
import com.nortevik.plugin.effect.CardEffectManager;
import com.nortevik.plugin.gui.AlbumGUI;
import com.nortevik.plugin.gui.TradeGUI;
import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.listener.CardInteractListener;
import com.nortevik.plugin.listener.CardItemLocalizationListener;
import com.nortevik.plugin.listener.CollectListener;
import com.nortevik.plugin.listener.DropListener;
import com.nortevik.plugin.listener.GuiListener;
import com.nortevik.plugin.listener.InteractListener;
import com.nortevik.plugin.model.Card;
import com.nortevik.plugin.util.CardItemUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class NorteVikPlugin extends JavaPlugin implements TabCompleter {

    /**
     * These references are built once in onEnable, in dependency order, and shared with the
     * listeners. They stay null until then.
     */
    private CardDatabase      db;
    private AlbumGUI          albumGUI;
    private TradeGUI          tradeGUI;
    private LangManager       lang;
    private CardEffectManager effectManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to disk only if none exists yet, so the language manager
        // created next has a config file to read.
        saveDefaultConfig();

        this.lang = new LangManager(this);
        lang.reload();

        // The database must be opened before the screens and the collect listener are built,
        // because they are given this same instance.
        this.db = new CardDatabase(this);
        db.open();

        this.albumGUI = new AlbumGUI(this, db, lang);
        this.tradeGUI = new TradeGUI(this, lang, db);

        // Starts the repeating passive-effect task. onDisable stops it.
        this.effectManager = new CardEffectManager(this);
        effectManager.start();

        // Listeners
        getServer().getPluginManager().registerEvents(new DropListener(this, lang), this);
        getServer().getPluginManager().registerEvents(new CollectListener(this, db, lang), this);
        getServer().getPluginManager().registerEvents(new CardInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new InteractListener(tradeGUI), this);
        getServer().getPluginManager().registerEvents(new GuiListener(tradeGUI, albumGUI), this);
        getServer().getPluginManager().registerEvents(new CardItemLocalizationListener(this), this);

        // Commands
        PluginCommand cardCmd  = getCommand("card");
        PluginCommand tradeCmd = getCommand("trade");
        PluginCommand albumCmd = getCommand("album");
        PluginCommand norteVikCmd = getCommand("nortevik");
        // getCommand returns null for a command that is not declared in plugin.yml. The checks
        // skip it instead of throwing.
        if (cardCmd  != null) cardCmd.setTabCompleter(this);
        if (tradeCmd != null) tradeCmd.setTabCompleter(this);
        if (albumCmd != null) albumCmd.setTabCompleter(this);
        if (norteVikCmd != null) norteVikCmd.setTabCompleter(this);

        getLogger().info("NorteVik v2 enabled! " + Card.values().length + " cards loaded.");
        getLogger().info("SQLite connected. Persistent album active.");
    }

    @Override
    public void onDisable() {
        // Both fields may still be null if onEnable stopped partway, so each shutdown step is
        // guarded.
        if (effectManager != null) effectManager.stop();
        if (db != null) db.close();
        getLogger().info("NorteVik disabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {
        // Matches on the registered command name, not the alias that was typed. Returning false
        // makes Bukkit print the command's usage text.
        return switch (command.getName().toLowerCase(Locale.ROOT)) {
            case "card"      -> handleCard(sender, args);
            case "album"     -> handleAlbum(sender, args);
            case "trade"     -> handleTrade(sender, args);
            case "nortevik" -> handleNorteVik(sender, args);
            default          -> false;
        };
    }

    /**
     * /card give <player> <card_id>
     * Comando de administração para entregar cartas manualmente.
     * O destinatário vê a carta no idioma do próprio cliente.
     */
    private boolean handleCard(CommandSender sender, String[] args) {
        // Players get the message in their own language. The console has no language setting, so
        // it gets fixed English text.
        if (!sender.hasPermission("nortevik.card")) {
            if (sender instanceof Player p) p.sendMessage(lang.tr(p, "commands.no_permission"));
            else sender.sendMessage("[NorteVik] No permission.");
            return true;
        }

        // Needs exactly the shape "give <player> <id>". Extra arguments are ignored, and any other
        // first word shows the usage.
        if (args.length < 3 || !args[0].equalsIgnoreCase("give")) {
            if (sender instanceof Player p) p.sendMessage(lang.tr(p, "commands.card_usage"));
            else sender.sendMessage("Usage: /card give <player> <card_id>");
            return true;
        }

        // Only players who are online can be found. Offline players cannot be given cards.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            if (sender instanceof Player p) p.sendMessage(lang.tr(p, "commands.player_not_found", Map.of("player", args[1])));
            else sender.sendMessage("[NorteVik] Player '" + args[1] + "' not found.");
            return true;
        }

        Card card = Card.fromId(args[2]);
        if (card == null) {
            if (sender instanceof Player p) p.sendMessage(lang.tr(p, "commands.card_unknown_id", Map.of("id", args[2])));
            else sender.sendMessage("[NorteVik] Unknown ID: " + args[2]);
            return true;
        }

        // The ownership record is written before the item is handed out. Its boolean result later
        // picks the "new" or "duplicate" message for the target.
        boolean isNew = db.addCard(target.getUniqueId(), card.getId());
        // Whatever does not fit in a full inventory is dropped at the target's feet.
        target.getInventory().addItem(card.buildItem(this, lang, target))
                .values().forEach(l -> target.getWorld().dropItemNaturally(target.getLocation(), l));

        // The name is resolved in the target's language and reused in the admin confirmation, so
        // the admin sees it in the target's language too.
        String cardNameForTarget = lang.cardName(target, card.getId());
        if (sender instanceof Player p) {
            p.sendMessage(lang.tr(p, "commands.card_sent_admin",
                    Map.of("name", cardNameForTarget, "player", target.getName())));
        } else {
            sender.sendMessage("[NorteVik] Sent " + card.getId() + " to " + target.getName());
        }
        if (isNew) {
            target.sendMessage(lang.tr(target, "commands.card_received_new", Map.of("name", cardNameForTarget)));
        } else {
            target.sendMessage(lang.tr(target, "commands.card_received_dup", Map.of("name", cardNameForTarget)));
        }
        return true;
    }

    private boolean handleAlbum(CommandSender sender, String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("nortevik.album")) {
                player.sendMessage(lang.tr(player, "commands.no_permission"));
                return true;
            }
            // The page defaults to 0. A non-numeric argument leaves it at 0, and any parsed number
            // is passed on as is.
            int page = 0;
            if (args.length > 0) {
                try { page = Integer.parseInt(args[0]); } catch (NumberFormatException ignored) {}
            }
            albumGUI.open(player, page);
        } else sender.sendMessage(lang.tr(null, "commands.only_players"));
        return true;
    }

    private boolean handleTrade(CommandSender sender, String[] args) {
        if (sender instanceof Player initiator) {
            if (!initiator.hasPermission("nortevik.trade")) {
                initiator.sendMessage(lang.tr(initiator, "commands.no_permission"));
                return true;
            }
            if (args.length < 1) {
                initiator.sendMessage("§cUsage: /trade <player>");
                return true;
            }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                initiator.sendMessage(lang.tr(initiator, "commands.player_not_found", Map.of("player", args[0])));
                return true;
            }
            // Stops a player from inviting themselves, before any trade state is touched.
            if (initiator.equals(target)) {
                initiator.sendMessage("§c[NorteVik] You can't trade with yourself.");
                return true;
            }
            // If tryAccept reports true, the command is treated as handled and no new invite is
            // sent. Otherwise an invite goes from the initiator to the target.
            if (tradeGUI.tryAccept(initiator, target)) return true;
            tradeGUI.sendInvite(initiator, target);
        } else sender.sendMessage(lang.tr(null, "commands.only_players"));
        return true;
    }

    /**
     * /nortevik setlang <pt|en> | /nortevik reload
     * setlang define o idioma PADRÃO do servidor e o aplica a todos os jogadores online.
     * Também atualiza o lore/nome de TODAS as cartas já existentes em inventários
     * e ender chests de jogadores online.
     */
    private boolean handleNorteVik(CommandSender sender, String[] args) {
        if (!sender.hasPermission("nortevik.admin")) {
            if (sender instanceof Player p) p.sendMessage(lang.tr(p, "commands.no_permission"));
            else sender.sendMessage("[NorteVik] No permission.");
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage("§e/nortevik setlang <pt|en>\n§e/nortevik reload");
            return true;
        }
        // The config is reloaded before the language files, so the language manager reads the
        // fresh settings.
        if (args[0].equalsIgnoreCase("reload")) {
            reloadConfig();
            lang.reload();
            sender.sendMessage("§a[NorteVik] Reloaded config and language files.");
            return true;
        }
        if (args[0].equalsIgnoreCase("setlang")) {
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /nortevik setlang <pt|en>");
                return true;
            }
            // The code from the parsed value is what gets saved and echoed back, not the raw
            // argument.
            LangManager.Lang chosen = LangManager.Lang.from(args[1]);
            getConfig().set("language.default", chosen.code());
            // Saving, reloading the config and then reloading the language manager makes the new
            // default take effect straight away.
            saveConfig();
            reloadConfig();
            lang.reload();

            // migra todos os jogadores online para o novo idioma default
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Every online player's language is overwritten with the new default, including
                // players who had chosen their own.
                lang.setPlayerLang(p, chosen);
            }

            // atualiza lore de TODAS as cartas no inventário/ender chest dos online
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Runs after the language change so the rewritten card names and lore use the new
                // language. Only the inventories and ender chests of online players are updated.
                CardItemUpdater.updateInventory(this, lang, p, p.getInventory());
                CardItemUpdater.updateInventory(this, lang, p, p.getEnderChest());
            }

            sender.sendMessage("§a[NorteVik] Server language set to " + chosen.code());
            return true;
        }
        sender.sendMessage("§cUnknown subcommand. Usage: /nortevik setlang <pt|en> | /nortevik reload");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        // "album" has a tab completer but no branch here, so it always gets an empty list.
        List<String> completions = new ArrayList<>();
        if (command.getName().equalsIgnoreCase("card")) {
            if (args.length == 1) {
                completions.add("give");
            } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
                Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
            } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
                for (Card c : Card.values()) completions.add(c.getId());
            }
        } else if (command.getName().equalsIgnoreCase("trade")) {
            if (args.length == 1) {
                Bukkit.getOnlinePlayers().stream()
                        .filter(p -> !p.equals(sender))
                        .forEach(p -> completions.add(p.getName()));
            }
        } else if (command.getName().equalsIgnoreCase("nortevik")) {
            if (args.length == 1) completions.addAll(List.of("setlang", "reload"));
            else if (args.length == 2 && args[0].equalsIgnoreCase("setlang"))
                completions.addAll(List.of("pt", "en"));
        }
        // Bukkit passes the word being typed as the last argument, and it is empty when nothing
        // has been typed yet, so an empty partial keeps every candidate. Example: "/card give St"
        // gives args ["give","St"], and only online names starting with "st" in any case are
        // returned.
        String partial = args[args.length - 1].toLowerCase(Locale.ROOT);
        return completions.stream()
                .filter(s -> s.toLowerCase(Locale.ROOT).startsWith(partial))
                .collect(Collectors.toList());
    }

    /**
     * Accessors that let other components reach the shared database and language manager created
     * in onEnable.
     */
    public CardDatabase getDb()   { return db; }
    public LangManager getLang()  { return lang; }
}
