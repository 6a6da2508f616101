package stickerstate

/**
 * What the sticker duration page does with the chosen range; the view model holds one (none is
 * set yet), and calls nothing on it.
 */
interface StickerDurationAction
