/*
 * Renders one message as a vertical stack of cards, one for each Hashtable in messages, picked by
 * its "type" key: title, note, image, file, link, list, table or vCard. getItemViewType maps the
 * type (and a list's "format") to a MessageCardItemTypes code. onCreateViewHolder inflates the
 * matching layout and caches its views on a holder, and onBindViewHolder fills that holder from
 * the card's Hashtable. Lists and vCard fields use nested ListAdapter and VcardAdapter instances,
 * and tables are rebuilt row by row through createTableRow. Remote images and files go through
 * FileDownloadTask, whose listeners post view updates to the main looper, and every local file
 * name starts with messageInfo's "MSGID" plus the card position. Colors, sizes and fonts come from
 * ZiaTheme, many of them only when InternalAccess.getCurrentMode() returns 1.
 */
package com.zoho.zia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.zoho.zia.InternalAccess;
import com.zoho.zia.R;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.ui.views.FontTextView;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.CustomLinkMovementMethod;
import com.zoho.zia.utils.FileDownloadTask;
import com.zoho.zia.utils.FileUtil;
import com.zoho.zia.utils.FontUtil;
import com.zoho.zia.utils.MarkDownUtil;
import com.zoho.zia.utils.MediaUtils;
import com.zoho.zia.utils.ZiaTheme;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * messages, messageInfo and listener are public and are set from outside before binding.
 * getItemCount tolerates a null messages list, but getItemViewType and onBindViewHolder cast its
 * elements without checks.
 */
