package com.king.mj.events;

import java.util.UUID;

public class ClanBonusEventHandler {

    public static void register() {
    }

    public static void cleanup(UUID playerUuid) {
    }
}
