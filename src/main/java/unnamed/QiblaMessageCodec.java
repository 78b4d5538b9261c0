/*
 * Extends the standard message codec with two tagged types. A StateMessage is encoded as a
 * three-element list of available, enabled and details, and an AvailabilityMessage as a
 * one-element list. Writing emits a tag byte and then the list through the normal encoder; reading
 * matches the tag, decodes the list and rebuilds the object.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public final class QiblaMessageCodec extends StandardMessageCodec
{
    @Override
	public final Object readValueOfType(byte type, ByteBuffer byteBuffer)
	{
		// Tags arrive as signed bytes, so the 129 written below reads back as -127 and the 130 as
		// -126.
		if (type == -127)
		{
			List list;
			Object value = readValue(byteBuffer);
			if (value instanceof List)
				list = (List)value;
			else
				list = null;
			// If the decoded payload is not a list, control falls through to the final return and
			// the result is null.
			if (list != null)
			{
				boolean available = ((Boolean)list.get(0)).booleanValue();
				boolean enabled = ((Boolean)list.get(1)).booleanValue();
				Map map = (Map)list.get(2);
				return new StateMessage(available, enabled, map);
			}
		}
		else
		{
			if (type != -126)
			{
				// Any other tag goes to the standard codec unchanged.
				return super.readValueOfType(type, byteBuffer);
			}
			List list;
			Object value = readValue(byteBuffer);
			if (value instanceof List)
				list = (List)value;
			else
				list = null;
			if (list != null)
			{
				boolean available = ((Boolean)list.get(0)).booleanValue();
				return new AvailabilityMessage(available);
			}
		}
		return null;
	}

    @Override
	public final void writeValue(WriteBuffer writeBuffer, Object value)
	{
		if (value instanceof StateMessage)
		{
			writeBuffer.write(129);
			Object fields[] = new Object[3];
			StateMessage statemessage = (StateMessage)value;
			fields[0] = Boolean.valueOf(statemessage.available);
			fields[1] = Boolean.valueOf(statemessage.enabled);
			fields[2] = statemessage.details;
			// The list goes back through writeValue, so the standard codec encodes the Booleans
			// and the details map.
			writeValue(writeBuffer, ArrayUtils.asList(fields));
			return;
		}
		if (value instanceof AvailabilityMessage)
		{
			writeBuffer.write(130);
			writeValue(writeBuffer, ListUtils.singletonList(Boolean.valueOf(((AvailabilityMessage)value).available)));
			return;
		}
		super.writeValue(writeBuffer, value);
	}
}
