/*
 * Checks the word-network code: reading, printing and saving a Graph, and checking word sequences
 * through its sub-lattices. It also covers CheckMlfSeq sorting MLF transcriptions into hits and
 * failures, the SwShow viewer, and the Network menu of SpdcShow. NET is the shared network in
 * lattice text form and MLF the shared transcriptions; file writes either of them into the
 * TemporaryFolder. describe reduces a graph to comparable strings, so a saved and reloaded graph
 * can be compared with its source. close resets the static Node.ignoreCase and disposes all
 * windows after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** word networks: Graph, CheckMlfSeq, SwShow and the Network menu of SpdcShow */
public class NetworkTest {

    /** "ich" then a number (sub-lattice zahl: eins or zwei) then optionally "bitte" */
    static final String NET = "SUBLAT=zahl\nN=4 L=4\nI=0 W=!NULL x=10 y=50\nI=1 W=eins x=60 y=30 s=num\nI=2 W=zwei x=60 y=70\n"
            + "I=3 W=!NULL x=110 y=50\nJ=0 S=0 E=1\nJ=1 S=0 E=2\nJ=2 S=1 E=3\nJ=3 S=2 E=3\n.\n\n"
            + "N=5 L=5\nI=0 W=!NULL x=10 y=50\nI=1 W=ich x=60 y=50\nI=2 L=zahl x=110 y=50 s=anzahl\nI=3 W=bitte x=160 y=50\n"
            + "I=4 W=!NULL x=210 y=50\nJ=0 S=0 E=1\nJ=1 S=1 E=2 a=0.5\nJ=2 S=2 E=3\nJ=3 S=2 E=4\nJ=4 S=3 E=4\n.\n";

