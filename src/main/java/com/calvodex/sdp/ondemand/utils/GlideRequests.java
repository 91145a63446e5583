/*
 * A RequestManager subclass that hands out GlideRequest builders and keeps its options as
 * GlideOptions. d builds each GlideRequest from the manager's fields c and s, and g asks d for a
 * Drawable request. The remaining overrides cast the RequestManager result to GlideRequest.
 */
package com.calvodex.sdp.ondemand.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final void v(@NonNull RequestOptions requestOptions) {
        // A GlideOptions passes through unchanged, and any other RequestOptions is first applied
        // onto a new GlideOptions, so super.v receives a GlideOptions in both branches.
        if (requestOptions instanceof GlideOptions) {
            super.v(requestOptions);
        } else {
            super.v(new GlideOptions().applyRequestOptions(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder f() {
        // The cast succeeds only when super.f returns a GlideRequest, such as those produced by d
        // below.
        return (GlideRequest) super.f();
    }

    @NonNull
    @CheckResult
    public final GlideRequest bitmapRequest() {
        return (GlideRequest) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder g() {
        return (GlideRequest) d(Drawable.class);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder m() {
        return (GlideRequest) super.m();
    }

    @NonNull
    @CheckResult
    public final GlideRequest loadAny(@Nullable Object model) {
        // loadAny builds a Drawable request through g, then passes the model, which may be null,
        // to U.
        return (GlideRequest) ((GlideRequest) g()).U(model);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder r() {
        return (GlideRequest) super.r();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder s(@Nullable File file) {
        return (GlideRequest) super.s(file);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder d(
            @NonNull Class resourceClass) {
        return new GlideRequest<>(this.c, this, resourceClass, this.s);
    }
}
