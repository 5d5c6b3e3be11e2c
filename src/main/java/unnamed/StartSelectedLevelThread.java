/*
 * Worker that ChallengeMenu's OK starts when level select is on. It sends the request with the id
 * of the level at the owner's levelIndex, then hides loading. Tip "0" stores the name and level
 * id, saves and starts the game; "3001" opens the level detail dialog; any other tip shows the
 * note; null does nothing further.
 */
package unnamed;

final class StartSelectedLevelThread extends Thread
{
  private ChallengeMenu owner;

  StartSelectedLevelThread(ChallengeMenu menu)
  {
    this.owner = menu;
  }

  public final void run() {
    // Read when the thread runs, not when OK was pressed.
    String levelId = ((LevelInfo)ChallengeMenu.levelList.elementAt(this.owner.levelIndex)).id;

    ShopItem response = ConfigLoader.requestChallenge(this.owner.loadedFlag, this.owner.durationField.text.trim(), ChallengeMenu.playerName, levelId);

    ConfigLoader.hideLoading();

    if (response != null)
      if ("0".equals(response.tip))
      {
        ConfigLoader.currentName = response.name;
        ConfigLoader.currentLevelId = levelId;
        ConfigLoader.save();
        System.out.println("....................levelId:" + levelId);
        ConfigLoader.gameScreen.startGame();
      }
      else if ("3001".equals(response.tip))
      {
        ChallengeMenu.showLevelDetail(this.owner, response.note);
      } else {
        ConfigLoader.showNotice(response.note);
      }
  }
}
