package com.dorveDex;

import java.util.List;

/**
 * One sticker of a downloaded pack: its file name under the pack's folder and its emojis.
 */
public class ApiSticker {
    public String imageFileName;
    public List<String> emojis;

    public ApiSticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
