/*
 * A RequestBuilder subclass for one transcode type whose overrides call RequestBuilder and cast to
 * GlideRequest, so chained calls keep the subtype. It adds typed helpers: applyRequestOptions,
 * noDiskCache (f with DiskCacheStrategy.a), dontAnimate (i) and centerInside (w with
 * DownsampleStrategy.b and a new CenterInside). Copying through d_3, clone or N_3 always ends in
 * super.N_3, and S and T both load their argument through U. GlideRequests builds instances in d.
 */
package com.calvodex.sdp.ondemand.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The casts to GlideRequest<TranscodeType> are unchecked for the type argument; only the class is
 * checked at run time, so a mismatched transcode type would surface later, where the value is
 * used.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  public GlideRequest(Glide glide, RequestManager manager,
      Class transcodeClass, Context context) {
    super(glide, manager, transcodeClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions m() {
    return (GlideRequest<TranscodeType>) super.m();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions l() {
    // As in GlideOptions, r1 is set on this builder and the same instance is returned without a
    // superclass call.
    r1 = true;
    return this;
  }

  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> applyRequestOptions(@NonNull RequestOptions requestOptions){
    // Goes to L_3 rather than the options-level a, and the a override below also forwards to L_3,
    // so both entry points apply options the same way.
    return (GlideRequest<TranscodeType>) super.L_3(requestOptions);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions n() {
    return (GlideRequest<TranscodeType>) super.n();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions e(@NonNull Class type) {
    return (GlideRequest<TranscodeType>) super.e(type);
  }

  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> noDiskCache(){
    // Calls super.f rather than the f override below, though both reach the same inherited method.
    return (GlideRequest<TranscodeType>) super.f(DiskCacheStrategy.a);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions f(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.f(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions g(
      @NonNull DownsampleStrategy strategy) {
    // Like GlideOptions.g, this stores the strategy under DownsampleStrategy.f through this
    // class's own y.
    return (GlideRequest<TranscodeType>) y(DownsampleStrategy.f, strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions q() {
    return (GlideRequest<TranscodeType>) super.q();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions z(
      @NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.z(key);
  }

  @Override
  @CheckResult
  public final BaseRequestOptions y(
      @NonNull Option option, @NonNull Object value) {
    return (GlideRequest<TranscodeType>) super.y(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions d_3() {
    // d_3 and clone both bypass the options-level d_3 and use super.N_3, so all three copying
    // entry points end in the same call.
    return (GlideRequest<TranscodeType>) super.N_3();
  }

  @Override
  public final Object clone() {
    return (GlideRequest<TranscodeType>) super.N_3();
  }

  @Override
  @NonNull
  @CheckResult
  public final RequestBuilder N_3() {
    return (GlideRequest<TranscodeType>) super.N_3();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions D(
      @Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.D(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions F(
      @NonNull BitmapTransformation transformation) {
    // Delegates to E with true, matching GlideOptions.F.
    return (GlideRequest<TranscodeType>) E(transformation, true);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions I() {
    return (GlideRequest<TranscodeType>) super.I();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions s(int width, int height) {
    return (GlideRequest<TranscodeType>) super.s(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions B(float value) {
    return (GlideRequest<TranscodeType>) super.B(value);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions C(boolean value) {
    // Unlike GlideOptions.C, the argument is passed on unchanged.
    return (GlideRequest<TranscodeType>) super.C(value);
  }

  @Override
  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> t() {
    // t and h declare GlideRequest as their return type, narrowing the override so callers can
    // chain without a cast.
    return (GlideRequest<TranscodeType>) super.t();
  }

  @Override
  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> h(){
    return (GlideRequest<TranscodeType>) super.h();
  }

  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> dontAnimate(){
    // dontAnimate and the i override both call super.i; the helper only adds the narrower return
    // type.
    return (GlideRequest<TranscodeType>) super.i();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions i() {
    return (GlideRequest<TranscodeType>) super.i();
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions u() {
    return (GlideRequest<TranscodeType>) super.u();
  }

  @Override
  @NonNull
  @CheckResult
  public final RequestBuilder L_3(
      @NonNull BaseRequestOptions options) {
    return (GlideRequest<TranscodeType>) super.L_3(options);
  }

  @Override
  @NonNull
  @CheckResult
  public final BaseRequestOptions a(
      @NonNull BaseRequestOptions options) {
    // Forwards to L_3 rather than super.a, so options applied through the BaseRequestOptions
    // signature follow the RequestBuilder path.
    return (GlideRequest<TranscodeType>) super.L_3(options);
  }

  @Override
  @NonNull
  @CheckResult
  public final RequestBuilder W() {
    return (GlideRequest<TranscodeType>) super.W();
  }

  @Override
  @NonNull
  @CheckResult
  public final RequestBuilder R() {
    return (GlideRequest<TranscodeType>) super.R();
  }

  @NonNull
  @CheckResult
  public final GlideRequest<TranscodeType> centerInside(){
    // Each call creates a new CenterInside and passes it to w with DownsampleStrategy.b and true.
    return (GlideRequest<TranscodeType>) w(DownsampleStrategy.b, new CenterInside(), true);
  }

  @Override
  @NonNull
  @CheckResult
  public final RequestBuilder J(@Nullable RequestListener listener) {
    return (GlideRequest<TranscodeType>) super.J(listener);
  }

  @Override
  @NonNull
  public final RequestBuilder S(@Nullable File file) {
    // S and T both hand their argument to U, so a File takes the same path as any other model, and
    // a null is passed to U unchanged.
    return (GlideRequest<TranscodeType>) U(file);
  }

  @Override
  @NonNull
  public final RequestBuilder T(@Nullable Object model) {
    return (GlideRequest<TranscodeType>) U(model);
  }
}
