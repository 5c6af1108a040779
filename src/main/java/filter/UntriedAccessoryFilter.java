/*
 * Keeps only accessories whose id is absent from a set of already tried ids supplied at
 * construction.
 */
package filter;

import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;

import java.util.Set;
import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class UntriedAccessoryFilter implements Predicate {
  public final Set triedAccessories;

  @Override
  public final boolean test(Object input) {
    Set tried = this.triedAccessories;
    BasePart part = (Accessory) input;
    Intrinsics.checkNotNullParameter(tried, "$triedAccessories");
    Intrinsics.checkNotNullParameter(part, "");
    // The set is queried on every call, so ids added to that same set after construction are
    // excluded too.
    return !tried.contains(part.id());
  }

  public UntriedAccessoryFilter(final Set triedAccessories) {
    this.triedAccessories = triedAccessories;
  }
}
