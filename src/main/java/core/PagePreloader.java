/*
 * A background thread reads per-slot data from the rest of the index stream, fills PageLoader's
 * slot arrays in file order, and marks each slot loaded once it is read and linked. After each
 * slot, and on each enqueue, processQueue scans the queue of type-16 widgets waiting for slot
 * content. It starts a SlotScriptRunner for each queued widget whose slot is loaded and whose page
 * is current, and drops entries of other pages or without an element. processQueue is
 * synchronized, so the page worker's enqueue and this thread's scan do not interleave.
 */
package core;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PagePreloader extends Thread {

    private core.PageLoader loader;
    private Vector queue;
    private DataInputStream stream;
    private int slotCount;
    private Context context; //the statics, named as an instance

    PagePreloader(core.PageLoader loader, DataInputStream stream, int slotCount) {
        this.loader = loader;
        this.stream = stream;
        this.slotCount = slotCount;
        setDaemon(true);
        queue = new Vector();
    }

    public void run() {
        try {
            for (int i = 0; i < slotCount; i++) {
                // Each slot record holds a short id, a boolean bounds flag, then four shorts x, y,
                // width and height when the flag is set, followed by the element list read with
                // parent ids kept.
                core.PageLoader.getSlotIds(loader)[i] = stream.readShort();

                if (stream.readBoolean()) {
                    core.PageLoader.getSlotBounds(loader)[i] = new Rectangle(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
                }
                core.PageLoader.getSlotComponents(loader)[i] = core.PageLoader.readSlotsOf(loader, stream, true);
                core.PageLoader.getSlotBuilt(loader)[i] = false;

                int length = core.PageLoader.getSlotComponents(loader)[i].length;
                // Popup and error elements are linked within the slot the same way run() links
                // them in a page.
                for (int k = 0; k < length; k++) {
                    if (core.PageLoader.getSlotComponents(loader)[i][k].hasProperty(PropertyKeys.linkedPopupKey)) {
                        Property p = core.PageLoader.getSlotComponents(loader)[i][k].getProperty(PropertyKeys.linkedPopupKey);
                        if (!p.isEmpty()) {
                            Element tab = core.PageLoader.findSlotOf(loader, core.PageLoader.getSlotComponents(loader)[i], p);
                            if (tab != null) {
                                tab.hidden = true;
                                tab.setString(PropertyKeys.titleKey, core.PageLoader.getSlotComponents(loader)[i][k].getString(PropertyKeys.titleKey));
                                tab.setVisible(false);
                                core.PageLoader.getSlotComponents(loader)[i][k].linkedElement = tab;
                            }
                        }
                    }
                    if (core.PageLoader.getSlotComponents(loader)[i][k].hasProperty(PropertyKeys.errorMessageKey)) {
                        Property p = core.PageLoader.getSlotComponents(loader)[i][k].getProperty(PropertyKeys.errorMessageKey);
                        if (!p.isEmpty()) {
                            Element tab = core.PageLoader.findSlotOf(loader, core.PageLoader.getSlotComponents(loader)[i], p);
                            if (tab != null) {
                                tab.hidden = true;
                                tab.setVisible(false);
                                core.PageLoader.getSlotComponents(loader)[i][k].linkedElement = tab;
                            }
                        }
                    }
                }
                // The loaded flag is set only after linking, so processQueue never hands out a
                // slot that is still being read.
                core.PageLoader.getSlotLoaded(loader)[i] = true;
                processQueue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed after every slot has been read, or after a read error.
            try {
                stream.close();
            } catch (IOException ez) {
                ez.printStackTrace();
            }
        }
    }

    /**
     * The index advances only when an entry is kept. A removal shifts the later entries down, so
     * the same index is checked again.
     */
    private synchronized void processQueue() {
        int i = 0;
        while (i < queue.size()) {
            Widget comp = (Widget) queue.elementAt(i);
            if (comp.element != null) {
                Property p = comp.element.getProperty(PropertyKeys.componentTypeKey);
                if (p.pageId == context.currentPage) {
                    if (!isSlotLoaded(p.id)) {
                        i++;
                    } else {
                        SlotScriptRunner runner = new SlotScriptRunner(loader, p.id, comp);
                        runner.start();
                        queue.removeElementAt(i);
                    }
                } else {
                    queue.removeElementAt(i);
                }
            } else {
                queue.removeElementAt(i);
            }
        }
    }

    /**
     * The id argument is not stored; processQueue reads the slot id from the widget's element
     * instead.
     */
    public void enqueue(int id, Widget comp) {
        queue.addElement(comp);
        processQueue();
    }

    /**
     * True if any slot with this id has been read.
     */
    private boolean isSlotLoaded(int id) {
        int i = 0;
        while (i < core.PageLoader.getSlotIds(loader).length) {
            if (core.PageLoader.getSlotIds(loader)[i] == id && core.PageLoader.getSlotLoaded(loader)[i]) {
                return true;
            }
            i++;
        }
        return false;
    }
}
