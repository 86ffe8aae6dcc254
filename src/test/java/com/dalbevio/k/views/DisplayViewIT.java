/*
 * Starts start.sh against a temporary quotes file and workspace, logging its console to a file.
 * Each check first waits for a line in that log, because each poll prints the refresh marker and
 * the record's time. It then drives the workbench with xdotool keystrokes and checks the screen
 * through a count of red pixels. The steps run in a fixed order: a drawn quote, a short record
 * that throws and then recovers, code switching, an unknown code, the second action, and closing
 * the view, after which polling must stop.
 */
package com.dalbevio.k.views;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Drives the view in the Eclipse IDE workbench that start.sh starts, on the display in DISPLAY
 * (the README's test command runs under xvfb-run), against the stubs/ feed with this test's quotes.
 */
public class DisplayViewIT {
    /**
     * Counting this marker in the log gives the number of polls so far.
     */
    private static final String REFRESH = "refresh--->>>";
    private Path dir, quotes, log;

    @Test
    public void showsQuotesSwitchesCodeAndRunsAction2() throws Exception {
        dir = Files.createTempDirectory("k");
        quotes = dir.resolve("quotes.txt");
        log = dir.resolve("console.log");
        writeQuotes("09:31:01");
        // Errors are merged into the log so the exception at the short record shows in console().
        ProcessBuilder builder = new ProcessBuilder("./start.sh").redirectErrorStream(true).redirectOutput(log.toFile());
        builder.environment().put("QUOTES", quotes.toString());
        builder.environment().put("WORKSPACE", dir.resolve("kviewtest").toString());
        Process start = builder.start();
        try {
            awaitLog(text -> text.contains(REFRESH + "09:31:01"));
            int quotePixels = redPixels();
            assertTrue("the quote is not drawn on screen", quotePixels > 0);
            // A three-field record makes the view's parse throw. The rewrite after it proves
            // polling survives the failure.
            Files.write(quotes, List.of("sh600033 福建高速,3.21,3.19"));
            awaitLog(text -> text.contains("ArrayIndexOutOfBoundsException"));
            writeQuotes("09:31:06");
            awaitLog(text -> text.contains(REFRESH + "09:31:06"));

            String dialog = viewMenu("股票代码", "Down", "Return");
            enter(dialog, "600000");
            // The dialog is still visible, so a bare number was rejected.
            assertFalse("a code without sh or sz is accepted", run("xdotool", "search", "--onlyvisible", "--name", "股票代码").isEmpty());
            enter(dialog, "SZ000002");
            // Only the sz000002 line carries 10:42:02, so seeing it proves the switch took effect.
            awaitLog(text -> text.contains(REFRESH + "10:42:02"));

            int refreshes = refreshes(console());
            enter(viewMenu("股票代码", "Down", "Return"), "sh999999");
            // sh999999 is absent from the file, so the stub answers an empty value. Two more
            // refreshes ensure at least one full poll after the switch before the screenshot.
            awaitLog(text -> refreshes(text) >= refreshes + 2);
            int errorPixels = redPixels();
            assertTrue("the error text is not drawn instead of the quote", errorPixels > 0 && errorPixels < quotePixels / 4);

            viewMenu("Sample View", "Down", "Down", "Return");
            run("xdotool", "key", "Return");
            quickAccess("Sample View");
            quickAccess("Close Part");
            String closed = console();
            Thread.sleep(11000);
            assertEquals("the closed view still polls", refreshes(closed), refreshes(console()));
        } finally {
            // Descendants are collected before start is destroyed, because a dead parent's
            // children no longer list under it.
            List<ProcessHandle> started = start.descendants().collect(Collectors.toList());
            started.forEach(ProcessHandle::destroy);
            start.destroy();
            // get throws TimeoutException if any process outlives 30 seconds.
            for (ProcessHandle process : started) process.onExit().get(30, TimeUnit.SECONDS);
        }
    }

    private void writeQuotes(String time) throws Exception {
        // After the name come 29 numbers and the day, so the appended time and tag make 33 fields.
        // Amounts stay integers.
        String fields = ",3.21,3.19,3.25,3.28,3.17,3.245,3.255,8652100,27965432,12300,3.24,45600,3.23,78900,3.22,"
                + "23400,3.21,56700,3.20,34500,3.26,67800,3.27,90100,3.28,21200,3.29,43300,3.30,2026-12-17,";
        Files.write(quotes, List.of("sh600033 福建高速" + fields + time + ",00", "sz000002 万科A" + fields + "10:42:02,00"));
    }

    /**
     * Retries once a second for up to 60 checks, then fails and shows the log.
     */
    private void awaitLog(Predicate<String> seen) throws Exception {
        for (int second = 0; second < 60; second++) {
            if (seen.test(console())) return;
            Thread.sleep(1000);
        }
        throw new AssertionError("not seen in the workbench's console:\n" + console());
    }

    private String console() throws Exception {
        // ISO-8859-1 maps every byte to one char, so decoding never fails and ASCII markers still
        // match.
        return new String(Files.readAllBytes(log), ISO_8859_1);
    }

    private static int refreshes(String text) {
        // A limit of -1 keeps trailing empty pieces, so a marker at the very end still counts. "a
        // refresh--->>>" splits into two pieces, giving 1.
        return text.split(REFRESH, -1).length - 1;
    }

    /** Activates the view through Quick Access, opens its view menu, chooses an item by keys and returns the dialog it shows. */
    private String viewMenu(String dialog, String... keys) throws Exception {
        quickAccess("Sample View");
        // ctrl+F10 opens the active part's view menu. The keys then follow at 500 ms intervals.
        List<String> command = new ArrayList<>(List.of("xdotool", "key", "ctrl+F10", "sleep", "1", "key", "--delay", "500"));
        command.addAll(List.of(keys));
        run(command.toArray(new String[0]));
        return window(dialog);
    }

    /** Chooses the first match for the text in Quick Access (Ctrl+3). */
    private static void quickAccess(String text) throws Exception {
        // xdotool's type takes every word after it as text: it ends a command.
        run("xdotool", "windowfocus", "--sync", window("kviewtest"), "key", "ctrl+3", "sleep", "1", "type", "--delay", "50", text);
        run("xdotool", "sleep", "1", "key", "Return", "sleep", "1");
    }

    /** Replaces the text in the dialog's field by the code and presses Return. */
    private static void enter(String dialog, String code) throws Exception {
        // ctrl+a selects the old text so the typed code replaces it.
        run("xdotool", "windowfocus", "--sync", dialog, "key", "ctrl+a", "type", "--delay", "50", code);
        run("xdotool", "key", "Return", "sleep", "1");
    }

    private static String window(String title) throws Exception {
        // --sync waits for a window to appear. timeout ends the wait after 30 seconds, so output
        // is empty and the assertion fails instead of hanging.
        String id = run("timeout", "30", "xdotool", "search", "--sync", "--onlyvisible", "--name", title);
        assertFalse(title + " is not shown", id.isEmpty());
        // Several matches come back as whitespace-separated ids; the first is used.
        return id.split("\\s+")[0];
    }

    /** Counts the screen's red pixels: the view draws in red, nothing else on the screen does. */
    private int redPixels() throws Exception {
        // Gives the view time to repaint after its log line.
        Thread.sleep(1000);
        File shot = dir.resolve("shot.png").toFile();
        run("import", "-window", "root", shot.getPath());
        BufferedImage image = ImageIO.read(shot);
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y), red = rgb >> 16 & 255, green = rgb >> 8 & 255, blue = rgb & 255;
                // For example, (200,50,50) counts as red, but (200,70,50) does not, because 70 is
                // not below 66.
                if (red > 100 && green < red / 3 && blue < red / 3) count++;
            }
        }
        return count;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
        // Output is read fully before waitFor, so a full pipe cannot stall the child.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }
}
