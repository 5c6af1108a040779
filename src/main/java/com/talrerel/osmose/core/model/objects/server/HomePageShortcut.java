/*
 * One shortcut tile on a homepage, filled in two steps. Its fixed fields are copied from a mutable
 * HomepageShortcutTempData holder at construction, and its photo is attached later through
 * setPhoto. Its type says what the tile points to, while targetId and targetReference expose the
 * stored category id and item reference.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import app.text.normalize.Pair;
import app.text.normalize.PhotoStyle;

import java.io.Serializable;

public class HomePageShortcut implements Serializable, PhotoableSingle
{
	public enum ShortcutType
	{
		AR, CATEGORY, EXTERNAL_CATEGORY, FURNITURE, NEXT_PAGE, QR_CODES, WHITEPAGE;
	}

	private Photo photo;

	private final long id;
	private final int homepageId;
	private final ShortcutType shortcutType;
	private final String title;
	private final String subtitle;
	private final PhotoStyle photoStyle;
	private final long categoryId;
	private final String itemRef;

	/**
	 * Fields are copied one by one, so changing the holder after this call does not alter the
	 * shortcut.
	 */
	public HomePageShortcut(final HomepageShortcutTempData tempData)
	{
		id = tempData.id;
		homepageId = tempData.homepageId;
		shortcutType = tempData.shortcutType;
		title = tempData.title;
		subtitle = tempData.subtitle;
		photoStyle = tempData.photoStyle;
		categoryId = tempData.categoryId;
		itemRef = tempData.itemRef;
	}

	@Override public Pair<String, Long> getFileableInfo()
	{
		return new Pair<String, Long>("shortcut", getId());
	}

	public int getHomepageId()
	{
		return homepageId;
	}

	public long getId()
	{
		return id;
	}

	public PhotoStyle getPhotoStyle()
	{
		return photoStyle;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String getTitle()
	{
		return title;
	}

	@Override public Photo photo()
	{
		return photo;
	}

	@Override public void setPhoto(final Photo photo)
	{
		this.photo = photo;
	}

	public long targetId()
	{
		return categoryId;
	}

	public String targetReference()
	{
		return itemRef;
	}

	public ShortcutType type()
	{
		return shortcutType;
	}

	/**
	 * Public mutable holder used to gather values before one constructor call; fields left unset
	 * stay 0 or null.
	 */
	public static final class HomepageShortcutTempData
	{
		public int homepageId;
		public long id;
		public String title, subtitle;
		public PhotoStyle photoStyle;
		public ShortcutType shortcutType;
		public long categoryId;
		public String itemRef;
	}
}
