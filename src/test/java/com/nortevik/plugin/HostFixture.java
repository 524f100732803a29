package com.nortevik.plugin;

import com.nortevik.standin.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from the test class path into the stand-in host, as the start command does with the jar. */
abstract class HostFixture {

    @TempDir
    Path dir;
    final List<String> out = new ArrayList<>();
    Host host;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile(), out::add);
        // The test class path holds plugin.yml and the plug-in's classes.
        host.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        host.disable();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /** Types the lines into the console; returns what they printed. */
    String run(String... lines) {
        // Only the lines printed since this call are returned, though out keeps everything.
        int from = out.size();
        for (String line : lines) host.run(line);
        return String.join("\n", out.subList(from, out.size()));
    }

    static String[] times(int n, String line) {
        return Collections.nCopies(n, line).toArray(String[]::new);
    }

    static NorteVikPlugin plugin() {
        // Looked up each time because restart replaces the plug-in instance.
        return (NorteVikPlugin) Bukkit.getPluginManager().getPlugin("NorteVik");
    }
}
