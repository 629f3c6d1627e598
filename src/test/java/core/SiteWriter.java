/*
 * Keeps a site in plain Vectors and nested model classes and serialises it into gzip files of
 * DataOutputStream data plus JPEG pictures. Callers fill startPage, pages, pageScripts,
 * eventScripts and slots, usually through page and El.set, and then call write. write produces
 * pub.dat first and then one file per page under pages/, rendering text pictures as it goes. Every
 * value passes through writeValue, which picks the encoding from the value's Java type, so an
 * element's keys and values must stay paired by index.
 */
package core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes sites in the format that PageLoader, PagePreloader, Element, Property, ItemRecord and
 * Step read, for the tests and the sample site.
 */
public class SiteWriter implements PropertyKeys {
	
	/** An action property: it has no value bytes. */
	public static final Object ACTION = new Object();
	
	/**
	 * Written as the first int of pub.dat.
	 */
	public int startPage;
	public Vector pages = new Vector(); //Object[] {Integer id, String name, El[] elements}
	public Vector pageScripts = new Vector(); //int[] {pageId, index, flag}
	public Vector eventScripts = new Vector(); //Object[] {Long key, String url}
	public Vector slots = new Vector(); //Object[] {Integer id, Rectangle bounds or null, El[]}
	
	/** A reference as Property reads it. */
	public static class Ref {
		/**
		 * writeValue writes these as a byte and three ints, 13 bytes.
		 */
		public int type, id, pageId, ref;
		
		public Ref(int type, int id, int pageId, int ref) {
			this.type = type;
			this.id = id;
			this.pageId = pageId;
			this.ref = ref;
		}
	}
	
	/** A link area of a text image, with its ItemRecord. */
	public static class Link {
		/**
		 * writeRectangle reads this directly, so it must be set before writing; pageLink leaves it
		 * null and link or linkArea fill it.
		 */
		public Rectangle area;
		public int kind;
		/**
		 * Defaults to a zero Ref so links without content still write 13 bytes here.
		 */
		public Ref content = new Ref(0, 0, 0, 0);
		public String name = "", caption = "", path = "", mailAddress = "", group = "", style = "",
			source = "", target = "";
		public long scriptId;
		
		public Link(Rectangle area, int kind) {
			this.area = area;
			this.kind = kind;
		}
	}
	
	/** The handler of one event slot; each step is its bytes as Step reads them. */
	public static class Handler {
		public int slot;
		/**
		 * Written as a boolean after the slot number.
		 */
		public boolean enabled = true;
		public byte[][] steps;
		
		public Handler(int slot, byte[][] steps) {
			this.slot = slot;
			this.steps = steps;
		}
	}
	
	/** An element: its properties in the order written. */
	public static class El {
		/**
		 * Parallel vectors: index i of keys names the value at index i, and that index is the
		 * write order.
		 */
		public Vector keys = new Vector(), values = new Vector();
		public Ref self;
		
		/**
		 * id is -1 for a page element, the slot's id for a slot element.
		 */
		public El(int type, int id, int pageId, int ref, Ref parent, int x, int y, int width, int height) {
			// self is both the element's identity, which children use as their parent, and the
			// value of componentTypeKey, so componentTypeKey and the five geometry properties
			// always come first and in this order.
			self = new Ref(type, id, pageId, ref);
			set(componentTypeKey, self);
			set(parentKey, parent!=null ? parent : new Ref(0, 0, 0, 0));
			set(xKey, x);
			set(yKey, y);
			set(widthKey, width);
			set(heightKey, height);
		}
		
		public El set(Integer key, Object value) {
			// indexOf compares Integer keys by equals; replacing a key keeps its first position,
			// so overriding MAX_LENGTH does not change the write order.
			int i = keys.indexOf(key);
			if (i>=0) values.setElementAt(value, i);
			else {
				keys.addElement(key);
				values.addElement(value);
			}
			return this;
		}
		
		public El set(Integer key, int value) {
			return set(key, new Integer(value));
		}
		
		public El set(Integer key, boolean value) {
			return set(key, new Boolean(value));
		}
		
		public Object get(Integer key) {
			int i = keys.indexOf(key);
			return i<0 ? null : values.elementAt(i);
		}
	}
	
	/**
	 * The element numbered ref on any page, or null.
	 */
	public El element(int ref) {
		// Searches pages in insertion order by ref alone and returns the first match; slot
		// elements are not searched.
		for (int i = 0; i<pages.size(); i++) {
			El[] elements = (El[]) ((Object[]) pages.elementAt(i))[2];
			for (int j = 0; j<elements.length; j++)
				if (elements[j].self.ref==ref) return elements[j];
		}
		return null;
	}
	
