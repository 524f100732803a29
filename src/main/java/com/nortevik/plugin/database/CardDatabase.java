package com.nortevik.plugin.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Persistent album: an SQLite file in the plugin's data folder holding one row per (player, card)
 * pair.
 */
public class CardDatabase {

    private final JavaPlugin plugin;
    private Connection connection;

    public CardDatabase(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the file, creating it and its table when absent. A failure is logged and leaves the
     * database closed.
     */
    public void open() {
        File file = new File(plugin.getDataFolder(), "cards.db");
        // SQLite creates the database file but not a missing folder, and the data folder may not
        // exist yet.
        file.getParentFile().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement st = connection.createStatement()) {
                // The composite primary key is what lets addCard tell a new card from a duplicate;
                // without it every insert would count as new.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS player_cards ("
                        + "player_uuid TEXT NOT NULL, card_id TEXT NOT NULL, "
                        + "PRIMARY KEY (player_uuid, card_id))");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("[NorteVik] Failed to open the card database: " + e.getMessage());
        }
    }

    /**
     * Records the card for the player; true only when the player did not have it yet.
     */
    public boolean addCard(UUID player, String cardId) {
        // Requires a successful open(), since connection is null until then.
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT OR IGNORE INTO player_cards (player_uuid, card_id) VALUES (?, ?)")) {
            // The UUID is stored in its string form, the same form getCollection looks it up by.
            ps.setString(1, player.toString());
            ps.setString(2, cardId);
            // The primary key makes a duplicate insert a no-op, so one changed row means new.
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            plugin.getLogger().warning("[NorteVik] Failed to save card " + cardId + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The ids of every card the player has collected; empty when the lookup fails.
     */
    public Set<String> getCollection(UUID player) {
        // A new set on every call; it stays empty when the player has no rows or the query fails.
        Set<String> ids = new HashSet<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT card_id FROM player_cards WHERE player_uuid = ?")) {
            ps.setString(1, player.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) ids.add(rs.getString(1));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("[NorteVik] Failed to read the album: " + e.getMessage());
        }
        return ids;
    }

    /**
     * Does nothing when open() never obtained a connection.
     */
    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("[NorteVik] Failed to close the card database: " + e.getMessage());
        }
    }
}
