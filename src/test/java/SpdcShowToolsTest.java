/*
 * Runs several tool mains in the process and checks their windows, printed output and written
 * files. Several mains read or write fixed file names in the current folder, so some tests create
 * those files (singen.voc, baum_lis) before calling main. Windows are located through Gui.find,
 * and printed output is taken with Capture.stdout. Every frame is disposed after each test so that
 * later lookups do not see windows left over from earlier ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** the tools beside SpdcShow, started as their mains (they read from the current folder) */
public class SpdcShowToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        // Windows stay open after main returns; without this, Gui.find in a later test could pick
        // up a stale window of the same class.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    /** singen.voc: a 500 Hz sine, raw big endian */
    static short[] singen() throws Exception {
        short[] s = Sounds.tone(8000, 0.5, 500);
        // The shown samples are returned so that callers can compare them with what a tool reads
        // back.
        Files.write(new File("singen.voc").toPath(), SEUtils.packShort(s, true));
        return s;
    }

    @Test
    public void spectralViewShowsTheSpectrumOfSingen() throws Exception {
        singen();
        SpectralView.main(new String[0]);
        SpectralView sv = Gui.find(SpectralView.class);
        Gui.waitFor("spectrum", () -> sv.realPart.getPlotSignals().length == 2);
        // 500 Hz at 8000 Hz: bin 500 / (8000 / 512)
        assertEquals(32, SpdcShowTest.argmax(sv.realPart.getPlotSignals()[0]), 1);

        // frames of 300 samples of a sine with period 20: three frames average to the spectrum of one
        SpectralView.frameSize = 300;
        SpectralView.frameShift = 300;
        // With a frame size and shift of 300, the 1000 samples give frames starting at 0, 300 and
        // 600; the next would end at 1200. Each frame holds exactly 15 periods of 20 samples, so
        // all frames match and their average equals the 301-sample single frame.
        double[] x = new double[1000];
        for (int i = 0; i < x.length; i++) x[i] = 1000 * Math.sin(2 * Math.PI * i / 20);
        Gui.edt(() -> { sv.samples = java.util.Arrays.copyOf(x, 301); sv.displaySpectrum(); });
        double[] one = sv.realPart.getPlotSignals()[0].clone();
        Gui.edt(() -> { sv.samples = x; sv.displaySpectrum(); });
        assertEquals(3, sv.frameCount);
        org.junit.Assert.assertArrayEquals(one, sv.realPart.getPlotSignals()[0], 1e-6);
        // These are static fields, so the earlier values are put back to keep later views in the
        // same JVM unaffected.
        SpectralView.frameSize = 512;
        SpectralView.frameShift = 256;

        // phases: of a cosine 0, of a sine -90 degrees
        double[] cos = new double[8], sin = new double[8];
        for (int i = 0; i < 8; i++) {
            cos[i] = Math.cos(2 * Math.PI * i / 8);
            sin[i] = Math.sin(2 * Math.PI * i / 8);
        }
        // One cycle over 8 samples puts the tone in bin 1, so [1][1] is read there.
        assertEquals(0, FFT.fftDens2(cos)[1][1], 1e-9);
        assertEquals(-Math.PI / 2, FFT.fftDens2(sin)[1][1], 1e-9);
    }

    @Test
    public void mlfEntriesWithoutQuotesOrClosingDotBlankLinesLongTimesAndAFullDisk() throws Exception {
        File f = tmp.newFile("r.mlf");
        // This entry has no quoted name and no closing dot, it contains a blank line of one space,
        // and its end time 3000000000 is larger than the int maximum 2147483647.
        Files.write(f.toPath(), "#!MLF!#\nb.lab\n \n0 3000000000 mond\n".getBytes());
        Mlf mlf = new Mlf(f.getPath(), null);
        MlfEntry e = (MlfEntry) mlf.mlfEntries.get(0);
        assertEquals("b.lab", e.getName());
        assertEquals("mond", e.text().trim());
        assertEquals(3000000000.0, e.end(0), 0);

        // a save that can not be written is no save
        mlf.updateEntry("c.lab", "neu");
        // Writing to /dev/full fails for lack of space; the save must exit once with status 1, and
        // the change from updateEntry must still count as unsaved.
        assertEquals(java.util.Arrays.asList(1), Gui.exits(() -> mlf.save("/dev/full")));
        assertEquals(1, mlf.unsavedChanges);
    }

    @Test
    public void correlationAndCalculatorWindowsOnSingen() throws Exception {
        singen();
        CrossCorrelationView.main(new String[0]);
        CrossCorrelationView cv = Gui.find(CrossCorrelationView.class);
        // 101 values cover lags -50 to 50, so lag 0 is index 50. At 8000 Hz a 500 Hz period is 16
        // samples: index 66 (lag 16) is near the peak, and index 58 (lag 8, half a period) is near
        // its negative.
        Gui.waitFor("correlation", () -> cv.ccf != null && cv.ccf.length == 101);
        // the 500 Hz sine repeats after 16 samples: lag 0 at index 50
        Gui.waitFor("correlation", () -> cv.ccf[66] > 0.9 * cv.ccf[50] && cv.ccf[58] < -0.9 * cv.ccf[50]);

        Calculator.main(new String[0]);
        Calculator calc = Gui.find(Calculator.class);
        // one channel: inputs and output are ch0
        int channels = 0;
        // The expected 3 is the two input channels plus the output.
        for (javax.swing.JRadioButton b : Gui.all(calc, javax.swing.JRadioButton.class))
            if (b.getText().equals("ch0") && b.isSelected()) channels++;
        assertEquals(3, channels);

        // without an SpdcObject: no channel buttons
        assertEquals(CrossCorrelationView.covModesText.length, Gui.all(new CrossCorrelationView(), javax.swing.JRadioButton.class).size());
        assertEquals(SpdcObject.calcModesText.length, Gui.all(new Calculator(), javax.swing.JRadioButton.class).size());
    }

    @Test
    public void mlfCheckerWritesTheSortedWords() throws Exception {
        File mlf = tmp.newFile("t.mlf");
        // Entry a.lab has untimed words and b.lab a timed one. The sorted dictionary must place
        // affe before mond and mond before zebra, across both entries.
        Files.write(mlf.toPath(), "#!MLF!#\n\"a.lab\"\nzebra\naffe\n.\n\"b.lab\"\n0 100 mond\n.\n".getBytes());
        String out = Capture.stdout(() -> Mlf.main(new String[] { mlf.getPath() }));
        assertTrue(out, out.contains("Checked 2 entries"));
        List<String> dict = Files.readAllLines(new File("dict.txt").toPath());
        assertTrue(dict.indexOf("affe") >= 0 && dict.indexOf("affe") < dict.indexOf("mond") && dict.indexOf("mond") < dict.indexOf("zebra"));
    }

    @Test
    public void temicPrintsTheMostMatches() throws Exception {
        // Each word is followed by a zero byte and a count byte. 4 + 6 + 3 letters give 13, and
        // the largest count is 7.
        Files.write(new File("baum_lis").toPath(), "\0baum\0\3baeume\0\7ast\0\2".getBytes());
        String out = Capture.stdout(() -> Temic.main(new String[0]));
        assertTrue(out, out.contains("total of 3 entries\n# characters: 13\nmax Matches = 7\n"));
    }

    @Test
    public void lexButtonsShowsAButtonPerWord() throws Exception {
        File lex = tmp.newFile("lex");
        Files.write(lex.toPath(), "eins\nzwei\ndrei\nvier\n".getBytes());
        LexButtons.main(new String[] { "-l", lex.getPath() });
        LexButtons lb = Gui.find(LexButtons.class);
        List<String> commands = new java.util.ArrayList<String>();
        for (javax.swing.JButton b : Gui.all(lb, javax.swing.JButton.class))
            if (b.getActionCommand().startsWith("lex_")) commands.add(b.getActionCommand());
        // Buttons must follow the lexicon's line order, each with the command lex_ plus its word.
        assertEquals(java.util.Arrays.asList("lex_eins", "lex_zwei", "lex_drei", "lex_vier"), commands);
    }

    @Test
    public void selfTestMains() throws Exception {
        assertEquals("1 2 3 4 5 \n1 2 3 4 5 \n", Capture.stdout(() -> AudioSelection.main(new String[0])));
        assertEquals("SpdcObject class, Version 2.0\n", Capture.stdout(() -> SpdcObject.main(new String[0])));
        assertEquals("Wave class, Version 1.2\nW : UNK\n", Capture.stdout(() -> Wave.main(new String[0])));
        assertTrue(Capture.stdout(() -> SEUtils.main(new String[0])).startsWith("total mem: "));
        FileInfo.main(new String[0]);
        assertEquals("test", Gui.inside(Gui.find(FileInfo.class), javax.swing.JList.class).getModel().getElementAt(0));
        TabbedFileInfo.main(new String[0]);
        assertEquals(2, Gui.inside(Gui.find(TabbedFileInfo.class), javax.swing.JList.class).getModel().getSize());
    }
}
