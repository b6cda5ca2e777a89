package unnamed;

public final class MenuItem {
    public boolean disabled;
    public boolean visible;
    /**
     * Defaults give a visible, selectable, enabled item with an empty label.
     */
    public boolean selectable;
    public String  label = "";

    public MenuItem() {
        visible = true;
        selectable = true;
        disabled = false;
    }
}
