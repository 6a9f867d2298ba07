/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * GalleryPick under its obfuscated name; it shares GalleryPick's config. */
package com.yancy.gallerypick.config;

public class a extends GalleryPick {
    private static final a INSTANCE = new a();

    public static a getInstance() {
        return INSTANCE;
    }
}
