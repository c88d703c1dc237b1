/*
 * Drives the plug-in end to end through the test Server: each test gets a fresh temporary folder,
 * a server printing into an in-memory stream, and the plug-in loaded and enabled from the test
 * class path. Tests feed harness lines through run, which empties the captured output first, so
 * each call returns only what its own lines printed. setChestBox places a chest at 0 64 0 holding
 * 3 DIAMOND and 5 BREAD, aims the player at it and runs the set command with an id and a period in
 * seconds. Checks read the printed text, the box JSON files under the plug-in folder and the state
 * reached through NexusBoxPlugin.getInstance().
 */
package ru.torvivel.nexusbox;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in as the stand-in server loads it, in a fresh server folder a test. */
class NexusBoxTest {
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // UTF-8 here and in run keeps the Russian messages intact when the bytes are read back.
        server = new Server(dir, new PrintStream(out, true, "UTF-8"));
        server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private String run(String... lines) {
        // Without the reset, output from setup lines and earlier calls would leak into the
        // returned text.
        out.reset();
        for (String line: lines)
            server.run(line);
        return new String(out.toByteArray(), UTF_8);
    }

    private String setChestBox(String id, int period) {
        return run("block 0 64 0 CHEST DIAMOND:3 BREAD:5", "look 0 64 0", "/nexusbox set " + id + " " + period);
    }

