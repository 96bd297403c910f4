/*
 * Gives MessageInfo only for classes assignable to zzfe; messageInfoFor repeats the isSupported
 * check, then casts the result of zzfe.a(...).zza(zzfe.zzf.zzc, null, null).
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfe;

public final class GeneratedMessageInfoFactory implements MessageInfoFactory {
  /**
   * Holds no per-instance state, so one shared object serves every caller.
   */
  public static final GeneratedMessageInfoFactory INSTANCE = new GeneratedMessageInfoFactory();

  public static GeneratedMessageInfoFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public final boolean isSupported(Class<?> clazz) {
    return zzfe.class.isAssignableFrom(clazz);
  }

  @Override
  public final MessageInfo messageInfoFor(Class<?> clazz) {
    // Unsupported classes fail early, naming the class.
    if (!zzfe.class.isAssignableFrom(clazz)) {
      String className = clazz.getName();
      throw new IllegalArgumentException(
          className.length() != 0 ? "Unsupported message type: ".concat(className) : new String("Unsupported message type: "));
    }

    try {
      return (MessageInfo) zzfe.a(clazz.asSubclass(zzfe.class))
          .zza(zzfe.zzf.zzc, null, null);
    } catch (Exception e) {
      String className = clazz.getName();
      throw new RuntimeException(className.length() != 0 ? "Unable to get message info for ".concat(className) : new String("Unable to get message info for "), e);
    }
  }
}
