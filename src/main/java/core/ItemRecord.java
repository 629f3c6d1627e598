package core;

import java.io.DataInput;
import java.io.IOException;

/**
 * One item read from a DataInput. Fields are read in a fixed order, so the writer must use the
 * same order.
 */
public class ItemRecord {
	
	public Element owner;
	public boolean enabled;
	public byte kind;
	public Property content;
	public String name;
	public String caption;
	public String path;
	public String hint;
	public String mailAddress;
	public String group;
	public String style;
	public String source;
	public String target;
	public String extraA;
	public String extraB;
	public String extraC;
	public long scriptId;
	
	public ItemRecord(Element owner, DataInput stream) throws IOException {
		this.owner = owner;
		// The leading boolean is read and discarded.
		stream.readBoolean();
		byte marker = stream.readByte();
		// A negative marker means kind follows in its own byte, followed by enabled and three
		// extras. Only -2 also carries the event script id.
		if (marker<0) {
			kind = stream.readByte();
			content = new Property(stream);
			name = stream.readUTF();
			caption = stream.readUTF();
			path = stream.readUTF();
			hint = stream.readUTF();
			mailAddress = stream.readUTF();
			group = stream.readUTF();
			style = stream.readUTF();
			source = stream.readUTF();
			target = stream.readUTF();
			enabled = stream.readBoolean();
			extraA = stream.readUTF();
			extraB = stream.readUTF();
			extraC = stream.readUTF();
			if (marker==-2) scriptId = stream.readLong();
		} else {
			// Otherwise the marker is the kind itself: enabled defaults to true, the extras are
			// empty and scriptId stays 0.
			kind = marker;
			content = new Property(stream);
			name = stream.readUTF();
			caption = stream.readUTF();
			path = stream.readUTF();
			hint = stream.readUTF();
			mailAddress = stream.readUTF();
			group = stream.readUTF();
			style = stream.readUTF();
			source = stream.readUTF();
			target = stream.readUTF();
			enabled = true;
			extraA = "";
			extraB = "";
			extraC = "";
		}
	}
	
}
