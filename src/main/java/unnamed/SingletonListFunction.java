/*
 * A stateless zzdnx function that casts its input to zzbzm, passes it to zzdqw.zzag, and wraps the
 * result in an immutable one-element list.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbzm;
import com.google.android.gms.internal.ads.zzdnx;
import com.google.android.gms.internal.ads.zzdqw;

import java.util.Collections;

public final class SingletonListFunction implements zzdnx {
  public static final zzdnx INSTANCE = new SingletonListFunction();

  @Override
  public final Object apply(Object input) {
    // Input that is not a zzbzm throws ClassCastException.
    return Collections.singletonList(zzdqw.zzag((zzbzm) input));
  }
}
