/*
 * Opens a frame that shows one node's name, tag and x/y position. Pressing Enter in a field fires
 * an action whose command is that field's label string. actionPerformed uses that string to copy
 * the edited value into the node, then repaints the ShowNodes view. setNode refills the fields for
 * another node without rebuilding the frame.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A frame that shows and edits the fields of a node
 */
public class NodeView extends JFrame
	implements ActionListener
{
	private static final String xPosString = "X";
	private static final String yPosString = "Y";
	private static final String nameString = "name";
	private static final String tagString = "tag";

	/**
	 * At level 1 the document logging prints but the per-event source logging in actionPerformed
	 * does not; that needs a level above 1.
	 */
	int verbose = 1;
	ShowNodes sn = null;
	Node node = null;

	MyDocumentListener myDocumentListener;

	WholeNumberField xField;
	WholeNumberField yField;
	JTextField nameField;
	JTextField tagField;


	public NodeView(ShowNodes sn, Node node)
	{
		this.sn = sn;
		this.node = node;

		Component contents = createComponents();

		getContentPane().add(contents, BorderLayout.CENTER);
	}

	private NodeView()
	{
	}

	/**
	 * The fields must already exist, which the public constructor ensures by calling
	 * createComponents; the private constructor leaves them null.
	 */
	void setNode(Node node)
	{
		this.node = node;
		nameField.setText(this.node.getName());
		tagField.setText(this.node.getSemTag());
		xField.setValue(this.node.getXPos());
		yField.setValue(this.node.getYPos());
	}

	// Create the components and put them in a JPanel
	// using a GridLayout manager

	public Component createComponents()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		myDocumentListener = new MyDocumentListener();

		JLabel nameLabel = new JLabel(nameString);
		JLabel tagLabel = new JLabel(tagString);
		JLabel xLabel = new JLabel(xPosString);
		JLabel yLabel = new JLabel(yPosString);
		// The column count given to both position fields.
		int width = 6;

		// The node passed to the constructor must be non-null, since its values seed every field
		// here.
		nameField = new JTextField(node.getName());
		tagField = new JTextField(node.getSemTag());
		xField = new WholeNumberField(node.getXPos(),width);
		yField = new WholeNumberField(node.getYPos(),width);

		// Call this method to add listeners etc
		prepareLabelField(nameField,nameLabel,nameString);
		prepareLabelField(tagField,tagLabel,tagString);
		prepareLabelField(xField,xLabel,xPosString);
		prepareLabelField(yField,yLabel,yPosString);

		// Layout
		JPanel labelPanel = new JPanel();
		// Zero rows and one column stack each label above its field, in as many rows as needed.
		labelPanel.setLayout(new GridLayout(0,1));
		labelPanel.add(nameLabel);
		labelPanel.add(nameField);
		labelPanel.add(tagLabel);
		labelPanel.add(tagField);
		labelPanel.add(xLabel);
		labelPanel.add(xField);
		labelPanel.add(yLabel);
		labelPanel.add(yField);

		panel.add(labelPanel);
		return panel;
	}

	// Generic method to add the action listener and command to a text field

	void prepareLabelField(JTextField numericField, JLabel label, String name)
	{
		numericField.addActionListener(this);
		// A text field fires its action on Enter. The command set here is the label string, so
		// actionPerformed can tell the four fields apart.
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
			if(document.getProperty("name").equals("XXXX"))
			{
				node.setXPos(xField.getValue());
			}
		}
	}


	/**
	 * Each branch copies one field into the node. Name and position edits repaint the view, while
	 * a tag edit only updates the node. Any exception is caught and logged rather than passed on
	 * to Swing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(verbose > 1)
		   System.out.println("Event at " + e.getSource());

		try
		{
			String actionCommand = e.getActionCommand();
			System.out.println("command: " + actionCommand);
			if(actionCommand.equals(xPosString))
			{
				System.out.println("X: " + xField.getValue());
				node.setXPos(xField.getValue());
				sn.repaint();
			}
			else if(actionCommand.equals(yPosString))
			{
				System.out.println("Y: " + yField.getValue());
				node.setYPos(yField.getValue());
				sn.repaint();
			}
			else if(actionCommand.equals(nameString))
			{
				System.out.println("name: " + nameField.getText());
				node.setName(nameField.getText());
				sn.repaint();
			}
			else if(actionCommand.equals(tagString))
			{
				node.setSemTag(tagField.getText());
			}
		}
		catch(Exception ex)
		{
			System.out.println("Exception occured" + ex + " in NodeView->actionPerformed");
			ex.printStackTrace();
		}
	}
}
