// Stand-in for the UI engine's growable output buffer of the message codec.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class WriteBuffer extends ByteArrayOutputStream {
    public void putInt(int value) {
        write(ByteBuffer.allocate(4).putInt(value).array(), 0, 4);
    }

    public void putLong(long value) {
        write(ByteBuffer.allocate(8).putLong(value).array(), 0, 8);
    }
}
