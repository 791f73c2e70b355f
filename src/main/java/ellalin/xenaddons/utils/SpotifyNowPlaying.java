/*
 * Polls the Spotify desktop client for what is playing and turns the result into a formatted
 * status line. requestRefreshIfNeeded throttles refreshes, keeps them to one at a time, and runs
 * them on a virtual thread. That thread picks a route by operating system: on Windows it reads a
 * Spotify.exe window title through tasklist, on macOS it checks for the process with pgrep and
 * asks osascript for player state and track, and elsewhere it reports Not open. Each route writes
 * the shared volatile artist, title and state fields, which getFormattedLine reads on its caller's
 * thread.
 */
package ellalin.xenaddons.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.XenAddons;

@Environment(value=EnvType.CLIENT)
public final class SpotifyNowPlaying {
    /**
     * Minimum gap between the end of one refresh and the start of the next.
     */
    private static final long REFRESH_MS = 1500L;
    private static final int DEFAULT_MAX_TITLE_LENGTH = 20;
    /**
     * Set while a background refresh runs, so at most one refresh is in flight.
     */
    private static final AtomicBoolean FETCHING = new AtomicBoolean(false);
    private static volatile long lastFetchAt = 0L;
    /**
     * Written by the refresh thread and read by getFormattedLine on the caller's thread; volatile
     * makes each write visible without locking.
     */
    private static volatile String artist = "";
    private static volatile String title = "";
    /**
     * Holds one of "Playing", "Paused" or "Not open", and getFormattedLine compares against these
     * exact strings.
     */
    private static volatile String state = "Not open";
    /**
     * Pid whose window title last gave a result, or -1 for none, which getSongFromPid rejects so
     * that a full scan runs.
     */
    private static volatile int spotifyProcessId = -1;

    private SpotifyNowPlaying() {
    }

    public static void requestRefreshIfNeeded() {
        long now = System.currentTimeMillis();
        // lastFetchAt is set in finally after a refresh ends, even one that threw. If a refresh
        // ends at t=10000, calls before t=11500 return at once.
        if (now - lastFetchAt < REFRESH_MS) {
            return;
        }
        // Only the caller that flips the flag from false to true starts a thread, and the flag
        // clears in the same finally.
        if (!FETCHING.compareAndSet(false, true)) {
            return;
        }
        Thread.startVirtualThread(() -> {
            try {
                SpotifyNowPlaying.refreshNowPlaying();
            } finally {
                lastFetchAt = System.currentTimeMillis();
                FETCHING.set(false);
            }
        });
    }

    public static String getFormattedLine() {
        return SpotifyNowPlaying.getFormattedLine(DEFAULT_MAX_TITLE_LENGTH);
    }

    public static String getFormattedLine(int maxTitleLength) {
        // A Playing state with a blank artist or title falls through to the Not open line; the §
        // codes set the colour of each segment.
        if ("Playing".equals(state) && !artist.isBlank() && !title.isBlank()) {
            String displayTitle = SpotifyNowPlaying.clampWithEllipsis(title, maxTitleLength);
            return "\u00a76Spotify \u00a77> \u00a7a" + artist + " \u00a77- \u00a7b" + displayTitle;
        }
        if ("Paused".equals(state)) {
            return "\u00a76Spotify \u00a77> \u00a7cPaused";
        }
        return "\u00a76Spotify \u00a77> \u00a7cNot open";
    }

