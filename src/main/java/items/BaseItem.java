package items;

/** A content row that names its content its target. */
public abstract class BaseItem extends ContentItem {
  protected BaseItem(Object target) {
    super(target);
  }

  /** The row's content. */
  public Object getTarget() {
    return content;
  }
}
