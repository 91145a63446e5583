/*
 * Shows an image file as a full-screen preview over the activity. openPreview fades out the page
 * card, tints the backdrop with a gradient from the image's average colour down to half its
 * brightness, and picks a plain view for GIFs or a zoomable view for other types. It wires a tap
 * on the image to toggle the controls and the download button to share the file, then animates the
 * zoomable view from startRect to finalRect while fading the backdrop in. The
 * PreviewAnimationHandler is told when controls hide or show and when hide() closes the preview.
 * controls and backdrop are assigned in openPreview, so setControlsVisible needs openPreview to
 * have run first.
 */
package com.zoho.zia.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.ui.views.TouchImageView;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.MediaUtils;
import com.zoho.zia.utils.ZiaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImagePreviewHandler {
    public final AppCompatActivity activity;
    /**
     * Holds the combined move-and-fade animation while it runs, so a new openPreview can cancel
     * it.
     */
    public AnimatorSet currentAnimator;
    public final PreviewAnimationHandler animationHandler;
    public final CardView cardView;
    public final View container;
    public LinearLayout controls;
    public RelativeLayout backdrop;
    /**
     * Passed to the handler when controls are shown. It stays black until an image is decoded,
     * then keeps that image's average colour across later opens.
     */
    public int backgroundColor = Color.parseColor("#000000");
    /**
     * Set at construction, so download clicks within the first second are ignored too.
     */
    public long lastClickTime = System.currentTimeMillis();

    public ImagePreviewHandler(AppCompatActivity activity, View container, PreviewAnimationHandler preview) {
        this.activity = activity;
        this.container = container;
        this.animationHandler = preview;
        // Looked up in the activity, not in the container; this is the page content that
        // openPreview fades to alpha 0. hide() does not restore it.
        this.cardView = (CardView) activity.findViewById(R.id.zia_sdk_page_container);
    }


    /**
     * Acts only while the container is visible, so repeated calls notify the handler once.
     * Resetting backdrop alpha to 0 lets the next open fade it in again.
     */
    public final void hide() {
        if (this.container.getVisibility() == View.VISIBLE) {
            this.container.setVisibility(View.GONE);
            // Looked up again here because hide can run before openPreview has assigned backdrop.
            backdrop = (RelativeLayout) container.findViewById(R.id.background_box);
            backdrop.setAlpha(0f);
            this.animationHandler.onPreviewClosed();
        }
    }

    public final void setControlsVisible(boolean visible) {
        // Hiding notifies the handler before the controls go; showing first passes
        // backgroundColor. controls must already be set by openPreview.
        if (!visible) {
            this.animationHandler.onControlsHidden();
            controls.setVisibility(View.GONE);
        } else {
            this.animationHandler.setBackgroundColor(backgroundColor);
            controls.setVisibility(View.VISIBLE);

        }
    }

    public final void openPreview(final File file, final Rect startRect, final Rect finalRect) {
        ObjectAnimator cardViewFadeOut = ObjectAnimator.ofFloat(this.cardView, "alpha", 0f);
        cardViewFadeOut.setDuration(220L);
        cardViewFadeOut.start();
        final ImageView imageView = (ImageView) container.findViewById(R.id.previewImage);
        TouchImageView touchImageView = (TouchImageView) container.findViewById(R.id.zoomImage);
        backdrop = (RelativeLayout) container.findViewById(R.id.background_box);
        if (file != null) {
            Bitmap originalImage = null;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Decoding at full 8-bit channels keeps the averaged colour exact.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(file)) {
                originalImage = BitmapFactory.decodeStream(in, null, opt);

            } catch (IOException e) {
                // On a read error originalImage stays null. decodeStream also returns null for
                // undecodable data; either way the backdrop keeps its previous background.
                ZiaLog.logError("ImagePreviewHandler", e.getMessage());
            }
            if (originalImage != null) {
                // Average colour of the image, used for a gradient that fades to half its brightness
                Bitmap bmWithSinglePixel = Bitmap.createScaledBitmap(originalImage, 1, 1, true);

                int pixel = bmWithSinglePixel.getPixel(0, 0);
                // The one-pixel bitmap is no longer needed once its colour is read.
                bmWithSinglePixel.recycle();
                backgroundColor = pixel;
                // The 0xFFFFFF mask drops alpha. For example, pixel 0xFF806040 gives "#806040", so
                // red=128, green=96, blue=64.
                String hex = String.format("#%06X", (0xFFFFFF & pixel));
                String redCode = hex.substring(1, 3);
                int red = Integer.valueOf(redCode, 16);
                String greenCode = String.format("#%06X", (0xFFFFFF & backgroundColor)).substring(3, 5);
                int green = Integer.valueOf(greenCode, 16);
                String blueCode = String.format("#%06X", (0xFFFFFF & backgroundColor)).substring(5, 7);
                int blue = Integer.valueOf(blueCode, 16);
                // Integer halving: 128, 96, 64 become 64, 48, 32, giving darkHex "#403020"; 255
                // becomes 127.
                int red_amount = red / 2;
                int green_amount = green / 2;
                int blue_amount = blue / 2;
                String darkHex = String.format("#%02x%02x%02x", red_amount, green_amount, blue_amount);

                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{pixel, Color.parseColor(darkHex)});
                gradient.setCornerRadius(0f);
                backdrop.setBackground(gradient);
            }
        }
        // Clears any zoom left from a previous preview before the new image shows.
        touchImageView.resetZoom();
        String mimeType = null;
        try {
            mimeType = MediaUtils.getMimeType(file);
        } catch (Exception e) {
            ZiaLog.logError("ImagePreviewHandler", e.getMessage());
        }
        // A MIME type containing "gif" uses the plain ImageView so it can hold a GifDrawable; any
        // other type uses the zoomable TouchImageView.
        if(CommonUtil.toSafeString(mimeType).contains("gif")) {
            imageView.setVisibility(View.VISIBLE);
            touchImageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tap flips the controls between shown and hidden.
                    setControlsVisible((controls.getVisibility() != View.VISIBLE));
                }
            });
            // Disk caching is off while the memory cache stays on; a 10% thumbnail is requested
            // first.
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .thumbnail(0.1f)
                    .into(new ImageViewTarget<GifDrawable>(imageView) {
                        @Override
                        protected void setResource(@Nullable GifDrawable resource) {

                        }
                    });
        }else{
            touchImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            touchImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setControlsVisible((controls.getVisibility() != View.VISIBLE));
                }
            });
            Glide.with(touchImageView.getContext())
                    .asBitmap()
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .thumbnail(0.1f)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                    });

        }

        // Assigned before the animation can end, because onAnimationEnd calls
        // setControlsVisible(true).
        controls = container.findViewById(R.id.zia_sdk_media_container);
        final View button = controls.findViewById(R.id.button_download);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms after the last accepted one are dropped.
                if((System.currentTimeMillis() - lastClickTime) < 1000L){
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Intent intent;
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The type is fixed to image/jpeg whatever the file's detected type.
                    intent.setType("image/jpeg");
                } catch (Exception e) {
                    ZiaLog.logError("MediaUtils", e.getMessage());
                    return;
                }
                if (file == null) {
                    return;
                }
                try {
                    if (file.exists()) {
                        // Lets the receiving app read the content URI without storage permission.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(activity, Zia.context.getPackageName() + ".zia_sdk.file_provider", file));
                        activity.startActivity(Intent.createChooser(intent, "Select"));
                    }
                } catch (Exception e) {
                    ZiaLog.logError("MediaUtils", e.getMessage());
                }
            }
        });
        // Stops a preview still animating so two runs don't fight over the same views.
        if (this.currentAnimator != null) {
            this.currentAnimator.cancel();
        }

        // Widen the start bounds to the final aspect ratio so the image scales without stretching
        float startScaleFinal;
        if ((float) finalRect.width() / finalRect.height()
                > (float) startRect.width() / startRect.height()) {
            startScaleFinal = (float) startRect.height() / finalRect.height();
            float startWidth = startScaleFinal * finalRect.width();
            float deltaWidth = (startWidth - startRect.width()) / 2f;
            startRect.left -= deltaWidth;
            startRect.right += deltaWidth;
        } else {
            startScaleFinal = (float) startRect.width() / finalRect.width();
            float startHeight = startScaleFinal * finalRect.height();
            float deltaHeight = (startHeight - startRect.height()) / 2;
            startRect.top -= deltaHeight;
            startRect.bottom += deltaHeight;
        }
        // Scaling about the top-left corner keeps the X and Y animations positioning that corner;
        // a centred pivot would offset the image during the scale.
        touchImageView.setPivotX(0f);
        touchImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(touchImageView, View.X, startRect.left,
                finalRect.left))
                .with(ObjectAnimator.ofFloat(touchImageView, View.Y, startRect.top,
                        finalRect.top))
                .with(ObjectAnimator.ofFloat(touchImageView, View.SCALE_X, startScaleFinal, 1f))
                .with(ObjectAnimator.ofFloat(touchImageView, View.SCALE_Y, startScaleFinal, 1f));
        set.setDuration(250);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Shown only when the animation actually starts, and raised above sibling views.
                container.setVisibility(View.VISIBLE);
                container.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                // Controls appear only after a completed run; a cancelled run leaves them
                // unchanged.
                setControlsVisible(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });

        final AnimatorSet bgAnimSet = new AnimatorSet();
        // The 300 ms fade outlasts the 250 ms move, so the combined set runs about 300 ms.
        bgAnimSet.play(ObjectAnimator.ofFloat(backdrop, "alpha", 1f).setDuration(300));
        AnimatorSet fullAnimSet = new AnimatorSet();
        fullAnimSet.playTogether(set, bgAnimSet);
        fullAnimSet.start();
        this.currentAnimator = fullAnimSet;

    }
}
