/*
 * A thread that puts one slot's elements into a target widget. On the first run for a slot, it
 * creates or reuses widgets, attaches them, and sets slotBuilt. On later runs it reuses the built
 * widgets: it adds those whose parent type is 20 or 16 to the new target and registers all of them
 * with the current container.
 */
package core;

public class SlotScriptRunner extends Thread {

    private core.PageLoader outer;
    private int slotId;
    private Widget target;

    public SlotScriptRunner(core.PageLoader pageLoader, int id, Widget container) {
        outer = pageLoader;
        slotId = id;
        target = container;
        setDaemon(true);
    }

    public void run() {
        try {
            // The slot index is the first position in slotIds that holds slotId.
            int index = -1;
            int i = 0;
            while (i < core.PageLoader.getSlotIds(outer).length) {
                if (core.PageLoader.getSlotIds(outer)[i] == slotId) {
                    index = i;
                    break;
                }
                i++;
            }
            // The slot was built before, so only the top-level widgets are re-attached to this
            // target, and tab bars refresh their selection.
            if (core.PageLoader.getSlotBuilt(outer)[index]) {

                int i2 = 0;
                while (i2 < core.PageLoader.getSlotComponents(outer)[index].length) {
                    if (core.PageLoader.getSlotComponents(outer)[index][i2].hidden) {
                        core.PageLoader.getSlotComponents(outer)[index][i2].setVisible(false);
                    }
                    byte parentType = core.PageLoader.getSlotComponents(outer)[index][i2].getProperty(PropertyKeys.parentKey).type;
                    if (parentType == 20 || parentType == 16) {
                        target.addChild(core.PageLoader.getSlotComponents(outer)[index][i2].widget);
                    }
                    if (core.PageLoader.getSlotComponents(outer)[index][i2].getProperty(PropertyKeys.componentTypeKey).type == 7) {
                        ((TabBar) core.PageLoader.getSlotComponents(outer)[index][i2].widget).refreshSelection();
                    }
                    outer.container.register(core.PageLoader.getSlotComponents(outer)[index][i2].widget);

                    i2++;
                }
                target.validate();
                target.repaint();
                return;
            }
            int i3 = 0;
            // Existing widgets are reused and missing ones are created. An element whose type
            // creates no widget is skipped. Elements with parent type 20 or 16 go into target, and
            // the others go into the parent that the container finds for them.
            while (i3 < core.PageLoader.getSlotComponents(outer)[index].length) {
                Widget comp = core.PageLoader.getSlotComponents(outer)[index][i3].widget;
                if (comp == null) {
                    comp = core.PageLoader.createComponentOf(outer, core.PageLoader.getSlotComponents(outer)[index][i3]);
                }
                if (comp != null) {
                    outer.container.register(comp);
                    if (core.PageLoader.getSlotComponents(outer)[index][i3].hidden) {
                        comp.setVisible(false);
                    }
                    Widget parent = null;
                    byte parentType = core.PageLoader.getSlotComponents(outer)[index][i3].getProperty(PropertyKeys.parentKey).type;
                    if (parentType == 20 || parentType == 16) {
                        parent = target;
                    } else {
                        Element slot;
                        slot = outer.container.findParent(core.PageLoader.getSlotComponents(outer)[index][i3]);
                        parent = slot.widget;
                    }
                    if (parent != null) {
                        byte type = core.PageLoader.getSlotComponents(outer)[index][i3].getProperty(PropertyKeys.componentTypeKey).type;
                        if (core.PageLoader.getSlotComponents(outer)[index][i3].hidden) {
                            comp.setVisible(false);
                        }
                        // Phase 0 media is joined before attaching. Phase 1 is started only for
                        // plain children, not for tabs or slides.
                        Thread imgLoader = core.PageLoader.getSlotComponents(outer)[index][i3].media.startPhase(0);
                        if (imgLoader != null) {
                            imgLoader.join();
                        }
                        if (type == 15) {
                            ((TabBar) parent).addTab((ImagePanel) comp, core.PageLoader.getSlotComponents(outer)[index][i3].getValue(PropertyKeys.tabLabelKey));
                        } else if (type == 14) {
                            ((SlideShowPanel) parent).addSlide((BorderedPanel) comp);
                        } else {
                            parent.addChild(comp);
                            comp.element.media.startPhase(1);
                        }
                        core.PageLoader.getSlotComponents(outer)[index][i3].apply();
                        comp.initialize();
                        if (comp.needsRepaint) {
                            comp.repaint();
                        }
                    }
                }

                i3++;
            }
            // The built flag is set only after every element has been handled, so an exception
            // part way leaves the slot to be built again on the next run.
            core.PageLoader.getSlotBuilt(outer)[index] = true;
            target.validate();
            target.repaint();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
