package me.talsator.ComamndVariables;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.Example;

class CommandVariablesTest {
    /**
     * JUnit injects a new directory for each test, so no variables carry over between tests; the
     * plug-in's data goes under plugins/CommandVariables inside it.
     */
    @TempDir
    File folder;

    @BeforeEach
    void permissions() throws Exception {
        // Rights are looked up by player name in this file. alice may create any type, edit global
        // and private variables and remove global ones. bob may only use /var and create public
        // variables. carol holds no node at all, so even /var is refused.
        Files.writeString(new File(folder, "permissions.yml").toPath(),
                "alice: [cv.var, cv.create.global, cv.create.public, cv.create.private, cv.edit.global, cv.edit.private, cv.remove.global]\n"
                + "bob: [cv.var, cv.create.public]\n"
                + "carol: []\n");
    }

    /** Runs the lines through the example server on this folder, and gives what it printed without colour codes. */
    private String run(String... lines) throws Exception {
        // Kept so the real stream can be put back after the run.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush with UTF-8, so every println reaches the buffer and decodes back with the same
        // charset.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Example.run(folder, new StringReader(String.join("\n", lines)), new File("target/classes"));
        } finally {
            // Restored in finally, so a failing run doesn't leave later tests printing into this
            // buffer.
            System.setOut(console);
        }
        // Each colour prints as the section sign followed by one code character, such as §a;
        // dropping both lets the assertions compare plain text.
        return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    @Test
    void startWritesTheDefaultConfig() throws Exception {
        // With no lines typed, run only enables and disables the plug-in, which is enough for it
        // to write its default config.
        assertTrue(run().contains("[CommandVariables] v1 Enabled"));
        String config = Files.readString(folder.toPath().resolve("plugins/CommandVariables/config.yml"));
        assertTrue(config.contains("type: ban") && config.contains("datediff: 1d"), config);
    }

    @Test
    void withoutPermissionsItDisablesItself() throws Exception {
        run();
        // The first run leaves the config behind. With permissions.yml gone, the next run
        // registers no permission service, so the plug-in disables itself.
        Files.delete(folder.toPath().resolve("permissions.yml"));
        String out = run("alice /var");
        assertTrue(out.contains("[INFO] [CommandVariables] No permission found,disablig plugin."), out);
        // The server prints this line only when no plug-in handled the command, so it shows that
        // /var went unhandled.
        assertTrue(out.contains("alice issued server command: /var"), out);
    }

    @Test
    void usageOnlyInGameAndNoPermission() throws Exception {
        // The console line has no slash; the server strips a leading slash only where there is
        // one, so both lines reach the var command.
        String out = run("alice /var", "console var", "carol /var x");
        assertTrue(out.contains("[to alice] ----- CommandVariables v1 Usage -----"), out);
        assertTrue(out.contains("[to console] [CommandVariables] Only in-game use."), out);
        assertTrue(out.contains("[to carol] [CommandVariables] You don't have permission to use this command."), out);
    }

    @Test
    void createsOnlyWithTheRightForItsType() throws Exception {
        // bob lacks the global right, and t with type banana is not created either, so only p
        // exists; the bare /var g and /var t lines then show nothing.
        String out = run("bob /var g one global", "bob /var p two public", "bob /var t three banana", "bob /var g", "bob /var p", "bob /var t");
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to create global variable."), out);
        assertFalse(out.contains("Variable : g") || out.contains("Variable : t"), out);
        // Types show as numbers: global is 1, public 2 and private 3, as the later tests confirm.
        assertTrue(out.contains("[to bob] [CommandVariables] Value : two\n[to bob] [CommandVariables] Owner : bob\n[to bob] [CommandVariables] Type : 2"), out);
    }

    @Test
    void showsAPrivateVariableOnlyToItsOwner() throws Exception {
        // bob /var nothing names a variable that doesn't exist, which gets the usage text.
        String out = run("alice /var s secret private", "alice /var g one global", "alice /var s", "alice /var g", "bob /var s", "bob /var nothing");
        assertTrue(out.contains("[to alice] [CommandVariables] Value : secret\n[to alice] [CommandVariables] Owner : alice"), out);
        assertTrue(out.contains("[to alice] [CommandVariables] Value : one\n[to alice] [CommandVariables] Type : 1"), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to list other's private variable."), out);
        assertTrue(out.contains("[to bob] ----- CommandVariables v1 Usage -----"), out);
    }

    @Test
    void editsGlobalWithTheRightAndOwnOnlyByTheOwner() throws Exception {
        // g already exists when bob types his line, so it is an edit of a global variable rather
        // than a creation. With {{current}} as the type, s keeps private type 3 while its value
        // changes. The banana line leaves s as it was, and bob's public edit of alice's private s
        // is refused.
        String out = run("alice /var g one global", "bob /var g two global", "alice /var s old private",
                "alice /var s new {{current}}", "alice /var s bad banana", "bob /var s stolen public", "bob /var g", "alice /var s",
                "alice /var g hidden private", "bob /var g stolen public");
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to edit global variables."), out);
        assertTrue(out.contains("[to bob] [CommandVariables] Value : one"), out);
        // The three messages must be adjacent, so this checks a single display of s: the new
        // value, alice still the owner, and type 3.
        assertTrue(out.contains("[to alice] [CommandVariables] Value : new\n[to alice] [CommandVariables] Owner : alice\n[to alice] [CommandVariables] Type : 3"), out);
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to edit private variables."), out);
    }

    @Test
    void removesGlobalWithTheRightAndOwnOnlyByTheOwner() throws Exception {
        // Removal needs the global right for global variables, while p is removed only by its
        // owner: alice's try on bob's p leaves it, and bob's own removal deletes it.
        String out = run("alice /var g one global", "bob /var remove g", "bob /var p two public", "alice /var remove p",
                "alice /var p", "bob /var remove p", "bob /var p", "alice /var remove g", "alice /var remove g");
        assertTrue(out.contains("[to bob] [CommandVariables] You don't have permission to remove global variables."), out);
        assertTrue(out.contains("[to alice] [CommandVariables] Value : two"), out);
        assertFalse(out.contains("[to bob] [CommandVariables] Value : two"), out);
        // The adjacent messages prove that the second removal of g found nothing.
        assertTrue(out.contains("[to alice] [CommandVariables] Variable successfully removed.\n[to alice] [CommandVariables] Variable not found."), out);
    }

    @Test
    void keepsVariablesEditsAndRemovalsAfterARestart() throws Exception {
        // The first run ends by disabling the plug-in, and the second starts a new server on the
        // same folder. What the second run sees must therefore have been stored on disk: s keeps
        // its edited value and p stays removed.
        run("alice /var p P public", "alice /var s S private", "alice /var s T {{current}}", "alice /var remove p");
        String out = run("alice /var s", "alice /var p");
        assertTrue(out.contains("[to alice] [CommandVariables] Value : T\n[to alice] [CommandVariables] Owner : alice"), out);
        assertFalse(out.contains("Variable : p"), out);
    }
}
