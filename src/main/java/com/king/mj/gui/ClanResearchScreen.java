package com.king.mj.gui;

import com.king.mj.models.ClanResearch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_465;

/**
 * Arbre de recherches : chaque recherche est une petite boîte 150×46 avec
 * étiquette, description et icône ; les traits de connexion sont droits.
 */
public class ClanResearchScreen extends class_465<ClanResearchScreenHandler> {

    // ── Géométrie des cartes ─────────────────────────────────────────
    private static final int BOX_W = 150;
    private static final int BOX_H = 46;
    private static final int ICON_SIZE = 16;
    private static final int LINE_THICKNESS = 6;

    // ── Layout grille & zoom ─────────────────────────────────────────
    /** Espacement des colonnes (en pixels-monde, avant zoom). */
    private static final int COL_SPACING = BOX_W + 20; // 170
    /** Espacement des rangées (en pixels-monde, avant zoom). */
    private static final int ROW_SPACING = BOX_H + 64; // 110 — marge confortable entre les cartes
    /** Marge extérieure autour de la grille. */
    private static final int MARGIN_X = 90;
    private static final int MARGIN_Y = 40;

    private float zoom = 1.0f;
    private static final float MIN_ZOOM = 0.55f;
    private static final float MAX_ZOOM = 2.20f;

    // ── Textures ─────────────────────────────────────────────────────
    private static final String TEX_PATH = "textures/gui/research/";

    private static class_2960 tex(String name) {
        return class_2960.method_60655("clanmod", TEX_PATH + name);
    }

    private static final class_2960 TEX_NODE_LOCKED = tex("research_button_medium_plain.png");
    private static final class_2960 TEX_NODE_AVAILABLE = tex("research_button_medium_light_gray.png");
    private static final class_2960 TEX_NODE_UNLOCKED = tex(
            "research_button_medium_light_green.png");
    private static final class_2960 TEX_NODE_HOVER = tex("research_button_medium_blue.png");

    private static final class_2960 TEX_ICON_LOCKED = tex("locked_icon.png");
    private static final class_2960 TEX_ICON_PLACEHOLDER = tex("locked_icon_light_gray.png");
    private static final class_2960 TEX_ICON_AVAILABLE = tex("icon_start.png");
    private static final class_2960 TEX_ICON_UNLOCKED = tex("icon_check.png");

    /** Active le rendu par textures. */
    private static final boolean USE_TEXTURES = true;

    // Couleurs de secours : sombre (verrouillé) → vert (débloqué)
    private static final int COLOR_LOCKED = 0xFF6B1F1F;
    private static final int COLOR_AVAILABLE = 0xFF7A6A1F;
    private static final int COLOR_UNLOCKED = 0xFF1F6B2A;
    private static final int COLOR_PLACEHOLDER = 0xFF3A3A3A;
    private static final int COLOR_BORDER = 0xFF000000;
    private static final int COLOR_LINE = 0xFFAAAAAA;
    private static final int COLOR_LINE_DONE = 0xFF55DD55;

    private double dragOffsetX = 0;
    private double dragOffsetY = 0;
    private boolean dragging = false;
    private double lastMouseX, lastMouseY;

