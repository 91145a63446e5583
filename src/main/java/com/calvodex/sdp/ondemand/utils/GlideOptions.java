/*
 * A RequestOptions subclass whose overrides call the RequestOptions version and cast the result to
 * GlideOptions, so chained calls keep the subtype. Several overrides take a different route: l
 * sets r1 directly, g goes through y, F goes through E, C fixes its argument and clone delegates
 * to d_3. applyRequestOptions casts the result of a(requestOptions), and GlideRequests uses it to
 * turn plain RequestOptions into GlideOptions.
 */
package com.calvodex.sdp.ondemand.utils;

import android.content.res.Resources;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The class is final, so every cast below targets exactly this class, and each throws
 * ClassCastException if an inherited method returns an object of another type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions m() {
    return (GlideOptions) super.m();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions l() {
    // Unlike the other overrides, no superclass method runs here: only the r1 field changes, and
    // the same instance comes back.
    r1 = true;
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions a(
      @NonNull BaseRequestOptions options) {
    return (GlideOptions) super.a(options);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions c() {
    return (GlideOptions) super.c();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions n() {
    return (GlideOptions) super.n();
  }

  @CheckResult
  public final GlideOptions applyRequestOptions(RequestOptions requestOptions){
    // This is the same call as a(options), but typed as GlideOptions so callers need no cast;
    // GlideRequests sends every non-GlideOptions RequestOptions through here.
    return (GlideOptions) super.a(requestOptions);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions e(@NonNull Class type) {
    return (GlideOptions) super.e(type);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions f(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.f(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions g(
      @NonNull DownsampleStrategy strategy) {
    // Routes through this class's own y, so the strategy is stored under the DownsampleStrategy.f
    // option and the result is already a GlideOptions.
    return (GlideOptions) y(DownsampleStrategy.f, strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions q() {
    return (GlideOptions) super.q();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions z(
      @NonNull Key key) {
    return (GlideOptions) super.z(key);
  }

  @Override
  @CheckResult
  public final BaseRequestOptions y(
      @NonNull Option option, @NonNull Object value) {
    return (GlideOptions) super.y(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions d_3() {
    return (GlideOptions) super.d_3();
  }

  @Override
  public final Object clone() {
    // clone is answered by d_3, so both copying entry points give the same result cast to
    // GlideOptions.
    return (GlideOptions) super.d_3();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions D(
      @Nullable Resources.Theme theme) {
    return (GlideOptions) super.D(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions F(
      @NonNull BitmapTransformation transformation) {
    // Delegates to E with the flag true instead of calling super.F.
    return (GlideOptions) E(transformation, true);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions I() {
    return (GlideOptions) super.I();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions s(int width, int height) {
    return (GlideOptions) super.s(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions B(float value) {
    return (GlideOptions) super.B(value);
  }

  // The argument is not used; true is always passed on.
  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions C(boolean value) {
    return (GlideOptions) super.C(true);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions t() {
    return (GlideOptions) super.t();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions h() {
    return (GlideOptions) super.h();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions i() {
    // Like every plain override here, i only narrows the inherited result by casting.
    return (GlideOptions) super.i();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions u() {
    return (GlideOptions) super.u();
  }
}
