/*
 * A Swing window for viewing and editing a graph: main parses command-line flags, loads a Graph
 * from a file or builds a two-node placeholder, lays it out if it has no positions, optionally
 * prints it, and then opens the frame. The frame keeps two graph references: topGraph, the root
 * that is saved and tracks unsaved changes, and graph, the one currently drawn, which may be one
 * of the root's subgraphs. Buttons and menu commands reach actionPerformed, which dispatches on
 * the action command string. Commands that replace the shown graph call initSubGraphMenus and
 * changeGraph so that the drawing panel, menus, info label and node view follow it. A recent-files
 * list is read from a text file at startup and written back by cleanup before exiting.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ShowGraph 
 extends JFrame
 implements ActionListener, ComponentListener
{
    /**
     * Operation codes passed to notifyOperation, so that the node view refreshes only the part of
     * the shown node that changed.
     */
    static final int MOVE   = 0 ;
    static final int UNLINK = 1 ;

    static int verbose=0 ;
    static String version = "0.98 Mai 2006";

    /**
     * Default layout rectangle given to the arrange methods and used for placeholder nodes: with
     * these values the two placeholder nodes sit at (10, 225) and (310, 225), from ystart+ysize/2
     * = 50+175 and xstart+xsize/2 = 10+300.
     */
    static int xsize=600;
    static int ysize=350;
    static int xstart=10;
    static int ystart=50;
    static int xincrement=50;
    static int yincrement=50;
    static int xRectBorder=2 ;
    static int yRectBorder=2 ;
    /**
     * A relative path, so the recent-files list is read and written in the working directory.
     */
    static String fileFile = "showgraphfiles.txt" ;

    ShowNodes sn ;
    Vector displayedNodes=new Vector() ;
    ArrayList<Arrow2D> arrows=new ArrayList<>() ;
    /**
     * graph is the graph on screen; topGraph is the root it belongs to, and saving and change
     * tracking go through topGraph.
     */
    Graph graph ;
    Graph topGraph ;
    /**
     * Refilled by initSubGraphMenus from the shown graph; SG_ commands look subgraph names up in
     * this list.
     */
    ArrayList<Graph> subGraphs=null ;
    /**
     * Cached from graph.getNodes() and refreshed by changeGraph; the Info button prints this
     * array.
     */
    Node nodes[] ;
    
    NMenue fbm = null ;
    /**
     * Start directory for the file choosers; it is set either from the command-line path or from a
     * chooser's current directory.
     */
    File fileOpenDirectory = null ;

    GraphInfoLabel infoLabel = null ;
    NodeViewPanel nodeViewPanel = null ;
    WordListPanel wordListPanel = new WordListPanel() ;
	 /**
	  * Records whether wordListPanel is currently in the content pane, so W_Show/Hide knows
	  * whether to remove it or add it back.
	  */
	 boolean showWordList = true ;
    
    WordListPanel getWordList(){
    	return wordListPanel ;
    }
    
    Graph getTopGraph() {
    	return topGraph ;
    }
    void updateInfoLabel() {
    	infoLabel.update(graph) ;
    }

    static void printHelp()
    {
        System.out.println("USAGE:  [ arg1 arg2 ... ] input") ;
	System.out.println("  -v        :  verbose mode ") ;
	System.out.println("  -p        :  print grid for latex ") ;
    }

    public static void main(String argv[]) throws Exception
    {
        int currArg;
	String fileName=null ;
	boolean printGrid=false ;
        System.out.println(version);
        // A "-h" anywhere prints help and exits, and the flags are matched before the position
        // check. Only a non-flag argument in the last position becomes the file name; one in any
        // other position ends the program.
        for (currArg = 0; currArg < argv.length; currArg++) {
	    if (argv[currArg].equals("-h"))
		{ printHelp() ; System.exit(0) ;}
	    else if (argv[currArg].equals("-p"))
		printGrid = true ;
	    else if (argv[currArg].equals("-v"))
		verbose = 1 ;
	    else if (currArg == argv.length-1) {
		fileName = argv[currArg];
		System.out.println("reading network "
				   + fileName );
	    } else {
		System.out.println("unknown option <"
				   + argv[currArg]+">");
		printHelp();
		System.exit(0);
	    }
	}
	Graph graph ;
	if(fileName != null) {
	    graph = new Graph(fileName) ;
	}
	else {
	    graph = new Graph() ;
	    Node n = new Node("!NULL") ;
	    n.setPos(xstart,ystart+ysize/2) ;
	    Node n1 = new Node("!NULL") ;
	    n1.setPos(xstart+xsize/2,ystart+ysize/2) ;
	    graph.add(n) ;
	    graph.add(n1) ;
	}
	// Stored positions are kept, and the rectangular layout is applied only to graphs that have
	// none.
	if(!graph.hasPositions()){
	    graph.arrangeRect(xstart,ystart,xsize,ysize) ;
	}
    if(verbose > 0) {
	graph.print() ;
	graph.setVerbose(verbose) ;
    }
	if(printGrid) {
	    // Levels and rows are computed before printGrid is called.
	    graph.setLevel() ;
	    graph.setRow() ;
	    graph.printGrid() ;
	}
	ShowGraph graphi = new ShowGraph(graph) ;
	if(fileName != null)
		graphi.fileOpenDirectory =  new File(fileName) ;
	// The window does not close by itself; closing goes through cleanup, which may decline to exit
	// when there are unsaved changes.
	graphi.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	graphi.addWindowListener
	    (new WindowAdapter() { 
		    public void windowClosing(WindowEvent e) { 
			graphi.cleanup();
			} 
		});
   }
 
    /**
     * graph must be non-null, because this.graph is otherwise left unset and is dereferenced right
     * after.
     */
    public ShowGraph(Graph graph)
    {
	super("ShowGraph") ;
 	if(graph != null)
	    this.graph = graph ;
 	this.topGraph = this.graph ;
	nodes=this.graph.getNodes() ;
	// This must run before the recent files are read, because fbm is created inside
	// initComponents.
	initComponents() ;
	addComponentListener(this) ;
	// load the list of recently used files
 	LineNumberReader in = null ;
 	try  {
 	    in = new LineNumberReader(new FileReader(fileFile)) ;
 	    String name ;
 	    do { name = in.readLine() ;
		 fbm.addFile(name) ;
 	   	 } while (name != null) ;
 	    in.close() ;
 	}
 	catch(Exception e) {
	    // A missing or unreadable list is only reported, and construction goes on with only the
	    // current graph's file in the menu.
	    System.out.println("Can not open file <" + fileFile + ">") ;
    	e.printStackTrace() ;
	}
 	fbm.addFile(this.graph.getFileName()) ;
  	this.setVisible(true) ;
  	wordListPanel.add(this.graph.getWords()) ;
    }

    public void componentHidden(ComponentEvent e) { }
    public void componentMoved(ComponentEvent e) { }
    public void componentShown(ComponentEvent e) { }
    /**
     * Only logs the new size; layout is left to the Swing layout managers.
     */
    public void componentResized(ComponentEvent e) {
	Component c = e.getComponent();
		    System.out.println("componentResized event from "
			       + c.getClass().getName()
			       + "; new size: "
			       + c.getSize().width
			       + ", "
			       + c.getSize().height);
    	
    }
    /**
     * Logs the panel sizes on each update, then paints as usual.
     */
    public void update(Graphics g) {
    	System.out.println("SN Size: " + sn.getSize()) ;
    	System.out.println("WL Size: " + wordListPanel.getSize()) ;
    	super.update(g) ;
    }
    
    void initComponents(){
    	fbm=new NMenue(this) ;
	fbm.enableSaveMenuItem( this.graph.getFileName() != null) ;
	setJMenuBar(fbm.getMenuBar()) ;	
        setLocation(400, 400);
        setSize(xsize,ysize);
	setBackground(Color.lightGray);
	getContentPane().setLayout(new BorderLayout());
	
	// The drawing panel is sized at 1.2 by 1.4 times the graph's extent; for example, an XMax of
	// 500 and a YMax of 300 give 600 by 420. It must exist before initSubGraphMenus, which resets
	// its subgraph list.
	sn = new ShowNodes(this, graph) ;
    sn.setSize(12*graph.getXMax()/10, 14*graph.getYMax()/10) ;
    sn.setPreferredSize(new Dimension(12*graph.getXMax()/10, 12*graph.getYMax()/10)) ;
	System.out.println("SN Size: " + sn.getSize()) ;
	initSubGraphMenus() ;
	JScrollPane scroller = new JScrollPane(sn) ;
	nodeViewPanel = new NodeViewPanel(this, sn, new Node("-")) ;
	infoLabel = new GraphInfoLabel("Info ") ;
	infoLabel.update(graph) ;
	JButton button = new JButton("Info");
	button.addActionListener(this);
	JPanel panel=new JPanel();
	panel.setLayout(new GridLayout(1, 3));
	panel.add(button);
	button = new JButton("Branch");
	button.addActionListener(this);
	panel.add(button);
	button = new JButton("Prune");
	button.addActionListener(this);
	panel.add(button);
	sn.setPreferredSize(new Dimension(30,100));
	getContentPane().add("North", panel);
	getContentPane().add("Center", scroller);
	getContentPane().add("South", infoLabel); 
	getContentPane().add("East", nodeViewPanel); 
	getContentPane().add("West", wordListPanel); 
    }

    /**
     * Clears the subgraph entries in both the menu and the drawing panel, then adds one entry per
     * subgraph of the shown graph. A null list leaves both empty.
     */
    void initSubGraphMenus() {
    	subGraphs = graph.getSubGraphs() ;
    	fbm.resetSubGraph() ;
    	sn.resetSubGraph() ;
    	if (subGraphs != null) {
    		for(int i = 0 ; i < subGraphs.size() ; i++)
    		{
    			fbm.addSubGraph(subGraphs.get(i).getName()) ;
    			sn.addSubGraph(subGraphs.get(i).getName()) ;
    		}
    	}
    }
    
    /**
     * Call after assigning graph. The node view is reset to a "-" placeholder so that it never
     * shows a node from the previous graph.
     */
    void changeGraph() {
		nodes=graph.getNodes() ;
		setInfoNode(new Node("-")) ;
		sn.setGraph(graph) ;
		infoLabel.update(graph) ;
    }
    
    Node getInfoNode(){
	return nodeViewPanel.getNode() ;
    }

    void setInfoNode(Node node) {
	System.out.println("New info node") ;
	nodeViewPanel.setNode(node) ;
	repaint() ;
    }
    
    /**
     * The node view is refreshed only when the changed node is the one it shows. The root is
     * marked changed in every case, so an edit inside a subgraph also counts as unsaved for the
     * whole graph.
     */
    void notifyOperation(Node node, int operation) {
    	if (node == nodeViewPanel.getNode()) {
    		switch(operation) {
    			case MOVE  : nodeViewPanel.updatePos() ;
    						 break ;
    			case UNLINK: nodeViewPanel.updateNodes() ;
    						 break ;
    		}
    	}
    	this.getTopGraph().newChange() ;
    }
    
    public void actionPerformed(ActionEvent e) { 

	Object source=e.getSource() ;
	String comm = e.getActionCommand() ;
	if (comm.equals("Info")) {
            System.out.println("*********************************************") ;
	    System.out.println("Show all active nodes:") ;
            for(int i =0; i<nodes.length; i++){
		nodes[i].print() ; }
	}
	else if (comm.equals("Branch"))
	{
	    // Average number of successors per node: for example, 4 nodes with 2, 1, 0 and 1
	    // successors give 4/4 = 1.0. With zero nodes the double division gives NaN instead of
	    // throwing.
	    int sum =  0 ;
	    for(int i =0; i<graph.numNodes; i++)
        {
            sum += graph.nodes[i].successorsCount();
        }
	    double average = ((double)sum)/graph.numNodes ;
	    System.out.println("average branching:  "+SEUtils.pretty(average));
	}
	else if (comm.equals("Prune"))
        {
            graph.pruneArcs("pau") ;
        }
	else if (comm.equals("H_About"))
	{
	    JOptionPane.showMessageDialog(this, "SG-Lab graph editor, "
			      + "Version " + version);
 		
	} else if (comm.equals("H_Help"))
	{
	    JOptionPane.showMessageDialog(this, "No help available\n"
	                           + " Please check \n"
	                           + " www.graph-editor.example/showgraph/frames.htm");
	} else if (comm.equals("O_Tree"))
	{ 
	    // The layout and zoom commands change only the shown graph but mark the root as changed,
	    // so the new positions count as unsaved.
	    graph.arrangeRect(xstart, ystart, xsize, ysize) ;
	    topGraph.newChange() ;
	    sn.repaint() ;
	}

	else if (comm.equals("O_Circle"))
	{ 
	    graph.arrangeCircle(xstart, ystart, xsize, ysize) ;
	    topGraph.newChange() ;
	    sn.repaint() ;
	}
	else if (comm.equals("O_Random"))
	{ 
	    graph.arrangeRandom(xstart, ystart, xsize, ysize) ;
	    topGraph.newChange() ;
	    sn.repaint() ;
	}
	else if (comm.equals("O_Zoom +"))
	{ 
	    // Zooming in by 1.2 and out by 1/1.2 are inverse factors, so one step of each restores the
	    // scale apart from any rounding in Graph.zoom.
	    graph.zoom(1.2) ;
	    topGraph.newChange() ;
	    sn.repaint() ;
	}
	else if (comm.equals("O_Zoom -"))
	{ 
	    graph.zoom(1.0/1.2) ;
	    topGraph.newChange() ;
	    sn.repaint() ;
	}
	else if (comm.equals("D_Save"))
	{ 
		// Saves the root, not the subgraph on screen.
		topGraph.save() ;
	}
	else if (comm.equals("W_Show/Hide"))
	{ 
		// The panel is removed or re-added and then pack recomputes the frame size; the flag flips
		// only after the change.
		if(showWordList) {
			getContentPane().remove(wordListPanel);
		} else {
			getContentPane().add("West", wordListPanel); 
		}
		pack() ;
		repaint() ;
		showWordList = !showWordList ;
	}
	else if (comm.equals("W_Sort"))
	{ 
		wordListPanel.sort() ;
	}
	else if (comm.equals("W_Save as"))
	{ 
	    File file = null ;
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(fileOpenDirectory);
	    
	    int returnVal = chooser.showDialog(this, null);
	    
	    // An existing file needs confirmation, and declining returns without saving the word list.
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
		try {
		    file = chooser.getSelectedFile() ;
		} catch( Exception ex) {
		    JOptionPane.showMessageDialog(this,
						  "Exception "+ex) ;
		} 
		String newGraphFile = file.getAbsolutePath() ;
		if(file.exists()) {
		    String question = "Overwrite  " + newGraphFile +"?" ;
		    GeneralDialog ovwrt = new GeneralDialog(this, question) ;
		    ovwrt.setVisible(true) ;
		    if( !ovwrt.getResult()) {
			return ;
		    }
		}
		wordListPanel.save(newGraphFile) ;
	    }
	}
	else if (comm.equals("D_Save as"))
	{ 
	    File file = null ;
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(fileOpenDirectory);
	    
	    int returnVal = chooser.showDialog(this, null);
	    
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
		try {
		    file = chooser.getSelectedFile() ;
		} catch( Exception ex) {
		    JOptionPane.showMessageDialog(this,
						  "Exception "+ex) ;
		} 
		String newGraphFile = file.getAbsolutePath() ;
		if(file.exists()) {
		    String question = "Overwrite  " + newGraphFile +"?" ;
		    GeneralDialog ovwrt = new GeneralDialog(this, question) ;
		    ovwrt.setVisible(true) ;
		    if( !ovwrt.getResult()) {
			return ;
		    }
		}
		// After a successful save the Save item is enabled, since the root now has a file name,
		// and the chooser's directory is remembered for the next dialog.
		topGraph.save(newGraphFile) ;
		fbm.enableSaveMenuItem(true) ;
	    	fileOpenDirectory = chooser.getCurrentDirectory() ;
	    	infoLabel.update(graph) ;
	    }
	    else if (returnVal == JFileChooser.CANCEL_OPTION) {
		JOptionPane.showMessageDialog(this,
					      "No file was chosen.");
	    }
	}

	else if (comm.equals("D_New"))
	{
		// A fresh root with two placeholder nodes replaces the old graph; Save stays disabled
		// until "Save as" gives it a file name.
		graph = new Graph() ;
		topGraph = graph ;
		Node n = new Node("!NULL") ;
		n.setPos(xstart,ystart+ysize/2) ;
		Node n1 = new Node("!NULL") ;
		n1.setPos(xstart+xsize/2,ystart+ysize/2) ;
		graph.add(n) ;
		graph.add(n1) ;
		fbm.enableSaveMenuItem( false) ;
		initSubGraphMenus() ;			
		changeGraph() ;
		wordListPanel.clear() ;
	}
	else if(comm.startsWith("RF_")) {
		// The text after the "RF_" prefix is the file path. If loading throws, graph and topGraph
		// keep their previous values, and the refresh below redraws that graph.
		String newGraphFile = comm.substring(3) ;
		try {
			graph = new Graph(newGraphFile) ;
			fbm.addFile(graph.getFileName()) ;
			topGraph = graph ;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
										  "Exception "+ex) ;
		   	ex.printStackTrace() ;
	   	}
	   	initSubGraphMenus() ;		
		changeGraph() ;
		wordListPanel.clear() ;
	    wordListPanel.add(graph.getWords()) ;
	   	// Stores the file path itself, not its directory, as the next chooser's start location.
	   	fileOpenDirectory = new File(newGraphFile) ;
	}

	else if (comm.equals("D_Open"))
	{ 
	    File file = null ;
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(fileOpenDirectory);
	    
	    int returnVal = chooser.showDialog(this, null);
	    
	    // A nonexistent file or a loading error only shows a dialog and leaves the current graph
	    // unchanged. Either way, the chooser's directory is remembered.
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
		try {
		    file = chooser.getSelectedFile() ;
		    if( file.exists()) {
		    String newGraphFile = file.getAbsolutePath() ;
		    graph = new Graph(newGraphFile) ;
		    fbm.addFile(graph.getFileName()) ;
		    topGraph = graph ;
		    initSubGraphMenus() ;			
		    changeGraph() ;
		    wordListPanel.clear() ;
		    wordListPanel.add(graph.getWords()) ;
		    } else {
			JOptionPane.showMessageDialog(this,
						      "No such file");
		    }
		} catch( Exception ex) {
		    JOptionPane.showMessageDialog(this,
						  "Exception "+ex) ;
	    	ex.printStackTrace() ;
		   
		} 
		fileOpenDirectory = chooser.getCurrentDirectory() ;
	    }
	    else if (returnVal == JFileChooser.CANCEL_OPTION) {
		JOptionPane.showMessageDialog(this,
					      "No file was chosen.");
	    }
	 }
	else if (comm.equals("D_Exit"))
	{
	    cleanup() ;
	}
	else if (comm.equals("S_UP"))
	{
	    // Returns the view to the root; its subgraph menus are unchanged, so they are not rebuilt.
	    graph = topGraph ;
	    changeGraph() ;
	}
	else if (comm.equals("S_IMPORT"))
	{
	    // Loads the chosen file into a temporary graph and lets the user pick subgraphs from it in
	    // GraphImporter. Those picked are added to the root and registered in the menu, the
	    // drawing panel and the word list, while the graph on screen stays the same.
	    File file = null ;
	    JFileChooser chooser = new JFileChooser();
	    chooser.setCurrentDirectory(fileOpenDirectory);
	    int returnVal = chooser.showDialog(this, null);   
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
		try {
		    file = chooser.getSelectedFile() ;
		    if( !file.exists()) {
			JOptionPane.showMessageDialog(this,
						      "No such file");
			return ;
		    }
		    String newGraphFile = file.getAbsolutePath() ;
		    Graph tempUnion = new Graph(newGraphFile) ;
		    GraphImporter gi = new GraphImporter(this, tempUnion ) ;
		    gi.pack() ;
		    gi.setVisible(true) ;
		    ArrayList selectedGraphs = gi.getSelected() ;
			topGraph.add(selectedGraphs) ;
		    for(int i = 0 ; i < selectedGraphs.size() ; i++)
			{
				fbm.addSubGraph(((Graph)selectedGraphs.get(i)).getName()) ;
				sn.addSubGraph(((Graph)selectedGraphs.get(i)).getName()) ;
				wordListPanel.add(((Graph)selectedGraphs.get(i)).getWords()) ;
			}
			topGraph.newChange() ;
		} catch( Exception ex) {
		    JOptionPane.showMessageDialog(this,
						  "Exception "+ex) ;
			ex.printStackTrace() ;
		} 
	    }
	}
	else if (comm.equals("S_NEW"))
	    {
	    	// Switches to the root first, so each new subgraph is attached to the root even when a
	    	// subgraph is on screen.
	    	graph = topGraph ;
			String newName = (String)JOptionPane.showInputDialog(this,
		    		"Name of the new subgraph:\n",
		    		"Subgraph Dialog",
		    		JOptionPane.PLAIN_MESSAGE,
		    		null,
		    		null, 
		    		"newName");
			// A cancelled dialog gives null; both that and an empty name return before any
			// subgraph is created.
			if( newName==null || newName.length()<=0){
	    		return ;
			}
			// Like a new graph, the subgraph starts with two placeholder nodes; it is attached to
			// the root, listed in both menus and then shown.
			Graph subGraph = new SubGraph( graph ) ;
			subGraph.setName(newName) ;
		 	
		    Node n = new Node("!NULL") ;
	    	n.setPos(xstart,ystart+ysize/2) ;
		    Node n1 = new Node("!NULL") ;
		    n1.setPos(xstart+xsize/2,ystart+ysize/2) ;
	    	subGraph.add(n) ;
	    	subGraph.add(n1) ;
	    
			graph.addSubGraph(subGraph) ;
			fbm.addSubGraph(subGraph.getName()) ;
			sn.addSubGraph(subGraph.getName()) ;
		    graph = subGraph ;
			changeGraph() ;
	    }
	else if(comm.startsWith("SG_")) {
		int i ;
		// The text after the "SG_" prefix is matched against subGraphs. The loop continues after a
		// hit, so if names repeat, each match is shown in turn and the last one stays on screen.
		String name = comm.substring(3) ;
		for(i =0 ; i < subGraphs.size() ; i++) { 
			if( name.equals(subGraphs.get(i).getName())) {
				graph = subGraphs.get(i) ;
				changeGraph() ;
			}
			
		}
	}
	else {
	    // Unmatched commands are only logged.
	    System.out.println("Unknown command <"+comm+ ">") ;
	}
    }

    // stores the recent files list and exits, asking first if there are unsaved changes
    final void cleanup() {
	ArrayList  recent = fbm.getRecentFiles() ;
	PrintWriter out = null ;
 	try  {
 	    out = new PrintWriter(new FileOutputStream(new File(fileFile))) ;
 	}
 	catch(Exception e) {
	    System.out.println("Can not open file <" + fileFile + ">") ;
	    e.printStackTrace() ;
	    // If the list cannot be written, cleanup returns without exiting and the window stays
	    // open.
	    return ;
 	}
 	for (Object name : recent) {
		out.println(name) ;
 	}
	out.close() ;
	// The recent-files list has already been written, so declining the dialog keeps the program
	// running with that list saved.
	if(topGraph.hasUnsavedChanges()) {
	    GeneralDialog ovwrt = new GeneralDialog(this, "Unsaved changes. Exit anyway?") ;
	    ovwrt.setVisible(true) ;
	    if(ovwrt.getResult()) {
		System.exit(0) ;
	    }
	} else {
	    System.exit(0) ;
	}
    }
}
