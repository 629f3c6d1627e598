/*
 * Loads a site index and its pages from the applet's code base, builds widget trees for them, and
 * handles item events such as page jumps, links, mail and form submissions. loadIndex must run
 * first. It fills the page, script and event tables and the slot arrays, then hands the rest of
 * the index stream to a PagePreloader thread that reads slots in the background. gotoPage starts a
 * worker thread whose run() reads one gzip page file, builds its widgets under a new
 * PageContainer, and enqueues type-16 elements with the preloader. The slot arrays are shared with
 * PagePreloader and SlotScriptRunner through the static accessors at the end. context.paused is
 * set while a page is built, and page jumps are ignored while it is set.
 */
package core;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class PageLoader implements Runnable, PropertyKeys {

    /**
     * The container of the page shown now. run() replaces it on each successful load, and
     * SlotScriptRunner uses it to register widgets and look up parents.
     */
    public PageContainer container;
    private Context context; //the statics, named as an instance

    /**
     * The page id that run() loads. gotoPage sets it just before it starts the worker thread.
     */
    private int currentPageId;
    /**
     * The value of context.currentPage before the last gotoPage. It is restored when the id has no
     * page file or the load throws.
     */
    private int previousPageId;
    /**
     * pageIdList and pageNames are parallel: entry i maps page id pageIdList[i] to a file name
     * under pages/.
     */
    private String[] pageNames;
    private int[] pageIdList;
    /**
     * pageKeys, pageIds, pageFlags and scriptOpen are parallel. scriptOpen records which page
     * scripts have had their open script shown, so each open or close script is shown once per
     * change of state.
     */
    private String[] pageKeys;
    private int[] pageIds;
    private boolean[] pageFlags;
    private boolean[] scriptOpen;
    /**
     * Maps a Long script id to the address that event kind 7 opens in a new window.
     */
    private Hashtable eventScripts;
    /**
     * slotComponents, slotBounds, slotBuilt and slotLoaded are indexed like slotIds. The preloader
     * fills them one slot at a time, and each row of slotComponents starts as an empty array
     * rather than null.
     */
    private Element[][] slotComponents;
    /**
     * Null for a slot until the preloader reads bounds for it. readSlots copies these bounds onto
     * type-16 elements with a matching id.
     */
    private Rectangle[] slotBounds;

    /**
     * Created by loadIndex. run() enqueues into it, so a page can only be built after loadIndex
     * has succeeded.
     */
    private PagePreloader preloader;
    /**
     * Slot ids as read from the index. A slot's position in this array indexes all the other slot
     * arrays.
     */
    private short[] slotIds;
    /**
     * Set by SlotScriptRunner once it has created a slot's widgets, so later runs reuse them.
     */
    private boolean[] slotBuilt;
    /**
     * Set by the preloader once a slot is fully read and linked. processQueue waits on this flag.
     */
    private boolean[] slotLoaded;

    /**
     * Reads the gzip index in a fixed order, because the stream is sequential: the start page,
     * the page name table, the page script table, the event script table, then the slot count. The
     * rest of the stream goes to the preloader.
     */
    public void loadIndex() {
        try {
            // The index is the gzip file pub.dat at the applet's code base.
            DataInputStream in = openGzipStream(new URL(context.applet.getCodeBase(), "pub.dat"));
            context.startPage = in.readInt();

            int count = in.readInt();
            // A count of zero gives empty tables. run() then finds no page name for any id, and
            // every jump falls back to the previous page.
            pageIdList = new int[count];
            pageNames = new String[count];
            for (int i = 0; i < count; i++) {
                pageIdList[i] = in.readInt();
                pageNames[i] = in.readUTF();
            }

            count = in.readInt();
            pageIds = new int[count];
            pageKeys = new String[count];
            pageFlags = new boolean[count];
            scriptOpen = new boolean[count];
            for (int i = 0; i < count; i++) {
                pageIds[i] = in.readInt();
                int idx = in.readInt();
                // The third field of each record is read and dropped, which keeps the stream
                // aligned with the next field.
                in.readUTF();
                pageFlags[i] = in.readBoolean();
                // The key joins the page id and the read index with an underscore. For example,
                // page 12 with index 3 gives "12_3", which run() uses both in the script file
                // names and as the window name.
                pageKeys[i] = new StringBuffer(String.valueOf(pageIds[i])).append("_").append(idx).toString();
                scriptOpen[i] = false;
            }

            count = in.readInt();
            // The table is sized to the entry count, with a capacity of at least 1.
            eventScripts = new Hashtable(Math.max(count, 1));
            for (int i = 0; i < count; i++) {
                // The keys are boxed as Long so that handleEvent can find them by value with new
                // Long(item.scriptId).
                eventScripts.put(new Long(in.readLong()), in.readUTF());
            }

            count = in.readInt();
            slotIds = new short[count];
            // Each slot row is a zero-length array until the preloader replaces it with the slot's
            // elements.
            slotComponents = new Element[count][0];
            slotBuilt = new boolean[count];
            slotLoaded = new boolean[count];
            slotBounds = new Rectangle[count];

            // The stream is left open, positioned just after the slot count. The preloader owns it
            // from here and closes it in its finally block.
            preloader = new PagePreloader(this, in, count);
            preloader.start();

        } catch (Exception e) {
            // A failure part way leaves the tables read after the failing point null.
            e.printStackTrace();
        }
    }

    /**
     * Reads an int count, then that many Elements from the stream. When b is false, as for page
     * files, an element whose parent property type is not 16 gets parent id -1; when b is true, as
     * for preloader slots, parent ids stay as read. A type-16 element takes the bounds of the
     * first slot with the same id whose bounds have already been read, so the match depends on how
     * far the preloader has got.
     */
    private Element[] readSlots(DataInput in, boolean b) throws IOException {
        int count = in.readInt();
        Element[] arr = new Element[count];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new Element(in);
            Property component = arr[i].getProperty(componentTypeKey);
            if (!b) {
                Property p = arr[i].getProperty(parentKey);
                if (p.type != 16) {
                    p.id = -1;
                }
            }
            if (component.type == 16) {
                for (int j = 0; j < slotIds.length; j++) {
                    if (slotIds[j] == component.id && slotBounds[j] != null) {
                        arr[i].setBounds(slotBounds[j]);
                        break;
                    }
                }
            }
        }
        return arr;
    }

    /**
     * Stops each active sequencer whose unit has a negative component id, records the page change,
     * and returns at once. The page itself is built by run() on a new daemon thread at maximum
     * priority.
     */
    public void gotoPage(int pageId) {
        // Any exception while stopping sequencers is dropped, so navigation still goes ahead.
        try {
            Enumeration it = context.activeSequencers.elements();
            while (it.hasMoreElements()) {
                Sequencer ti = (Sequencer) it.nextElement();
                if (ti.unit.getProperty(componentTypeKey).id < 0) {
                    ti.stop();
                }
            }
        } catch (Exception e) {
        }
        // The previous page is kept so that run() can restore it if the new page cannot be
        // loaded.
        previousPageId = context.currentPage;
        context.currentPage = pageId;
        currentPageId = pageId;
        Thread worker = new Thread(this);
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Builds the page named by currentPageId. It sets paused for the whole load, reads the page
     * file, links popup and error elements, builds the root and its children, updates the page
     * scripts, and swaps the root into the applet. Whatever the outcome, the focused widget's
     * cursor is reset and paused is cleared at the end.
     */
    public void run() {
        context.paused = true;
        context.visitedTitles.removeAllElements();

        String pageName = "";
        DataInputStream in = null;

        try {
            // A linear search on the page id; the first matching entry wins.
            for (int i = 0; i < pageIdList.length; i++) {
                if (pageIdList[i] == currentPageId) {
                    pageName = pageNames[i];
                    break;
                }
            }
            // An unknown page id leaves pageName empty, and the current page falls back to the
            // previous page.
            if (pageName.length() > 0) {
                in = openGzipStream(new URL(context.applet.getCodeBase(), new StringBuffer("pages/").append(pageName).toString()));
                // Passing false resets the parent id to -1 for every element whose parent property
                // type is not 16.
                Element[] tmp = readSlots(in, false);
                in.close();

                if (tmp != null && tmp.length > 0) {
                    // Each element with a non-empty linkedPopupKey or errorMessageKey is paired
                    // with the element whose component property equals that value. The target is
                    // hidden and stored as linkedElement, and a popup target also takes the
                    // source's title.
                    for (int i = 0; i < tmp.length; i++) {
                        if (tmp[i].hasProperty(linkedPopupKey)) {
                            Property p = tmp[i].getProperty(linkedPopupKey);
                            if (!p.isEmpty()) {
                                Element tab = findSlot(tmp, p);
                                if (tab != null) {
                                    tab.hidden = true;
                                    tab.setString(titleKey, tmp[i].getString(titleKey));
                                    tab.setVisible(false);
                                    tmp[i].linkedElement = tab;
                                }
                            }
                        }
                        if (tmp[i].hasProperty(errorMessageKey)) {
                            Property p = tmp[i].getProperty(errorMessageKey);
                            if (!p.isEmpty()) {
                                Element tab = findSlot(tmp, p);
                                if (tab != null) {
                                    tab.hidden = true;
                                    tab.setVisible(false);
                                    tmp[i].linkedElement = tab;
                                }
                            }
                        }
                    }

                    // tmp[0] is the page root and must build a BorderedPanel. Any other widget
                    // makes the cast throw, and the catch then restores the previous page.
                    BorderedPanel bp = (BorderedPanel) createComponent(tmp[0]);

                    // The outgoing container is started as a Runnable on a low-priority daemon
                    // thread before it is replaced.
                    if (container != null) {
                        Thread prev = new Thread(container);
                        prev.setPriority(Thread.MIN_PRIORITY);
                        prev.setDaemon(true);
                        prev.start();
                    }
                    container = new PageContainer();
                    container.setRoot(bp);
                    context.visitedTitles.removeAllElements();
                    context.openList = null;

                    // Children start at index 1. Each child's parent is looked up in the new
                    // container, so parents must come earlier in the file than their children. A
                    // child with no widget or no parent is skipped.
                    for (int i = 1; i < tmp.length; i++) {
                        Widget comp = createComponent(tmp[i]);
                        Element container = this.container.findParent(tmp[i]);
                        if (comp != null && container != null) {
                            this.container.register(comp);
                            Widget parent = container.widget;
                            byte type = tmp[i].getProperty(componentTypeKey).type;

                            // Phase 0 media is loaded synchronously by joining its loader thread
                            // before the widget is attached.
                            Thread imgLoader = tmp[i].media.startPhase(0);
                            if (imgLoader != null) {
                                imgLoader.join();
                            }

                            // Type 15 is added as a tab to a TabBar parent and type 14 as a slide
                            // to a SlideShowPanel parent. Any other type is added as a plain
                            // child, and type 16 is first enqueued with the preloader, which fills
                            // it once its slot has been read.
                            if (type == 15) {
                                ((TabBar) parent).addTab((ImagePanel) comp, tmp[i].getValue(tabLabelKey));
                            } else if (type == 14) {
                                ((SlideShowPanel) parent).addSlide((BorderedPanel) comp);
                            } else {
                                if (type == 16) {
                                    preloader.enqueue(tmp[i].getProperty(componentTypeKey).id, comp);
                                }
                                parent.addChild(comp);
                            }

                            tmp[i].apply();
                            comp.initialize();
                            if (comp.needsRepaint) {
                                comp.repaint();
                            }
                        }
                    }

                    // open the script window of every page that is shown now, close the others
                    for (int i = 0; i < pageKeys.length; i++) {
                        // A page script counts as open if its flag is set or it belongs to the
                        // current page. Only a change of state shows a document. For example, key
                        // "12_3" becoming open shows scripts/open_12_3.htm in the window "12_3".
                        if ((pageFlags[i] || pageIds[i] == currentPageId) && !scriptOpen[i]) {
                            showUrl(new StringBuffer("scripts/open_").append(pageKeys[i]).append(".htm").toString(), pageKeys[i]);
                            scriptOpen[i] = true;
                        } else if (!pageFlags[i] && pageIds[i] != currentPageId && scriptOpen[i]) {
                            showUrl(new StringBuffer("scripts/close_").append(pageKeys[i]).append(".htm").toString(), pageKeys[i]);
                            scriptOpen[i] = false;
                        }
                    }

                    // The root is applied and initialized only after every child is attached, and
                    // is then swapped into the applet in place of the previous page.
                    tmp[0].apply();
                    bp.initialize();
                    context.applet.removeAll();
                    context.applet.add(bp);
                    // The page is built: links work again, and its open actions run unpaused.
                    context.paused = false;
                    tmp[0].activate();
                    context.applet.validate();
                    context.applet.repaint();

                    // Phase 1 media is started for every element without waiting for it.
                    for (int i = 0; i < tmp.length; i++) {
                        tmp[i].media.startPhase(1);
                    }
                }

            } else {
                // The id has no page file, so the current page goes back to the previous one.
                context.currentPage = previousPageId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ez) {
                ez.printStackTrace();
            }
            // On any failure, the current page returns to the previous one.
            context.currentPage = previousPageId;
        }
        // This runs after success and failure alike.
        if (context.focusedWidget != null) {
            context.focusedWidget.setCursor(context.focusedWidget.defaultCursor);
        }
        context.paused = false;
    }

    /**
     * Returns the first element whose component property equals p, or null if there is none.
     */
    private Element findSlot(Element[] arr, Property p) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].getProperty(componentTypeKey).equals(p)) {
                return arr[i];
            }
        }
        return null;
    }

    /**
     * Caching is allowed on the connection, and the gzip buffer is 4096 bytes. The caller owns the
     * returned stream and must close it.
     */
    public DataInputStream openGzipStream(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        conn.setUseCaches(true);
        return new DataInputStream(new GZIPInputStream(conn.getInputStream(), 4096));
    }

    /**
     * Maps an element's component type code to a widget class. Codes not listed return null, and
     * callers skip such elements. A new widget's media is prepared before it is returned.
     */
    private Widget createComponent(Element tmp) {
        Widget comp = null;
        switch (tmp.getProperty(componentTypeKey).type) {
            case 2:
                comp = new ScrollPanel(tmp);
                break;
            case 3:
            case 15:
                comp = new ImagePanel(tmp);
                break;
            case 5:
                comp = new BasicWidget(tmp);
                break;
            case 6:
                comp = new SliderWidget(tmp);
                break;
            case 7:
                comp = new TabBar(tmp);
                break;
            case 10:
            case 11:
                comp = new ListBox(tmp);
                break;
            case 13:
                comp = new CheckBoxWidget(tmp);
                break;
            case 4:
                comp = new SlideShowPanel(tmp);
                break;
            case 8:
                comp = new SelectableTextField(tmp);
                break;
            case 9:
                comp = new TextEditor(tmp);
                break;
            case 12:
                comp = new ToolbarIconButton(tmp);
                break;
            case 0:
            case 1:
            case 14:
            case 16:
            case 17:
                comp = new BorderedPanel(tmp);
                break;
        }
        if (comp != null) {
            comp.element.media.prepare();
        }
        return comp;
    }

    public Image loadImage(String path, Widget source, boolean isRemote) {
        Image img = null;
        try {
            URL url = null;
            if (isRemote) {
                String codeBase = context.applet.getCodeBase().toExternalForm();
                String mediaPath = new StringBuffer(String.valueOf(codeBase)).append(codeBase.endsWith("/") ? "media/" : "/media/").toString();
                mediaPath = new StringBuffer(String.valueOf(mediaPath)).append(new File(path).getName()).toString();
                url = new URL(mediaPath);
                img = context.applet.getImage(url);
            } else {
                if (path.startsWith("http://")) {
                    url = new URL(path);
                } else {
                    url = new URL(context.applet.getCodeBase(), path);
                }
                img = source.getToolkit().getImage(url);
            }
            MediaTracker tracker = new MediaTracker(source);
            tracker.addImage(img, 0);
            tracker.waitForID(0);
            tracker.removeImage(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    public void showUrl(String address, String windowName) {
        try {
            URL url = null;
            if (address.startsWith("http://")) {
                url = new URL(address);
            } else {
                url = new URL(context.applet.getCodeBase(), address);
            }
            if (windowName != null && windowName.length() > 0) {
                context.applet.getAppletContext().showDocument(url, windowName);
            } else {
                context.applet.getAppletContext().showDocument(url);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Dispatches on item.kind. Kinds without a case do nothing.
     */
    public void handleEvent(ItemRecord item) {
        switch (item.kind) {
            case 1:
                // Kind 1 jumps to a page unless a load is in progress. When externalEnabled is
                // set, it also shows scripts/<id>_size.html in the window named "his".
                if (!context.paused) {
                    int targetId = item.content.pageId;
                    gotoPage(targetId);
                    if (context.externalEnabled) {
                        try {
                            URL url = new URL(context.applet.getCodeBase(), new StringBuffer("scripts/").append(targetId).append("_size.html").toString());
                            context.applet.getAppletContext().showDocument(url, "his");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
            case 2:
                showUrl(item.name, item.caption);
                break;
            case 3:
                // Kind 3 opens a mailto URL. Each non-blank field is added as name=value followed
                // by "&", and setLength then drops the last character. For example, only style
                // "a@x" gives "?cc=a@x&" and then "?cc=a@x". With no fields, the lone "?" is
                // dropped, leaving just mailto:address.
                StringBuffer sb = new StringBuffer("?");
                if (item.style.trim().length() > 0) {
                    sb.append(new StringBuffer("cc=").append(item.style).append("&").toString());
                }
                if (item.source.trim().length() > 0) {
                    sb.append(new StringBuffer("bcc=").append(item.source).append("&").toString());
                }
                if (item.group.trim().length() > 0) {
                    sb.append(new StringBuffer("subject=").append(item.group).append("&").toString());
                }
                if (item.target.trim().length() > 0) {
                    sb.append(new StringBuffer("body=").append(item.target).append("&").toString());
                }
                sb.setLength(sb.length() - 1);
                StringBuffer url = new StringBuffer(new StringBuffer("mailto:").append(item.mailAddress).toString());
                if (sb.length() > 0) {
                    url.append(sb.toString());
                }
                try {
                    URL mailUrl = new URL(url.toString());
                    context.applet.getAppletContext().showDocument(mailUrl);
                } catch (MalformedURLException e) {
                }
                break;
            // Kinds 4 and 6 submit the form holding item.owner, which is made of all elements
            // sharing its parent property. If any of them fails validateSlot, the whole submit is
            // dropped. Text fields (8, 9) send their UTF-8 URL-encoded text, so "a b" in field q
            // gives "q=a+b". List boxes (10, 11) send their selected values joined by spaces, or
            // nothing when none is selected. Radio buttons (12) send each group name once, with
            // the value of the first selected button in the group, or empty. Check boxes (13) send
            // their value, or "On", only when they are selected.
            case 4:
            case 6:
                try {
                    sb = new StringBuffer("?");
                    Element[] tmp = context.engine.container.getElements();
                    int total = tmp.length;
                    Property scriptRef = item.owner.getProperty(parentKey);
                    Vector vVector = new Vector();

                    for (int i = 0; i < total; i++) {
                        Property parentRef = tmp[i].getProperty(parentKey);
                        if (parentRef != null && parentRef.equals(scriptRef)) {
                            if (!validateSlot(tmp[i])) {
                                return;
                            }
                            switch (tmp[i].getProperty(componentTypeKey).type) {
                                case 8:
                                case 9:
                                    sb.append(new StringBuffer(String.valueOf(tmp[i].getString(fieldNameKey))).append("=").append(URLEncoder.encode(tmp[i].getString(textKey), "UTF-8")).append("&").toString());
                                    break;
                                case 10:
                                case 11:
                                    SelectionModel choices = tmp[i].getSelection(choicesKey);
                                    StringBuffer v = new StringBuffer();
                                    for (int j = 0; j < choices.values.length; j++) {
                                        if (choices.selected[j]) {
                                            v.append(choices.values[j]);
                                            v.append(" ");
                                        }
                                    }
                                    if (v.length() > 0) {
                                        v.setLength(v.length() - 1);
                                        sb.append(new StringBuffer(String.valueOf(tmp[i].getString(fieldNameKey))).append("=").append(v.toString()).append("&").toString());
                                    }
                                    break;
                                case 12:
                                    String itemName = tmp[i].getString(nameKey);
                                    if (!vVector.contains(itemName)) {
                                        String pick = "";
                                        vVector.addElement(itemName);
                                        for (int j = 0; j < total; j++) {
                                            if (tmp[j].getProperty(componentTypeKey).type == 12 && tmp[j].getString(nameKey).equals(itemName) && tmp[j].getBoolean(selectedKey)) {
                                                pick = tmp[j].getString(valueKey);
                                                break;
                                            }
                                        }
                                        sb.append(new StringBuffer(String.valueOf(itemName)).append("=").append(pick).append("&").toString());
                                    }
                                    break;
                                case 13:
                                    if (tmp[i].getBoolean(selectedKey)) {
                                        String stateVal = tmp[i].hasProperty(valueKey) ? tmp[i].getString(valueKey) : "On";
                                        sb.append(new StringBuffer(String.valueOf(tmp[i].getString(fieldNameKey))).append("=").append(stateVal).append("&").toString());
                                    }
                                    break;
                            }
                        }
                    }

                    vVector.removeAllElements();
                    // This removes the trailing "&", or the lone "?" when no field was added.
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 1);
                    }

                    String tgt = "";
                    URL actionUrl = null;
                    // Kind 4 sends the query to item.path, either absolute or relative to the code
                    // base, in the window named by caption. Kind 6 sends it to scripts/<parent
                    // ref>.php in a new window.
                    if (item.kind == 4) {
                        if (item.path.startsWith("http://")) {
                            actionUrl = new URL(new StringBuffer(String.valueOf(item.path)).append(sb.toString()).toString());
                        } else {
                            actionUrl = new URL(context.applet.getCodeBase(), new StringBuffer(String.valueOf(item.path)).append(sb.toString()).toString());
                        }
                        tgt = item.caption;
                    } else {
                        actionUrl = new URL(context.applet.getCodeBase(), new StringBuffer("scripts/").append(scriptRef.toString()).append(".php").append(sb.toString()).toString());
                        tgt = "_blank";
                    }
                    if (tgt.length() > 0) {
                        context.applet.getAppletContext().showDocument(actionUrl, tgt);
                    } else {
                        context.applet.getAppletContext().showDocument(actionUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Kind 5 resets every element that shares the owner's parent property.
                Element[] tmp = context.engine.container.getElements();
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i].getProperty(parentKey).equals(item.owner.getProperty(parentKey))) {
                        tmp[i].reset();
                    }
                }
                break;
            case 7:
                // Kind 7 looks up the script address by a Long built from the same value that
                // loadIndex used as the key, and opens it in a new window when it is found.
                Long idx = new Long(item.scriptId);
                if (eventScripts.containsKey(idx)) {
                    showUrl(eventScripts.get(idx).toString(), "_blank");
                }
                break;
        }
    }

    /**
     * Returns false when the element's validation rule fails. An element without validationKey
     * passes. For text (8, 9), empty text fails only if it is required. Otherwise type 1 needs an
     * int within the given bounds, so with min 1 and max 10, "5" passes while "0" and "x" fail.
     * Type 2 checks the length, and type 3 checks the shape of an address. After the checks, the
     * linked error element is shown exactly when the check fails.
     */
    private boolean validateSlot(Element tmp) {
        boolean ok = true;
        if (tmp.hasProperty(validationKey)) {
            DisplayFlags df = tmp.getValidation(validationKey);
            switch (tmp.getProperty(componentTypeKey).type) {
                case 8:
                case 9:
                    if (tmp.getString(textKey).length() == 0) {
                        if (df.required) {
                            ok = false;
                        }
                    } else if (df.validationType == 1) {
                        try {
                            int num = Integer.parseInt(tmp.getString(textKey));
                            if (df.hasMinValue && df.hasMaxValue) {
                                if (num < df.minValue || num > df.maxValue) {
                                    ok = false;
                                }
                            } else if (df.hasMinValue && num < df.minValue) {
                                ok = false;
                            } else if (df.hasMaxValue && num > df.maxValue) {
                                ok = false;
                            }
                        } catch (NumberFormatException ez) {
                            ok = false;
                        }
                    } else if (df.validationType == 2) {
                        int len = tmp.getString(textKey).length();
                        if (df.hasMinLength && df.hasMaxLength) {
                            if (len < df.minLength || len > df.maxLength) {
                                ok = false;
                            }
                        } else if (df.hasMinLength && len < df.minLength) {
                            ok = false;
                        } else if (df.hasMaxLength && len > df.maxLength) {
                            ok = false;
                        }
                    } else if (df.validationType == 3) {
                        String str = tmp.getString(textKey);
                        int pos1 = str.indexOf("@");
                        int pos2 = str.indexOf(".");
                        if (pos1 == -1 || pos1 == 0 || pos1 == str.length() - 1 || str.charAt(pos1 - 1) == '.' || str.charAt(pos1 + 1) == '.' || pos2 == -1 || str.charAt(str.length() - 1) == '.' || str.charAt(0) == '.' || str.indexOf(" ", 0) != -1) {
                            ok = false;
                        }
                    }
                    break;
                case 10:
                case 11:
                    if (df.required && !tmp.getSelection(choicesKey).hasSelection()) {
                        ok = false;
                    }
                    break;
                case 12:
                    // A required radio button passes if any radio button in the whole container
                    // with the same name is selected.
                    if (df.required) {
                        boolean found = false;
                        String radioName = tmp.getString(nameKey);
                        Element[] tmp2 = context.engine.container.getElements();
                        int n = tmp2.length;
                        for (int i = 0; i < n; i++) {
                            if (tmp2[i].getProperty(componentTypeKey).type == 12 && tmp2[i].getString(nameKey).equals(radioName) && tmp2[i].getBoolean(selectedKey)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            ok = false;
                        }
                    }
                    break;
            }
        }
        if (tmp.hasProperty(errorMessageKey)) {
            Property showFlag = tmp.getProperty(errorMessageKey);
            if (!showFlag.isEmpty()) {
                Element targetComp = context.engine.container.find(showFlag);
                if (targetComp != null) {
                    targetComp.setVisible(!ok);
                }
            }
        }
        return ok;
    }

    /**
     * Returns the first Integer key in context.propertyTypes whose int value equals value, or null
     * if none does. The byte is sign-extended, so a negative byte only matches a negative key.
     */
    public Object findKeyByValue(byte value) {
        Integer key;
        Enumeration enum_ = context.propertyTypes.keys();
        do {
            if (!enum_.hasMoreElements()) {
                return null;
            }
            key = (Integer) enum_.nextElement();
        } while (key.intValue() != value);
        return key;
    }

    /**
     * These static accessors give PagePreloader and SlotScriptRunner the loader's own slot arrays
     * and helpers. The same arrays are returned, so writes through them change this loader's
     * state.
     */
    public static short[] getSlotIds(PageLoader loader) {
        return loader.slotIds;
    }

    public static boolean[] getSlotBuilt(PageLoader loader) {
        return loader.slotBuilt;
    }

    public static Element[][] getSlotComponents(PageLoader loader) {
        return loader.slotComponents;
    }

    public static Widget createComponentOf(PageLoader loader, Element tmp) {
        return loader.createComponent(tmp);
    }

    public static Rectangle[] getSlotBounds(PageLoader loader) {
        return loader.slotBounds;
    }

    public static Element[] readSlotsOf(PageLoader loader, DataInput in, boolean b) throws IOException {
        return loader.readSlots(in, b);
    }

    public static Element findSlotOf(PageLoader loader, Element[] arr, Property p) {
        return loader.findSlot(arr, p);
    }

    public static boolean[] getSlotLoaded(PageLoader loader) {
        return loader.slotLoaded;
    }
}
