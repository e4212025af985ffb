// Stand-in for the GifView library's view: an ImageView showing its picture; showAnimation() starts the
// picture's animation when it is an AnimationDrawable, setGifImageType keeps the display type.
package com.ant.liao;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    /** How the picture shows while it is decoded: COVER shows the first frame until then. */
    public enum GifImageType {
        COVER
    }

    private GifImageType type;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showAnimation() {
        Drawable picture = getDrawable();
        if (picture instanceof AnimationDrawable) {
            ((AnimationDrawable) picture).start();
        }
    }

    /**
     * The type is only stored and never read here, so it changes nothing, unlike the GifView
     * library, which uses it to choose what shows while a GIF decodes.
     */
    public void setGifImageType(GifImageType type) {
        this.type = type;
    }
}
