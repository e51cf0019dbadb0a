/*
 * Runs the tools around JWDemo through their main methods or public members and checks what they
 * print, write and paint. Helpers build the inputs: cep turns a generated tone into an HTK feature
 * file, frames writes a file of one coefficient per frame, and the two voc overloads write and
 * read headerless big-endian 16-bit samples. Windows that a main opens are looked up with frame
 * and disposed after each test. Several tests write fixed names into the working directory rather
 * than the TemporaryFolder. Static settings of Dtw and UserDB are set inside the tests because
 * they outlive a single test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** the tools beside JWDemo, started as their mains */
public class JWDemoToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        // Frame.getFrames also returns frames already disposed, and disposing them again is
        // harmless; closing all of them keeps one test's window from being found by frame in the
        // next.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    /**
     * Returns the first frame of class c that is still displayable, so a window disposed earlier
     * in the same test is skipped; rectDisplayDrawsEveryCellOfTheMatrixFile relies on this for its
     * second main. With no match, the AssertionError names the class.
     */
    static <T extends Frame> T frame(Class<T> c) {
        for (Frame f : Frame.getFrames())
            if (c.isInstance(f) && f.isDisplayable()) return c.cast(f);
        throw new AssertionError("no " + c.getName());
    }

    /** features of a tone, as JWDemo stores its references */
    File cep(String name, double f) throws Exception {
        Utterance u = new Utterance();
        u.InsertWave(Sounds.tone(8000, 0.4, f));
        // GetFeat comes after InsertWave because it computes the features from the inserted
        // samples.
        u.GetFeat();
        File file = new File(tmp.getRoot(), name);
        u.WriteFeatHtk(file.getPath());
        return file;
    }

    /** a feature file of one coefficient a frame */
    File frames(String name, double... v) throws Exception {
        Utterance u = new Utterance();
        // One row per value with a single column, e.g. frames("f", 0, 5, 9) gives {{0}, {5}, {9}}.
        double[][] f = new double[v.length][1];
        for (int i = 0; i < v.length; i++) f[i][0] = v[i];
        u.SetFeat(f);
        // The counts are set by hand to match the array, since SetFeat is given only the array.
        u.nframe = v.length;
        u.nfeat = 1;
        File file = new File(tmp.getRoot(), name);
        u.WriteFeatHtk(file.getPath());
        return file;
    }

    static void voc(File f, short[] s) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        // Two bytes per sample, high byte first, with no header: the layout voc(File) reads back.
        for (short x : s) out.writeShort(x);
        out.close();
    }

    static short[] voc(File f) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        // The cast applies to the length before the division, so an 8000-byte file gives 4000
        // samples and an odd last byte is never read.
        short[] s = new short[(int) f.length() / 2];
        for (int i = 0; i < s.length; i++) s[i] = in.readShort();
        in.close();
        return s;
    }

    @Test
    public void dtwTestGivesDistanceAndPath() throws Exception {
        File a = cep("a.cep", 500), b = cep("b.cep", 2000), path = new File(tmp.getRoot(), "path");
        String same = Capture.stdout(() -> DtwTest.main(new String[] { "-p", path.getPath(), a.getPath(), a.getPath() }));
        assertTrue(same, same.contains("distance = 0.0\n"));
        List<String> lines = Files.readAllLines(path.toPath());
        // Matching a file with itself keeps to the diagonal: line k pairs frame k with frame k.
        for (int k = 0; k < lines.size(); k++) assertEquals(k + " " + k, lines.get(k));
        assertTrue(frame(RectDisplay.class).isShowing());
        String other = Capture.stdout(() -> DtwTest.main(new String[] { "-cb", a.getPath(), b.getPath() }));
        assertTrue(other, !other.contains("distance = 0.0\n") && other.contains("distance = "));
        // Dtw keeps its distance choice in static state, so SetEuklid sets it back for the tests
        // that follow.
        Dtw.SetEuklid();
    }

    @Test
    public void dtwPathFollowsTheScoreOrFindsNoMatch() throws Exception {
        Dtw.clearFeatFlag();
        // reference frame 2 takes test frames 1 to 4; before it, reference frame 1 takes test frame 0
        File ref = frames("ref.cep", 0, 0, 5, 9, 9, 9, 9, 9), path = new File(tmp.getRoot(), "path");
        DtwTest.main(new String[] { "-p", path.getPath(), ref.getPath(), frames("test.cep", 0, 5, 5, 5, 5, 5, 5, 9).getPath() });
        // One line per reference frame: its index, then the last test frame it is matched with.
        // Reference frame 2 ends at test frame 4, and frames 3 to 7 all end at test frame 7.
        assertEquals(Arrays.asList("0 0", "1 0", "2 4", "3 7", "4 7", "5 7", "6 7", "7 7"), Files.readAllLines(path.toPath()));
        // more than twice as long
        String out = Capture.stdout(() -> DtwTest.main(new String[] { ref.getPath(), frames("short.cep", 0, 5, 9).getPath() }));
        // With 8 reference frames against 3 test frames no path fits, and the run still prints a
        // distance, 1000.0, along with No path.
        assertTrue(out, out.contains("distance = 1000.0\n") && out.contains("No path"));
    }

    @Test
    public void rectDisplayDrawsEveryCellOfTheMatrixFile() throws Exception {
        File m = tmp.newFile("matrix");
        // The first line gives the size, 2 rows of 3 columns, and each further line one row of
        // values.
        Files.write(m.toPath(), "2 3\n1 2 3\n4 5 6\n".getBytes());
        RectDisplay.main(new String[] { m.getPath() });
        RectDisplay rd = frame(RectDisplay.class);
        assertEquals(3, rd.field[0].length);
        // Painting into an image the size of the window lets pixels be read without the screen;
        // the white fill tells undrawn area from drawn.
        BufferedImage img = new BufferedImage(rd.getWidth(), rd.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.black);
        rd.paint(g);
        // the largest value, 6, fills the whole cell at the bottom right
        assertEquals(Color.black.getRGB(), img.getRGB(5 * img.getWidth() / 6, 3 * img.getHeight() / 4));
        assertEquals(Color.white.getRGB(), img.getRGB(img.getWidth() / 6, img.getHeight() / 4));

        // a file that ends with a blank line; a missing file
        rd.dispose();
        // One row, 7 and 8, followed by a trailing space and an empty line, neither of which may
        // add values.
        Files.write(m.toPath(), "1 2\n7 8 \n\n".getBytes());
        RectDisplay.main(new String[] { m.getPath() });
        assertArrayEquals(new double[] { 7, 8 }, frame(RectDisplay.class).field[0], 0);
        // A file that does not exist is expected to end the run with the single exit status 1.
        assertEquals(Arrays.asList(1), Gui.exits(() -> RectDisplay.main(new String[] { new File(tmp.getRoot(), "none").getPath() })));
    }

    @Test
    public void levelMeterShowsEveryLitSegmentOnEachPaint() {
        JMeter meter = new JMeter();
        meter.setLevel(50); // above the bottom of segments 0 to 6
        // Two paints, each on a fresh image, so the second must light the same seven segments as
        // the first.
        for (int k = 0; k < 2; k++) {
            BufferedImage img = new BufferedImage(100, 280, BufferedImage.TYPE_INT_RGB);
            meter.paintComponent(img.getGraphics());
            int lit = 0;
            // Down column 80, a green pixel below a non-green one marks the top edge of a lit
            // segment, so lit counts segments, not pixels.
            for (int y = 1; y < img.getHeight(); y++)
                if (img.getRGB(80, y) == Color.green.getRGB() && img.getRGB(80, y - 1) != Color.green.getRGB()) lit++;
            assertEquals(7, lit);
        }
    }

    @Test
    public void featureRules() throws Exception {
        // nearest mode keeps one frame of each group of similar frames
        Utterance u = new Utterance();
        u.SetFeat(new double[][] { { 0 }, { 0.1 }, { 0.15 }, { 40 }, { 42 }, { 100 } });
        u.nframe = 6;
        u.nfeat = 1;
        // Reduces the six frames to three; the expected result keeps the last frame of each group.
        u.Interpol(3);
        assertArrayEquals(new double[][] { { 0.15 }, { 42 }, { 100 } }, u.features);

        // each Hamming window keeps its own coefficients
        double[] a = new double[8], b = new double[8];
        Arrays.fill(a, 1);
        Arrays.fill(b, 1);
        Feature.HammingWindow(a);
        Feature.HammingWindowPeriodic(b);
        // With all ones as input each element is the window coefficient itself. The symmetric
        // window divides by N - 1, which is 7 for 8 points, while the periodic one divides by N,
        // which is 8.
        assertEquals(0.54 - 0.46 * Math.cos(2 * Math.PI / 7), a[1], 1e-12);
        assertEquals(0.54 - 0.46 * Math.cos(2 * Math.PI / 8), b[1], 1e-12);

        // a wave that begins with zeros longer than a window, made as Rebuild makes it: all features finite
        File wav = Sounds.wav(tmp.newFile("silence.wav"), 16000, Sounds.concat(new short[1000], Sounds.tone(16000, 0.5, 440)));
        u = new Utterance();
        u.ReadWave(wav.getPath());
        // The high-pass filter runs before GetFeat, the order under test.
        u.hp_filter();
        u.GetFeat();
        // Every coefficient of every frame is checked, and a failure message shows the whole
        // frame.
        for (double[] frame : u.features)
            for (double x : frame) assertTrue(Arrays.toString(frame), Double.isFinite(x));
    }

    @Test
    public void filterRemovesTheDcOfInVoc() throws Exception {
        short[] dc = new short[4000];
        Arrays.fill(dc, (short) 1000);
        voc(new File("in.voc"), dc);
        // Filter.main takes no arguments. It reads in.voc and writes out.voc and outBW2.voc in the
        // working directory, which the checks below read.
        Filter.main(new String[0]);
        short[] out = voc(new File("out.voc"));
        assertEquals(dc.length, out.length);
        // The constant input starts at 846 on output and ends within 5 of zero, so the DC decays
        // away; outBW2.voc must hold the same samples.
        assertEquals(846, out[0]);
        assertTrue(Math.abs(out[out.length - 1]) < 5);
        assertArrayEquals(out, voc(new File("outBW2.voc")));

        // a filter file of one coefficient a line
        File coeff = tmp.newFile("coeff");
        Files.write(coeff.toPath(), "0.5\n-0.25\n".getBytes());
        // The constructor reads one coefficient per line, in order, into filt_coeff.
        assertArrayEquals(new double[] { 0.5, -0.25 }, new Filter(coeff.getPath()).filt_coeff, 0);
    }

    @Test
    public void utteranceDumpsTheFeaturesOfDemoJa() throws Exception {
        short[] s = Sounds.tone(8000, 0.5, 500);
        Sounds.wav(new File("demo\\ja.wav"), 8000, s);
        // Utterance.main takes no arguments and works on the demo\ja files named here.
        Utterance.main(new String[0]);
        DataInputStream in = new DataInputStream(new FileInputStream("demo\\ja.cep"));
        // The header opens with the frame count for frames of 160 samples moved by 80; 4000
        // samples would give (4000 - 160) / 80 + 1 = 49.
        assertEquals((s.length - 160) / 80 + 1, in.readInt());
        in.readInt();
        // After a skipped int comes the byte count per frame as a short: 12 coefficients of 4
        // bytes.
        assertEquals(12 * 4, in.readShort());
        in.close();
        // ja.asc has one line per sample, and hwindow.asc one line per coefficient of the
        // 160-point window.
        assertEquals(s.length, Files.readAllLines(new File("demo\\ja.asc").toPath()).size());
        assertEquals(160, Files.readAllLines(new File("demo\\hwindow.asc").toPath()).size());
    }

    @Test
    public void userListsTheReferencesOfStaedte() throws Exception {
        UserDB.setAbsolutePath("");
        File dir = new File("userdata/staedte");
        dir.mkdirs();
        // The file name is the word, #, then utterance index 0. REPLACE_EXISTING is needed because
        // this working-directory folder survives earlier runs.
        Files.copy(cep("x.cep", 500).toPath(), new File(dir, "Aachen#0.cep").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        String out = Capture.stdout(() -> User.main(new String[0]));
        // One reference of Aachen gives 1 utterance, and the next free index is 1, one past #0.
        assertTrue(out, out.contains("<Aachen>             with 1 utterances") && out.contains("next free = 1"));
    }

    @Test
    public void uttPlotShowsSamplesInVoc() throws Exception {
        short[] s = Sounds.tone(8000, 0.2, 300);
        new File("samples").mkdirs();
        voc(new File("samples/in.voc"), s);
        UttPlot.main(new String[0]);
        UttPlot p = frame(UttPlot.class);
        assertTrue(p.isShowing());
        // UttPlot.main takes no arguments; the samples written to samples/in.voc must reach
        // p.ref.wave unchanged.
        assertArrayEquals(s, p.ref.wave);
    }

    @Test
    public void selfTestMains() throws Exception {
        Dtw.clearFeatFlag();
        assertEquals("Bitset = {}\nBitset = {0}\nBitset = {0, 1}\nBitset = {}\n", Capture.stdout(() -> Dtw.main(new String[0])));
        assertTrue(Capture.stdout(() -> FFT.main(new String[0])).startsWith("Nmel = 19\n0.0\n100.0\n"));
        assertTrue(Capture.stdout(() -> Feature.main(new String[0])).endsWith("New cepstral lifter of size 20\n"));

        // GeneralDialog: a simple and a complex question, each answer shown
        Gui.answer(GeneralDialog.class, d -> {
            d.actionPerformed(new java.awt.event.ActionEvent(d, 0, "Yes"));
            Gui.answer(GeneralDialog.class, e -> e.actionPerformed(new java.awt.event.ActionEvent(e, 0, "No")));
        });
        // answers receives the texts of option panes shown later, so it is compared only after
        // main has run.
        String[] answers = Gui.optionPane(null, null);
        // started on the event thread, so that no answer comes before a dialog's modal loop
        assertEquals(Arrays.asList(0), Gui.exits(() -> Gui.started(javax.swing.JFrame.class, () -> GeneralDialog.main(new String[0]))));
        assertEquals(Arrays.asList("Return: true", "Return: false"), Arrays.asList(answers));
    }
}
