package me.talsator.CommandVariables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.Example;

class CommandVariablesTest {
    /**
     * One string of seven lines. run joins its arguments with newlines, so passing this as one
     * argument types seven commands, creating global v1 to v7.
     */
    private static final String SEVEN = "alice /var v1 a global\nalice /var v2 a global\nalice /var v3 a global\nalice /var v4 a global\n"
            + "alice /var v5 a global\nalice /var v6 a global\nalice /var v7 a global";

    /**
     * A new folder for each test, so each starts with no stored variables or settings.
     */
    @TempDir
    File folder;

    @BeforeEach
    void permissions() throws Exception {
        // alice holds the create rights and the settings right cv.prefix, and may also edit public
        // variables, remove private ones and list others' private ones. bob may only create public
        // variables. carol may edit and remove other players' public ones. dave holds nothing, so
        // even /var is refused.
        Files.writeString(new File(folder, "permissions.yml").toPath(),
                "alice: [cv.var, cv.create.global, cv.create.public, cv.create.private, cv.edit.public, cv.remove.private, cv.list.private.others, cv.prefix]\n"
                + "bob: [cv.var, cv.create.public]\n"
                + "carol: [cv.var, cv.edit.public.others, cv.remove.public.others]\n"
                + "dave: []\n");
    }

