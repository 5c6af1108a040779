/*
 * Outputs the owner's own reference, with the same three reference flags that the part and
 * furniture items use.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;

public class PatternSelfReference
  extends ReferencePatternItem
{
  public String apply(ReferencePatternable referencePatternable)
  {
    return referencePatternable.reference(true, true, false);
  }
}
