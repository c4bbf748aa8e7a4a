/*
 * Holds at most one pending clan invite per target player, in memory. The constructor registers an
 * end-of-tick callback, and every 20 ticks checkExpirations drops expired invites and notifies the
 * target and inviter if they are online. hasPendingInvite and getInvite also drop an expired
 * invite when they look it up, so none is returned between sweeps. consumeInvite removes the
 * invite in every case.
 */
package com.king.mj.managers;

import com.king.mj.models.ClanInvite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class InviteManager {

    private final Map<UUID, ClanInvite> pendingInvites = new HashMap<>();

    public InviteManager() {
        // Each constructed instance hooks its own tick callback, so building two would run two
        // sweeps.
        ServerTickEvents.END_SERVER_TICK.register(this::tick);
    }

    /**
     * The initializer runs before the constructor body, so the counter starts at 0 even though it
     * is declared below.
     */
    private int ticker = 0;

    private void tick(MinecraftServer server) {
        ticker++;
        // Sweeps once every 20 ticks instead of on every tick.
        if (ticker < 20) return;
        ticker = 0;
        checkExpirations(server);
    }

    private void checkExpirations(MinecraftServer server) {
        Iterator<Map.Entry<UUID, ClanInvite>> it = pendingInvites.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ClanInvite> entry = it.next();
            ClanInvite invite = entry.getValue();
            if (invite.isExpired()) {
                // Removing through the iterator is required while iterating the entry set.
                it.remove();
                class_3222 target = server.method_3760().method_14602(invite.getTarget());
                if (target != null) {
                    target.method_7353(class_2561.method_43470(
                            "§7L'invitation du clan §e" + invite.getClanName() + "§7 a expiré."
                    ), false);
                }
                class_3222 inviter = server.method_3760().method_14602(invite.getInviter());
                if (inviter != null) {
                    inviter.method_7353(class_2561.method_43470(
                            "§7L'invitation envoyée à un joueur a expiré."
                    ), false);
                }
            }
        }
    }

    public void createInvite(String clanKey, String clanName, UUID inviter, UUID target) {
        // A new invite to the same target replaces any earlier one, whichever clan sent it.
        pendingInvites.put(target, new ClanInvite(clanKey, clanName, inviter, target));
    }

    public boolean hasPendingInvite(UUID target) {
        ClanInvite invite = pendingInvites.get(target);
        if (invite == null) return false;
        if (invite.isExpired()) {
            pendingInvites.remove(target);
            return false;
        }
        return true;
    }

    public ClanInvite getInvite(UUID target) {
        ClanInvite invite = pendingInvites.get(target);
        if (invite == null) return null;
        if (invite.isExpired()) {
            pendingInvites.remove(target);
            return null;
        }
        return invite;
    }

    public ClanInvite consumeInvite(UUID target) {
        ClanInvite invite = pendingInvites.remove(target);
        // The invite is removed before the expiry check, so an expired one is discarded and null
        // returned.
        if (invite != null && invite.isExpired()) return null;
        return invite;
    }

    public void cancelInvite(UUID target) {
        pendingInvites.remove(target);
    }
}