	public void page(int id, String name, El[] elements) {
		pages.addElement(new Object[] {new Integer(id), name, elements});
	}
	
	public static byte[] step(int order, int op, Object[] fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header: short order, byte op. The fields then follow in order, and each type takes a
		// fixed width, e.g. a Short takes 2 bytes where an Integer takes 4.
		out.writeShort(order);
		out.writeByte(op);
		for (int i = 0; i<fields.length; i++) {
			Object field = fields[i];
			if (field instanceof Short) out.writeShort(((Short) field).intValue());
			else if (field instanceof Integer[]) {
				// Only the low 8 bits of each Integer are written.
				Integer[] change = (Integer[]) field; //key, op, channel
				out.writeByte(change[0].intValue());
				out.writeByte(change[1].intValue());
				out.writeByte(change[2].intValue());
			} else if (field instanceof Rectangle) writeRectangle(out, (Rectangle) field);
			else writeValue(out, field);
		}
		return bytes.toByteArray();
	}
	
	private static void writeRectangle(DataOutputStream out, Rectangle r) throws IOException {
		out.writeShort(r.x);
		out.writeShort(r.y);
		out.writeShort(r.width);
		out.writeShort(r.height);
	}
	
	public static void writeValue(DataOutputStream out, Object value) throws IOException {
		// ACTION is matched by identity and produces no bytes at all.
		if (value==ACTION) return;
		if (value instanceof Ref) {
			Ref r = (Ref) value;
			out.writeByte(r.type);
			out.writeInt(r.id);
			out.writeInt(r.pageId);
			out.writeInt(r.ref);
		} else if (value instanceof String) out.writeUTF((String) value);
		else if (value instanceof Integer) out.writeInt(((Integer) value).intValue());
		else if (value instanceof Byte) out.writeByte(((Byte) value).intValue());
		else if (value instanceof Color) out.writeInt(((Color) value).getRGB());
		else if (value instanceof Font) {
			Font f = (Font) value;
			out.writeUTF(f.getName());
			out.writeByte(f.getStyle());
			out.writeShort(f.getSize());
		} else if (value instanceof int[]) {
			int[] m = (int[]) value;
			// Only the first four entries are written, so the array needs at least four.
			for (int i = 0; i<4; i++) out.writeShort(m[i]);
		} else if (value instanceof Boolean) out.writeBoolean(((Boolean) value).booleanValue());
		else if (value instanceof DisplayFlags) {
			DisplayFlags d = (DisplayFlags) value;
			out.writeByte(d.validationType);
			// Six flags in this fixed order, then four ints.
			boolean[] b = {d.required, d.hasMinValue, d.hasMaxValue, d.hasMinLength, d.hasMaxLength, d.pressed};
			for (int i = 0; i<b.length; i++) out.writeBoolean(b[i]);
			out.writeInt(d.minValue);
			out.writeInt(d.maxValue);
			out.writeInt(d.minLength);
			out.writeInt(d.maxLength);
		} else if (value instanceof SelectionModel) {
			SelectionModel s = (SelectionModel) value;
			out.writeInt(s.labels.length);
			for (int i = 0; i<s.labels.length; i++) {
				out.writeUTF(s.labels[i]);
				out.writeUTF(s.values[i]);
				out.writeBoolean(s.selected[i]);
			}
			out.writeBoolean(s.multiSelect);
			out.writeBoolean(s.allowEmpty);
		} else if (value instanceof Link[]) {
			Link[] links = (Link[]) value;
			out.writeInt(links.length);
			for (int i = 0; i<links.length; i++) {
				Link l = links[i];
				// Per link: area, false, byte -2, kind, the content Ref, nine strings whose fourth
				// is always empty, true, three empty strings and the scriptId as a long.
				writeRectangle(out, l.area);
				out.writeBoolean(false);
				out.writeByte(-2);
				out.writeByte(l.kind);
				writeValue(out, l.content);
				String[] texts = {l.name, l.caption, l.path, "", l.mailAddress, l.group, l.style, l.source, l.target};
				for (int j = 0; j<texts.length; j++) out.writeUTF(texts[j]);
				out.writeBoolean(true);
				out.writeUTF("");
				out.writeUTF("");
				out.writeUTF("");
				out.writeLong(l.scriptId);
			}
		} else if (value instanceof Handler[]) {
			Handler[] handlers = (Handler[]) value;
			// The handler count and slot are single bytes and the step count a short; each step is
			// copied raw, already carrying its own order and op header.
			out.writeByte(handlers.length);
			for (int i = 0; i<handlers.length; i++) {
				out.writeByte(handlers[i].slot);
				out.writeBoolean(handlers[i].enabled);
				out.writeShort(handlers[i].steps.length);
				for (int j = 0; j<handlers[i].steps.length; j++) out.write(handlers[i].steps[j]);
			}
		} else throw new IOException("no writer for "+value);
	}
	
