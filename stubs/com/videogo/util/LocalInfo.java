/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.util;

/** Process-wide player settings: sound switch and screen size. */
public class LocalInfo {
    private static LocalInfo instance;
    private boolean soundOpen = true;
    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;

    public static synchronized LocalInfo getInstance() {
        if (instance == null) instance = new LocalInfo();
        return instance;
    }

    public boolean isSoundOpen() { return soundOpen; }
    public void setSoundOpen(boolean soundOpen) { this.soundOpen = soundOpen; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public void setScreenWidthHeight(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }
    public int getNavigationBarHeight() { return navigationBarHeight; }
    public void setNavigationBarHeight(int height) { this.navigationBarHeight = height; }
}
