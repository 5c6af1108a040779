/*
 * Item for a token that could not be recognised; apply yields null whatever the owner is.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;

public class PatternUnknown
  extends ReferencePatternItem
{
  public String apply(ReferencePatternable referencePatternable)
  {
    return null;
  }
}
