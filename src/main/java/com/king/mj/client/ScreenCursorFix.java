package com.king.mj.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

/**
 * Fix : lors de l'ouverture d'un écran de menu (HandledScreen),
 * Minecraft recentre le curseur au milieu de l'écran. Ce comportement
 * est désactivé en déplaçant le curseur vers la dernière position
 * connue AVANT que l'écran ne soit initialisé.
 *
 * IMPORTANT : on ne touche qu'à la position du curseur, jamais au
 * handler clavier/souris de l'écran.
 */
public final class ScreenCursorFix {

    /**
     * A value of -1 means no saved position; restore does nothing while either coordinate is
     * negative.
     */
    private static double savedX = -1;
    private static double savedY = -1;

    private ScreenCursorFix() {}

    public static void register() {
        // BEFORE_INIT fires for every screen. A remove listener is attached to each screen
        // instance, and only our screens are saved when they close.
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Si on ouvre un de nos écrans, on restaure la position curseur sauvegardée
            if (isOurScreen(screen)) {
                restore(client);
            }

            // On s'abonne à la fermeture pour sauvegarder la position curseur
            ScreenEvents.remove(screen).register(closedScreen -> {
                if (isOurScreen(closedScreen)) {
                    save(client);
                }
            });
        });
    }

    /**
     * Vérifie que c'est un de nos écrans en contrôlant
     * uniquement le package de la classe du ScreenHandler.
     */
    private static boolean isOurScreen(class_437 screen) {
        // Matches the exact package of the handler class only, so handlers in subpackages of
        // com.king.mj.gui do not count.
        if (screen instanceof class_465<?> handledScreen) {
            Class<?> handlerClass = handledScreen.method_17577().getClass();
            String pkg = handlerClass.getPackageName();
            return pkg.equals("com.king.mj.gui");
        }
        return false;
    }

    private static void save(class_310 client) {
        // With no field_1729 the earlier saved values are kept as they are.
        if (client.field_1729 == null) return;
        savedX = client.field_1729.method_1603();
        savedY = client.field_1729.method_1604();
    }

    private static void restore(class_310 client) {
        // Nothing is saved yet, or the saved position was already used by an earlier restore.
        if (savedX < 0 || savedY < 0) return;
        if (client.method_22683() == null) return;
        GLFW.glfwSetCursorPos(
                client.method_22683().method_4490(), savedX, savedY);
        savedX = savedY = -1; // une seule fois : un redimensionnement ne ramène pas le curseur
    }
}
