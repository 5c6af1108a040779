/*
 * A home slide of the homepage kind that carries a name and a list of shortcuts. The list starts
 * empty and grows only through addShortcut. getShortcuts hands out that same list, so callers see
 * later additions and can change it.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.home_slides.HomeSlideType;

import app.text.normalize.Pair;

import java.util.ArrayList;
import java.util.List;

public class HomePage extends HomeSlide
{
	private final String name;
	private final List<HomePageShortcut> shortcuts;

	public HomePage(final long id, final long position, final String name)
	{
		super(id, position);
		this.name = name;
		shortcuts = new ArrayList<>();
	}

	public void addShortcut(final HomePageShortcut shortcut)
	{
		shortcuts.add(shortcut);
	}

	@Override public Pair<String, Long> getFileableInfo()
	{
		return new Pair<String, Long>("homepage", id());
	}

	public List<HomePageShortcut> getShortcuts()
	{
		return shortcuts;
	}

	@Override public HomeSlideType getType()
	{
		return HomeSlideType.HOMEPAGE;
	}

	public String name()
	{
		return name;
	}
}