    public ClanResearchScreen(ClanResearchScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 0;
        this.field_2779 = 0;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres column 0 on the screen. For a width of 480, ox = 240 - 90 - 75 = 75, the box
        // starts at 75 + 90 = 165, and its centre is at 240.
        dragOffsetX = this.field_22789 / 2.0 - MARGIN_X - BOX_W / 2.0;
        // Every call here resets the pan. With oy = 30, the top of row 0 is at 30 + 40 = 70.
        dragOffsetY = MARGIN_Y - 10;

        // Auto-fit : zoom initial pour que l'arbre tienne en largeur et en hauteur
        double minCol = minCol();
        double maxCol = maxCol();
        double maxRow = maxRow();
        // Extents are measured from the centre of column 0. minCol and maxCol start at 0, so both
        // extents are at least BOX_W / 2 = 75. For columns -2..1: left = 2 * 170 + 75 = 415, right
        // = 170 + 75 = 245.
        double leftExtentPx = (-minCol) * COL_SPACING + BOX_W / 2.0;
        double rightExtentPx = maxCol * COL_SPACING + BOX_W / 2.0;
        double maxExtentPx = Math.max(leftExtentPx, rightExtentPx);
        double availableHalfWidth = this.field_22789 / 2.0 - 20; // marge latérale
        // With an extent of 415 and a width of 480, the half width is 220 and fitZoomX is about
        // 0.53.
        float fitZoomX = maxExtentPx > 0 ? (float) (availableHalfWidth / maxExtentPx) : 1.0f;
        // With maxRow 3 the tree is 80 + 330 + 46 = 456 high. On a 300-high screen that gives 260
        // / 456, about 0.57.
        double treeHeightPx = 80.0 + maxRow * ROW_SPACING + BOX_H;
        double availableHeight = this.field_22790 - MARGIN_Y;
        float fitZoomY = treeHeightPx > 0 ? (float) (availableHeight / treeHeightPx) : 1.0f;
        float fitZoom = Math.min(fitZoomX, fitZoomY);
        // The fit only ever shrinks the tree, never above 1.0. It is then clamped, so a tree that
        // needs less than 0.55 still overflows. In the example above, min(0.53, 0.57) becomes
        // 0.55.
        zoom = class_3532.method_15363(Math.min(1.0f, fitZoom), MIN_ZOOM, MAX_ZOOM);
    }

    /**
     * These scans start at 0, so the ranges always include row 0 and column 0, even if every
     * research sits on one side.
     */
    private double maxRow() {
        double maxRow = 0;
        for (ClanResearch r : ClanResearch.values())
            maxRow = Math.max(maxRow, r.getRow());
        return maxRow;
    }

    private double minCol() {
        double minCol = 0;
        for (ClanResearch r : ClanResearch.values())
            minCol = Math.min(minCol, r.getCol());
        return minCol;
    }

    private double maxCol() {
        double maxCol = 0;
        for (ClanResearch r : ClanResearch.values())
            maxCol = Math.max(maxCol, r.getCol());
        return maxCol;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Fond sombre semi-transparent
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793,
                class_2561.method_43470("§5Arbre de Recherches du Clan"),
                this.field_22789 / 2, 8, 0xFFFFFF);

        // The pan is truncated to whole pixels once per frame. Drawing, tooltips and clicks all
        // use the same int offsets.
        int ox = (int) dragOffsetX;
        int oy = (int) dragOffsetY;

        double worldMouseX = screenToWorldX(mouseX);
        double worldMouseY = screenToWorldY(mouseY);

        // ── Rendu mis à l'échelle (zoom + pan) ────────────
        context.method_51448().method_22903();
        // Scaling happens about the screen centre: move there, scale, move back. screenToWorldX/Y
        // undo exactly this transform.
        context.method_51448().method_46416(this.field_22789 / 2.0f, this.field_22790 / 2.0f, 0);
        context.method_51448().method_22905(zoom, zoom, 1.0f);
        context.method_51448().method_46416(-this.field_22789 / 2.0f, -this.field_22790 / 2.0f, 0);

        // Les connexions d'abord, pour que les boîtes les recouvrent
        for (ClanResearch r : ClanResearch.values()) {
            drawConnections(context, r, ox, oy);
        }
        // Les boîtes → les nœuds
        for (ClanResearch r : ClanResearch.values()) {
            drawNode(context, r, ox, oy, (int) worldMouseX, (int) worldMouseY);
        }

        context.method_51448().method_22909();

