package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class MenuList extends Panel2 {
    private boolean useAltKeys = true;

    public MenuList() {
        this.init();
        this.useBounds = false;
        this.centered = false;
        this.entries = new Vector();
        this.font = UiStyle.labelFont;
        this.centered = false;
    }

    /**
     * useAltKeys starts true, so gameAction drives the switch. Cases 2 and 5 still read
     * repeatAction to pick the direction.
     */
    public final void handleKey() {
        int key = GameCanvas.instance.repeatAction;
        if (this.useAltKeys) {
            key = GameCanvas.instance.gameAction;
        }

        switch (key) {
            case 1:
                if (this.scrollable) {
                    // Scrolls by 4 px per press, clamped by ScrollMath.
                    this.scrollOffset = ScrollMath.clampScroll(this.scrollUp, this.scrollOffset, -4, this.height, this.scrollRange);
                }
                break;

            case 5:
            case 2:
                if (GameCanvas.instance.repeatAction == 2) {
                    this.selectedIndex--;
                } else if (GameCanvas.instance.repeatAction == 5) {
                    this.selectedIndex++;
                }
                this.moveSelection();
                break;

            case 6:
                if (this.scrollable) {
                    this.scrollOffset = ScrollMath.clampScroll(this.scrollDown, this.scrollOffset, 4, this.height, this.scrollRange);
                }
                break;

            case 8:
                if (this.listener != null) {
                    // Reports the current index, which is -1 after reset.
                    this.listener.onItemSelected(this, this.selectedIndex);
                }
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

        // A pending keyMarker is used once as the y position and then cleared to -1.
        if (GameCanvas.instance.keyMarker != -1) {
            touchX = GameCanvas.instance.pointerX - this.originX;
            touchY = GameCanvas.instance.keyMarker - this.originY + this.scrollOffset;
            GameCanvas.instance.keyMarker = -1;

            if (!Painter.contains(touchX, touchY, 0, 0, this.width, this.height)) {
                return;
            }
        } else {
            touchX = GameCanvas.instance.pointerX - GameCanvas.instance.graphics.getTranslateX() - this.originX;
            touchY = GameCanvas.instance.pointerY - GameCanvas.instance.graphics.getTranslateY() - this.originY;

            if (!Painter.contains(touchX, touchY, 0, 0, this.width, this.height)) {
                return;
            }

            touchY += this.scrollOffset;
        }

        int hitIndex = -1;

        // The first matching entry wins.
        for (short i = 0; i < this.entries.size(); i++) {
            Drawable entry = (Drawable) this.entries.elementAt(i);

            boolean hit;
            if (this.useBounds) {
                hit = Painter.contains(touchX, touchY,
                    this.bounded, entry.width,
                    this.width, entry.height);
            } else {
                hit = entry.contains(touchX, touchY);
            }

            if (hit) {
                hitIndex = i;
                break;
            }
        }

        if (hitIndex != -1) {
            // Touching the already selected entry activates it; touching another only selects it.
            boolean indexChanged = this.selectedIndex != hitIndex;
            this.select(hitIndex);

            if (indexChanged) {
                this.onSelectChanged();
            } else {
                this.activate(true);
            }
        }
    }

    public static final MenuList createWrapped(String text, int width, Font font) {
        MenuList list = new MenuList();
        list.font = font;

        // One Label is created per wrapped line, each given the font.
        String[] lines = Painter.wrap(text, font, width);
        for (int i = 0; i < lines.length; i++) {
            Label label = (Label) list.add(lines[i]);
            label.font = font;
        }

        return list;
    }

    public final void onHide() {
        this.reset();
        super.onHide();
    }

    public final void onDeactivate() {
        this.reset();
        super.onDeactivate();
    }

    /**
     * Clears selection and focus on hide and deactivate, before the superclass handler runs.
     */
    private void reset() {
        this.select(-1);
        this.focused = null;
    }
}
