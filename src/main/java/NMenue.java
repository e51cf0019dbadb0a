import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** 
 * The menu bar of ShowGraph, with the recently used files
 * and the subgraphs of the current graph.
 */

public class NMenue
{
	JMenuBar menuBar;
	ActionListener actionListener; // Where the events will be sent to

	JMenu fileMenu;
	JMenu subGraphMenu;
	JMenuItem saveItem;
	ArrayList recentFiles = new ArrayList();
	ArrayList subGraphItems = new ArrayList();

	static String[] fileItems = {"New","Open","Save","Save as","Exit","_"};
	static String[] layoutItems = {"Tree","Circle","Random","_","Zoom +","Zoom -"};
	static String[] wordItems = {"Show/Hide","Sort","Save as"};
	static String[] subGraphItemNames = {"UP","NEW","IMPORT","_"};
	static String[] helpItems = {"About","Help"};


	public NMenue(ActionListener listener)
	{
		actionListener = listener;
		menuBar = new JMenuBar();

		fileMenu = addMenu("File", fileItems,"D_");
		saveItem = fileMenu.getItem(2);
		addMenu("Layout",layoutItems,"O_");
		addMenu("Words",wordItems,"W_");
		subGraphMenu = addMenu("Subgraphs",subGraphItemNames,"S_");
		addMenu("Help",helpItems,"H_");
	}

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	void enableSaveMenuItem(boolean flag)
	{
		saveItem.setEnabled(flag);
	}

	/** add a recently used file to the file menu */
	void addFile(String name)
	{
		if(name == null || recentFiles.contains(name))
			return;
		recentFiles.add(name);
		fileMenu.add(myAddItem(name,"RF_"+name,actionListener));
	}

	ArrayList getRecentFiles()
	{
		return recentFiles;
	}

	void addSubGraph(String name)
	{
		JMenuItem m = myAddItem(name,"SG_"+name,actionListener);
		subGraphItems.add(m);
		subGraphMenu.add(m);
	}

	void resetSubGraph()
	{
		for(int i=0;i<subGraphItems.size();i++)
			subGraphMenu.remove((JMenuItem)subGraphItems.get(i));
		subGraphItems.clear();
	}

	/** 
	 * Add a menu to the menu bar
	 * @param menuName the text the menu will display
	 * @param items the array of strings that will become menu items, "_" is a separator
	 * @param prefix the prefix of the items' action commands
	 */
	JMenu addMenu(String menuName, String[] items, String prefix)
	{   
		JMenu menu = new JMenu(menuName);

		menuBar.add(menu);
		for(int i=0;i<items.length;i++)
		{ 
			if(items[i].equals("_"))
				menu.addSeparator();
			else
				menu.add(myAddItem(items[i],prefix+items[i],actionListener));
		}
		return menu;
	}

	private JMenuItem myAddItem(String caption, String action, ActionListener listener)
	{
		JMenuItem m = new JMenuItem(caption);

		m.setActionCommand(action);
		m.addActionListener(listener);

		return m;
	}
}
