/*
 * Label that shows a one-line summary of a graph: its file name and name, its node and arc counts,
 * its subgraph count or a SUBGRAPH marker, and a star when it has unsaved changes.
 */
import javax.swing.JLabel;

/**
 * GraphInfoLabel.java
 * Implements a label that prints information about a graph
 *
 */
public class GraphInfoLabel extends JLabel {

    static int maxFileNameLength = 15;
    String fileName = null;

    int nNode = -1;
    int nArc = -1;


    public GraphInfoLabel(String s) {
        super(s);
    }

 public void update( Graph graph ) 
    {
	System.out.println( "GraphInfoLabel: update" );
	String s = "";
	String f = graph.getFileName();

	if (f == null) {
	    s += "[]";
	}
	else if (f.length() > maxFileNameLength) {
	    // Long names keep the first 8 and the last 4 characters around ..., so a 20-character name
	    // shrinks to 15 characters. Names of up to 15 characters are shown whole.
	    s += f.substring(0,8) + "...";
	    s += f.substring( f.length() - (maxFileNameLength - 11) ); // 8 + "..." + rest: maxFileNameLength
	}
	else
	    s += f;
    
	if (graph.getName() != null)
	    s += ":" + graph.getName();

	s += ": " + graph.getNodeCount() + " Nodes";
	s += " " + graph.countArcs() + " Arcs";
	if (graph instanceof SubGraph)
	    s += " SUBGRAPH ";
	else
	    s += " " + graph.getSubgraphCount() + " subgraphs";
	// indicator of needs save
	if (graph.hasUnsavedChanges())
	    s += " *";

	setText( s );
	repaint();
    }
}
