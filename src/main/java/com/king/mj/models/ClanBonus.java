/*
 * Lists the clan bonuses. Each one has a lowercase id, a French display name and a description of
 * its effect for players. fromId maps an id typed or read as text back to its constant, ignoring
 * case. It returns null for null or unknown input rather than throwing, so every caller has to
 * handle a null result. Nothing in this enum applies the effects. The member counts and durations
 * inside the descriptions are display text only.
 */
package com.king.mj.models;

public enum ClanBonus {
    LAME_ANCESTRALE    ("lame_ancestrale",    "Lame Ancestrale",        "+3% dégâts par membre connecté (max +12%)"),
    BENI_DES_DIEUX     ("beni_des_dieux",     "Béni des Dieux",         "Luck I / II / III selon les membres connectés"),
    MARCHANDS_NOMADES  ("marchands_nomades",  "Marchands Nomades",      "Débloque /envoyer (1 stack toutes les 15 minutes)"),
    INDUSTRIE_DE_CLAN  ("industrie_de_clan",  "Industrie de Clan",      "Fortune I / II / III selon les membres connectés"),
    RESEAU_ESPIONNAGE  ("reseau_espionnage",  "Réseau d'Espionnage",    "Débloque /spy (1 utilisation par jour)"),
    REFORME_AGRICOLE   ("reforme_agricole",   "Réforme Agricole",        "Speed I permanent + Saturation si tout le clan est connecté"),
    MEDECINE_ANCESTRALE("medecine_ancestrale","Médecine Ancestrale",    "Resistance I permanente + Regeneration I si tout le clan est connecté"),
    COLON_DU_SHOGUN      ("colon_du_shogun",      "Colon du Shogun",       "Water Breathing + Dolphin's Grace"),
    CONSTRUCTEURS_DEFENSEURS("constructeurs_defenseurs","Constructeurs Défenseurs","Haste I (1-2 joueurs) / Haste II (3-4 joueurs)"),
    SANG_ROYAL           ("sang_royal",           "Sang Royal",            "Régénération naturelle +20% et +2 cœurs si tout le clan est connecté"),
    OMBRES_VAGABONDES    ("ombres_vagabondes",     "Ombres Vagabondes",     "Night Vision permanente + Invisibilité après 10 s accroupi si tout le clan est connecté");

    /**
     * Matched by fromId without regard to case. The eleven ids are distinct, so at most one
     * constant can match.
     */
    private final String id;
    private final String displayName;
    /**
     * Player-facing text. No code here parses the numbers in it.
     */
    private final String description;

    ClanBonus(String id, String displayName, String description) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }

    /**
     * Scans values() in declaration order. "Sang_Royal" matches sang_royal, but "sang royal"
     * (space instead of underscore) does not and gives null. Unlike valueOf, an unknown id never
     * throws.
     */
    public static ClanBonus fromId(String id) {
        // Returns early on null. The loop would give the same result, because
        // equalsIgnoreCase(null) is false.
        if (id == null) return null;
        for (ClanBonus b : values()) {
            if (b.id.equalsIgnoreCase(id)) return b;
        }
        return null;
    }
}
