import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** 
 * A class that encapsulates the menuing in the system.
 */

public class RbMenue
{
	JMenuBar menuBar;
	/**
	 * One listener receives every item's events and tells them apart by action command.
	 */
	ActionListener actionListener; // Where the events will be sent to


	static String[] fileItems = {"Open","Save","ResetAudio","Exit"};
	/**
	 * "_" entries become separators, not items.
	 */
	static String[] mlfItems = {"Open","Save","_", "Info","Statistic","_","Fill","Clear","RenameFiles","RemoveEntries"};
	static String[] netItems = {"Open","Check","Show"};
	static String[] editItems = {"Calculator"};
	static String[] lexItems = {"Open"};
	static String[] helpItems = {"About","Version"};


	/** 
	 * Create the menu bar. Each menu will have its
	 * own set of menu items.
	 */
	public RbMenue(ActionListener listener)
	{
		actionListener = listener;
		menuBar = new JMenuBar();

		// Prefixes keep commands unique across menus: File "Open" sends "F_Open" and Mlf "Open"
		// sends "M_Open".
		addMenu("File", fileItems,"F_");
		addMenu("Edit",editItems,"E_");
		addMenu("Mlf",mlfItems,"M_");
		addMenu("Lexicon",lexItems,"L_");
		addMenu("Network",netItems,"N_");
		addMenu("Help",helpItems,"H_");
	}

	/** 
	 * Add a menu to the menu bar
	 * @param menuName the text the menu will display
	 * @param items the array of strings that will become menu items, "_" is a separator
	 * @param prefix the prefix of the items' action commands
	 */
	void addMenu(String menuName, String[] items, String prefix)
	{   
		JMenu menu = new JMenu(menuName);

		menuBar.add(menu);
		for(int i=0;i<items.length;i++)
		{ 
			if(items[i].equals("_"))
				menu.addSeparator();
			else
			{
				menu.add(myAddItem(items[i],prefix+items[i],actionListener));
			}
		}
	}

	/** 
	 * Here is where the menu items are built, each with its action
	 * command, tool tip and listener.
	 */
	private JMenuItem myAddItem(String caption, String action, ActionListener listener)
	{
		JMenuItem m = new JMenuItem(caption);

		m.setActionCommand(action);
		// Tips are looked up by the full prefixed command; null means no tip is set.
		String tipString = ToolTipText.get(action); // Tool tip
		if(tipString != null)
			m.setToolTipText(tipString);
		m.addActionListener(listener);

		return m;
	}
}
