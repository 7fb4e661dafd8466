package com.dormefen.indian_constitution;

/** Emoji handling for text that is read aloud. */
public class EmojiUtils {
    // Pictographs, symbols and dingbats, flags, and the joiner and variation selector that build
    // emoji sequences.
    private static final String EMOJI = "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0F}\\x{200D}]";

    public static String removeEmoji(String text) {
        return text.replaceAll(EMOJI, "");
    }
}
