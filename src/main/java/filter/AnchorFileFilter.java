/*
 * Matches documents whose file type is exactly "anchor"; the single shared INSTANCE holds no
 * state, so it can be reused anywhere.
 */
package filter;

import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class AnchorFileFilter implements Predicate {
  public static final AnchorFileFilter INSTANCE = new AnchorFileFilter();

  @Override
  public final boolean test(Object input) {
    return Intrinsics.areEqual(((Document) input).fileType(), "anchor");
  }
}
