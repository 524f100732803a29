/*
 * Checks the en and pt bundles card by card. Each card needs a distinct name, lore with no
 * untranslated key, an effect line exactly when it has a passive effect, and a first lore line
 * that differs between the two languages. A scripted session must print no raw key in either
 * language. The mob named in album hints must follow hint-mob-language, and pt.yml must name the
 * mob of every card.
 */
package com.nortevik.plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortevik.plugin.effect.CardEffectManager.CardPassiveEffect;
import com.nortevik.plugin.lang.LangManager;
import com.nortevik.plugin.model.Card;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class LanguageBundleTest extends HostFixture {

    /**
     * A raw key is one of these section names, then a dot, then a lowercase letter or underscore.
     * 'gui.title' would match, while a sentence ending in 'cards. Next' would not, because a space
     * follows the dot.
     */
    private static final Pattern RAW_KEY = Pattern.compile("\\b(commands|gui|card|cards|rarity|effects)\\.[a-z_]");

    @Test
    void everyCardHasItsOwnNameLoreAndEffectLineInEachLanguage() {
        LangManager lang = plugin().getLang();
        Map<String, String> englishLore = new HashMap<>();
        for (String code : List.of("en", "pt")) {
            run("/nortevik setlang " + code);
            Set<String> names = new HashSet<>();
            for (Card card : Card.values()) {
                // With a null player, the name and lore follow the server language set just above;
                // the en/pt comparison at the end depends on that.
                String name = lang.cardName(null, card.getId());
                List<String> lore = card.buildItem(plugin(), lang, null).getItemMeta().getLore();
                assertTrue(names.add(name), code + ": two cards named " + name);
                assertFalse(RAW_KEY.matcher(name + lore).find(), code + ": " + name + lore);
                // '§b⚡ ' is 4 characters, so a length over 5 demands at least two characters of
                // text after the bolt and space.
                boolean effect = lore.stream().anyMatch(l -> l.startsWith("§b⚡ ") && l.length() > 5);
                // A card must show an effect line exactly when CardPassiveEffect has an effect for
                // its id.
                assertTrue(effect == (CardPassiveEffect.forCard(card.getId()) != null), code + ": " + lore);
                // English runs first, so the pt pass compares each first lore line with the
                // English one saved here.
                if (code.equals("en")) englishLore.put(card.getId(), lore.get(0));
                else assertNotEquals(englishLore.get(card.getId()), lore.get(0));
            }
        }
    }

    @Test
    void jobRepliesShowNoRawKeyInEitherLanguage() {
        for (String code : List.of("en", "pt")) {
            // One session per language covers refusals, usage, unknown player and card, new and
            // duplicate gives, the album, trade invites, the trade screen and the inventory
            // listing. It ends with both players quitting, so the pt pass can join them again.
            String said = run("/nortevik setlang " + code, "join Steve op", "join Alex",
                    "Alex: /card give Steve x", "Alex: /nortevik", "Steve: /card", "Steve: /card give Bob x",
                    "Steve: /card give Steve nope", "Steve: /card give Steve wither_card", "Steve: /card give Steve wither_card",
                    "Steve: /album", "view Steve", "close Steve", "Steve: /trade Bob", "Steve: /trade Alex", "Alex: /trade Steve",
                    "view Steve", "Steve: /trade Alex", "click Steve 9", "close Steve", "/album", "inv Steve", "quit Steve", "quit Alex");
            assertFalse(RAW_KEY.matcher(said).find(), said);
        }
    }

    @Test
    void hintMobLanguageNamesTheMobInThePickedLanguage() throws Exception {
        // With no hint-mob-language in the config yet, the hints name the mob in the server
        // language, pt.
        String auto = run("join Steve op", "/nortevik setlang pt", "/card give Steve zombie_card", "inv Steve", "Steve: /album", "view Steve");
        assertTrue(auto.contains("Dropada por: Zumbi") && auto.contains("Dropada por: Galinha"), auto);
        Path config = dir.resolve("plugins/NorteVik/config.yml");
        // Setting hint-mob-language to en leaves the hint text in Portuguese but names the chicken
        // in English.
        Files.writeString(config, "language:\n  default: pt\n  hint-mob-language: en\n");
        String en = run("/nortevik reload", "Steve: /album", "view Steve");
        assertTrue(en.contains("Dropada por: Chicken"), en);
        // This is the reverse case: English hint text, with the mob named in Portuguese.
        Files.writeString(config, "language:\n  default: en\n  per-player: false\n  hint-mob-language: pt\n");
        String pt = run("/nortevik reload", "Steve: /album", "view Steve");
        assertTrue(pt.contains("Dropped by: Galinha"), pt);

        YamlConfiguration bundle = YamlConfiguration.loadConfiguration(
                new InputStreamReader(getClass().getResourceAsStream("/lang/pt.yml"), UTF_8));
        // Every card's mob needs an entry in pt.yml, for example mobs.ZOMBIE for the zombie card.
        for (Card card : Card.values()) {
            String key = "mobs." + card.getEntityType().name();
            assertTrue(bundle.getString(key) != null, key);
        }
    }
}
