/*
 * Loads 12 SpriteInfo records in order from one bundled resource that is read fully into memory,
 * then returns them by key.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TileTable {
    private SpriteInfo[] tiles;
    
    public TileTable() {
        this.tiles = new SpriteInfo[12];
        ResourceReader reader = null;
        try {
            final InputStream i = this.getClass().getResourceAsStream("/res/resdata.data");
            reader = new ResourceReader(i, 2464);
            i.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // The single reader is passed to all 12 loadFrom calls in order, so the records must
        // appear in the resource in the same order.
        for (int i = 0; i < 12; ++i) {
            (this.tiles[i] = new SpriteInfo()).loadFrom(reader);
        }
    }
    
    public final SpriteInfo tileAt(char key) {
        // Keys from 0 to 11 index the table; any other key returns null.
        if (key < 12) {
            return this.tiles[key];
        }
        return null;
    }
}
