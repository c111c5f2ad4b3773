package com.cyvonix.quickmoneyrecorder.game;

/**
 * What the game page asks to share (GameAppInterface.shareImage, read with Gson, field names as
 * keys): the address of the character's picture and the character's name, which fills the %s of
 * the share text. GameActivity shares the picture when image_url is set, else a screenshot.
 */
public class DataShareInfo {
    private String image_url;
    private String name_character;

    public String getImage_url() {
        return image_url;
    }

    public String getName_character() {
        return name_character;
    }
}
