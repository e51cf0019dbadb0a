/*
 * Models a graph whose subgraph list, count, lookup and additions all forward to the graph stored
 * in topGraph.
 */
import java.util.ArrayList;

/*
* Graph that delegates its subgraph handling to a top graph
* 
*/
public class SubGraph extends Graph {
	
	Graph topGraph;
	
	/**
	 * Built this way, topGraph stays unset until setTopGraph is called, and the forwarding methods
	 * need it set.
	 */
	public SubGraph(Node[] m) {
		super(m);
	}

	public SubGraph(Graph g) {
		topGraph = g;
	}

    ArrayList<Graph> getSubGraphs() {
    	return topGraph.getSubGraphs();
    }

    int getSubgraphCount() {
    	return topGraph.getSubgraphCount();
    }
  
    void addSubGraph(Graph sg) {
    	topGraph.addSubGraph(sg);
    }
  
    Graph getSubGraph(String name) {
    	return topGraph.getSubGraph(name);
    }

    Graph getTopGraph () {
    	return topGraph;
    }
  
    void  setTopGraph (Graph g) {
    	topGraph = g;
    }
  

}
