/*
 * Draws the nodes of a graph as labeled boxes, or as ellipses for sub-graph nodes, with blue
 * arrows to their successors, and lets the user edit the graph with the mouse and two popup menus.
 * A VNode array runs in parallel with the Node array and is rebuilt from graph.getNodes() after
 * every change to the graph's structure. paintComponent hands each VNode the shape it just drew,
 * and hit testing and arrow placement then read that shape through getRectangle. mousePressed
 * stores the press point in firstX/firstY and the node under it in currNode, and mouseReleased and
 * the menu commands read both. actionPerformed dispatches menu commands by their action string and
 * reports changes to the owning ShowGraph.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class ShowNodes
  extends JPanel
  implements MouseListener,ActionListener, ClipboardOwner {

  /**
   * These labels are also the action commands: addMenuItem uses each one as the item text, and
   * actionPerformed compares evt.getActionCommand() against them, so editing a label changes both
   * the visible text and the dispatch key.
   */
  static final String undoCut = "undo";
  static final String newNode = "new Node";
  static final String newNodes = "new Nodes";
  static final String tester = "Tester";
  static final String splitNode = "split";
  static final String deleteNode = "delete";
  static final String deleteSelected = "delete selected nodes";
  static final String tagSelected = "tag selected nodes";
  static final String linkToNodes = "link to selected nodes";
  static final String unlinkNode = "unlink";
  static final String linkFromNodes = "link from selected nodes";
  static final String unselectNodes = "unselect all nodes";
  static final String selectNodes = "select all nodes";
  static final String cut = "cut selection";
  static final String copy = "copy selection";
  static final String paste = "paste here";

  /**
   * Above 0 the panel prints event traces; above 1 maybeShowPopup also prints popup details.
   */
  static int    verbose = 0;
  static int    xincrement = 50;
  static int    yincrement = 50;
  /**
   * Padding in pixels between a node's label and its outline, added on each side in drawNode.
   */
  static int    xRectBorder = 2;
  static int    yRectBorder = 2;
  /**
   * The largest node x and y positions seen during the current paint; paintComponent resets them
   * and sets the preferred size from them.
   */
  int xmax = 0;
  int ymax = 0;

  Vector displayedNodes = new Vector();
  /**
   * The arrows drawn in the last paint, cleared and refilled on each paint; mousePressed tests
   * them only for verbose output.
   */
  ArrayList<Arrow2D> arrows = new ArrayList<Arrow2D>();
  /**
   * nodes[i] and vnodes[i] stand for the same node, because every place that replaces nodes
   * rebuilds vnodes in the same order; selectedNode relies on this when it prints nodes[i].
   */
  Node nodes[];

  VNode vnodes[];
  JPopupMenu popup;
  JPopupMenu popupNode;
  /**
   * The node under the last mouse press, or null over empty space; the node popup commands act on
   * it.
   */
  Node currNode = null;
  /**
   * The pixel position of the last press; new nodes are placed here, and mouseReleased compares
   * against it to tell a click from a drag.
   */
  int firstX, firstY;
  /**
   * The graphics context of the paint in progress, so drawNode can only be used from within
   * paintComponent.
   */
  Graphics2D g2 = null;
  Graph graph = null;
  ShowGraph showGraph = null;
  NodeInput nodeInput;
  GraphTester graphTester;
  JMenu  activeSubGraphs;


  /** Constructor. **/
  public ShowNodes(final ShowGraph showGraph,Graph graph) {

    this.graph = graph;
    this.showGraph=showGraph;
    nodes=this.graph.getNodes();
    // One VNode is built per node, and the panel is the listener for its own mouse events and for
    // every menu item.
    vnodes = new VNode[nodes.length];

    for(int i=0; i<nodes.length;i++) {
      vnodes[i] = new VNode(nodes[i]);
    }

    addMouseListener(this);

    nodeInput = new NodeInput(this);
    graphTester = new GraphTester(this);

    // setup the popup menus
    popup = new JPopupMenu();
    addMenuItem(popup,newNode);
    addMenuItem(popup,newNodes);


    // addSubGraph fills this submenu with one item per sub-graph, each with an "IS_" prefixed
    // command.
    activeSubGraphs = new JMenu("insert sub");
    popup.add(activeSubGraphs);

    addMenuItem(popup,selectNodes);
    addMenuItem(popup,unselectNodes);
    addMenuItem(popup,deleteSelected);
    addMenuItem(popup,tagSelected);
    addMenuItem(popup,copy);
    addMenuItem(popup,paste);

    addMenuItem(popup,tester);

    // This menu opens when the trigger lands on the pressed node; it adds node-specific commands
    // to the selection commands.
    popupNode = new JPopupMenu();
    addMenuItem(popupNode,splitNode);
    addMenuItem(popupNode,deleteNode);
    addMenuItem(popupNode,deleteSelected);
    addMenuItem(popupNode,tagSelected);
    addMenuItem(popupNode,linkToNodes);
    addMenuItem(popupNode,linkFromNodes);
    addMenuItem(popupNode,unlinkNode);
    addMenuItem(popupNode,selectNodes);
    addMenuItem(popupNode,unselectNodes);
    addMenuItem(popupNode,copy);
    addMenuItem(popupNode,paste);
  }

  /**
   * Replaces only the displayed array; graph is not touched, so graph.getNodes() and nodes can
   * differ until the next rebuild.
   */
  public void changeNodes(Node nodes[]){
    this.nodes=nodes;
    vnodes = new VNode[nodes.length];
    for(int i=0; i<nodes.length;i++) {
      vnodes[i] = new VNode(nodes[i]);
    }
    repaint();
  }


  /**
   * Rebuilds both arrays from the new graph; currNode keeps whatever it held before.
   */
  public void setGraph(Graph graph) {
    this.graph = graph;
    nodes=this.graph.getNodes();
    vnodes = new VNode[nodes.length];
    for(int i=0; i<nodes.length;i++) {
      vnodes[i] = new VNode(nodes[i]);
    }
    repaint();
  }


  /**
   * The command is "IS_" plus the name, and actionPerformed strips the first three characters to
   * get the name back, e.g. "IS_np" yields "np".
   */
  public void addSubGraph(String name) {
    JMenuItem subGraphItem = new JMenuItem(name);
    subGraphItem.setActionCommand("IS_"+name);
    subGraphItem.addActionListener(this);
    activeSubGraphs.add(subGraphItem);

  }

  public void resetSubGraph() {
    activeSubGraphs.removeAll();

  }


  /**
   * The press position is added to the node's position rather than replacing it, so a node at
   * (10,5) after a press at (100,200) ends at (110,205); the node is then added and shown in the
   * info panel.
   */
  public void add(Node newN) {
    newN.moveXPos(firstX);
    newN.moveYPos(firstY);
    graph.add(newN);
    nodes=graph.getNodes();
    vnodes = new VNode[nodes.length];
    for(int i=0; i<nodes.length;i++) {
      vnodes[i] = new VNode(nodes[i]);
    }
    showGraph.setInfoNode(newN);
    showGraph.updateInfoLabel();
    repaint();
  }

  String getRandomSentence() {
    return graph.getRandomSentence();
  }

  boolean entryInNet(String s[]){
    return graph.entryInNet(s);
  }


  /**
   * Add a menu item.
   *
   * @param popup JPopupMenu to add item to.
   * @param name String name of the menu item.
   */
  void addMenuItem(JPopupMenu popup, String name) {
    // A JMenuItem built from text uses that text as its action command.
    JMenuItem menuItem = new JMenuItem(name);
    menuItem.addActionListener(this);
    popup.add(menuItem);

  }

  /**
   * See if a click happenend on an node.
   *
   * @returns Node than was clicked on. Null if no node was hit.
   */
  public Node selectedNode(int x,int y) {
    // Scans in array order and returns the first node whose last drawn rectangle contains the
    // point, so where boxes overlap the earlier node wins even though later nodes are painted over
    // it.
    for(int i=0;i<vnodes.length;i++){
      if(vnodes[i].getRectangle().contains(x,y)){
        System.out.println("Hit node: "+nodes[i].getName());
        return vnodes[i].getNode();
      }
    }
    return null;
  }

  /**
   * Handle menu operations.
   *
   * @param evt ActionEvent
   */
  public void actionPerformed(ActionEvent evt) {

    String           logMessage  = null;
    // The cast assumes every event comes from a JMenuItem; the log text is built even when verbose
    // is 0.
    JMenuItem        source      = (JMenuItem)(evt.getSource());
    logMessage       = "Action event detected:"
      + "   Event source: " + source.getText()
      + " (an instance of " + getClassName(source) + ")";

    if(verbose>0)System.out.println(logMessage);

    Object evtObj = evt.getSource();
    String cmd = evt.getActionCommand();

    // ignore
    if(cmd.equals("Info")) return;

    // unselect all nodes
    if(cmd.equals(unselectNodes)) {
      int i;

      // Selection is the node's active flag; drawNode paints active nodes red.
      for(i=0; i<nodes.length;i++)  nodes[i].setActive(false);
      repaint();
    }
    // select all nodes
    else if(cmd.equals(selectNodes)) {
      int i;

      for(i=0; i<nodes.length;i++)  nodes[i].setActive(true);
      repaint();
    }
    // link currrent node to active nodes
    else if(cmd.equals(linkToNodes)) {
      int i;
      boolean change=false;

      // Adds an edge from currNode to each other active node it does not already point to, so
      // links are never duplicated; the panel repaints only when an edge was added.
      for(i=0; i<nodes.length;i++)  {
        if(nodes[i]!=currNode & nodes[i].isActive()
           && !currNode.hasSuccessor(nodes[i])) {
           currNode.addSuccessor(nodes[i]);
           showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
           change = true;
        }
      }
      if(change) {
        showGraph.updateInfoLabel();
        repaint();
      }

    }
    // link active nodes to current node
    else if(cmd.equals(linkFromNodes)) {
      int i;
      boolean change=false;

      // The reverse direction: each active node other than currNode gains an edge to currNode
      // unless it already has one.
      for(i=0; i<nodes.length;i++)  {
        if(nodes[i]!=currNode & nodes[i].isActive()
           && !nodes[i].hasSuccessor(currNode)) {
           nodes[i].addSuccessor(currNode);
           showGraph.notifyOperation(nodes[i],ShowGraph.UNLINK);
           change = true;
        }
      }
      if(change) {
        showGraph.updateInfoLabel();
        repaint();
      }
    }

    // remove all links from a node
    else if(cmd.equals(unlinkNode)) {
      // Only currNode's outgoing links are cleared; edges from other nodes into it remain.
      currNode.removeAllSuccessors();
      showGraph.updateInfoLabel();
      showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
      repaint();
    }
    // delete a node
    else if(cmd.equals(deleteNode)) {
      // The node's name leaves the word list, the node is deleted from ShowGraph's graph and the
      // top graph is marked changed; currNode is cleared because it no longer exists, and both
      // arrays are rebuilt.
      showGraph.getWordList().remove(currNode.getName());
      showGraph.graph.delete(currNode);
      showGraph.getTopGraph().newChange();
      currNode = null;
      nodes=graph.getNodes();
      vnodes = new VNode[nodes.length];
      for(int i=0; i<nodes.length;i++) {
        vnodes[i] = new VNode(nodes[i]);
      }
      showGraph.updateInfoLabel();
      repaint();
    }
    // delete selected nodes
    else if(cmd.equals(deleteSelected)) {
      // nodes is reassigned only after the loop, so the loop keeps reading the array from before
      // the deletions and the views are rebuilt once at the end.
      for(int i=0; i<nodes.length;i++)  {
        if(nodes[i].isActive()){
          showGraph.getWordList().remove(nodes[i].getName());
          graph.delete(nodes[i]);
          showGraph.getTopGraph().newChange();
          if(nodes[i]==currNode) currNode=null;
        }
      }
      nodes=graph.getNodes();
      vnodes = new VNode[nodes.length];
      for(int i=0; i<nodes.length;i++) {
        vnodes[i] = new VNode(nodes[i]);
      }
      showGraph.updateInfoLabel();
      repaint();
    }
    // tag selected nodes
    else if(cmd.equals(tagSelected)) {
      String tag=(String)JOptionPane.showInputDialog(
        this,
        "New semantic tag: ($$ for node name)\n",
        "Tag Dialog",JOptionPane.PLAIN_MESSAGE,null,null,"newTag");

      // Cancel returns null; both cancel and an empty entry leave every tag unchanged.
      if(tag==null || tag.length()<=0) return;

      for(int i=0; i<nodes.length;i++)  {
        if(nodes[i].isActive()){
          // Each "$$" becomes the node's name, and quoteReplacement stops a '$' or '\' in the name
          // from being read as a group reference, e.g. tag "np_$$" on node "dog" gives "np_dog".
          String newTag=tag.replaceAll("\\$\\$",java.util.regex.Matcher.quoteReplacement(nodes[i].getName()));
          nodes[i].setSemTag(newTag);
          showGraph.getTopGraph().newChange();
        }
      }
      showGraph.updateInfoLabel();
      repaint();
    }
    // split a node
    else if(cmd.equals(splitNode)) {
      // A same-named node takes over currNode's outgoing links and currNode then points only to
      // it, so A->{B,C} becomes A->A'->{B,C}; the copy is placed 3 pixels right of currNode's
      // drawn box.
      Node newN = new Node(currNode.getName());
      showGraph.getWordList().add(newN.getName());
      newN.setSuccessors(currNode.getSuccessors());
      currNode.setSuccessors(new Vector());
      currNode.addSuccessor(newN);
      VNode tmpVN=findVNode(currNode);
      newN.setPos(currNode.getXPos()+(int)tmpVN.getRectangle().getWidth()+3,
		  currNode.getYPos());
      newN.print();
      graph.add(newN);
      nodes=graph.getNodes();
      vnodes = new VNode[nodes.length];
      for(int i=0; i<nodes.length;i++) {
        vnodes[i] = new VNode(nodes[i]);
      }
      showGraph.setInfoNode(newN);
      showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
      showGraph.updateInfoLabel();
      repaint();
    }
    // new Nodes dialog
    else if(cmd.equals(newNodes)) {
      nodeInput.setVisible(true);
      nodeInput.pack();
    }
    // Tester dialog
    else if(cmd.equals(tester)) {
      graphTester.setVisible(true);
      graphTester.pack();
    }
    // add a new node
    else if(cmd.equals(newNode)) {
      System.out.println(evtObj);
      System.out.println("x: "+firstX+" y: " +firstY);

      // A new node starts with the name "!NULL" at the press position and becomes the info node.
      Node newN = new Node("!NULL");
      newN.setPos(firstX,firstY);
      newN.print();
      graph.add(newN);
      nodes=graph.getNodes();
      vnodes = new VNode[nodes.length];
      for(int i=0; i<nodes.length;i++) {
        vnodes[i] = new VNode(nodes[i]);
      }
      showGraph.setInfoNode(newN);
      showGraph.updateInfoLabel();
      repaint();
    }
    // copy snippet nodes into the clipboard
    else if(cmd.equals(copy)) {
      System.out.println("Copy");
      // The whole node array goes to NodeSelection, and the panel is registered as owner so
      // lostOwnership runs when other content replaces it.
      getToolkit().getSystemClipboard().setContents(
	 new NodeSelection(nodes), this);
    }
    // print the nodes found in the clipboard
    else if(cmd.equals(paste)) {
      System.out.println("paste");
      // Paste asks for a flavor built from the Node[] class and prints the nodes and their string
      // form without adding them to the graph; any failure, such as an unsupported flavor, is
      // caught and its stack trace printed.
      Transferable clipData =
	getToolkit().getSystemClipboard().getContents(this);
      Node[]       clipNodes;
      try{
	clipNodes = (Node[])clipData.getTransferData(new
	  DataFlavor (nodes.getClass(),"Node"));
	for(int i=0; i<clipNodes.length; i++){
	  System.out.println(clipNodes[i]+" ");
	  clipNodes[i].print();
	}
	System.out.println
	  (clipData.getTransferData(DataFlavor.stringFlavor));
      }catch(Exception ex){
	ex.printStackTrace();
      }
    }
    // add a new subgraph
    else if(cmd.startsWith("IS_")) {
      // A node is added only when a sub-graph of the top graph has this name, and one node is
      // added per matching sub-graph; the sub-graph flag makes drawNode draw it as an ellipse.
      String name = cmd.substring(3);
      ArrayList alSubG = showGraph.getTopGraph().getSubGraphs();
      for(int i=0; i<alSubG.size(); i++) {
        Graph g = (Graph)alSubG.get(i);
        if(name.equals(g.getName())) {
          Node newN = new Node(name);
          newN.setPos(firstX,firstY);
          newN.setSubGraph(true);
          graph.add(newN);
          nodes=graph.getNodes();
          vnodes = new VNode[nodes.length];
          for(int j=0; j<nodes.length;j++) {
            vnodes[j] = new VNode(nodes[j]);
          }
          showGraph.setInfoNode(newN);
          showGraph.updateInfoLabel();
          repaint();
	}
      }
    }
    else {
    System.out.println("Unknown command <"+cmd+">");
    }
  }

  /**
   * Inner mouse listener that shows the popup menu.
   */
  class WaveMouseListener extends MouseAdapter {
    int start,end;

    /**
     * Shows the general menu on a popup trigger, and otherwise takes keyboard focus on a press;
     * press and release are both checked because platforms differ in which event is the trigger.
     */
    public void mousePressed(MouseEvent e) {
      if (maybeShowPopup(e)) {
        return;
      }
      requestFocus();
    }

    public void mouseReleased(MouseEvent e) {
      if (maybeShowPopup(e)) {
        return;
      }
    }

    private boolean maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        if(verbose>0)System.out.println("POPUP");
        popup.show(e.getComponent(),e.getX(), e.getY());
        return true;
      }
     return false;
    }
  }  // End: WaveMouseListener Class ######


   public void lostOwnership(Clipboard              clipboard,
			     Transferable contents) {
    // Only logs that the clipboard content changed.
    System.out.println("new content in clipboard");

  }

 /**
  *
  * MouseListener Interface
  *
  */

  /**
   * Does nothing.
   *
   * @param e MouseEvent.
   */
  public void mouseMoved(MouseEvent e) {
  }

  /**
   * Implement MouseListener interface.
   * Does nothing.
   *
   * @param e MouseEvent.
   */
  public void mouseClicked(MouseEvent e) {
  }
  /**
   * Implement MouseListener interface.
   * Does nothing.
   *
   * @param e MouseEvent.
   */
  public void mouseExited(MouseEvent e) {
  }
  /**
   * Implement MouseListener interface.
   * Does nothing.
   *
   * @param e MouseEvent.
   */
  public void mouseEntered(MouseEvent e) {
  }
    /**
   * Implement MouseListener interface.
   * Remembers the press position and the node under it.
   *
   * @param e MouseEvent.
   */
  public void mousePressed(MouseEvent e) {

    // The press is recorded before any other step, because maybeShowPopup and mouseReleased both
    // read currNode and firstX/firstY.
    int x = e.getX();
    int y = e.getY();
    firstX=x;
    firstY=y;

    if(verbose>0) System.out.println("Mouse pressed at " + x + ", " + y);

    currNode = selectedNode(x,y);

    if (maybeShowPopup(e)) {
        return;
    }

    for(int i=0; i<arrows.size();i++){
        if(arrows.get(i).contains(x,y) && verbose>0)
            System.out.println("Hit arrow: "+i);
    }
  }

  public void mouseReleased(MouseEvent e) {
    int x   = e.getX();
    int y   = e.getY();

    if(verbose>0) {
        System.out.println("Mouse released at " + x + ", " + y);
        System.out.println("# of clicks: "+e.getClickCount());
    }

    // Release is checked too, since on some platforms the popup trigger arrives on release.
    if (maybeShowPopup(e)) {
      return;
    }

    // click on same position
    if(x==firstX && y==firstY ) {
      // one click
      if(e.getClickCount()==1){
	// A single click toggles selection and repaints only that node's box.
	if(currNode != null) {
          if(verbose>0) System.out.println("Toggle Active ");
	  currNode.toggleActive();
	  repaint(findVNode(currNode).getRectangle());

	}
      }
      // two clicks on a node with a click count of 2
      // will bring up a specific info dialog
      else if(e.getClickCount()==2) {
        if(currNode != null) {
	    showGraph.setInfoNode(currNode);
        }
      }
    }
    // drag a node
    else if(currNode != null) {
      // The node moves by the drag offset, e.g. a press at (40,60) and release at (70,50) move it
      // 30 right and 10 up; currNode is then cleared.
      currNode.moveXPos(x-firstX);
      currNode.moveYPos(y-firstY);
      showGraph.notifyOperation(currNode,ShowGraph.MOVE);
      currNode = null;
      repaint();
    }
  }

  /**
   * Checks whether the mouse was pressed or realesed on a popup trigger
   * If yes this function pops up the corresponding menu
   *
   * @param e MouseEvent that triggered this event.
   *
   * @returns true if menu was shown.
   */
  private boolean maybeShowPopup(MouseEvent e) {

    if (e.isPopupTrigger()) {
      if(verbose>1) {
        System.out.println(popup);
        System.out.println(e.getComponent());
      }

      // determine if pop up over an empty field
      if(currNode == null) {
        popup.show(e.getComponent(),e.getX(), e.getY());
      }
      else {
        // On a press trigger currNode was just set from the same point, so the node menu opens; a
        // different node only shows up when the trigger comes on release after dragging from one
        // node to another, and then an edge is added from the pressed node to the released one.
        Node nextNode = selectedNode(e.getX(), e.getY());
        // right-click on current node
        if((nextNode==null)|(nextNode==currNode)){
	  popupNode.show(e.getComponent(),e.getX(), e.getY());
        }
        // otherwise add a successor link
	else {
          System.out.println("add link");
          if(!currNode.hasSuccessor(nextNode)){
              currNode.addSuccessor(nextNode);
	      showGraph.notifyOperation(currNode,ShowGraph.UNLINK);
              showGraph.updateInfoLabel();
              repaint();
          }

	}
      }
      if(verbose>1) {
        System.out.println("popup visible:"+popup.isVisible());
        System.out.println("x,y: "+e.getX()+" "+e.getY());
        System.out.println("size:"+popup.getSize());
      }
      // Returns true even when an edge was added instead of a menu shown, so the caller stops
      // handling the event.
      return true;
    }
    return false;
  }

  /** Draw a node **/
  void drawNode(VNode vn){
      Node   n   = vn.getNode();
      int    x   = n.getXPos();
      int    y   = n.getYPos();
      String name= SEUtils.noNull(n.getName());


    // These track the node positions, not the box edges; the 20-pixel margin in paintComponent
    // leaves room for the farthest box.
    if(x > xmax) xmax = x;
    if(y > ymax) ymax= y;

    FontMetrics fm=g2.getFontMetrics();
    // The node's position is its text baseline, e.g. at (100,50) with a font height of 15 and a
    // border of 2 the box's top-left is (98,37) and it is the text width plus 4 wide and 19 high.
    x-=xRectBorder;
    y-=(fm.getHeight()-yRectBorder);

    Rectangle rect = new Rectangle(x,y,
				      fm.stringWidth(name)+2*xRectBorder,
				      fm.getHeight()+2*yRectBorder);
    Shape shape;
    if(n.isSubGraph())
      shape = new Ellipse2D.Double(x,y,
                                  fm.stringWidth(name)+2*xRectBorder,
                                  fm.getHeight()+2*yRectBorder);
    else
      shape = rect;

    // draw and fill shape
    g2.draw(shape);
    // The outline is drawn first and the fill covers it, red when selected and yellow otherwise;
    // black is restored for the highlight and the text.
    if(n.isActive()) g2.setColor(Color.red);
    else g2.setColor(Color.yellow);
    g2.fill(shape);
    g2.setColor(Color.black);

    // highlight shape of node. Mark shape with two rectangle strokes
    if(n == showGraph.getInfoNode()) {
	// The info node gets two more rectangles, 2 and 4 pixels outside its bounds.
	Rectangle r = shape.getBounds();
	r.grow(2,2);
	g2.draw(r);
	r.grow(2,2);
	g2.draw(r);
    }

    // draw the name of the node
    g2.drawString(name, x+xRectBorder, y+fm.getHeight()-yRectBorder);

    // update shape of the vnode
    vn.setShape(shape);
  }



  public void paintComponent(Graphics gr) {

    // The superclass call clears the background before nodes are drawn.
    super.paintComponent(gr);
    g2 = (Graphics2D)gr;

    VNode       successorN;
    Vector      successors;
    Point2D.Double p1,p2;

    xmax = 0;
    ymax = 0;
    arrows.clear();

    // draw all vnodes without links
    for(int i=0; i< vnodes.length;i++){
     // Every node is drawn before any arrow, so each VNode holds its shape from this paint when
     // the link end points are computed.
     drawNode(vnodes[i]);
    }

    // draw links
    g2.setStroke(new BasicStroke(1.5f));

    for(int i=0; i< vnodes.length;i++) {

      // Successors are Link objects; each target is mapped back to its VNode by identity, and the
      // arrow joins the anchors of the two boxes that lie nearest each other's centers.
      successors = vnodes[i].getNode().getSuccessors();
      for(int j=0; j< successors.size();j++) {
        // successor vnode
        successorN=findVNode(((Link)successors.elementAt(j)).getNode());
        // rectangle of current vnode
        Rectangle rect1=vnodes[i].getRectangle();
        // rectangle of successor vnode
        Rectangle rect2=successorN.getRectangle();
        p1 = getClosest(rect1,rect2);
        p2 = getClosest(rect2,rect1);
        arrows.add( new Arrow2D(g2,Color.blue,
          (int)p1.getX(),(int)p1.getY(),
          (int)p2.getX(),(int)p2.getY()));
      }
    }
    // The preferred size follows the farthest node, and revalidate lets an enclosing scroll pane
    // pick up the new size.
    setPreferredSize(new Dimension(xmax+20,ymax+20));
    this.revalidate();
  }


  /**
   * A linear identity search that returns null when the node is not in the current array.
   */
  VNode findVNode(Node n){
      for(int i=0; i<vnodes.length;i++){
         if(vnodes[i].getNode()==n) return vnodes[i];
      }
      return null;
  }

  /** Find the anchor point of rect1 closest to the center of rect2 **/
  Point2D.Double getClosest(Rectangle2D rect1, Rectangle2D rect2) {
    // Compares squared distances, since only their order matters; for rect1 = (0,0,40,20) and
    // rect2 centered at (100,10), the right midpoint (40,10) wins, and on a tie the earlier anchor
    // is kept because the comparison is strict.
    Point2D.Double p1=null,p2;
    double dist2;
    double min2=Double.MAX_VALUE;

    p2 = new Point2D.Double(rect2.getCenterX(), rect2.getCenterY());
    // center points
    Point2D.Double[] centerPoints = getAnchorPoints(rect1);
    for(int i=0; i<centerPoints.length; i++){
	dist2 = p2.distanceSq(centerPoints[i]);
	if (dist2 < min2){
	    min2 = dist2;
	    p1  = centerPoints[i];
	}
    }
    return p1;
  }

  /** Anchorpoints for connecting nodes visually **/
  Point2D.Double[] getAnchorPoints(Shape s){
    // The midpoints of the bounding box sides, in the order right, left, bottom, top; for an
    // ellipse these points lie on its curve, so boxes and ellipses share the same anchors.
    Point2D.Double[] points = new Point2D.Double[4];
    Rectangle2D rect = s.getBounds2D();
    points[0] = new Point2D.Double(rect.getMaxX(), rect.getCenterY());
    points[1] = new Point2D.Double(rect.getMinX(), rect.getCenterY());
    points[2] = new Point2D.Double(rect.getCenterX(), rect.getMaxY());
    points[3] = new Point2D.Double(rect.getCenterX(), rect.getMinY());
    return points;
  }




  /**
   * Returns the name after the last dot, e.g. "javax.swing.JMenuItem" gives "JMenuItem"; with no
   * dot, lastIndexOf gives -1 and the whole name is returned.
   */
  protected String getClassName(Object o) {
     String classString = o.getClass().getName();
     int dotIndex = classString.lastIndexOf(".");
     return classString.substring(dotIndex+1);
  }

}
