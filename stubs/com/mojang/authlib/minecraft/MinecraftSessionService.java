// Stand-in for authlib's MinecraftSessionService (no network: the server answers from the profiles it knows).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

@FunctionalInterface
public interface MinecraftSessionService {
    /**
     * Only fetchProfile here; authlib's interface declares more methods.
     */
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
