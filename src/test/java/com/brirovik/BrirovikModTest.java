/*
 * Drives the mod end to end through Launcher.run: each test feeds console lines to a freshly
 * started host in a JUnit temp game dir and compares the lines it prints. Output is compared by
 * index, so the indexes assume one printed line per command and two per tick line, one for each
 * cart. The temp dir is made once per test method and shared by every run in it, so one run's
 * config file is read by the next run.
 */
package com.brirovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each run starts the stand-in host afresh in a temp game dir, types console lines and reads what it prints. */
class BrirovikModTest {
    private static final String SPEED_DEFAULT = "§a当前矿车速度倍率: §e1.0x§a (原版的100.0%)";
    private static final String MUTE_ON = "§a当前矿车静音状态: §e已开启";
    private static final String MUTE_OFF = "§a当前矿车静音状态: §e未开启";

    @TempDir
    Path gameDir;

    private String[] run(String... lines) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Lines are joined with no trailing newline; the host's readLine still returns the last
        // one, and then null ends its loop.
        byte[] input = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        Launcher.run(gameDir, new ByteArrayInputStream(input), new PrintStream(output, true, StandardCharsets.UTF_8));
        return output.toString(StandardCharsets.UTF_8).split("\n");
    }

    @Test
    void startLoadsDefaultsWhenConfigIsMissingOrEmpty() throws Exception {
        String[] missing = run("brirovik speed get", "brirovik mute get");
        assertEquals(SPEED_DEFAULT, missing[0]);
        assertEquals(MUTE_OFF, missing[1]);

        Files.createDirectories(gameDir.resolve("config"));
        // Second run in the same dir: an empty config file must also give the defaults rather than
        // fail the start.
        Files.writeString(gameDir.resolve("config/brirovik-mod.json"), "");
        String[] empty = run("brirovik speed get", "brirovik mute get");
        assertEquals(SPEED_DEFAULT, empty[0]);
        assertEquals(MUTE_OFF, empty[1]);
    }

    @Test
    void speedSetGetResetAndRejectedValues() throws Exception {
        // The host strips the leading slash on the second line; out[3] and out[4] are error
        // messages, not feedback.
        String[] out = run("brirovik mute set true", "/brirovik speed set 2.5", "brirovik speed get",
            "brirovik speed set 20", "brirovik speed set fast", "brirovik speed get",
            "brirovik speed reset", "brirovik speed get", "brirovik mute get");
        assertEquals("§a矿车速度已设置为: §e2.5x§a (原版的250.0%)", out[1]);
        assertEquals("§a当前矿车速度倍率: §e2.5x§a (原版的250.0%)", out[2]);
        // 20 parses as a number but lies outside the range, so the error names both bounds and the
        // value read as 20.0.
        assertTrue(out[3].contains("0.1 to 10.0, found 20.0"), out[3]);
        assertTrue(out[4].contains("'fast'"), out[4]);
        assertEquals(out[2], out[5]);
        assertEquals("§a矿车速度已重置为原版速度", out[6]);
        assertEquals(SPEED_DEFAULT, out[7]);
        // The first line set mute on, so this checks that speed reset also turns mute off.
        assertEquals(MUTE_OFF, out[8]);
    }

    @Test
    void muteSetGetToggleAndRejectedWord() throws Exception {
        String[] out = run("brirovik mute set true", "brirovik mute get", "brirovik mute toggle", "brirovik mute get",
            "brirovik mute set maybe", "brirovik mute get");
        assertEquals("§a矿车静音已开启", out[0]);
        assertEquals(MUTE_ON, out[1]);
        assertEquals("§a矿车静音已关闭", out[2]);
        assertEquals(MUTE_OFF, out[3]);
        // 'maybe' is neither true nor false, so it is rejected and the state left by toggle stays
        // off.
        assertTrue(out[4].contains("'maybe'"), out[4]);
        assertEquals(MUTE_OFF, out[5]);
    }

    @Test
    void configIsWrittenOnEveryChangeAndReadBackAtNextStart() throws Exception {
        // Both changes happen in the first run; the second run only reads, so what it prints comes
        // from the file.
        run("brirovik speed set 3", "brirovik mute toggle");
        String json = Files.readString(gameDir.resolve("config/brirovik-mod.json"));
        assertTrue(json.contains("\"minecartSpeedMultiplier\": 3.0") && json.contains("\"minecartMuted\": true"), json);
        String[] out = run("brirovik speed get", "brirovik mute get");
        assertEquals("§a当前矿车速度倍率: §e3.0x§a (原版的300.0%)", out[0]);
        assertEquals(MUTE_ON, out[1]);
    }

    @Test
    void soundMixinSilencesTheRiddenCartOnlyWhileMuted() throws Exception {
        String[] out = run("brirovik mute set true", "tick 1", "brirovik mute set false", "tick 1");
        // At multiplier 1.0 the rider's forward input adds 0.01 a tick, so cart 1 goes from 0.2 to
        // 0.21 and moves that far; only the ridden cart is silenced.
        assertEquals("cart 1: z=0.210 speed=0.210 silent=true", out[1]);
        assertEquals("cart 2: z=0.200 speed=0.200 silent=false", out[2]);
        assertEquals("cart 1: z=0.430 speed=0.220 silent=false", out[4]);
    }

    @Test
    void speedMixinBoostsScalesAndCapsTheRiddenCartOnly() throws Exception {
        // Indexes: tick 1 fills 0–1, the first speed feedback is 2, tick 2 fills 3–4, tick 17
        // fills 5–6, the second speed feedback is 7, and tick 5 fills 8–9.
        String[] out = run("tick 1", "brirovik speed set 2", "tick 2", "tick 17", "brirovik speed set 0.5", "tick 5");
        assertEquals("cart 1: z=0.210 speed=0.210 silent=false", out[0]);
        assertEquals("cart 2: z=0.200 speed=0.200 silent=false", out[1]);
        // 0.21 + 0.02, moved, doubled once; then 0.02 a tick, not doubled again.
        assertEquals("cart 1: z=0.920 speed=0.480 silent=false", out[3]);
        // The empty cart moves 0.2 a tick for three ticks, 0.6 in all, and is neither boosted nor
        // scaled.
        assertEquals("cart 2: z=0.600 speed=0.200 silent=false", out[4]);
        // 0.82 moves only 0.8: getMaxSpeed() is scaled too; then capped at 0.4 x 2.
        assertEquals("cart 1: z=12.120 speed=0.800 silent=false", out[5]);
        // Quartered once, then held at the cap 0.4 x 0.5 instead of stalling.
        assertEquals("cart 1: z=13.120 speed=0.200 silent=false", out[8]);
    }

    @Test
    void datagenRunCallsTheDataGeneratorEntrypoint() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // With the datagen argument the host calls the data generators and returns before it reads
        // any input, so an empty stream is enough.
        Launcher.run(gameDir, InputStream.nullInputStream(), new PrintStream(output, true, StandardCharsets.UTF_8), "datagen");
        assertEquals("Ran data generator com.brirovik.BrirovikModDataGenerator\nNothing was generated\n", output.toString(StandardCharsets.UTF_8));
    }
}
