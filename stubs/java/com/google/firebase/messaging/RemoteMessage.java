/*
 * Stand-in for com.google.firebase:firebase-messaging, which the registry does not serve. Push
 * can't be had here: a RemoteMessage is only what a test or the stand-in service is handed.
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One data message: its string key/value pairs, and the sender and id when given. */
public final class RemoteMessage implements Parcelable {

    static final String EXTRA_FROM = "from";
    static final String EXTRA_MESSAGE_ID = "google.message_id";

    private final Bundle bundle;
    private Map<String, String> data;

    /** Reads a message from the extras a messaging event carries. */
    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /** The data payload: every string extra except the reserved ones (sender, id, google.* and gcm.*). */
    @NonNull
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !isReserved(key)) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || EXTRA_FROM.equals(key)
                || "message_type".equals(key) || "collapse_key".equals(key);
    }

    @Nullable
    public String getFrom() {
        return bundle.getString(EXTRA_FROM);
    }

    @Nullable
    public String getMessageId() {
        return bundle.getString(EXTRA_MESSAGE_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            Bundle read = source.readBundle(RemoteMessage.class.getClassLoader());
            return new RemoteMessage(read == null ? new Bundle() : read);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    /** Builds a message to hand to a FirebaseMessagingService (e.g. in a test). */
    public static final class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(@NonNull String to) {
            bundle.putString("google.to", to);
        }

        @NonNull
        public Builder addData(@NonNull String key, @Nullable String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public Builder setData(@NonNull Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        @NonNull
        public Builder setMessageId(@NonNull String messageId) {
            bundle.putString(EXTRA_MESSAGE_ID, messageId);
            return this;
        }

        @NonNull
        public Builder clearData() {
            data.clear();
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            Bundle out = new Bundle(bundle);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                out.putString(entry.getKey(), entry.getValue());
            }
            return new RemoteMessage(out);
        }
    }
}
