/*
 * Loads text records from a bundled resource and returns one record's lines by key. The
 * constructor reads every record once to note where it starts, so lookup can seek straight to it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LocaleTable {
    private short[] codes;
    public ResourceReader reader;
    
    public LocaleTable() {
        this.reader = null;
        this.codes = new short[216];
        try {
            final InputStream i = this.getClass().getResourceAsStream("/res/en.data");
            this.reader = new ResourceReader(i, 7088);
            i.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Record the start offset of each entry so lookups can seek directly.
        this.codes[0] = 0;
        for (int i = 1; i < 216; ++i) {
            this.reader.readValue();
            // The buffer is 7088 bytes, so every offset fits in a short.
            this.codes[i] = (short)this.reader.position;
        }
    }
    
    public final String[] lookup(char key) {
        // Keys at or above 216, or a missing reader, give null.
        if (key >= 216 || this.reader == null) return null;
        this.reader.position = this.codes[key];
        return this.reader.readValue().lines;
    }
}