    /** Runs the lines through the example server on this folder, and gives what it printed without colour codes. */
    private String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An autoflush UTF-8 stream, so all printed lines land in the buffer and decode the same
        // way.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Example.run(folder, new StringReader(String.join("\n", lines)), new File("target/classes"));
        } finally {
            // Restored in finally, so a failing run doesn't leave System.out captured for the
            // other tests.
            System.setOut(console);
        }
        // Strips each section sign together with the code character after it, which is the form
        // the colours print in.
        return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    @Test
    void startWritesTheDefaultConfig() throws Exception {
        assertTrue(run().contains("[CommandVariables] v2 Enabled"));
        String config = Files.readString(folder.toPath().resolve("plugins/CommandVariables/config.yml"));
        // The whole file must match, so a changed key order or an extra key fails here.
        assertEquals("prefix: $\nsuffix: $\nspace: _\n", config);
    }

    @Test
    void withoutPermissionsItDisablesItself() throws Exception {
        run();
        // Without permissions.yml no permission service is registered, so on this start the
        // plug-in disables itself and /var falls through to the server's issued-command line.
        Files.delete(folder.toPath().resolve("permissions.yml"));
        String out = run("alice /var");
        assertTrue(out.contains("[INFO] [CommandVariables] No permission plugin found by Vault,disablig plugin."), out);
        assertTrue(out.contains("alice issued server command: /var"), out);
    }

    @Test
    void usageOnlyInGameAndNoPermission() throws Exception {
        // dave has no nodes, so his /var x stops at the first rights check.
        String out = run("alice /var", "console var", "dave /var x");
        assertTrue(out.contains("[to alice] ----- CommandVariables v2 Usage -----"), out);
        assertTrue(out.contains("[to console] [CommandVariables] Only in-game use."), out);
        assertTrue(out.contains("[to dave] [CommandVariables] You don't have permission to use this command."), out);
    }

    @Test
    void showsAndChangesSettingsWithTheirRight() throws Exception {
        // Reading a setting needs no right, but changing one does. bob can't set space to - yet
        // still reads _, while alice, who holds cv.prefix, changes the prefix to %.
        String out = run("alice /var prefix", "alice /var prefix %", "bob /var space -", "bob /var space");
        assertTrue(out.contains("[to alice] [CommandVariables] Prefix is : $."), out);
        assertTrue(out.contains("[to alice] [CommandVariables] The new prefix is : %."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to change space."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] Space is : _."), out);
    }

    @Test
    void createsWithTheRightForItsTypeAndShows() throws Exception {
        // The space setting _ stands for a blank in values, so hello_world shows as hello world. 7
        // is no known type, so n is not created, and neither is g, which bob has no right to
        // create.
        String out = run("bob /var g one global", "bob /var p hello_world public", "bob /var n one 7", "alice /var s secret private",
                "bob /var p", "bob /var g", "bob /var n", "bob /var s");
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to create global variable."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] Value : hello world\n[to bob] [CommandVariables] Owner : bob\n[to bob] [CommandVariables] Type : 2"), out);
        // Printed for bob's /var g or /var n, since neither variable exists.
        assertTrue(out.contains("[to bob] ----- CommandVariables v2 Usage -----"), out);
        assertFalse(out.contains("Variable : g") || out.contains("Variable : n"), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to list other's private variable."), out);
        assertFalse(out.contains("Value : secret"), out);
    }

    @Test
    void editsKeepTheOwner() throws Exception {
        // alice edits her own public p, bob, who lacks cv.edit.public.others, is refused, and
        // carol, who holds it, succeeds. The owner stays alice throughout.
        String out = run("alice /var p one public", "alice /var p two {{current}}", "bob /var p three {{current}}",
                "carol /var p four {{current}}", "alice /var p");
        assertTrue(out.contains("[to alice] [CommandVariables] Variable successfully edited2."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to edit other's public variable."), out);
        assertTrue(out.contains("[to alice] [CommandVariables] Value : four\n[to alice] [CommandVariables] Owner : alice"), out);
    }

    @Test
    void removesWithTheRightForWhoseItIs() throws Exception {
        // bob can remove neither the global g nor alice's public p. carol removes p with
        // cv.remove.public.others, and alice removes her own private s with cv.remove.private.
        String out = run("alice /var g one global", "alice /var p two public", "alice /var s three private", "bob /var remove g",
                "bob /var remove p", "carol /var remove p", "alice /var remove s", "alice /var remove s");
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to remove global variables."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to remove other's public variable."), out);
        assertTrue(out.contains("[to carol] [CommandVariables] Variable successfully removed."), out);
        // The adjacent messages prove that the second removal of s found nothing.
        assertTrue(out.contains("[to alice] [CommandVariables] Variable successfully removed.\n[to alice] [CommandVariables] Variable not found."), out);
    }

    @Test
    void listsFiveAPageAndAPlayersOnlyWhenOnline() throws Exception {
        // With no public variables, the listing still reports one page, Page 1/1.
        assertTrue(run("alice /var list public").contains("[to alice] Page 1/1"));
        // Split on the listing header. pages[0] holds the creation messages, and each later piece
        // holds one listing plus whatever is printed before the next header.
        String[] pages = run(SEVEN, "alice /var s one private", "alice /var list global", "alice /var list global 2",
                "alice /var list global 9", "alice /var list bob private", "alice /var list alice private").split("--- CommandVariable ---");
        // Five names fit on a page: seven globals give two pages, with v1 to v5 on the first and
        // v6 and v7 on the second.
        assertTrue(pages[1].contains("Page 1/2") && pages[1].contains("Name: v5 ") && !pages[1].contains("Name: v6 "), pages[1]);
        assertTrue(pages[2].contains("Page 2/2") && pages[2].contains("Name: v6 ") && pages[2].contains("Name: v7 ") && !pages[2].contains("Name: v5 "), pages[2]);
        // Asking for page 9, past the end, shows the last page, 2/2. bob typed nothing in this
        // run, so the server doesn't have him online. Listing his private variables prints no
        // header, only the not-found message, which therefore lands in this same piece.
        assertTrue(pages[3].contains("Page 2/2") && pages[3].contains("[to alice] [CommandVariables] Player with name bob not found."), pages[3]);
        // alice is online because she has typed lines, so her private s is listed, with its type
        // spelt out as Private.
        assertTrue(pages[4].contains("[to alice] Name: s , Value: one , Type: Private , Owner: alice"), pages[4]);
    }

    @Test
    void replacesVariablesInPlayersCommands() throws Exception {
        // bob's command gets the global and public values, but alice's private $s$ stays as typed,
        // while alice's own $s$ is replaced. The last line types $n$ into /var, and no display of
        // g may appear.
        String out = run("alice /var g G global", "alice /var p P public", "alice /var s S private", "alice /var n g global",
                "bob /say $g$ $p$ $s$", "alice /say $s$", "alice /var $n$");
        // The server prints the command line as the event holds it after the listeners ran, so
        // this shows the replaced text.
        assertTrue(out.contains("bob issued server command: /say G P $s$"), out);
        assertTrue(out.contains("alice issued server command: /say S"), out);
        assertFalse(out.contains("Variable : g"), out);
    }

    @Test
    void replacesGlobalAndPublicVariablesInConsoleCommands() throws Exception {
        String out = run("alice /var g G global", "alice /var p P public", "alice /var s S private", "console say $g$ $p$ $s$");
        // Console commands get global and public values only; the private token stays literal.
        assertTrue(out.contains("console issued server command: say G P $s$"), out);
    }

    @Test
    void keepsVariablesSettingsAndRemovalsAfterARestart() throws Exception {
        // The prefix changed to % in the first run, so after the restart the console's %p$ is
        // replaced, with $ still the suffix. s was removed, so /var s shows the usage.
        run("alice /var p P public", "alice /var s S private", "alice /var prefix %", "alice /var remove s");
        String out = run("alice /var p", "alice /var s", "console say %p$");
        assertTrue(out.contains("[to alice] [CommandVariables] Value : P\n[to alice] [CommandVariables] Owner : alice"), out);
        assertTrue(out.contains("[to alice] ----- CommandVariables v2 Usage -----"), out);
        assertTrue(out.contains("console issued server command: say P"), out);
    }
}
