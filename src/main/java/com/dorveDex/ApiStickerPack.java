/*
 * Holds one pack's descriptive fields as public strings, set once by the constructor, while its
 * sticker list is private and set separately through setStickers, so a pack can be built before
 * its stickers are known. Nothing here checks the values, and null arguments stay null.
 */
package com.dorveDex;

import java.util.List;

/**
 * A downloaded sticker pack, kept by Hawk under "sticker_packs"; its identifier is the
 * subcategory's id.
 */
public class ApiStickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * Null until setStickers runs; getStickers returns this same list object.
     */
    private List<ApiSticker> stickers;

    public ApiStickerPack(String identifier, String name, String publisher, String trayImageFile,
                          String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                          String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public List<ApiSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<ApiSticker> stickers) {
        this.stickers = stickers;
    }
}
