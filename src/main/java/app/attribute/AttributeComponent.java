package app.attribute;

import app.table.AttributeTable;
import components.BaseLayout;
import measures.ComponentKind;
import materials.MaterialUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link ComponentKind#ATTRIBUTES} component of an object: its shader attributes, kept in the
 * table in use ({@link #table}).
 */
public class AttributeComponent extends BaseLayout {

    /** Holds the table in use. */
    public static class TableRef {
        private AttributeTable current = new AttributeTable();

        public AttributeTable current() {
            return current;
        }
    }

    public final TableRef table = new TableRef();

    public AttributeComponent() {
        super(ComponentKind.ATTRIBUTES);
    }

    /** The attribute names of the table in use (a copy: creating entries while going over it is safe). */
    public List<String> getNames() {
        return new ArrayList<>(table.current().getNames());
    }

    public boolean has(String name, MaterialUsage usage) {
        return table.current().has(name, usage);
    }

    @SuppressWarnings("rawtypes")
    public AttributeTable.Entry get(String name, MaterialUsage usage) {
        return table.current().get(name, usage);
    }

    @SuppressWarnings("rawtypes")
    public AttributeTable.Entry create(String name, MaterialUsage usage) {
        return table.current().create(name, usage);
    }

    @Override
    public void dispose() {
        table.current = new AttributeTable();
    }
}
