/*
 * Modal dialog that lists a graph's subgraphs as checkboxes, adds a final TOP checkbox and a name
 * field, and after closing returns the chosen graphs. The checks list holds one box per subgraph,
 * in the same order as subGraphs, and then TOP. Index i therefore maps to subgraph i, and the
 * index equal to the subgraph count maps to TOP.
 */
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphImporter extends JDialog {

    Graph graph;
    ArrayList<Graph> subGraphs;

    ArrayList<JCheckBox> checks = new ArrayList<JCheckBox>();
    JTextField nameField = new JTextField( "TOP" );

    
    public GraphImporter(JFrame frame, Graph g) {
    
	super( frame, true );

	this.graph = g;
	subGraphs = graph.getSubGraphs();
	Component box = createComponents();
	getContentPane().add( box, "Center" );
    }

    
    public Component createComponents() {

	JPanel panel = new JPanel();
	panel.setLayout( new GridLayout(0, 1) );

	for (int i = 0; i < subGraphs.size(); i++) {
	    String name =  subGraphs.get(i).getName();
	    System.out.println( "Subgraph: " + name );
	    JCheckBox box = new JCheckBox( name);
	    checks.add( box );
	    panel.add( box );
	}
	JCheckBox box = new JCheckBox( "TOP" );
	checks.add( box );
	panel.add( box );
	panel.add( nameField );
	nameField.setToolTipText( "Name for the new subgraph created from top graph" );
	return panel;	
    }


    /*
     * get selected Subgraphs 
     * or Top graph as new SubGraph
     */
    public ArrayList<Graph> getSelected() {
	ArrayList<Graph> sel = new ArrayList<Graph>();
	int i;
	for (i = 0; i < subGraphs.size(); i++) {
	    if (checks.get(i).isSelected())
		sel.add( subGraphs.get(i) );
	}
	// get top graph if selected, create SubGraph from all nodes in top graph 
	if (checks.get(i).isSelected()) {
	    Graph sg = new SubGraph( graph.getNodes() );
	    sg.print();
	    sg.setName( nameField.getText() );
	    sel.add( sg );
	}
	return sel;
    }
}