    private File boxFile(String id) {
        return new File(dir, "plugins/NexusBox/boxes/" + id + ".json");
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), UTF_8);
    }

    @Test
    void enableReadsTheBoxFilesAndStartsTimerAndListener() throws Exception {
        setChestBox("b", 1);
        server.stop();
        // A new Server on the same folder, so the boxes must come back from the file the first run
        // wrote.
        start();
        // The hologram sits at the chest's corner plus 0.5, 2 and 0.5, and its countdown line is
        // empty before any tick.
        assertEquals("hologram world 0.5 66.0 0.5 [До пополнения:, ]\n", run("holo"));
        // With period 1 the loot appears by tick 21, that is 20 ticks a second plus one.
        assertTrue(run("look 0 64 0", "tick 21", "click right").contains("[3 DIAMOND, 5 BREAD]\ncancelled: true"));
    }

    @Test
    void infoNamesThePlugin() {
        // The § codes are the stub ChatColor values for GOLD and DARK_PURPLE.
        assertEquals("§6NexusBox v1.0 by §5ExampleAuthor\n", run("/nexusbox"));
    }

    @Test
    void setCopiesTheChestIntoTheBoxFile() throws Exception {
        assertTrue(setChestBox("b", 5).contains("Лутбокс b добавлен"));
        String json = read(boxFile("b"));
        // The pretty-printed layout is matched exactly, and a copied slot gets chance 1.0.
        assertTrue(json.contains("\"material\": \"DIAMOND\",\n      \"amount\": 3,\n      \"chance\": 1.0"), json);
        assertTrue(json.contains("\"material\": \"BREAD\""), json);
    }

    @Test
    void setRefusesBadInputAndCopiesOnlyChests() {
        run("block 0 64 0 CHEST DIAMOND:3", "block 1 64 0 CHEST DIAMOND:3", "look 0 64 0");
        // With no leading slash the harness sends the command as the console, which set refuses.
        assertTrue(run("nexusbox set b 5").contains("Только игрок может создать лутбокс."));
        assertTrue(run("/nexusbox set b").contains("Укажи имя бокса и период"));
        assertTrue(run("/nexusbox set b x").contains("Период должен быть числом"));
        // A period of 0 is refused with the same message as a non-number.
        assertTrue(run("/nexusbox set b 0").contains("Период должен быть числом"));
        // No block was ever set at 5 5 5, so the world gives AIR there.
        assertTrue(run("look 5 5 5", "/nexusbox set b 5").contains("Воздух не может быть лутбоксом."));
        run("look 0 64 0", "/nexusbox set b 5");
        // A new id on the block already used by b is refused.
        assertTrue(run("/nexusbox set c 5").contains("уже есть"));
        // The id b on another chest is refused too, so id and position must both be new.
        assertTrue(run("look 1 64 0", "/nexusbox set b 5").contains("уже есть"));
        assertEquals(1, NexusBoxPlugin.getInstance().getBoxes().size());
        // -w and a block that is not a chest give no loot.
        run("/nexusbox set c 5 -w", "block 2 64 0 STONE", "look 2 64 0", "/nexusbox set d 5");
        // c sits on the chest at 1 64 0 holding 3 DIAMOND, so its empty loot comes from -w alone.
        assertTrue(NexusBoxPlugin.getInstance().getById("c").getLoot().isEmpty());
        assertTrue(NexusBoxPlugin.getInstance().getById("d").getLoot().isEmpty());
    }

    @Test
    void removeTakesAwayHologramAndFile() {
        setChestBox("b", 5);
        assertTrue(run("/nexusbox remove b").contains("Лутбокс b удалён"));
        assertFalse(boxFile("b").exists());
        assertEquals("", run("holo"));
        assertTrue(run("/nexusbox remove").contains("Укажи имя бокса"));
        assertTrue(run("/nexusbox remove b").contains("Такого лутбокса нет"));
    }

    @Test
    void reloadReadsHandEditsAndChanceZeroNeverPasses() throws Exception {
        setChestBox("b", 5);
        File f = boxFile("b");
        // Only the first entry, DIAMOND, gets chance 0; BREAD keeps 1.0.
        Files.write(f.toPath(), read(f).replaceFirst("\"chance\": 1.0", "\"chance\": 0.0").getBytes(UTF_8));
        assertTrue(run("/nexusbox reload", "holo").contains("Перезагружено.\nhologram world 0.5 66.0 0.5"));
        // Each pass of 120 ticks outlasts the 100-tick period, so every check sees a fresh refill:
        // DIAMOND is never there and BREAD always is.
        for (int i = 0; i < 20; i++)
            assertTrue(run("tick 120", "click right").contains("opened Лутбокс [5 BREAD]"));
    }

    @Test
    void clicksOnABoxAreCancelledAndElsewhereLeftAlone() {
        setChestBox("b", 5);
        // Before any refill the opened box is empty; the click is still cancelled.
        assertEquals("opened Лутбокс []\ncancelled: true\n", run("click right"));
        assertEquals("cancelled: true\n", run("click left"));
        // The block above the box is no box, so nothing opens and the click stands.
        assertEquals("cancelled: false\n", run("look 0 65 0", "click right"));
    }

    @Test
    void refillFirstAfterPeriodPlusOneSecondThenEveryPeriodReplacing() {
        setChestBox("b", 2);
        // With period 2 the first refill lands on tick 41, not 40.
        assertTrue(run("tick 40", "click right").contains("[]"));
        assertTrue(run("tick 1", "click right").contains("[3 DIAMOND, 5 BREAD]"));
        // Exactly two stacks after a second refill, so the contents are replaced, not added to.
        assertTrue(run("tick 40", "click right").contains("[3 DIAMOND, 5 BREAD]\n"));
        NexusBoxPlugin.getInstance().getById("b").getInventory().clear();
        // Cleared by hand, the box stays empty until the next 40-tick period ends.
        assertTrue(run("tick 39", "click right").contains("[]"));
        assertTrue(run("tick 1", "click right").contains("[3 DIAMOND, 5 BREAD]"));
    }

    @Test
    void hologramCountsDownInWords() {
        // 9676890 seconds is 112 days (9676800) plus 90 seconds, shown as 1 minute 30 seconds.
        setChestBox("b", 9676890);
        assertTrue(run("tick 1", "holo").contains("[До пополнения:, 112 дней 1 минута 30 секунд]"));
        assertTrue(run("tick 20", "holo").contains("[До пополнения:, 112 дней 1 минута 29 секунд]"));
    }

    @Test
    void timeIsSplitIntoRussianUnits() {
        // The argument is in milliseconds: 90061000 is 86400000 + 3600000 + 60000 + 1000.
        assertEquals("1 день 1 час 1 минута 1 секунда", NexusBoxPlugin.getTimeInMaxUnit(90061000));
        assertEquals("", NexusBoxPlugin.getTimeInMaxUnit(0));
        // 11 and 12 expect the form used for many, while 22 expects the form used after 2.
        assertEquals("11 секунд", NexusBoxPlugin.translateByLastDigit(11, "s"));
        assertEquals("12 часов", NexusBoxPlugin.translateByLastDigit(12, "h"));
        assertEquals("22 дня", NexusBoxPlugin.translateByLastDigit(22, "d"));
    }

    @Test
    void disableRemovesHologramsAndStopsTheTimer() {
        setChestBox("b", 3);
        run("tick 1");
        server.stop();
        // After stop, no hologram is left and 100 ticks change nothing.
        assertEquals("", run("holo", "tick 100"));
        // One tick before stop left 3 seconds, and the count did not move afterwards.
        assertEquals(3, NexusBoxPlugin.getInstance().getById("b").getSecondsToRefill());
    }

    @Test
    void loadAndSaveSkipABadFileAndSaveDeletesGoneIds() throws Exception {
        run("block 0 64 0 STONE", "look 0 64 0", "/nexusbox set a 5", "block 1 64 0 STONE", "look 1 64 0", "/nexusbox set b 5");
        File folder = boxFile("a").getParentFile();
        // A copy of b's file whose id is one no box has.
        Files.write(new File(folder, "old.json").toPath(), read(boxFile("b")).replace("\"b\"", "\"gone\"").getBytes(UTF_8));
        run("/nexusbox remove a");
        // Saving after remove deletes the file of an id no box has, and keeps b's.
        assertFalse(new File(folder, "old.json").exists());
        assertTrue(boxFile("b").exists());

        // Unparseable JSON; reload must skip it and still load a and b.
        Files.write(new File(folder, "bad.json").toPath(), "{".getBytes(UTF_8));
        run("look 0 64 0", "/nexusbox set a 5", "/nexusbox reload");
        assertTrue(boxFile("a").exists());
        assertEquals(2, NexusBoxPlugin.getInstance().getBoxes().size());
    }

    @Test
    void withoutPermissionAdminCommandsDoNothing() {
        setChestBox("b", 5);
        // Without op the player lacks the permission, and the commands print nothing and change
        // nothing.
        assertEquals("", run("deop", "/nexusbox remove b", "/nexusbox reload", "look 0 65 0", "/nexusbox set c 5"));
        assertTrue(boxFile("b").exists());
        assertEquals(1, NexusBoxPlugin.getInstance().getBoxes().size());
    }

    @Test
    void weightedDrawFollowsTheWeights() {
        Randomizator3000 r = new Randomizator3000();
        r.addNumber(1, 1);
        r.addNumber(2, 3);
        int twos = 0;
        for (int i = 0; i < 4000; i++)
            twos += r.getRandomNumber() == 2 ? 1 : 0;
        // Weights 1 and 3 give 2 about three quarters of the time: 3000 of 4000, with 200 either
        // way.
        assertTrue(twos > 2800 && twos < 3200, "twos: " + twos);
        // A repeated addNumber is expected to replace the weight; if weights were summed, 1 would
        // keep 1 in 5 and show up in 1000 draws.
        r.addNumber(1, 0);
        r.addNumber(2, 1);
        for (int i = 0; i < 1000; i++)
            assertEquals(2, r.getRandomNumber());
    }
}
