/*
 * Shows a horizontal bar of icon buttons inflated from a required layout, folding those that do
 * not fit behind an overflow button that opens a scrollable popup list. The constructor reads
 * styled attributes, inflates the children into this view, wires click and long-press handlers on
 * each, and builds the overflow button and popup. onMeasure fixes a preferred size once. While
 * layoutNeeded is set, onDraw splits childView into icons shown inline and icons left for the
 * popup, and records the split in itemOccupy. showByTag and hideByTag rebuild childView from
 * allChildViews, and both inline icons and popup rows report clicks through the registered
 * listeners.
 */
package com.zoho.utils.overlayview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.utils.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayView extends LinearLayout {

    private LinearLayout mainImageLayout;
    private LinearLayout linearLayout;
    private PopupWindow popupWindow;
    /**
     * allChildViews holds every ImageView inflated from viewLayout. childView is the subset
     * currently offered, which onDraw lays out and the popup reads from index itemOccupy on.
     * Without a tag filter, both fields refer to the same list.
     */
    private List<ImageView> allChildViews;
    private List<ImageView> childView;
    private int image_size;
    private static final int MIN_WIDTH = 150;
    private int colorString;
    private final LayoutInflater inflater;
    private int preferredWidth;
    private int preferredHeight;
    private TypedValue backgroundValue = new TypedValue();
    private TypedValue overlayBackgroundValue = new TypedValue();
    /**
     * Number of icons kept inline by the last layout pass; popup rows start at this index of
     * childView.
     */
    private int itemOccupy;
    /**
     * Set whenever the bar must be rebuilt; onDraw does the work only while it is true and clears
     * it once the views are placed.
     */
    private boolean layoutNeeded;
    /**
     * Every registered listener is called on each click; setOnOverlayClickListener appends rather
     * than replaces, so adding the same listener twice makes it fire twice.
     */
    List<OnOverlayClickListener> overlayClickListeners;
    private int overlaySelector;

    /**
     * index receives the id of the clicked icon view, not its position in the bar.
     */
    public interface OnOverlayClickListener {
        void onOverlayClick(View v, int index);
    }

    public void setOnOverlayClickListener(OnOverlayClickListener listener) {
        overlayClickListeners.add(listener);
    }

    public void removeOnOverlayClickListener(OnOverlayClickListener listener) {
        overlayClickListeners.remove(listener);
    }

    /**
     * The inflated layout's direct children must all be ImageViews, since each is cast when
     * collected; a missing viewLayout attribute makes the constructor throw.
     */
    public OverlayView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        int viewlayout = -1;
        String hideTagString = "";
        int imageViewId = R.drawable.ic_listview_menu;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typearray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OverlayView, 0, 0);
        try {
            hideTagString = typearray.getString(R.styleable.OverlayView_hideTagString);
            viewlayout = typearray.getResourceId(R.styleable.OverlayView_viewLayout, -1);
            // getValue returns false when the attribute is unset; the null then makes
            // setBackgroundFromTypedValue use its fallback colour.
            if(!typearray.getValue(R.styleable.OverlayView_overlayBackground,backgroundValue)){
                backgroundValue = null;
            }
            if(!typearray.getValue(R.styleable.OverlayView_overlayWindowBackground,overlayBackgroundValue)){
                overlayBackgroundValue = null;
            }
            overlaySelector = typearray.getResourceId(R.styleable.OverlayView_selector,R.drawable.overlay_menu_selector_background);
            imageViewId = typearray.getResourceId(R.styleable.OverlayView_overlayImage, R.drawable.ic_listview_menu);
            colorString = typearray.getColor(R.styleable.OverlayView_textColor, Color.WHITE);
            // Each OverlayView keeps its own image_size.
            image_size = typearray.getDimensionPixelOffset(R.styleable.OverlayView_imageSize, getResources().getDimensionPixelOffset(R.dimen.default_image_size));
        } catch (Exception e) {
            // A failure while reading attributes is only logged, so values not yet read keep their
            // initial defaults and viewlayout may stay -1.
            Log.e(getClass().toString(), e.getMessage());
        } finally {
            typearray.recycle();
        }
        if (viewlayout == -1) {
            throw new Exception("Invalid layout id");
        }
        setBackgroundResource(android.R.color.transparent);
        layoutNeeded = true;
        overlayClickListeners = new ArrayList<OnOverlayClickListener>();
        // Inflating with attachToRoot true makes the layout's top-level views direct children of
        // this view, which the loop further down collects.
        inflater.inflate(viewlayout, this, true);
        mainImageLayout = new LinearLayout(getContext());
        mainImageLayout.setOrientation(HORIZONTAL);
        mainImageLayout.setGravity(Gravity.CENTER);
        setBackgroundFromTypedValue(mainImageLayout,backgroundValue,Color.parseColor("#171717"));
        mainImageLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(image_size, LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(context.getResources().getDrawable(imageViewId));
        // The popup is refilled on every open, so its rows always match the current itemOccupy
        // split; for example, with six icons and itemOccupy 4, rows are built for indices 4 and 5.
        mainImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.removeAllViews();
                for (int i = itemOccupy;i < childView.size();i++)
                {
                    addViewsToMainImage(childView.get(i));
                }
                int popup_show_x = getResources().getDimensionPixelOffset(R.dimen.popupwindow_show_x);
                popupWindow.showAsDropDown(v, -popup_show_x, -20);
            }
        });
        mainImageLayout.addView(imageView);
        int size = getResources().getDimensionPixelOffset(R.dimen.popupwindow_size);
        ScrollView scrollView = new ScrollView(getContext());
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(linearLayout);
        // The popup is focusable and touchable outside, so a tap elsewhere dismisses it; the
        // wrap-content window mode lets its size follow the rows rather than the fixed size passed
        // here.
        popupWindow = new PopupWindow(scrollView, size, size, true);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
        final int count = getChildCount();
        allChildViews = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            allChildViews.add((ImageView) getChildAt(i));
            allChildViews.get(i).setOnClickListener(new OverlayClickListener());

            allChildViews.get(i).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast toast = Toast.makeText(getContext(),
                            ((ImageView) v).getContentDescription(), Toast.LENGTH_SHORT);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The toast is placed left of the icon by its height and below the icon's top
                    // edge by its width, measured from its on-screen location.
                    int right = v.getHeight();
                    int top = v.getWidth();
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0]
                            - right, location[1] + top);
                    toast.show();
                    return true;
                }
            });
        }


        // Without redraw, hideByTag only fills childView and sets visibilities; layoutNeeded is
        // already true, so the first onDraw places the icons.
        if (hideTagString != null) {
            hideByTag(hideTagString, false);
        } else {
            childView = allChildViews;
        }
    }

    private void setBackgroundFromTypedValue(View view,TypedValue value, int fallBackColor) {
        // A colour literal is applied from its ARGB data. References and strings are applied
        // as drawable resources.
        if (value != null && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT){
            view.setBackgroundColor(value.data);
        }
        else if(value != null && (value.type == TypedValue.TYPE_REFERENCE || value.type == TypedValue.TYPE_STRING)){
            view.setBackgroundResource(value.resourceId);
        }
        else {
            view.setBackgroundColor(fallBackColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // preferred size is computed only once
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a measured width of 900 gives a preferred width of 300, while 400 gives
        // image_size, so a narrow bar is only one icon wide.
        if (preferredWidth == 0) {
            if (width >= 520)
                preferredWidth = width / 3;
            else
                preferredWidth = image_size;
        }

        if (preferredHeight == 0) {
            preferredHeight = height;
        }

        setMeasuredDimension(preferredWidth, preferredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Views are added and removed here rather than in onLayout; each addView or removeView
        // requests a new layout, and clearing the flag keeps later passes from repeating the work.
        if (layoutNeeded) {
            int size = childView.size();

            if (size > 1) {
                // With more than one icon and a width under MIN_WIDTH pixels, no icon is shown
                // inline and every icon goes to the popup.
                if (preferredWidth < MIN_WIDTH) {

                    itemOccupy = 0;

                    // hide all child Views
                    for (int i = 0; i < size; i++) {
                        final ImageView view = childView.get(i);
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }

                    if (layoutNeeded) {

                        // remove main image, if already exist
                        if (mainImageLayout.getParent() != null) {
                            ((ViewGroup) mainImageLayout.getParent()).removeView(mainImageLayout);
                        }

                        // add main image
                        this.addView(mainImageLayout);
                        layoutNeeded = false;
                    }

                } else {
                    // MIN_WIDTH is held back for the overflow button's region before icons are
                    // counted.
                    int spaceNeeded = MIN_WIDTH + image_size * (size);

                    // is all views needed?
                    if (preferredWidth < spaceNeeded) {

                        // Example: preferredWidth 400, image_size 60 and six icons give
                        // spaceNeeded 510, so itemOccupy is (400 - 150) / 60 = 4.
                        itemOccupy = ((preferredWidth - MIN_WIDTH) / image_size);

                        // insufficient space, more than one view does not fit
                        if (itemOccupy + 1 < size) {
                            addFirstToMainLayout(itemOccupy);
                            // hide some unnecessary view
                            for (int i = itemOccupy; i < size; i++) {
                                final ImageView view = childView.get(i);
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                            }

                            // layout not added, so add it now
                            if (layoutNeeded) {

                                // remove main image, if already exist
                                if (mainImageLayout.getParent() != null) {
                                    ((ViewGroup) mainImageLayout.getParent()).removeView(mainImageLayout);
                                }

                                // add main image
                                this.addView(mainImageLayout);
                                layoutNeeded = false;
                            }

                        } else {
                            // make it fine, add all views
                            addAllToMainLayout(size);
                        }

                    } else {
                        // sufficient space
                        addAllToMainLayout(size);
                    }

                }


            } else {
                // no need for the main image layout, add the views directly
                addAllToMainLayout(size);
            }
        }
        super.onDraw(canvas);
    }

    private void addAllToMainLayout(int size) {

        // remove main layout if exist
        if (mainImageLayout.getParent() != null) {
            ((ViewGroup) mainImageLayout.getParent()).removeView(mainImageLayout);
        }

        // Adding every icon leaves itemOccupy at its last value, but the overflow button is
        // detached, so the popup cannot be opened.
        addFirstToMainLayout(size);

        layoutNeeded = false;
    }

    private void addFirstToMainLayout(int count) {

        for (int i = 0; i < count; i++) {
            final ImageView view = childView.get(i);
            // Icons already attached here are skipped so their place and state are kept; only
            // detached ones are appended at the end.
            if (view.getParent() != this) {
                addViewToMainLayout(view);
            }
        }
    }

    private void addViewToMainLayout(ImageView view) {

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // A transparent colour filter replaces any tint, leaving the icon drawn as is inline,
        // while popup copies are tinted with colorString.
        view.setColorFilter(Color.TRANSPARENT);

        this.addView(view);
    }



    private void addViewsToMainImage(ImageView imageView) {
        // Each popup row is a fresh copy sharing the original icon's drawable; the original
        // ImageView is kept as the row's tag so a click can report its id.
        LinearLayout customLayout = (LinearLayout) inflater.inflate(R.layout.overlay_layout, null);
        ImageView view = (ImageView) customLayout.findViewById(R.id.overlay_imageview);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(colorString, PorterDuff.Mode.SRC_ATOP);
        view.setImageDrawable(imageView.getDrawable());
        view.setColorFilter(colorFilter);
        TextView textView = (TextView) customLayout.findViewById(R.id.overlay_textview);
        textView.setTextColor(colorString);
        textView.setText(imageView.getContentDescription());
        customLayout.setTag(imageView);
        customLayout.setOnClickListener(new OverlayClickListener());
        customLayout.setBackgroundResource(overlaySelector);
        linearLayout.addView(customLayout);
    }

    private boolean findByTag(String showTagString, String viewTagString) {
        // Tags are comma-separated lists compared case-insensitively with no trimming, so
        // "edit,share" matches a view tagged "Share" but "edit, share" does not, because of the
        // leading space.
        String[] showTagStrings = showTagString.split(",");
        String[] viewTagStrings = viewTagString.split(",");
        for (String s : showTagStrings) {
            for (String s2 : viewTagStrings) {
                if (s.equalsIgnoreCase(s2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps only icons whose tags match, the reverse of hideByTag; popup rows are cleared here and
     * rebuilt on the next open.
     */
    public void showByTag(String tagString, boolean redrawImmediate) {
        // Like hideByTag, redrawImmediate sets layoutNeeded so the bar is rebuilt.
        childView = new ArrayList<ImageView>();
        linearLayout.removeAllViews();
        for (ImageView imageView : allChildViews) {
            // Every child must carry a tag here, since a null tag throws NullPointerException on
            // toString.
            if (findByTag(tagString, imageView.getTag().toString())) {
                childView.add(imageView);
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setVisibility(GONE);
            }
        }

        if (redrawImmediate) {
            layoutNeeded = true;
            this.invalidate();
            this.requestLayout();
        }
    }

    /**
     * Hidden icons are set GONE but stay attached as children; only childView decides what onDraw
     * and the popup place.
     */
    public void hideByTag(String tagString, boolean redrawImmediate) {
        childView = new ArrayList<ImageView>();
        linearLayout.removeAllViews();
        for (ImageView imageView : allChildViews) {
            if (findByTag(tagString, imageView.getTag().toString())) {
                imageView.setVisibility(GONE);
            } else {
                childView.add(imageView);
                imageView.setVisibility(VISIBLE);
            }
        }

        if (redrawImmediate) {
            layoutNeeded = true;
            this.invalidate();
            this.requestLayout();
        }
    }

    private class OverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A popup row is swapped for the original icon it was built from, so listeners get the
            // same id as for an inline tap.
            if(v.getId() == R.id.overlay_linearlayout){
                v = (View) v.getTag();
                popupWindow.dismiss();
            }
            for(OnOverlayClickListener listener : overlayClickListeners){
                listener.onOverlayClick(OverlayView.this,v.getId());
            }
        }
    }
}
