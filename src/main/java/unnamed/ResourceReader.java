/*
 * Holds bytes read from a stream and decodes tagged records from them one at a time, advancing the
 * public position cursor. readValue reads a tag byte and then a big-endian payload: tags 1 and 3
 * skip one byte and tag 2 skips four. Tag 4 fills an int array, tag 5 a title string, tag 6 an
 * array of lines, tag 7 a char array and tag 8 a single delimiter char. Reads are checked against
 * length before indexing and stop short when data runs out. Callers such as LocaleTable save
 * position values and later assign them back to seek.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
    private byte[] data;
    /**
     * The requested size, whether or not the stream supplied that many bytes; every bound check in
     * readValue uses it.
     */
    private int length;
    public int position;
    
    /**
     * Length 0 makes every readValue return an empty TextData without moving position.
     */
    public ResourceReader() {
        this.data = new byte[16];
        this.length = 0;
        this.position = 0;
    }
    
    public ResourceReader(InputStream i, int n) {
        this.data = new byte[n];
        this.length = n;
        this.position = 0;
        try {
            // A single read call may return fewer than n bytes, so reading goes on until the
            // stream ends; an IOException leaves the rest of the buffer zero-filled.
            int read = 0;
            int count;
            while (read < n && (count = i.read(this.data, read, n - read)) > 0) {
                read += count;
            }
        } catch (IOException e) {
        }
    }
    
    // Reads one tagged record; the leading tag byte selects the payload layout.
    public final TextData readValue() {
        TextData value = new TextData();
        // At the end, position is not advanced, so repeated calls keep returning empty values at
        // the same offset.
        if (this.position >= this.length) return value;
        // The tag byte is signed, so values above 127 are negative. A tag that matches no case
        // consumes only its own byte.
        switch (this.data[this.position++]) {
            case 1:
                if (this.position < this.length) ++this.position;
            break;
            case 2:
                if (this.position + 3 < this.length) this.position += 4;
            break;
            case 3:
                if (this.position < this.length) ++this.position;
            break;
            case 4:
                if (this.position + 3 < this.length) {
                    // Four big-endian bytes; the masks remove byte sign extension. Example: 00 00
                    // 01 02 gives 258.
                    int size = 0
                        | ( (this.data[this.position+0]<<24) & 0xFF000000 )
                        | ( (this.data[this.position+1]<<16) & 0x00FF0000 )
                        | ( (this.data[this.position+2]<< 8) & 0x0000FF00 )
                        | ( (this.data[this.position+3]    ) & 0x000000FF );
                    this.position += 4;
                    // A zero or negative count leaves values null, and only the four count bytes
                    // are consumed.
                    if (size > 0) {
                        value.values = new int[size];
                        for (int i = 0; i < size; ++i) {
                            // If the buffer runs out mid-array, the remaining entries stay 0 and
                            // position stops at the end.
                            if (this.position + 3 < this.length) {
                                value.values[i] = 0
                                    | ( (this.data[this.position+0]<<24) & 0xFF000000 )
                                    | ( (this.data[this.position+1]<<16) & 0x00FF0000 )
                                    | ( (this.data[this.position+2]<< 8) & 0x0000FF00 )
                                    | ( (this.data[this.position+3]    ) & 0x000000FF );
                                this.position += 4;
                            }
                        }
                    }
                }
            break;
            case 5:
                if (this.position + 3 < this.length) {
                    int size = 0
                        | ( (this.data[this.position+0]<<24) & 0xFF000000 )
                        | ( (this.data[this.position+1]<<16) & 0x00FF0000 )
                        | ( (this.data[this.position+2]<< 8) & 0x0000FF00 )
                        | ( (this.data[this.position+3]    ) & 0x000000FF );
                    this.position += 4;
                    if (size > 0) {
                        // Each byte is read as Latin-1, as the tag 6 strings are.
                        char[] string = new char[size];
                        for (int i = 0; i < size; ++i) {
                            if (this.position < this.length) {
                                string[i] = (char) (this.data[this.position] & 0xFF);
                                ++this.position;
                            }
                        }
                        // If the bytes run out, the tail chars stay zero and are still part of the
                        // string.
                        value.title = new String(string);
                    }
                }
            break;
            case 6:
                if (this.position + 1 < this.length) {
                    // Two-byte unsigned count, so at most 65535 lines.
                    int size = 0
                        | ( (this.data[this.position+0]<< 8) & 0x0000FF00 )
                        | ( (this.data[this.position+1]    ) & 0x000000FF );
                    this.position += 2;
                    if (size > 0) {
                        String[] strings = new String[size];
                        for (int i = 0; i < size; ++i) {
                            if (this.position + 1 < this.length) {
                                int len = 0
                                    | ( (this.data[this.position+0]<< 8) & 0x0000FF00 )
                                    | ( (this.data[this.position+1]    ) & 0x000000FF );
                                this.position += 2;
                                // A zero-length entry leaves strings[i] null, not an empty string.
                                if (len > 0) {
                                    byte[] array = new byte[len];
                                    for (int j = 0; j < len; ++j) {
                                        if (this.position < this.length) {
                                            array[j] = this.data[this.position];
                                            ++this.position;
                                        }
                                    }
                                    // If the platform does not support ISO_8859_1, the default
                                    // encoding is used instead.
                                    try {
                                        strings[i] = new String(array, "ISO_8859_1");
                                    } catch (Exception e) {
                                        strings[i] = new String(array);
                                    }
                                }
                            }
                        }
                        value.lines = strings;
                    }
                }
            break;
            case 7:
                if (this.position + 1 < this.length) {
                    int size = 0
                        | ( (this.data[this.position+0]<< 8) & 0x0000FF00 )
                        | ( (this.data[this.position+1]    ) & 0x000000FF );
                    this.position += 2;
                    if (size > 0) {
                        value.chars = new char[size];
                        for (int i = 0; i < size; ++i) {
                            if (this.position + 1 < this.length) {
                                // Each char is two big-endian bytes; for example 01 02 gives char
                                // value 258.
                                char c = (char) (0
                                    | ( (this.data[this.position+0]<< 8) & 0x0000FF00 )
                                    | ( (this.data[this.position+1]    ) & 0x000000FF ));
                                value.chars[i] = c;
                                this.position += 2;
                            }
                        }
                    }
                }
            break;
            case 8:
                if (this.position + 1 < this.length) {
                    char c = (char) (0
                        | ( (this.data[this.position+0]<< 8) & 0x0000FF00 )
                        | ( (this.data[this.position+1]    ) & 0x000000FF ));
                    // Tag 8 carries a single two-byte char with no count.
                    value.delimiter = c;
                    this.position += 2;
                }
            break;
        }
        return value;
    }
}
