package com.talrerel.osmose.core.model.objects.server;

/** A link of a shade {@link Theme}: the shade it puts on a zone of the structure. */
public class ThemeLink extends BaseThemeLinks {

  public ThemeLink(final ThemeLinkTempData data) {
    super(data);
  }

  public static class ThemeLinkTempData extends BaseThemeLinks.BaseThemeLinksTempData {}
}
