/*
 * Makes a Volley network image view fade each loaded bitmap in instead of showing it at once. The
 * three constructors only pass through to the parent. All the behaviour is in setImageBitmap,
 * which wraps the bitmap in a two-layer transition drawable, sets it, and then starts the fade.
 */
package com.ellavik.android.ui.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView{

      public FadeInNetworkImageView(android.content.Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
      }

      public FadeInNetworkImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
      }

      public FadeInNetworkImageView(android.content.Context context) {
            super(context);
      }

      /**
       * Layer 0 is a colour drawable and layer 1 is the bitmap. startTransition(250) cross-fades
       * from the first layer to the second over 250 milliseconds, and it is called only after
       * setImageDrawable so that the fade plays on the drawable this view shows.
       */
      @Override
      public void setImageBitmap(final Bitmap bm) {
            // Set the Bitmap Drawable as a TransitionDrawable which will
            // Permit to call .startTransition of the TransitionDrawable
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{new ColorDrawable(android.R.color.transparent),
                            new BitmapDrawable(getContext().getResources(), bm)});

            setImageDrawable(td);
            td.startTransition(250);
      }
}
