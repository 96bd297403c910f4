package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceDefaults {
  /**
   * Default tag of a {@link MediaSource}: always none.
   */
  @Nullable
  public static Object $default$getTag(MediaSource mediaSource) {
    // The source argument is never read, so even null yields null.
    return null;
  }
}
