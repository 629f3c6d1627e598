package core;

import java.awt.Rectangle;
import java.io.DataInput;
import java.io.IOException;

/**
 * One step of a sequencer, read as a short order and a byte op, then what the op needs.
 */
public class Step {
	
	public int order;
	public byte op;
	public Property target;
	public Change[] changes; //op 0
	public boolean instant; //op 1: targets are offsets from the current bounds
	public Rectangle bounds; //op 1: where the move starts unless instant
	public Rectangle[] targets, offsets;
	public int[] divisions, delays;
	public int delay; //op 2
	public int repeat, count, relative, offset; //op 3
	public int pageId; //op 4
	public byte action; //op 5: 0 show, 1 hide, 2 toggle
	
	/**
	 * op 0: target, byte change count, each a byte key code, byte op, byte channel and an int
	 * value, which an action key has not; op 1: target, boolean instant, start bounds as four shorts, short segment
	 * count, each four shorts (offsets when instant, else the target), int divisions, int delay;
	 * op 2: int delay; op 3: int repeat, byte relative, int offset; op 4: int page id; op 5:
	 * target, byte action; op 6: target.
	 */
	public Step(DataInput in) throws IOException {
		order = in.readShort();
		op = in.readByte();
		switch (op) {
			case 0:
				target = new Property(in);
				changes = new Change[in.readByte()];
				for (int i = 0; i<changes.length; i++) {
					Object key = Context.engine.findKeyByValue(in.readByte());
					byte changeOp = in.readByte(), channel = in.readByte();
					boolean action = PropertyKeys.actionTypeKey.equals(Context.propertyTypes.get(key));
					changes[i] = new Change(key, changeOp, channel, action ? null : new Integer(in.readInt()));
				}
				break;
			case 1:
				target = new Property(in);
				instant = in.readBoolean();
				bounds = readRectangle(in);
				int n = in.readShort();
				targets = new Rectangle[n];
				offsets = new Rectangle[n];
				divisions = new int[n];
				delays = new int[n];
				for (int i = 0; i<n; i++) {
					Rectangle r = readRectangle(in);
					offsets[i] = r;
					targets[i] = instant ? new Rectangle() : r;
					divisions[i] = in.readInt();
					delays[i] = in.readInt();
				}
				break;
			case 2:
				delay = in.readInt();
				break;
			case 3:
				repeat = in.readInt();
				relative = in.readByte();
				offset = in.readInt();
				break;
			case 4:
				pageId = in.readInt();
				break;
			case 5:
				target = new Property(in);
				action = in.readByte();
				break;
			case 6:
				target = new Property(in);
				break;
		}
	}
	
	private static Rectangle readRectangle(DataInput in) throws IOException {
		return new Rectangle(in.readShort(), in.readShort(), in.readShort(), in.readShort());
	}
	
}