public final class MessageCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps on every image card, image-list element and vCard photo; each handler checks
     * for null first, so with no listener taps do nothing.
     */
    public CallBacks listener;
    /**
     * Display-ordered card data; each element is cast to Hashtable and read by getItemViewType
     * through its "type" key, so non-Hashtable elements fail there.
     */
    public ArrayList messages;
    /**
     * Message-level data; "MSGID" is the prefix of every downloaded or decoded file name built
     * here, so cards of different messages do not share cached files.
     */
    public HashMap messageInfo;
    public interface CallBacks{
        /**
         * file is the local image that was shown, and frame is the tapped view's global visible
         * rectangle, measured at tap time rather than at bind time.
         */
        void onImageClick(File file, Rect frame);
    }

    /**
     * Its fields are assigned in onCreateViewHolder; the heading is shown or hidden on each bind,
     * and the table is emptied and refilled on each bind.
     */
    public final class TableViewHolder extends RecyclerView.ViewHolder {
        public FontTextView headingText;
        public TableLayout table;
        public TableViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * titleText gets the bold typeface once at creation; binding only sets its markdown text.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public FontTextView titleText;
        public TitleViewHolder(View v) {
            super(v);
        }
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public FontTextView noteText;
        public NoteViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Holds the ImageView that is used for both the remote-URL and the base64 image paths.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageViewHolder(View v) {
            super(v);
        }
    }

    /**
     * thumbnail is shown while no local file exists and openContainer once one does; the two are
     * always toggled as a pair.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout thumbnail;
        public LinearLayout openContainer;
        public FontTextView fileNameText;
        public FileViewHolder(View v) {
            super(v);
        }
    }

    public class LinkViewHolder extends RecyclerView.ViewHolder {
        public FontTextView linkText;
        public LinkViewHolder(View v) {
            super(v);
        }
    }

    /**
     * container wraps the photo and is hidden when the vCard has no "image"; fieldList is a nested
     * vertical RecyclerView for the key/value rows.
     */
    public class VcardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout container;
        public RecyclerView fieldList;
        public VcardViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Keeps the nested RecyclerView and which of the three list formats it was created for, so
     * that binding can hand the same type to a fresh ListAdapter.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        @MessageCardItemTypes
        public final int type;
        public final RecyclerView list;

        public ListViewHolder(View v, @MessageCardItemTypes int type) {
            super(v);
            this.type = type;
            list = v.findViewById(R.id.zia_message_card_list);
            // Image lists scroll horizontally. The bullet and numbered branches both use the
            // default vertical manager, so they differ only in the type the holder records.
            if(type == MessageCardItemTypes.LIST_IMAGE){
                LinearLayoutManager lm = new LinearLayoutManager(v.getContext(), RecyclerView.HORIZONTAL, false);
                list.setLayoutManager(lm);
            }else if (type == MessageCardItemTypes.LIST_BULLET){
                LinearLayoutManager lm = new LinearLayoutManager(v.getContext());
                list.setLayoutManager(lm);
            }else {
                LinearLayoutManager lm = new LinearLayoutManager(v.getContext());
                list.setLayoutManager(lm);
            }
        }

        @MessageCardItemTypes
        public final int getType() {
            return type;
        }
    }

    /**
     * Compares type case-insensitively. Example: type "List" with format "IMAGES" returns
     * LIST_IMAGE (502), while a list with any other or missing format returns LIST_NUMBER (501).
     */
    @Override
    public final int getItemViewType(int position) {

        Hashtable message = (Hashtable) messages.get(position);
        final String type = CommonUtil.toSafeString(message.get("type"));
        if("title".equalsIgnoreCase(type)){
            return MessageCardItemTypes.TITLE;
        }else if("image".equalsIgnoreCase(type)){
            return MessageCardItemTypes.IMAGE;
        }else if("file".equalsIgnoreCase(type)){
            return MessageCardItemTypes.FILE;
        }else if("link".equalsIgnoreCase(type)){
            return MessageCardItemTypes.LINK;
        }else if("list".equalsIgnoreCase(type)){
            final String listType = CommonUtil.toSafeString(message.get("format"));
            if("images".equalsIgnoreCase(listType)){
                return MessageCardItemTypes.LIST_IMAGE;
            }else if ("bullet".equalsIgnoreCase(listType)){
                return MessageCardItemTypes.LIST_BULLET;
            }else {
                return MessageCardItemTypes.LIST_NUMBER;
            }
        }else if("table".equalsIgnoreCase(type)){
            return MessageCardItemTypes.TABLE;
        }else if("vcard".equalsIgnoreCase(type)){
            return MessageCardItemTypes.VCARD;
        }else {
            // Any unknown or missing type yields 0. This value is outside MessageCardItemTypes,
            // and onCreateViewHolder's final else branch turns it into a note card.
            return 0;
        }
    }

    /**
     * Each view is looked up once here and stored on its holder, so binding only changes content.
     * Image and file cards share a content frame, and the specific layout is inflated and added
     * into it.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, @MessageCardItemTypes int type) {
        RecyclerView.ViewHolder holder;
        View v;

        if(type == MessageCardItemTypes.TITLE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_title, parent, false);
            holder = new TitleViewHolder(v);
            ((TitleViewHolder) holder).titleText = v.findViewById(R.id.message_card_title);
            ((TitleViewHolder) holder).titleText.setTypeface(FontUtil.boldTypeface);
        }
        else if(type == MessageCardItemTypes.IMAGE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_content, parent, false);
            // The inner layout is inflated against parent only for its layout params (attach is
            // false) and then added to the frame, so its ids can be found through v.
            final LinearLayout contentHolder = v.findViewById(R.id.zia_message_card_content_holder);
            View contentLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_image, parent, false);
            contentHolder.addView(contentLayout);

            holder = new ImageViewHolder(v);
            ((ImageViewHolder) holder).image = v.findViewById(R.id.zia_message_card_image);
        }
        else if(type == MessageCardItemTypes.FILE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_content, parent, false);
            final LinearLayout contentHolder = v.findViewById(R.id.zia_message_card_content_holder);
            View contentLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_file, parent, false);
            contentHolder.addView(contentLayout);

            holder = new FileViewHolder(v);
            ((FileViewHolder) holder).thumbnail = v.findViewById(R.id.zia_message_card_file_wrapper_thumbnail);
            ((FileViewHolder) holder).openContainer = v.findViewById(R.id.zia_message_card_file_wrapper_actual);
            ((FileViewHolder) holder).fileNameText = v.findViewById(R.id.zia_message_card_file_name);
        }
        else if(type == MessageCardItemTypes.LINK){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_link, parent, false);
            holder = new LinkViewHolder(v);
            ((LinkViewHolder) holder).linkText = v.findViewById(R.id.zia_message_card_link_text);
        }
        else if(type == MessageCardItemTypes.LIST_IMAGE){
            // All three list formats inflate the same layout; ListViewHolder's constructor chooses
            // the orientation from type.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_list, parent, false);
            holder = new ListViewHolder(v, type);
        }
        else if(type == MessageCardItemTypes.LIST_BULLET){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_list, parent, false);
            holder = new ListViewHolder(v, type);
        }
        else if(type == MessageCardItemTypes.LIST_NUMBER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_list, parent, false);
            holder = new ListViewHolder(v, type);
        }
        else if(type == MessageCardItemTypes.TABLE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_table, parent, false);
            holder = new TableViewHolder(v);
            ((TableViewHolder) holder).headingText = v.findViewById(R.id.zia_message_card_table_heading);
            ((TableViewHolder) holder).table = v.findViewById(R.id.zia_message_card_table);
            HorizontalScrollView tableScrollView = v.findViewById(R.id.zia_message_card_table_scroll_view);

            // The table background is tinted with the theme border color only when one is set and
            // getCurrentMode() returns 1. The half-dp cell margins in createTableRow leave gaps in
            // which this background shows.
            Integer border = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_BORDER);
            if (border !=  null && InternalAccess.getCurrentMode() == 1) {
                ((TableViewHolder) holder).table.setBackgroundTintList(ColorStateList.valueOf(border));
            }
        }

        else if (type == MessageCardItemTypes.VCARD){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_vcard, parent, false);
            holder = new VcardViewHolder(v);
            ((VcardViewHolder) holder).image = v.findViewById(R.id.message_card_vcard_image);
            ((VcardViewHolder) holder).container = v.findViewById(R.id.message_card_vcard_image_container);
            ((VcardViewHolder) holder).fieldList = v.findViewById(R.id.message_card_vcard_field_list);
            ((VcardViewHolder) holder).fieldList.setLayoutManager(new LinearLayoutManager(v.getContext()));
            Integer backgroundColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_VCARD_BACKGROUND);
            // The root background is cast to RippleDrawable, so the vCard layout must use one
            // whenever this branch runs. The field list gets the same flat color.
            if (backgroundColor !=  null && InternalAccess.getCurrentMode() == 1) {
                ((RippleDrawable)v.getBackground()).setColor(ColorStateList.valueOf(backgroundColor));
                v.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
                ((RecyclerView) ((VcardViewHolder) holder).fieldList).setBackgroundColor(backgroundColor);
            }

        }

        else {
            // Handles both a real "note" and the fallback 0 type for unknown or missing types.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_note, parent, false);
            holder = new NoteViewHolder(v);
            ((NoteViewHolder) holder).noteText = v.findViewById(R.id.zia_message_card_note);
        }

        return holder;
    }

    /**
     * Adapter for one list card. viewType is fixed for the whole adapter, so every row uses the
     * same holder class. position is the card's index in messages, and it keeps image file names
     * distinct between list cards of one message.
     */
    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList elements;
        public final int viewType;
        public final int position;

        public ListAdapter(final ArrayList elements, final int type, final int position) {
            this.elements = elements;
            this.viewType = type;
            this.position = position;
        }

        /**
         * bulletView holds the bullet or the number and labelText holds the element's "label";
         * both come from the same text-row layout.
         */
        public class ListTextViewHolder extends RecyclerView.ViewHolder {
            public FontTextView bulletView;
            public FontTextView labelText;

            public ListTextViewHolder(final View itemView) {
                super(itemView);
            }
        }

        public class ListImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView placeholder;

            public ListImageViewHolder(final View itemView) {
                super(itemView);
            }
        }

        @Override
        public final int getItemCount() {
            return elements.size();
        }

        /**
         * The position parameter here is the element index and shadows the card-position field,
         * which is why the field is read as this.position.
         */
        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Hashtable element = (Hashtable) elements.get(position);

            if (viewType == MessageCardItemTypes.LIST_IMAGE) {
                final ListImageViewHolder imageHolder = (ListImageViewHolder) holder;
                // boundPosition records which element this bind is for. Both callbacks compare it
                // with the holder's current adapter position, so a holder recycled for another
                // element does not get this image.
                final int boundPosition = position;
                final String url = CommonUtil.toSafeString(element.get("image"));
                // Example: MSGID 42, card 2 and element 1 give 42_2_1, and then the URL extension,
                // exactly as getUrlExtension returns it, is appended when there is one.
                String fileName = String.valueOf(messageInfo.get("MSGID")) + "_" + this.position + "_" + position;
                final String extension = CommonUtil.getUrlExtension(url);
                if (extension != null) {
                    fileName = fileName + extension;
                }

                // A non-null return is bound immediately below. With null, the placeholder stays
                // visible until one of these callbacks updates the row.
                final File file = new FileDownloadTask(url, fileName).fetchFile(new ZiaTask.Listener() {
                    public void onSuccess(@NonNull ZiaResponse response) {
                        // Checked once where the task reports and again inside the posted
                        // Runnable, because the holder can be rebound in between.
                        if (holder.getAdapterPosition() == boundPosition) {
                            (new Handler(imageHolder.image.getContext().getMainLooper())).post(new Runnable() {
                                public final void run() {
                                    // The image view's context must be an Activity for this cast.
                                    // Nothing is loaded once that Activity is destroyed.
                                    if (holder.getAdapterPosition() == boundPosition && !((Activity) imageHolder.image.getContext()).isDestroyed()) {
                                        final View imageLoadingPlaceHolder = imageHolder.placeholder;
                                        imageLoadingPlaceHolder.setVisibility(View.GONE);
                                        imageHolder.image.setVisibility(View.VISIBLE);
                                        final File file = (File) response.getData();
                                        Glide.with(imageHolder.image.getContext()).load(file).into(imageHolder.image);
                                        imageHolder.image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View v) {

                                                if (listener != null) {
                                                    Rect imageContainerGlobalPosition = new Rect();
                                                    v.getGlobalVisibleRect(imageContainerGlobalPosition);
                                                    listener.onImageClick(file, imageContainerGlobalPosition);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    public void onFailure(@NonNull ZiaResponse response) {
                        // Posts to the main thread, like the success path.
                        (new Handler(imageHolder.image.getContext().getMainLooper())).post(new Runnable() {
                            public final void run() {
                                // If the holder still shows this element, the placeholder comes
                                // back, the image is hidden and its old click target is removed.
                                if (holder.getAdapterPosition() == boundPosition) {
                                    final ImageView imageLoadingPlaceHolder = imageHolder.placeholder;
                                    imageLoadingPlaceHolder.setVisibility(View.VISIBLE);
                                    imageHolder.image.setVisibility(View.GONE);
                                    imageHolder.image.setOnClickListener(null);
                                }
                            }
                        });
                    }
                });
                // Immediate path: hides the placeholder, loads the file with Glide, and makes taps
                // report this file and the view's visible rectangle.
                if (file != null) {
                    imageHolder.placeholder.setVisibility(View.GONE);
                    final ImageView imageView = imageHolder.image;
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(imageView.getContext()).load(file).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {

                            if (listener != null) {
                                Rect imageContainerGlobalPosition = new Rect();
                                v.getGlobalVisibleRect(imageContainerGlobalPosition);
                                listener.onImageClick(file, imageContainerGlobalPosition);
                            }
                        }
                    });
                } else {
                    // No local file yet: shows the placeholder and clears any click listener left
                    // on this recycled holder by an earlier element.
                    imageHolder.placeholder.setVisibility(View.VISIBLE);
                    final ImageView imageView = imageHolder.image;
                    imageView.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                }
            } else {
                // Bullet rows use a fixed bullet glyph. The theme's left-bubble text color, when
                // set, is applied to both the bullet and the label.
                if (this.viewType == MessageCardItemTypes.LIST_BULLET) {
                    final ListTextViewHolder textHolder = (ListTextViewHolder) holder;
                    final String label = CommonUtil.toSafeString(element.get("label"));
                    final FontTextView bulletView = textHolder.bulletView;
                    bulletView.setText("\u2022");
                    final FontTextView labelView = textHolder.labelText;
                    labelView.setText(label);
                    Integer textColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT);
                    if (textColor != null) {
                        textHolder.bulletView.setTextColor(textColor);
                        textHolder.labelText.setTextColor(textColor);
                    }
                } else {
                    final ListTextViewHolder textHolder = (ListTextViewHolder) holder;
                    final String label = CommonUtil.toSafeString(element.get("label"));
                    final FontTextView numberView = textHolder.bulletView;
                    // Numbering is one-based: the element at index 2 shows "3.". It follows the
                    // element's position in this list and not any value in the data.
                    numberView.setText((position + 1) + ".");
                    final FontTextView labelView = textHolder.labelText;
                    labelView.setText(label);
                    Integer textColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT);
                    if (textColor != null) {
                        textHolder.bulletView.setTextColor(textColor);
                        textHolder.labelText.setTextColor(textColor);
                    }
                }
            }
        }

        /**
         * Branches on the adapter's own viewType instead of the type argument. getItemViewType is
         * not overridden here, so the argument is always the default and every row is of the same
         * kind.
         */
        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            RecyclerView.ViewHolder holder;
            View v;
            if (viewType == MessageCardItemTypes.LIST_IMAGE) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_list_item_image, parent, false);
                holder = new ListImageViewHolder(v);
                ((ListImageViewHolder) holder).image = v.findViewById(R.id.zia_message_card_list_image);
                ((ListImageViewHolder) holder).placeholder = v.findViewById(R.id.zia_message_card_list_image_placeholder);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_list_item_text, parent, false);
                holder = new ListTextViewHolder(v);
                ((ListTextViewHolder) holder).bulletView = v.findViewById(R.id.message_card_list_bullet);
                ((ListTextViewHolder) holder).labelText = v.findViewById(R.id.message_card_list_numbering);
                ((ListTextViewHolder) holder).bulletView.setTypeface(FontUtil.boldTypeface);
            }

            return holder;
        }
    }

    /**
     * Builds one TableRow with a cell for each value. isHeader picks the header colors and top
     * corners, and isLast rounds the bottom corners of the final body row. Every cell gets 8 dp
     * padding, a 100 to 250 dp width range and markdown text, and theme text styling is added only
     * when getCurrentMode() returns 1.
     */
    public static TableRow createTableRow(ArrayList values, boolean isHeader, Context context, boolean isLast) {
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT
        );
        // Half-dp margins truncated to whole pixels: density 1 gives 0 px, density 2 gives 1 px,
        // and density 3 gives 1.5, truncated to 1 px.
        cellParams.setMargins(
                (int) (0.5f * Resources.getSystem().getDisplayMetrics().density),
                (int) (0.5f * Resources.getSystem().getDisplayMetrics().density),
                (int) (0.5f * Resources.getSystem().getDisplayMetrics().density),
                (int) (0.5f * Resources.getSystem().getDisplayMetrics().density)
        );
        TableRow row = new TableRow(context);
        row.setLayoutParams(rowParams);
        for (int i = 0; i < values.size(); i++) {
            final int mode = InternalAccess.getCurrentMode();
            boolean isDarkMode = (mode == 1);
            Object cellValue = values.get(i);
            FontTextView cell = new FontTextView(context, null, 0);
            // With no AttributeSet, this reads the first FontTextView attribute from the context's
            // theme, defaulting to 0. A value of 0 picks the regular typeface, 1 picks bold, and
            // any other value keeps FontTextView's own typeface.
            TypedArray styledAttributes = context.obtainStyledAttributes(null, R.styleable.FontTextView);
            int typeFace = styledAttributes.getInteger(0, 0);
            // Recycled right after the read, because a new TypedArray is obtained for every cell
            // in the loop.
            styledAttributes.recycle();
            if (typeFace == 0) {
                cell.setTypeface(FontUtil.regularTypeface);
            } else if (typeFace == 1) {
                cell.setTypeface(FontUtil.boldTypeface);
            }
            cell.setLayoutParams(cellParams);
            cell.setPadding(CommonUtil.dpToPx(8), CommonUtil.dpToPx(8), CommonUtil.dpToPx(8), CommonUtil.dpToPx(8));

            int finalBg;
            // Theme backgrounds apply only when they are set and getCurrentMode() returns 1.
            // Otherwise header cells fall back to zia_white and body cells to zia_gray_10.
            if (isHeader) {
                int headerBg = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_BACKGROUND)
                        != null && InternalAccess.getCurrentMode() == 1
                        ? ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_BACKGROUND)
                        : context.getResources().getColor(R.color.zia_white);
                finalBg = headerBg;
            } else {
                int rowBg = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_BACKGROUND)
                        != null && InternalAccess.getCurrentMode() == 1
                        ? ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_BACKGROUND)
                        : context.getResources().getColor(R.color.zia_gray_10);
                finalBg = rowBg;
            }
            int cellBg = finalBg;
            int cellCount = values.size();
            GradientDrawable cellDrawable = new GradientDrawable();
            cellDrawable.setColor(cellBg);

            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. In the header, the first cell rounds top-left and the last rounds
            // top-right. With a single column only the first branch runs, so only the top-left
            // corner is rounded.
            if (isHeader) {

                float headerRadius = CommonUtil.dpToPx(4);
                if (i == 0) {
                    cellDrawable.setCornerRadii(new float[]{
                            headerRadius, headerRadius,
                            0, 0,
                            0, 0,
                            0, 0
                    });
                } else if (i == cellCount - 1) {
                    cellDrawable.setCornerRadii(new float[]{
                            0, 0,
                            headerRadius, headerRadius,
                            0, 0,
                            0, 0
                    });
                }
            } else if (isLast) {

                float bottomRadius = CommonUtil.dpToPx(4);
                if (i == 0) {
                    cellDrawable.setCornerRadii(new float[]{
                            0, 0,
                            0, 0,
                            0, 0,
                            bottomRadius, bottomRadius
                    });
                } else if (i == cellCount - 1) {
                    cellDrawable.setCornerRadii(new float[]{
                            0, 0,
                            0, 0,
                            bottomRadius, bottomRadius,
                            0, 0
                    });
                }
            }
            // Wraps the shaped background in a ripple that has a fixed color and no mask; the
            // ripple's content is the cell shape itself.
            RippleDrawable rippleDrawable = new RippleDrawable(
                    ColorStateList.valueOf(
                            Color.parseColor("#cccccc")
                    ),
                    cellDrawable,
                    null);

            cellDrawable.setColor(cellBg);
            cell.setBackground(rippleDrawable);
            cell.setText(MarkDownUtil.formatMarkdownSafe(CommonUtil.toSafeString(cellValue)));
            // The cell takes no focus, clicks or long clicks itself; links inside its markdown are
            // left to the movement method set further down.
            cell.setFocusable(false);
            cell.setClickable(false);
            cell.setLongClickable(false);
            // Text color, size and typeface from the theme are applied only in this branch.
            // Outside it, cells keep the layout's default color and size and the typeface chosen
            // above.
            if(isDarkMode) {
                // Starts from zia_table_text. The theme's header or body text color replaces it
                // when the one matching isHeader is set.
                int color = context.getResources().getColor(R.color.zia_table_text);
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_TEXT_COLOR) != null && isHeader) {
                    color = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_TEXT_COLOR);
                } else if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_TEXT_COLOR) != null && !isHeader) {
                    color = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_TEXT_COLOR);
                }
                 cell.setTextColor(color);
                // 15 sp, unless the theme sets a size for the header or body, whichever matches
                // this cell.
                float t= 15f;
                if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE_HEADER) != null && isHeader)
                    t = ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE_HEADER);
                else if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE) != null &&!isHeader)
                        t = ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, t);
                Typeface  cellTypeface = null;
                if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE_HEADER) != null && isHeader)
                    cellTypeface = ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE_HEADER);
                else if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE) != null &&!isHeader)
                    cellTypeface = ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE);
                if(cellTypeface !=null)
                    cell.setTypeface(cellTypeface);
            }
            // Width is held between 100 and 250 dp, so long values wrap instead of widening their
            // column without limit.
            cell.setMinimumWidth(CommonUtil.dpToPx(100));
            cell.setMaxWidth(CommonUtil.dpToPx(250));
            cell.setMovementMethod(new CustomLinkMovementMethod());
            row.addView(cell);
        }
        return row;
    }



    /**
     * Loads a local file with Glide, removes the layout padding so the image fills the view, and
     * makes taps report this file. It is used by the base64 path.
     */
    public final void bindImage(ImageViewHolder holder, File file){
        RequestBuilder<Drawable> imageRequest = Glide
                .with(holder.image.getContext())
                .load(file);
        imageRequest.into(holder.image);
        holder.image.setPadding(0, 0, 0, 0);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    Rect imageContainerGlobalPosition = new Rect();
                    v.getGlobalVisibleRect(imageContainerGlobalPosition);
                    listener.onImageClick(file, imageContainerGlobalPosition);
                 }
            }
        });
    }

    /**
     * Like bindImage, but circle-cropped and without clearing padding. Both callers clear the
     * padding before calling it.
     */
    public final void bindVcardImage(VcardViewHolder holder, File file){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.circleCrop();
        RequestBuilder<Drawable> imageRequest = Glide
                .with(holder.image.getContext())
                .load(file)
                .apply(requestOptions);
        imageRequest.into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    Rect imageContainerGlobalPosition = new Rect();
                    v.getGlobalVisibleRect(imageContainerGlobalPosition);
                    listener.onImageClick(file, imageContainerGlobalPosition);
                }
            }
        });
    }

    /**
     * Sets the spacing first and then branches on the holder's class; each branch reads its own
     * keys from the card's Hashtable.
     */
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        Hashtable message = (Hashtable) messages.get(position);

        // Every card but the last gets a 10 dp bottom margin. The last card is set to 0
        // explicitly, because a reused holder may still carry 10 dp.
        if(position !=  messages.size() - 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = CommonUtil.dpToPx(10);
            holder.itemView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = CommonUtil.dpToPx(0);
            holder.itemView.setLayoutParams(layoutParams);
        }


        // Note text is rendered as markdown. Links take the primary color and are handled by
        // CustomLinkMovementMethod, while the text view itself takes no focus or clicks.
        if(holder instanceof NoteViewHolder){
            String text = CommonUtil.toSafeString(message.get("content"));
            Hashtable actionMessage = null;
            if(messageInfo.containsKey("DATA")){
                actionMessage = (Hashtable) messageInfo.get("DATA");
            }

            if(actionMessage != null) {
                Hashtable actionData = (Hashtable) actionMessage.get("data");
                String actionFunction = (String) actionMessage.get("function");
            }
            ((NoteViewHolder) holder).noteText.setLinkTextColor(CommonUtil.getPrimaryColor());
            final SpannableStringBuilder b = MarkDownUtil.formatMarkdownSafe(text);
            ((NoteViewHolder) holder).noteText.setText(b);
            ((NoteViewHolder) holder).noteText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            ((NoteViewHolder) holder).noteText.setFocusable(false);
            ((NoteViewHolder) holder).noteText.setClickable(false);
            ((NoteViewHolder) holder).noteText.setLongClickable(false);
            // Applies the left-bubble text color only when the theme sets it; otherwise the
            // layout's color stays.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT) != null) {
                ((NoteViewHolder)holder).noteText.
                        setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT));
                }

        }
        else if(holder instanceof TitleViewHolder) {
            String text = CommonUtil.toSafeString(message.get("content"));
            final SpannableStringBuilder b = MarkDownUtil.formatMarkdownSafe(text);
            ((TitleViewHolder)holder).titleText.setText(b);
        }else if(holder instanceof  ImageViewHolder){
            String url;
            // "content" holds a remote URL and wins over "base64_content" when both are present.
            // With neither key, the image view is left as a previous bind set it.
            if(message.containsKey("content")){
                url = CommonUtil.toSafeString(message.get("content"));
                ((ImageViewHolder) holder).image.setVisibility(View.VISIBLE);
                // Example: MSGID 42 at card position 5 gives 42_5, with the URL's extension
                // appended when getUrlExtension returns one.
                String fileName = messageInfo.get("MSGID") + "_" + position;
                final String extension = CommonUtil.getUrlExtension(url);
                if(extension != null){
                    fileName = fileName + extension;
                }
                final File imageFile = new FileDownloadTask(url, fileName).fetchFile(new ZiaTask.Listener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(@NonNull final ZiaResponse response) {
                        // Goes on while the holder has any adapter position. The image view's
                        // context must be an Activity for the destroyed check inside the Runnable.
                        if(holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            new Handler(((ImageViewHolder) holder).image.getContext()
                                    .getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isActivityDestroyed = ((Activity)((ImageViewHolder) holder).image.getContext())
                                            .isDestroyed();
                                    if (!isActivityDestroyed) {
                                        File file = (File) response.getData();
                                        Glide
                                                .with(((ImageViewHolder) holder).image.getContext())
                                                .load(file)
                                                .into(((ImageViewHolder) holder).image);
                                        ((ImageViewHolder) holder).image.setPadding(0, 0, 0, 0);
                                        Rect imageContainerGlobalPosition = new Rect();
                                        ((ImageViewHolder) holder).image.getGlobalVisibleRect(imageContainerGlobalPosition);
                                        ((ImageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if(listener != null) {
                                                    Rect imageContainerGlobalPosition = new Rect();
                                                    v.getGlobalVisibleRect(imageContainerGlobalPosition);
                                                    listener.onImageClick(file, imageContainerGlobalPosition);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    // Failure only removes the click target, so whatever the view already shows
                    // stays in place.
                    @Override
                    public void onFailure(@NonNull ZiaResponse response) {
                        ((ImageViewHolder) holder).image.setOnClickListener(null);
                    }
                });
                // Immediate path for a file that fetchFile returned at once: loads it, clears the
                // padding and wires taps to this file.
                if(imageFile != null){
                    RequestBuilder<Drawable> imageRequest = Glide
                            .with(((ImageViewHolder) holder).image.getContext())
                            .load(imageFile);
                    imageRequest.into(((ImageViewHolder) holder).image);
                    ((ImageViewHolder) holder).image.setPadding(0, 0, 0, 0);
                    ((ImageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null) {
                                Rect imageContainerGlobalPosition = new Rect();
                                v.getGlobalVisibleRect(imageContainerGlobalPosition);
                                listener.onImageClick(imageFile, imageContainerGlobalPosition);
                            }
                        }
                    });
                }else {
                    ((ImageViewHolder) holder).image.setOnClickListener(null);
                }
            }else if(message.containsKey("base64_content")){
                String fileName = messageInfo.get("MSGID") + "_" + position;
                String content = CommonUtil.toSafeString(message.get("base64_content"));
                if(!content.isEmpty()){
                    File file = FileUtil.getInstance().saveBase64Image(content, fileName);
                    if(file != null) {
                        ((ImageViewHolder) holder).image.setVisibility(View.VISIBLE);
                        bindImage(((ImageViewHolder) holder), file);
                    }else {
                        ((ImageViewHolder) holder).image.setVisibility(View.GONE);
                    }
                }
            }
        }else if(holder instanceof FileViewHolder){
           // The file card's URL comes from "content"; a missing key becomes whatever toSafeString
           // returns.
           final String url = CommonUtil.toSafeString(message.get("content"));
            // The display name defaults to the URL's last path segment. A "name" key replaces it,
            // and "." plus the format is appended when format is non-empty. Example: name Report
            // with format pdf shows Report.pdf.
            String name = url.substring(url.lastIndexOf('/') + 1);
            final String format = CommonUtil.toSafeString(message.get("format"));

            if(message.containsKey("name")){
                name = CommonUtil.toSafeString(message.get("name"));
                if(!format.isEmpty()){
                    name = name + "." + format;
                }
            }
            final String fileName = name;
            // Local name: MSGID_position plus "." and the format, or plus the URL extension when
            // format is empty. Example: MSGID 42, position 5 and format pdf give 42_5.pdf.
            String filePath = messageInfo.get("MSGID") + "_" + position;
            if (!format.isEmpty()){
                filePath = filePath + "." + format;
            }else {
                final String extension = CommonUtil.getUrlExtension(url);
                if(extension != null){
                    filePath = filePath + extension;
                }
            }
            final File file = new FileDownloadTask(url, filePath).fetchFile(new ZiaTask.Listener() {
                @Override
                public void onSuccess(@NonNull final ZiaResponse response) {
                    // Proceeds while the holder has any adapter position. The update is posted to
                    // the main looper and skipped once the thumbnail's Activity is destroyed.
                    if(holder.getAdapterPosition()  != RecyclerView.NO_POSITION){

                        new Handler(((FileViewHolder) holder).thumbnail.getContext()
                                .getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isActivityDestroyed = ((Activity)((FileViewHolder) holder).thumbnail.getContext())
                                        .isDestroyed();
                                if (!isActivityDestroyed) {
                                    final File file = (File) response.data;
                                    ((FileViewHolder) holder).thumbnail.setVisibility(View.GONE);
                                    LinearLayout fileWrapper = ((FileViewHolder) holder).openContainer;
                                    fileWrapper.setVisibility(View.VISIBLE);
                                    ((FileViewHolder) holder).fileNameText.setText(fileName);
                                    fileWrapper.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opening needs the thumbnail's context to be an
                                            // Activity, and it uses the downloaded file from the
                                            // response.
                                            MediaUtils.openFile((Activity) ((FileViewHolder) holder).thumbnail.getContext(), file);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

            // A file available at once switches straight to the named open row, and tapping that
            // row opens the file.
            if (file!= null){
                ((FileViewHolder) holder).thumbnail.setVisibility(View.GONE);
                LinearLayout fileWrapper = ((FileViewHolder) holder).openContainer;
                fileWrapper.setVisibility(View.VISIBLE);
                ((FileViewHolder) holder).fileNameText.setText(name);
                fileWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaUtils.openFile((Activity) ((FileViewHolder) holder).thumbnail.getContext(), file);
                    }
                });
            }else {
                ((FileViewHolder) holder).thumbnail.setVisibility(View.VISIBLE);
                LinearLayout fileWrapper = ((FileViewHolder) holder).openContainer;
                fileWrapper.setVisibility(View.GONE);
                fileWrapper.setOnClickListener(null);
            }

        }else if(holder instanceof LinkViewHolder){
            // Links are shown as plain text, without markdown formatting or a movement method.
            String link = CommonUtil.toSafeString(message.get("content"));
            ((LinkViewHolder) holder).linkText.setText(link);
        }else if(holder instanceof ListViewHolder){
            // A new ListAdapter is created on every bind and carries this card's position for file
            // naming. "elements" must be an ArrayList of Hashtables.
            ArrayList elements = (ArrayList) message.get("elements");
            final ListAdapter adapter = new ListAdapter(elements, ((ListViewHolder) holder).getType(), position);
            ((ListViewHolder) holder).list.setAdapter(adapter);

        }
        else if(holder instanceof TableViewHolder){
            String heading = CommonUtil.toSafeString(message.get("heading"));
            // The card background takes the left-bubble color only when it is set and
            // getCurrentMode() returns 1.
            Integer backgroundColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG);
            if (backgroundColor !=  null && InternalAccess.getCurrentMode() == 1) {
                holder.itemView.setBackgroundColor(backgroundColor);
            }
            // An empty or missing heading hides the heading view; otherwise it is shown as
            // markdown whose links are handled by the movement method.
            if(!heading.isEmpty()){
                ((TableViewHolder) holder).headingText.setVisibility(View.VISIBLE);
                final SpannableStringBuilder b = MarkDownUtil.formatMarkdownSafe(heading);
                ((TableViewHolder) holder).headingText.setText(b);
                ((TableViewHolder) holder).headingText.setMovementMethod(CustomLinkMovementMethod.getInstance());
                ((TableViewHolder) holder).headingText.setFocusable(false);
                ((TableViewHolder) holder).headingText.setClickable(false);
                ((TableViewHolder) holder).headingText.setLongClickable(false);
                // The heading is bold by default. The theme's table-title typeface, size and color
                // each replace it only when set and getCurrentMode() returns 1.
                Typeface typeface = FontUtil.getBoldTypeface();
                if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE_TITLE) != null &&
                        InternalAccess.getCurrentMode() == 1){
                    typeface = ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_TABLE_TITLE);
                }
                    ((TableViewHolder) holder).headingText.setTypeface(typeface);
                if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE_TITLE) != null &&
                        InternalAccess.getCurrentMode() == 1){
                    ((TableViewHolder) holder).headingText.setTextSize(ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_TABLE_TITLE));
                }
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_TITLE) != null &&
                        InternalAccess.getCurrentMode() == 1){
                    ((TableViewHolder) holder).headingText.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_TABLE_TITLE));
                }
            }else {
                ((TableViewHolder) holder).headingText.setVisibility(View.GONE);
            }
            ((TableViewHolder) holder).table.removeAllViews();
            // The old rows were removed just before, so a recycled holder does not keep another
            // table's rows. The header row is built from "columns" and is never marked as last.
            ArrayList columns = (ArrayList) message.get("columns");
            TableRow row = createTableRow(columns ,true, ((TableViewHolder) holder).table.getContext(), false);
            ((TableViewHolder) holder).table.addView(row);

            // Each row is either a plain list of values or a Hashtable holding a "values" list. An
            // empty rows list gives a header-only table, whose header keeps square bottom corners.
            ArrayList rows = (ArrayList) message.get("rows");
            final int size = rows.size();
            for (int i = 0; i < size; i++) {
                Object rowObj = rows.get(i);
                ArrayList rowData;
                if (rowObj instanceof Hashtable) {
                    Hashtable rowHashtable = (Hashtable) rowObj;
                    rowData = (ArrayList) rowHashtable.get("values");
                } else {
                    rowData = (ArrayList) rowObj;
                }

                // isLast is true only for the final row. Example: with 3 rows it is true only at i
                // = 2.
                TableRow tableRow = createTableRow(rowData, false, ((TableViewHolder) holder).table.getContext(), i + 1 == size);
                ((TableViewHolder) holder).table.addView(tableRow);
            }

        }else if(holder instanceof VcardViewHolder){
            // "info" must be present. Its "image" key decides whether the photo container is
            // shown, and its "fields" key decides whether the field list is shown.
            Hashtable info = (Hashtable) message.get("info");
            if(info.containsKey("image")){
                ((VcardViewHolder) holder).container.setVisibility(View.VISIBLE);

                // The cast requires the photo container's parent to be a LinearLayout. The 16 dp
                // start margin is set here and reset to 0 in the else branch, because holders are
                // reused.
                final ViewGroup.MarginLayoutParams vcardImageContainerParams = (LinearLayout.LayoutParams) ((VcardViewHolder) holder).container.getLayoutParams();
                ((LinearLayout.LayoutParams) vcardImageContainerParams).setMarginStart(CommonUtil.dpToPx(16));
                ((VcardViewHolder) holder).container.setLayoutParams(vcardImageContainerParams);
                String url = CommonUtil.toSafeString(info.get("image"));
                String fileName = messageInfo.get("MSGID") + "_" + position;
               final String extension = CommonUtil.getUrlExtension(url);
               if(extension != null){
                   fileName = fileName + extension;
               }
                // The same holder is passed twice, once in general form for the position check and
                // once typed for the image views.
                final File file = new VCardImageLoader(holder, (VcardViewHolder) holder, url, fileName).loadImage();
                final ImageView imageView = ((VcardViewHolder) holder).image;
                // A photo available at once is bound circle-cropped with its padding cleared;
                // otherwise the old click target is removed until the download reports.
                if(file != null){
                    imageView.setPadding(0, 0, 0, 0);
                    bindVcardImage(((VcardViewHolder) holder), file);

                }else {
                    imageView.setOnClickListener(null);
                }
            }else{
                final ViewGroup.MarginLayoutParams vcardImageContainerParams = (LinearLayout.LayoutParams) ((VcardViewHolder) holder).container.getLayoutParams();
                ((LinearLayout.LayoutParams) vcardImageContainerParams).setMarginStart(0);
                ((VcardViewHolder) holder).container.setLayoutParams(vcardImageContainerParams);
                ((VcardViewHolder) holder).container.setVisibility(View.GONE);
            }

            // Without "fields" the list is hidden. With it, a new VcardAdapter filters and shows
            // the entries.
            if(info.containsKey("fields")){
                ((VcardViewHolder) holder).fieldList.setVisibility(View.VISIBLE);
                final ArrayList fields = (ArrayList) info.get("fields");
                final VcardAdapter vcardAdapter = new VcardAdapter(fields);
                ((VcardViewHolder) holder).fieldList.setAdapter(vcardAdapter);
            }else {
                ((VcardViewHolder) holder).fieldList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one key/value row per vCard field. Each field is a Hashtable whose key is the label
     * and whose value is markdown text.
     */
    public final class VcardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ArrayList fields;

        /**
         * Keeps only usable fields: empty Hashtables, and those whose first enumerated key is
         * empty, are dropped, so positions here can differ from the source list. Keys are cast to
         * String, so any other key type fails here.
         */
        public VcardAdapter(final ArrayList fields){
            this.fields = new ArrayList();

            for (final Object field: fields){
                final Hashtable keyValue = (Hashtable) field;
                if(keyValue.isEmpty() || keyValue.keySet().isEmpty()){
                    continue;
                }

                final String key = (String) keyValue.keys().nextElement();
                if(key == null || key.isEmpty()){
                    continue;
                }
                this.fields.add(field);
            }
        }

        @Override
        public final int getItemCount() {
            return fields.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // With several keys in one field, only the first in Hashtable enumeration order is
            // shown, and that order is not the order the keys were added.
            final Hashtable keyValue = (Hashtable) fields.get(position);
            final TextViewHolder textHolder = (TextViewHolder) holder;
            final Enumeration keys = keyValue.keys();
            if (keys.hasMoreElements()) {
                final String key = (String) keys.nextElement();
                // The value is cast to String, so a non-String value fails here before anything is
                // set.
                final String value = (String) keyValue.get(key);
                textHolder.keyText.setText(key);
                textHolder.valueText.setText(MarkDownUtil.formatMarkdownSafe(value));
                textHolder.valueText.setMovementMethod(new CustomLinkMovementMethod());
            }

        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Values are bold and keys keep the layout's typeface; the left-bubble theme color,
            // when set, applies to both.
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zia_message_card_field_column, parent, false);
            final RecyclerView.ViewHolder holder = new TextViewHolder(v);
            ((TextViewHolder)holder).keyText = v.findViewById(R.id.message_card_vcard_field_text_key);
            ((TextViewHolder)holder).valueText = v.findViewById(R.id.message_card_vcard_field_text_value);
            ((TextViewHolder)holder).valueText.setTypeface(FontUtil.boldTypeface);
            final Integer textColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT);
            if (textColor != null){
                ((TextViewHolder)holder).keyText.setTextColor(textColor);
                ((TextViewHolder)holder).valueText.setTextColor(textColor);
            }
            return holder;
        }

        public final class TextViewHolder extends RecyclerView.ViewHolder {
            public FontTextView keyText;
            public FontTextView valueText;

            public TextViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
    /**
     * Source-retained, so this set exists only for tooling and gives no check at runtime. The list
     * formats share the 500 range, and getItemViewType can also return 0, which is outside this
     * set.
     */
    @IntDef(value = {MessageCardItemTypes.TITLE, MessageCardItemTypes.IMAGE, MessageCardItemTypes.FILE, MessageCardItemTypes.LINK, MessageCardItemTypes.LIST_IMAGE, MessageCardItemTypes.LIST_BULLET, MessageCardItemTypes.LIST_NUMBER, MessageCardItemTypes.TABLE, MessageCardItemTypes.VCARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageCardItemTypes{
        int TITLE = 100;
        int IMAGE = 200;
        int FILE = 300;
        int LINK = 400;
        int LIST_BULLET = 500;
        int LIST_NUMBER = 501;
        int LIST_IMAGE = 502;
        int TABLE = 600;
        int VCARD = 700;
    }

    /**
     * A null messages list counts as empty, so no other method is called until the list is set.
     */
    @Override
    public final int getItemCount() {
        if(messages != null){
            return messages.size();
        }
        return 0;
    }

    /**
     * Downloads a vCard photo for one holder. loadImage returns what fetchFile returns, and the
     * caller binds a non-null result at once. On success the downloaded file is bound later on the
     * main looper.
     */
    public final class VCardImageLoader {
        public final RecyclerView.ViewHolder holder;
        public final VcardViewHolder vcardHolder;
        public final String url;
        public final String fileName;

        public VCardImageLoader(RecyclerView.ViewHolder holder, VcardViewHolder vcardHolder, String url, String fileName){
           this.holder = holder;
            this.vcardHolder = vcardHolder;
            this.url = url;
            this.fileName =fileName;
        }

        public final File loadImage() {
           return new FileDownloadTask(this.url, this.fileName).fetchFile(new ZiaTask.Listener() {
                @Override
                public void onSuccess(@NonNull final ZiaResponse ziaResponse) {
                    // Proceeds while the holder has any adapter position. The image view's context
                    // must be an Activity for the destroyed check.
                    if(holder.getAdapterPosition()  != RecyclerView.NO_POSITION) {
                        new Handler(vcardHolder.image.getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isActivityDestroyed = ((Activity)vcardHolder.image.getContext())
                                        .isDestroyed();
                                if (!isActivityDestroyed) {
                                    final File file = (File) ziaResponse.data;

                                    // Padding is cleared before binding, because bindVcardImage
                                    // does not clear it itself.
                                    vcardHolder.image.setPadding(0, 0, 0, 0);
                                    bindVcardImage(vcardHolder, file);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onFailure(@NonNull ZiaResponse ziaResponse) {
                    // Failure only removes the photo's click target; the image view keeps whatever
                    // it already shows.
                    vcardHolder.image.setOnClickListener(null);
                }
            });
        }

    }
}
