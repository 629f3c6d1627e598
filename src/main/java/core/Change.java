/*
 * Holds one property change that a sequencer step applies: op 0 sets the value, 1 adds it, 2
 * subtracts it.
 */
package core;

public class Change {
  public Object target;//property
  public Object value;//value
  /**
   * For color properties, channel 5 picks red, 6 green and any other blue; channels 3 and 4 with
   * op 0 store the value directly.
   */
  public byte op, channel;
  
  public Change(Object target, byte op, byte channel, Object value) {
    this.target = target;
    this.op = op;
    this.channel = channel;
    this.value = value;
  }
}
