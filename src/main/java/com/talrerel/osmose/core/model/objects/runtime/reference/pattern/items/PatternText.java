/*
 * Literal text item: the constructor keeps the text in the inherited defaultValue, and apply
 * returns it unchanged for any owner.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items;

import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;

public class PatternText
  extends ReferencePatternItem
{
  public PatternText(String text)
  {
    defaultValue = text;
  }
  
  public String apply(ReferencePatternable referencePatternable)
  {
    return defaultValue;
  }
}
