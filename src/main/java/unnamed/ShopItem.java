/*
 * Plain holder for a priced item; name, iconPath and unlockKey default to null.
 */
package unnamed;

public final class ShopItem {
    public String name;
    public String description = "";
    public int price;
    public String iconPath;
    public String tip = "";
    public String note = "";
    public String unlockKey;
}
