/*
 * Displays a graph read from a file in a Swing window, with a row of buttons that print
 * statistics, prune arcs, check a label file against the graph and save it. main parses the
 * arguments, loads the shared static Graph and then builds the frame. The inner showNodes panel
 * paints the graph either as a matrix of all nodes by level with arrows, or in tree mode as the
 * current start node with its successors. Painting and the mouse listener share static state:
 * curStartNode, the history stack of nodes left behind and displayedNodes, the nodes drawn in the
 * last tree-mode pass. Clicking a successor pushes the current node and repaints around it, and
 * clicking the current node pops back.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/** 
  * Show a lattice graph in a JPanel for demonstration purposes
  *                                                                                                                           
  * @see Graph                                                                                                    
  */
      
public class SwShow extends JFrame {
   
  /**
   * Set to 1 by the -v option; above zero, main, painting and clicks print extra trace output.
   */
  static int       verbose = 0;                                                                                

  /**
   * Layout values in pixels: xstart and ystart are the drawing origin, xsize is the width matrix
   * mode spreads the levels over, and xincrement and yincrement are the tree-mode offsets from a
   * node to its successors and between successive successors; matrix mode hides the last two
   * behind locals of its own.
   */
  static  int xsize = 600,
              ysize = 300,
              xstart = 10,
              ystart = 50,
              xincrement = 50,
              yincrement = 20;

  /**
   * Nodes drawn in the last tree-mode paint, rebuilt on each such paint; the Info button prints
   * them and mousePressed picks the nearest one among them, so it stays empty while only matrix
   * mode has painted.
   */
  static Vector displayedNodes = new Vector();
  /**
   * Nodes left behind by clicking into successors; main seeds it with node 0, and clicking the
   * current node pops the top entry to go back.
   */
  static Stack history = new Stack();
  /**
   * Set once in main before the frame is built; the button handlers and painting all read it.
   */
  static Graph gr;
  /**
   * Index into gr.nodes of the node tree mode centres on; -1 means not given, and main then uses
   * 1.
   */
  static int curStartNode = -1;
  /**
   * Kept static so the mouse listener can repaint it after changing curStartNode.
   */
  private static showNodes sn;
  private static JScrollPane scroll;
  /**
   * Parent window for the CheckMlf chooser and message dialogs; it is null until main has created
   * the frame.
   */
  private static JFrame frame;
  /**
   * Picks the painting: false draws every node in the level matrix, true draws the current node,
   * its successors and the history line. Nothing shown here sets it to true.
   */
  boolean treeMode = false;
  
  /** 
    * print help message                     
    */                                                                                                                      
  static void printHelp() {                                                                                                  
    System.out.println("USAGE:  [ arg1 arg2 ... ] input");                                                                
    System.out.println("  -v        :  verbose mode ");
    System.out.println("  -c n      :  set start node");
  }                                                                                                                          

