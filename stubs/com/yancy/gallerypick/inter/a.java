/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * IHandlerCallBack under its obfuscated name. */
package com.yancy.gallerypick.inter;

public interface a extends IHandlerCallBack {
}
