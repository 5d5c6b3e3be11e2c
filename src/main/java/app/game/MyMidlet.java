/*
 * MIDlet entry point that creates the game canvas and shows it on start. It also handles the
 * commands of a log form, built on first use, that can send the user back to the canvas or empty
 * itself.
 */
package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.Painter;

public class MyMidlet extends MIDlet implements CommandListener {
    public Display display;
    public GameCanvas gameCanvas;
    public static MyMidlet instance;

    private Form logForm;
    private Command backCommand;
    private Command clearCommand;

    public MyMidlet() {
        instance = this;
        this.display = Display.getDisplay(this);
        // Constructing the canvas also sets GameCanvas.instance and its static width and height.
        this.gameCanvas = new GameCanvas();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(gameCanvas);

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void showGameCanvas() {
        Display.getDisplay(this).setCurrent(gameCanvas);
        // Full-screen mode is set again after the canvas becomes current.
        gameCanvas.setFullScreenMode(true);
    }

    public final void showDisplayable(Displayable displayable) {
        Display.getDisplay(this).setCurrent(displayable);
    }

    public void commandAction(Command command, Displayable displayable) {
        Painter.log(" commandAction     " + displayable);
        //日志界面:返回游戏或清除日志
        if (displayable == logForm) {
            // Only the log form's own two commands are acted on; anything else is just logged.
            if (command == backCommand) {
                showGameCanvas();
            } else if (command == clearCommand) {
                clearLogForm();
            }
        }
    }

    //清空日志
    private void clearLogForm() {
        // The form, its commands and this listener are created on first use; every call then
        // empties the form.
        if (logForm == null) {
            logForm = new Form("LOG", null);
            if (this.clearCommand == null) {
                this.clearCommand = new Command("清除", Command.OK, 0);
            }
            logForm.addCommand(this.clearCommand);
            if (this.backCommand == null) {
                this.backCommand = new Command("返回", Command.BACK, 0);
            }
            logForm.addCommand(this.backCommand);
            logForm.setCommandListener(this);
        }
        logForm.deleteAll();
    }
}