	public static void writeElements(DataOutputStream out, El[] elements) throws IOException {
		// An int element count, then per element an int key count and for each key a byte followed
		// by its value.
		out.writeInt(elements.length);
		for (int i = 0; i<elements.length; i++) {
			out.writeInt(elements[i].keys.size());
			for (int j = 0; j<elements[i].keys.size(); j++) {
				out.writeByte(((Integer) elements[i].keys.elementAt(j)).intValue());
				writeValue(out, elements[i].values.elementAt(j));
			}
		}
	}
	
	/**
	 * Writes pub.dat, pages/ and, for each text image, media/<ref>.txtimg.jpg with its text.
	 */
	public void write(File dir) throws IOException {
		new File(dir, "pages").mkdirs();
		new File(dir, "media").mkdirs();
		// pub.dat holds the start page, the page ids and names, page scripts, event scripts and
		// slots, in that order.
		DataOutputStream out = gzip(new File(dir, "pub.dat"));
		out.writeInt(startPage);
		out.writeInt(pages.size());
		for (int i = 0; i<pages.size(); i++) {
			Object[] page = (Object[]) pages.elementAt(i);
			out.writeInt(((Integer) page[0]).intValue());
			out.writeUTF((String) page[1]);
		}
		out.writeInt(pageScripts.size());
		for (int i = 0; i<pageScripts.size(); i++) {
			int[] script = (int[]) pageScripts.elementAt(i);
			out.writeInt(script[0]);
			out.writeInt(script[1]);
			out.writeUTF("");
			// A nonzero flag is written as true.
			out.writeBoolean(script[2]!=0);
		}
		out.writeInt(eventScripts.size());
		for (int i = 0; i<eventScripts.size(); i++) {
			Object[] script = (Object[]) eventScripts.elementAt(i);
			out.writeLong(((Long) script[0]).longValue());
			out.writeUTF((String) script[1]);
		}
		out.writeInt(slots.size());
		for (int i = 0; i<slots.size(); i++) {
			Object[] slot = (Object[]) slots.elementAt(i);
			// Slot id as a short, then a presence flag so null bounds write no rectangle.
			out.writeShort(((Integer) slot[0]).intValue());
			out.writeBoolean(slot[1]!=null);
			if (slot[1]!=null) writeRectangle(out, (Rectangle) slot[1]);
			writeElements(out, (El[]) slot[2]);
			writeImages(dir, (El[]) slot[2]);
		}
		// Closing finishes the gzip stream of pub.dat before any page file is opened.
		out.close();
		for (int i = 0; i<pages.size(); i++) {
			Object[] page = (Object[]) pages.elementAt(i);
			// Each page file is named by the page's name alone, e.g. pages/start.
			DataOutputStream pageOut = gzip(new File(dir, "pages/"+page[1]));
			writeElements(pageOut, (El[]) page[2]);
			pageOut.close();
			writeImages(dir, (El[]) page[2]);
		}
	}
	
	private static DataOutputStream gzip(File file) throws IOException {
		return new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
	}
	
	private static void writeImages(File dir, El[] elements) throws IOException {
		for (int i = 0; i<elements.length; i++) {
			El e = elements[i];
			// Only types 3 and 15 are rendered; El's constructor always sets widthKey and
			// heightKey, so the casts below find Integers.
			if (e.self.type!=3 && e.self.type!=15) continue;
			int width = ((Integer) e.get(widthKey)).intValue(), height = ((Integer) e.get(heightKey)).intValue();
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			// A missing background falls back to white, a missing foreground to black and missing
			// text to an empty string.
			g.setColor(e.get(backgroundKey)!=null ? (Color) e.get(backgroundKey) : Color.white);
			g.fillRect(0, 0, width, height);
			g.setColor(e.get(foregroundKey)!=null ? (Color) e.get(foregroundKey) : Color.black);
			if (e.get(fontKey)!=null) g.setFont((Font) e.get(fontKey));
			String text = e.get(textKey)!=null ? (String) e.get(textKey) : "";
			// Text starts at x 2 with its baseline at the font ascent, so the first line sits at
			// the top edge.
			g.drawString(text, 2, g.getFontMetrics().getAscent());
			g.dispose();
			// Pictures are named by ref, so two rendered elements with the same ref overwrite one
			// picture.
			ImageIO.write(image, "jpg", new File(dir, "media/"+e.self.ref+".txtimg.jpg"));
		}
	}
	
}
