/*
 * Drives the SpdcShow viewer end to end: each test writes audio, label, MLF or lexicon files into
 * a temporary folder, starts the program through its main with command-line options, then fires
 * menu commands, popup items, mouse presses and dialog answers on the event thread and checks
 * samples, file lists, transcriptions and written files. start resets the static settings SpdcShow
 * keeps between runs, close disposes every frame after a test, and several tests set back static
 * fields of the views they changed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** the jobs of SpdcShow, driven through its menus, buttons and popup menus */
public class SpdcShowTest {
    /**
     * Sample rate of the WAV files written by wav(), equal to the default rate start sets.
     */
    static final float RATE = 16000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test gets 120 s, so a Gui.waitFor whose condition never holds fails the test instead of
     * hanging the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    /** start SpdcShow as its main does, with fresh settings, and return its window */
    static SpdcShow start(String... args) throws Exception {
        // SpdcShow keeps its file list, file position, channel count, MLF, options and default
        // rate in static fields, so each start clears them; otherwise files or options of an
        // earlier start would carry into the new window.
        SpdcShow.inFileList.clear();
        SpdcShow.internalWaves.clear();
        SpdcShow.posFileList = 0;
        SpdcShow.mainNumChannel = 0;
        SpdcShow.fileListInc = 1;
        SpdcShow.multiFiles = false;
        SpdcShow.mlf = null;
        SpdcShow.graph = null;
        SpdcShow.audioAutoSave = false;
        SpdcShow.defaultSampleRate = 16000;
        WaveView.autoSelectionPlay = false;
        // With this set, files written by raw(..., true) read back unchanged; the -sw option is
        // tried with little-endian files.
        Wave.setDefaultByteOrderMotorola(true);
        SpdcShow sp = Gui.started(SpdcShow.class, () -> SpdcShow.main(args));
        // Tests derive mouse positions from plotWidth, so this waits until every channel view has
        // a width above zero.
        Gui.waitFor("painted wave views", () -> Arrays.stream(sp.ch).allMatch(v -> v.plotWidth > 0));
        return sp;
    }

