// Stand-in for the UI engine's standard message codec: a byte encoding of null, booleans, ints,
// longs, doubles, strings, lists and maps, each value a type byte and its payload. Subclasses add
// their own types through readValueOfType and writeValue.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec {
    /**
     * The engine's codec also carries big integers, byte arrays and typed arrays; this stub
     * rejects such values on write and reads their type bytes as corrupt.
     */
    static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7, LIST = 12, MAP = 13;

    public final Object readValue(ByteBuffer buffer) {
        return readValueOfType(buffer.get(), buffer);
    }

    public Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL: return null;
            case TRUE: return Boolean.TRUE;
            case FALSE: return Boolean.FALSE;
            case INT: return buffer.getInt();
            case LONG: return buffer.getLong();
            case DOUBLE: return buffer.getDouble();
            case STRING: {
                final byte[] bytes = new byte[buffer.getInt()];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case LIST: {
                final int size = buffer.getInt();
                final List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                final int size = buffer.getInt();
                final Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }

    /**
     * Unlike the engine's codec, sizes are always a four-byte int, numbers go in big-endian order
     * and doubles get no eight-byte alignment padding.
     */
    public void writeValue(WriteBuffer buffer, Object value) {
        if (value == null) {
            buffer.write(NULL);
        } else if (value instanceof Boolean) {
            buffer.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            buffer.write(INT);
            buffer.putInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            buffer.write(LONG);
            buffer.putLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            buffer.write(DOUBLE);
            buffer.putLong(Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            final byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            buffer.write(STRING);
            buffer.putInt(bytes.length);
            buffer.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            buffer.write(LIST);
            buffer.putInt(((List) value).size());
            for (Object item : (List) value) writeValue(buffer, item);
        } else if (value instanceof Map) {
            buffer.write(MAP);
            buffer.putInt(((Map) value).size());
            for (Object entry : ((Map) value).entrySet()) {
                writeValue(buffer, ((Map.Entry) entry).getKey());
                writeValue(buffer, ((Map.Entry) entry).getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }
}
