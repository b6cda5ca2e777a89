/*
 * Holds a node and an index; reset sets them to null and -1.
 */
package unnamed;

public final class Link {
    public Node node;
    public int index;
    
    public Link() {
        this.node = null;
        this.reset();
    }
    
    public final void reset() {
        this.node = null;
        this.index = -1;
    }
}
