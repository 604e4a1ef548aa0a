/*
 * Holds a fixed set of message texts as one immutable value, with one non-null String per message,
 * so they can be passed around together.
 */
package ru.cysara.anticlonetool.config

/**
 * As a data class it gets value-based equals, hashCode, toString and copy, and each text is fixed
 * at construction, so changing one means building a new instance, for example with copy.
 */
data class MessagesSchem(
    val onlyPlayers: String,
    val usage: String,
    val successReload: String,
    val failedReload: String,
    val mustHoldItem: String,
    val alreadyLocked: String,
    val locked: String,
    val notLocked: String,
    val cannotUnlock: String,
    val unlocked: String,
    val mapLocked: String,
    val templateLocked: String,
    val bookLocked: String,
    val mapLockDisabled: String,
    val templateLockDisabled: String,
    val bookLockDisabled: String,
    val lockedLore: String,
    val authorLore: String,
    val cannotCraftLockedItem: String,
    val noPermission: String
)
