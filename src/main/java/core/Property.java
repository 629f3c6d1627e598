package core;

import java.io.DataInput;
import java.io.IOException;

/**
 * A reference to an element: the component type, the id that the page or slot gives it, the page
 * it belongs to, and the element's own number, which alone makes two references equal.
 */
public class Property {
	
	public byte type, kind;
	public int id;
	public int pageId;
	public int ref;
	
	/**
	 * Reads the byte type, the int id, the int page id and the int element number. Number 0 is the
	 * empty reference, -1 the element that owns it.
	 */
	public Property(DataInput stream) throws IOException {
		type = kind = stream.readByte();
		id = stream.readInt();
		pageId = stream.readInt();
		ref = stream.readInt();
	}
	
	public boolean isEmpty() {
		return ref==0;
	}
	
	public boolean isSelf() {
		return ref==-1;
	}
	
	public boolean equals(Object o) {
		return o instanceof Property && ((Property) o).ref==ref;
	}
	
	public int hashCode() {
		return ref;
	}
	
	/**
	 * The element number names its files: scripts/<ref>.php, <ref>.txtimg.jpg.
	 */
	public String toString() {
		return String.valueOf(ref);
	}
	
}
