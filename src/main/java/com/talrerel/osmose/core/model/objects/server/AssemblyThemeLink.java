package com.talrerel.osmose.core.model.objects.server;

/** A link of an {@link AssemblyTheme}: the accessory it puts on a location of the structure. */
public class AssemblyThemeLink extends BaseThemeLinks {

  public AssemblyThemeLink(final AssemblyThemeLinkTempData data) {
    super(data);
  }

  public static class AssemblyThemeLinkTempData extends BaseThemeLinks.BaseThemeLinksTempData {}
}
