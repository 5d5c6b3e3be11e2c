/*
 * Plain holder for a titled score entry with an unlocked flag and time text.
 */
package unnamed;

public final class ScoreRecord {
    public String title = "";
    public String text = "";
    public int score;
    public boolean unlocked;
    public String unlockTime = "";
}
