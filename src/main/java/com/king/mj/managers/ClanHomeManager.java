/*
 * Manages one home per clan, stored on the Clan object as a dimension identifier, coordinates, yaw
 * and pitch. Only players allowed to manage the clan can set or delete it. Members can teleport to
 * their own clan's home or to an allied clan's home. Both paths go through teleportToHome, which
 * resolves the stored dimension to a loaded world and hands the move to the clan teleport manager.
 */
package com.king.mj.managers;

import com.king.mj.Clan;
import com.king.mj.ClanMod;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class ClanHomeManager {

    private final ClanManager clanManager;
    /**
     * Used only to check the alliance before teleporting to another clan's home.
     */
    private final ClanAllyManager allyManager;

    public ClanHomeManager(ClanManager clanManager, ClanAllyManager allyManager) {
        this.clanManager = clanManager;
        this.allyManager = allyManager;
    }

    // ---------------------------------------------------
    // SETHOME
    // ---------------------------------------------------
    public boolean setHome(class_3222 player) {

        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) return false;

        if (!clan.canManage(player.method_5667())) {
            return false;
        }

        // Setting a home refuses to overwrite an existing one. This is the only failure that
        // messages the player here; the others just return false for the caller to report.
        if (clan.isHomeSet()) {
            player.method_7353(
                    class_2561.method_43470("§cLe clan a déjà un home. Utilise §6/clan delhome §cpour le retirer d'abord."),
                    false
            );
            return false;
        }

        class_2338 pos = player.method_24515();
        // The dimension is stored as its identifier string, for example minecraft:overworld, and
        // parsed back in teleportToHome.
        String dim = player.method_37908().method_27983().method_29177().toString();

        // X and Z are moved to the block centre: standing on block (10, 64, -3) stores 10.5, 64,
        // -2.5. Y is not offset.
        clan.setHome(
                dim,
                pos.method_10263() + 0.5,
                pos.method_10264(),
                pos.method_10260() + 0.5,
                player.method_36454(),
                player.method_36455()
        );

        return true;
    }

    // ---------------------------------------------------
    // DELHOME
    // ---------------------------------------------------
    public boolean delHome(class_3222 player) {

        Clan clan = clanManager.getClanOf(player.method_5667());
        if (clan == null) return false;

        if (!clan.canManage(player.method_5667())) {
            return false;
        }

        if (!clan.isHomeSet()) return false;

        // Supprimer le home
        clan.setHome(null, 0, 0, 0, 0, 0);

        return true;
    }

    // ---------------------------------------------------
    // TELEPORT HOME
    // ---------------------------------------------------
    public void teleportHome(class_3222 player) {

        Clan myClan = clanManager.getClanOf(player.method_5667());
        if (myClan == null) {
            player.method_7353(
                    class_2561.method_43470("§cTu n'es dans aucun clan."),
                    false
            );
            return;
        }

        teleportToHome(player, myClan, "§aTP au home du clan.");
    }

    // ---------------------------------------------------
    // TELEPORT HOME ALLYÉ
    // ---------------------------------------------------
    public void teleportAllyHome(class_3222 player, String targetClanName) {

        Clan myClan = clanManager.getClanOf(player.method_5667());
        if (myClan == null) {
            player.method_7353(
                    class_2561.method_43470("§cTu n'es dans aucun clan."),
                    false
            );
            return;
        }

        // The typed name is lower-cased to match the clan lookup key, so any letter case finds the
        // clan.
        Clan targetClan = clanManager.getClanByKey(targetClanName.toLowerCase());
        if (targetClan == null) {
            player.method_7353(
                    class_2561.method_43470("§cClan introuvable."),
                    false
            );
            return;
        }

        // The alliance is checked with the display names of the two clans, not with the typed
        // text.
        if (!allyManager.isAlly(myClan.getName(), targetClan.getName())) {
            player.method_7353(
                    class_2561.method_43470("§cVotre clan n'est pas allié avec §6" + targetClan.getName()),
                    false
            );
            return;
        }

        teleportToHome(player, targetClan, "§aTP au home du clan allié §6" + targetClan.getName());
    }

    // ---------------------------------------------------
    // FONCTION COMMUNE POUR TELEPORT HOME
    // ---------------------------------------------------
    private void teleportToHome(
            class_3222 player,
            Clan clan,
            String successMessage
    ) {
        if (!clan.isHomeSet()) {
            player.method_7353(
                    class_2561.method_43470("§cCe clan n'a pas défini de home."),
                    false
            );
            return;
        }

        // The stored identifier string is turned into a world registry key and looked up among the
        // server's worlds; null means no such world is loaded.
        class_3218 world =
                player.method_5682().method_3847(
                        class_5321.method_29179(
                                class_7924.field_41223,
                                class_2960.method_60654(clan.getHomeDimension())
                        )
                );

        if (world == null) {
            player.method_7353(
                    class_2561.method_43470("§cDimension du home introuvable."),
                    false
            );
            return;
        }

        // --- Téléportation via le TeleportManager du clan ---
        ClanMod.CLAN_TELEPORT_MANAGER.requestTeleport(
                player,
                world,
                clan.getHomeX(),
                clan.getHomeY(),
                clan.getHomeZ(),
                clan.getHomeYaw(),
                clan.getHomePitch()
        );
    }
}
