// Stand-in for the web services the mod calls: the Hypixel bazaar (products), the lowest-BIN price
// map, Mojang's name -> UUID lookup (404 for an unknown name) and the profiles service (a player's
// SkyBlock profiles by UUID). One HTTP server on loopback serving the files of a data folder:
// bazaar.json, lowest_bin.json, players.json ({"Name": "uuid", ...}) and profiles/<uuid>.json.
package net.minecraft.client.main.web;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StandInWebServer {
    private StandInWebServer() {
    }

    /** Starts the server and points the mod's four URL properties at it. */
    public static HttpServer start(Path dataDir) throws IOException, InterruptedException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bazaar", ex -> send(ex, read(dataDir.resolve("bazaar.json"))));
        server.createContext("/lowestbin/", ex -> send(ex, read(dataDir.resolve("lowest_bin.json"))));
        server.createContext("/uuid/", ex -> send(ex, lookupUuid(dataDir, tail(ex, "/uuid/"))));
        server.createContext("/profiles/", ex -> {
            String uuid = tail(ex, "/profiles/");
            send(ex, uuid.matches("[0-9a-fA-F-]+") ? read(dataDir.resolve("profiles").resolve(uuid + ".json")) : null);
        });
        // The dispatcher thread takes its daemon flag from the thread that starts it, so a daemon
        // starter keeps the server from holding the JVM open.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();

        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("xenaddons.bazaarApi", base + "/bazaar");
        System.setProperty("xenaddons.lowestBinApi", base + "/lowestbin/");
        System.setProperty("xenaddons.uuidApi", base + "/uuid/");
        System.setProperty("xenaddons.profilesApi", base + "/profiles/");
        return server;
    }

    private static String lookupUuid(Path dataDir, String name) throws IOException {
        String players = read(dataDir.resolve("players.json"));
        if (players == null) return null;
        JsonObject byName = JsonParser.parseString(players).getAsJsonObject();
        for (String known : byName.keySet()) {
            if (known.equalsIgnoreCase(name)) {
                JsonObject out = new JsonObject();
                out.addProperty("id", byName.get(known).getAsString());
                out.addProperty("name", known);
                return out.toString();
            }
        }
        return null;
    }

    private static String tail(HttpExchange ex, String prefix) {
        return ex.getRequestURI().getPath().substring(prefix.length());
    }

    private static String read(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    /** A null body answers 404. */
    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = (body == null ? "{\"errorMessage\":\"Not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
