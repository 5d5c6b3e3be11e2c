package unnamed;

import org.junit.jupiter.api.Test;
import static unnamed.GameplayRig.*;

class GameplayScratchTest {
    @Test
    void explore() {
        for (int s = 0; s < 6; s++) {
            play(s, false);
            flyIn();
            tap(53);
            int f = 0;
            while (f < 4000 && hero().getLives() > 0 && current() == game() && LevelManager.getInstance().getCurrentStage() == s) {
                frame(); f++;
            }
            System.out.println("SCR stage " + s + " frames=" + f + " lives=" + hero().getLives() + " cur=" + LevelManager.getInstance().getCurrentStage() + " score=" + GameScreen.score);
        }
    }
}
