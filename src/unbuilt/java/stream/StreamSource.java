/*
 * Declares a source that opens an a0_2 stream, possibly failing with IOException, and can be
 * reset.
 */
package stream;

import java.io.IOException;

import md.a0_2;

public interface StreamSource {
    a0_2 openStream() throws IOException;

    void reset();
}
