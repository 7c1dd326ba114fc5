// Stand-in for the Google Mobile Ads SDK's AdSize: only the size the app uses, SMART_BANNER
// (full width, height chosen by the SDK; -1 and -2 mark those two).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
