/*
 * Defines the clan research tree as 25 enum constants. Each carries grid coordinates for layout, a
 * cost, a duration in seconds, and its prerequisites as string ids. After all constants exist, a
 * static map is filled from values(). getParent, getOrRequirements and getExtraRequirements
 * resolve ids through that map on each call, and fromId uses it for exact lookup. An id matching
 * no constant becomes null or is dropped from the returned list. The enum stores only the graph,
 * not any clan's progress.
 */
package com.king.mj.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Arbre de recherche du clan — 25 technologies avec dépendances complètes.
 *
 * Layout : row = layer principal, col = synergies horizontales.
 *
 * Dépendances simples : parentId unique
 * Fusions OR         : orRequirementIds (n'importe lequel suffit)
 * AND supplémentaire : extraRequirementIds (doivent TOUS être complétés, en plus du parent)
 *
 * Couche 8 fusionnée sur une seule ligne :
 *   - Grandeur Nature : parent far_far_away + extra bonus_perma
 *   - Suprématie      : parent siege_conseil + extra bonus_perma
 */
public enum ClanResearch {

    // ── Couche 0 : Genèse ───────────────────────────────────────────────────────
    ACHAT_CLAN("achat_clan", "Achat de Clan",
            "Débloquer le clan", 0, 3, false, null, List.of(), 0, 0),

    // ── Couche 1 : Fondation ────────────────────────────────────────────────────
    HOTEL_CLAN("hotel_clan", "Hôtel de Clan",
            "Bâtiment central du clan", 1, 2, false, "achat_clan", List.of(), 20, 1200),
    /**
     * Second child of the root. The two layer-1 nodes sit at columns 2 and 4, either side of
     * achat_clan at column 3.
     */
    CLAN_HOME("clan_home", "Clan Home",
            "Home + TP All du clan", 1, 4, false, "achat_clan", List.of(), 20, 1200),

    // ── Couche 2 : Expansion ────────────────────────────────────────────────────
    COFFRE_CLAN_T1("coffre_clan_t1", "Coffre de Clan T1",
            "Stockage partagé (27 slots)", 2, 1.5, false, "hotel_clan", List.of(), 25, 2700),
    /**
     * Columns may be fractional. The four layer-2 nodes sit at 1.5, 2.5, 3.5 and 4.5, so each pair
     * centres under its parent at column 2 or 4.
     */
    PERSONNALISATION("personnalisation", "Personnalisation",
            "Tag, couleur, bannière", 2, 2.5, false, "hotel_clan", List.of(), 25, 2700),
    CLAN_TPALL("clan_tpall", "Clan TP ALL",
            "/clan tpall (demande + accept)", 2, 3.5, false, "clan_home", List.of(), 25, 2700),
    /**
     * chat_clan is the formal parent of amelioration_gain_1. The other three layer-2 nodes are
     * passed as its extra requirements, so all four layer-2 researches are needed before layer 3.
     */
    CHAT_CLAN("chat_clan", "Chat de Clan (/c)",
            "Canal privé /clan c", 2, 4.5, false, "clan_home", List.of(), 25, 2700),

    // ── Couche 3 : Économie Joueur ──────────────────────────────────────────────
    AMELIORATION_GAIN_I("amelioration_gain_1", "Amélioration de Gain I",
            "+10% revenu pacif (silver)", 3, 3, false, "chat_clan",
            List.of(), List.of("coffre_clan_t1", "personnalisation", "clan_tpall"), 50, 10800),

    // ── Couche 4 : Infrastructure Tactique informelle ───────────────────────────
    COFFRE_CLAN_T2("coffre_clan_t2", "Extension Coffre T2",
            "54 slots", 4, 0, false, "amelioration_gain_1", List.of(), 60, 10800),
    /**
     * The eight layer-4 nodes all hang off amelioration_gain_1 at columns 0 to 7, and they differ
     * in price and time. Undercover costs 35 for 5400 s (1.5 h), while double_drop costs 70 for
     * 14400 s (4 h).
     */
    UNDERCOVER("undercover", "Undercover",
            "Débloque /hide (cache ton clan 10 min)", 4, 1, false, "amelioration_gain_1", List.of(), 35, 5400),
    CLAN_WARP("clan_warp", "Clan Warp",
            "1 warp global par clan", 4, 2, false, "amelioration_gain_1", List.of(), 45, 7200),
    ALLIANCE_CLAN("alliance_clan", "Alliance de Clan",
            "/clan ally <clan>", 4, 3, false, "amelioration_gain_1", List.of(), 35, 5400),
    CLAN_ASSIST("clan_assist", "Clan Assist",
            "/clan assist — 50 bronze/kill", 4, 4, false, "amelioration_gain_1", List.of(), 45, 7200),
    BONUS_XP("bonus_xp", "Bonus XP",
            "+100% xp si 2 membres à <50 blocs", 4, 5, false, "amelioration_gain_1", List.of(), 45, 7200),
    ANNONCE_SERVEUR("annonce_serveur", "Annonce Serveur",
            "/clan announce — message à tout le serveur", 4, 6, false, "amelioration_gain_1", List.of(), 30, 3600),
    DOUBLE_DROP("double_drop", "Double Drop",
            "x2 sur récoltes / cuisson four", 4, 7, false, "amelioration_gain_1", List.of(), 70, 14400),

    // ── Couche 5 : Économie Joueur II ───────────────────────────────────────────
    AMELIORATION_GAIN_II("amelioration_gain_2", "Amélioration de Gain II",
            "+50% revenu pacif (silver)", 5, 3, false, "coffre_clan_t2",
            List.of(), List.of("bonus_xp", "coffre_clan_t2", "undercover", "clan_warp", "alliance_clan",
                    "clan_assist", "annonce_serveur", "double_drop"), 70, 14400),

    // ── Couche 6 : Infrastructure Tactique ──────────────────────────────────────
    TP_INTERCLAN("tp_interclan", "TP Inter Clan",
            "/clan ally home tp", 6, 2, false, "amelioration_gain_2", List.of(), 35, 5400),
    /**
     * anti_fatigue gates bonus_perma through bonus_perma's extra list, not as its parent.
     */
    ANTI_FATIGUE("anti_fatigue", "Anti Fatigue",
            "Immunité mining fatigue", 6, 3, false, "amelioration_gain_2", List.of(), 40, 7200),
    KILLER("killer", "Killer",
            "50 bronze/kill dynastie adverse", 6, 4, false, "amelioration_gain_2", List.of(), 45, 7200),

    // ── Couche 7 : Militaire & Expansion securisée ──────────────────────────────
    FAR_FAR_AWAY("far_far_away", "Far Far Away",
            "+2 blocs de reach", 7, 2, false, "tp_interclan", List.of(), 45, 7200),
    /**
     * Its parent is killer, so suprematie in layer 8 requires killer indirectly through
     * siege_conseil.
     */
    SIEGE_CONSEIL("siege_conseil", "Siège au Conseil",
            "Rôle / webhook Discord", 7, 4, false, "killer", List.of(), 55, 10800),
    /**
     * Both layer-8 nodes list bonus_perma as an extra requirement, which joins the far_far_away
     * and siege_conseil branches. Column 3 places it between their columns 2 and 4.
     */
    BONUS_PERMA("bonus_perma", "Bonus Perma",
            "Bonus de clan actifs même solo", 7, 3, false, "amelioration_gain_2",
            List.of(), List.of("anti_fatigue"), 50, 9000),

    // ── Couche 8 : Ultime ────────────────────────────────────────────────────────
    // Grandeur Nature : parent far_far_away + requiert bonus_perma comme extra
    GRANDEUR_NATURE("grandeur_nature", "Grandeur Nature",
            "Webhook Discord — NPC du joueur", 8, 2.5, false, "far_far_away",
            List.of(), List.of("bonus_perma"), 60, 14400),
    // Suprématie : parent siege_conseil + requiert bonus_perma comme extra
    SUPREMATIE("suprematie", "Suprématie",
            "x2 sur les revenus pacifs du clan", 8, 3.5, false, "siege_conseil",
            List.of(), List.of("bonus_perma"), 90, 21600);

    /**
     * Filled only after every constant has been constructed. For that reason prerequisites are
     * kept as ids and resolved on each getter call, not in the constructor.
     */
    private static final Map<String, ClanResearch> BY_ID = new HashMap<>();

    static {
        // put overwrites when an id repeats, so a repeated id would map to the later constant. The
        // 25 ids declared here are all distinct.
        for (ClanResearch r : values()) BY_ID.put(r.id, r);
    }

    private final String id;
    private final String displayName;
    private final String description;
    /**
     * row is the layer, from 0 to 8, and col is the horizontal slot. Both are doubles so a node
     * can be centred between whole columns.
     */
    private final double row;
    private final double col;
    /**
     * False for every constant declared here.
     */
    private final boolean placeholder;
    /**
     * Null only for achat_clan, the root.
     */
    private final String parentId;
    /**
     * Every constant passes List.of() here, so getOrRequirements returns an empty list for all of
     * them.
     */
    private final List<String> orRequirementIds;
    private final List<String> extraRequirementIds; // AND obligatoires supplémentaires
    private final int cost;
    /**
     * For example, 1200 for hotel_clan is 20 minutes and 21600 for suprematie is 6 hours.
     */
    private final int researchTimeSeconds;

    ClanResearch(String id, String displayName, String description,
                 double row, double col, boolean placeholder, String parentId,
                 List<String> orRequirementIds, int cost, int researchTimeSeconds) {
        // Form for nodes without AND extras. It passes an empty list, so extraRequirementIds is
        // never null.
        this(id, displayName, description, row, col, placeholder, parentId, orRequirementIds, List.of(),
                cost, researchTimeSeconds);
    }

    ClanResearch(String id, String displayName, String description,
                 double row, double col, boolean placeholder, String parentId,
                 List<String> orRequirementIds, List<String> extraRequirementIds,
                 int cost, int researchTimeSeconds) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.row = row;
        this.col = col;
        this.placeholder = placeholder;
        this.parentId = parentId;
        this.orRequirementIds = orRequirementIds;
        this.extraRequirementIds = extraRequirementIds;
        this.cost = cost;
        this.researchTimeSeconds = researchTimeSeconds;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public double getRow() { return row; }
    public double getCol() { return col; }
    public boolean isPlaceholder() { return placeholder; }
    public int getCost() { return cost; }
    public int getResearchTimeSeconds() { return researchTimeSeconds; }

    /** Retourne le parent principal (unique), ou null si aucun. */
    public ClanResearch getParent() {
        // An unknown parentId also returns null, which looks the same as having no parent.
        return parentId != null ? BY_ID.get(parentId) : null;
    }

    /** Retourne les alternatives OR (vide si recherche linéaire ou AND supplémentaire pur). */
    public List<ClanResearch> getOrRequirements() {
        // Ids missing from BY_ID are filtered out instead of appearing as null entries.
        // Stream.toList returns an unmodifiable list.
        return orRequirementIds.stream()
                .map(BY_ID::get).filter(Objects::nonNull).toList();
    }

    /** Retourne les prérequis AND supplémentaires (tous obligatoires, en plus du parent). */
    public List<ClanResearch> getExtraRequirements() {
        // Resolved the same way as the OR list. For suprematie this yields [BONUS_PERMA], which is
        // required in addition to its parent SIEGE_CONSEIL.
        return extraRequirementIds.stream()
                .map(BY_ID::get).filter(Objects::nonNull).toList();
    }

    /**
     * Exact, case-sensitive lookup, unlike ClanBonus.fromId, so "Hotel_Clan" returns null. A null
     * id also returns null, because HashMap.get accepts a null key.
     */
    public static ClanResearch fromId(String id) {
        return BY_ID.get(id);
    }
}
