/*
 * Plain holder whose label and subtitle default to null and whose other strings default to empty.
 */
package unnamed;

public final class MenuEntry {
    public String label;
    public String subtitle;
    public String iconPath = "";
    public String hint = "";
    public String extra = "";
    public int level;
}
