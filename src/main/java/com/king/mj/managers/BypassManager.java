package com.king.mj.managers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Mode bypass des opérateurs (/clan bypass) : création gratuite, recherches
 * instantanées, téléportations immédiates, commandes de recherche ouvertes.
 * Par joueur, en mémoire.
 */
public class BypassManager {

    private final Set<UUID> bypassing = new HashSet<>();

    public boolean isBypassing(UUID uuid) {
        return bypassing.contains(uuid);
    }

    /** Bascule le mode ; retourne true s'il est désormais actif. */
    public boolean toggle(UUID uuid) {
        // remove returns true only if the UUID was present, so one call both tests and clears the
        // mode, and two calls in a row turn it back off.
        if (bypassing.remove(uuid)) return false;
        bypassing.add(uuid);
        return true;
    }
}