  /**                                                                                                                
    * constructor to set up details of the panel; this initialises;                                                                                                                        
    */                                                                                                             
  public SwShow() {                                                                                                       
      // Builds five buttons, each printing a tag on standard output before it acts on the shared
      // graph. It then stacks the scrolled drawing panel above the button row in a vertical split.
      super("Show Graph");                                                                                                       

      /* define single buttons */
      JButton infoB = new JButton("Info");
      infoB.setMnemonic('i');
      infoB.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             System.out.println("INFO");
             System.out.println("*********************************************");
             System.out.println("Show all active nodes:");
             // Prints only what the last tree-mode paint stored, not every node of the graph.
             for ( int i=0; i<displayedNodes.size(); i++ )
               ((Node)displayedNodes.elementAt(i)).print();
           }
         });

      JButton brancB = new JButton("Branch");
      brancB.setMnemonic('b');
      brancB.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             System.out.println("BRANCH");
             // Counts arcs as the sum of successor counts over all nodes, and mean branching as
             // arcs over nodes; for example, 15 arcs over 10 nodes gives 1.5. With zero nodes the
             // double division gives NaN rather than an exception.
             int sum_e=0;
             for (int i=0; i<gr.numNodes; i++){
               sum_e += gr.nodes[i].successors.size();
             }
             double mean_succ = ((double) sum_e)/
                                ((double) gr.numNodes);
             System.out.println("# of nodes:  "+gr.numNodes);
             System.out.println("# of arcs:   "+sum_e);
             System.out.println("average branching:  " +
                   SEUtils.pretty(mean_succ));
           }
         });

      JButton pruneB = new JButton("Prune");
      pruneB.setMnemonic('p');
      pruneB.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             System.out.println("PRUNE");
             // Passes the label "pau" to pruneArcs; nothing is repainted here, so the drawing only
             // reflects the change at the next repaint.
             gr.pruneArcs("pau");
           }
         });

      JButton checkB = new JButton("CheckMlf");
      checkB.setMnemonic('c');
      checkB.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             System.out.println("CHECK");
             // Adds an .mlf filter to the chooser, and the message dialog then shows whatever
             // string checkMlf returns for the chosen absolute path.
             ExampleFileFilter filter = new ExampleFileFilter("mlf","MLF Master Label Files");
             JFileChooser chooser = new JFileChooser();
             chooser.addChoosableFileFilter(filter);
             // A null button text leaves the chooser's default approve label; cancelling or
             // closing the chooser skips both branches and shows nothing.
             int retVal = chooser.showDialog(frame, null);
             if (retVal == JFileChooser.APPROVE_OPTION) {
               if (chooser.getSelectedFile() != null) {
                 String result = gr.checkMlf(chooser.getSelectedFile().getAbsolutePath());
                 JOptionPane.showMessageDialog(frame,result);
               }
               else {
                 JOptionPane.showMessageDialog(frame,"No file was chosen.");
               }
             }
           }
         });

      JButton saveB = new JButton("Save");
      saveB.setMnemonic('s');
      saveB.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent e) {
             System.out.println("SAVE");
             // Always passes the fixed name out.lat; the user is not asked for a file name.
             gr.saveGraph("out.lat");
           }
         });
      /* put buttons in a panel */
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(infoB);
      buttonPanel.add(brancB);
      buttonPanel.add(pruneB);
      buttonPanel.add(checkB);
      buttonPanel.add(saveB);
      /* panel to draw nodes */
      sn = new showNodes();
      /* add the showNodes panel as the viewport */
      scroll = new JScrollPane(sn,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      // These preferred sizes are what frame.pack in main uses to size the window.
      scroll.setPreferredSize(new Dimension(500,200));
      /* split between nodes and buttons */
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      splitPane.setTopComponent(scroll);
      splitPane.setBottomComponent(buttonPanel);
      splitPane.setPreferredSize(new Dimension(500,300));
      /* now add to the frame */
      this.getContentPane().add( splitPane, BorderLayout.CENTER );
                                                                                                                           
  }                                                                                                                        
                                                                                                                           
  /**
   * Called when the window closes, and ends the whole program.
   */
  static void cleanup() {
    System.exit(0);
  } // cleanup                                                                         

  /** 
    * Main function of SwShow                     
    */                                                                                                           
  public static void main (String[] args) throws Exception {  

    // Reads the options and an input file name, loads the graph, prints the start node, and only
    // then opens the window, because the handlers and painting read gr.
    System.out.println("Version 1.2"); 
    /* must have at least 1 arguments */                                                                                 
    if (args.length < 1) {                                                                                                 
      // Running with no arguments prints the help text and exits without loading anything.
      System.out.println("please specify input file");                                                                  
      printHelp();                                                                                                       
      System.exit(0);                                                                                                    
    }                                                                                                                      

    // Arguments are read left to right and only the last one is taken as the input file; an
    // unknown option before it prints help and exits. For example, "-v -c 3 g.lat" sets verbose,
    // start node 3 and input g.lat. If the last argument is itself an option, input stays null.
    String input=null;                                                                                                     
    /* read command line */                                                                                               
    for (int i=0; i < args.length; i++) {                                                                                  
      if (args[i].equals("-h")) {                                                                                          
        /* short help message */                                                                                         
        printHelp();                                                                                                     
        System.exit(0);                                                                                                  
      }                                                                                                                    
      else if (args[i].equals("-v"))                                                                                       
        /* verbose mode */                                                                                               
        verbose = 1;                                                                                                     
      else if (args[i].equals("-c")) {                                                                                     
        // -c needs a number after it, so help is printed and the program exits when -c is last; a
        // value that is not a number throws NumberFormatException out of main.
        if (i == args.length-1) { printHelp(); System.exit(0); }
        curStartNode = (new Integer(args[++i])).intValue();                                                                                                     
        System.out.println("Start with node " + curStartNode);
      }                                                                                                                                                
      else if (i == args.length-1)                                                                                         
        /* last argument is the name of the data file */                                                                 
        input = args[i];                                                                                                 
      else {                                                                                                               
        /* unknown arguments */                                                                                          
        System.out.println("unknown option <"+args[i]+">");                                                              
        printHelp();                                                                                                     
        System.exit(0);                                                                                                  
      }                                                                                                                    
    } // for (int i=0; ...                                                                                                
    /* construct Graph and read data file */                                                                              
    gr = new Graph(input);   

    // push initial Node on history                                                                                                     
    history.push(gr.nodes[0]);
    // Without -c the start node is index 1, while node 0 is only pushed onto history, so the first
    // click back returns to it.
    if ( curStartNode < 0 ) curStartNode = 1;
    // Called before any painting, since matrix mode places nodes by getLevel and getMaxLevel.
    gr.setLevel();
    gr.nodes[curStartNode].print();
    // In verbose mode each direct successor of the start node is printed as well.
    if (verbose > 0) 
      for ( int j = 0; j < gr.nodes[curStartNode].successors.size(); j ++ ) {
       ((Link)gr.nodes[curStartNode].successors.elementAt(j)).getNode().print();
     }                                                                                                                    
                                                                                                                           
    // If setting the cross-platform look and feel fails, the default one stays and the program
    // goes on.
    try {                                                                                                                  
      // use the cross-platform look and feel
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());                                         
    } catch (Exception e ) {                                                                                               
      // it's not the end of the world if we're stuck with the wrong l&f.                                                  
    }                                                                                                                      
                                                                                                                           
    // Built only after gr is loaded, because both the panel and the buttons use it.
    frame = new SwShow();                                                                                  
    frame.addWindowListener(new WindowAdapter() {                                                                          
        public void windowClosing(WindowEvent e) {
          SwShow.cleanup();
        }                                                            
      });                                                                                                                  
    /* adjust size of frame's components */                                                                                
    frame.pack();                                                                                                          
    frame.setVisible(true);                                                                                                          
                                                                                                                           
  } // main                                                                                                                
                                                                  
  /* class to display nodes ************************************************* */

  class showNodes extends JPanel {

    /* constuctor */
    public showNodes() {
      // Clicks on the drawing go to MyMouseListener, which chooses among displayedNodes.
      this.addMouseListener( new MyMouseListener() );
    } // showNodes                                      
 
    /* paintComponentt ******************************************************** */

    public void paintComponent(Graphics g)  {                                            
 
	// Draws everything again on each call and stores each node's drawn position back into it with
	// setPos, so clicks and arrows use the coordinates of the latest paint.
	int y = 20, ymax=0;
	int x = xstart;
        /* do the "standard" painting */
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
 
        if ( treeMode ) {

        /* draw history */
	String hist_string="";
        // The history names, joined by spaces, are drawn at (xstart, ystart); the pixel width of
        // that text plus 10 becomes the gap before the current node.
        for (int i=0; i<history.size(); i++){
	  hist_string += SEUtils.noNull(((Node)history.elementAt(i)).name) + " ";
        }
        if (verbose > 0 ) System.out.println("history: "+hist_string);
	g.drawString(hist_string,xstart,ystart);
        FontMetrics fm = g.getFontMetrics();
	int h_width = fm.stringWidth(hist_string);

        /* draw current node, must be the same as last history node */
	h_width += 10;

        // Cleared first so that only the nodes drawn in this pass can be clicked.
        displayedNodes.removeAllElements();
	String node_name;
        node_name = gr.nodes[curStartNode].name;
        x = xstart + h_width;
        gr.nodes[curStartNode].setPos(x,ystart);
        g.drawString(SEUtils.noNull(node_name),gr.nodes[curStartNode].xpos,gr.nodes[curStartNode].ypos);
        displayedNodes.addElement(gr.nodes[curStartNode]);
        // A node with no successors ends the walk; the panel is set to 500 by 100.
        if ( gr.nodes[curStartNode].successors.size() == 0 ) {
          System.out.println("last node reached");
          this.setSize(500,100);
        }
        else {
          for ( int i = 0; i< gr.nodes[curStartNode].successors.size(); i ++ ) {
             Node succ = ((Link)gr.nodes[curStartNode].successors.elementAt(i)).getNode();
            if (verbose > 0 ) succ.print();
            String succ_name=succ.name;
            // Successors form one column xincrement to the right of the current node, and the i-th
            // sits at ystart + i*yincrement; for example, the third (i=2) is at y = 50 + 40 = 90.
            // ymax keeps the lowest baseline for sizing the panel.
            succ.setPos(x+xincrement,ystart+i*yincrement);
            if ( succ.ypos > ymax ) ymax = succ.ypos;
            g.drawString(SEUtils.noNull(succ_name),succ.xpos,succ.ypos);
            // Draws a line from the current node's position to each successor.
            g.drawLine(x, ystart, succ.xpos, succ.ypos);
            displayedNodes.addElement(succ);
            /* anything to shortcut ? */
            if ( succ.successors.size() == 1 ) {
              Node nc = succ;
              String cwords="";
              do {
                nc = ((Link)nc.successors.elementAt(0)).getNode();
                cwords += SEUtils.noNull(nc.name)+" ";
              } while ( nc.successors.size() == 1 );
              if ( nc.successors.size() > 0 ) cwords += "*";
              g.drawString(cwords, succ.xpos+fm.stringWidth(succ_name)+10, succ.ypos);

            }
          }
          // The panel height follows the lowest successor plus 10 px.
          this.setSize(500,ymax+10);
        }
        } // treeMode
  
        else {

          /* matrix mode */

          Node nodes[] = gr.getNodes();
          // Matrix mode gives one column to each level from 0 to maxlevel across xsize; for
          // example, xsize 600, xstart 10 and maxlevel 4 give xincrement = 590/5 = 118, so level 2
          // is at x = 246.
          int maxlevel = gr.getMaxLevel();
          int xincrement = (xsize-xstart)/(maxlevel+1);
          int yincrement = 40;
          // level_count[l] counts the nodes already placed on level l, so each new node goes one
          // 40 px row lower; the third node of a level lands at y = 50 + 2*40 = 130. Every node's
          // level must lie in 0..maxlevel.
          int level_count[] = new int[maxlevel+1];
          /* draw nodes */
          for ( int i = 0; i < nodes.length; i++ ) {
            int level = nodes[i].getLevel();
            x = xstart + level*xincrement;
            y = ystart + level_count[level]*yincrement;
            String node_name = SEUtils.noNull(nodes[i].getName());
            g.drawString(node_name,x,y);
            FontMetrics fm = g2.getFontMetrics();
            Rectangle2D rect = new Rectangle2D.Double();
            // The box spans the name's text width and reaches one font height up from the baseline
            // the text was drawn on.
            rect.setRect(x,y-fm.getHeight(),fm.stringWidth(node_name),fm.getHeight());
            g2.draw(rect);
            // Prints every box to standard output on every repaint, not only in verbose mode.
            System.out.println(rect);
            // Positions are stored here, and all arcs are drawn in a second loop, so every arc
            // target already has its position from this pass.
            nodes[i].setPos(x,y);
            level_count[level]++;
          }

          /* draw arcs */
          g2.setStroke(new BasicStroke(1.5f));
          for ( int i = 0; i < nodes.length; i++ ) {
            Vector succ = nodes[i].getSuccessors();
            for ( int j = 0; j <succ.size(); j++ ) {
              Node node_j = ((Link)succ.elementAt(j)).getNode();
              // Each arc starts 15 px right of and 5 px above the source node's stored point and
              // ends at the target's stored point.
              new Arrow2D(g2, Color.blue, nodes[i].getXPos()+15, nodes[i].getYPos()-5, node_j.getXPos(), node_j.getYPos());
            }
          }


        }

    } // paintComponent

  } // showNodes
    
  /* class for mouse listener */

  class MyMouseListener extends MouseAdapter {

    /**
     * Panel coordinates of the last mouse press.
     */
    int x,y;

    public void mousePressed(MouseEvent e) {
      x = e.getX();
      y = e.getY();
      if ( verbose > 0 ) System.out.println("Mouse pressed at "+x+", "+y);
      // Selects the displayed node with the smallest dist to the click, however far away it is;
      // since only a strictly smaller distance replaces the choice, a tie goes to the node listed
      // first.
      double dist, dmin=Double.MAX_VALUE;
      Node selected=null;
      for ( int i=0; i<displayedNodes.size(); i++ ) {
        Node cn = (Node)displayedNodes.elementAt(i);
        dist = cn.dist(x,y);
        if ( verbose > 0 ) System.out.println("d = "+dist);
        if ( dist < dmin ) {
          dmin = dist;
          selected = cn;
        }
      }
      /* no node displayed, nothing to select */
      if ( selected == null ) return;
      // Prints the chosen node before acting on it.
      selected.print();

      // Clicking the current node goes back by popping the previous node from history, and an
      // empty history leaves everything as it is. Clicking any other displayed node pushes the
      // current node and makes the clicked one the new start.
      if ( selected == gr.nodes[curStartNode] ) {
        /* first history node ? */
        if (history.empty()) {
          System.out.println("first node reached");
          return;
        }
        else {
          System.out.println("back ");
          curStartNode = ((Node)history.pop()).index;
        }
      }
      else {
        /* selected is sucessor of current start node; switch */
        history.push(gr.nodes[curStartNode]);
        curStartNode = selected.index;
      }
      // The repaint rebuilds the layout and displayedNodes around the new start node.
      sn.repaint();

    } // mousePressed

  } // class MyMouseListener

} // class SwShow
