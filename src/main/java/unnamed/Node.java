package unnamed;

public final class Node {
    public boolean disabled;
    public boolean visible;
    /**
     * Defaults give a visible, selectable, enabled item with an empty label.
     */
    public boolean selectable;
    public String  label = "";
    /** Menu links: next in drawing order, the entries Down and Up go to, and the row. */
    public Node next;
    public Node below;
    public Node previous;
    public int index;

    public Node() {
        visible = true;
        selectable = true;
        disabled = false;
    }
}
