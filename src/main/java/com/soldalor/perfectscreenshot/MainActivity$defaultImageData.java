package com.soldalor.perfectscreenshot;

/**
 * A name and resource id pair, tied to the activity that created it.
 */
public class MainActivity$defaultImageData {
    final MainActivity activity;
    public String imageName;
    public int imageId;

    public MainActivity$defaultImageData(final MainActivity mainActivity, final String name, final int id){
        activity = mainActivity;
        imageName = name;
        imageId = id;
    }
}
