package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 主菜单项。
 *
 * 职责：
 * 1. 描述菜单项的标识、坐标与显示背景。
 * 2. 维护菜单项的选中态和可见态。
 */
public final class MenuItem {

    public int id;

    public int x;
    public int y;

    public static Image background;
    /*
     * 选中后
     */
    public boolean selected = false;
    /*
     * 在屏幕上出现
     */
    public boolean visible = false;

    /*
     * 菜单项在贴图中的位置
     */
    public MenuItem(int id, int x, int y, Image background) {
        this.id = id;
        this.x = x;
        this.y = y;

        // background is static, so every constructor call overwrites the shared image for all items.
        MenuItem.background = background;
    }
}
