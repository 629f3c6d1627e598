package core;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Runs its steps on a separate daemon thread. Steps are found by order + 1 == stepIndex, so step
 * positions are 1-based.
 */
public class Sequencer implements Runnable, Keys {
  
  public Element unit;
  public byte kind;//sequencer kind
  public Step[] steps; //list of all sequencer steps
  public Step[] entries; //the same steps, as MouseFocusHandler names them
  private int stepIndex; //index of the currently executing step
  private volatile boolean running;
  
  /**Create a new sequencer given the kind and owning element**/
  public Sequencer(byte kd, Element el) {
    kind = kd;
    unit = el;
    running = false; //idle sequencer on creation
  }
  
  public boolean isValid() {
    // Valid only for kinds 2 to 8 with at least one step.
    if(kind >= 2 && kind <= 8 && steps.length > 0) {
      return true;
    }
    return false; //sequencer not properly initialized
  }
  
  /**Start executing this sequencer in its own thread**/
  public Thread start() {
    // Returns null instead of starting a second thread while running or when there are no steps.
    if(running || steps.length <= 0)
      return null;
    if(!Context.activeSequencers.contains(this))
      Context.activeSequencers.addElement(this); //this sequencer is now active
    running = true;
    Thread t = new Thread(this); //start a new thread for running this sequencer
    t.setPriority(Thread.MAX_PRIORITY);
    t.setDaemon(true);
    t.start();
    return t;
  }
  
  public Thread startThread() {
    return start();
  }
  
  /**Stop execution of the sequencer**/
  public void stop() {
    if(running) {
      // Only clears the flag. The loop sees it at the next shouldContinue check, so a step already
      // sleeping finishes its delay first.
      running = false;
    }
  }
  