    static void command(SpdcShow sp, String cmd) {
        // Sends an action command as a menu item or button would, on the event dispatch thread
        // through Gui.edt.
        Gui.edt(() -> sp.actionPerformed(new ActionEvent(sp, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    /** click the item of a wave view's popup menu */
    static void popup(WaveView v, String item) {
        Gui.edt(() -> {
            // Matches the item text exactly; doClick fires the item's listeners, and a missing
            // item fails with an AssertionError naming it.
            for (java.awt.Component c : v.popup.getComponents())
                if (c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) c).getText().equals(item)) {
                    ((javax.swing.JMenuItem) c).doClick();
                    return;
                }
            throw new AssertionError("no popup item " + item);
        });
    }

    File wav(String name, short[] s) throws Exception {
        return Sounds.wav(new File(tmp.getRoot(), name), RATE, s);
    }

    File raw(String name, short[] s, boolean bigEndian) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Writes headerless 16-bit samples; mkdirs lets names such as p/a.voc or set/c0/w.voc
        // create their folders.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), SEUtils.packShort(s, bigEndian));
        return f;
    }

    File text(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        // Uses the platform default charset; every text written by these tests is plain ASCII.
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static short[] ramp(int n) {
        short[] s = new short[n];
        // Sample i is 10 * i, so ramp(800) ends at 7990; from i = 3277 on the short cast wraps,
        // 32770 becoming -32766.
        for (int i = 0; i < n; i++) s[i] = (short) (i * 10);
        return s;
    }

    /** press and release the left mouse button on a wave view */
    static void click(WaveView v, int x1, int x2, int clicks) {
        Gui.edt(() -> {
            // Only a press and a release are sent, at y = 20; with x1 != x2 this makes a drag used
            // for selections, and clicks = 2 marks a double click.
            v.dispatchEvent(new java.awt.event.MouseEvent(v, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x1, 20, clicks, false, java.awt.event.MouseEvent.BUTTON1));
            v.dispatchEvent(new java.awt.event.MouseEvent(v, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, x2, 20, clicks, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** what the loudspeaker played, once n samples were played */
    static short[] played(File speaker, int n) throws Exception {
        // 44 bytes is a plain PCM WAV header, plus 2 bytes per sample; the sleep lets the writer
        // finish, and deleting the file makes the next call wait for new playback.
        Gui.waitFor("playback", () -> speaker.length() >= 44 + 2 * n);
        Thread.sleep(100);
        short[] s = Sounds.read(speaker);
        speaker.delete();
        return s;
    }

    @After
    public void close() {
        // Disposes every window of the test, dialogs included, so none remain when the next test
        // starts.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    @Test
    public void startWithoutFilesShowsFourEmptyChannels() throws Exception {
        SpdcShow sp = start();
        assertEquals(4, sp.ch.length);
        assertEquals(Arrays.asList("LEER", "LEER", "LEER", "LEER"), SpdcShow.inFileList);
        for (WaveView v : sp.ch) assertNull(v.wave.samples);
        assertTrue(sp.isShowing());
    }

    @Test
    public void startReadsWaveRawNistAndAsciiFiles() throws Exception {
        short[] s = ramp(800);
        // The header declares 1024 header bytes and 8000 Hz; copyOf pads it with zero bytes to
        // that size, and the samples follow written little-endian.
        String nist = "NIST_1A\n   1024\nsample_rate -i 8000\nsample_byte_format -s2 01\northography -s5 hallo welt\nend_head\n";
        byte[] head = Arrays.copyOf(nist.getBytes(), 1024);
        File nis = new File(tmp.getRoot(), "c.nis");
        Files.write(nis.toPath(), head);
        Files.write(nis.toPath(), SEUtils.packShort(s, false), java.nio.file.StandardOpenOption.APPEND);
        // Three channels from three formats: WAV, a big-endian headerless .voc file and the NIST
        // file, whose orthography field shows as the CH2 line of the transcription; the file info
        // begins with (1/3).
        SpdcShow sp = start("-n", "3", wav("a.wav", s).getPath(), raw("b.voc", s, true).getPath(), nis.getPath());
        assertEquals(3, sp.ch.length);
        for (int c = 0; c < 3; c++) assertArrayEquals(s, SpdcShow.spdc.wave[c].samples);
        assertEquals(8000f, SpdcShow.spdc.wave[2].sampleRate, 0);
        assertTrue(sp.transTextArea.getText(), sp.transTextArea.getText().contains("CH2) hallo welt"));
        assertTrue(sp.tFileInfo.getText().startsWith("(1/3)"));

        // a changed NIST wave: File Save tells that it can not save it
        SpdcShow first = sp;
        // Cutting samples 0 to 10 marks the NIST channel as changed; Gui.answer replies Yes to a
        // GeneralDialog, the option pane's text lands in message, and an empty list of exit codes
        // shows the save did not end the program.
        first.ch[2].xSelectionStart = 0;
        first.ch[2].xSelectionEnd = 10;
        popup(first.ch[2], "cut selection");
        Gui.answer(GeneralDialog.class, d -> d.actionPerformed(new ActionEvent(d, 0, "Yes")));
        String[] message = Gui.optionPane();
        assertEquals(Arrays.asList(), Gui.exits(() -> command(first, "F_Save")));
        assertTrue(message[0], message[0].contains("Nist save mode"));

        // a stereo file is read as mono
        short[] lr = new short[2 * s.length];
        // Each sample goes to both left and right, so frame k holds s[k] twice; read as mono the
        // file must give s back.
        for (int i = 0; i < lr.length; i++) lr[i] = s[i / 2];
        File stereo = new File(tmp.getRoot(), "st.wav");
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(SEUtils.packShort(lr, true)),
                new javax.sound.sampled.AudioFormat(RATE, 16, 2, true, true), s.length), javax.sound.sampled.AudioFileFormat.Type.WAVE, stereo);
        start("-n", "1", stereo.getPath());
        assertArrayEquals(s, SpdcShow.spdc.wave[0].samples);

        // 8000 samples at 8000 Hz give the 1.0 s duration shown in the file info.
        sp = start("-n", "1", Sounds.wav(new File(tmp.getRoot(), "e.wav"), 8000, ramp(8000)).getPath());
        assertTrue(sp.tFileInfo.getText(), sp.tFileInfo.getText().contains("Dur.: 1.0sec at 8000Hz"));

        // one ascii file with a column per channel
        sp = start(text("x.asc", "1 -1\n2 -2\n3 -3\n").getPath());
        assertEquals(2, sp.ch.length);
        assertArrayEquals(new short[] { 1, 2, 3 }, SpdcShow.spdc.wave[0].samples);
        assertArrayEquals(new short[] { -1, -2, -3 }, SpdcShow.spdc.wave[1].samples);
    }

    @Test
    public void startReadsSpdcFilesWithTheirLabels() throws Exception {
        // 4 channels interleaved, unsigned little endian 16 bit
        short[] b = new short[4 * 3];
        // 32768 + i wraps to -32768 + i, whose 16 bits are the unsigned 32768 + i; with four
        // interleaved channels channel 1 gets indices 1, 5 and 9, and the expected values show the
        // 32768 offset removed.
        for (int i = 0; i < b.length; i++) b[i] = (short) (32768 + i);
        File car = raw("car.wav", b, false);
        // A .wac label file beside car.wav gives channel 0 its transcription.
        text("car.wac", "LB0: 0, 100, guten tag\n");
        SpdcShow sp = start(car.getPath());
        assertEquals(4, sp.ch.length);
        assertArrayEquals(new short[] { 1, 5, 9 }, SpdcShow.spdc.wave[1].samples);
        assertEquals("guten tag", SpdcShow.spdc.wave[0].transcription);
        // an extension too short for a label file name
        start(raw("car.vo", b, false).getPath());
        assertArrayEquals(new short[] { 1, 5, 9 }, SpdcShow.spdc.wave[1].samples);
    }

    @Test
    public void startOptionsListRateByteOrderMlfAndLexicon() throws Exception {
        short[] s = ramp(400);
        // Headerless little-endian files in p/, listed by bare name; -O supplies the folder prefix
        // that inFileList shows joined to each name.
        raw("p/a.voc", s, false);
        raw("p/b.voc", s, false);
        File list = text("list", "a.voc\nb.voc\n");
        File mlf = text("t.mlf", "#!MLF!#\n\"*/a.voc\"\nhallo\n.\n");
        File lex = text("lex", "eins\nzwei\n");
        String prefix = new File(tmp.getRoot(), "p").getPath() + File.separator;
        // With these options the little-endian samples come back unchanged at 8000 Hz, the MLF
        // text becomes the transcription and the lexicon opens its LexButtons window.
        SpdcShow sp = start("-sw", "-f", "8000", "-n", "1", "-S", list.getPath(), "-O", prefix, "-I", mlf.getPath(), "-l", lex.getPath());
        assertEquals(Arrays.asList(prefix + "a.voc", prefix + "b.voc"), SpdcShow.inFileList);
        assertArrayEquals(s, SpdcShow.spdc.wave[0].samples);
        assertEquals(8000f, SpdcShow.spdc.wave[0].sampleRate, 0);
        assertEquals("hallo", SpdcShow.spdc.wave[0].transcription);
        assertTrue(Gui.find(LexButtons.class).isShowing());

        // a new MLF file gets the name given
        File fresh = new File(tmp.getRoot(), "neu.mlf");
        // An -I path that does not exist yet still becomes the MLF's file name.
        start("-n", "1", "-I", fresh.getPath(), wav("a.wav", s).getPath());
        assertEquals(fresh.getPath(), SpdcShow.mlf.mlfFileName);
    }

    @Test
    public void multiFileModeReadsParallelChannelFolders() throws Exception {
        raw("set/c0/w.voc", ramp(100), true);
        raw("set/c1/w.voc", ramp(200), true);
        // -m takes one file and also reads the same name in the sibling folder c1, one channel per
        // folder; lengths are compared as a set, so channel order is left open.
        SpdcShow sp = start("-m", new File(tmp.getRoot(), "set/c0/w.voc").getPath());
        assertEquals(2, sp.ch.length);
        Set<Integer> lengths = new HashSet<Integer>();
        for (Wave w : SpdcShow.spdc.wave) lengths.add(w.samples.length);
        assertEquals(new HashSet<Integer>(Arrays.asList(100, 200)), lengths);
    }

    @Test
    public void navigationThroughTheFileList() throws Exception {
        File a = wav("a.wav", ramp(100)), b = wav("b.wav", ramp(200)), c = wav("c.wav", ramp(300));
        SpdcShow sp = start("-n", "1", a.getPath(), b.getPath(), c.getPath());
        // Two more next_file commands from b end on c, so a step past the last file stays there;
        // prev_file then goes back to b.
        command(sp, "next_file");
        assertEquals(b.getPath(), SpdcShow.spdc.wave[0].fileName);
        assertEquals(200, sp.ch[0].wave.samples.length);
        command(sp, "next_file");
        command(sp, "next_file");
        assertEquals(c.getPath(), SpdcShow.spdc.wave[0].fileName);
        command(sp, "prev_file");
        assertEquals(b.getPath(), SpdcShow.spdc.wave[0].fileName);

        command(sp, "file_list");
        assertTrue(sp.fileList.isShowing());
        // Selecting the first row of the list window loads a at once, with no command needed.
        Gui.edt(() -> Gui.inside(sp.fileList, javax.swing.JList.class).setSelectedIndex(0));
        assertEquals(a.getPath(), SpdcShow.spdc.wave[0].fileName);
        assertTrue(sp.tFileInfo.getText().startsWith("(1/3)"));

        command(sp, "file_info");
        assertTrue(sp.fileInfo.isShowing());
        assertEquals(1, Gui.inside(sp.fileInfo, javax.swing.JTabbedPane.class).getTabCount());
    }

    @Test
    public void zoomAndPositionSliders() throws Exception {
        SpdcShow sp = start("-n", "2", wav("a.wav", ramp(3000)).getPath(), wav("b.wav", ramp(3000)).getPath());
        // Zoom 10 shows 3000 / 10 = 300 samples; the position slider at ZOOM_MAX moves that window
        // to the end, starting at 3000 - 300 = 2700.
        Gui.edt(() -> sp.zoomSlider.setValue(10));
        for (WaveView v : sp.ch) assertEquals(300, v.plotRegionLength);
        Gui.edt(() -> sp.positionSlider.setValue(SpdcShow.ZOOM_MAX));
        for (WaveView v : sp.ch) assertEquals(2700, v.plotRegionStart);
        // zoom out, then move before the next paint
        Gui.edt(() -> {
            popup(sp.ch[0], "zoom out");
            sp.positionSlider.setValue(SpdcShow.ZOOM_MIN);
            sp.positionSlider.setValue(SpdcShow.ZOOM_MAX);
        });
        // Zoom out ran in the same event-thread task as both slider moves, before any repaint, and
        // the view must still show all 3000 samples from 0.
        assertEquals(0, sp.ch[0].plotRegionStart);
        assertEquals(3000, sp.ch[0].plotRegionLength);
    }

    @Test
    public void openedAndDroppedFilesFillTheEmptyChannels() throws Exception {
        File a = wav("a.wav", ramp(100)), b = wav("b.wav", ramp(200)), c = wav("c.wav", ramp(300)), d = wav("d,e.wav", ramp(400));
        SpdcShow sp = start();
        // Gui.choose supplies the files the next file chooser returns; the two opened files take
        // the first two empty channels and the rest stay LEER.
        Gui.choose(a, b);
        command(sp, "F_Open");
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), "LEER", "LEER"), SpdcShow.inFileList);
        assertEquals(100, sp.ch[0].wave.samples.length);
        assertEquals(200, sp.ch[1].wave.samples.length);

        // drag and drop of a file list
        java.awt.dnd.DropTarget target = sp.getDropTarget();
        // Offers the dropped files only as a Java file list; getTransferData ignores the flavour
        // asked for.
        java.awt.datatransfer.Transferable files = new java.awt.datatransfer.Transferable() {
            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
                return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
            }
            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
                return f.equals(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
            }
            public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
                return Arrays.asList(c, d);
            }
        };
        // A drop event with no real drag behind it: getTransferable and getCurrentDataFlavors
        // return the list above, and acceptDrop and dropComplete do nothing so the listener can
        // call them.
        java.awt.dnd.DropTargetDropEvent drop = new java.awt.dnd.DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(5, 5),
                java.awt.dnd.DnDConstants.ACTION_COPY, java.awt.dnd.DnDConstants.ACTION_COPY) {
            public java.awt.datatransfer.Transferable getTransferable() { return files; }
            public java.awt.datatransfer.DataFlavor[] getCurrentDataFlavors() { return files.getTransferDataFlavors(); }
            public void acceptDrop(int action) { }
            public void dropComplete(boolean ok) { }
        };
        Gui.edt(() -> new FileDropTargetListener(sp).drop(drop));
        // The dropped files fill channels 2 and 3, the comma in d,e.wav included.
        assertEquals(Arrays.asList(c.getPath(), d.getPath()), SpdcShow.inFileList.subList(2, 4));
        assertEquals(300, sp.ch[2].wave.samples.length);
        assertEquals(400, sp.ch[3].wave.samples.length);
    }

