package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

/**
 * Map like class that holds the values of options that can be used to alter how a resource is
 * loaded, decoded, or transformed.
 */
public final class Options implements Key {
  /**
   * Entries are kept only for options set explicitly; unset options are never stored, so they take
   * no part in equals, hashCode or the digest.
   */
  private final ArrayMap<Option<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

  public void putAll(@NonNull Options other) {
    // Keys present in both maps take the other instance's value.
    values.putAll((SimpleArrayMap<? extends Option<?>, ?>) other.values);
  }

  /**
   * Associates the Option with the given value, overwriting any previous values.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
    values.put(option, value);
    return this;
  }

  /**
   * Returns the current value associated with this Option, or the default value if none is found.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T get(@NonNull Option<T> option) {
    // containsKey tells an absent option from a stored one; absent options fall back to
    // option.getDefaultValue(), which may be null.
    return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      // Equality is by stored option/value pairs only, which keeps it consistent with hashCode.
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @SuppressWarnings("unchecked")
  private static <T> void updateDiskCacheKey(
      @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest digest) {
    // The unchecked cast holds because set(option, value) stores each value under an option of the
    // same type.
    option.update((T) value, digest);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Every stored pair is fed to the digest, so any change in a value changes the digest output.
    for (int i = 0; i < values.size(); i++) {
      Option<?> key = values.keyAt(i);
      Object value = values.valueAt(i);
      updateDiskCacheKey(key, value, messageDigest);
    }
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
