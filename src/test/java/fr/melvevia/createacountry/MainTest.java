/*
 * Drives the plugin with console lines sent to a Server and checks the lines that the console and
 * players receive. start gives each test a fresh server and plugin, and run clears the captured
 * lines first, so each assertion sees only the output of its own commands.
 */
package fr.melvevia.createacountry;

import static org.bukkit.ChatColor.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    /**
     * list prints this line, then one '- NAME' line per forbidden material.
     */
    private static final String HEADER = YELLOW + "List of All Forbidden Item :";
    // Steve holds a forbidden elytra and a stone; Alex, an operator, holds an elytra.
    private static final String[] PLAYERS = {"remover add elytra", "join Steve", "give Steve elytra", "give Steve stone",
        "join Alex", "op Alex", "give Alex elytra"};

    /**
     * Each test gets a fresh folder; a second start in the same test reuses it.
     */
    @TempDir
    File plugins;
    private final List<String> console = new ArrayList<>();
    private Server server;

    // Loads the plugin from target/classes by its plugin.yml, as the stand-in server does.
    @BeforeEach
    void start() throws Exception {
        server = new Server(console::add);
        server.load(getClass().getClassLoader(), plugins);
    }

    // Types the console lines and returns what they showed.
    private List<String> run(String... lines) throws Exception {
        console.clear();
        for (String line : lines) {
            server.dispatch(line);
        }
        return List.copyOf(console);
    }

    @Test
    void addTakesAnyCaseOrPrefixAndRefusesUnknownOrMissingNames() throws Exception {
        assertEquals(List.of(GREEN + "Item add to the Remove Item : ElYtRa", GREEN + "Item add to the Remove Item : minecraft:tnt",
                RED + "Invalid Item !", RED + "Use : /remover add <item>"),
                run("remover add ElYtRa", "remover add minecraft:tnt", "remover add nothing", "remover add"));
        // Compared as a set, since the order of the two entries is not asserted.
        assertEquals(Set.of(HEADER, YELLOW + "- ELYTRA", YELLOW + "- TNT"), Set.copyOf(run("remover list")));
    }

    @Test
    void removeTakesListedItemsOnly() throws Exception {
        run("remover add elytra", "remover add tnt");
        // The second remove fails because the first one took tnt off the list.
        assertEquals(List.of(GREEN + "Item is now accept on the server : tnt", YELLOW + "This item isn't on the Item Delete list",
                RED + "Use : /remover remove <item>", HEADER, YELLOW + "- ELYTRA"),
                run("remover remove tnt", "remover remove tnt", "remover remove", "remover list"));
    }

    @Test
    void missingOrUnknownActionAnswersUsage() throws Exception {
        // An unknown action makes onCommand return false, so the server sends the usage from
        // plugin.yml.
        assertEquals(List.of(RED + "Use : /remover <add|remove|list> [item]", "/remover <add|remove|list> [item]"),
                run("remover", "remover clear"));
    }

    @Test
    void clickOnForbiddenItemIsCancelledForNonOperatorsOnly() throws Exception {
        run(PLAYERS);
        // Slot 0 holds Steve's elytra, slot 1 his stone and slot 5 nothing; Alex is an operator.
        assertEquals(List.of("[Steve] " + RED + "You can't use/pick this item", "click cancelled", "click allowed", "click allowed",
                "click allowed"), run("click Steve 0", "click Steve 1", "click Steve 5", "click Alex 0"));
    }

    @Test
    void taskRemovesForbiddenItemsEveryTwentyTicksButNotFromOperatorsOrCreativePlayers() throws Exception {
        run(PLAYERS);
        run("join Eve", "gamemode Eve creative", "give Eve elytra", "tick");
        // One tick is enough for the sweep to take Steve's elytra, while operator Alex and
        // creative Eve keep theirs.
        assertEquals(List.of("STONE", "ELYTRA", "ELYTRA"), run("inventory Steve", "inventory Alex", "inventory Eve"));
        // The new elytra fills the freed slot 0, so it is listed first; it survives 19 ticks and
        // goes on the 20th.
        assertEquals(List.of("ELYTRA", "STONE"), run("give Steve elytra", "tick 19", "inventory Steve"));
        assertEquals(List.of("STONE"), run("tick", "inventory Steve"));
    }

    @Test
    void listIsSavedOnStopAndReadBackWithoutUnknownNames() throws Exception {
        // stop calls onDisable, which must save the list for the next start to read.
        run("remover add elytra", "remover add tnt", "remover remove tnt", "stop");
        start();
        assertEquals(List.of(HEADER, YELLOW + "- ELYTRA"), run("remover list"));
        // NOTHING matches no material, so loading drops it.
        Files.writeString(new File(plugins, "ItemRemover/items.yml").toPath(), "items: [NOTHING, STONE]");
        start();
        assertEquals(List.of(HEADER, YELLOW + "- STONE"), run("remover list"));
    }
}