    @Test
    public void playbackOfChannelsSelectionsAndSegments() throws Exception {
        File speaker = new File(tmp.getRoot(), "speaker.wav");
        System.setProperty("standin.speaker", speaker.getPath());
        short[] s = Sounds.tone(RATE, 1.0, 440);
        // MLF times are in 100 ns units: 5000000 is 0.5 s, 8000 samples at 16 kHz, so eins covers
        // the first half and zwei the second.
        File mlf = text("t.mlf", "#!MLF!#\n\"*/a.wav\"\n0 5000000 eins\n5000000 10000000 zwei\n.\n");
        SpdcShow sp = start("-n", "1", "-I", mlf.getPath(), wav("a.wav", s).getPath());
        WaveView v = sp.ch[0];
        command(sp, "play_all 0");
        assertArrayEquals(s, played(speaker, s.length));

        // Zoom 4 shows 16000 / 4 = 4000 samples, the first quarter, which play_win plays.
        Gui.edt(() -> sp.zoomSlider.setValue(4));
        command(sp, "play_win 0");
        assertArrayEquals(Arrays.copyOf(s, 4000), played(speaker, 4000));

        // a click in the second half of the wave plays the segment "zwei"
        Gui.edt(() -> sp.zoomSlider.setValue(1));
        // At zoom 1 the view spans the whole second, so three quarters of the width is near sample
        // 12000, inside zwei, which plays as samples 8000 to 16000.
        click(v, v.plotWidth * 3 / 4, v.plotWidth * 3 / 4, 1);
        assertArrayEquals(Arrays.copyOfRange(s, 8000, 16000), played(speaker, 8000));

        // drag a selection, then a click inside plays it
        click(v, v.plotWidth / 10, v.plotWidth / 5, 1);
        int a = v.xSelectionStart, b = v.xSelectionEnd;
        assertTrue(a > 0 && b > a);
        // 3/20 of the width lies between the drag's 1/10 and 1/5, so this click is inside the
        // selection and plays it.
        click(v, v.plotWidth * 3 / 20, v.plotWidth * 3 / 20, 1);
        assertArrayEquals(Arrays.copyOfRange(s, a, b), played(speaker, b - a));

        // -t: a selection is played at once
        SpdcShow sp2 = start("-t", "-n", "1", wav("b.wav", s).getPath());
        WaveView w = sp2.ch[0];
        click(w, w.plotWidth / 2, w.plotWidth, 1);
        // With -t the drag itself plays the selection, no click inside needed; only its length is
        // compared.
        assertEquals(w.xSelectionEnd - w.xSelectionStart, played(speaker, w.xSelectionEnd - w.xSelectionStart).length);

        // ResetAudio closes the line that is still open
        javax.sound.sampled.AudioFormat f = new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, true);
        // An open line is put into Wave.line by hand so F_ResetAudio has one to close and clear.
        Wave.line = (javax.sound.sampled.SourceDataLine) javax.sound.sampled.AudioSystem.getLine(new javax.sound.sampled.DataLine.Info(javax.sound.sampled.SourceDataLine.class, f));
        Wave.line.open(f);
        javax.sound.sampled.SourceDataLine line = Wave.line;
        command(sp2, "F_ResetAudio");
        assertNull(Wave.line);
        assertFalse(line.isOpen());
    }

    @Test
    public void transcriptionIsKeptInTheMlf() throws Exception {
        File a = wav("a.wav", ramp(100)), b = wav("b.wav", ramp(100));
        File mlfFile = new File(tmp.getRoot(), "t.mlf");
        SpdcShow sp = start("-n", "1", "-I", mlfFile.getPath(), a.getPath(), b.getPath());
        Gui.edt(() -> sp.transTextArea.setText("CH0) hallo welt"));
        // Moving to the next file stores the edited text for a under its full path.
        command(sp, "next_file");
        assertEquals("hallo welt", SpdcShow.mlf.getEntry(a.getPath()).text());
        Gui.edt(() -> sp.transTextArea.setText("CH0) guten tag"));
        // M_Save writes the current text for b too, each entry with its quoted path and one word
        // per line.
        command(sp, "M_Save");
        String saved = new String(Files.readAllBytes(mlfFile.toPath()));
        assertEquals("#!MLF!#\n\"" + a.getPath() + "\"\nhallo\nwelt\n.\n\"" + b.getPath() + "\"\nguten\ntag\n.\n", saved);

        String[] info = Gui.optionPane();
        command(sp, "M_Info");
        assertTrue(info[0], info[0].contains("#entries:         2"));

        // another MLF, then a new one
        File other = text("o.mlf", "#!MLF!#\n\"*/b.wav\"\nnein\n.\n");
        // Opening another MLF replaces the entries; opening a file that does not exist gives an
        // empty MLF under that name.
        Gui.choose(other);
        command(sp, "M_Open");
        assertEquals("nein", SpdcShow.mlf.getEntry(b.getPath()).text());
        File fresh = new File(tmp.getRoot(), "fresh.mlf");
        Gui.choose(fresh);
        command(sp, "M_Open");
        assertEquals(fresh.getPath(), SpdcShow.mlf.mlfFileName);
        assertEquals(0, SpdcShow.mlf.mlfEntries.size());
    }

    @Test
    public void mlfStatisticWritesTheDurationsOfEachLabel() throws Exception {
        // Label a lasts 1000000 and 3000000 units, b 3000000; duration.dat lists them as 10, 30
        // and 30, divided by 100000, so a has min 10, max 30, average 20.0.
        File mlf = text("t.mlf", "#!MLF!#\n\"*/a.wav\"\n0 1000000 a\n1000000 4000000 b\n.\n\"*/b.wav\"\n0 3000000 a\n.\n");
        SpdcShow sp = start("-n", "1", "-I", mlf.getPath(), wav("a.wav", ramp(100)).getPath());
        command(sp, "M_Statistic");
        MLFStatisticViewer msv = Gui.find(MLFStatisticViewer.class);
        Gui.optionPane();
        Gui.edt(() -> Gui.button(msv, "FILE").doClick());
        // The FILE button writes duration.dat into the working directory, not the temporary
        // folder.
        String dat = new String(Files.readAllBytes(new File("duration.dat").toPath()));
        assertTrue(dat, dat.startsWith("# a\n# min: 10\n# max: 30\n# av:  20.0\n"));
        assertTrue(dat, dat.contains("# b\n# min: 30\n"));
        // The button for label a carries its count of 2 and opens a DurationInfo window for it.
        Gui.edt(() -> Gui.button(msv, "a (2)").doClick());
        DurationInfo di = Gui.find(DurationInfo.class);
        assertEquals("DurationInfo: a", di.getTitle());
        assertEquals(30, di.s.getMax(), 0);
    }

    @Test
    public void mlfFillClearRenameAndRemove() throws Exception {
        // M_Fill takes ja from the name ja#0.wav and muell from b.mlf beside b.wav, matching the
        // two counts in its message.
        File a = wav("ja#0.wav", ramp(100)), b = wav("b.wav", ramp(100));
        text("b.mlf", "#!MLF!#\n\"*/b.wav\"\nmuell\n.\n");
        SpdcShow sp = start("-n", "1", a.getPath(), b.getPath());
        String[] filled = Gui.optionPane();
        command(sp, "M_Fill");
        assertEquals("MLF filled\n1 from file names\n1 from labels fils", filled[0]);
        assertEquals("ja", SpdcShow.mlf.getEntry(a.getPath()).text());
        assertEquals("muell", SpdcShow.mlf.getEntry(b.getPath()).text());

        // the file ja#0.wav is transcribed "nein ja": its name follows
        SpdcShow.mlf.updateEntry(a.getPath(), "nein ja");
        SpdcShow.mlf.removeEntry(SpdcShow.mlf.getEntry(b.getPath()));
        String[] renamed = Gui.optionPane();
        // With b's entry removed, a is renamed after its text: the space becomes an underscore and
        // #0 is kept, giving nein_ja#0.wav.
        command(sp, "M_RenameFiles");
        File c = new File(tmp.getRoot(), "nein_ja#0.wav");
        assertTrue(renamed[0], c.exists() && !a.exists());
        assertEquals(c.getPath(), ((MlfEntry) SpdcShow.mlf.mlfEntries.get(0)).getName());

        SpdcShow.mlf.updateEntry(b.getPath(), "muell");
        // muell is given as the answer to the command's question; b's entry, whose text is muell,
        // is removed and its path listed in the second message.
        String[] removed = Gui.optionPane("muell", null);
        command(sp, "M_RemoveEntries");
        assertEquals("Removed entries:\n" + b.getPath() + "\n", removed[1]);
        assertEquals(1, SpdcShow.mlf.mlfEntries.size());
        command(sp, "M_Clear");
        assertEquals(0, SpdcShow.mlf.mlfEntries.size());
    }

    @Test
    public void lexiconButtonsInsertWords() throws Exception {
        // Each lexicon line becomes a button, #clear included.
        File lex = text("lex", "hallo\nwelt..\n#clear\n");
        SpdcShow sp = start("-n", "2", wav("a.wav", ramp(100)).getPath(), wav("b.wav", ramp(100)).getPath());
        Gui.choose(lex);
        command(sp, "L_Open");
        LexButtons lb = Gui.find(LexButtons.class);
        Gui.edt(() -> sp.transTextArea.setText("CH0) \nCH1) "));
        // Caret 5 sits right after CH0) and its space on the first line.
        Gui.edt(() -> sp.transTextArea.setCaretPosition(5));
        // "welt.." stays on the line, "hallo" goes on to the next one
        Gui.edt(() -> Gui.button(lb, "welt..").doClick());
        Gui.edt(() -> Gui.button(lb, "hallo").doClick());
        Gui.edt(() -> Gui.button(lb, "hallo").doClick());
        // welt.. inserts welt without its dots and keeps the caret on the line; the second hallo
        // goes to CH1.
        String[] lines = sp.transTextArea.getText().split("\n");
        assertEquals(Arrays.asList("CH0)", "welt", "hallo"), Arrays.asList(lines[0].trim().split("\\s+")));
        assertEquals(Arrays.asList("CH1)", "hallo"), Arrays.asList(lines[1].trim().split("\\s+")));
        assertTrue(sp.transcriptionChanged);
        Gui.edt(() -> Gui.button(lb, "#clear").doClick());
        assertEquals("\n ", sp.transTextArea.getText());
    }

    static short[] range(short[] s, int from, int to) {
        // End index exclusive, as in Arrays.copyOfRange.
        return Arrays.copyOfRange(s, from, to);
    }

    @Test
    public void editingWithThePopupMenu() throws Exception {
        short[] s = ramp(1000);
        File a = wav("a.wav", s), mlf = new File(tmp.getRoot(), "t.mlf");
        SpdcShow sp = start("-n", "1", "-I", mlf.getPath(), a.getPath());
        WaveView v = sp.ch[0];
        // Zoom in shows exactly the selection, 100 samples from 100; zoom out returns to the
        // start.
        v.xSelectionStart = 100;
        v.xSelectionEnd = 200;
        popup(v, "zoom in");
        assertEquals(100, v.plotRegionStart);
        assertEquals(100, v.plotRegionLength);
        popup(v, "zoom out");
        assertEquals(0, v.plotRegionStart);

        // Copy includes the selection end, 101 samples from 100 to 200; the wait lets the
        // full-view repaint finish so xMapInv maps the middle of the view to about sample 500.
        popup(v, "copy selection");
        Gui.waitFor("repaint", () -> v.plotRegionLength == 1000);
        v.xPosAtPopup = v.plotWidth / 2;
        int where = v.xMapInv(v.xPosAtPopup);
        assertTrue(where > 400 && where < 600);
        popup(v, "paste here");
        short[] copied = range(s, 100, 201);
        assertArrayEquals(Sounds.concat(range(s, 0, where), copied, range(s, where, 1000)), v.wave.samples);
        short[] pasted = v.wave.samples;
        // Append adds the copied samples at the end; the first undo takes back the append, the
        // second the paste.
        popup(v, "append");
        assertArrayEquals(Sounds.concat(pasted, copied), v.wave.samples);
        popup(v, "undo");
        assertArrayEquals(pasted, v.wave.samples);
        popup(v, "undo");
        assertArrayEquals(s, v.wave.samples);

        v.xSelectionStart = 100;
        v.xSelectionEnd = 200;
        // Cut removes samples 100 to 199, one fewer than copy took, and resets the selection to
        // -1.
        popup(v, "cut selection");
        assertArrayEquals(Sounds.concat(range(s, 0, 100), range(s, 200, 1000)), v.wave.samples);
        assertEquals(-1, v.xSelectionStart);
        v.xSelectionStart = 10;
        v.xSelectionEnd = 20;
        // Keep leaves only samples 10 to 19; clone then doubles the wave to 20 samples.
        popup(v, "keep selection");
        assertArrayEquals(range(s, 10, 20), v.wave.samples);
        popup(v, "clone");
        assertArrayEquals(Sounds.concat(range(s, 10, 20), range(s, 10, 20)), v.wave.samples);
        // Clear selection resets the start to -1 with only the start set; zoom in without a
        // selection leaves the view at 0.
        v.xSelectionStart = 1;
        popup(v, "clear selection");
        assertEquals(-1, v.xSelectionStart);
        popup(v, "zoom in");
        assertEquals(0, v.plotRegionStart);

        // File Save offers the changed wave and writes it
        Gui.answer(GeneralDialog.class, d -> d.actionPerformed(new ActionEvent(d, 0, "Yes")));
        // Saving writes the 20 edited samples into a.wav and clears the changed flag.
        command(sp, "F_Save");
        assertArrayEquals(v.wave.samples, Sounds.read(a));
        assertFalse(v.wave.getSamplesHaveChanged());

        // Exit offers it again, and the changed MLF, then ends
        popup(v, "clone");
        SpdcShow.mlf.updateEntry(a.getPath(), "neu");
        // Clone doubled the wave to 40 samples and the MLF changed, so Exit asks twice; the second
        // answer is registered inside the first so each dialog gets its own Yes, and exit code 0
        // is recorded.
        List<Integer> exits = Gui.exits(() -> {
            Gui.answer(GeneralDialog.class, d -> {
                d.actionPerformed(new ActionEvent(d, 0, "Yes"));
                Gui.answer(GeneralDialog.class, e -> e.actionPerformed(new ActionEvent(e, 0, "Yes")));
            });
            command(sp, "F_Exit");
        });
        assertEquals(Arrays.asList(0), exits);
        assertEquals(40, Sounds.read(a).length);
        assertTrue(new String(Files.readAllBytes(mlf.toPath())).contains("\nneu\n"));
    }

    @Test
    public void doubleClicksSetALabel() throws Exception {
        SpdcShow sp = start("-n", "1", wav("a.wav", ramp(16000)).getPath());
        WaveView v = sp.ch[0];
        // Double clicks at a quarter and at half the width of a 1 s wave set label L from 0.25 s
        // to 0.5 s; times are in 100 ns units, so /1e7 gives seconds, and the first grid mark lies
        // near 0.25 * 16000 = 4000.
        click(v, v.plotWidth / 4, v.plotWidth / 4, 2);
        click(v, v.plotWidth / 2, v.plotWidth / 2, 2);
        MlfEntry m = v.wave.getMlfEntry();
        assertEquals("L", m.words(0));
        assertEquals(0.25, m.start(0) / 1e7, 0.01);
        assertEquals(0.5, m.end(0) / 1e7, 0.01);
        assertEquals("L", v.xlabel[0]);
        assertEquals(4000, v.xgrid[0], 60);
    }

    static int argmax(double[] x) {
        int k = 0;
        // Strict > keeps the first index among equal maxima.
        for (int i = 1; i < x.length; i++) if (x[i] > x[k]) k = i;
        return k;
    }

    @Test
    public void spectrumWindow() throws Exception {
        SpdcShow sp = start("-n", "1", wav("a.wav", Sounds.tone(RATE, 0.5, 1000)).getPath());
        WaveView v = sp.ch[0];
        popup(v, "spectrum");
        SpectralView sv = v.sv;
        // Spectrum and LPC envelope are computed after the window opens, so the test waits for
        // both curves.
        Gui.waitFor("spectrum", () -> sv.realPart.getPlotSignals().length == 2);
        // spectrum and LPC envelope peak at 1000 Hz: bin 1000 / (16000 / 512)
        for (double[] x : sv.realPart.getPlotSignals()) assertEquals(32, argmax(x), 1);

        java.awt.Checkbox acf = null;
        for (java.awt.Checkbox c : Gui.all(sv, java.awt.Checkbox.class)) if (c.getLabel().equals("acf")) acf = c;
        // setState fires no item event, so itemStateChanged is called by hand; the acf plot then
        // holds lpcOrder + 1 values.
        acf.setState(true);
        java.awt.Checkbox box = acf;
        Gui.edt(() -> sv.itemStateChanged(new java.awt.event.ItemEvent(box, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, box, java.awt.event.ItemEvent.SELECTED)));
        Gui.waitFor("acf plot", () -> sv.acfPlot.getParent() == sv.wavePanel && sv.acfPlot.getPlotSignals().length == 1);
        assertEquals(SpectralView.lpcOrder + 1, sv.acfPlot.getPlotSignals()[0].length);

        // lpcOrder and windowType are static and follow the field and combo box; order 8 gives 9
        // acf values.
        Gui.edt(() -> sv.lpcOrderField.setText("8"));
        assertEquals(8, SpectralView.lpcOrder);
        Gui.edt(() -> Gui.inside(sv, javax.swing.JComboBox.class).setSelectedIndex(1));
        assertEquals(Feature.getWindowNames()[1], SpectralView.windowType);
        Gui.waitFor("new spectrum", () -> sv.acfPlot.getPlotSignals().length == 1 && sv.acfPlot.getPlotSignals()[0].length == 9);

        // Keep adds the current spectrum as a third curve on the next display; Clear drops the
        // kept curve.
        Gui.edt(() -> Gui.button(sv, "Keep").doClick());
        Gui.edt(() -> sv.displayResults());
        assertEquals(3, sv.realPart.getPlotSignals().length);
        Gui.edt(() -> Gui.button(sv, "Clear").doClick());
        assertEquals(2, sv.realPart.getPlotSignals().length);

        File out = new File(tmp.getRoot(), "spectrum.txt");
        Gui.choose(out);
        // The saved text opens with #spectrum, its first data line has two columns, and it holds
        // #acf and #cepstrum sections.
        Gui.edt(() -> sv.actionPerformed(new ActionEvent(sv, 0, "F_Save")));
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("#spectrum", lines.get(0));
        assertEquals(2, lines.get(1).trim().split("\\s+").length);
        assertTrue(lines.contains("#acf") && lines.contains("#cepstrum"));
        // Static, so set back for later tests.
        SpectralView.lpcOrder = 16;
        SpectralView.windowType = Feature.getWindowNames()[0];
    }

    @Test
    public void infoOnSelection() throws Exception {
        // ramp(1600) at 16 kHz: samples 0 to 799 end at 7990 and at 0.05 s, and 16000 / 800 = 20
        // matches the frequency field; samples 800 to 1599 start at 8000 and end near 0.1 s.
        SpdcShow sp = start("-n", "1", wav("a.wav", ramp(1600)).getPath());
        WaveView v = sp.ch[0];
        v.xSelectionStart = 0;
        v.xSelectionEnd = 800;
        popup(v, "info on selection");
        SelectionInfo si = v.si;
        assertEquals("  max  : 7990.0", si.maxLabel.getText());
        assertEquals(0.05, si.endField.getValue(), 1e-9);
        assertEquals(20.0, si.freqField.getValue(), 1e-9);
        v.xSelectionStart = 800;
        v.xSelectionEnd = 1599;
        // The second call updates the same SelectionInfo window si.
        popup(v, "info on selection");
        assertEquals("  min  : 8000.0", si.minLabel.getText());
        assertEquals(0.1, si.endField.getValue(), 0.001);
        assertTrue(si.histoPlot.getPlotSignals()[0].length > 0);
    }

    @Test
    public void correlationSettingsAndExtendedSelection() throws Exception {
        short[] s = Sounds.tone(RATE, 0.2, 400);
        SpdcShow sp = start("-n", "2", wav("a.wav", s).getPath(), wav("b.wav", s).getPath());
        // Lags -50 to 50 give 101 values with lag 0 at index 50, and the progress bar ends at 101;
        // a 400 Hz tone at 16 kHz repeats every 40 samples.
        CrossCorrelationView.leftBorder = -50;
        CrossCorrelationView.rightBorder = 50;
        command(sp, "calculate correlation 1");
        CrossCorrelationView cv = Gui.find(CrossCorrelationView.class);
        javax.swing.JProgressBar progress = Gui.inside(cv, javax.swing.JProgressBar.class);
        Gui.waitFor("correlation", () -> cv.ccf != null && progress.getValue() == 101);
        // a 400 Hz tone repeats after 40 samples and is inverted after 20 (lag 0 at index 50)
        assertTrue(cv.ccf[50] > 0 && cv.ccf[90] > 0.9 * cv.ccf[50] && cv.ccf[30] < -0.9 * cv.ccf[50]);
        // Left border -10 leaves lags -10 to 50, 61 values, putting lag 0 at index 10, where the
        // normalized value is 1.
        Gui.edt(() -> Gui.all(cv, WholeNumberField.class).get(0).setText("-10"));
        Gui.edt(() -> Gui.button(cv, "ncor").doClick());
        Gui.waitFor("normalized", () -> cv.ccf.length == 61 && progress.getValue() == 61 && Math.abs(cv.ccf[10] - 1) < 1e-9);
        // Static, so set back for later tests.
        CrossCorrelationView.leftBorder = -50;

        command(sp, "settings 0");
        Settings st = Gui.find(Settings.class);
        // A tic spacing of 0.5 s on channel 0 gives 0.5 * 16000 = 8000 samples; channel 1 keeps
        // 0.1 s, 1600 samples.
        Gui.edt(() -> Gui.inside(st, DecimalField.class).setValue(0.5));
        Gui.edt(() -> Gui.button(st, "Apply").doClick());
        Gui.waitFor("x tics", () -> sp.ch[0].autoXgrid == 8000);
        assertEquals(1600, sp.ch[1].autoXgrid);
        // Static, so set back.
        Settings.xTic = 0.1;

        sp.ch[1].xSelectionStart = 320;
        sp.ch[1].xSelectionEnd = 1600;
        // Copies channel 1's selection, 320 to 1600, to channel 0.
        command(sp, "extend selection 1");
        assertEquals(320, sp.ch[0].xSelectionStart);
        assertEquals(1600, sp.ch[0].xSelectionEnd);
    }

    @Test
    public void calculatorWritesIntoTheOutputChannel() throws Exception {
        short[] a = ramp(100), b = new short[100];
        Arrays.fill(b, (short) 2);
        SpdcShow sp = start("-n", "3", wav("a.wav", a).getPath(), wav("b.wav", b).getPath(), wav("c.wav", new short[100]).getPath());
        command(sp, "E_Calculator");
        Calculator calc = Gui.find(Calculator.class);
        // inputs ch0 and ch1, output ch2: the third row of channel buttons
        List<javax.swing.JRadioButton> radios = Gui.all(calc, javax.swing.JRadioButton.class);
        Gui.edt(() -> radios.get(3 + 1).doClick());
        Gui.edt(() -> radios.get(6 + 2).doClick());
        short[] expected = new short[100];
        // Every mode uses ramp and the constant 2 as inputs; sadd and smul take 5 and -3 from the
        // two number fields, and results stay within short range, e.g. 990 * -3 = -2970.
        for (String mode : new String[] { "add", "mul", "sadd", "smul" }) {
            Gui.edt(() -> Gui.button(calc, mode).doClick());
            if (mode.equals("sadd")) Gui.edt(() -> Gui.all(calc, WholeNumberField.class).get(0).setText("5"));
            if (mode.equals("smul")) Gui.edt(() -> Gui.all(calc, WholeNumberField.class).get(1).setText("-3"));
            Gui.edt(() -> Gui.button(calc, "Calc").doClick());
            for (int i = 0; i < 100; i++)
                expected[i] = (short) (mode.equals("add") ? a[i] + 2 : mode.equals("mul") ? a[i] * 2 : mode.equals("sadd") ? a[i] + 5 : a[i] * -3);
            assertArrayEquals(mode, expected, SpdcShow.spdc.wave[2].samples);
        }
        assertTrue(SpdcShow.spdc.wave[2].getSamplesHaveChanged());
        // Scalar settings are static, so set back.
        Calculator.scalarAdd = 0;
        Calculator.scalarMult = 1;
    }


    @Test
    public void externServerTakesAndGivesSamples() throws Exception {
        // Binding port 0 picks a free port, closed again so ExternServer can bind it.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        ExternServer.port = free.getLocalPort();
        free.close();
        SpdcShow sp = start();
        java.net.Socket socket = null;
        // The server starts with the window, so connecting retries every 50 ms, about 100 times,
        // before giving up.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new java.net.Socket("localhost", ExternServer.port);
            } catch (java.net.ConnectException e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        // a client that resets its connection; a number where a command is expected
        socket.setSoLinger(true, 0);
        // Linger 0 makes close reset the connection, and the SR sent has no line end; the next
        // connection must still be served.
        socket.getOutputStream().write("SR".getBytes());
        socket.close();
        socket = new java.net.Socket("localhost", ExternServer.port);
        socket.getOutputStream().write("SR 8000\n5\nNEW 1 2 3 ;\nGET\n".getBytes());
        String answer = new String(socket.getInputStream().readAllBytes());
        socket.close();
        // Carriage returns are stripped, so either line ending passes; GET answers each sample on
        // its own line, ended by ;.
        assertEquals("1 \n2 \n3 \n;\n", answer.replace("\r", ""));
        // Samples from the server land in an internal wave listed as #0, at the rate set by SR.
        assertEquals("#0", SpdcShow.inFileList.get(0));
        assertEquals(8000f, SpdcShow.spdc.wave[0].sampleRate, 0);

        // the internal wave is new: File Save asks for a file name
        File out = new File(tmp.getRoot(), "intern.wav");
        Gui.choose(out);
        command(sp, "F_Save");
        assertArrayEquals(new short[] { 1, 2, 3 }, Sounds.read(out));
        // Static, so set back.
        ExternServer.port = 1958;
    }

    @Test
    public void helpAboutAndVersion() throws Exception {
        SpdcShow sp = start();
        // Each array is taken before its command so it can receive the message the command shows.
        String[] about = Gui.optionPane();
        command(sp, "H_About");
        assertEquals("FH-Friedberg Multi-channel audio viewer", about[0]);
        String[] version = Gui.optionPane();
        command(sp, "H_Version");
        assertEquals("Current version: 2.99 from Mai 24 2006", version[0]);
    }
}
