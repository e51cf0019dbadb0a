import java.io.PrintWriter;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

/*
 Class Node

 A node of a (word) lattice: a word or a sublattice label, an optional
 semantic tag, a position for drawing and the links to its successors.
 */

public class Node implements Serializable {

    /** compare words without case (CheckMlfSeq -c) */
    static boolean ignoreCase = false;

    String name;
    String semTag = null;
    boolean isSubGraph = false;

    // successors, each a Link
    Vector successors = new Vector();

    int xpos = 0;
    int ypos = 0;

    // index in the graph's node array, set when reading or saving
    int index = 0;

    // layout: level = depth in the graph, row = slot in the level
    int level = 0;
    int row = 0;

    boolean active = false;

    // indices of the nodes from which this node is reached (Graph.setLevel)
    BitSet visited = new BitSet();

    public Node(String name) {
        this.name = name;
    }

    public Node(String name, int index) {
        this.name = name;
        this.index = index;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getSemTag() {
        return semTag;
    }

    void setSemTag(String tag) {
        semTag = tag;
    }

    boolean isSubGraph() {
        return isSubGraph;
    }

    void setSubGraph(boolean b) {
        isSubGraph = b;
    }

    void setPos(int x, int y) {
        xpos = x;
        ypos = y;
    }

    void setXPos(int x) {
        xpos = x;
    }

    void setYPos(int y) {
        ypos = y;
    }

    int getXPos() {
        return xpos;
    }

    int getYPos() {
        return ypos;
    }

    void moveXPos(int dx) {
        xpos += dx;
    }

    void moveYPos(int dy) {
        ypos += dy;
    }

    /** distance of the position (x,y) to this node */
    double dist(int x, int y) {
        return Math.sqrt((double) (xpos - x) * (xpos - x) + (double) (ypos - y) * (ypos - y));
    }

    void setActive(boolean b) {
        active = b;
    }

    boolean isActive() {
        return active;
    }

    void toggleActive() {
        active = !active;
    }

    Vector getSuccessors() {
        return successors;
    }

    void setSuccessors(Vector v) {
        successors = v;
    }

    int successorsCount() {
        return successors.size();
    }

    void addSuccessor(Link l) {
        successors.add(l);
    }

    void addSuccessor(Node n) {
        successors.add(new Link(n));
    }

    void addSuccessor(String name) {
        addSuccessor(new Node(name));
    }

    /** remove all links to node n */
    void removeSuccessor(Node n) {
        for (int i = successors.size() - 1; i >= 0; i--) {
            if (((Link) successors.elementAt(i)).getNode() == n) {
                successors.removeElementAt(i);
            }
        }
    }

    void removeAllSuccessors() {
        successors.removeAllElements();
    }

    boolean hasSuccessor(Node n) {
        for (int i = 0; i < successors.size(); i++) {
            if (((Link) successors.elementAt(i)).getNode() == n) {
                return true;
            }
        }
        return false;
    }

    /** return the first successor with the given name, null if there is none */
    Node whichSuccessor(String name) {
        for (int i = 0; i < successors.size(); i++) {
            Node n = ((Link) successors.elementAt(i)).getNode();
            if (n.name.equals(name)) {
                return n;
            }
        }
        return null;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int l) {
        level = l;
    }

    int getRow() {
        return row;
    }

    void setRow(int r) {
        row = r;
    }

    void initVisited(int n) {
        visited = new BitSet(n);
    }

    void setVisited(int i) {
        visited.set(i);
    }

    boolean hasVisited(int i) {
        return visited.get(i);
    }

    BitSet getVisited() {
        return visited;
    }

    void orVisited(BitSet b) {
        visited.or(b);
    }

    void setIndex(int i) {
        index = i;
    }

    void print() {
        System.out.print((isSubGraph ? "L=" : "W=") + name + " I=" + index
                + " x=" + xpos + " y=" + ypos + " level=" + level + " row=" + row);
        if (semTag != null) {
            System.out.print(" s=" + semTag);
        }
        System.out.println(" #succ=" + successors.size());
    }

    void printSuccessors() {
        for (int i = 0; i < successors.size(); i++) {
            Link l = (Link) successors.elementAt(i);
            System.out.println("  -> " + l.getNode().name + " a=" + l.getWeight());
        }
    }

    /** write the node line of an HTK lattice */
    void print(PrintWriter out) {
        out.print("I=" + index + (isSubGraph ? " L=" : " W=") + name
                + " x=" + xpos + " y=" + ypos);
        if (semTag != null) {
            out.print(" s=" + semTag);
        }
        out.println();
    }

    /** write one arc line for each link, numbered from k; return the next number */
    int printLinks(PrintWriter out, int k) {
        for (int i = 0; i < successors.size(); i++) {
            Link l = (Link) successors.elementAt(i);
            out.print("J=" + k + " S=" + index + " E=" + l.getNode().index);
            if (!Double.isNaN(l.getWeight())) {
                out.print(" a=" + l.getWeight());
            }
            out.println();
            k++;
        }
        return k;
    }
}