    /**
     * Four transcriptions: a and b are paths of NET, c uses drei, which the sub-lattice lacks, and
     * d is b written with capitals.
     */
    static final String MLF = "#!MLF!#\n\"*/a.lab\"\nich\neins\nbitte\n.\n\"*/b.lab\"\nich\nzwei\n.\n"
            + "\"*/c.lab\"\nich\ndrei\n.\n\"*/d.lab\"\nIch\nZwei\n.\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(120);

    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @After
    public void close() {
        // ignoreCase is static and set by the -c runs, so it is cleared for the next test.
        Node.ignoreCase = false;
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    /** node line and arcs of every node, in a form to compare graphs */
    static List<String> describe(Graph g) {
        java.util.ArrayList<String> l = new java.util.ArrayList<String>();
        for (Node n : g.getNodes()) {
            // One string per node: its name, whether it is a sub-lattice node, its semantic tag,
            // its position, then each successor as name/weight. Links without an a= value show the
            // weight NaN, as in zahl true anzahl 110 50 -> bitte/NaN !NULL/NaN.
            String s = n.getName() + " " + n.isSubGraph() + " " + n.getSemTag() + " " + n.getXPos() + " " + n.getYPos() + " ->";
            for (Object o : n.getSuccessors()) s += " " + ((Link) o).getNode().getName() + "/" + ((Link) o).getWeight();
            l.add(s);
        }
        return l;
    }

    @Test
    public void graphMainPrintsTheNetworkAndItsLevels() throws Exception {
        File net = file("net.lat", NET);
        String out = Capture.stdout(() -> Graph.main(new String[] { net.getPath() }));
        assertTrue(out, out.contains("Found start Node at index 0\nFound end Node at index 4\n"));
        // The levels run !NULL 0, ich 1, zahl 2, bitte 3, end node 4, so the highest is 4.
        assertTrue(out, out.contains("Maxlevel = 4\n"));
        assertTrue(out, out.contains("W=bitte I=3 x=160 y=50 level=3 row=0 #succ=1\n"));
        assertTrue(out, out.contains("L=zahl I=2 x=110 y=50 level=2 row=0 s=anzahl #succ=2\n"));
        assertTrue(out, out.contains("SUBLAT=zahl\n"));
    }

    @Test
    public void savedNetworkReadsBackTheSame() throws Exception {
        Graph g = new Graph(file("net.lat", NET).getPath());
        File copy = new File(tmp.getRoot(), "copy.lat");
        g.save(copy.getPath());
        // Saving clears the unsaved flag.
        assertFalse(g.hasUnsavedChanges());
        Graph h = new Graph(copy.getPath());
        assertEquals(describe(g), describe(h));
        assertEquals("zahl true anzahl 110 50 -> bitte/NaN !NULL/NaN", describe(h).get(2));
        // The a=0.5 of link J=1 becomes the weight of ich's only arc.
        assertEquals("ich false null 60 50 -> zahl/0.5", describe(h).get(1));
        assertEquals(describe(g.getSubGraph("zahl")), describe(h.getSubGraph("zahl")));

        // a deleted node: the end node behind it keeps its place
        Node end = h.getNodes()[4];
        h.delete(h.getNodes()[1]);
        // The end node must still be found at endNode after an earlier node is removed.
        assertEquals(end, h.getNodes()[h.endNode]);
        // Deleting in the top network leaves the zahl sub-lattice as it was.
        assertEquals("eins false num 60 30 -> !NULL/NaN", describe(h.getSubGraph("zahl")).get(1));
    }

    @Test
    public void entriesAreCheckedThroughTheSubLattices() throws Exception {
        Graph g = new Graph(file("net.lat", NET).getPath());
        assertTrue(g.entryInNet("ich eins bitte".split(" ")));
        assertTrue(g.entryInNet("ich zwei".split(" ")));
        // ich alone fails because the zahl node between ich and the end must be passed; drei is
        // not in the sub-lattice, and bitte may come only once.
        assertFalse(g.entryInNet("ich".split(" ")));
        assertFalse(g.entryInNet("ich drei".split(" ")));
        assertFalse(g.entryInNet("ich eins bitte bitte".split(" ")));
        // the semantic tags met on the way, with their words
        assertTrue(Capture.stdout(() -> g.entryInNet("ich zwei".split(" "))).contains("\n{anzahl: zwei}\n"));
        // Tags print innermost first: num of eins inside zahl, then anzahl of the zahl node, each
        // with the word it covered.
        assertTrue(Capture.stdout(() -> g.entryInNet("ich eins".split(" "))).contains("\n{num: eins} {anzahl: eins}\n"));
        for (int i = 0; i < 20; i++) {
            // Tags in braces are removed and spaces collapsed, so each sentence must be one of the
            // four paths of NET.
            String s = g.getRandomSentence().replaceAll("\\{[^}]*\\}", "").replaceAll("\\s+", " ").trim();
            assertTrue(s, new HashSet<String>(Arrays.asList("ich eins", "ich zwei", "ich eins bitte", "ich zwei bitte")).contains(s));
        }
    }

    @Test
    public void checkMlfSeqWritesHitsFailsAndEntries() throws Exception {
        File net = file("net.lat", NET), mlf = file("t.mlf", MLF);
        File[] out = new File[4];
        for (int i = 0; i < 4; i++) out[i] = new File(tmp.getRoot(), "o" + i);
        // -oh gets the labels whose words NET covers, -of the others; -oc and -on get each covered
        // or uncovered text with a tab and its count.
        CheckMlfSeq.main(new String[] { "-oh", out[0].getPath(), "-of", out[1].getPath(), "-oc", out[2].getPath(), "-on", out[3].getPath(), net.getPath(), mlf.getPath() });
        assertEquals(Arrays.asList("*/a.lab", "*/b.lab"), Files.readAllLines(out[0].toPath()));
        assertEquals(Arrays.asList("*/c.lab", "*/d.lab"), Files.readAllLines(out[1].toPath()));
        assertEquals(new HashSet<String>(Arrays.asList("ich eins bitte \t1", "ich zwei \t1")), new HashSet<String>(Files.readAllLines(out[2].toPath())));
        // Without -c, the capitals of d make it a failure.
        assertEquals(new HashSet<String>(Arrays.asList("ich drei \t1", "Ich Zwei \t1")), new HashSet<String>(Files.readAllLines(out[3].toPath())));

        // -c ignores case, -S checks only the listed files (with the label extension of -X)
        File list = file("list", "*/d.wav\n*/c.wav\n");
        // The list names .wav files, and -X .lab maps them to the label names, so only d and c are
        // checked; with -c, d becomes a hit.
        CheckMlfSeq.main(new String[] { "-c", "-X", ".lab", "-S", list.getPath(), "-oh", out[0].getPath(), "-of", out[1].getPath(), net.getPath(), mlf.getPath() });
        assertEquals(Arrays.asList("*/d.lab"), Files.readAllLines(out[0].toPath()));
        assertEquals(Arrays.asList("*/c.lab"), Files.readAllLines(out[1].toPath()));

        // -a adds pau at both ends: the network has none
        Node.ignoreCase = false;
        CheckMlfSeq.main(new String[] { "-a", "-oh", out[0].getPath(), net.getPath(), mlf.getPath() });
        MlfReader.addAutomaticPause = false;
        // With pau added at both ends of every transcription, none matches NET, so the hits file
        // is empty.
        assertEquals(0, Files.readAllLines(out[0].toPath()).size());
    }

    @Test
    public void swShowViewsAndChecksTheNetwork() throws Exception {
        File net = file("net.lat", NET);
        File mlf = file("t.mlf", MLF);
        // SwShow.main runs on the event thread, and its output is captured.
        String start = Capture.stdout(() -> Gui.edt(() -> {
            try {
                SwShow.main(new String[] { "-v", "-c", "1", net.getPath() });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        // -v prints the start node and its successors
        assertTrue(start, start.contains("W=ich I=1 x=60 y=50 level=1 row=0 #succ=1\nL=zahl I=2"));
        SwShow sw = Gui.find(SwShow.class);
        assertEquals(4, SwShow.gr.getMaxLevel());
        // the nodes are drawn level by level, linked by arrows
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        SwShow.showNodes panel = Gui.inside(sw, SwShow.showNodes.class);
        Gui.edt(() -> panel.paintComponent(img.getGraphics()));
        // After painting at width 600, level 2 of the 5 columns lies at 10 + 2 * 590 / 5 = 246.
        assertEquals(10 + 2 * (600 - 10) / 5, SwShow.gr.getNodes()[2].getXPos());
        String branch = Capture.stdout(() -> Gui.edt(() -> Gui.button(sw, "Branch").doClick()));
        // The 5 arcs are the five J lines of the top network.
        assertTrue(branch, branch.contains("# of arcs:   5\naverage branching:  1.0"));

        // CheckMlf: a chooser of MLF files, then the texts not covered
        Gui.answer(javax.swing.JDialog.class, d -> {
            javax.swing.JFileChooser fc = Gui.inside(d, javax.swing.JFileChooser.class);
            // The chooser must offer a filter that takes the MLF file and folders but not the
            // lattice file.
            assertTrue(Arrays.stream(fc.getChoosableFileFilters()).anyMatch(f -> f.accept(mlf) && !f.accept(net) && f.accept(tmp.getRoot())));
            fc.setSelectedFile(mlf);
            fc.approveSelection();
        });
        String[] result = Gui.optionPane();
        Gui.edt(() -> Gui.button(sw, "CheckMlf").doClick());
        // The report lists each uncovered text with its count; ich zwei is covered by NET and so
        // must not appear.
        assertTrue(result[0], result[0].startsWith("Not covered by network:\n") && result[0].contains("1\t<ich drei>\n") && !result[0].contains("zwei>\n"));

        // a file that is no MLF file
        Gui.choose(net);
        result = Gui.optionPane();
        Gui.edt(() -> Gui.button(sw, "CheckMlf").doClick());
        // A lattice file chosen as MLF gives an error message with its absolute path.
        assertEquals("Error, MlfReader failed for " + net.getAbsolutePath(), result[0]);

        // out.lat is removed first, so the Save click must write it anew in the working directory.
        new File("out.lat").delete();
        Gui.edt(() -> Gui.button(sw, "Save").doClick());
        assertEquals(describe(SwShow.gr), describe(new Graph("out.lat")));
    }

    @Test
    public void spdcShowNetworkMenuAndCoverOption() throws Exception {
        File net = file("net.lat", NET), mlf = file("t.mlf", MLF), covered = new File(tmp.getRoot(), "covered");
        // With -cover, SpdcShow writes the covered labels and exits with the single status 0.
        List<Integer> exits = Gui.exits(() -> SpdcShowTest.start("-N", net.getPath(), "-I", mlf.getPath(), "-cover", covered.getPath()));
        assertEquals(Arrays.asList(0), exits);
        assertEquals(Arrays.asList("*/a.lab", "*/b.lab"), Files.readAllLines(covered.toPath()));
        // Removed so that N_Check below must write the file again.
        covered.delete();

        SpdcShow sp = SpdcShowTest.start("-I", mlf.getPath(), "-n", "1", Sounds.wav(new File(tmp.getRoot(), "a.wav"), 16000, new short[100]).getPath());
        Gui.choose(net);
        // N_Open loads the network chosen just before; its top level has 5 nodes.
        SpdcShowTest.command(sp, "N_Open");
        assertEquals(5, SpdcShow.graph.getNodeCount());
        Gui.choose(covered);
        SpdcShowTest.command(sp, "N_Check");
        assertEquals(Arrays.asList("*/a.lab", "*/b.lab"), Files.readAllLines(covered.toPath()));
        SpdcShowTest.command(sp, "N_Show");
        ShowGraph sg = Gui.find(ShowGraph.class);
        // N_Show opens ShowGraph on the same Graph object, not a copy.
        assertEquals(SpdcShow.graph, sg.graph);
    }

    @Test
    public void demoMainsStart() throws Exception {
        Gui.edt(() -> NodeInput.main(new String[0]));
        assertTrue(Gui.find(NodeInput.class).isShowing());
        Gui.edt(() -> GraphTester.main(new String[0]));
        assertTrue(Gui.find(GraphTester.class).isShowing());
        Gui.edt(() -> WordList.main(new String[0]));
        // The WordList demo fills its model with 30 entries.
        assertEquals(30, Gui.find(WordList.class).model.getSize());
        String out = Capture.stdout(() -> NodeSelection.main(new String[0]));
        assertTrue(out, out.contains("W=1 I=0") && out.contains("W=2 I=0"));
    }
}
