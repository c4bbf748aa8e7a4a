package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;

/** Démarre le mod comme la console, sur un dossier config/ vidé (celui des tests : target/test-run). */
public abstract class ModTest {

    protected Console host;
    protected final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // Each test starts with no clans.json or webhooks.json left over from an earlier test.
        wipe(Path.of("config"));
        Files.deleteIfExists(Path.of("usercache.json"));
        // out is shared with every Console so lines from before a restart are kept.
        host = new Console(out::add);
    }

    protected static void wipe(Path dir) throws IOException {
        // Nothing to do when the folder does not exist yet.
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before their folders; Files.delete fails on a non-empty
            // folder.
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /** Relance le serveur sur les mêmes fichiers. */
    protected void restart() throws Exception {
        // Stops the running server first so it writes its files before the new Console reads them.
        host.run("stop");
        host = new Console(out::add);
    }

    protected void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    protected class_3222 p(String name) { return host.player(name); }

    /** LEADER fonde le clan NAME avec 50 pièces d'argent (menu de bonus laissé ouvert) ; les MEMBERS se connectent et y entrent (comme par /clan accept). */
    protected Clan clan(String name, String leader, String... members) {
        run("join " + leader, leader + " give numismatic-overhaul:silver_coin 50", leader + " /clan create " + name);
        for (String m : members) {
            run("join " + m);
            // Fails the test at once if the clan refuses the member, for example when it is
            // already full.
            assertTrue(ClanMod.CLAN_MANAGER.addAcceptedMember(name.toLowerCase(), p(m).method_5667(), m));
        }
        // Clans are looked up by lower-case name.
        return ClanMod.CLAN_MANAGER.getClanByName(name.toLowerCase());
    }

    protected Clan clanOf(String name) { return ClanMod.CLAN_MANAGER.getClanOf(p(name).method_5667()); }

    /** La case I du menu ouvert de NAME, décrite par la console. */
    protected String slot(String name, int i) { return Console.describe(p(name).field_7512.method_7611(i).method_7677()); }

    /** La classe du menu ouvert de NAME (null sans menu). */
    protected Class<?> open(String name) { return p(name).field_7512 == null ? null : p(name).field_7512.getClass(); }

    /** Ce que le joueur a vu depuis le dernier appel, puis on repart de zéro. */
    protected List<String> seen(String name) {
        // Copies before clearing, so the caller keeps the lines.
        List<String> lines = new ArrayList<>(p(name).seen);
        p(name).seen.clear();
        return lines;
    }

    protected void assertSaw(String name, String fragment) {
        List<String> lines = seen(name);
        assertTrue(lines.stream().anyMatch(l -> l.contains(fragment)), name + " n'a pas vu « " + fragment + " » : " + lines);
    }
}
