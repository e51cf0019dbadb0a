/*
 * Builds nodes for a ShowNodes view from typed text: each line of the text area becomes a chain of
 * nodes, each linked to the next, laid out in a grid. The tokens "[" and "]" become "!NULL" nodes,
 * and openAlt pairs each "]" with its "[" so the bracketed span can be skipped. A "$" prefix marks
 * a subgraph node. When the Alternatives checkbox is set, every row also hangs between one shared
 * begin node and one shared end node. The document listener only logs edits; all the work happens
 * when the generate button is pressed.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NodeInput extends JFrame 
implements ActionListener, DocumentListener, ItemListener
{
	/**
	 * The button gets no explicit action command, so Swing uses this label as the command, and
	 * actionPerformed compares against it.
	 */
	private static final String generate = "generate";

	int verbose = 0;
	ShowNodes showNodes = null;
	JTextArea inputArea;
	/**
	 * Holds the "[" nodes whose "]" has not been read yet; its depth also pushes nodes down 10
	 * pixels per open bracket.
	 */
	Stack<Node> openAlt = new Stack<Node>();
	/**
	 * Mirrors the Alternatives checkbox and is read only when generate runs.
	 */
	boolean asAlternatives = false;

	public NodeInput(ShowNodes sn)
	{
		super("Node input");
		showNodes = sn;
		Component contents = createComponents();
		getContentPane().add(contents, BorderLayout.CENTER);	
	}


	public static void main(String[] args) 
	{
		NodeInput ni = new NodeInput(null);

		ni.setVisible(true);
		ni.pack();
	}

	/** Called to create the components for the node input. */
	public Component createComponents() 
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		inputArea = new JTextArea();
		inputArea.setPreferredSize(new Dimension(300,200));
        inputArea.setLineWrap(true);
        inputArea.setWrapStyleWord(true);
		inputArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
		inputArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		inputArea.getDocument().addDocumentListener(this);

		JButton button = new JButton(generate);
		button.addActionListener(this);
		buttonPanel.add(button);

		Checkbox checkbox = new Checkbox("Alternatives", asAlternatives);
		checkbox.addItemListener(this);
		buttonPanel.add(checkbox);

		panel.add("Center", new JScrollPane(inputArea));
		panel.add("South", buttonPanel);

		return panel;
	}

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
		e.getDocument();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(verbose > 1)
		   System.out.println("Event at " + e.getSource());

		try
		{
			String actionCommand = e.getActionCommand();
			System.out.println("command: " + actionCommand);
			if(actionCommand.equals(generate))
			{
				openAlt.clear(); // no bracket left open by an earlier text
				Node xAltBegin = null; 
				Node xAltEnd = null; 
				String text = inputArea.getText();
				String[] rows = text.split("\n");
				System.out.println(text);
				int xStart = 0;
				int xMax = 0;
				if(asAlternatives)
				{
					xAltBegin = new Node("!NULL");
					// Integer division sets the begin node's height at the middle row: with 5
					// rows, 5/2*30 = 60, which is the height of row 2.
					xAltBegin.setPos(0, rows.length/2 * 30);
					xStart = 30;
					xAltEnd = new Node("!NULL");
					xAltEnd.setPos(0, rows.length/2 * 30);
					showNodes.add(xAltBegin);
					showNodes.add(xAltEnd);
				}
				for (int r = 0; r < rows.length; r++)
				{
					System.out.println(r + ": " +  rows[r]);
					String row = rows[r];
					row = row.trim();
					// Padding the brackets with spaces makes each one a token of its own, so "a [b
					// c] d" splits into a, [, b, c, ], d.
					String s1 = row.replaceAll("\\[", "[ ");
					String s2 = s1.replaceAll("\\]", " ]");
					System.out.println(s2);
					String[] names = s2.split("\\s+");
					Node[] nodes = new Node[names.length];
					if(names.length > xMax)
						xMax = names.length;
					for (int i = 0; i < names.length; i++)
					{
						System.out.println(i + ": " +  names[i]);
						String name = names[i];
						nodes[i] = new Node(name);
						if(name.equals("["))
						{
							nodes[i].setName("!NULL");
							openAlt.push(nodes[i]);
						}
						else if(name.equals("]"))
						{
							nodes[i].setName("!NULL");
							// The matching "[" links straight to this "]", and the chain through
							// the bracketed names ends in it too, so that span gets a bypass edge.
							openAlt.pop().addSuccessor(nodes[i]);	
						}
						else if(name.startsWith("$"))
						{
							nodes[i].setName(name.substring(1));
							nodes[i].setSubGraph(true);
						}
						if(i > 0)
							nodes[i-1].addSuccessor(nodes[i]);
						// A token's column is i*40 after xStart, and its row is r*30 plus 10 per
						// open bracket. Example: with Alternatives set, the third token of row 2
						// inside one bracket lands at 30+80 = 110, 60+10 = 70.
						nodes[i].setXPos(xStart + i*40);
						nodes[i].setYPos(r*30 + openAlt.size() * 10);

						showNodes.add(nodes[i]);
					}
					if(asAlternatives)
					{
						// The shared begin node links to the first node of each row, and the last
						// node of each row links to the shared end node.
						xAltBegin.addSuccessor(nodes[0]);	
						nodes[nodes.length-1].addSuccessor(xAltEnd);
					}
				}
				
				if(asAlternatives)
				{
					System.out.println("xMax: " + xMax + "  " + (xStart + (xMax+1) * 40));
					// The end node is set just past the longest row: with xMax 4 and xStart 30 the
					// argument is 30 + 5*40 = 230.
					xAltEnd.moveXPos(xStart + (xMax+1) * 40);
				}
			}
			else 
			{
				System.out.println("Unknown command <" + actionCommand + ">");
			}
		}
		catch(Exception ex)
		{
			// Any failure while generating lands here and is logged. An unmatched "]" is one case,
			// because it pops an empty stack. Nodes already added to the view stay there.
			System.out.println("Exception occured" + ex + " in NodeInput->actionPerformed");
			ex.printStackTrace();
		}
	}

	public void itemStateChanged(ItemEvent e) 
	{
		Checkbox checkbox = (Checkbox) e.getItemSelectable();
		String label = checkbox.getLabel();
		System.out.println("Checkbox " + label);

		asAlternatives = checkbox.getState();
	}
}
