/*
 * Shows user suggestions from items in a RecyclerView, one row each with name, email and avatar.
 * onCreateViewHolder inflates a row and stores its three views in a holder. onBindViewHolder fills
 * those views from a ZiaUser and styles them from ZiaTheme when Zia.currentMode is 1, or from
 * Zia.voiceTheme otherwise. It then starts the avatar load and sends row clicks to the fragment's
 * listener. Downloaded avatar files go into one static TimedCache keyed by user id, so every
 * adapter instance can reuse a photo that was already fetched.
 */
package com.zoho.zia.suggestion;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.cache.TimedCache;
import com.zoho.zia.model.ZiaUser;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.contants.URLConstants;
import com.zoho.zia.theme.Suggestions;
import com.zoho.zia.utils.FileDownloadTask;
import com.zoho.zia.utils.ZiaTheme;

import java.io.File;
import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaChatSuggestionAdapter extends RecyclerView.Adapter {

    /**
     * Static, so a single cache of avatar File objects keyed by user id is shared across all
     * adapters; the 120000L argument goes to TimedCache as given.
     */
    public static final TimedCache cache = new TimedCache(120000L);
    /**
     * Back-reference set by ZiaChatSuggestionsFragment.onActivityCreated; the click handler
     * reaches the host activity through it, and clicks do nothing while it is null.
     */
    public ZiaChatSuggestionsFragment fragment;
    /**
     * Raw list of ZiaUser, read with no null check, so it must be assigned before the RecyclerView
     * asks for getItemCount; the fragment replaces the whole list instead of changing it in place.
     */
    public ArrayList items;

    public static TimedCache getCache() {
        return cache;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end of items leaves the holder untouched instead of throwing.
        if (this.items.size() > position) {
            ZiaUser user = (ZiaUser) this.items.get(position);
            ZiaChatSuggestionAdapter.ZiaChatSuggestionItemViewHolder itemHolder = (ZiaChatSuggestionAdapter.ZiaChatSuggestionItemViewHolder) holder;
            String userEmailId = user.email;
            String fullName = user.userName;
            // Null fields become empty text, so a recycled holder never keeps the previous user's
            // email or name.
            if (userEmailId != null) {
                itemHolder.emailView.setText(userEmailId);
            } else {
                itemHolder.emailView.setText("");
            }

            if (fullName != null) {
                itemHolder.nameView.setText(fullName);
            } else {
                itemHolder.nameView.setText("");
            }

            // Recorded on the holder so the async avatar callback can tell whether this holder has
            // since been rebound to another user.
            itemHolder.userId = user.userId;
            // Mode 1 applies each ZiaTheme value only when it is set; an unset color or size
            // leaves whatever the view already had, which may come from an earlier bind.
            if (Zia.currentMode == 1) {
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR) != null) {
                    itemHolder.nameView.setTextColor(
                            ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR).intValue());
                }

                if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_SUGGESTION_NAME) != null) {
                    itemHolder.nameView.setTypeface(ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_SUGGESTION_NAME));
                } else {
                    // Only the name has a fallback typeface; an unset email typeface leaves the
                    // email view as it is.
                    itemHolder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
                }

                if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_SUGGESTION_NAME) != null) {
                    itemHolder.nameView.setTextSize(
                            ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_SUGGESTION_NAME).floatValue());
                }

                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR) != null) {
                    itemHolder.emailView.setTextColor(
                            ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR).intValue());
                }

                if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_SUGGESTION_EMAIL) != null) {
                    itemHolder.emailView.setTypeface(ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_SUGGESTION_EMAIL));
                }

                if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_SUGGESTION_EMAIL) != null) {
                    itemHolder.emailView.setTextSize(
                            ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_SUGGESTION_EMAIL).floatValue());
                }
            } else {
                // Any mode other than 1 applies all six voice-theme values unconditionally: the
                // name takes textColor, typeface and textSize, and the email takes hintColor,
                // titleTypeface and titleTextSize.
                Suggestions suggestions = Zia.voiceTheme.suggestions;
                itemHolder.nameView.setTextColor(suggestions.textColor);
                itemHolder.nameView.setTypeface(suggestions.typeface);
                itemHolder.nameView.setTextSize(suggestions.textSize);
                itemHolder.emailView.setTextColor(suggestions.hintColor);
                itemHolder.emailView.setTypeface(suggestions.titleTypeface);
                itemHolder.emailView.setTextSize(suggestions.titleTextSize);
            }

            itemHolder.loadAvatar(user.userId);
            // The listener captures this bind's user, and a new one is set on each bind, so a
            // recycled row always reports the user it currently shows.
            View.OnClickListener clickListener =
                    (new android.view.View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // listener is cast to ZiaChatSuggestionsListener, so the host activity
                            // must implement that interface or the click throws
                            // ClassCastException.
                            if (fragment != null) {
                                AppCompatActivity listener = fragment.listener;
                                if (listener != null) {
                                    ((ZiaChatSuggestionsListener) listener).onSuggestionSelected(user);
                                }
                            }

                        }
                    });
            holder.itemView.setOnClickListener(clickListener);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent and uses the inner suggestionLayout view as the
        // holder's item view.
        View view = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.i_chat_suggestion_entry, parent, false)
                .findViewById(R.id.suggestionLayout);

        ZiaChatSuggestionAdapter.ZiaChatSuggestionItemViewHolder holder =
                new ZiaChatSuggestionAdapter.ZiaChatSuggestionItemViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.suggestionNameView);
        holder.emailView = (TextView) view.findViewById(R.id.suggestionEmailView);
        holder.avatarView = (ImageView) view.findViewById(R.id.suggestionPicView);
        return holder;
    }

    /**
     * Holds one row's name, email and avatar views, plus the id of the user last bound to it,
     * which async avatar loads check against.
     */
    public final class ZiaChatSuggestionItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView emailView;
        public ImageView avatarView;
        public String userId;

        public ZiaChatSuggestionItemViewHolder(View view) {
            super(view);
        }

        /**
         * Always shows the placeholder drawable first, so a recycled row never shows the previous
         * user's photo while the new one loads.
         */
        public final void loadAvatar(String userId) {
            ImageView imageView = avatarView;
            Glide.with(imageView.getContext())
                    .load(Integer.valueOf(R.drawable.ic_user_chat_suggestion))
                    .into(imageView);
            // On a cache hit the cached file replaces the placeholder at once; on a miss the
            // thumbnail URL for userId is downloaded under the name "user_" + userId.
            if (ZiaChatSuggestionAdapter.getCache().get(userId) != null) {
                Glide.with(imageView.getContext())
                        .load((File) ZiaChatSuggestionAdapter.getCache().get(userId))
                        .into(imageView);
            } else new FileDownloadTask(0, URLConstants.getThumbnailUrl(userId), "user_" + userId)
                    .fetchFile(new ZiaTask.Listener() {
                        @Override
                        public final void onSuccess(ZiaResponse response) {
                            // Only apply the photo if this holder still shows the same user
                            if (getAdapterPosition() != -1 && ZiaChatSuggestionItemViewHolder.this.userId.equals(userId)) {
                                (new Handler(imageView.getContext().getMainLooper()))
                                        .post(() -> {
                                            // Glide refuses to start a load for a destroyed
                                            // Activity, so the photo is skipped once the hosting
                                            // activity is gone; the context must be an Activity
                                            // for this cast.
                                            if (!((Activity) imageView.getContext()).isDestroyed()) {
                                                File file = (File) response.getData();
                                                // The file is cached only when it is actually shown,
                                                // so a download that arrives after the holder was
                                                // rebound is not cached and is fetched again on a
                                                // later bind.
                                                ZiaChatSuggestionAdapter.getCache().put(userId, file);
                                                Glide.with(imageView.getContext())
                                                        .load(file)
                                                        .into(imageView);
                                                // Removes the avatar view's padding once a
                                                // downloaded photo is in place.
                                                imageView.setPadding(0, 0, 0, 0);
                                            }
                                        });
                            }
                        }
                    });

        }
    }

    /**
     * Interface with no methods; ZiaChatSuggestionsFragment implements it.
     */
    public interface OnItemClickListener {

    }

}
