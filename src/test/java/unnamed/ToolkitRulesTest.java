/*
 * Checks widgets from the toolkit on their own, with no server: components are built and laid out
 * by hand on a 240x320 surface. They are driven by setting the GameCanvas input statics and
 * calling handleInput, onTap or checkTouch directly. Heard acts as owner, parent or screen and
 * records each callback, so tests can check which object reported and what value it sent.
 * TextSplitter and ScrollMath are pure helpers and are checked with worked numbers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.game.GameCanvas;
import harness.Emulator;

/**
 * The rules the platform screens rest on in the widget toolkit: list selection, wrap and taps,
 * the pager and empty rows, the line builders, the tab bar, TextSplitter, ScrollMath and
 * TextPanel. A bare MIDlet in the emulator supplies fonts and images; the input statics of
 * GameCanvas are set as its run loop sets them for one key.
 */
class ToolkitRulesTest {
    static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;

    /** Records the callbacks a component sends. */
    static final class Heard implements ValueListener {
        Object sender;
        /**
         * -99 marks that no callback has arrived yet; count grows by one for each call.
         */
        int value = -99;
        int count;

        public void onCallback(Object sender, int value) {
            this.sender = sender;
            this.value = value;
            this.count++;
        }
    }

    @BeforeAll
    static void startUp() {
        // The MIDlet is started only so fonts and images work. Because no canvas loop runs, the
        // screen size and the graphics target are set by hand.
        Emulator.start(ServerCallsTest.HostMidlet.class.getName());
        GameCanvas.width = 240;
        GameCanvas.height = 320;
        GameCanvas.graphics = Image.createImage(240, 320).getGraphics();
    }

    static void key(Panel2 panel, int action) {
        // Sets three input statics for a single handleInput call and then clears them; heldAction
        // is left untouched.
        GameCanvas.pressedAction = GameCanvas.repeatAction = GameCanvas.gameAction = action;
        panel.handleInput();
        GameCanvas.pressedAction = GameCanvas.repeatAction = GameCanvas.gameAction = 0;
    }

    /** A tap as MenuScreen.updateFocus hands it on: to the component it lies on. */
    static void tap(Panel2 panel, int x, int y) {
        // Sets the pointer and anchor to the same point and asserts that the panel claims the tap
        // before onTap runs.
        GameCanvas.pointerX = GameCanvas.anchorX = x;
        GameCanvas.pointerY = GameCanvas.anchorY = y;
        assertTrue(panel.isTapped());
        panel.onTap();
    }

    /** rows friend-like rows: a name line, then the cells "a" and "b". */
    static ListContainer rows(int rows, Heard owner) {
        // In each row the name label is not added to entries, while "a" and "b" are, so keys and
        // taps move only between the two cells. The list is placed at y = 50 and 200 high, and
        // activate selects its first row.
        ListContainer list = new ListContainer();
        list.setWidth(240);
        list.owner = owner;
        for (int i = 0; i < rows; i++) {
            ItemRow row = new ItemRow();
            row.width = 240;
            MenuList cells = new MenuList();
            cells.font = UiStyle.smallFont;
            row.setContent(cells);
            cells.addLabel("name" + i, 0);
            cells.entries.addElement(cells.addLabel("a", 5876190));
            cells.entries.addElement(cells.addAlignedLabel("b", 5876190));
            list.add(row);
        }
        list.setBounds(0, 50, 240, 200);
        list.active = true;
        list.activate();
        return list;
    }

    @Test
    void rowsWrapOnlyWhenAskedCellsStayInTheirRowAndFireReportsTheRow() {
        Heard owner = new Heard();
        ListContainer list = rows(3, owner);
        // UP at row 0 stays there and DOWN stops at row 2 until wrap is set; with wrap, DOWN from
        // 2 gives 0 and UP from 0 gives 2.
        key(list, UP);
        assertEquals(0, list.selectedIndex);
        key(list, DOWN);
        key(list, DOWN);
        key(list, DOWN);
        assertEquals(2, list.selectedIndex);
        list.wrap = true;
        key(list, DOWN);
        assertEquals(0, list.selectedIndex);
        key(list, UP);
        assertEquals(2, list.selectedIndex);

        // Only the selected row's cells are active. Two RIGHT presses stop on cell 1 because the
        // row has only two cells.
        MenuList cells = ((ItemRow) list.getSelected()).content;
        assertTrue(cells.active);
        assertFalse(((ItemRow) list.items.elementAt(0)).content.active);
        key(list, RIGHT);
        key(list, RIGHT);
        assertEquals(1, cells.selectedIndex);
        key(list, LEFT);
        assertEquals(0, cells.selectedIndex);

        // FIRE reports the selected row index, 2, to the owner with the list as the sender.
        key(list, FIRE);
        assertSame(list, owner.sender);
        assertEquals(2, owner.value);
    }

