/*
 * Plain holder of four text fields, each defaulting to an empty string.
 */
package unnamed;

public final class AccountInfo {
    public String title = "";
    public String author = "";
    public String date = "";
    public String summary = "";
}
