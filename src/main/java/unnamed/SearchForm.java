package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Screen 52: the search form, keyword and type, in plain LCDUI. OK hands both to the results
 * screen (53), back returns to the friends screen (1); either way the game canvas comes back first.
 */
final class SearchForm implements CommandListener {
    private Displayable previous;
    private TextField keywordField;
    private ChoiceGroup typeGroup;
    private Command okCommand;

    SearchForm() {
        Display display = Display.getDisplay(ConfigLoader.midletInstance);
        this.previous = display.getCurrent();
        Form form = new Form("添加好友");
        this.keywordField = new TextField("关键字", FriendSearchScreen.searchKeyword, 20, TextField.ANY);
        form.append(this.keywordField);
        this.typeGroup = new ChoiceGroup("查找方式", Choice.EXCLUSIVE, new String[] {"昵称", "号码"}, null);
        form.append(this.typeGroup);
        this.okCommand = new Command("确定", Command.OK, 1);
        form.addCommand(this.okCommand);
        form.addCommand(new Command("返回", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /**
     * searchType is "0" for a name, "1" for a number.
     */
    public void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(ConfigLoader.midletInstance).setCurrent(this.previous);
        if (command == this.okCommand) {
            FriendSearchScreen.searchKeyword = this.keywordField.getString();
            FriendSearchScreen.searchType = String.valueOf(this.typeGroup.getSelectedIndex());
            ConfigLoader.settings.nextScreen = 53;
        } else {
            ConfigLoader.settings.nextScreen = 1;
        }
    }
}