  /**This method is run inside the thread started in start method**/
  public void run() {
     try {
      stepIndex = 1;
      int s = steps.length;
      // Ends once stepIndex passes the step count, or when shouldContinue turns false.
      while(stepIndex <= s && shouldContinue()) {
        Step sq = null;
        for(int i = 0; i < s; i++) {
          if(steps[i].order + 1 == stepIndex) {
            sq = steps[i];
            break;
          }
        }
        if(sq != null) {
          switch(sq.op) {
            case 0: //Apply specified offsets and property changes, then proceed to next index 
              applyChanges(sq);
              stepIndex++;
              break;
            case 1: //Animate over a series of bounds, then proceed to next index
              animateMove(sq);
              stepIndex++;
              break;
            case 2: //Add a delay of the specified number of milliseconds, then proceed to next index
              Thread.sleep(sq.delay);
              stepIndex++;
              break;
            case 3: //Jump to the specified index or a relative offset, then resume execution
              // With repeat 0 the jump is taken every time. A relative jump is clamped at 0, for
              // example stepIndex 5 with offset -3 goes to 2; index 0 goes on at the first step.
              if(sq.repeat == 0) {
                if(sq.relative == 0)
                  stepIndex = sq.offset;
                else
                  stepIndex = Math.max(0, stepIndex + sq.offset);
              }
              else {
                // With repeat 2 the jump is taken twice. On the third pass count goes back to 0
                // and execution falls through, so the loop can run again on a later visit.
                sq.count++;
                if(sq.count <= sq.repeat) {
                  if(sq.relative == 0)
                    stepIndex = sq.offset;
                  else
                    stepIndex = Math.max(0, stepIndex + sq.offset);                  
                }
                else {
                  sq.count = 0;
                  stepIndex++;
                }
              }
              break;
            case 4: //Navigate to the specified page, then resume execution on the next index
              Context.engine.gotoPage(sq.pageId);
              stepIndex++;
              break;
            case 5: //change the visibility of the target element
              Element target = sq.target.isSelf() ? unit : Context.engine.container.getElement(sq.target);
              switch(sq.action) {
                case 0: //show
                  target.setVisible(true);
                  break;
                case 1: //hide
                  target.setVisible(false);
                  break;
                case 2: //toggle the visibility flag
                  target.setVisible(!target.visible);
                  break;
              }
              stepIndex++;
              break;
            case 6:  // reset target element to its last saved bounds
              target = sq.target.isSelf() ? unit : Context.engine.container.getElement(sq.target);
              // The old rectangle is captured before moving, so the vacated area is repainted.
              Rectangle rr = target.getBounds();
              target.setBounds(target.savedBounds);
              target.view.refresh();
              target.update();
              target.view.getParent().repaint(rr.x, rr.y, rr.width, rr.height);
              stepIndex++;
              break;
          }//switch
        }//not null
        else
          stepIndex++; //no step has this index (index 0, or a gap in the orders): go on
      }//while
    }//try
    catch(Exception ex) {
      ex.printStackTrace();
    }
    finally { //deregistered after a normal finish, and after an exception too
      running = false;
      Context.activeSequencers.removeElement(this);
    }
  }

//Helper methods for performing each step's change operations
  private void applyChanges(Step sq) {
    Element target = sq.target.isSelf() ? unit : Context.engine.container.getElement(sq.target);
    if(target != null) {
      boolean update = true;
      for(int i = 0; i < sq.changes.length; i++) {
        Change change = sq.changes[i];
        // Action properties trigger a view operation and skip all value handling.
        if(Context.propertyTypes.get(change.target).equals(actionTypeKey)) {
          if(change.target.equals(refreshKey)) {
            target.view.updateFilter();
          }
          else if(change.target.equals(clearSelectionKey)) {//clear selection
            target.view.selectOnly(-1);
          }
          else if(change.target.equals(selectFirstKey)) {//set selected index to first item
            target.view.selectOnly(0);
          }
          continue;//actions are not combined with value changes
        }
        // Absolute location or size is stored as given. Deferred keys suppress the final update
        // call.
        if(change.op == 0 && (change.channel == 3 || change.channel == 4)) { //absolute offset or size
          if(change.target.equals(deferredLocationKey) || change.target.equals(deferredExtentKey)) {
            update = false;
          }
          target.setProperty(change.target, change.value);
          continue;
        }
        // Every remaining change is expected to carry an Integer value.
        int value = ((Integer)change.value).intValue();
        if(Context.propertyTypes.get(change.target).equals(colorTypeKey)) { //color = figure out the channel
          Color current = target.getColor(change.target);
          int[] colors = new int[] {current.getRed(), current.getGreen(), current.getBlue()};
          // Channel 5 is red, 6 is green, anything else is blue. Example: red 250 increased by 10
          // is capped at 255.
          int index = change.channel == 5 ? 0 : (change.channel == 6 ? 1 : 2);
          switch(change.op) {
            case 0: //absolute
              colors[index] = Math.max(0, Math.min(255, value));
              break;
            case 1: //increase
              colors[index] = Math.min(255, colors[index] + value);
              break;
            case 2: //decrease
              colors[index] = Math.max(0, colors[index] - value);
              break;
          }
          target.setProperty(change.target, new Color(colors[0], colors[1], colors[2]));
        }
        else { //other property
          int current = target.getInt(change.target);
          switch(change.op) {
            case 0: //absolute
              current = value;
              break;
            case 1: //increase
              current = current + value;
              break;
            case 2: //decrease
              current = current - value;
              break;
          }
          // Only alpha is clamped to 0..255. Other integer properties may go negative.
          if(change.target.equals(alphaKey)) { //transparency limit
            if(current < 0)
              current = 0;
            else if(current > 255)
              current = 255;
          }
          target.setProperty(change.target, new Integer(current));
        }
      }//for each change in this step
      if(update)
        target.update();
      target.repaint();
    }//not null
  }
  
