/*
 * Outcome codes for clan operations: SUCCESS plus six failure reasons.
 */
package com.king.mj.managers;

public enum ClanError {
    SUCCESS,
    ALREADY_IN_CLAN,
    NAME_TAKEN,
    NOT_ENOUGH_MONEY,
    PLAYER_OFFLINE,
    NOT_LEADER,
    NOT_IN_CLAN
}
