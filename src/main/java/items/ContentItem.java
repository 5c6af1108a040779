package items;

/** A row whose content may be any object; its holder casts it back to the type it shows. */
public abstract class ContentItem extends ListItem<Object> {
  protected ContentItem(Object content) {
    super(content);
  }

  /**
   * An empty row without content: a footer when footer is true, else a header, of size pixels.
   * selectable is not kept: rows without content get no clicks.
   */
  protected ContentItem(boolean footer, int size, boolean selectable) {
    super(footer, size);
  }
}