  private void animateMove(Step sq) throws InterruptedException {
    Element target = sq.target.isSelf() ? unit : Context.engine.container.getElement(sq.target);
    if(target != null) {
      // Polls every 100ms until another sequencer releases the element, then claims it. The lock
      // makes the check and the claim one step, so two waiters never claim it together.
      synchronized(target) {
        if(target.sequencer != null && target.sequencer.running) {
          while(target.sequencer != null && target.sequencer.running) {
            try {
              Thread.sleep(100);
            }
            catch(Exception ex) {
              ex.printStackTrace();
            }
          }
        }
        target.sequencer = this; //set this sequencer as the one currently moving the element
      }
      //first set initial and final bounds on the element, then start interpolating
      int startIndex = 0;
      // Targets accumulate offsets from the current bounds. Example: bounds (10,10,50,20) with
      // offsets (5,0,0,0) then (5,0,10,0) gives targets (15,10,50,20) and (20,10,60,20).
      if(sq.instant) { //compute the absolute targets from the relative offsets
        for(int i = 0; i < sq.targets.length; i++) {
          int x = 0, y = 0, w = 0, h = 0;
          for(int j = -1; j <= i; j++) {
            Rectangle c = (j < 0) ? (target.getBounds()) : sq.offsets[j];
            x += c.x; y += c.y; w += c.width; h += c.height;
          }
          sq.targets[i].setBounds(x, y, w, h);
        }
      }
      else { //move to initial position before we start for smooth animation experience
        // Otherwise the animation starts by jumping to the step's start bounds.
        target.setBounds(sq.bounds);
        target.view.refresh();
        target.update();
      }
      //start the view's lookout thread        
      BoundsWatcher ba = new BoundsWatcher(target);
      
      ba.start();
      try {
        for(int i = startIndex; shouldContinue() && i < sq.targets.length; i++) {
          // Segment i starts at the previous target. The first segment starts at the current bounds.
          Rectangle pp = new Rectangle(i == 0 ? target.getBounds() : sq.targets[i-1]);
          Rectangle cp = sq.targets[i].getBounds();
          if(sq.divisions[i] != 1) {
            //keep track of the change on x and y for each algorithm step
            double xinc = ((double)cp.x - pp.x)/sq.divisions[i];
            double yinc = ((double)cp.y - pp.y)/sq.divisions[i];
            //ditto for size
            double winc = ((double)cp.width - pp.width)/sq.divisions[i];
            double hinc = ((double)cp.height - pp.height)/sq.divisions[i];
            for(double j = 1.0; j < sq.divisions[i]; j = j + 1) {
              int xx = (int)Math.round(pp.x + (j * xinc));
              int yy = (int)Math.round(pp.y + (j * yinc));
              int ww = (int)Math.round(pp.width + (j * winc));
              int hh = (int)Math.round(pp.height + (j * hinc));
              if(shouldContinue()) {
                //set the new bounds on element - repaint
                ba.setBoundsSafely(xx, yy, ww, hh);
              }
              else
                break;
              try {
                Thread.sleep(sq.delays[i]);
              } catch(InterruptedException ex) {}
            }
            ba.setBoundsSafely(cp.x, cp.y, cp.width, cp.height);
            try {
              Thread.sleep(sq.delays[i]);
            } catch(InterruptedException ex){}
          }//if more than one division
          else {
            //single division: move directly
            target.setBounds(cp);
            target.view.refresh(); //first invoke a refresh, then compute div movement and repaint to minimize blank space on screen
            target.update();
            // The old area plus one pixel on each side is repainted to clear any trail.
            target.view.getParent().repaint(0L, pp.x-1, pp.y-1, pp.width+2, pp.height+2);
            try {
              Thread.sleep(sq.delays[i]);
            } catch(InterruptedException ex){}              
          }
        }
      }
      finally { //the watcher stops and the element is released after an exception too
        ba.stopWatching();
        target.sequencer = null;
      }
    }
  }
  
  /**Check if ok to continue running the sequencer**/
  private boolean shouldContinue() {
    // When the element's componentTypeKey value is non-negative, pause and stop are ignored.
    if(unit.getProperty(Keys.componentTypeKey).id >= 0) {
      return true; 
    }
    return (!Context.paused && running);
  }
}