        // Info-bulle à l'écran (après le pop)
        for (ClanResearch r : ClanResearch.values()) {
            int x = boxX(r, ox);
            int y = boxY(r, oy);
            if (worldMouseX >= x && worldMouseX <= x + BOX_W
                    && worldMouseY >= y && worldMouseY <= y + BOX_H) {
                context.method_51434(this.field_22793, buildTooltip(r), mouseX, mouseY);
                break;
            }
        }
    }

    /** Convertit une coordonnée X de souris en coordonnée-monde. */
    private double screenToWorldX(double screenX) {
        // Inverse of the centre scaling. With width 480, zoom 2 and mouse X 360, this gives 240 +
        // 120 / 2 = 300.
        return this.field_22789 / 2.0 + (screenX - this.field_22789 / 2.0) / zoom;
    }

    /** Convertit une coordonnée Y de souris en coordonnée-monde. */
    private double screenToWorldY(double screenY) {
        return this.field_22790 / 2.0 + (screenY - this.field_22790 / 2.0) / zoom;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Zoom vers le centre de l'écran
        if (vertical > 0) {
            // Each wheel step scales by 1.12. From 1.0, seven steps give about 2.21, which is
            // clamped to 2.20. Scrolling is always consumed.
            zoom *= 1.12f;
        } else if (vertical < 0) {
            zoom /= 1.12f;
        }
        zoom = class_3532.method_15363(zoom, MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    /** Origine sur la grille : colonne 0 centrée au milieu de l'écran. */
    private int boxX(ClanResearch r, int ox) {
        // Coordonnée-monde → reste dans ce repère avant le pop de transformation du rendu
        return ox + MARGIN_X + (int) Math.round(r.getCol() * COL_SPACING);
    }

    private int boxY(ClanResearch r, int oy) {
        return oy + MARGIN_Y + (int) Math.round(r.getRow() * ROW_SPACING);
    }

    private boolean isUnlocked(ClanResearch r) {
        return this.method_17577().isUnlockedClientSide(r);
    }

    private boolean isAvailable(ClanResearch r) {
        // Placeholders and researches already unlocked are never available.
        if (r.isPlaceholder() || isUnlocked(r))
            return false;
        ClanResearch parent = r.getParent();
        List<ClanResearch> orReqs = r.getOrRequirements();
        boolean linkOk;
        if (orReqs.isEmpty()) {
            // Mode unique-parent — la chaîne de lien doit être satisfaite
            linkOk = (parent == null || isUnlocked(parent));
        } else {
            // Mode OU — le parent principal OU n'importe quel remplaçant déverrouille cette recherche
            boolean parentOk = (parent != null && isUnlocked(parent));
            boolean anyOrOk = orReqs.stream().anyMatch(this::isUnlocked);
            linkOk = parentOk || anyOrOk;
        }
        if (!linkOk)
            return false;
        // Toutes les exigences supplémentaires « ET » doivent être satisfaites quel que soit le mode de lien
        for (ClanResearch req : r.getExtraRequirements()) {
            if (!isUnlocked(req))
                return false;
        }
        return true;
    }

    private void drawNode(class_332 context, ClanResearch r, int ox, int oy, int mouseX, int mouseY) {
        int x = boxX(r, ox);
        int y = boxY(r, oy);
        boolean hovered = mouseX >= x && mouseX <= x + BOX_W && mouseY >= y && mouseY <= y + BOX_H;

        // ── Conteneur du nœud (150×46) ──────────────
        class_2960 nodeTex;
        // Order matters: in progress is checked before the hover and available cases, so a running
        // research shows gray, never hover blue.
        if (r.isPlaceholder()) {
            nodeTex = TEX_NODE_LOCKED; // bouton plain pour les placeholders
        } else if (isUnlocked(r)) {
            nodeTex = TEX_NODE_UNLOCKED; // vert clair quand débloqué
        } else if (isInProgress(r)) {
            nodeTex = TEX_NODE_AVAILABLE; // gris clair pendant la recherche en cours
        } else if (hovered && isAvailable(r)) {
            nodeTex = TEX_NODE_HOVER; // bleu au survol pour disponible
        } else if (isAvailable(r)) {
            nodeTex = TEX_NODE_AVAILABLE; // gris clair quand disponible
        } else {
            nodeTex = TEX_NODE_LOCKED; // plain quand verrouillé
        }
        drawStretched(context, nodeTex, x, y, BOX_W, BOX_H);

        // ── Icône (16×16, en haut à droite) ───────────────────
        class_2960 iconTex;
        if (r.isPlaceholder()) {
            iconTex = TEX_ICON_PLACEHOLDER;
        } else if (isUnlocked(r)) {
            iconTex = TEX_ICON_UNLOCKED;
        } else if (isAvailable(r)) {
            iconTex = TEX_ICON_AVAILABLE;
        } else {
            iconTex = TEX_ICON_LOCKED;
        }
        int iconX = x + BOX_W - ICON_SIZE - 2;
        int iconY = y + 2;
        drawStretched(context, iconTex, iconX, iconY, ICON_SIZE, ICON_SIZE);

        // Étiquette + description
        context.method_27535(this.field_22793, class_2561.method_43470(r.getDisplayName()),
                x + 4, y + 4, 0xFFFFFF);
        // Descriptions over 18 characters are cut to 17 plus "…". The tooltip shows the full text.
        context.method_27535(this.field_22793, class_2561.method_43470(trim(r.getDescription(), 18)),
                x + 4, y + 15, 0xBBBBBB);
        // Indicateur de coût (bas gauche)
        if (r.isPlaceholder()) {
            // Rien du tout — fond/bordure gris déjà visible
        } else if (!isUnlocked(r)) {
            String cost = "§7" + r.getCost() + "s";
            context.method_27535(this.field_22793, class_2561.method_43470(cost),
                    x + 4, y + BOX_H - 9, 0xFFFFFF);
        }
    }

    // ── Indicateurs de lien & connexions ─────────────────────────────

    private enum LinkType {
        PLAIN, AND, OR
    }

    /**
     * Trace tous les segments de connexion pour une recherche :
     * - Lien parent principal → recherche (vert si les deux sont déverrouillées, gris sinon)
     * - Liens latéraux depuis chaque exigence supplémentaire « ET »
     * Les exigences de la même rangée partageant le même parent sont ignorées.
     */
    private void drawConnections(class_332 context, ClanResearch r, int ox, int oy) {
        ClanResearch parent = r.getParent();
        if (parent != null) {
            // Le vert ne s'affiche que si les DEUX extrémités (parent ET enfant) sont déverrouillées
            boolean mainDone = isUnlocked(parent) && isUnlocked(r);

            // a. Liaison parent principal, typée OU si l'enfant a des alternatives
            boolean childIsOrMode = !r.getOrRequirements().isEmpty();
            drawLink(context, parent, r, ox, oy, mainDone, childIsOrMode ? LinkType.OR : LinkType.PLAIN);
        }

        // b. Parent supplémentaire « ET » → bifurcation latérale
        // Ignore les exigences de la même rangée partageant le même parent
        for (ClanResearch extra : r.getExtraRequirements()) {
            // The main parent is already drawn by drawLink. Siblings on the same row under the
            // same parent are not linked either.
            if (extra == r.getParent()) continue;
            if (extra.getParent() == r.getParent() && extra.getRow() == r.getRow()) continue;
            boolean extraDone = isUnlocked(extra) && isUnlocked(r);
            drawCrossLink(context, extra, r, ox, oy, extraDone, LinkType.AND);
        }
    }

    /**
     * Petit diamant centré sur le point donné.
     * Vert quand les deux extrémités sont déverrouillées ; gris sinon.
     */
    private void drawJoinMarker(class_332 context, int centerX, int centerY, boolean done) {
        int color = done ? COLOR_LINE_DONE : COLOR_LINE;
        int r = 8;
        // Diamant dessiné rangée par rangée
        for (int dy = -r; dy <= r; dy++) {
            // Half-width shrinks by one per row away from the centre. With r = 8 that makes 17
            // rows, from 1 to 17 pixels wide and back.
            int half = r - Math.abs(dy);
            context.method_25294(centerX - half, centerY + dy,
                         centerX + half + 1, centerY + dy + 1, color);
        }
    }

    /**
     * Bifurcation latérale : descend depuis le bord inférieur de
     * {@code from}, se déplace horizontalement jusqu'à la colonne de {@code to}, puis
     * rejoint le haut de {@code to}.
     * Utilise la rangée de {@code from} pour la ligne de piste, comme drawLink.
     */
    private void drawCrossLink(class_332 context, ClanResearch from, ClanResearch to,
            int ox, int oy, boolean done, LinkType type) {
        int color = done ? COLOR_LINE_DONE : COLOR_LINE;
        int t = LINE_THICKNESS;

        int fromX = boxX(from, ox) + BOX_W / 2;
        int fromY = boxY(from, oy) + BOX_H;
        int toX   = boxX(to, ox)   + BOX_W / 2;
        int toY   = boxY(to, oy);

        // Ligne de piste au milieu de l'espace sous la rangée de from (comme drawLink)
        double topRow = from.getRow();
        // This is the middle of the gap under the row of from. For row 0 with oy 30, the box
        // bottom is at 116 and the next row's top at 180, so the lane is 30 + 40 + 110 - 32 = 148.
        int laneY = (int) Math.round(oy + MARGIN_Y + (topRow + 1.0) * ROW_SPACING - (ROW_SPACING - BOX_H) / 2);

        // 1. Vertical depuis le bord bas de {@code from} jusqu'à la piste
        context.method_25294(fromX - t / 2, Math.min(fromY, laneY),
                     fromX + t / 2, Math.max(fromY, laneY), color);

        // 2. Segment horizontal sur la piste
        context.method_25294(Math.min(fromX, toX), laneY - t / 2,
                     Math.max(fromX, toX), laneY + t / 2, color);

        // 3. Vertical depuis la piste jusqu'au milieu du bord haut de {@code to}
        context.method_25294(toX - t / 2, Math.min(laneY, toY),
                     toX + t / 2, Math.max(laneY, toY), color);
    }

    /**
     * Dessine un coude droit entre deux centres de boîte (trait vertical le long de
     * col1 → horizontal jusqu'à la hauteur de la piste de rang → vertical jusqu'à col2).
     * Si les deux boîtes partagent la même colonne, se réduit à un seul trait vertical.
     */
    private void drawLink(class_332 context, ClanResearch from, ClanResearch to,
            int ox, int oy, boolean done, LinkType type) {
        int x1 = boxX(from, ox) + BOX_W / 2;
        int y1 = boxY(from, oy) + BOX_H;
        int x2 = boxX(to, ox) + BOX_W / 2;
        int y2 = boxY(to, oy);
        int color = done ? COLOR_LINE_DONE : COLOR_LINE;
        int t = LINE_THICKNESS;

        // Cas droit : colonne identique, un seul trait vertical
        if (x1 == x2) {
            context.method_25294(x1 - t / 2, y1, x1 + t / 2, y2, color);
            return;
        }

        // Milieu de l'espace lane (rangée du parent + 1)
        double topRow = from.getRow();
        // Same lane as drawCrossLink, so main links and AND links share the horizontal track of
        // the parent row.
        int elbowY = (int) Math.round(oy + MARGIN_Y + (topRow + 1.0) * ROW_SPACING
                - (ROW_SPACING - BOX_H) / 2);

        // 1. vertical descend en col1, jusqu'à la hauteur du coude
        context.method_25294(x1 - t / 2, y1, x1 + t / 2, elbowY, color);
        // 2. horizontal vers col2
        context.method_25294(Math.min(x1, x2), elbowY - t / 2,
                     Math.max(x1, x2), elbowY + t / 2, color);
        // 3. vertical descend en col2, jusqu'au bord haut de la boîte
        context.method_25294(x2 - t / 2, elbowY, x2 + t / 2, y2, color);

    }

    /** Étire une texture 16×16 sur la zone donnée. */
    private void drawStretched(class_332 context, class_2960 texture,
            int x, int y, int w, int h) {
        // A zero or negative size is skipped. The whole 16×16 texture is stretched to w × h.
        if (w <= 0 || h <= 0) return;
        context.method_25293(texture, x, y, w, h, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    /** Éclaircit un ARGB de 40 sur chaque composante RVB. */
    private int brighten(int argb) {
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Each channel is clamped at 255 and alpha is kept. For example, 0xFF1F6B2A becomes
        // 0xFF479352.
        r = class_3532.method_15340(r + 40, 0, 255);
        g = class_3532.method_15340(g + 40, 0, 255);
        b = class_3532.method_15340(b + 40, 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private String trim(String s, int max) {
        // For max 18, a 20-character text becomes its first 17 characters plus "…", which is 18
        // characters.
        return s.length() <= max ? s : s.substring(0, max - 1) + "…";
    }

    private boolean isInProgress(ClanResearch r) {
        return this.method_17577().isResearchingClientSide(r);
    }

    private List<class_2561> buildTooltip(ClanResearch r) {
        ArrayList<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("§f" + r.getDisplayName()));
        lines.add(class_2561.method_43470("§7" + r.getDescription()));
        lines.add(class_2561.method_43470(""));
        if (r.isPlaceholder()) {
            lines.add(class_2561.method_43470("§8Idée à venir."));
        } else if (isUnlocked(r)) {
            lines.add(class_2561.method_43470("§a✔ Débloqué"));
        } else if (isInProgress(r)) {
            int remaining = this.method_17577().getResearchRemainingSecondsClientSide(r);
            lines.add(class_2561.method_43470("§e⏳ En cours — " + remaining + "s restantes"));
        } else if (isAvailable(r)) {
            lines.add(class_2561.method_43470("§e⚡ Disponible — Coût : §f" + r.getCost() + " Silver"));
        } else {
            lines.add(class_2561.method_43470("§c✖ Verrouillé"));
            ClanResearch parent = r.getParent();
            // Outside OR mode only the missing parent is named. In OR mode the parent and the
            // alternatives are listed on one line.
            if (parent != null && !isUnlocked(parent) && r.getOrRequirements().isEmpty()) {
                lines.add(class_2561.method_43470("§8Requis : §c" + parent.getDisplayName()));
            }
            // Recherches alternatives OU
            if (!r.getOrRequirements().isEmpty()) {
                StringBuilder sb = new StringBuilder("§8Requis (OU) : §c");
                if (parent != null) sb.append(parent.getDisplayName());
                for (ClanResearch alt : r.getOrRequirements()) {
                    // " / " goes before every alternative except the first when there is no
                    // parent. Parent A with B and C gives "A / B / C"; with no parent it gives "B
                    // / C".
                    sb.append(parent != null || alt != r.getOrRequirements().get(0) ? " / " : "").append(alt.getDisplayName());
                }
                lines.add(class_2561.method_43470(sb.toString()));
            }
            // Autres exigences ET
            for (ClanResearch extra : r.getExtraRequirements()) {
                // Only AND requirements that are still unmet are listed.
                if (!isUnlocked(extra)) {
                    lines.add(class_2561.method_43470("§8ET : §c" + extra.getDisplayName()));
                }
            }
        }
        return lines;
    }

    // ── Navigation au clic-glisser ──────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            double wx = screenToWorldX(mouseX);
            double wy = screenToWorldY(mouseY);
            for (ClanResearch r : ClanResearch.values()) {
                int x = boxX(r, (int) dragOffsetX);
                int y = boxY(r, (int) dragOffsetY);
                // Uses the same world-space hit test as drawing. The id sent is r.ordinal(), so
                // reordering ClanResearch constants changes what each click unlocks.
                if (wx >= x && wx <= x + BOX_W && wy >= y && wy <= y + BOX_H) {
                    // The click is consumed even when nothing can be sent.
                    if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                        this.field_22787.field_1761.method_2900(
                                this.method_17577().field_7763, r.ordinal());
                    }
                    return true;
                }
            }
        }
        // The right button pans. A left click outside any box falls through to super.
        if (button == 1) {
            dragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging) {
            // Dividing by zoom keeps the tree under the cursor. At zoom 2, a 10 px move shifts it
            // 5 world units, which is 10 px on screen.
            dragOffsetX += (mouseX - lastMouseX) / zoom;
            dragOffsetY += (mouseY - lastMouseY) / zoom;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Only a right-button release ends panning.
        if (button == 1) {
            dragging = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