    @Test
    void firstTapSelectsRowAndCellASecondTapOnThatCellFires() {
        Heard owner = new Heard();
        ListContainer list = rows(3, owner);
        // Painting lays out the rows, so cell "b" of row 1 can be located. The tap point is one
        // pixel inside it, from the content origin plus the entry's offset.
        list.paint(GameCanvas.graphics);
        ItemRow row = (ItemRow) list.items.elementAt(1);
        Drawable b = (Drawable) row.content.entries.elementAt(1);
        int x = row.content.originX + b.x + 1;
        int y = row.content.originY + b.y + 1;

        // The first tap selects row 1 and its cell 1 without a callback, and a tap at x = 230 in
        // the same row, off the cells, sends nothing. A second tap on "b" fires once and the row
        // stays 1.
        tap(list, x, y);
        assertEquals(1, list.selectedIndex);
        assertEquals(1, row.content.selectedIndex);
        tap(list, 230, y);
        assertEquals(0, owner.count);
        tap(list, x, y);
        assertEquals(1, owner.count);
        assertEquals(1, list.selectedIndex);
    }

    @Test
    void aKeyMarkerOnAScrolledListIsCheckedOnScreenThenHitsTheEntryBelow() {
        MenuList menu = new MenuList();
        menu.layout(0, 0, 240, 100);
        for (int i = 0; i < 2; i++) {
            Drawable d = new Drawable();
            d.y = 170 * i;
            d.width = 240;
            d.height = 20;
            menu.entries.addElement(d);
        }
        // Entry 0 spans 0..20 and entry 1 spans 170..190; scrolled by 100 in a view 100 high, only
        // entry 1 is on screen, at 70..90. The marker at 80 lands on it, and checkTouch selects
        // entry 1 and resets the marker to -1.
        menu.scrollOffset = 100;
        GameCanvas.pointerX = 10;
        GameCanvas.keyMarker = 80;
        menu.checkTouch();
        assertEquals(-1, GameCanvas.keyMarker);
        assertEquals(1, menu.selectedIndex);
    }

    /** The labels of the pager row for that page, checked against the rows' contract. */
    static List<String> pager(int total, int current) {
        // A single page gets no pager row. Otherwise the pager is one row with actionType 1 whose
        // entries are the same objects as content.items in the same order, and whose last item
        // reads "current/total", such as "2/3".
        ListContainer list = new ListContainer();
        list.setWidth(240);
        Painter.addPager(list, 240, total, current);
        List<String> labels = new ArrayList<>();
        if (list.items.size() == 0) {
            return labels;
        }
        ItemRow row = (ItemRow) list.items.elementAt(0);
        assertEquals(1, row.actionType);
        for (int i = 0; i < row.content.entries.size(); i++) {
            // AchievementScreen reads the cell through content.items by the same index.
            assertSame(row.content.entries.elementAt(i), row.content.items.elementAt(i));
            labels.add(((Drawable) row.content.entries.elementAt(i)).label);
        }
        assertEquals(current + "/" + total, ((Drawable) row.content.items.lastElement()).text);
        return labels;
    }

    @Test
    void pagerOffersOnlyPagesThatExistAndAnEmptyPageGetsAPlaceholderRow() {
        // Page 1 of 3 offers only the next page, page 2 offers both, page 3 only the previous, and
        // 1 of 1 offers none.
        assertEquals(Arrays.asList(), pager(1, 1));
        assertEquals(Arrays.asList("下一页"), pager(3, 1));
        assertEquals(Arrays.asList("上一页", "下一页"), pager(3, 2));
        assertEquals(Arrays.asList("上一页"), pager(3, 3));

        ListContainer list = new ListContainer();
        list.setWidth(240);
        // The empty view is a row with actionType 2 and has content, so selecting it works as for
        // any row.
        list.add(Painter.createEmptyView(240, (byte) 6));
        list.active = true;
        list.activate();
        Drawable empty = list.getSelected();
        assertEquals(2, empty.actionType);
        assertNotNull(((ItemRow) empty).content);
    }

    @Test
    void lineBuildersStartOrContinueLinesAndMenuListKeysMoveInEntries() {
        MenuList menu = new MenuList();
        // addLabel continues the line at label.x + label.width + 6, the spacing, and appendLabel
        // stays on that line. addRow starts a new line at label.y + label.height + 8, the
        // rowSpacing, and addRightText puts its text on that line with its right edge at 232.
        menu.layout(4, 28, 232, 264);
        menu.spacing = 6;
        menu.rowSpacing = 8;
        Drawable label = menu.addRow(new Drawable(0, "持续时间：", UiStyle.smallFont));
        Drawable less = menu.addLabel("＜", 5876190, UiStyle.smallFont);
        Drawable more = menu.appendLabel("＞", UiStyle.smallFont);
        Drawable ok = menu.addRow(new Drawable(5876190, "确定", menu.font));
        Drawable right = menu.addRightText("9", 0);
        assertEquals(label.y, more.y);
        assertEquals(label.x + label.width + 6, less.x);
        assertEquals(label.y + label.height + 8, ok.y);
        assertEquals(ok.y, right.y);
        assertEquals(232, right.x + right.width);

        // Only the arrows and the confirm label are entries. RIGHT from entry 0 steps to 1 and
        // then 2 and stops there on the third press, and FIRE sends index 2 to the parent.
        menu.entries.addElement(less);
        menu.entries.addElement(more);
        menu.entries.addElement(ok);
        Heard parent = new Heard();
        menu.parent = parent;
        menu.active = true;
        menu.setFocusIndex(0);
        key(menu, RIGHT);
        key(menu, RIGHT);
        key(menu, RIGHT);
        assertSame(ok, menu.getSelected());
        key(menu, FIRE);
        assertEquals(2, parent.value);
    }

