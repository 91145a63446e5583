/*
 * Shows the cards of one message in a RecyclerView, one card per Hashtable in the message map's
 * "CARD" list. getItemViewType turns each card's "type" (and, for lists, its "format") into an
 * integer code. onCreateViewHolder picks a layout for that code, and onBindViewHolder fills the
 * holder from the card's keys. Image, file and vcard-photo cards get their file from
 * FileDownloadTask: a file returned at once is shown at once, and otherwise the listener updates
 * the holder later on the main looper. Nested ListAdapter and VcardAdapter draw list elements and
 * vcard fields, and image taps go to the CallBacks interface.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.ZiaTask;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.CustomLinkMovementMethod;
import com.zoho.zia_sdk.utils.FileDownloadTask;
import com.zoho.zia_sdk.utils.FileUtil;
import com.zoho.zia_sdk.utils.FontUtil;
import com.zoho.zia_sdk.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Keeps the message map for its whole life. Every click listener reads callBack when the tap
 * happens, so callbacks may be set before or after binding.
 */
public class MessageCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Cards in display order, where RecyclerView position i is element i. This is null when the
     * map has no "CARD" entry, and getItemCount then reports zero.
     */
    ArrayList<Hashtable> messageCardList;
    /**
     * Only "MSGID" is read from this map after construction. It is the prefix of every local file
     * name, so cards of one message share a naming scheme.
     */
    HashMap messagemap;
    /**
     * Null until setAdapterCallBacks is called, and every preview tap does nothing while it stays
     * null.
     */
    private CallBacks callBack;

    /**
     * The "CARD" value is cast without a check, so a value of another type throws
     * ClassCastException here rather than at bind time.
     */
    public MessageCardAdapter(HashMap messagemap)
    {
        this.messagemap=messagemap;
        this.messageCardList=(ArrayList<Hashtable>)messagemap.get("CARD");
    }

    /**
     * May be called or replaced at any time, because listeners read the field when tapped rather
     * than copying it at bind.
     */
    public void setAdapterCallBacks(CallBacks callback)
    {
        this.callBack=callback;
    }

    /**
     * Inflates a layout for the code from getItemViewType. The code also fixes the holder class,
     * and onBindViewHolder later dispatches on that class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        if(viewType == MessageCardItemTypes.TYPE_TITLE)
        {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_title, viewGroup, false);
            viewHolder = new TitleViewHolder(itemView);
        }
        else if(viewType == MessageCardItemTypes.TYPE_IMAGE)
        {
            // Image and file cards inflate a shared card frame and add their own layout into its
            // card_container. The holder is built on the frame, so its findViewById calls search
            // the nested layout too.
            View parentView =LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_global_cardview, viewGroup, false);
            LinearLayout parentcard_container = (LinearLayout) parentView.findViewById(R.id.card_container);
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_image, viewGroup, false);
            parentcard_container.addView(cardview);
            viewHolder = new ImageViewHolder(parentView);
        }
        else if(viewType == MessageCardItemTypes.TYPE_FILE)
        {
            View parentView =LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_global_cardview, viewGroup, false);
            LinearLayout parentcard_container = (LinearLayout) parentView.findViewById(R.id.card_container);
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_file, viewGroup, false);
            parentcard_container.addView(cardview);
            viewHolder = new FileViewHolder(parentView);
        }
        else if(viewType == MessageCardItemTypes.TYPE_LINK)
        {
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_link, viewGroup, false);
            viewHolder = new LinkViewHolder(cardview);
        }
        else if(viewType == MessageCardItemTypes.TYPE_LIST_IMAGE)
        {
            // The three list styles share one layout. The code passed to ListViewHolder picks the
            // layout manager and, later, the item layout in ListAdapter.
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_list, viewGroup, false);
            viewHolder = new ListViewHolder(cardview,viewType);
        }
        else if(viewType == MessageCardItemTypes.TYPE_LIST_BULLET)
        {
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_list, viewGroup, false);
            viewHolder = new ListViewHolder(cardview,viewType);
        }
        else if(viewType == MessageCardItemTypes.TYPE_LIST_NUMBERED)
        {
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_list, viewGroup, false);
            viewHolder = new ListViewHolder(cardview,viewType);
        }
        else if(viewType == MessageCardItemTypes.TYPE_TABLE)
        {
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_table, viewGroup, false);
            viewHolder = new TableViewHolder(cardview);
        }
        else if(viewType == MessageCardItemTypes.TYPE_VCARD)
        {
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_vcard, viewGroup, false);
            viewHolder = new VcardViewHolder(cardview);
        }
        else
        {
            // Reached by TYPE_NOTE and by any code not matched above.
            View cardview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card_note, viewGroup, false);
            viewHolder = new NoteViewHolder(cardview);
        }

        return viewHolder;
    }

    /**
     * Fills a recycled holder from the card at this position. Each branch must reset every view
     * state it can change, because the same holder may earlier have shown a different card of the
     * same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Hashtable hashtable = messageCardList.get(position);

        // Every card except the last gets a 10 dp bottom margin, which spaces the cards without
        // adding space under the final one. For example, with 3 cards, positions 0 and 1 get 10 dp
        // and position 2 gets 0. The else branch must set 0 explicitly because a reused holder
        // keeps its old margin.
        if(position != messageCardList.size()-1 )
        {
            // The cast holds because RecyclerView item layout params extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            int bottomMargintopx = CommonUtil.dpToPx(10);
            params.bottomMargin = bottomMargintopx;
            holder.itemView.setLayoutParams(params);
        }
        else
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            int bottomMargintopx = CommonUtil.dpToPx(0);
            params.bottomMargin = bottomMargintopx;
            holder.itemView.setLayoutParams(params);
        }

        if(holder instanceof NoteViewHolder)
        {
            NoteViewHolder viewHolder = (NoteViewHolder) holder;
            String notecontent = CommonUtil.getString( hashtable.get("content"));
            viewHolder.message_card_note.setText(notecontent);
        }
        else if(holder instanceof TitleViewHolder)
        {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            String titlecontent = CommonUtil.getString( hashtable.get("content"));
            viewHolder.message_card_title.setText(titlecontent);
        }
        else if(holder instanceof ImageViewHolder)
        {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Made visible again here because a previous base64 binding on this holder may have
            // hidden it after a failed decode.
            imageViewHolder.image_view.setVisibility(View.VISIBLE);

            // A "content" URL takes precedence over "base64_content". A card with neither key
            // changes nothing more in this holder.
            if(hashtable.containsKey("content"))
            {
                final String imageurl = CommonUtil.getString(hashtable.get("content"));

                // The local name is MSGID, an underscore and the adapter position, followed by the
                // URL's extension exactly as returned, with no dot added. For example, MSGID 42 at
                // position 3 gives the base "42_3".
                final String filename = messagemap.get("MSGID")+"_"+position;
                final String extension = CommonUtil.getFileExtensionFromURL(imageurl);
                String finalfilename = filename;

                if(extension != null)
                {
                    finalfilename = filename+extension;
                }

                // A non-null return is treated as a file that is ready to show now. Null is
                // treated as not yet available, and the listener then draws the image when the
                // fetch completes or clears the tap when it fails.
                final File file = new FileDownloadTask(imageurl,finalfilename).download(new ZiaTask.Listener() {
                    @Override
                    public void initiated() {

                    }

                    // Android views may only be touched on the main thread, so the view work here
                    // is posted to the image view context's main looper rather than done directly.
                    @Override
                    public void completed(final ZiaResponse response) {

                        // Skips the update when the holder is no longer bound to this card's
                        // position, so a late download does not write into a view showing another card.
                        if(holder.getAdapterPosition() != position)
                        {
                            return;
                        }

                        // The runnable casts the image view's context to Activity, so this adapter
                        // needs views whose context is an Activity.
                        Handler handler = new Handler(imageViewHolder.image_view.getContext().getMainLooper());
                        handler.post( new Runnable(){
                            public void run(){

                                // If the main activity has been destroyed
                                if (((Activity)imageViewHolder.image_view.getContext()).isDestroyed())
                                {
                                    return;
                                }

                                // Checked again on the main thread because the holder can be
                                // rebound between the post and the run.
                                if(holder.getAdapterPosition() != position)
                                {
                                    return;
                                }

                                // The listener relies on the response data being the downloaded
                                // local File.
                                File timageFile = (File) response.getData();
                                Glide.with(imageViewHolder.image_view.getContext()).load(timageFile).into(imageViewHolder.image_view);
                                // Padding from the layout is cleared once a real image is loaded,
                                // in this path and in the other two image-loading paths.
                                imageViewHolder.image_view.setPadding(0,0,0,0);

                                Rect startBounds = new Rect();
                                imageViewHolder.image_view.getGlobalVisibleRect(startBounds);

                                // The bounds are measured when the view is tapped rather than when
                                // the image is loaded, so the preview starts from the view's
                                // position on screen at that moment.
                                imageViewHolder.image_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(callBack != null)
                                        {
                                            Rect startBounds = new Rect();
                                            v.getGlobalVisibleRect(startBounds);
                                            callBack.onImagePreview(timageFile,startBounds);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void failed(ZiaResponse response) {
                        super.failed(response);
                        // Removes any listener from an earlier binding, so that a tap cannot
                        // preview another card's image.
                        imageViewHolder.image_view.setOnClickListener(null);
                    }
                });

                // When the file is already there it is shown and its tap is wired now. Otherwise
                // the listener is cleared until completed installs one.
                if(file != null)
                {
                    Glide.with(imageViewHolder.image_view.getContext()).load(file).into(imageViewHolder.image_view);
                    imageViewHolder.image_view.setPadding(0,0,0,0);

                    imageViewHolder.image_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(callBack != null)
                            {
                                Rect startBounds = new Rect();
                                v.getGlobalVisibleRect(startBounds);
                                callBack.onImagePreview(file,startBounds);
                            }

                        }
                    });
                }
                else
                {
                    imageViewHolder.image_view.setOnClickListener(null);
                }

            }
            else if(hashtable.containsKey("base64_content"))
            {
                // Base64 images are decoded to a PNG named from MSGID and position, and no
                // extension is added here. An empty string skips decoding altogether.
                final String filename = messagemap.get("MSGID")+"_"+position;
                String imageurl = CommonUtil.getString(hashtable.get("base64_content"));

                if(!imageurl.isEmpty())
                {
                    // Decoding runs on the binding thread and is repeated on every bind of this
                    // card.
                    File file = FileUtil.getInstance().base64ToPNG(imageurl,filename);
                    if(file != null)
                    {
                        Glide.with(imageViewHolder.image_view.getContext()).load(file).into(imageViewHolder.image_view);
                        imageViewHolder.image_view.setPadding(0,0,0,0);

                        imageViewHolder.image_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(callBack != null)
                                {
                                    Rect startBounds = new Rect();
                                    v.getGlobalVisibleRect(startBounds);
                                    callBack.onImagePreview(file,startBounds);
                                }
                            }
                        });
                    }
                    else
                    {
                        // When decoding fails the image view is hidden. It is made visible again
                        // at the start of each image binding.
                        imageViewHolder.image_view.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if(holder instanceof FileViewHolder)
        {
            // File cards show a progress row while the file is pending, then a name row that opens
            // the file when tapped.
            final FileViewHolder fileViewHolder = (FileViewHolder) holder;
            String filecontent = CommonUtil.getString(hashtable.get("content"));
            // The default display name is the last path segment, so ".../docs/report.pdf" gives
            // "report.pdf". A string with no slash is used whole, because lastIndexOf returns -1
            // and the substring starts at 0.
            String fileName = filecontent.substring(filecontent.lastIndexOf('/') + 1);

            String format =  CommonUtil.getString(hashtable.get("format"));

            // A "name" entry overrides the URL-derived name, and a non-empty "format" is added
            // after a dot. For example, name "report" with format "pdf" displays "report.pdf".
            if(hashtable.containsKey("name"))
            {
                String name = CommonUtil.getString(hashtable.get("name"));
                fileName = name;

                if(!format.isEmpty())
                {
                    fileName = fileName+"."+format;
                }
            }

            // The stored file name is separate from the display name. It uses "." plus "format"
            // when present, otherwise the URL's extension as returned. For example, MSGID 42,
            // position 1 and format "pdf" give "42_1.pdf".
            final String filename = messagemap.get("MSGID")+"_"+position;
            String finalfilename = filename;

            if(!format.isEmpty())
            {
                finalfilename = filename+"."+format;
            }
            else
            {
                String extension = CommonUtil.getFileExtensionFromURL(filecontent);
                if(extension != null)
                {
                    finalfilename = filename+extension;
                }
            }

            // Final copy so the anonymous listener can capture the display name.
            final String finalFileName = fileName;
            final File file = new FileDownloadTask(filecontent,finalfilename).download(new ZiaTask.Listener() {
                @Override
                public void completed(final ZiaResponse response) {

                    // Skips the update only when the holder no longer has an adapter position at
                    // all.
                    if(holder.getAdapterPosition()== RecyclerView.NO_POSITION)
                    {
                        return;
                    }

                    Handler handler = new Handler(fileViewHolder.file_progress_parent.getContext().getMainLooper());
                    handler.post( new Runnable(){
                        public void run(){

                            // If the main activity has been destroyed
                            if (((Activity)fileViewHolder.file_progress_parent.getContext()).isDestroyed())
                            {
                                return;
                            }

                            // The file reported by the download shadows the outer file variable
                            // inside this runnable.
                            final File file= (File) response.getData();

                            fileViewHolder.file_progress_parent.setVisibility(View.GONE);
                            fileViewHolder.file_parent.setVisibility(View.VISIBLE);
                            fileViewHolder.file_name.setText(finalFileName);
                            fileViewHolder.file_parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opening needs the holder's context to be an Activity,
                                    // because it is cast before being passed to
                                    // MediaUtils.openFileIntent.
                                    MediaUtils.openFileIntent((Activity) fileViewHolder.file_progress_parent.getContext(),file);
                                }
                            });
                        }
                    });
                }
            });

            // Both rows are toggled in each branch because holders are reused. While pending, the
            // click listener is cleared so that a recycled holder cannot open another card's file.
            if(file != null)
            {
                fileViewHolder.file_progress_parent.setVisibility(View.GONE);
                fileViewHolder.file_parent.setVisibility(View.VISIBLE);
                fileViewHolder.file_name.setText(fileName);
                fileViewHolder.file_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaUtils.openFileIntent((Activity) fileViewHolder.file_progress_parent.getContext(),file);
                    }
                });
            }
            else
            {
                fileViewHolder.file_progress_parent.setVisibility(View.VISIBLE);
                fileViewHolder.file_parent.setVisibility(View.GONE);
                fileViewHolder.file_parent.setOnClickListener(null);
            }
        }
        else if(holder instanceof LinkViewHolder)
        {
            LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
            String linkcontent = CommonUtil.getString(hashtable.get("content"));
            linkViewHolder.message_card_link.setText(linkcontent);
        }
        else if(holder instanceof ListViewHolder)
        {
            ListViewHolder listViewHolder = (ListViewHolder) holder;

            // A new ListAdapter is built on every bind. The card position is passed so that image
            // items get file names unique within the message.
            ArrayList<Hashtable> listcontentlist=(ArrayList<Hashtable>)hashtable.get("elements");
            ListAdapter listadapter = new ListAdapter(listcontentlist,listViewHolder.getListType(),position);
            listViewHolder.list_recyclerview.setAdapter(listadapter);
        }
        else if(holder instanceof TableViewHolder)
        {
            TableViewHolder tableViewHolder = (TableViewHolder) holder;
            String tabletitle = CommonUtil.getString(hashtable.get("heading"));

            // An empty "heading" hides the title. Otherwise the title is shown in Roboto-Medium
            // with CustomLinkMovementMethod, and focus, click and long click on the view itself
            // are turned off, as for the cells built by getRow.
            if(!tabletitle.isEmpty())
            {
                tableViewHolder.titleTextView.setVisibility(View.VISIBLE);
                tableViewHolder.titleTextView.setText(tabletitle);
                tableViewHolder.titleTextView.setTypeface(FontUtil.getTypeface("Roboto-Medium"));
                tableViewHolder.titleTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                tableViewHolder.titleTextView.setFocusable(false);
                tableViewHolder.titleTextView.setClickable(false);
                tableViewHolder.titleTextView.setLongClickable(false);
            }
            else
            {
                tableViewHolder.titleTextView.setVisibility(View.GONE);
            }


            // Clears rows left from an earlier binding of this recycled holder before the header
            // and body are rebuilt.
            tableViewHolder.tableLayout.removeAllViews();

            // "columns" becomes the header row, then each entry of "rows" becomes one body row, in
            // order. Both entries must be present, because neither is checked for null before use.
            TableRow headingrow = getRow((ArrayList<String>) hashtable.get("columns"),true,tableViewHolder.tableLayout.getContext());
            tableViewHolder.tableLayout.addView(headingrow);

            ArrayList<ArrayList<String>> rows=(ArrayList<ArrayList<String>>)hashtable.get("rows");

            for (int i=0;i<rows.size();i++)
            {
                TableRow row = getRow(rows.get(i),false,tableViewHolder.tableLayout.getContext());
                tableViewHolder.tableLayout.addView(row);
            }
        }
        else if(holder instanceof VcardViewHolder)
        {
            // Vcard cards read everything from the nested "info" table, which must be present
            // because containsKey is called on it directly.
            final VcardViewHolder vcardViewHolder = (VcardViewHolder) holder;
            final Hashtable infohashtable = (Hashtable) hashtable.get("info");

            // With an "image" entry, the photo is fetched the same way as an image card but drawn
            // through CropCircleTransformation. Without one, the image view is hidden.
            if(infohashtable.containsKey("image"))
            {
                vcardViewHolder.vcard_imageview.setVisibility(View.VISIBLE);

                final String imageurl = CommonUtil.getString(infohashtable.get("image"));
                // Uses the same MSGID_position base name as image and file cards, so each card
                // position maps to one local file per message.
                final String filename = messagemap.get("MSGID")+"_"+position;
                final String extension = CommonUtil.getFileExtensionFromURL(imageurl);
                String finalfilename = filename;

                if(extension != null)
                {
                    finalfilename = filename+extension;
                }

                final File file = new FileDownloadTask(imageurl,finalfilename).download(new ZiaTask.Listener() {

                    @Override
                    protected void completed(final ZiaResponse response) {

                        // Skips the update only when the holder has lost its adapter position.
                        if(holder.getAdapterPosition()== RecyclerView.NO_POSITION)
                        {
                            return;
                        }

                        Handler handler = new Handler(vcardViewHolder.vcard_imageview.getContext().getMainLooper());
                        handler.post( new Runnable(){
                            public void run() {

                                // If the main activity has been destroyed
                                if (((Activity)vcardViewHolder.vcard_imageview.getContext()).isDestroyed())
                                {
                                    return;
                                }

                                // The padding is cleared before the circular image is loaded, the
                                // same as in the immediate path below.
                                final File imagefile =(File) response.getData();
                                vcardViewHolder.vcard_imageview.setPadding(0, 0, 0, 0);
                                Glide.with(vcardViewHolder.vcard_imageview.getContext()).load(imagefile).bitmapTransform(new CropCircleTransformation(vcardViewHolder.vcard_imageview.getContext())).into(vcardViewHolder.vcard_imageview);

                                vcardViewHolder.vcard_imageview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(callBack != null)
                                        {
                                            Rect startBounds = new Rect();
                                            v.getGlobalVisibleRect(startBounds);
                                            callBack.onImagePreview(imagefile,startBounds);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    // Clears the listener so that a tap cannot preview a photo from an earlier
                    // binding.
                    @Override
                    protected void failed(ZiaResponse response) {
                        vcardViewHolder.vcard_imageview.setOnClickListener(null);
                    }
                });

                // When the photo is already on disk it is drawn now. Otherwise the listener is
                // cleared until completed sets one.
                if(file != null)
                {
                    vcardViewHolder.vcard_imageview.setPadding(0, 0, 0, 0);
                    Glide.with(vcardViewHolder.vcard_imageview.getContext()).load(file).bitmapTransform(new CropCircleTransformation(vcardViewHolder.vcard_imageview.getContext())).into(vcardViewHolder.vcard_imageview);

                    vcardViewHolder.vcard_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(callBack != null)
                            {
                                Rect startBounds = new Rect();
                                v.getGlobalVisibleRect(startBounds);
                                callBack.onImagePreview(file,startBounds);
                            }
                        }
                    });
                }
                else
                {
                    vcardViewHolder.vcard_imageview.setOnClickListener(null);
                }

            }
            else
            {
                vcardViewHolder.vcard_imageview.setVisibility(View.GONE);
            }


            // When "fields" is absent, the recycler view is hidden so that fields from any
            // earlier binding are not shown.
            if(infohashtable.containsKey("fields"))
            {
                vcardViewHolder.vcard_recyclerview.setVisibility(View.VISIBLE);
                // A fresh VcardAdapter is set on each bind, and each element of "fields" becomes
                // one row.
                ArrayList<Hashtable> list = (ArrayList<Hashtable>) infohashtable.get("fields");
                VcardAdapter adapter = new VcardAdapter(list);
                vcardViewHolder.vcard_recyclerview.setAdapter(adapter);
            }
            else
            {
                vcardViewHolder.vcard_recyclerview.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount()
    {
        // A null card list, meaning the map had no "CARD" entry, counts as empty, so the adapter
        // shows nothing and binds nothing.
        return messageCardList != null ? messageCardList.size() : 0;
    }

    /**
     * Matching on "type" ignores case, and an unknown or missing type falls back to TYPE_NOTE. For
     * "list", a "format" of "images" or "bullet" picks that style, and any other value, including
     * empty, gives numbered. For example, type "List" with format "BULLET" gives TYPE_LIST_BULLET,
     * 500.
     */
    @Override
    public int getItemViewType(int position)
    {
        Hashtable item = messageCardList.get(position);
        String type = CommonUtil.getString(item.get("type"));

        if("title".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_TITLE;
        }
        else if("image".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_IMAGE;
        }
        else if("file".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_FILE;
        }
        else if("link".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_LINK;
        }
        else if("list".equalsIgnoreCase(type))
        {
            String format = CommonUtil.getString(item.get("format"));

            if("images".equalsIgnoreCase(format))
            {
                return MessageCardItemTypes.TYPE_LIST_IMAGE;
            }
            else if("bullet".equalsIgnoreCase(format))
            {
                return MessageCardItemTypes.TYPE_LIST_BULLET;
            }
            else
            {
                return MessageCardItemTypes.TYPE_LIST_NUMBERED;
            }
        }
        else if("table".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_TABLE;
        }
        else if("vcard".equalsIgnoreCase(type))
        {
            return MessageCardItemTypes.TYPE_VCARD;
        }
        else
        {
            return MessageCardItemTypes.TYPE_NOTE;
        }
    }

    /**
     * Holds the note text view. The note layout also serves every card type that getItemViewType
     * does not recognise.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder
    {
        FontTextView message_card_note;

        public NoteViewHolder(View itemView)
        {
            super(itemView);
            message_card_note = (FontTextView) itemView.findViewById(R.id.message_card_note);
        }
    }

    /**
     * Sets the Roboto-Medium typeface once at creation, so every bind reuses it without setting it
     * again.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder
    {
        FontTextView message_card_title;

        public TitleViewHolder(View itemView)
        {
            super(itemView);
            message_card_title = (FontTextView) itemView.findViewById(R.id.message_card_title);
            message_card_title.setTypeface(FontUtil.getTypeface("Roboto-Medium"));
        }
    }

    /**
     * Built on the card frame, with image_view found inside the nested image layout.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image_view;

        public ImageViewHolder(View itemView)
        {
            super(itemView);
            image_view = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * The two rows take turns: file_progress_parent shows while the file is pending, and
     * file_parent shows once it is available, holding the name.
     */
    class FileViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout file_progress_parent;
        LinearLayout file_parent;
        FontTextView file_name;

        public FileViewHolder(View itemView)
        {
            super(itemView);
            file_progress_parent = (LinearLayout) itemView.findViewById(R.id.file_progress_parent);
            file_parent = (LinearLayout) itemView.findViewById(R.id.file_parent);
            file_name = (FontTextView) itemView.findViewById(R.id.file_name);
        }
    }

    class LinkViewHolder extends RecyclerView.ViewHolder
    {
        FontTextView message_card_link;

        public LinkViewHolder(View itemView)
        {
            super(itemView);
            message_card_link = (FontTextView) itemView.findViewById(R.id.message_card_link);
        }
    }

    /**
     * RecyclerView reuses a holder only for the same view type, so the list type and layout
     * manager fixed here stay valid for every later bind.
     */
    class ListViewHolder extends RecyclerView.ViewHolder
    {
        int listType;
        RecyclerView list_recyclerview;
        RecyclerView.LayoutManager layoutManager;

        public ListViewHolder(View itemView,int listType)
        {
            super(itemView);
            this.listType=listType;
            list_recyclerview = (RecyclerView) itemView.findViewById(R.id.list_recyclerview);

            // Image lists scroll horizontally. Bullet and numbered lists use the default vertical
            // LinearLayoutManager.
            if(listType == MessageCardItemTypes.TYPE_LIST_IMAGE)
            {
                layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                list_recyclerview.setLayoutManager(layoutManager);
            }
            else if(listType == MessageCardItemTypes.TYPE_LIST_BULLET)
            {
                layoutManager = new LinearLayoutManager(itemView.getContext());
                list_recyclerview.setLayoutManager(layoutManager);
            }
            else
            {
                layoutManager = new LinearLayoutManager(itemView.getContext());
                list_recyclerview.setLayoutManager(layoutManager);
            }
        }

        public int getListType()
        {
            return listType;
        }
    }

    /**
     * Holds the title and the table that onBindViewHolder clears and rebuilds on every bind.
     */
    class TableViewHolder extends RecyclerView.ViewHolder
    {
        HorizontalScrollView formattedmsg_tablelayout_parent;
        TableLayout tableLayout;
        FontTextView titleTextView;

        public TableViewHolder(View itemView)
        {
            super(itemView);
            titleTextView = (FontTextView) itemView.findViewById(R.id.formatted_table_title);
            tableLayout = (TableLayout) itemView.findViewById(R.id.formattedmsg_tablelayout);
            formattedmsg_tablelayout_parent = (HorizontalScrollView) itemView.findViewById(R.id.formattedmsg_tablelayout_parent);
        }
    }

    /**
     * The vertical layout manager is set once here, and each bind only swaps the field adapter.
     */
    class VcardViewHolder extends RecyclerView.ViewHolder
    {
        RecyclerView vcard_recyclerview;
        ImageView vcard_imageview;
        RelativeLayout vcard_imageview_parent;
        RecyclerView.LayoutManager layoutManager;

        public VcardViewHolder(View itemView)
        {
            super(itemView);
            vcard_imageview = (ImageView)itemView.findViewById(R.id.vcard_imageview);
            vcard_imageview_parent = (RelativeLayout) itemView.findViewById(R.id.vcard_imageview_parent);
            vcard_recyclerview = (RecyclerView)itemView.findViewById(R.id.vcard_recyclerview);

            layoutManager = new LinearLayoutManager(itemView.getContext());
            vcard_recyclerview.setLayoutManager(layoutManager);
        }
    }

    /**
     * Draws one list card's "elements". The list type picks image or text items and the marker
     * style. parentPosition keeps image file names apart across list cards of one message. As an
     * inner class it reads the outer messagemap and callBack.
     */
    class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList<Hashtable> dataList;
        int listType;
        int parentPosition;

        public ListAdapter(ArrayList<Hashtable> dataList,int listType,int parentPosition)
        {
            this.dataList = dataList;
            this.listType=listType;
            this.parentPosition=parentPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder;
            // Chooses by listType rather than viewType, since every item in one list has the same
            // style.
            if(listType == MessageCardItemTypes.TYPE_LIST_IMAGE)
            {
                View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_item_session_message_card_list_image, parent, false);
                holder = new ListImageViewHolder(view);
            }
            else
            {
                View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_item_session_message_card_list_text, parent, false);
                holder = new ListTextViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {

            Hashtable hashtable = dataList.get(position);

            if(listType == MessageCardItemTypes.TYPE_LIST_IMAGE)
            {
                final ListImageViewHolder listImageViewHolder = (ListImageViewHolder) holder;
                final String imageurl = CommonUtil.getString( hashtable.get("image"));
                // Adds the item position after the card position. For example, MSGID 42, card 2,
                // item 5 gives "42_2_5" before the extension.
                final String filename = messagemap.get("MSGID")+"_"+parentPosition+"_"+position;
                final String extension = CommonUtil.getFileExtensionFromURL(imageurl);
                String finalfilename = filename;

                if(extension != null)
                {
                    finalfilename = filename+extension;
                }

                final File file = new FileDownloadTask(imageurl,finalfilename).download(new ZiaTask.Listener() {

                    @Override
                    protected void completed(final ZiaResponse response)
                    {
                        // Skips the update only when the item holder has lost its adapter
                        // position.
                        if(holder.getAdapterPosition()== RecyclerView.NO_POSITION)
                        {
                            return;
                        }

                        Handler handler = new Handler(listImageViewHolder.content_image_view.getContext().getMainLooper());
                        handler.post( new Runnable()
                        {
                            public void run()
                            {
                                // If the main activity has been destroyed
                                if (((Activity)listImageViewHolder.content_image_view.getContext()).isDestroyed())
                                {
                                    return;
                                }

                                // The placeholder is swapped for the content view before the
                                // downloaded image is drawn into it.
                                listImageViewHolder.placeholder_image_view.setVisibility(View.GONE);
                                listImageViewHolder.content_image_view.setVisibility(View.VISIBLE);

                                final File imagefile =(File) response.getData();
                                Glide.with(listImageViewHolder.content_image_view.getContext()).load(imagefile).into(listImageViewHolder.content_image_view);

                                listImageViewHolder.content_image_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(callBack != null)
                                        {
                                            Rect startBounds = new Rect();
                                            v.getGlobalVisibleRect(startBounds);
                                            callBack.onImagePreview(imagefile,startBounds);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    // For an item that still has a position, shows the placeholder again and hides
                    // the content view with its tap removed.
                    @Override
                    protected void failed(ZiaResponse response) {

                        if(holder.getAdapterPosition()== RecyclerView.NO_POSITION)
                        {
                            return;
                        }

                        listImageViewHolder.placeholder_image_view.setVisibility(View.VISIBLE);

                        listImageViewHolder.content_image_view.setVisibility(View.GONE);
                        listImageViewHolder.content_image_view.setOnClickListener(null);
                    }
                });


                // Placeholder and content views are toggled in both branches because item holders
                // are reused between items and between lists.
                if(file!= null)
                {
                    listImageViewHolder.placeholder_image_view.setVisibility(View.GONE);
                    listImageViewHolder.content_image_view.setVisibility(View.VISIBLE);

                    Glide.with(listImageViewHolder.content_image_view.getContext()).load(file).into(listImageViewHolder.content_image_view);

                    listImageViewHolder.content_image_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(callBack != null)
                            {
                                Rect startBounds = new Rect();
                                v.getGlobalVisibleRect(startBounds);
                                callBack.onImagePreview(file,startBounds);
                            }
                        }
                    });
                }
                else
                {
                    listImageViewHolder.placeholder_image_view.setVisibility(View.VISIBLE);

                    listImageViewHolder.content_image_view.setVisibility(View.GONE);
                    listImageViewHolder.content_image_view.setOnClickListener(null);
                }
            }
            else if(listType == MessageCardItemTypes.TYPE_LIST_BULLET)
            {
                ListTextViewHolder viewHolder = (ListTextViewHolder) holder;
                String contentlabel = CommonUtil.getString(hashtable.get("label"));
                // Bullet lists show the same bullet character for every item.
                viewHolder.bulletornumber_textview.setText("\u2022");
                viewHolder.content_textview.setText(contentlabel);
            }
            else
            {
                ListTextViewHolder viewHolder = (ListTextViewHolder) holder;
                String contentlabel = CommonUtil.getString(hashtable.get("label"));
                // Numbered lists count from 1: position 0 shows "1." and position 9 shows "10.".
                viewHolder.bulletornumber_textview.setText(String.valueOf(position+1)+".");
                viewHolder.content_textview.setText(contentlabel);
            }
        }

        @Override
        public int getItemCount() {
            // The "elements" list must be present, as size() is called on it without a null check.
            return dataList.size();
        }

        /**
         * Shared by bullet and numbered items. The marker view gets Roboto-Medium once at
         * creation.
         */
        class ListTextViewHolder extends RecyclerView.ViewHolder
        {
            FontTextView bulletornumber_textview, content_textview;

            public ListTextViewHolder(View itemView)
            {
                super(itemView);
                bulletornumber_textview = (FontTextView) itemView.findViewById(R.id.bulletornumber_textview);
                content_textview = (FontTextView) itemView.findViewById(R.id.content_textview);
                bulletornumber_textview.setTypeface(FontUtil.getTypeface("Roboto-Medium"));
            }
        }

        /**
         * Holds the loaded image and a placeholder that shows while the image is absent or its
         * download failed.
         */
        class ListImageViewHolder extends RecyclerView.ViewHolder
        {
            ImageView content_image_view,placeholder_image_view;

            public ListImageViewHolder(View itemView)
            {
                super(itemView);
                content_image_view = (ImageView) itemView.findViewById(R.id.content_image_view);
                placeholder_image_view= (ImageView) itemView.findViewById(R.id.placeholder_image_view);
            }
        }
    }

    /**
     * Draws vcard fields, one row per element, where each element is a Hashtable whose entry
     * supplies a label and a value.
     */
    class VcardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList<Hashtable> dataList;

        public VcardAdapter(ArrayList<Hashtable> dataList)
        {
            this.dataList = dataList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_item_session_message_card_vcard_item, parent, false);
            return new TextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
            Hashtable hashtable = dataList.get(position);
            TextViewHolder textViewHolder = (TextViewHolder) holder;

            // Only the first key the Hashtable enumerates is shown, because the loop breaks after
            // one pass, so each field table is expected to hold one entry. Values are cast to
            // String, so other value types throw ClassCastException.
            Enumeration keys = hashtable.keys();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                String value = (String) hashtable.get(key);
                textViewHolder.keyview.setText(key);
                textViewHolder.valueview.setText(value);
                break;
            }
        }

        @Override
        public int getItemCount()
        {
            return dataList.size();
        }

        class TextViewHolder extends RecyclerView.ViewHolder
        {
            FontTextView keyview,valueview;

            public TextViewHolder(View itemView)
            {
                super(itemView);
                keyview = (FontTextView) itemView.findViewById(R.id.keyview);
                valueview = (FontTextView) itemView.findViewById(R.id.valueview);
                valueview.setTypeface(FontUtil.getTypeface("Roboto-Medium"));
            }
        }
    }

    /**
     * View-type codes returned by getItemViewType. They only need to be distinct from one another.
     * The list styles are grouped as 500, 501 and 502, and TYPE_NOTE, the fallback, is 0.
     */
    class MessageCardItemTypes
    {
        static final int TYPE_TITLE = 100;
        static final int TYPE_IMAGE = 200;
        static final int TYPE_FILE = 300;
        static final int TYPE_LINK = 400;
        static final int TYPE_LIST_IMAGE = 502;
        static final int TYPE_LIST_NUMBERED = 501;
        static final int TYPE_LIST_BULLET = 500;
        static final int TYPE_TABLE = 600;
        static final int TYPE_NOTE = 0;
        static final int TYPE_VCARD = 700;
    }

    /**
     * Builds one TableRow with a TextView per value in columnlist, converting each value through
     * CommonUtil.getString. Header and body rows differ only in cell background color. Every cell
     * gets a 0.5 dp margin, 8 dp padding, 15 sp text and a 100 dp minimum width.
     */
    private TableRow getRow(ArrayList<String> columnlist,boolean isheader,Context context)
    {
        TableLayout.LayoutParams trparams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all cells of the row, so a change made to tdparams after
        // this point would affect every cell.
        TableRow.LayoutParams tdparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tdparams.setMargins(CommonUtil.dpToPx(.5f),CommonUtil.dpToPx(.5f),CommonUtil.dpToPx(.5f),CommonUtil.dpToPx(.5f));
        TableRow row = new TableRow(context);
        row.setLayoutParams(trparams);

        for(Object value : columnlist)
        {
            TextView cell = new TextView(context);
            cell.setLayoutParams(tdparams);

            int padding = CommonUtil.dpToPx(8);
            cell.setPadding(padding,padding,padding,padding);

            if(isheader)
            {
                cell.setBackgroundColor(context.getResources().getColor(R.color.zia_sdk_item_card_msg_tables_header_bg));
            }
            else
            {
                cell.setBackgroundColor(context.getResources().getColor(R.color.zia_sdk_item_card_msg_tables_text_bg));
            }

            cell.setText(CommonUtil.getString(value));
            // Cells use CustomLinkMovementMethod but are made non-focusable, non-clickable and
            // non-long-clickable, the same as the table title.
            cell.setMovementMethod(CustomLinkMovementMethod.getInstance());
            cell.setFocusable(false);
            cell.setClickable(false);
            cell.setLongClickable(false);
            cell.setTextColor(context.getResources().getColor(R.color.zia_sdk_item_card_msg_tables_text));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            cell.setMinimumWidth(CommonUtil.dpToPx(100));
            row.addView(cell);
        }

        return row;
    }

    /**
     * Implemented by the host to show an image preview. startBounds is the tapped view's visible
     * rectangle from getGlobalVisibleRect, taken when the tap happens.
     */
    public interface CallBacks
    {
        void onImagePreview(File file,Rect startBounds);
    }
}
