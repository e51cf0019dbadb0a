import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/* 
 Class Graph

 Build a class to store, change, and display a (word) lattice.
 */

public class Graph {

    /**
     * Name of the empty (epsilon) nodes. Such nodes match no word, and one without successors
     * marks the end of a graph.
     */
    public static final String NULLNODE = "!NULL";

    /**
     * While true, entryInNet always uses the sublattice-aware search.
     */
    boolean useS = true;

    /**
     * Static, so setVerbose on any graph changes the output of all graphs.
     */
    static int verbose = 0;

    String fileName = null;
    String name = null;

    boolean hasPositions = true;

    // Array of nodes
    int numNodes = 0;
    /**
     * A node's index in this array is the index written on save. numNodes is kept equal to its
     * length by add and delete.
     */
    Node[] nodes;

    int startNode = 0;
    /**
     * -1 means no end node has been found.
     */
    int endNode = -1;

    int maxLevel = 0;
    int maxRow = 0;

    /**
     * Filled by setRow. Entry i is the number of nodes on level i.
     */
    int[] rowMax; // stores the height of the levels

    int ymax = 0;
    int xmax = 0;

    /**
     * Only compared with zero; saveGraph sets it back to 0.
     */
    int unsavedChanges = 0;
    
    Random random = new Random();

    /** this graph can consist of other graphs **/
    ArrayList<Graph> subGraphs = new ArrayList<Graph>();

    /**
     * these are the semantic tagas, inludeing the label that was found in this
     * graph to get there. So what is return is always a sequence of entries
     * like this: { star1:word1 word2 ...}{star2:word3 word4' ...}{star3:word6
     * word7 word8 ...}...
     */
    ArrayList<String> lastSemTags = null;

    /**
     * return the number of levels in this graph
     */
    int getMaxLevel() {
        return maxLevel;
    }

    int getMaxRow() {
        return maxRow;
    }

    /**
     * return the maximum X (width) value in this graph levels
     */
    int getXMax() {
        return xmax;
    }

    /**
     * return the maximum Y (height) value in this graph
     */
    int getYMax() {
        return ymax;
    }

    /**
     * return the filename associated with this graph
     */
    String getFileName() {
        return fileName;
    }

    /**
     * return the name associated with this graph
     */
    String getName() {
        return name;
    }

    /**
     * set the name associated with this graph
     */
    void setName(String s) {
        name = s;
    }

    /**
     * return the number of nodes (including special nodes) in this graph;
     * subgraphs are not counted
     */
    int getNodeCount() {
        // Needs a node array. A graph made with the no-argument constructor has none until the
        // first add.
        return nodes.length;
    }

    /**
     * return the number of subgraphs included in this graph
     */
    int getSubgraphCount() {
        return subGraphs.size();
    }

    /**
     * return an array with the nodes in this graph; if you modify them you must
     * use 'newChange'
     */
    Node[] getNodes() {
        return nodes;
    }

    /**
     * return true if the nodes in this graph have positions
     */
    boolean hasPositions() {
        return hasPositions;
    }

    /**
     * return the subgraphs as an ArrayList of Graphs;if you change one then
     * call newChage
     */
    ArrayList<Graph> getSubGraphs() {
        return subGraphs;
    }

    /**
     * add a subgraph
     */
    void addSubGraph(Graph g) {
        subGraphs.add(g);
    }

    /** call me when something in this graph changed */
    void newChange() {
        unsavedChanges++;
    }

    /** return true if this graph has changes that were not saved to disk */
    boolean hasUnsavedChanges() {
        return unsavedChanges > 0;
    }

    void setVerbose(int v) {
        verbose = v;
    }

    void add(ArrayList<Graph> graphs) {
        // Every element must be a SubGraph, or the cast throws ClassCastException. The top graph
        // is set before the list is added.
        for (int i = 0; i < graphs.size(); i++) {
            ((SubGraph) graphs.get(i)).setTopGraph(this);
        }

        subGraphs.addAll(graphs);
    }

    // main routine to test the functions
    public static void main(String[] args) throws Exception {
        System.out.println("Version 1.1");

        if (args.length < 1) {
            System.out.println("please specify network");
            System.exit(1);
        }

        System.out.println("reading network " + args[args.length - 1]);

        // Only the last argument is used as the network file.
        Graph g = new Graph(args[args.length - 1]);

        g.print();
        g.setLevel();
        g.print();
    }

    public Graph() {

    }

    public Graph(Node[] n) {
        // The array is used directly, not copied. Start and end come from the !NULL nodes it
        // contains.
        nodes = n;
        numNodes = nodes.length;
        findStartEndNode();
    }

    public Graph(String fileName) throws Exception {
        readGraph(fileName);
    }

    /**
     * return the start node of this graph
     */
    Node getStartNode() {
        // startNode stays 0 when no start node was found.
        return nodes[startNode];
    }

    /* return the list of words in the node names, without the subgraph labels */
    public ArrayList<String> getWords() {

        ArrayList<String> words = new ArrayList<String>();

        for (int i = 0; i < nodes.length; i++) {
            // Subgraph nodes add the words of their subgraph instead of their own name,
            // recursively.
            if (!nodes[i].isSubGraph) {
                words.add(nodes[i].getName());
            }
        }

        for (int i = 0; i < subGraphs.size(); i++) {
            words.addAll(subGraphs.get(i).getWords());
        }

        return words;
    }

