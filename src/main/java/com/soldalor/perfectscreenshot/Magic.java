/*
 * Holds the numbers for placing one frame (id, height, width, left and down offsets, a
 * double-frame flag) plus optional glare and shadow ids, each paired with a flag saying whether it
 * is present.
 */
package com.soldalor.perfectscreenshot;

public class Magic {
    public int frameID;
    public int heightInt;
    public int widthInt;
    public int leftInt;
    public int downInt;
    public boolean doubleFrame;
    public int glareID;
    public boolean hasGlare;
    public int shadowID;
    public boolean hasShadow;

    private Magic() { } //force developer to use the constructor below

    public Magic(int _frameID, int _heightInt, int _widthInt, int _leftInt, int _downInt, boolean _doubleFrame, int _glareID, int _shadowID) {
        frameID = _frameID;
        heightInt = _heightInt;
        widthInt = _widthInt;
        leftInt = _leftInt;
        downInt = _downInt;
        doubleFrame = _doubleFrame;
        // An id of 0 or less leaves the id at its default 0 and the flag false; for example, a
        // glare id of 0 gives hasGlare false.
        if (_glareID > 0) {
            glareID = _glareID;
            hasGlare = true;
        }
        if (_shadowID > 0) {
            shadowID = _shadowID;
            hasShadow = true;
        }
    }
}
