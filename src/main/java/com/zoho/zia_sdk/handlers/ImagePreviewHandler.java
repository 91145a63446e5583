/*
 * Shows a full-screen preview of an image file over the current activity. It fades the toolbar out
 * and tints the backdrop with a gradient built from the image's average colour. It then loads the
 * file through Glide into a GIF view or a zoomable view, wires the share and save buttons, and
 * animates the image from its thumbnail bounds to its final bounds. The PreviewAnimationHandler
 * hears when the preview opens or closes and when the bottom action bar shows or hides.
 * showPreview must run before onClick or setActionsVisibility, since only it looks up bottomview.
 */
package com.zoho.zia_sdk.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.views.TouchImageView;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImagePreviewHandler
{
	Activity activity;
	View previewimageholder;
	RelativeLayout previewImageBackground;
	public File file;
	/**
	 * Holds the running open animation so a later showPreview can cancel it; cleared when that
	 * animation ends or is cancelled.
	 */
	private Animator mCurrentAnimator;
	Rect finalBounds, startBounds;
	LinearLayout bottomview;
	PreviewAnimationHandler handler;
	private CardView toolbarParent;
	public int status;
	/**
	 * Top gradient colour, passed to the handler whenever actions become visible; stays opaque
	 * black when no file is given or decoding fails.
	 */
	public int color = Color.parseColor("#000000");

	public ImagePreviewHandler(Activity activity, View prewiewimageholder, PreviewAnimationHandler handler)
	{
		this.activity = activity;
		this.previewimageholder = prewiewimageholder;
		this.handler = handler;
		toolbarParent = (CardView) activity.findViewById(R.id.toolbarparent);
	}

	public void showPreview(final File file, final Rect startbounds, final Rect finalbounds)
	{
		showPreview(file, startbounds, finalbounds, true);
	}

	public void showPreview(final File file, final Rect startbounds, final Rect finalbounds, boolean animate)
	{
		this.file = file;
		startBounds = startbounds;
		finalBounds = finalbounds;

		ObjectAnimator.ofFloat(toolbarParent, "alpha", 0f).setDuration(220).start();

		ImageView gifImageView = (ImageView) previewimageholder.findViewById(R.id.gif_imageview);
		final TouchImageView imageView = (TouchImageView) previewimageholder.findViewById(R.id.touch_imageview);
		previewImageBackground = (RelativeLayout) previewimageholder.findViewById(R.id.preview_image_background);

		if (file != null)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap image = null;
			try (FileInputStream in = new FileInputStream(file))
			{
				// If decoding fails, image stays null and the colour falls back to opaque black.
				image = BitmapFactory.decodeStream(in, null, opt);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			color = image != null ? ImagePreviewHandler.getDominantColor(image) : Color.parseColor("#000000");

			// Builds the bottom gradient colour at half brightness: a dominant colour 0x3366CC
			// gives channels 51, 102, 204, which halve to 25, 51, 102, producing #193366. The mask
			// drops alpha, so only the top stop keeps the decoded pixel's alpha.
			String hexColor = String.format("#%06X", (0xFFFFFF & color));
			int red = Integer.valueOf( hexColor.substring( 1, 3 ), 16 );
			int green = Integer.valueOf( hexColor.substring( 3, 5 ), 16 );
			int blue = Integer.valueOf( hexColor.substring( 5, 7 ), 16 );

			hexColor = String.format("#%02x%02x%02x", (red/2), (green/2), (blue/2));
			int endcolor = Color.parseColor(hexColor);

			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, endcolor});
			gradient.setCornerRadius(0f);
			previewImageBackground.setBackground(gradient);
		}

		imageView.resetZoom();
		String mimetype = null;
		try
		{
			mimetype = MediaUtils.getMimeType(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Lookup errors are logged and leave mimetype null; GIFs go to the plain ImageView so
		// Glide can play them, other files go to the TouchImageView.
		if (CommonUtil.getString(mimetype).contains("gif"))
		{
			gifImageView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);

			gifImageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ImagePreviewHandler.this.onClick();
				}
			});

			// Disk caching is off and memory caching on; a tenth-size thumbnail shows while the
			// full image loads.
			Glide.with(gifImageView.getContext())
				.load(file)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(false)
				.thumbnail(0.1f)
				.into(gifImageView);
		}
		else
		{
			imageView.setVisibility(View.VISIBLE);
			gifImageView.setVisibility(View.GONE);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					ImagePreviewHandler.this.onClick();
				}
			});
			Glide.with(imageView.getContext())
				.load(file)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(false)
				.thumbnail(0.1f)
				.into(new SimpleTarget<Bitmap>(){
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						imageView.setImageBitmap(resource);
					}
				});
		}

		bottomview = (LinearLayout) previewimageholder.findViewById(R.id.bottomview);
		bottomview.findViewById(R.id.bottom_share).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MediaUtils.shareImageIntent(activity, file);
			}
		});

		bottomview.findViewById(R.id.bottom_download).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MediaUtils.saveImagetoGallery(activity, file);
			}
		});

		// Cancelling a still-running open animation first keeps two animations from driving the
		// same view at once.
		if (mCurrentAnimator != null)
		{
			mCurrentAnimator.cancel();
		}

		if (animate)
		{

			// Widens the start rectangle to the final aspect ratio, centred on the thumbnail, so
			// uniform scaling from startScale to 1 fits exactly. Example: start 100x100, final
			// 200x400; ratio 0.5 is not larger, so startScale = 100/200 = 0.5, startHeight = 200,
			// deltaHeight = 50, and the start becomes 100x200. The caller's Rect is changed in
			// place, and the int fields truncate the float deltas.
			float startScale;
			if ((float) finalBounds.width() / finalBounds.height()
				> (float) startBounds.width() / startBounds.height())
			{
				startScale = (float) startBounds.height() / finalBounds.height();
				float startWidth = startScale * finalBounds.width();
				float deltaWidth = (startWidth - startBounds.width()) / 2;
				startBounds.left -= deltaWidth;
				startBounds.right += deltaWidth;
			}
			else
			{
				startScale = (float) startBounds.width() / finalBounds.width();
				float startHeight = startScale * finalBounds.height();
				float deltaHeight = (startHeight - startBounds.height()) / 2;
				startBounds.top -= deltaHeight;
				startBounds.bottom += deltaHeight;
			}

			// Scaling from the top-left corner makes the X/Y move from start left/top to final
			// left/top line up with the scaled image.
			imageView.setPivotX(0f);
			imageView.setPivotY(0f);

			AnimatorSet set = new AnimatorSet();
			set
				.play(ObjectAnimator.ofFloat(imageView, View.X, startBounds.left,
					finalBounds.left))
				.with(ObjectAnimator.ofFloat(imageView, View.Y, startBounds.top,
					finalBounds.top))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_X, startScale, 1f))
				.with(ObjectAnimator.ofFloat(imageView, View.SCALE_Y, startScale, 1f));
			set.setDuration(250);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					// The holder appears and onOpen fires only when the animation actually starts.
					previewimageholder.setVisibility(View.VISIBLE);
					previewimageholder.bringToFront();
					handler.onOpen();
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					mCurrentAnimator = null;
					// Actions show only after a full run; a cancelled animation leaves them as
					// they were.
					setActionsVisibility(true);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
					mCurrentAnimator = null;
				}
			});

			AnimatorSet backgroundAnimator = new AnimatorSet();
			// Fades the backdrop to full opacity over 300 ms beside the 250 ms image movement;
			// hidePreview resets its alpha to 0 for the next fade.
			backgroundAnimator.play(ObjectAnimator.ofFloat(previewImageBackground, "alpha", 1f).setDuration(300));

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(set, backgroundAnimator);
			animatorSet.start();
			mCurrentAnimator = animatorSet;
		}
		else
		{
			// Without animation the same opening steps run at once, and nothing is moved or faded.
			previewimageholder.setVisibility(View.VISIBLE);
			previewimageholder.bringToFront();
			handler.onOpen();
			setActionsVisibility(true);
		}
	}

	public static int getDominantColor(Bitmap bitmap)
	{
		// Filtered scaling down to one pixel blends the whole image into a single average colour;
		// the temporary bitmap is recycled after reading.
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
		final int color = newBitmap.getPixel(0, 0);
		newBitmap.recycle();
		return color;
	}

	public void hidePreview()
	{
		// Does nothing when already hidden, so onClose fires once per visible period.
		if (isVisible())
		{
			previewimageholder.setVisibility(View.GONE);
			previewImageBackground = (RelativeLayout) previewimageholder.findViewById(R.id.preview_image_background);
			previewImageBackground.setAlpha(0f);
			handler.onClose();
		}
	}

	public boolean isVisible()
	{
		return previewimageholder.getVisibility() == View.VISIBLE;
	}

	public void onClick()
	{
		// Toggles the action bar on each tap of the image.
		setActionsVisibility(bottomview.getVisibility() != View.VISIBLE);
	}

	public void setActionsVisibility(boolean visible)
	{
		if(!visible)
		{
			handler.onActionHide();
			bottomview.setVisibility(View.GONE);
		}
		else
		{
			handler.onActionVisible(color);
			bottomview.setVisibility(View.VISIBLE);
		}
	}
}
