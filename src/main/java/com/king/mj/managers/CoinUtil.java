/*
 * Counts, removes and hands out silver coin items, resolved once from the item registry under
 * "numismatic-overhaul:silver_coin". hasCoins sums matching stack sizes, and removeCoins takes
 * from matching stacks until the amount is covered. removeCoins reports no shortfall: asking for
 * more than the player holds empties what it finds.
 */
package com.king.mj.managers;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class CoinUtil {

    public static class_1792 SILVER_COIN = class_7923.field_41178.method_10223(
        class_2960.method_60655("numismatic-overhaul", "silver_coin")
    );

    public static boolean hasCoins(class_3222 player, int amount) {
        int count = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(SILVER_COIN)) {
                count += stack.method_7947();
            }
        }
        return count >= amount;
    }

    public static void removeCoins(class_3222 player, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(SILVER_COIN)) {
                // For example, stacks of 10 and 5 with amount 12: take 10, then 2, leaving 3 coins
                // in the second stack.
                int take = Math.min(stack.method_7947(), remaining);
                stack.method_7934(take);
                remaining -= take;
            }
            // Stops scanning once the amount is covered, so stacks in later slots are left
            // untouched.
            if (remaining <= 0) break;
        }
    }

    public static void giveCoins(class_3222 player, int amount) {
        player.method_31548().method_7398(new class_1799(SILVER_COIN, amount)); // inventaire plein : au sol
    }
}
