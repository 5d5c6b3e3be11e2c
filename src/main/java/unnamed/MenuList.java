/*
 * Lays out Drawables in lines for a scrolling list driven by keys and touch. Each builder either
 * starts a new line below the previous one or appends to the current line, setting the item's x, y
 * and container and updating scrollRange. paint draws the items clipped to the list's bounds and
 * shifted by scrollOffset. handleKey scrolls or moves the selection, and checkTouch turns a
 * pointer position into content coordinates to focus or activate an entry. The layout state lives
 * in lineX, lineY and lineHeight, so items must be added in display order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

public final class MenuList extends Panel2 {
    /**
     * True makes handleKey switch on gameAction instead of repeatAction.
     */
    private boolean useGameAction = true;
    /** Gap after an item in a line (both add up), gap between lines (both add up). */
    public int spacing, spacingX, rowSpacing, spacingY;
    /** Indent of every line (both add up), space above the first line. */
    public int marginLeft, indent, marginTop;
    /** Font of the text builders; the list's font when null. */
    public Font textFont;
    /** Kept for callers; the line builders decide the layout. */
    public byte columnCount, rowCount, lineLimit;
    public boolean showBorder, showFrame;
    /** Where the next item of the current line goes, the line's top and its height so far. */
    private int lineX, lineY, lineHeight;

    /** Starts a new line with d. */
    private Drawable newLine(Drawable d) {
        // Only a non-empty list moves down, by the last line's height plus rowSpacing and
        // spacingY. With marginTop 4, a 12-pixel first line, rowSpacing 2 and spacingY 1, the
        // second line's items get y 4 + 15 = 19.
        if (this.items.size() > 0) {
            this.lineY += this.lineHeight + this.rowSpacing + this.spacingY;
        }
        // Each line restarts at marginLeft + indent, and its height starts again from 0.
        this.lineX = this.marginLeft + this.indent;
        this.lineHeight = 0;
        return this.append(d);
    }

    /** Puts d next in the current line and into items. */
    private Drawable append(Drawable d) {
        // Sets lineX for the first item, so a list can start with append instead of newLine.
        if (this.items.size() == 0) {
            this.lineX = this.marginLeft + this.indent;
        }
        d.x = this.lineX;
        d.y = this.marginTop + this.lineY;
        d.container = this;
        this.items.addElement(d);
        // The next item starts after this one's width plus both gaps. For an item at x 6 with
        // width 20, spacing 2 and spacingX 0, the next item goes at 28.
        this.lineX += d.width + this.spacing + this.spacingX;
        if (d.height > this.lineHeight) {
            this.lineHeight = d.height;
        }
        // scrollRange follows the bottom of the current line, so it grows when a taller item joins
        // that line.
        this.scrollRange = d.y + this.lineHeight;
        return d;
    }

    private Font textFont() {
        return this.textFont != null ? this.textFont : this.font;
    }

    public final Drawable addRow(Drawable d) {
        return this.newLine(d);
    }

    public final Drawable addToRow(Drawable d) {
        return this.append(d);
    }

    public final Drawable addDrawable(Drawable d) {
        return this.append(d);
    }

    public final Drawable addLabel(String text, int color) {
        return this.newLine(new Drawable(color, text, this.textFont()));
    }

    public final Drawable addLabel(String text, int color, Font font) {
        return this.append(new Drawable(color, text, font));
    }

    public final Drawable addAlignedLabel(String text, int color) {
        return this.append(new Drawable(color, text, this.textFont()));
    }

    /** A tappable (blue) label in the current line. */
    public final Drawable appendLabel(String text, Font font) {
        return this.append(new Drawable(5876190, text, font));
    }

    public final Drawable addLine(String text, int color) {
        return this.newLine(new Drawable(color, text, this.textFont()));
    }

    public final Component addTitle(String text, int color) {
        return (Component) this.newLine(new Component(color, text, this.textFont()));
    }

    public final Drawable addLeadingIcon(Drawable icon) {
        return this.newLine(icon);
    }

    public final Drawable addCaption(String text) {
        return this.append(new Drawable(0, text, this.textFont()));
    }

    public final Drawable addIcon(Drawable icon) {
        return this.append(icon);
    }

    public final Drawable addText(String text, int color) {
        return this.append(new Drawable(color, text, this.textFont()));
    }

    public final Drawable addTrailingText(String text, int color) {
        return this.append(new Drawable(color, text, this.textFont()));
    }

    public final Drawable addRightIcon(Drawable icon) {
        return this.append(icon);
    }

    /** Text in the current line, right-aligned to the list's width less the indent. */
    public final Drawable addRightText(String text, int color) {
        // append has already advanced lineX by the item's width; x is then moved so the right edge
        // sits marginLeft + indent short of width. For example, width 200, an item 40 wide and
        // margins 4 and 0 give x 156.
        Drawable d = this.append(new Drawable(color, text, this.textFont()));
        d.x = this.width - d.width - this.marginLeft - this.indent;
        return d;
    }

    /** A new line of text. */
    public final Label add(String text) {
        return (Label) this.newLine(new Label(0, text, this.textFont()));
    }

    protected final void updateInput() {
        this.handleKey();
    }

    /** The items in the list's own coordinates, clipped to its bounds and scrolled. */
    public final void paint(Graphics g) {
        // Narrows the clip to the list's bounds and translates so items draw at their layout
        // coordinates minus scrollOffset. The second translate exactly undoes the first, and the
        // clip is restored before the scroll bar so the item clip does not cut the bar.
        Painter.saveClip(g);
        g.clipRect(this.originX, this.originY, this.width, this.height);
        g.translate(this.originX, this.originY - this.scrollOffset);
        this.paintItems(g);
        g.translate(-this.originX, this.scrollOffset - this.originY);
        Painter.restoreClip(g);
        this.paintScrollBar(g);
    }

    public MenuList() {
        this.init();
        // With useBounds false, checkTouch tests each entry's own contains instead of the
        // bounds-based row test.
        this.useBounds = false;
        this.centered = false;
        this.entries = new Vector();
        this.font = UiStyle.labelFont;
        this.centered = false;
    }

    /**
     * useGameAction starts true, so gameAction drives the switch. LEFT and RIGHT still read
     * repeatAction to pick the direction.
     */
    public final void handleKey() {
        int key = GameCanvas.instance.repeatAction;
        if (this.useGameAction) {
            key = GameCanvas.instance.gameAction;
        }

        switch (key) {
            case Canvas.UP:
                if (this.scrollable) {
                    // UP passes a step of -4, and DOWN a step of 4, to ScrollMath.clampScroll
                    // along with the visible height and scrollRange. Nothing scrolls while
                    // scrollable is false.
                    this.scrollOffset = ScrollMath.clampScroll(this.scrollUp, this.scrollOffset, -4, this.height, this.scrollRange);
                }
                break;

            case Canvas.RIGHT:
            case Canvas.LEFT:
                // The changed index then goes through moveSelection. repeatAction decides the
                // direction even when gameAction chose this case.
                if (GameCanvas.instance.repeatAction == Canvas.LEFT) {
                    this.selectedIndex--;
                } else if (GameCanvas.instance.repeatAction == Canvas.RIGHT) {
                    this.selectedIndex++;
                }
                this.moveSelection();
                break;

            case Canvas.DOWN:
                if (this.scrollable) {
                    this.scrollOffset = ScrollMath.clampScroll(this.scrollDown, this.scrollOffset, 4, this.height, this.scrollRange);
                }
                break;

            case Canvas.FIRE:
                this.fire(this.selectedIndex);
                break;

            default:
                break;
        }
    }

    public final void checkTouch() {
        int touchX, touchY;

        if (this.focused != null) {
            Painter.log("  " + this.focused);
            this.focused.refresh();
        }

        // When keyMarker is set it stands in for the pointer's y and is reset to -1, so it is used
        // only once. Otherwise the pointer is corrected by the Graphics translation. Either way
        // the point is made list-local, rejected if outside the list, then shifted by scrollOffset
        // into content coordinates.
        if (GameCanvas.instance.keyMarker != -1) {
            touchX = GameCanvas.instance.pointerX - this.originX;
            touchY = GameCanvas.instance.keyMarker - this.originY;
            GameCanvas.instance.keyMarker = -1;

            if (!Painter.hitTest(touchX, touchY, 0, 0, this.width, this.height)) {
                return;
            }

            touchY += this.scrollOffset;
        } else {
            touchX = GameCanvas.instance.pointerX - GameCanvas.instance.graphics.getTranslateX() - this.originX;
            touchY = GameCanvas.instance.pointerY - GameCanvas.instance.graphics.getTranslateY() - this.originY;

            if (!Painter.hitTest(touchX, touchY, 0, 0, this.width, this.height)) {
                return;
            }

            touchY += this.scrollOffset;
        }

        int hitIndex = -1;

        // The first hit in the order of entries wins.
        for (short i = 0; i < this.entries.size(); i++) {
            Drawable entry = (Drawable) this.entries.elementAt(i);

            boolean hit;
            if (this.useBounds) {
                hit = Painter.hitTest(touchX, touchY,
                    this.boundsX, entry.width,
                    this.width, entry.height);
            } else {
                hit = entry.contains(touchX, touchY);
            }

            if (hit) {
                hitIndex = i;
                break;
            }
        }

        // A tap on a new entry focuses it and reports the change, while a tap on the entry already
        // selected activates it.
        if (hitIndex != -1) {
            boolean indexChanged = this.selectedIndex != hitIndex;
            this.setFocusIndex(hitIndex);

            if (indexChanged) {
                this.onSelectChanged();
            } else {
                this.activate(true);
            }
        }
    }

    /**
     * Wraps text to width with the given font and adds each wrapped line as its own Label line.
     */
    public static final MenuList createWrapped(String text, int width, Font font) {
        MenuList list = new MenuList();
        list.font = font;

        String[] lines = Painter.wrap(text, font, width);
        for (int i = 0; i < lines.length; i++) {
            Label label = list.add(lines[i]);
            label.font = font;
        }

        return list;
    }

    /**
     * Clears focus before the superclass hides the list.
     */
    public final void onHide() {
        this.reset();
        super.onHide();
    }

    public final void onDeactivate() {
        // Clears focus before the superclass deactivates the list.
        this.reset();
        super.onDeactivate();
    }

    private void reset() {
        this.setFocusIndex(-1);
        this.focused = null;
    }
}