    /* set all semantic tag in the graph to null */
    public void removeSemTags() {
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setSemTag(null);
        }
    }

    /* return true iff node n is in this graph */
    public boolean isInGraph(Node n) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == n) {
                return true;
            }
        }
        return false; // not found
    }

    public void delete(Node d) {
        // Nodes are matched by identity, and d is also removed as a successor of every other node.
        // Deleting a node that is absent still counts as a change.
        int index = -1;

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == d) {
                System.out.println("delete node: ");
                nodes[i].print();
                index = i;
            } else {
                nodes[i].removeSuccessor(d);
            }
        }

        if (index >= 0) {
            Node n[] = new Node[nodes.length - 1];
            int i;

            for (i = 0; i < index; i++) {
                n[i] = nodes[i];
            }
            for (i = index + 1; i < nodes.length; i++) {
                n[i - 1] = nodes[i];
            }

            nodes = n;
            numNodes--;
            // start and end behind the deleted node move down, a deleted one is unset
            if (startNode > index) startNode--;
            else if (startNode == index) startNode = 0;
            if (endNode > index) endNode--;
            else if (endNode == index) endNode = -1;
        }

        unsavedChanges++;
    }

    /* add a new node to the array of nodes */
    public void add(Node n) {
        if (nodes == null) {
            nodes = new Node[1];
            nodes[0] = n;
        } else {
            // Every add copies the whole array, so building n nodes costs O(n^2).
            Node tmp[] = new Node[nodes.length + 1];

            int i;
            for (i = 0; i < nodes.length; i++) {
                tmp[i] = nodes[i];
            }

            tmp[i] = n;

            nodes = tmp;
        }

        numNodes++;

        unsavedChanges++;
    }

    /**
     * create a string by starting with the start node and than doing somem
     * random walk through the network. If subgraphs are hit, then these walks
     * are entered. If there is no successor, then its done.
     */
    String getRandomSentence() {
        Node current = nodes[startNode];

        if (current == null) {
            return "NO STARTNODE";
        }

        String sentence = noNull(current.getName());

        // The walk ends only at a node without successors. Every step chooses uniformly among the
        // current node's links, ignoring link weights.
        while (current.successorsCount() > 0) {
            // who to go next?
            int which = random.nextInt(current.successorsCount());

            current = ((Link) current.getSuccessors().elementAt(which))
                    .getNode();

            String s = "";
            if (current.isSubGraph()) {
                // A subgraph node is replaced by a random sentence from that subgraph, starting at
                // the subgraph's own start node.
                Graph sg = getSubGraph(current.getName());
                if (sg == null) {
                    return "FAILED: " + current.getName(); // trouble, should
                                                           // not happen!
                }
                s = sg.getRandomSentence() + " ";
            } else {
                s = noNull(current.getName());
            }
            sentence += " " + s;

            String tag = current.getSemTag();

            // When the node has a tag, a "{tag:words}" group is appended after everything
            // generated so far. If the tag already contains ":", it is used as it is.
            if (tag != null) {
                // we have a tag
                String fullName = s.replaceAll("\\{[^}]*\\}", "")
                        .trim(); // entry name without {}
                // For example, sentence "show me flights", s "flights" and tag "T" give "show me
                // flights {T:flights} ". The brace groups in s were removed first, so a subgraph's
                // own tags are not repeated in the name.
                String taggedWord = sentence + " {" + tag;
                if (tag.indexOf(":") < 0) {
                    taggedWord += ":" + fullName;
                }
                taggedWord += "} ";
                sentence = taggedWord;
            }

        }

        // "\\s +" is one whitespace followed by one or more spaces. Runs of blanks become a single
        // space and single spaces stay as they are.
        sentence = sentence.replaceAll("\\s +", " ").trim();
        return sentence;
    }

    /** return empty string if text starts with NULLNODE */
    static String noNull(String text) {
        // startsWith also blanks derived names such as "!NULL_EXIT_x".
        if (text.startsWith(NULLNODE)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * <pre>
     **** ************************************************
     **** This print grids and arcs in a form for LaTeX     
     *****************************************************
     </pre>
     */

    public void printGrid() {
        // Needs setLevel and setRow first. The grid is indexed [level][row]; if two nodes share a
        // cell, the later one in the array is shown.
        int[][] grid = new int[maxLevel + 1][maxRow + 1];

        for (int i = 0; i < maxLevel + 1; i++) {
            Arrays.fill(grid[i], -1);
        }

        for (int i = 0; i < nodes.length; i++) {
            grid[nodes[i].getLevel()][nodes[i].getRow()] = i;
        }

        // LaTeX (xy-pic) matrix output: one line per row, one column per level, columns separated
        // by "&".
        for (int k = 0; k < maxRow + 1; k++) {
            for (int i = 0; i < maxLevel + 1; i++) {
                if (grid[i][k] == -1) {
                    System.out.print("*{ } ");
                } else {
                    Node n = nodes[grid[i][k]];
                    String name = n.getName();
                    if (name.equals(NULLNODE)) {
                        System.out.print("\\varepsilon  ");
                    } else {
                        System.out.print("*+[F]{" + name + "}  ");
                    }
                    Vector successors = n.getSuccessors();
                    for (int j = 0; j < successors.size(); j++) {
                        Link l = (Link) successors.elementAt(j);
                        Node sn = l.getNode();
                        System.out.print("\\ar");
                        if (!name.equals(NULLNODE)) {
                            System.out.print("[]+R;");
                        }
                        System.out.print("[");
                        // The arrow target is given as an offset from this node: row difference
                        // first, then level difference.
                        System.out.print(sn.getRow() - n.getRow() + ",");
                        System.out.print(sn.getLevel() - n.getLevel() + "]");
                        if (!sn.getName().equals(NULLNODE)) {
                            System.out.print("+L");
                        }
                        double prob = l.getWeight();
                        // NaN means the link has no weight, and no label is printed.
                        if (!Double.isNaN(prob)) {
                            System.out.print("^{" + prob + "}");
                        }
                        System.out.print(" ");
                    }
                }
                if (i < maxLevel) {
                    System.out.print(" & ");
                }
            }
            System.out.println(" \\\\ ");
        }
    }

    /* code for drawing the graphs */

    public void arrangeCircle(int startx, int starty, int size, int margin) {

        // With size 400 and margin 40, width is 220 and radius is 110. All nodes lie on a circle
        // centred at (120, 120).
        int width = (size + margin) / 2;
        int radius = width / 2;

        for (int i = 0; i < nodes.length; i++) {
            // Node 0 is at the bottom of the circle, node i at angle 2*pi*i/n. 3.1416 stands in
            // for pi.
            double theta = (2.0 * i * 3.1416) / nodes.length;
            double x = (radius) - (radius * Math.sin(theta)) + 10.0, y = radius
                    + (radius * Math.cos(theta)) + 10.0;
            nodes[i].setPos((int) x, (int) y);
        }

        unsavedChanges++;
    }

    /**
     * arrange the nodes randomly, starting at given position and possible use some extra space
     * to the right and x and y directions
     */
    public void arrangeRandom(int startx, int starty, int extraX, int extraY) {
        for (int i = 0; i < nodes.length; i++) {
            // extraX and extraY must be positive, since Random.nextInt throws
            // IllegalArgumentException otherwise.
            int x = startx + random.nextInt(extraX);
            int y = starty + random.nextInt(extraY);
            nodes[i].setPos(x, y);
        }

        unsavedChanges++;
    }

    public void arrangeRect(int startx, int starty, int width, int height) {

        // Levels and rows are recomputed on every call, so earlier rows are overwritten.
        setLevel();
        setRow();

        // For example, width 800 and maxLevel 3 give 200 pixels per level.
        int xinc = width / (maxLevel + 1);
        int tol = 30 * maxRow;

        for (int i = 0; i < nodes.length; i++) {
            int level = nodes[i].getLevel();
            int row = nodes[i].getRow();

            int xpos = startx + level * xinc;

            // Spreads the nodes of one level evenly over (0,1). With three nodes on a level, row 0
            // gets 1/4 and row 2 gets 3/4.
            double dist = (row + 1.0) / (rowMax[level] + 1.0);

            System.out.println(row + " " + rowMax[level] + "  " + dist + " "
                    + (int) (dist * tol));

            int ypos = starty + (int) (dist * tol);
            nodes[i].setPos(xpos, ypos);
            // The row is replaced by the same fraction of maxRow, so rows on all levels share one
            // scale.
            nodes[i].setRow((int) (dist * maxRow));

            // xmax and ymax only grow, across calls as well.
            if (xpos > xmax) {
                xmax = xpos;
            }
            if (ypos > ymax) {
                ymax = ypos;
            }
        }

        unsavedChanges++;
    }

    public void zoom(double factor) {
        for (int i = 0; i < nodes.length; i++) {
            // Positions are truncated to int, so zooming out and back in can move nodes by a
            // pixel.
            int x = (int) (factor * nodes[i].getXPos());
            int y = (int) (factor * nodes[i].getYPos());
            nodes[i].setPos(x, y);
        }
    }

    /**
     * <pre>
     *   function: setlevel
     *   purpose: Assign 'level' to each node for the whole graph, counting levels from 0.
     * </pre>
     */

    public void setLevel() {

        // Only the start node is set to level 0 here. Every other node keeps its previous level
        // until a predecessor at level i relabels it.
        nodes[startNode].setLevel(0);

        // initialise the visited set for each node
        for (int i = 0; i < numNodes; i++) {
            // Each node's visited set starts with its own index. A successor that inherits this
            // set can then tell that a link back to this node closes a cycle.
            nodes[i].initVisited(numNodes);
            nodes[i].setVisited(i); // paths starting from one of its
                                    // successors should know this
        }

        // Pass i relabels the successors of every node at level i to i + 1. A node reached by
        // several paths keeps the level from the longest one, because later passes overwrite
        // earlier ones. numNodes passes cover the longest path without repeats.
        for (int i = 0; i < numNodes; i++) {
            for (int j = 0; j < numNodes; j++) {
                Node n = nodes[j];
                if (n.getLevel() == i) {
                    Vector successors = n.getSuccessors();
                    for (int k = 0; k < successors.size(); k++) {
                        Node succ = ((Link) successors.elementAt(k)).getNode();

                        // find index of succ
                        int succIndex = 0;
                        for (succIndex = 0; (succIndex < numNodes)
                                && (nodes[succIndex] != succ); succIndex++) {
                            ;
                        }

                        // Check if this node is already visited
                        if (!n.hasVisited(succIndex)) {
                            // Successors already on a path to n are not relabeled. Without this,
                            // cycles would push levels up on every pass.
                            succ.setLevel(i + 1);
                            // The successor collects every index on the paths leading to it, so
                            // deeper nodes learn about all their ancestors.
                            succ.orVisited(n.getVisited());
                        }
                    }
                }
            }
        }

        // maxLevel is not reset first, so it only ever grows across calls.
        for (int i = 0; i < numNodes; i++) {
            if (nodes[i].getLevel() > maxLevel) {
                maxLevel = nodes[i].getLevel();
            }
        }

        System.out.println("Maxlevel = " + maxLevel);

    }

    /**
     * <pre>
     * below function assigns rows using variable rowMax[i] = next free row.
     * row is 'vertical' position.
     * </pre>
     */

    public void setRow() {
        // Requires setLevel first, since a level above maxLevel would index past the array.
        rowMax = new int[maxLevel + 1];

        for (int i = 0; i < nodes.length; i++) {
            int j = nodes[i].getLevel();
            // Rows are handed out in array order within each level, starting at 0. maxRow ends as
            // the largest number of nodes on one level.
            nodes[i].setRow(rowMax[j]);
            rowMax[j]++;
            if (rowMax[j] > maxRow) {
                maxRow = rowMax[j];
            }
        }

    }

    /**
     * <pre>
     * functions: findStartEndNode
     * purpose: find start node and, optionally, end node
     * </pre>
     */

    public void findStartEndNode() {
        for (int i = 0; i < numNodes; i++) {

            // Accept !NULL as end symbol
            if (NULLNODE.equals(nodes[i].getName())) {
                // A !NULL node with successors and no predecessor becomes the start. A !NULL node
                // without successors becomes the end. If several qualify, the last one in the
                // array wins.
                if (nodes[i].successorsCount() >= 1) {

                    // Look for a start node
                    boolean foundin = true;
                    for (int j = 0; j < numNodes; j++) {
                        if (j == 2) {
                            System.out.println("j,i: " + j + " " + i);
                            nodes[j].print();
                            nodes[j].printSuccessors();
                        }
                        if (nodes[j].hasSuccessor(nodes[i])) {
                            foundin = false;
                            break;
                        }

                    }

                    if (foundin == true) {
                        System.out.println("Found start Node at index " + i);
                        startNode = i;
                    }
                } else {
                    System.out.println("Found end Node at index " + i);
                    endNode = i;
                }
            }
        }
    }

    /**
     * <pre>
     * function: readGraph
     * purpose: Read graph from file. Read sub graphs if present.
     * </pre>
     */

    void readGraph(String fileName) throws Exception {
        LineNumberReader in = null;

        this.fileName = fileName;

        /* Open the file */
        try {
            in = new LineNumberReader(new FileReader(fileName));
        } catch (Exception ex) {
            System.out.println("Can not open file <" + fileName + ">");
            System.out.println(ex);
            // This ends the whole JVM, not just this call.
            System.exit(1);
        }

        for (;;) {

            String aline = null;

            // The header line is read once to detect it and then reset, because readHTKNet parses
            // the N= line itself. The line must fit in the 300-character mark limit for reset to
            // work.
            in.mark(300);
            aline = in.readLine();
            if (aline == null) {
                break;
            }
            aline = aline.trim();

            if (aline.startsWith("N=")) {
                // read HTK lattice
                in.reset();
                readHTKNet(in);
            } else if (aline.startsWith("SUBLAT=")) {
                Graph tmp = new SubGraph(this);
                // The name follows "SUBLAT=" (7 characters). The subgraph's own N= header must be
                // the next line, since readHTKNet reads it first.
                tmp.setName(aline.substring(7));
                tmp.readHTKNet(in);
                subGraphs.add(tmp);
            }

        }
        in.close();

        if (verbose > 0) {
            for (int i = 0; i < numNodes; i++) {
                nodes[i].print();
            }
        }

        // Start and end nodes are found only after all blocks are read. Each N= block replaces
        // nodes, so the last N= block is the main graph.
        findStartEndNode(); // sets the pointer for us

    }

    /**
     * <pre>
     * function: readHTKNet
     * purpose: Read HTK Graph file and store graph.
     * </pre>
     */

    void readHTKNet(LineNumberReader in) throws Exception {

        /* Parse first line */
        String aline = in.readLine();

        /* get # of nodes */
        int NIndex = aline.indexOf("N=") + 2;
        // The count is the text between "N=" and the first space. N= must therefore come before
        // any other field, e.g. "N=5 L=6" gives 5.
        String numNodesStr = aline.substring(aline.indexOf("N=") + 2,
                aline.indexOf(" "));
        numNodes = (new Integer(numNodesStr)).intValue();
        // Node indices on I= lines must be below this count.
        nodes = new Node[numNodes];

        System.out.println("# of Nodes: " + numNodes);

        int theRest = aline.indexOf("L=") + 2;
        if (verbose > 0) {
            System.out.println(aline.substring(theRest, aline.length()));
        }

        /* read in all lines */
        while ((aline = in.readLine()) != null) {

            // Comment lines are skipped. A blank line is not: nextToken then throws
            // NoSuchElementException.
            if (aline.startsWith("#")) {
                continue;
            }

            int coord = 0;
            int start = -1;
            int end = -1;
            String lineTok = "";
            String tempString = "";

            StringTokenizer t = new StringTokenizer(aline);

            lineTok = t.nextToken();

            if (lineTok.startsWith("I")) {
                // The index starts after the two-character "I=" prefix.
                int index = (new Integer(lineTok.substring(2))).intValue();

                while (t.hasMoreTokens()) {
                    tempString = t.nextToken();

                    // W= and L= must come before x=, y= and s= on a line, because those fields
                    // write into nodes[index], which is only created here.
                    if (tempString.startsWith("W=")
                            | tempString.startsWith("L=")) {
                        String nname = (tempString.substring(2)).trim();
                        if (nname.startsWith("'")) {
                            // The first and last characters are dropped; the name is assumed to be
                            // closed by a matching quote.
                            nname = nname.substring(1, nname.length() - 1);
                            if (verbose > 0) {
                                System.out.println("removed quotes to get "
                                        + nname);
                            }
                        }
                        nodes[index] = new Node(nname, index);

                        // set the flag for isSubGraph now
                        if (tempString.startsWith("L=")) {
                            nodes[index].setSubGraph(true);
                        }
                    } else if (tempString.startsWith("x=")) {
                        // coord counts x= and y=. Both are needed for this node to count as
                        // positioned.
                        coord++;
                        nodes[index].setXPos((new Integer(tempString
                                .substring(2))).intValue());
                    } else if (tempString.startsWith("y=")) {
                        nodes[index].setYPos((new Integer(tempString
                                .substring(2))).intValue());
                        coord++;
                    } else if (tempString.startsWith("s=")) {
                        // semantic tag found
                        nodes[index].setSemTag(tempString.substring(2));
                    }
                }

                // A single node without both coordinates clears hasPositions for the whole graph.
                if (coord != 2) {
                    hasPositions = false;
                }
            } else if (lineTok.startsWith("J")) {
                Link curSucc = null;
                while (t.hasMoreTokens()) {
                    tempString = t.nextToken();
                    if (tempString.startsWith("S=")) {
                        start = (new Integer(tempString.substring(2)))
                                .intValue();
                    } else if (tempString.startsWith("E=")) {
                        // The link points at the Node object already in nodes[end]. The I= line
                        // for the end index must therefore appear before any J= line that uses it.
                        end = (new Integer(tempString.substring(2))).intValue();

                        // be careful, take link to the node in tha same array
                        // !!
                        curSucc = new Link(nodes[end]);
                    } else if (tempString.startsWith("a=")) {
                        // a= must come after E= on the line, since the weight is set on the link
                        // created there.
                        double prob = (new Double(tempString.substring(2)))
                                .doubleValue();
                        curSucc.setWeight(prob);
                        System.out.println("Prob " + prob);

                    }
                }
                if (verbose > 0) {
                    System.out.println("Joint from " + start + " to " + end);
                }

                // S= is required; start stays at -1 otherwise.
                nodes[start].addSuccessor(curSucc);

            } else if (lineTok.startsWith(".")) {
                // "." ends this block and leaves the reader just after it. readGraph can then go
                // on with a following SUBLAT= block.
                break; // were done
            } else {
                System.out.println("Do not understand line " + aline);
                // Any other line ends the JVM.
                System.exit(1);
            }

        } // while
    } // readHTKNet

    /**
     * <pre>
     * function: print
     * purpose: print graph in computer readable form.
     * </pre>
     */

    public void print() {

        System.out
                .println("************************************************");
        System.out.println("* START ");
        System.out.println("* GRAPH: " + name);
        System.out.println("* Start Node: " + startNode);
        System.out.println("* End Node:   " + endNode);
        System.out
                .println("************************************************");

        for (int i = 0; i < numNodes; i++) {
            System.out.println("************* Node " + i + " *****************");
            nodes[i].print();
        }
        System.out
                .println("************************************************");
        for (int i = 0; i < subGraphs.size(); i++) {
            Graph g = subGraphs.get(i);
            System.out.println("SUBLAT=" + g.getName());
        }

        System.out
                .println("************************************************");
        System.out.println("* END GRAPH: " + name);
        System.out
                .println("************************************************");
    }

    /**
     * <pre>
     * function: remove null nodes
     * purpose: Remove all nodes with name !NULL and replace them through the
     *          corresponding incoming and outgoing links.  Note that if removing a
     *          null node results in a node being left with no outgoing links, a new one
     *          will be added to the end node.
     * </pre>
     */

    public void removeNullNodes() {
        Node nullNode = null;

        for (int i = 0; i < numNodes; i++) {
            boolean nullSuccessor = false; // whether we ever found any null node that has
                               // no successors.
            int itcount = 0;
            System.out.print("removeNullNodes: working on node " + i);
            // Links to !NULL successors are replaced by links to their successors until none are
            // left. This also bypasses chains of several !NULL nodes. The null nodes themselves
            // stay in the array.
            while ((nullNode = nodes[i].whichSuccessor(NULLNODE)) != null) {
                // A !NULL successor without successors is an end node. Its link is restored after
                // the loop so the path still reaches an end.
                if (nullNode.successorsCount() == 0) {
                    nullSuccessor = true;
                }
                itcount++;

                for (int j = 0; j < nullNode.successorsCount(); j++) {
                    Node nodeJ = ((Link) nullNode.successors
                            .elementAt(j)).getNode();
                    nodeJ.print();
                    nodes[i].addSuccessor(nodeJ);
                }
                // Removing the link is what lets whichSuccessor find the next !NULL successor, or
                // return null and end the loop.
                nodes[i].removeSuccessor(nullNode);
            }
            if (nullSuccessor == true) { // we've seen a null node with no
                                         // successors..
                nodes[i].addSuccessor(NULLNODE); // add link to null node.
            }
            System.out.println(" " + itcount + " nodes removed");
        }
    }

    /**
     * <pre>
     * function: save
     * purpose: Save a graph to a disk file.
     * </pre>
     */

    public void save() {
        save(fileName);
    }

    /**
     * <pre> 
     * function: save
     * purpose: Save a graph to a disk file.
     * </pre>
     */

    public void save(String fileName) {
        saveGraph(fileName);
        this.fileName = fileName;
    }

    /**
     * <pre>
     * function: saveGraph
     * purpose: Save a graph in HTK format to a file.
     * </pre>
     */

    public void saveGraph(String outFileName) {

        Node actualStart = nodes[startNode];

        PrintWriter out = null;

        /* Open the file which show is saved */
        try {
            out = new PrintWriter(new FileOutputStream(new File(outFileName)));
        } catch (Exception ex) {
            System.out.println("Can not open file <" + outFileName + ">");
            ex.printStackTrace();
            // On an open failure nothing is written and unsavedChanges keeps its count.
            return;
        }

        // here we produce all the sublattices, each with a header with the
        // name
        for (int i = 0; i < subGraphs.size(); i++) {
            Graph g = subGraphs.get(i);
            // Subgraphs are written first, each after a SUBLAT= line and ending with "." and a
            // blank line. readGraph reads them back as SUBLAT= blocks.
            out.println("SUBLAT=" + g.getName());

            g.saveGraphContent(out);

            out.println(".");
            out.println();
        }

        // The main graph is written last, with no "." after it; readHTKNet then reads it until end
        // of file.
        saveGraphContent(out); // main part of graph

        out.close();

        // Only this graph's counter is cleared; each subgraph keeps its own.
        unsavedChanges = 0;
    }

    /**
     * <pre>
     * function: saveGraphContent
     * purpose: Save only the graph in HTK format to a file.
     *          The headword label L= is filled in (for wdnet 
     *          style sublattices)
     *          Note that the number of nodes and links needs to be constructed 
     *          ahead of time as it depends on !NULL nodes etc.
     * </pre>
     */

    void saveGraphContent(PrintWriter out) {

        int nodeCount = nodes.length;
        // L= must equal the number of link lines written below, which is the total of all
        // successor counts.
        int linkCount = countArcs();

        out.println("N=" + nodeCount + " L=" + linkCount);

        /* Write all nodes */
        System.out.println("saving nodes");
        for (int index = 0; index < nodes.length; index++) {
            // Indices are reset to the array positions before writing. Link lines then refer to
            // the right nodes even after delete or add shifted them.
            nodes[index].setIndex(index);
            nodes[index].print(out);
        }

        System.out.println("saving links");
        int index = 0;
        for (int i = 0; i < nodes.length; i++) {
            // printLinks returns the next free link number, so links are numbered in one sequence
            // across all nodes.
            index = nodes[i].printLinks(out, index);
        }
    }

    Graph getSubGraph(String name) {
        for (int i = 0; i < subGraphs.size(); i++) {
            // name must not be null. The first subgraph with that name is returned, or null if
            // there is none.
            if (name.equals(subGraphs.get(i).getName())) {
                return subGraphs.get(i);
            }
        }

        return null;
    }

    /***********************
     * Method: Vcheckmlf
     * 
     * Purpose: find the distinct texts of the given mlf examples, depending on
     * checkNot either those covered or those NOT covered by the network; the
     * result is filtered by the entries in the hashtable
     * 
     * Arguments: This: the network mlfs: the file with the entries
     * entriesWanted: only look at the entry names listed here checkNot: if
     * true, then show whats covered by the graph, else whats NOT covered
     ***********************/
    public Vector vCheckMlf(Mlf mlfs, Hashtable entriesWanted, boolean checkNot) {
        System.out.println("checking MLF " + mlfs);

        Vector<String> retV = new Vector<String>();

        Hashtable<String, Integer> hash = new Hashtable<String, Integer>();

        for (int i = 0; i < mlfs.mlfEntries.size(); i++) {
            MlfEntry nextEntry = (MlfEntry) mlfs.mlfEntries.get(i);

            // check if hashtable is not null and doesnt have that entry
            if ((entriesWanted != null && !entriesWanted
                    .containsKey(nextEntry.name))) {
                continue; // otherwise look at it
            }

            // keep only entries whose coverage matches checkNot
            if (checkNot ^ (mlfEntryInNet(nextEntry) == true)) {
                // Entries are kept only when checkNot equals their coverage: covered ones if
                // checkNot is true, uncovered ones if false.
                continue;
            }

            // check now if in hash, if so, increment counter, otherwise
            // set to 1
            String text = nextEntry.text();
            // The counts only serve to find distinct texts; they are not returned.
            if (!hash.containsKey(text)) {
                hash.put(text, new Integer(1));
            } else {
                int i2 = hash.get(text).intValue();
                hash.put(text, new Integer(i2 + 1));
            }

        }

        // Keys come out in Hashtable order, not in file order.
        Enumeration<String> enumer = hash.keys();
        while (enumer.hasMoreElements()) {
            retV.add(enumer.nextElement());
        }
        return retV;
    }

    /**
     * <pre>
     * function: checkMlf
     * purpose: Read MLF Graph file and store min. Check for each entry whether it is covered by 
     *          the network.
     * output String is like this:
     * ================
     * reason:
     * #HITS   <string>
     * ==== > list of not covered strings
     * ================
     *
     * </pre>
     */

    public String checkMlf(String fileName) {
        MlfReader mlf;

        System.out.println("checking file " + fileName);

        // parse all entries
        mlf = null;
        try {
            mlf = new MlfReader(fileName);
        } catch (Exception ex) {
            System.out.println("Error");
            // On a read failure this returns a message instead of a report.
            return "Error, MlfReader failed for " + fileName;
        }

        Hashtable<String, Integer> hash = new Hashtable<String, Integer>();
        MlfEntry nextEntry;
        while ((nextEntry = mlf.getNextEntry()) != null) {
            if (verbose > 0) {
                nextEntry.print();
            }
            if (!mlfEntryInNet(nextEntry)) {

                if (verbose > 0) {
                    System.out.println("FAILED");
                }

                String text = nextEntry.text();
                if (verbose > 0) {
                    System.out.println(text);
                }

                // check now if in hash, if so, increment counter, otherwise
                // set to 1
                if (!hash.containsKey(text)) {
                    hash.put(text, new Integer(1));
                    System.out.println(nextEntry.name);
                    System.out.println(text);
                } else {
                    int i = hash.get(text).intValue();
                    hash.put(text, new Integer(i + 1));
                }
            }
        }

        String statS = "Not covered by network:\n"
                + "====================================================\n";

        // Each report line is "count<TAB><text>"; the line order follows the Hashtable.
        Enumeration<String> enumer = hash.keys();
        while (enumer.hasMoreElements()) {
            String key = enumer.nextElement();
            statS += hash.get(key) + "\t" + "<" + key + ">\n";
        }
        statS += "====================================================\n";

        System.out.print(statS);

        return statS;
    }// method

    /***********************
     * 
     * Method: VfindCoveredEntries Arguments: See vFindCoveredEntries, just no
     * hashtable or boolean is given
     **************************/
    public Vector vFindCoveredEntries(Mlf mlfs) {
        return vFindCoveredEntries(mlfs, null);
    }

    /***********************
     * 
     * Method: VfindCoveredEntries Arguments: See vFindCoveredEntries, just no
     * boolean is given
     **************************/
    public Vector vFindCoveredEntries(Mlf mlfs, Hashtable checkEntries) {
        return vFindCoveredEntries(mlfs, checkEntries, true);
    }

    /***********************
     * 
     * Method: VfindCoveredEntries Purpose: find the names of the entries
     * covered (or, depending on checkNot, not covered) by the network
     * 
     * Arguments: mlfs: the file with the entries checkEntries: if not null, the
     * entries to check (hash to names) checkNot: if true, then show whats
     * covered by the graph, else whats NOT covered
     **************************/
    public Vector vFindCoveredEntries(Mlf mlfs, Hashtable checkEntries,
            boolean checkNot) {
        System.out.println("checking MLF " + mlfs);

        Vector<String> retV = new Vector<String>();

        for (int i = 0; i < mlfs.mlfEntries.size(); i++) {
            MlfEntry nextEntry = (MlfEntry) mlfs.mlfEntries.get(i);

            // check if hashtable is not null and doesnt have that entry
            if ((checkEntries != null && !checkEntries
                    .containsKey(nextEntry.name))) {
                continue; // otherwise look at it
            }

            if (mlfEntryInNet(nextEntry) == true) {
                // first case: this string IS in the network, so if we want to
                // see those ones add it, else drop
                if (checkNot == true) {
                    // Names are returned in file order, and duplicates are kept.
                    retV.add(nextEntry.name);
                }
            } else { // this one is NOT in the network
                if (checkNot == false) { // if we want the uncovered ones
                                         // then add it, else drop
                    retV.add(nextEntry.name);
                }
            }

        }

        return retV;
    }

    /**
     * <pre>
     * function: findCoveredEntries
     * purpose: find and ouputdoes the same as 'checkMlf' but only print inf the entry is covered
     *          by the network
     * </pre>
     */

    public String findCoveredEntries(String fileName) {
        MlfReader mlf;
        String statS = "";

        System.out.println("checking file " + fileName);

        // parse all entries

        mlf = null;
        try {
            mlf = new MlfReader(fileName);
        } catch (Exception ex) {
            System.out.println("Error, MlfReader failed for " + fileName);
            // Unlike checkMlf, a read failure here ends the JVM.
            System.exit(1);
        }

        MlfEntry nextEntry;
        while ((nextEntry = mlf.getNextEntry()) != null) {
            if (mlfEntryInNet(nextEntry)) {

                statS += nextEntry.name + "\n"; // add it to the output

            }
        }

        return statS;
    }// method

    /**
     * check if entry can be taken by network
     */
    public boolean mlfEntryInNet(MlfEntry mlfEntry) {
        // The entry's words are copied into an array in order.
        String words[] = new String[mlfEntry.wordCount()];

        for (int i = 0; i < mlfEntry.wordCount(); i++) {
            words[i] = mlfEntry.words(i);
        }
        return entryInNet(words);
    }

    /**
     * <pre>
     * function: entryInNet
     * purpose: Check whether a set of words is in the Graph.
     </pre>
     */

    public boolean entryInNet(String words[]) {

        // should we take sublattice lables into account? If yes we go this way
        if (((subGraphs != null) & (subGraphs.size() > 0)) || useS == true) {
            // With useS true this always returns here. The code below is only reached with useS
            // false and no subgraphs.
            return entryInNetS(words);
        }

        // Breadth-first over all nodes that matched the words so far, starting at the start node.
        Vector active = new Vector();
        active.add(nodes[startNode]);
        int i = 0;

        while (i < words.length) {
            String w = words[i];
            if (verbose > 0) {
                System.out.print("Test word " + w);
                System.out.print(" #active nodes: " + active.size());
            }

            // skip over noes that HTK doesnt like (to get the same results)
            if (w.startsWith("{")) {
                while (!w.endsWith("{")) {
                    i++; // skip....
                    w = words[i];
                }
                i++;
            }

            Vector<Node> nextActive = new Vector<Node>();

            // Iterate through active nodes
            while (active.size() > 0) {
                Node cur = (Node) active.elementAt(0);
                active.removeElement(cur);
                Vector successors = cur.getSuccessors();

                // Iterate through successors
                for (int j = 0; j < successors.size(); j++) {
                    Node n = ((Link) successors.elementAt(j)).getNode();

                    if (verbose > 0) {
                        System.out.print(" " + n.name);
                    }

                    // Copy !NULL node on to the active list
                    if (n.name.equals(Graph.NULLNODE)) {
                        if (verbose > 0) {
                            System.out.print(" Extending Null node");
                        }
                        // !NULL successors go back onto the current list, so empty nodes are
                        // crossed without consuming a word.
                        active.add(n);
                    } else if (Node.ignoreCase == true) {
                        // If ignore case flag is set, compare with case
                        // ignored
                        if (n.name.equalsIgnoreCase(w)) {
                            nextActive.add(n);
                        }
                    } else {
                        // Take node which matches the word
                        if (n.name.equals(w) == true) {
                            nextActive.add(n);
                        }
                    }
                }
            }

            if (verbose > 0) {
                System.out.print(" #survivors: " + nextActive.size());
                System.out.println("");
            }

            // If there are no more survivors return FALSE
            if (nextActive.size() > 0) {
                // Only nodes whose name equals the word survive into the next step.
                active = nextActive;
                i++;
            } else { // leave with FALSE if no nodes
                if (verbose > 0) {
                    System.out.println("FAILED " + words);
                }
                return false;
            }
        }

        // Check theres a way to reach the end node
        // to make sure that there is at least one active
        // node with the endNode as successor
        while (active.size() > 0) {
            // After the last word, only !NULL links are followed. A !NULL node without successors
            // counts as reaching the end.
            Node cur = (Node) active.elementAt(0);
            active.removeElement(cur);
            Vector successors = cur.getSuccessors();
            // Iterate through successors
            for (int j = 0; j < successors.size(); j++) {
                Node n = ((Link) successors.elementAt(j)).getNode();
                if (n.name.equals(Graph.NULLNODE)) {
                    // Test if end node
                    if (n.successorsCount() == 0) {
                        return true;
                    }
                    active.add(n);
                }
            }
        }

        return false;
    }


    /**
     * <pre>
     * function: entryInNetS
     * purpose: version of entryInNet that takes the sublattice labels into account, which
     *          are given in the words and in the network, see above for the details
     * </pre>
     */

    public boolean entryInNetS(String words[]) {

        // The word list gets one extra entry, "FINAL", after the real words. A path is only
        // accepted if, after the last word, it leaves the top graph through the end and matches
        // the node named FINAL. So a prefix of an accepted sentence is rejected.
        String finalName = "FINAL";
        String noList[] = new String[words.length + 1];
        SearchNode finalSearch = null;
        ArrayList<SearchNode> active, nextActive;

        SearchNode tryNode = null;
        int subLabel = 0;

        for (int i = 0; i < words.length; i++) {
            noList[i] = words[i];
        }

        // append also the mark for the end nodes that all have to be mapped
        // onto
        noList[words.length] = finalName;

        // finish node has no successors
        Node tmp = new Node("Null");
        // add so special successor, which then later has no successors
        tmp.addSuccessor(new Node(finalName));

        // This search node wraps a node whose only successor is named FINAL. It is the exit of the
        // top-level search, so reaching a node without successors in the main graph leads here.
        finalSearch = new SearchNode(tmp);

        active = new ArrayList<SearchNode>();
        // The start search node gets finalSearch as its exit node. That is the only way the
        // appended FINAL word can be matched.
        SearchNode firstOne = new SearchNode(this.getStartNode(), finalSearch);

        // set home history of first node so that we don't later
        // deal with it...
        firstOne.initHistory();

        active.add(firstOne);

        if (verbose > 0) {
            for (int i = 0; i < noList.length; i++) {
                System.out.println(i + ": <" + noList[i] + ">");
            }
        }

        for (int i = 0; i < noList.length; i++) {
            // the next `word' to test
            String currentWord = noList[i].trim();

            // check now for sublattices
            // all the nodes between `{' and `}' are our subgraph and we handle
            // those
            // extra and HTK doesnt like them, so we must ignore them here. We
            // assume htat they are not nested...
            while (currentWord.startsWith("{")) {
                // Tokens from one starting with "{" up to one ending with "}" are skipped, not
                // matched. Groups are assumed not to be nested.
                System.out.println(" <s<" + currentWord + ">s> ");
                while (!currentWord.endsWith("}")) {
                    i++; // skip those nodes...
                    currentWord = noList[i];
                    System.out.println(" <s<" + currentWord + ">s> ");
                }
                i++; // step over node that did end...
                // The outer loop still advances i after this, so i must not be advanced past the
                // last list entry here.
                if (i >= noList.length) {
                    break;
                }
                currentWord = noList[i];
            }

            if (verbose > 0) {
                System.out.print("Test word " + currentWord);
                System.out.println(" #active nodes: " + active.size());
            }

            // initialize list of survivors
            nextActive = new ArrayList<SearchNode>();

            // Iterate through active nodes by taking them off the list
            while (active.size() > 0) {
                SearchNode cur = active.remove(0);

                if (verbose > 0) {
                    System.out.print(cur.getNode().getName());
                }

                Vector successors = cur.getSuccessors();

                // A node with no successors ends a subgraph or the main graph. The search climbs
                // to the recorded exit node and records cur in its history so the path stays
                // complete. It repeats because the exit of a nested subgraph may itself be at an
                // end.
                while ((successors.size() == 0) & (cur.getExitNode() != null)) {
                    // we got an empty node and need to follow the links that
                    // were entered
                    // this SN
                    SearchNode exitNode = cur.getExitNode();
                    exitNode.setHistory(cur);
                    cur = exitNode;
                    if (verbose > 0) {
                        System.out.println("Ending to " + cur.getNode().getName());
                    }
                    successors = cur.getSuccessors();
                }

                // Iterate through successors
                for (int j = 0; j < successors.size(); j++) {
                    Node n = ((Link) successors.elementAt(j)).getNode(); // trye
                                                                         // node

                    if (verbose > 0) {
                        System.out.println("Link to " + n.name);
                    }

                    // Copy !NULL node on to the active list, iff this is a
                    // valid node as well
                    if (n.getName().startsWith(Graph.NULLNODE)) {
                        // Names starting with !NULL, including the "!NULL_EXIT_" nodes, consume no
                        // word. They go back onto the current active list, so they are expanded
                        // within the same word step.
                        if (verbose > 0) {
                            System.out.println(" Extending Null node " + n.getName());
                        }

                        // add the node that comes after the NULL one
                        SearchNode newNode = new SearchNode(n, cur.getExitNode());

                        // store current history
                        newNode.setHistory(cur);
                        // add node to the active list
                        active.add(newNode);
                    } else if (n.isSubGraph()) { // traverse into
                                                 // sublattice...
                        if (verbose > 0) {
                            System.out.println("Entering subgraph " + n.getName());
                        }

                        // find the subgraph in this graph
                        Graph sg = getSubGraph(n.getName());

                        // create a new temporary end node of the desired subgraph belongs to,
                        // which as all the successors to match
                        Node fakeFinalNode = new Node(Graph.NULLNODE + "_EXIT_" + n.getName());
                        // The exit node takes over the subgraph node's own successors. Leaving the
                        // subgraph therefore continues with the links that follow the subgraph
                        // node in this graph.
                        fakeFinalNode.setSuccessors(n.getSuccessors());

                        // we need to carry over the sem tag also, if any. This is like an empty node
                        fakeFinalNode.setSemTag(n.getSemTag());

                        // The exit search node keeps cur's exit node, so a subgraph entered inside
                        // another subgraph returns to the enclosing one when it ends.
                        SearchNode endSearch = new SearchNode(fakeFinalNode,
                                cur.getExitNode());
                        endSearch.setSubLabel(subLabel);

                        // Every L= node name must match a loaded subgraph name. sg is used without
                        // a null check.
                        SearchNode startSearch = new SearchNode(sg.getStartNode(), endSearch);
                        startSearch.setHistory(cur);
                        startSearch.setSubLabel(subLabel);

                        // add startyour search
                        active.add(startSearch);

                        // Each subgraph entry gets its own label number. getSemanticTags uses it
                        // to find where that entry began in the history, even when the same
                        // subgraph is entered twice.
                        subLabel++;

                    } else {

                        if (verbose > 0) {
                            System.out.println("trying " + n.getName() + " " + currentWord);
                        }

                        if ((n.getName().equals(currentWord) == true)
                                | ((((Node.ignoreCase == true)) ? (n.name
                                        .equalsIgnoreCase(currentWord)) : false))) {
                            // note: create new nodes here (only for the links,
                            // no need to
                            // create copies of the end nodes);
                            tryNode = new SearchNode(n, cur.getExitNode());

                            // Each match creates a new search node carrying its own history.
                            // Different paths through the same graph node therefore keep separate
                            // histories.
                            tryNode.setHistory(cur); // this SN keeps track
                                                     // where it came frombe
                                                     // history...

                            // Take node which matches the word
                            nextActive.add(tryNode);

                            if (verbose > 0) {
                                System.out.println("okay ");
                            }

                        }

                    }

                }
            }

            if (verbose > 0) {
                System.out.print(" #survivors: " + nextActive.size());
                System.out.println();
            }

            // If there are no more survivors return FALSE
            if (nextActive.size() > 0) {
                active = nextActive;
            } else {
                if (verbose > 0) {
                    System.out.println("FAILED " + noList);
                }
                // Any word with no surviving path ends the search at once; later words are not
                // looked at.
                return false;
            }
        }

        if (verbose > 0) {
        }

        // iff we make it through to here all words matches...
        // now get the result by looking into the history of the found path

        tryNode.printHistory();

        // tryNode is the last node created in the final step, the one that matched FINAL. If
        // several paths survive, only this one's history is used for the semantics.
        String sems = getSemantics(tryNode.getHistory());
        if (verbose > 0) {
        }

        System.out.println(sems);

        return true;
    }

    /**
     * <pre>
     * function: getSemanticTags
     * purpose: return the semantic tags found in the most recent getSemanticTags(history) call as an arraylist
     * The strings are in: tag1,word1,tag2,word2, ...
     * </pre>
     */

    ArrayList<String> getSemanticTags() {
        return lastSemTags;
    }

    /**
     * <pre>
     * general version that scans the history of a search
     * </pre>
     */
    ArrayList<String> getSemanticTags(ArrayList<SearchNode> history) {
        // Each call replaces lastSemTags. The list holds pairs: a tag, then the words it covers.
        this.lastSemTags = new ArrayList<String>();

        for (int i = 0; i < history.size(); i++) {
            SearchNode n = history.get(i);
            Node nn = n.getNode();
            if (nn.getSemTag() != null) {
                // Nodes outside any subgraph contribute their own name as the words for their tag.
                if (n.subLabel < 0) {
                    // this one is outside a subgraph...
                    lastSemTags.add(nn.getSemTag());
                    lastSemTags.add(nn.getName());
                } else {
                    // this one belongs to a subgraph...find the first node
                    // with the same sub label, where the subgraph was entered

                    int previ = 0;

                    // The scan finds the first history entry with the same entry label, where this
                    // subgraph entry started. The words from there up to, but not including, the
                    // tagged node are collected.
                    for (previ = 0; (previ < i)
                            && (history.get(previ).subLabel != n.subLabel); previ++) {
                        ; // do nothing...
                    }

                    lastSemTags.add(nn.getSemTag());

                    // now get the words in the subgraph, which are all over here
                    // starting at previ...
                    String words = "";

                    // noNull blanks the !NULL and "!NULL_EXIT_" names, so only real words remain.
                    while (previ < i) {
                        words += noNull(history.get(previ).getNode().getName())+ " ";
                        previ++;
                    }
                    // but there might be useless spaces
                    words = words.replaceAll("\\s +", " ").trim();

                    lastSemTags.add(words);
                }
            }
        }

        return lastSemTags;
    }

    /**
     * <pre>
     * function: getSemantics
     * purpose: given a list of SearchNodes, created by traversing a lattice, compute the string with the semantic
     *          i.e. combine the semantic tags and the according words and print this as follows
     *          
     *          { tag1: word1 word2}{tag2 word3}....
     *          
     *          note that multiple words with the same tags will result in different nodes, i.e
     *          
     *          { <label> word} {<label> word} ...
     * </pre>
     */
    String getSemantics(ArrayList<SearchNode> history) {
        String sem = "";
        ArrayList<String> sl = getSemanticTags(history);
        // Entries are read in pairs, which holds because getSemanticTags always adds two at a
        // time. For example, ["DEST", "boston"] gives "{DEST: boston}".
        for (int i = 0; i < sl.size(); i = i + 2) {
            sem += "{" + sl.get(i) + ": ";
            sem += sl.get(i + 1) + "} ";
        }

        // but there might be useless spaces
        sem = sem.replaceAll("\\s +", " ").trim();

        // Tag and words are joined with ": ". Runs of spaces are reduced to one before returning.
        return sem;
    }



    /* Count the number of arcs in the graph */

    int countArcs() {
        int count = 0;

        for (int i = 0; i < numNodes; i++) {
            // The total is the L= value in the saved header.
            count += nodes[i].successorsCount();
        }
        return count;
    }

    /**********************************************
     * METHOD: pruneArcs WHAT: remove arcs to nodes with the given name (e.g.
     * pau) from nodes that have more than one successor
     ***********************************************/
    public void pruneArcs(String name) {
        System.out.println("*********************************************");
        int pausRemoved = 0;
        int graphCount = 0;
        for (int i = 0; i < numNodes; i++) {
            int suc = nodes[i].successorsCount();

            // Only nodes with more than one link are pruned.
            if (suc > 1) { // dont remove such that all are gone...
                Vector successors = nodes[i].getSuccessors();
                // Runs backwards, so removeElementAt does not shift links that are still to be
                // checked.
                for (int k = suc - 1; k >= 0; k--) {
                    Node cur = ((Link) successors.elementAt(k)).getNode();
                    if (cur.name.equals(name)) {
                        // remove the ref to pau if there are more than 1
                        nodes[i].successors.removeElementAt(k);
                        pausRemoved++;
                    }
                }
            }
        }
        System.out.println("removed " + pausRemoved + " arcs to pau");

        if (pausRemoved > 0) {
            unsavedChanges++;
        }

    }// prune

}
