/*
 * Marker type with no methods; EmojiUnzipTask casts it to PackInstallCallback.
 */
package app.ui.emoji;

public interface EmojiCallback {
}
