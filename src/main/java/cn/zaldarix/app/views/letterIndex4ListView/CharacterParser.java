/*
 * Holds a single CharacterParser, created on the first getInstance call and returned by every
 * later call.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

/**
 * 汉字转拼音的工具 (单例)
 */
public class CharacterParser {
    private static CharacterParser instance = null;

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }
}
