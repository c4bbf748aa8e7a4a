// Stand-in for Minecraft's UserCache: the profiles of the players seen, kept in usercache.json as the server does.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private static final Path FILE = Path.of("usercache.json");
    private final Map<UUID, GameProfile> byUuid = new HashMap<>();

    public class_3312() {
        try {
            if (Files.exists(FILE))
                JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().entrySet().forEach(e -> byUuid.put(
                        UUID.fromString(e.getKey()), new GameProfile(UUID.fromString(e.getKey()), e.getValue().getAsString())));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void add(GameProfile profile) {
        byUuid.put(profile.getId(), profile);
        JsonObject json = new JsonObject();
        // The file is written as one object mapping uuid to name, not as the game's array of
        // entries with names, uuids and expiry dates, so the two formats don't mix.
        byUuid.values().forEach(p -> json.addProperty(p.getId().toString(), p.getName()));
        try {
            Files.writeString(FILE, json.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Optional<GameProfile> method_14512(UUID uuid) { return Optional.ofNullable(byUuid.get(uuid)); }
}