    @Test
    void tabBarStepsBetweenItsTwoLabelsOnlyAndOneTapSwitches() {
        final Heard heard = new Heard();
        MenuScreen screen = new MenuScreen() {
            public void onCallback(Object sender, int value) {
                heard.onCallback(sender, value);
            }
        };
        // The two-label row acts as a tab bar at y = 50, 25 high. RIGHT from tab 0 selects tab 1
        // with one callback, RIGHT on the last tab does nothing, and LEFT reports 0.
        Panel2 tabs = screen.addRow("好友列表", "好友请求", 0, 50, 240, 25, 6);
        tabs.active = true;
        tabs.activate();
        key(tabs, RIGHT);
        assertEquals(1, tabs.selectedIndex);
        assertEquals(1, heard.count);
        key(tabs, RIGHT);
        assertEquals(1, tabs.selectedIndex);
        assertEquals(1, heard.count);
        key(tabs, LEFT);
        assertEquals(0, heard.value);

        // One tap at x = 180, on the second tab, switches to it: it is the third callback and
        // reports 1.
        tap(tabs, 180, 60);
        assertEquals(1, tabs.selectedIndex);
        assertEquals(3, heard.count);
        assertEquals(1, heard.value);
    }

    @Test
    void splitterBreaksAtHashAndBeforeALineWouldReachTheWidth() {
        Font font = UiStyle.smallFont;
        // Each '#' ends a line, so "##" gives an empty line between "ab" and "cd", while a
        // trailing '#' adds no empty last line.
        assertArrayEquals(new String[] {"ab", "", "cd"}, TextSplitter.split("ab##cd", font, '#', 1000));
        assertArrayEquals(new String[] {"ab"}, TextSplitter.split("ab#", font, '#', 1000));
        String text = "字字字字字字字字字字字字字字字字字字字字字字";
        // The width is five characters plus one pixel, so each line holds five: 22 characters give
        // 5, 5, 5, 5 and 2, and exactly five fit on one line.
        String[] lines = TextSplitter.split(text, font, '#', font.stringWidth("字字字字字") + 1);
        assertArrayEquals(new String[] {"字字字字字", "字字字字字", "字字字字字", "字字字字字", "字字"}, lines);
        assertArrayEquals(new String[] {"字字字字字"}, TextSplitter.split("字字字字字", font, '#', font.stringWidth("字字字字字") + 1));
    }

    @Test
    void clampScrollStaysBetweenTopAndEndAndWrapsOnlyWhenAsked() {
        // Each case adds the third argument to the second and keeps the result between 0 and 300 -
        // 100 = 200. For example, 198 + 4 gives 200, 2 - 4 gives 0, and 50 < 100 leaves only 0.
        // With the first argument true, 200 + 4 goes to 0 and 0 - 4 goes to 200, while a step of 0
        // leaves 7.
        assertEquals(4, ScrollMath.clampScroll(false, 0, 4, 100, 300));
        assertEquals(200, ScrollMath.clampScroll(false, 198, 4, 100, 300));
        assertEquals(200, ScrollMath.clampScroll(false, 200, 4, 100, 300));
        assertEquals(0, ScrollMath.clampScroll(true, 200, 4, 100, 300));
        assertEquals(0, ScrollMath.clampScroll(false, 2, -4, 100, 300));
        assertEquals(200, ScrollMath.clampScroll(true, 0, -4, 100, 300));
        assertEquals(0, ScrollMath.clampScroll(false, 0, 4, 100, 50));
        assertEquals(7, ScrollMath.clampScroll(true, 7, 0, 100, 300));
    }

    @Test
    void textPanelScrollsALongTextDownToItsEnd() {
        // A single character fits in a 100x60 panel, so it is finished at once. The long text
        // needs more than one DOWN step to reach its end, and the loop is capped at 200 presses.
        TextPanel shortText = new TextPanel(100, 60);
        shortText.setText("短");
        assertTrue(shortText.isFinished());

        TextPanel panel = new TextPanel(100, 60);
        panel.setText("很长的一段文字，很长的一段文字，很长的一段文字，很长的一段文字，很长的一段文字。");
        assertTrue(panel.hasMoreLines());
        assertFalse(panel.isFinished());
        int presses = 0;
        while (!panel.isFinished() && presses < 200) {
            GameCanvas.gameAction = GameCanvas.repeatAction = DOWN;
            panel.handleKey();
            presses++;
        }
        GameCanvas.gameAction = GameCanvas.repeatAction = 0;
        assertTrue(panel.isFinished());
        assertTrue(presses > 1);
        panel.paint(GameCanvas.graphics);
    }
}
