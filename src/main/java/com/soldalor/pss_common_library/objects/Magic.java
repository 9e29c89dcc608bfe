/*
 * Holds one frame's layout numbers and image names in the scaled integer form the getters convert
 * to fractions. The private no-argument constructor means instances come only from the full
 * constructor.
 */
package com.soldalor.pss_common_library.objects;

public class Magic {
    private Magic(){}
    public int height;
    public int width;
    public int left;
    public int down;
    public boolean doubleFrame;
    public String frameImage;
    public String glareImage;
    public String shadowImage;
    public String dropShadowImage;
    public String timeStamp;
    public boolean hasGlare;
    public boolean hasShadow;
    public boolean hasDropShadow;

    /**
     * The has flags are set only for non-empty image names, and each name must be non-null because
     * isEmpty() is called on it; timeStamp is left unset.
     */
    public Magic(int height, int width, int left, int down,
                 boolean doubleFrame,
                 String frameImage, String glareImage, String shadowImage, String dropShadowImage) {

        this.height = height;
        this.width = width;
        this.left = left;
        this.down = down;
        this.doubleFrame = doubleFrame;
        this.frameImage = frameImage;
        this.glareImage = glareImage;
        this.shadowImage = shadowImage;
        this.dropShadowImage = dropShadowImage;

        if(!glareImage.isEmpty())
            this.hasGlare = true;

        if(!shadowImage.isEmpty())
            this.hasShadow = true;

        if(!shadowImage.isEmpty())
            this.hasShadow = true;

        if(!dropShadowImage.isEmpty())
            this.hasDropShadow = true;
    }

    /**
     * Left and down are stored in hundredths, so left 48 gives 0.48.
     */
    public double getLeftPercent() {
        return left / 100.0;
    }
    public double getDownPercent() {
        return down / 100.0;
    }
    /**
     * Height and width are stored in ten-thousandths, so width 5040 gives 0.504.
     */
    public double getHeightDecimal() {
        return height / 10000.0;
    }
    public double getWidthDecimal() {
        return width / 10000.0;
    }
}
