/*
 * Worker that ChallengeMenu's OK starts when level select is off. It sends the challenge request
 * with level id "0", the chosen duration and playerName, then hides loading. Tip "0" stores the
 * name and level, saves and starts the game; "3001" opens the level detail dialog; any other tip
 * shows the note. A null response changes nothing further.
 */
package unnamed;

final class StartDefaultLevelThread extends Thread
{
  private ChallengeMenu owner;

  StartDefaultLevelThread(ChallengeMenu menu)
  {
    this.owner = menu;
  }

  public final void run() {
    String levelId = "0";
    ShopItem response = ConfigLoader.requestChallenge(this.owner.loadedFlag, this.owner.durationField.text.trim(), ChallengeMenu.playerName, levelId);

    ConfigLoader.hideLoading();

    if (response != null)
      if ("0".equals(response.tip)) {
        ConfigLoader.currentName = response.name;
        ConfigLoader.currentLevelId = levelId;
        ConfigLoader.save();
        System.out.println("....................levelId:" + levelId);
        ConfigLoader.gameScreen.startGame();
      } else if ("3001".equals(response.tip)) {
        ChallengeMenu.showLevelDetail(this.owner, response.note);
      } else
        ConfigLoader.showNotice(response.note);
  }
}
