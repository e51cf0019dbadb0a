/*
 * Builds a menu bar with five menus (System, User, Vocab., Info and ?). Every item sends its
 * action command to the one ActionListener passed to the constructor. It keeps a reference to the
 * recogAgain item so that callers can enable or disable it later through setEnableRecogAgain. The
 * visible text and the command often differ, and items with the same text in different menus, such
 * as "New" or "Remove", are told apart only by their commands.
 */
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class MainMenu {
    JMenuBar    menuBar = new JMenuBar();

    JMenuItem mRecogAgain;   // zum bei Dialog asktivieren/deaktivieren
   
    /**
     * mRecogAgain is assigned in the constructor, so this works on any constructed instance.
     */
    public void setEnableRecogAgain(boolean flag) {
        if (flag)
            mRecogAgain.setEnabled(true);
        else
            mRecogAgain.setEnabled(false);
        return;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public MainMenu(ActionListener c) {
        JMenuItem   mi;
        JMenu       m;

        // System-Menu
        m = new JMenu("System");

        // The four-argument form also sets a keyboard accelerator; here "alt R" triggers OnOff.
        myAddItem(m,"OnOff","OnOff","alt R",c);
        mRecogAgain = myAddItem(m,"recogAgain","recogAgain",c);
        myAddItem(m,"recogFiles","recogFiles",c);

        m.addSeparator();

        myAddItem(m,"Verbose+","verbosePlus",c);
        myAddItem(m,"Verbose-","verboseMinus",c);
        myAddItem(m,"SingleWord","singleWord",c);
         // The listener sees "ShowWave" and "ShowResult", not the displayed texts "WaveOnOff" and
         // "ResultOnOff".
         myAddItem(m,"WaveOnOff","ShowWave",c);
         myAddItem(m,"ResultOnOff","ShowResult",c);
 
        m.addSeparator();

        myAddItem(m,"Settings","Settings",c);
        myAddItem(m,"Default","ResetSettings",c); 
        myAddItem(m,"Reload","ReloadSettings",c);
        myAddItem(m,"Save","Save",c);

        m.addSeparator();

        myAddItem(m,"Exit","Exit","alt X",c);
        myAddItem(m,"Quit","Quit","alt Q",c);
        menuBar.add(m);
  
        // User Menu
        m = new JMenu("User");
        myAddItem(m,"New","NewUser",c);
        myAddItem(m,"Rename","RenameUser",c);
        myAddItem(m,"Info","InfoUser",c);
        myAddItem(m,"Remove","RemoveUser",c);
        // The List user item is created but starts disabled; the same applies to Rename in the
        // Vocab. menu.
        mi = myAddItem(m,"List","ListUser",c);
        mi.setEnabled(false);
        menuBar.add(m);

        // Word Menu
        m = new JMenu("Vocab.");
        myAddItem(m,"New","NewWord",c);
	myAddItem(m,"NewFromList","NewListWord",c);
        myAddItem(m,"Rebuild","RebuildFeatureFilesWord",c);
        myAddItem(m,"RebuildAll","RebuildAll",c);
        myAddItem(m,"Remove","RemoveWord",c);
	myAddItem(m,"Clear","ClearWord",c);
        myAddItem(m,"StoreLast","StoreLastWord",c);
        myAddItem(m,"PlayLast","PlayLastWord",c);
        mi = myAddItem(m,"Rename","RenameWord",c);
        mi.setEnabled(false);
        menuBar.add(m);

        // Info Menu
        m = new JMenu("Info");
        mi = myAddItem(m,"Durations","Durations",c);
        mi.setToolTipText("Store duration information from all utterances in file");
        menuBar.add(m);
        
        // Help Menu
        m = new JMenu("?");
        myAddItem(m,"Help","Help","alt H",c);
        myAddItem(m,"About","About",c);
        menuBar.add(m);
        
    }

    /**
     * The accelerator string is parsed by KeyStroke.getKeyStroke, so it must follow that format,
     * such as "alt X".
     */
    static JMenuItem myAddItem(JMenu m,String text, String cmd, 
                               String sKey, ActionListener al) {
        JMenuItem mi = myAddItem(m,text,cmd,al);
        mi.setAccelerator(KeyStroke.getKeyStroke(sKey));
        return mi;
    }

    /**
     * Creates the item, sets its command, attaches the listener and appends it to the menu, then
     * returns it so the caller can change it further.
     */
    static JMenuItem myAddItem(JMenu m,String text, String cmd, ActionListener al) {
        JMenuItem mi = new JMenuItem(text);
        mi.setActionCommand(cmd);
        mi.addActionListener(al);
        m.add(mi);
        return mi;
    }

}
