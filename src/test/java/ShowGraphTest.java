/*
 * Drives the network editor ShowGraph through actionPerformed with its menu command strings: D_
 * file, O_ layout, W_ words, S_ subgraphs and H_ help, SG_ plus a subgraph name, and RF_ plus a
 * recent file path. It also presses the North buttons and edits nodes in the ShowNodes panel with
 * synthetic mouse events and popup items. start launches the editor as its main does and waits
 * until every node view has a rectangle, because at aims clicks at rectangle centres. Calls into
 * Swing go through Gui.edt. Dialogs are answered before the command that opens them, through
 * Gui.answer, Gui.choose or Gui.optionPane. showgraphfiles.txt in the working directory keeps
 * recent files across runs, so tests that check it delete it first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** the network editor ShowGraph: its menus, and node editing in its panel (ShowNodes) */
public class ShowGraphTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(120);

    File net() throws Exception {
        // Writes the NetworkTest network to net.lat, overwriting it on each call.
        File f = new File(tmp.getRoot(), "net.lat");
        Files.write(f.toPath(), NetworkTest.NET.getBytes());
        return f;
    }

    /** start ShowGraph as its main does and return its window */
    static ShowGraph start(String... args) throws Exception {
        // Runs the main on whatever thread Gui.started chooses and returns the ShowGraph window it
        // waits for.
        ShowGraph sg = Gui.started(ShowGraph.class, () -> ShowGraph.main(args));
        // A node view gets its rectangle only once painted. Without this wait, at and click could
        // meet a null rectangle just after start.
        Gui.waitFor("painted nodes", () -> Arrays.stream(sg.sn.vnodes).allMatch(v -> v.getRectangle() != null));
        return sg;
    }

    static void command(ShowGraph sg, String cmd) {
        // Fires the same action event a menu item or button with this command would send, on the
        // event thread.
        Gui.edt(() -> sg.actionPerformed(new ActionEvent(sg, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    static List<String> names(Graph g) {
        List<String> l = new ArrayList<String>();
        for (Node n : g.getNodes()) l.add(n.getName());
        return l;
    }

    static Node node(Graph g, String name) {
        // The first node of that name; names such as !NULL repeat, so this is used only with names
        // that occur once.
        for (Node n : g.getNodes()) if (n.getName().equals(name)) return n;
        throw new AssertionError("no node " + name);
    }

    static List<String> menuCommands(ShowGraph sg) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < sg.fbm.getMenuBar().getMenuCount(); i++)
            for (java.awt.Component c : sg.fbm.getMenuBar().getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem) l.add(((JMenuItem) c).getActionCommand());
        return l;
    }

    @After
    public void close() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    @Test
    public void editorOpensOnAFileOrOnAnEmptyNetwork() throws Exception {
        // Without the recent-files file, start() without arguments opens the empty network of two
        // !NULL nodes, and Save is disabled while no file is set.
        new File("showgraphfiles.txt").delete();
        ShowGraph sg = start();
        assertEquals(Arrays.asList("!NULL", "!NULL"), names(sg.graph));
        assertEquals("[]: 2 Nodes 0 Arcs 0 subgraphs *", sg.infoLabel.getText());
        assertFalse(sg.fbm.saveItem.isEnabled());

        File net = net();
        // -p prints the network as a LaTeX grid, one cell per level. The window started inside the
        // capture is fetched afterwards with Gui.find.
        String out = Capture.stdout(() -> start("-p", net.getPath()));
        // the LaTeX grid: a row of cells, one per level
        assertTrue(out, out.contains("\\varepsilon  \\ar[0,1]+L  & *+[F]{ich}  \\ar[]+R;[0,1]+L^{0.5}  & *+[F]{zahl}  \\ar[]+R;[0,1]+L \\ar[]+R;[0,2]  & *+[F]{bitte}  \\ar[]+R;[0,1]  & \\varepsilon   \\\\ \n"));
        sg = Gui.find(ShowGraph.class);
        assertEquals(5, sg.graph.getNodeCount());
        assertTrue(sg.fbm.saveItem.isEnabled());
        assertTrue(menuCommands(sg).containsAll(Arrays.asList("D_New", "D_Open", "D_Save", "D_Save as", "D_Exit", "O_Tree", "O_Circle", "O_Random", "O_Zoom +", "O_Zoom -",
                "W_Show/Hide", "W_Sort", "W_Save as", "S_UP", "S_NEW", "S_IMPORT", "H_About", "H_Help", "SG_zahl", "RF_" + net.getPath())));
        // The word list holds the words of the top network and of zahl, sorted, without !NULL and
        // without the sub-lattice name.
        assertEquals(Arrays.asList("bitte", "eins", "ich", "zwei"), Arrays.asList(sg.wordListPanel.model.toArray()));
    }

    @Test
    public void fileMenuOpensSavesAndRemembersFiles() throws Exception {
        new File("showgraphfiles.txt").delete();
        File net = net(), copy = new File(tmp.getRoot(), "copy.lat");
        ShowGraph sg = start();
        Gui.choose(net);
        command(sg, "D_Open");
        assertEquals(5, sg.graph.getNodeCount());
        // Opening a file puts its path into the recent files.
        assertEquals(Arrays.asList(net.getPath()), sg.fbm.getRecentFiles());

        command(sg, "O_Zoom +");
        // Zooming changes positions and so marks the top graph as changed, which D_Save clears.
        assertTrue(sg.topGraph.hasUnsavedChanges());
        command(sg, "D_Save");
        assertFalse(sg.topGraph.hasUnsavedChanges());
        // Node 1, ich, was at x 60; zoom + multiplies by 1.2, so the saved file holds 72.
        assertEquals(72, new Graph(net.getPath()).getNodes()[1].getXPos());

        Gui.choose(copy);
        command(sg, "D_Save as");
        assertEquals(NetworkTest.describe(sg.graph), NetworkTest.describe(new Graph(copy.getPath())));

        command(sg, "D_New");
        assertEquals(2, sg.graph.getNodeCount());
        // A new network has no file, so Save is disabled again.
        assertFalse(sg.fbm.saveItem.isEnabled());
        command(sg, "RF_" + net.getPath());
        assertEquals(5, sg.graph.getNodeCount());

        // Exit asks about unsaved changes and keeps the recent files
        command(sg, "O_Circle");
        Gui.answer(GeneralDialog.class, d -> d.actionPerformed(new ActionEvent(d, 0, "No")));
        // Answered No, the editor stays open and no exit is recorded; answered Yes, it exits with
        // status 0 and writes the recent files.
        assertEquals(0, Gui.exits(() -> command(sg, "D_Exit")).size());
        Gui.answer(GeneralDialog.class, d -> d.actionPerformed(new ActionEvent(d, 0, "Yes")));
        assertEquals(Arrays.asList(0), Gui.exits(() -> command(sg, "D_Exit")));
        assertEquals(Arrays.asList(net.getPath()), Files.readAllLines(new File("showgraphfiles.txt").toPath()));
        // A fresh editor reads the recent files back from that file.
        assertEquals(Arrays.asList(net.getPath()), start().fbm.getRecentFiles());
    }

    @Test
    public void layoutMenuArrangesTheNodes() throws Exception {
        ShowGraph sg = start(net().getPath());
        command(sg, "O_Tree");
        // The tree layout puts each node at xstart plus its level times a fifth of xsize.
        for (Node n : sg.graph.getNodes()) assertEquals(ShowGraph.xstart + n.getLevel() * (ShowGraph.xsize / 5), n.getXPos());
        command(sg, "O_Circle");
        Node[] nodes = sg.graph.getNodes();
        // on a circle around the center: the first node at the top
        int r = (ShowGraph.xsize + ShowGraph.ysize) / 4;
        assertEquals(r + 10, nodes[0].getXPos());
        assertEquals(2 * r + 10, nodes[0].getYPos(), 1);
        command(sg, "O_Random");
        // Random positions stay within xstart up to, but not including, xstart + xsize.
        for (Node n : nodes) assertTrue(n.getXPos() >= ShowGraph.xstart && n.getXPos() < ShowGraph.xstart + ShowGraph.xsize);
        int x = nodes[1].getXPos();
        command(sg, "O_Zoom +");
        assertEquals((int) (1.2 * x), nodes[1].getXPos());
        command(sg, "O_Zoom -");
        // Both zoom steps truncate to int, so in and out need not return to the start: x 37
        // becomes 44, then 36.
        assertEquals((int) ((int) (1.2 * x) / 1.2), nodes[1].getXPos());
    }

    @Test
    public void wordsMenuShowsSortsAndSavesTheWords() throws Exception {
        ShowGraph sg = start(net().getPath());
        command(sg, "W_Show/Hide");
        // Show/Hide takes the word panel out of the content pane, and a second call puts it back.
        assertNull(sg.wordListPanel.getParent());
        command(sg, "W_Show/Hide");
        assertSame(sg.getContentPane(), sg.wordListPanel.getParent());
        Gui.edt(() -> sg.wordListPanel.add("aaa"));
        command(sg, "W_Sort");
        // After W_Sort, the added "aaa" sorts before every word from the network.
        assertEquals("aaa", sg.wordListPanel.model.get(0));
        File words = new File(tmp.getRoot(), "words.txt");
        Gui.choose(words);
        command(sg, "W_Save as");
        // Save as writes the sorted words, one per line.
        assertEquals(Arrays.asList("aaa", "bitte", "eins", "ich", "zwei"), Files.readAllLines(words.toPath()));
    }

    @Test
    public void subgraphsMenuNewUpSwitchAndImport() throws Exception {
        ShowGraph sg = start(net().getPath());
        Graph top = sg.graph;
        Gui.optionPane("farbe");
        // The name answered ahead, farbe, names the new subgraph. The editor switches to it,
        // starts it with two nodes and adds an SG_farbe menu item.
        command(sg, "S_NEW");
        assertEquals("farbe", sg.graph.getName());
        assertTrue(sg.graph instanceof SubGraph);
        assertEquals(2, sg.graph.getNodeCount());
        assertTrue(menuCommands(sg).contains("SG_farbe"));
        command(sg, "S_UP");
        assertSame(top, sg.graph);
        command(sg, "SG_zahl");
        assertSame(top.getSubGraph("zahl"), sg.graph);
        // SG_zahl switches to the existing sub-lattice, whose four nodes and four arcs the info
        // label shows.
        assertTrue(sg.infoLabel.getText().endsWith("zahl: 4 Nodes 4 Arcs SUBGRAPH "));

        // import the sub-lattice tier and the top of another file (as "haupt")
        File other = new File(tmp.getRoot(), "other.lat");
        // replace renames both the SUBLAT line and the L= node, so the file holds a sub-lattice
        // tier and a top network using it.
        Files.write(other.toPath(), NetworkTest.NET.replace("zahl", "tier").getBytes());
        Gui.choose(other);
        Gui.answer(GraphImporter.class, gi -> {
            // All checkboxes are ticked so that both parts are imported, and the text field names
            // the imported top network haupt; dispose closes the dialog to let the import go on.
            for (javax.swing.JCheckBox b : Gui.all(gi, javax.swing.JCheckBox.class)) b.setSelected(true);
            Gui.inside(gi, javax.swing.JTextField.class).setText("haupt");
            gi.dispose();
        });
        command(sg, "S_IMPORT");
        // Imported subgraphs follow the existing ones in order, and each keeps its new menu item.
        assertEquals(Arrays.asList("zahl", "farbe", "tier", "haupt"), subgraphNames(top));
        assertSame(top, ((SubGraph) top.getSubGraph("haupt")).getTopGraph());
        assertTrue(menuCommands(sg).containsAll(Arrays.asList("SG_tier", "SG_haupt")));

        File saved = new File(tmp.getRoot(), "saved.lat");
        top.save(saved.getPath());
        // Saving and reading back keeps the four subgraphs in the same order.
        assertEquals(Arrays.asList("zahl", "farbe", "tier", "haupt"), subgraphNames(new Graph(saved.getPath())));
    }

    static List<String> subgraphNames(Graph g) {
        List<String> l = new ArrayList<String>();
        for (Graph s : g.getSubGraphs()) l.add(s.getName());
        return l;
    }

    @Test
    public void helpInfoBranchAndPrune() throws Exception {
        ShowGraph sg = start(net().getPath());
        String[] about = Gui.optionPane();
        command(sg, "H_About");
        assertEquals("SG-Lab graph editor, Version " + ShowGraph.version, about[0]);
        String[] help = Gui.optionPane();
        command(sg, "H_Help");
        assertTrue(help[0].startsWith("No help available"));

        // the buttons of the North panel
        assertEquals(Arrays.asList("Info", "Branch", "Prune"), buttonTexts(sg));
        assertTrue(Capture.stdout(() -> command(sg, "Info")).contains("W=bitte I=3 x=160 y=50"));
        assertTrue(Capture.stdout(() -> command(sg, "Branch")).contains("average branching:  1.0"));
        Node zahl = node(sg.graph, "zahl");
        Node pau = new Node("pau");
        // pau is linked from zahl but has no successors of its own.
        zahl.addSuccessor(pau);
        sg.graph.add(pau);
        command(sg, "Prune");
        assertFalse(zahl.hasSuccessor(pau));
        // After Prune the arc to pau is gone, and zahl keeps its two successors, bitte and the end
        // node.
        assertEquals(2, zahl.successorsCount());
    }

    static List<String> buttonTexts(ShowGraph sg) {
        List<String> l = new ArrayList<String>();
        java.awt.Container north = (java.awt.Container) ((java.awt.BorderLayout) sg.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.NORTH);
        for (javax.swing.JButton b : Gui.all(north, javax.swing.JButton.class)) l.add(b.getText());
        return l;
    }

    /** press and release the mouse (button 1, or the popup trigger) on the node panel */
    static void mouse(ShowNodes sn, int x1, int y1, int x2, int y2, int clicks, boolean popup) {
        // A popup is a button-3 press with the popup trigger set and no release. Otherwise button
        // 1 is pressed at (x1, y1) and released at (x2, y2), which is a drag when the points
        // differ. Both events run in one task on the event thread.
        int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        Gui.edt(() -> {
            sn.mousePressed(new MouseEvent(sn, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, clicks, popup, button));
            if (!popup) sn.mouseReleased(new MouseEvent(sn, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, clicks, false, button));
        });
    }

    /** a point inside the box of node n */
    static int[] at(ShowNodes sn, Node n) {
        java.awt.Rectangle r = sn.findVNode(n).getRectangle();
        // The rectangle is set by painting, so this needs start's wait, or repainted after nodes
        // are added or moved.
        return new int[] { r.x + r.width / 2, r.y + r.height / 2 };
    }

    static void click(ShowNodes sn, Node n, int clicks) {
        int[] p = at(sn, n);
        mouse(sn, p[0], p[1], p[0], p[1], clicks, false);
    }

    /** the item of a popup menu of the node panel */
    static void item(JPopupMenu menu, String text) {
        Gui.edt(() -> {
            for (java.awt.Component c : menu.getComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
                    ((JMenuItem) c).doClick();
                    return;
                }
            throw new AssertionError("no item " + text);
        });
    }

    static void repainted(ShowNodes sn) {
        // Paints at once, so new or moved nodes get their rectangles before the next at.
        Gui.edt(() -> sn.paintImmediately(sn.getBounds()));
    }

    @Test
    public void nodesAreSelectedDraggedAndShown() throws Exception {
        ShowGraph sg = start(net().getPath());
        ShowNodes sn = sg.sn;
        Node ich = node(sg.graph, "ich");
        click(sn, ich, 1);
        assertTrue(ich.isActive());
        click(sn, ich, 1);
        // A single click toggles selection: the first selects, the second unselects.
        assertFalse(ich.isActive());

        int[] p = at(sn, ich);
        // A drag of 20 right and 10 down moves ich from 60, 50 to 80, 60 and marks the graph
        // changed.
        mouse(sn, p[0], p[1], p[0] + 20, p[1] + 10, 1, false);
        assertEquals(80, ich.getXPos());
        assertEquals(60, ich.getYPos());
        assertTrue(sg.topGraph.hasUnsavedChanges());
        // Repainted so the next double click aims at the node's new place.
        repainted(sn);

        // double click: the node in the view panel, whose fields edit it
        click(sn, ich, 2);
        NodeViewPanel view = sg.nodeViewPanel;
        assertSame(ich, view.getNode());
        assertEquals("ich", view.nameField.getText());
        assertEquals("80", view.xField.getText());
        Gui.edt(() -> {
            view.nameField.setText("du");
            // Each field takes effect only through actionPerformed with that field as source; a
            // negative y is accepted as given.
            view.actionPerformed(new ActionEvent(view.nameField, 0, "name"));
            view.tagField.setText("person");
            view.actionPerformed(new ActionEvent(view.tagField, 0, "tag"));
            view.xField.setValue(90);
            view.actionPerformed(new ActionEvent(view.xField, 0, "X"));
            view.yField.setValue(-5);
            view.actionPerformed(new ActionEvent(view.yField, 0, "Y"));
        });
        assertEquals("du", ich.getName());
        assertEquals("person", ich.getSemTag());
        assertEquals(90, ich.getXPos());
        assertEquals(-5, ich.getYPos());
        // Renaming moves the word list entry from ich to du.
        assertTrue(sg.wordListPanel.model.contains("du") && !sg.wordListPanel.model.contains("ich"));

        // the link checkboxes remove and restore the arcs
        Node zahl = node(sg.graph, "zahl");
        // The first checkbox of the view lists ich's only successor, zahl; unticking removes the
        // arc and ticking restores it.
        javax.swing.JCheckBox link = Gui.inside(view.nodeList, javax.swing.JCheckBox.class);
        assertEquals("zahl", link.getText());
        Gui.edt(() -> link.doClick());
        assertFalse(ich.hasSuccessor(zahl));
        Gui.edt(() -> link.doClick());
        assertTrue(ich.hasSuccessor(zahl));
    }

    @Test
    public void popupMenusEditTheNodes() throws Exception {
        ShowGraph sg = start(net().getPath());
        ShowNodes sn = sg.sn;
        Graph g = sg.graph;

        // on the empty panel: a new node where the mouse is, a sub-lattice node
        mouse(sn, 300, 200, 0, 0, 1, true);
        // On empty space, new Node adds a !NULL node at the mouse position, after the five nodes
        // from the file.
        item(sn.popup, "new Node");
        Node added = g.getNodes()[5];
        assertEquals("!NULL", added.getName());
        assertEquals(300, added.getXPos());
        JMenuItem insert = (JMenuItem) sn.activeSubGraphs.getMenuComponent(0);
        assertEquals("zahl", insert.getText());
        // The first entry of the sub-lattice menu is zahl; clicking it adds a sub-lattice node as
        // the seventh node.
        Gui.edt(() -> insert.doClick());
        assertTrue(g.getNodes()[6].isSubGraph());
        repainted(sn);

        item(sn.popup, "select all nodes");
        assertTrue(Arrays.stream(g.getNodes()).allMatch(Node::isActive));
        item(sn.popup, "unselect all nodes");
        assertFalse(Arrays.stream(g.getNodes()).anyMatch(Node::isActive));

        // tag the selected nodes, $$ is the name of each
        node(g, "bitte").setActive(true);
        node(g, "ich").setActive(true);
        Gui.optionPane("$$_tag");
        // $$ in the tag is replaced by each selected node's name.
        item(sn.popup, "tag selected nodes");
        assertEquals("bitte_tag", node(g, "bitte").getSemTag());
        assertEquals("ich_tag", node(g, "ich").getSemTag());

        // on a node: link to and from the selected ones, unlink, split, delete
        Node ich = node(g, "ich"), bitte = node(g, "bitte");
        bitte.setActive(false);
        added.setActive(true);
        click(sn, ich, 1);
        // Set inactive again after the click, so that only added is selected when linking.
        ich.setActive(false);
        int[] p = at(sn, ich);
        mouse(sn, p[0], p[1], 0, 0, 1, true);
        item(sn.popupNode, "link to selected nodes");
        assertTrue(ich.hasSuccessor(added));
        item(sn.popupNode, "link from selected nodes");
        assertTrue(added.hasSuccessor(ich));
        item(sn.popupNode, "unlink");
        // unlink removes every outgoing arc of ich, including the one to zahl.
        assertEquals(0, ich.successorsCount());

        Node zahl = node(g, "zahl");
        click(sn, zahl, 1);
        zahl.setActive(false);
        mouse(sn, at(sn, zahl)[0], at(sn, zahl)[1], 0, 0, 1, true);
        // split adds a second zahl node: the first keeps only an arc to it, and it takes over the
        // old successors, such as bitte.
        item(sn.popupNode, "split");
        Node second = g.getNodes()[7];
        assertEquals("zahl", second.getName());
        assertEquals(1, zahl.successorsCount());
        assertTrue(zahl.hasSuccessor(second));
        assertTrue(second.hasSuccessor(bitte));
        repainted(sn);

        click(sn, second, 1);
        second.setActive(false);
        mouse(sn, at(sn, second)[0], at(sn, second)[1], 0, 0, 1, true);
        item(sn.popupNode, "delete");
        // Deleting the split node brings the count back to 7 and removes its incoming arc.
        assertEquals(7, g.getNodeCount());
        assertFalse(zahl.hasSuccessor(second));

        item(sn.popup, "delete selected nodes");
        // Only added is still selected, so exactly that node goes.
        assertEquals(6, g.getNodeCount());
        assertFalse(g.isInGraph(added));

        // copy puts the nodes into the clipboard, paste prints them
        item(sn.popup, "copy selection");
        // Paste is expected to print node lines, among them bitte's.
        String out = Capture.stdout(() -> item(sn.popup, "paste here"));
        assertTrue(out, out.contains("W=bitte I=3"));
    }

    @Test
    public void nodeInputBuildsNodeChains() throws Exception {
        ShowGraph sg = start();
        ShowNodes sn = sg.sn;
        mouse(sn, 100, 100, 0, 0, 1, true);
        item(sn.popup, "new Nodes");
        NodeInput ni = Gui.find(NodeInput.class);
        Gui.edt(() -> {
            ni.inputArea.setText("ich [ bitte ] $zahl\ndu");
            java.awt.Checkbox alt = Gui.inside(ni, java.awt.Checkbox.class);
            alt.setState(true);
            // Checkbox.setState does not notify listeners, so the item event that switches on
            // alternatives is sent by hand.
            ni.itemStateChanged(new java.awt.event.ItemEvent(alt, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, alt, java.awt.event.ItemEvent.SELECTED));
            ni.actionPerformed(new ActionEvent(ni, 0, "generate"));
        });
        // two alternatives between a begin and an end node: ich [ bitte ] zahl  and  du
        Node[] n = sg.graph.getNodes();
        // Indexes 0 and 1 are the empty network's own nodes. Then come the chain's begin and end,
        // ich, the !NULL opening [, bitte, the !NULL closing ], zahl from $zahl, and du on the
        // second line.
        assertEquals(Arrays.asList("!NULL", "!NULL", "!NULL", "!NULL", "ich", "!NULL", "bitte", "!NULL", "zahl", "du"), names(sg.graph));
        Node begin = n[2], end = n[3], open = n[5], close = n[7];
        assertTrue(begin.hasSuccessor(n[4]) && begin.hasSuccessor(n[9]));
        // The brackets make bitte optional: the opening node leads both to bitte and straight to
        // the closing node.
        assertTrue(n[4].hasSuccessor(open) && open.hasSuccessor(n[6]) && open.hasSuccessor(close) && n[6].hasSuccessor(close) && close.hasSuccessor(n[8]));
        // The $ makes zahl a sub-lattice node.
        assertTrue(n[8].isSubGraph() && n[8].hasSuccessor(end) && n[9].hasSuccessor(end));
        // The expected x reads as the mouse x 100, plus 30, plus six steps of 40, one per position
        // from begin to end along the longer line.
        assertEquals(100 + 30 + 6 * 40, end.getXPos());
    }

    @Test
    public void testerChecksAndGeneratesSentences() throws Exception {
        ShowGraph sg = start(net().getPath());
        ShowNodes sn = sg.sn;
        item(sn.popup, "Tester");
        GraphTester gt = Gui.find(GraphTester.class);
        Gui.edt(() -> {
            gt.inputArea.setText("ich eins bitte\nich drei\nich zwei");
            gt.actionPerformed(new ActionEvent(gt, 0, "check"));
        });
        // check marks each input line okay or FAIL, in order; ich drei fails since drei is not in
        // zahl.
        assertEquals("okay\nFAIL\nokay\n", gt.okayArea.getText());
        Gui.edt(() -> {
            gt.numAltField.setValue(5);
            // random replaces the input with as many sentences as numAltField gives.
            gt.actionPerformed(new ActionEvent(gt, 0, "random"));
        });
        String[] sentences = gt.inputArea.getText().split("\n");
        assertEquals(5, sentences.length);
        for (String s : sentences) assertTrue(s, s.startsWith("ich") && (s.contains("eins") || s.contains("zwei")));
    }

    @Test
    public void arrowHeadsPointBackAlongTheirLink() {
        // down and up: the head lies between the ends
        for (int[] a : new int[][] { { 10, 90, 95, 80 }, { 90, 10, 5, 20 } }) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
            // A new TYPE_INT_RGB image starts black, and a white arrow is drawn down column 50
            // from y a[0] to y a[1].
            new Arrow2D(img.createGraphics(), java.awt.Color.white, 50, a[0], 50, a[1]);
            // Column 48 is two pixels off the shaft, so only the spread of the head reaches it.
            // The head is white just before the end point (a[3]) and leaves black the point past
            // the end (a[2]).
            assertEquals(0, img.getRGB(48, a[2]) & 0xffffff);
            assertEquals(0xffffff, img.getRGB(48, a[3]) & 0xffffff);
        }
    }
}
