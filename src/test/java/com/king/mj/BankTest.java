/*
 * Drives the clan bank through scripted player actions and checks menu figures, coin movement
 * between inventory and clan storage, and refusals. Each test builds a clan, sets stored coins,
 * passive silver or contribution directly on the Clan, then runs commands and slot clicks and
 * asserts the open handler class, slot text and seen messages. The coins helper totals inventory
 * coins, so transfers are checked by sums rather than by slot layout. The /clan menu bank refuses
 * deposits and coin withdrawals, which are tested through the clan_bank NPC instead.
 */
package com.king.mj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.king.mj.gui.ClanBankDepositMenuHandler;
import com.king.mj.gui.ClanBankMenuHandler;
import com.king.mj.gui.ClanBankWithdrawMenuHandler;

import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

/** J19 : la banque depuis /clan menu ; J20 : le PNJ banque. */
class BankTest extends ModTest {

    /** Nombre de pièces COIN (bronze, silver, gold) dans l'inventaire. */
    private int coins(String name, String coin) {
        // Sums the counts of every inventory slot whose item id is the given numismatic-overhaul
        // coin, so coins split over several stacks still add up; for example, 64 and 61 silver
        // return 125.
        int n = 0;
        for (class_1799 s : p(name).method_31548().field_7547)
            if (s.getItem().getId().toString().equals("numismatic-overhaul:" + coin + "_coin")) n += s.method_7947();
        return n;
    }

    @Test
    void bankFromMenuShowsFiguresAndGivesPassiveSilver() {
        // The first name given to clan becomes the leader, so Alice can withdraw here and Bob, a
        // plain member, cannot in the next test.
        Clan clan = clan("Sakura", "Alice", "Bob");
        // Slot 22 of the bonus-choice menu that opens after creation picks Sang Royal and closes
        // it, so /clan menu can open afterwards.
        run("Alice click 22");
        clan.setStoredBronze(7);
        clan.setStoredSilver(3);
        clan.setStoredGold(1);
        clan.setPassiveSilver(130);
        // The slot below shows 30 min for 1830, that is 30.5 minutes with the half minute dropped.
        clan.setContribution(p("Alice").method_5667(), 1830);
        // Slot 10 of the main clan menu opens the bank view.
        run("Alice /clan menu", "Alice click 10");
        assertEquals(ClanBankMenuHandler.class, open("Alice"));
        assertTrue(slot("Alice", 13).contains("Bronze : §f7 | §7Silver : §f3 | §eGold : §f1"), slot("Alice", 13));
        assertTrue(slot("Alice", 13).contains("Revenu passif en attente : §f130 Silver"));
        assertTrue(slot("Alice", 31).contains("Temps cotisé : §f30 min"), slot("Alice", 31));
        // Both Alice and Bob are still connected, hence 2.
        assertTrue(slot("Alice", 43).contains("Membres connectés : §b2"));

        // Inside the bank view slots 10 and 16 only answer with a message and leave the same menu
        // open.
        run("Alice click 10");
        assertSaw("Alice", "Le dépôt n'est possible que via le NPC");
        run("Alice click 16");
        assertSaw("Alice", "Le retrait de pièces n'est possible que via le NPC");
        assertEquals(ClanBankMenuHandler.class, open("Alice"));

        // Alice already holds 60 silver, so withdrawing all 130 passive silver leaves her 60 + 130
        // = 190 and resets the pending amount to 0.
        run("Alice give numismatic-overhaul:silver_coin 60", "Alice click 37");
        assertSaw("Alice", "Vous avez retiré §6130 §aSilver");
        assertEquals(190, coins("Alice", "silver"));
        assertEquals(0, clan.getPassiveSilver());
        assertTrue(slot("Alice", 37).contains("Disponible : §f0 Silver"));
    }

    @Test
    void passiveWithdrawalRules() {
        Clan clan = clan("Sakura", "Alice", "Bob");
        run("Alice click 22");
        clan.setPassiveSilver(130);
        // Bob is only a member, so the passive withdrawal is refused.
        run("Bob /clan menu", "Bob click 10", "Bob click 37");
        assertSaw("Bob", "Seuls le Chef et les Officiers peuvent retirer.");
        // 2176 emeralds are 34 full stacks of 64 and the 61 silver take one more slot, leaving
        // room for only 3 + 64 = 67 coins.
        run("Alice give minecraft:emerald 2176", "Alice give numismatic-overhaul:silver_coin 61", "Alice /clan menu", "Alice click 10", "Alice click 37");
        assertSaw("Alice", "Libérez de la place");                // 3 + 64 places pour 130 pièces
        // A refused withdrawal takes nothing: the full 130 stays pending instead of the 67 that
        // would fit.
        assertEquals(130, clan.getPassiveSilver());
        // With nothing pending the same click gives a distinct message.
        clan.setPassiveSilver(0);
        run("Alice click 37");
        assertSaw("Alice", "Aucun revenu passif disponible.");
    }

