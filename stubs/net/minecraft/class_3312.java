// Stand-in for Minecraft's UserCache: the profiles of the players seen.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private final Map<UUID, GameProfile> byUuid = new HashMap<>();

    public void add(GameProfile profile) { byUuid.put(profile.getId(), profile); }

    public Optional<GameProfile> method_14512(UUID uuid) { return Optional.ofNullable(byUuid.get(uuid)); }
}
