/*
 * Panel form of the node editor, used inside a ShowGraph window. Besides name, tag and position
 * fields, it lists each successor of the node as a checked checkbox. Unchecking a box removes that
 * link and keeps the node in removedNodes, so checking it again restores the link. Every edit
 * calls newChange on the top graph and usually repaints the ShowNodes view. Renaming also swaps
 * the old name for the new one in the ShowGraph word list.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A class that encapsulates an panel that shows
 * a node
 */

public class NodeViewPanel extends JPanel
	implements ActionListener
{
	private static final String xPosString = "X";
	private static final String yPosString = "Y";
	private static final String nameString = "name";
	private static final String tagString = "tag";
	private static final String nodeString = "Links to";

	int verbose = 1;
	ShowNodes sn = null;
	ShowGraph showGraph = null;
	Node node = null;

	MyDocumentListener myDocumentListener;

	WholeNumberField xField;
	WholeNumberField yField;
	JTextField nameField;
	JTextField tagField;
	JPanel nodeList;

	/**
	 * Successors unlinked through the checkboxes since the current node was set; only these can be
	 * restored.
	 */
	ArrayList<Node> removedNodes= new ArrayList<Node>();


	public NodeViewPanel(ShowGraph sg, ShowNodes sn, Node node)
	{
		super();
		this.showGraph = sg;
		this.sn = sn;
		this.node = node;
		super.add(createComponents(),BorderLayout.CENTER);
	}

	private NodeViewPanel()
	{
	}

	Node getNode()
	{
		return node;
	}

	/**
	 * Restores apply only to the node they were removed from, so the removed list is cleared when
	 * the panel switches to another node.
	 */
	void setNode(Node node)
	{
		this.node = node;
		nameField.setText(this.node.getName());
		// Selecting the whole name lets typing replace it at once.
		nameField.selectAll();
		tagField.setText(this.node.getSemTag());
		updatePos();
		updateNodes();
		removedNodes.clear();
	}

	void updatePos()
	{
		xField.setValue(node.getXPos());
		yField.setValue(node.getYPos());
	}

	/**
	 * Rebuilds the successor checkboxes from the node's current links, all checked. Each box uses
	 * the linked node's toString as its action command, which actionPerformed later matches
	 * against the successors and removedNodes.
	 */
	void updateNodes()
	{
		nodeList.removeAll();
		Vector<Link> links = node.getSuccessors();

		for(int i = 0; i < links.size(); i++)
		{
			Node n = links.elementAt(i).getNode();
			JCheckBox cb = new JCheckBox(n.getName(),true);
			cb.addActionListener(this);
			cb.setActionCommand(n.toString());
			System.out.println("adding checkbox for " + n.getName());
			nodeList.add(cb);
		}
		// Components were removed and added, so the layout must be recomputed before the new boxes
		// show.
		revalidate();
		repaint();
	}



	// Create the components and put them in a JPanel
	// using BorderLayout and GridLayout managers

	public Component createComponents()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.setLayout(new BorderLayout());

		myDocumentListener = new MyDocumentListener();

		JLabel nameLabel = new JLabel(nameString);
		JLabel tagLabel = new JLabel(tagString);
		JLabel xLabel = new JLabel(xPosString);
		JLabel yLabel = new JLabel(yPosString);
		JLabel nodeLabel = new JLabel(nodeString);
		int width = 6;

		nameField = new JTextField(node.getName());
		tagField = new JTextField(node.getSemTag());
		// Integer halving gives each position field 3 columns so X and Y fit side by side.
		xField = new WholeNumberField(node.getXPos(),width/2);
		yField = new WholeNumberField(node.getYPos(),width/2);

		// Call this method to add listeners etc
		prepareLabelField(nameField,nameLabel,nameString);
		prepareLabelField(tagField,tagLabel,tagString);

		prepareLabelField(xField,xLabel,xPosString);
		prepareLabelField(yField,yLabel,yPosString);

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridLayout(0,1));
		labelPanel.add(nameLabel);
		labelPanel.add(nameField);
		labelPanel.add(tagLabel);
		labelPanel.add(tagField);
		JPanel labelxyPanel = new JPanel();
		labelxyPanel.setLayout(new GridLayout(1,0));
		labelxyPanel.add(xLabel);
		labelxyPanel.add(yLabel);
		labelPanel.add(labelxyPanel);
		JPanel xyPanel = new JPanel();
		xyPanel.setLayout(new GridLayout(1,0));
		xyPanel.add(xField);
		xyPanel.add(yField);
		labelPanel.add(xyPanel);

		JPanel nodePanel = new JPanel();
		nodePanel.setLayout(new BorderLayout());
		nodePanel.add(nodeLabel,BorderLayout.NORTH);
		nodeList = new JPanel();
		nodeList.setLayout(new GridLayout(0,1));
		JScrollPane jsp = new JScrollPane(nodeList);
		// Gives the successor list a fixed scroll area of 90 by 170 pixels.
		jsp.setPreferredSize(new Dimension(90,170));
		nodePanel.add(jsp,BorderLayout.CENTER);

		panel.add(labelPanel,BorderLayout.CENTER);
		panel.add(nodePanel,BorderLayout.SOUTH);
		return panel;
	}

	// Generic method to add the action listener and command to a text field

	void prepareLabelField(JTextField numericField, JLabel label, String name)
	{
		numericField.addActionListener(this);
		numericField.setActionCommand(name);
	}

	class MyDocumentListener
		implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			if(verbose > 0)
				System.out.println("change occured");
		}

		public void removeUpdate(DocumentEvent e)
		{
			if(verbose > 0)
				System.out.println("change occured");
		}

		public void changedUpdate(DocumentEvent e)
		{
		}


		private void calculateValue(DocumentEvent e)
		{
			Document document = e.getDocument();

			if(verbose > 0)
				System.out.println("calc: " + document.getProperty("name"));
			if(document.getProperty("name").equals(xPosString))
			{
				node.setXPos(xField.getValue());
			}
		}
	}


	public void actionPerformed(ActionEvent ie)
	{
		if(verbose > 1)
		   System.out.println("Event at " + ie.getSource());

		try
		{
			String actionCommand = ie.getActionCommand();
			System.out.println("command: " + actionCommand);
			if(actionCommand.equals(xPosString))
			{
				System.out.println("X: " + xField.getValue());
				node.setXPos(xField.getValue());
				// Each accepted edit is recorded on the top graph before repainting.
				showGraph.getTopGraph().newChange();
				sn.repaint();
			}
			else if(actionCommand.equals(yPosString))
			{
				System.out.println("Y: " + yField.getValue());
				node.setYPos(yField.getValue());
				showGraph.getTopGraph().newChange();
				sn.repaint();
			}
			else if(actionCommand.equals(nameString))
			{
				System.out.println("name: " + nameField.getText());
				// The old name is taken out of the word list before setName, since afterwards it
				// is no longer available.
				showGraph.getWordList().remove(node.getName());
				node.setName(nameField.getText());
				showGraph.getWordList().add(node.getName());
				showGraph.getTopGraph().newChange();
				sn.repaint();
			}
			else if(actionCommand.equals(tagString))
			{
				node.setSemTag(tagField.getText());
				showGraph.getTopGraph().newChange();
			}
			else if(actionCommand.startsWith("Node@")) //  Remove or restore the successor
			{
				// Checkbox commands reach this branch only when the node's toString begins with
				// "Node@". The node is first looked up among the current successors; a match means
				// the box was just unchecked.
				Vector<Link> links = node.getSuccessors();

				for(int i = 0; i < links.size(); i++)
				{
					Node n = links.elementAt(i).getNode();
					if(n.toString().equals(actionCommand))
					{
						System.out.println("found node " + n.getName());
						node.removeSuccessor(n);
						// The checkbox itself stays in the list, now unchecked, so checking it
						// again sends the same command and takes the restore path below.
						removedNodes.add(n);
						sn.repaint();
						// The top-level window is cast to ShowGraph to refresh its info label. If
						// the panel sits in some other window, the cast throws and the catch below
						// logs it. The return then stops at the first match.
						showGraph.getTopGraph().newChange();
						((ShowGraph)getTopLevelAncestor()).updateInfoLabel();
						return;
					}
				}
				// When no current successor matches, the box was re-checked. The node is then
				// looked up in removedNodes and linked back.
				for(int i = 0; i < removedNodes.size(); i++)
				{
					Node n = removedNodes.get(i);
					if(n.toString().equals(actionCommand))
					{
						System.out.println("found node " + n.getName());
						node.addSuccessor(n);
						removedNodes.remove(n);
						showGraph.getTopGraph().newChange();
						((ShowGraph)getTopLevelAncestor()).updateInfoLabel();
						sn.repaint();
						return;
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("Exception occured" + ex + " in NodeView->actionPerformed");
			ex.printStackTrace();
		}
	}
}
