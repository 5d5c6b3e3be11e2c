package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Drawing, hit-test, text and list-row helpers. */
public final class Painter {
  /** Saved clip rectangles, four ints each. */
  private static int[] clips = new int[64];
  private static int clipDepth;

  /** True when (px, py) lies in the w x h rectangle at (x, y). */
  public static boolean hitTest(int px, int py, int x, int y, int w, int h) {
    return px >= x && px < x + w && py >= y && py < y + h;
  }

  /** True while (x, y) is no more than 8 px from (ax, ay) each way: not yet a drag. */
  public static boolean isWithinRange(int x, int y, int ax, int ay) {
    return Math.abs(x - ax) <= 8 && Math.abs(y - ay) <= 8;
  }

  /** The row an empty page shows: actionType 2, one line of text, pad px margin. */
  public static Drawable createEmptyView(int w, byte pad) {
    ItemRow row = new ItemRow();
    row.actionType = 2;
    row.width = w;
    row.margin = pad;
    MenuList list = new MenuList();
    list.font = UiStyle.smallFont;
    row.setContent(list);
    list.addLine("暂无数据", 0);
    return row;
  }

  /**
   * Appends the pager row (actionType 1) when there is more than one page: its cells are "上一页"
   * when current is past the first page, then "下一页" when it is before the last; the items end
   * with the "current/total" text.
   */
  public static void addPager(Panel2 panel, int screenW, int total, int current) {
    if (total <= 1) return;
    ItemRow row = new ItemRow();
    row.actionType = 1;
    row.width = panel.width;
    row.margin = screenW / 40;
    MenuList list = new MenuList();
    list.font = UiStyle.smallFont;
    row.setContent(list);
    if (current > 1) list.entries.addElement(list.addAlignedLabel("上一页", 5876190));
    if (current < total) {
      Drawable next = list.addAlignedLabel("下一页", 5876190);
      next.x = list.width - next.width;
      list.entries.addElement(next);
    }
    Drawable page = list.addAlignedLabel(current + "/" + total, 0);
    page.x = (list.width - page.width) / 2;
    panel.add(row);
  }

  public static String[] wrap(String text, Font font, int width) {
    return TextSplitter.split(text, font, '#', width);
  }

  /** Adds text to list wrapped at width, one line each. */
  public static void addWrappedText(MenuList list, String text, int width, int color) {
    String[] lines = wrap(text, list.textFont != null ? list.textFont : list.font, width);
    for (int i = 0; i < lines.length; i++) {
      list.addLine(lines[i], color);
    }
  }

  /** Drops the year of a "yyyy-MM-dd HH:mm" time: "05-01 10:00". */
  public static String formatValue(String time) {
    return time.substring(time.indexOf('-') + 1);
  }

  /** Draws s centred on (cx, cy) in the current font. */
  public static void drawCenteredString(Graphics g, String s, int cx, int cy) {
    g.drawString(s, cx, cy - g.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
  }

  /** Frames the w x h box at (x, y) one pixel outside it. */
  public static void drawBox(Graphics g, int color, int x, int y, int w, int h) {
    g.setColor(color);
    g.drawRect(x - 1, y - 1, w + 1, h + 1);
  }

  public static void saveClip(Graphics g) {
    clips[clipDepth++] = g.getClipX();
    clips[clipDepth++] = g.getClipY();
    clips[clipDepth++] = g.getClipWidth();
    clips[clipDepth++] = g.getClipHeight();
  }

  /** Restores the clip of the matching saveClip. */
  public static void restoreClip(Graphics g) {
    clipDepth -= 4;
    g.setClip(clips[clipDepth], clips[clipDepth + 1], clips[clipDepth + 2], clips[clipDepth + 3]);
  }

  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static void log(String s) {
    System.out.println(s);
  }
}