    private static void refreshNowPlaying() {
        // os.name is matched by substring, and any system whose name contains neither "win" nor
        // "mac" gets Not open.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) {
            SpotifyNowPlaying.refreshWindowsLikeSoopy();
            return;
        }
        if (os.contains("mac")) {
            SpotifyNowPlaying.refreshMac();
            return;
        }
        artist = "";
        title = "";
        state = "Not open";
    }

    private static void refreshWindowsLikeSoopy() {
        // The cached pid is tried first, so the tasklist scan runs only when that pid stops giving
        // a result. The scan keeps the first Spotify.exe pid with any non-null result, the paused
        // marker included.
        String currentSong = SpotifyNowPlaying.getSongFromPid(spotifyProcessId);
        if (currentSong == null) {
            spotifyProcessId = -1;
            for (Integer pid : SpotifyNowPlaying.getSpotifyPids()) {
                String song = SpotifyNowPlaying.getSongFromPid(pid);
                if (song == null) continue;
                spotifyProcessId = pid;
                currentSong = song;
                break;
            }
        }
        if (currentSong == null) {
            artist = "";
            title = "";
            state = "Not open";
            return;
        }
        if ("__PAUSED__".equals(currentSong)) {
            artist = "";
            title = "";
            state = "Paused";
            return;
        }
        // A window title of just "Spotify" while playing means an ad is running
        if ("Spotify".equalsIgnoreCase(currentSong)) {
            currentSong = "Advertisement";
        }
        // Splits at the first " - " only, so "A - B - C" gives artist "A" and title "B - C". Text
        // without the separator, such as "Advertisement", gets artist "Unknown".
        String[] parts = currentSong.split(" - ", 2);
        if (parts.length == 2) {
            artist = SpotifyNowPlaying.sanitize(parts[0]);
            title = SpotifyNowPlaying.sanitize(parts[1]);
        } else {
            artist = "Unknown";
            title = SpotifyNowPlaying.sanitize(currentSong);
        }
        state = "Playing";
    }

    private static void refreshMac() {
        try {
            // pgrep -x matches the exact process name, and exit code 0 means a match was found. A
            // run longer than 800 ms is killed and treated as not running.
            Process check = new ProcessBuilder("pgrep", "-x", "Spotify").start();
            boolean done = check.waitFor(800L, TimeUnit.MILLISECONDS);
            if (!(done && check.exitValue() == 0)) {
                if (!done) {
                    check.destroyForcibly();
                }
                artist = "";
                title = "";
                state = "Not open";
                return;
            }
            String playerState = SpotifyNowPlaying.runAppleScript("tell application \"Spotify\" to player state as text");
            if (playerState == null) {
                artist = "";
                title = "";
                state = "Not open";
                return;
            }
            String normalizedState = playerState.trim().toLowerCase(Locale.ROOT);
            // Any state text without "playing" in it, such as "paused" or "stopped", is shown as
            // Paused.
            if (!normalizedState.contains("playing")) {
                artist = "";
                title = "";
                state = "Paused";
                return;
            }
            String artistRaw = SpotifyNowPlaying.runAppleScript("tell application \"Spotify\" to artist of current track as text");
            String titleRaw = SpotifyNowPlaying.runAppleScript("tell application \"Spotify\" to name of current track as text");
            // Failed or blank track details count as Paused rather than Not open, since the
            // process check already succeeded.
            if (artistRaw == null || titleRaw == null || artistRaw.isBlank() || titleRaw.isBlank()) {
                artist = "";
                title = "";
                state = "Paused";
                return;
            }
            artist = SpotifyNowPlaying.sanitize(artistRaw);
            title = SpotifyNowPlaying.sanitize(titleRaw);
            state = "Playing";
        } catch (Exception e) {
            artist = "";
            title = "";
            state = "Not open";
            XenAddons.LOGGER.debug("Spotify overlay refresh failed", e);
        }
    }

    /**
     * Collects the PID of each Spotify.exe row in tasklist's headerless CSV output, where column
     * one is the image name and column two the PID. Rows with a non-numeric PID are skipped, and
     * any failure returns what was gathered so far, possibly an empty list.
     */
    private static List<Integer> getSpotifyPids() {
        ArrayList<Integer> out = new ArrayList<Integer>();
        Process process = null;
        try {
            process = new ProcessBuilder("tasklist.exe", "/fo", "csv", "/nh").start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));){
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = SpotifyNowPlaying.parseCsvLine(line);
                    if (parts.length < 2 || !"Spotify.exe".equalsIgnoreCase(parts[0])) continue;
                    try {
                        out.add(Integer.parseInt(parts[1]));
                    } catch (Exception exception) {}
                }
            }
            // The process gets up to 1500 ms after its output is read, and finally kills it if it
            // is still alive.
            process.waitFor(1500L, TimeUnit.MILLISECONDS);
        } catch (Exception exception) {
        } finally {
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
        }
        return out;
    }

    /**
     * Asks tasklist for one PID in verbose mode and takes the window title from the last CSV
     * column. The first data row with at least nine columns and a title other than N/A decides the
     * result: the paused marker for the idle titles, otherwise the title itself. It returns null
     * when no row qualifies, the pid is not positive, or anything throws.
     */
    private static String getSongFromPid(int pid) {
        if (pid <= 0) {
            return null;
        }
        Process process = null;
        try {
            process = new ProcessBuilder("tasklist.exe", "/FO", "csv", "/V", "/FI", "PID eq " + pid).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));){
                boolean headerSkipped = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    String windowTitle;
                    // Unlike the command in getSpotifyPids, this one keeps its header row, so the
                    // first line is dropped.
                    if (!headerSkipped) {
                        headerSkipped = true;
                        continue;
                    }
                    String[] parts = SpotifyNowPlaying.parseCsvLine(line);
                    if (parts.length < 9 || "N/A".equalsIgnoreCase(windowTitle = parts[parts.length - 1])) continue;
                    // The window title falls back to these when nothing is playing
                    if ("Spotify Free".equalsIgnoreCase(windowTitle) || "Spotify Premium".equalsIgnoreCase(windowTitle) || "AngleHiddenWindow".equalsIgnoreCase(windowTitle)) {
                        return "__PAUSED__";
                    }
                    return windowTitle;
                }
            }
            process.waitFor(1500L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
        }
        return null;
    }

    /**
     * Strips one quote from each end and splits on the "," separator, so "Spotify.exe","1234"
     * becomes [Spotify.exe, 1234]. A null line gives an empty array, which both callers' length
     * checks skip.
     */
    private static String[] parseCsvLine(String line) {
        if (line == null) {
            return new String[0];
        }
        String trimmed = line.trim();
        if (trimmed.startsWith("\"")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("\"")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.split("\",\"");
    }

    /**
     * Runs one AppleScript line through osascript with a 1200 ms limit. It returns the first
     * output line trimmed, or null on timeout, non-zero exit, empty output or any exception.
     */
    private static String runAppleScript(String script) {
        Process process = null;
        try {
            process = new ProcessBuilder("osascript", "-e", script).start();
            boolean done = process.waitFor(1200L, TimeUnit.MILLISECONDS);
            if (!(done && process.exitValue() == 0)) {
                if (!done) {
                    process.destroyForcibly();
                }
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));){
                String line = reader.readLine();
                return line == null ? null : line.trim();
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }

    /**
     * Removes § or & followed by a formatting character, ignoring case, and then trims, so
     * "&aHello §lWorld" becomes "Hello World". Null becomes empty, which getFormattedLine treats
     * as blank.
     */
    private static String sanitize(String input) {
        if (input == null) {
            return "";
        }
        String noCodes = input.replaceAll("(?i)[\u00a7&][0-9A-FK-OR]", "");
        return noCodes.trim();
    }

    private static String clampWithEllipsis(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        // The floor of 4 leaves room for one character plus "...". With the default 20, a
        // 25-character title becomes its first 17 characters plus "...", 20 in all; maxLength 2
        // still gives 1 character plus "...".
        int cap = Math.max(4, maxLength);
        if (value.length() <= cap) {
            return value;
        }
        return value.substring(0, cap - 3) + "...";
    }
}
