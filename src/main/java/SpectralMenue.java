/*
 * Builds a Swing menu bar with File and Help menus whose items all report to one ActionListener.
 * Each item's action command is the menu prefix plus the item text, such as "F_Save" or "H_About",
 * so the listener can tell the two menus apart.
 */
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class SpectralMenue {
	JMenuBar menuBar;
	ActionListener actionListener;

	static String[] fileItems = { "Save" };
	static String[] helpItems = { "Version", "About" };

	public SpectralMenue(ActionListener actionListener) {
		this.actionListener = actionListener;
		menuBar = new JMenuBar();
		addMenu( "File", fileItems, "F_" );
		addMenu( "Help", helpItems, "H_" );
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	void addMenu(String menuName, String menuItems[], String prefix) {
		JMenu aMenu = new JMenu(menuName);
		menuBar.add(aMenu);
		for (int i=0; i < menuItems.length; i++) {
			aMenu.add(
				myAddItem( menuItems[i], prefix+menuItems[i], actionListener)
			);
		}
	}

	private JMenuItem myAddItem( String name, String cmd, ActionListener actionListener ) {
		JMenuItem tmpItem;
		tmpItem = new JMenuItem( name);
		// The listener must match this prefixed command, not the displayed name.
		tmpItem.setActionCommand( cmd);
		tmpItem.addActionListener( actionListener);
		return tmpItem;
	}
}
