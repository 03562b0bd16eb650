/*
 * Static entry points that forward each call unchanged to com.bumptech.glide.Glide. The with
 * overloads cast Glide's returned request manager to GlideRequests, so they rely on Glide being
 * set up to produce that type; any other type fails with ClassCastException at the cast.
 */
package com.hikvision.filebrowser.presentation.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Static entry points to Glide that return this app's {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * Private so the class is used only through its static methods.
   */
  private GlideApp() {
    // Utility class.
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    return com.bumptech.glide.Glide.getPhotoCacheDir(context);
  }

  /**
   * Same as the one-argument form but under the given cacheName instead of Glide's default cache
   * directory name.
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return com.bumptech.glide.Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * Get the singleton.
   *
   * @return the singleton
   */
  @NonNull
  public static com.bumptech.glide.Glide get(@NonNull Context context) {
    return com.bumptech.glide.Glide.get(context);
  }

  @SuppressLint("VisibleForTests")
  @Deprecated
  @VisibleForTesting
  public static void init(com.bumptech.glide.Glide glide) {
    com.bumptech.glide.Glide.init(glide);
  }

  /**
   * Test hook that passes the context and builder to Glide.init, which sets up the shared instance
   * that get then returns.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void init(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
    com.bumptech.glide.Glide.init(context, builder);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void tearDown() {
    com.bumptech.glide.Glide.tearDown();
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) com.bumptech.glide.Glide.with(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) com.bumptech.glide.Glide.with(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) com.bumptech.glide.Glide.with(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
  }

  /**
   * Kept for the framework android.app.Fragment; the androidx Fragment overload above covers
   * support fragments.
   */
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
  }

  @NonNull
  public static GlideRequests with(@NonNull View view) {
    // Cast like the other overloads; Glide works out from the view which lifecycle scope the
    // requests follow.
    return (GlideRequests) com.bumptech.glide.Glide.with(view);
  }
}
