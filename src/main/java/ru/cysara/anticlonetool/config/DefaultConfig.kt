/*
 * Defines the fallback ConfigSchem as a top-level value. A ConfigurationManager built with it uses
 * a field whenever both its canonical and legacy keys are missing, and writes every field out when
 * it creates a new file.
 */
package ru.cysara.anticlonetool.config

/**
 * Blanket blocking starts off for maps, templates and books, while per-item locking starts on; the
 * sound is kept as plain text and written to the file in quotes.
 */
val defaultConfig: ConfigSchem = ConfigSchem(
    blockAllMaps = false,
    blockAllTemplates = false,
    blockAllBooks = false,
    lockMapEnabled = true,
    lockTemplatesEnabled = true,
    lockBooksEnabled = true,
    soundEnabled = true,
    sound = "ENTITY_VILLAGER_NO",
    messages = MessagesSchem(
        onlyPlayers = "<red>This command can only be used by a player!",
        usage = "<yellow>Usage: /anticlonetool lock/unlock/reload",
        successReload = "<green>Reloaded successfully",
        failedReload = "<red>Failed to reload config",
        mustHoldItem = "<red>You must hold a smithing template, a map or a written book in your hand!",
        alreadyLocked = "<red>This item is already locked!",
        locked = "<green>Item locked successfully!",
        notLocked = "<red>This item is not locked!",
        cannotUnlock = "<red>You cannot unlock this item!",
        unlocked = "<green>Item unlocked successfully!",
        mapLocked = "<red>This map cannot be copied, it is locked!",
        templateLocked = "<red>This template cannot be copied, it is locked!",
        bookLocked = "<red>This book cannot be copied, it is locked!",
        mapLockDisabled = "<red>Map locking is disabled!",
        templateLockDisabled = "<red>Template locking is disabled!",
        bookLockDisabled = "<red>Book locking is disabled!",
        lockedLore = "<#ff0000>Cannot be copied",
        authorLore = "<#ff0000>Author: {author}",
        cannotCraftLockedItem = "<red>You cannot use a locked item in crafting!",
        noPermission = "<red>You do not have permission to perform this operation."
    )
)
