/*
 * Wraps a zzblw as a zzdnx function that ignores its input and returns holder.zzafj() on each
 * apply.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzblw;
import com.google.android.gms.internal.ads.zzdnx;

public final class HolderValueFunction implements zzdnx {
  public final zzblw holder;

  @Override
  public final Object apply(Object input) {
    return holder.zzafj();
  }

  public HolderValueFunction(zzblw holder) {
    this.holder = holder;
  }
}
