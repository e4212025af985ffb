// Stand-in for the GifView library's view: an ImageView showing its picture; a() starts the
// picture's animation when it is an AnimationDrawable, a(f) keeps the display type.
package com.ant.liao;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    private f type;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void a() {
        Drawable picture = getDrawable();
        if (picture instanceof AnimationDrawable) {
            ((AnimationDrawable) picture).start();
        }
    }

    public void a(f type) {
        this.type = type;
    }

    public f getType() {
        return type;
    }
}
