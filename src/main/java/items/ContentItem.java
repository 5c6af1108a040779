package items;

/** A row whose content may be any object; its holder casts it back to the type it shows. */
public abstract class ContentItem extends ListItem<Object> {
  protected ContentItem(Object content) {
    super(content);
  }
}