    @Test
    void npcDepositsEachCoinOnEachPage() {
        Clan clan = clan("Sakura", "Alice");
        // Only the entity spawned with the clan_bank tag acts as a bank, so using the plain Vache
        // opens no menu.
        run("Alice click 22", "spawn Vache", "spawn Banquier clan_bank", "Alice use Vache");
        assertNull(open("Alice"));
        // Slot 10 of the NPC bank menu opens the deposit view on its first, bronze page.
        run("Alice give numismatic-overhaul:bronze_coin 66", "Alice give numismatic-overhaul:silver_coin 16",
                "Alice give numismatic-overhaul:gold_coin 3", "Alice use Banquier", "Alice click 10");
        assertEquals(ClanBankDepositMenuHandler.class, open("Alice"));
        // The four buttons on the bronze page together move all 66 bronze, and slot 29 steps to
        // the next page, where slot 10 offers 50 Silver.
        run("Alice click 10", "Alice click 12", "Alice click 14", "Alice click 16", "Alice click 29");
        assertTrue(slot("Alice", 10).contains("Déposer 50 Silver"));
        run("Alice click 10");
        // The refusal quotes both the coins held and the coins required.
        assertSaw("Alice", "Pas assez de Silver. (Tu en as 16, il en faut 50)");
        // Slots 12, 14 and 16 deposit all 16 silver, then slot 29 reaches the gold page, where
        // slot 16 deposits one of the 3 gold.
        run("Alice click 12", "Alice click 14", "Alice click 16", "Alice click 29", "Alice click 16");
        assertEquals(66, clan.getStoredBronze());
        assertEquals(16, clan.getStoredSilver());
        assertEquals(1, clan.getStoredGold());
        assertEquals(0, coins("Alice", "bronze") + coins("Alice", "silver"));
        assertEquals(2, coins("Alice", "gold"));
        // Slot 33 steps back to the silver page, slot 31 returns to the bank view and slot 49
        // closes it.
        run("Alice click 33");
        assertTrue(slot("Alice", 10).contains("Déposer 50 Silver"));
        run("Alice click 31");
        assertEquals(ClanBankMenuHandler.class, open("Alice"));
        assertTrue(slot("Alice", 13).contains("Bronze : §f66"));
        run("Alice click 49");
        assertNull(open("Alice"));
    }

    @Test
    void npcWithdrawRankRoomAndFunds() {
        Clan clan = clan("Sakura", "Alice", "Bob");
        run("Alice click 22");
        clan.setStoredGold(1);
        // Bob's first click on 16 opens nothing and his second gets the rank refusal, since
        // withdrawing needs the leader or an officer.
        run("spawn clan_bank", "Bob use clan_bank", "Bob click 16", "Bob click 16");
        assertSaw("Bob", "Chef ou Officier requis.");

        run("Alice use clan_bank", "Alice click 16");
        assertEquals(ClanBankWithdrawMenuHandler.class, open("Alice"));
        // Paying 50 bronze out of a bank holding only 1 gold breaks the gold into 100 silver, one
        // silver into 100 bronze, then gives 50: 0 gold, 99 silver and 50 bronze remain.
        run("Alice click 10");
        assertEquals(50, coins("Alice", "bronze"));
        assertEquals(0, clan.getStoredGold());
        assertEquals(99, clan.getStoredSilver());
        assertEquals(50, clan.getStoredBronze());
        // Two clicks on 27 reach the gold page, where the bank's total value is below one gold.
        run("Alice click 27", "Alice click 27", "Alice click 16");  // page Or : 9950 bronze < 1 or
        assertSaw("Alice", "Pas assez d'argent en banque.");
        // With 2176 emeralds in 34 slots and one slot each for the 50 bronze and the 59 silver,
        // only 5 silver fit, so the 50-coin button on the silver page is refused.
        run("Alice click 35", "Alice give numismatic-overhaul:silver_coin 59", "Alice give minecraft:emerald 2176", "Alice click 10");
        assertSaw("Alice", "Ton inventaire est plein.");          // 5 places pour 50 pièces
        // Slot 14 withdraws exactly the 5 silver that fit, giving 59 + 5 = 64 held and 99 - 5 = 94
        // stored.
        run("Alice click 14");
        assertEquals(64, coins("Alice", "silver"));
        assertEquals(94, clan.getStoredSilver());
        run("Alice click 31");
        assertEquals(ClanBankMenuHandler.class, open("Alice"));
    }
}
