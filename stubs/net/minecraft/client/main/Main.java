// Stand-in for Minecraft's client main class: starts the stand-in client in the working directory and runs
// the lines typed on stdin (see StandInClient), printing what the mod did.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    public static void main(String[] args) throws Exception {
        StandInClient.echoToConsole();
        StandInClient client = StandInClient.start(Path.of(""), args);
        System.out.println("[ready] type lines (tick, frame, msg, chat, say, open, click, key, item, hover, ...); exit to quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                client.run(line);
            } catch (IllegalStateException e) {
                if (e.getMessage() != null && e.getMessage().startsWith("Mixins failed")) throw e;
                System.out.println("[error] " + e.getMessage());
            } catch (Exception e) {
                System.out.println("[error] " + e);
            }
            if (line.trim().equals("exit")) break;
        }
        System.exit(0);
    }
}
