/*
 * Drives JWDemo end to end through its main, its action commands, its buttons and its modal
 * dialogs. Each test builds a data folder of short tone bursts that play the part of the spoken
 * words, then starts the program with its static settings reset. Commands run synchronously on the
 * event thread, so any dialog a command opens has to be answered by a Gui.answer thread started
 * before that command. System properties name the microphone file and the speaker file, so
 * recognition, training and playback can be checked against wav files. Static JWDemo, User and
 * UserDB state survives from one test to the next, so start resets it and close disposes of every
 * JWDemo window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** the jobs of JWDemo, driven through its menu commands, buttons and dialogs */
public class JWDemoTest {
    /**
     * All generated sound uses this sample rate: a 0.4 s tone is 0.4 * 16000 = 6400 samples, which
     * is the duration the Durations test expects for each reference.
     */
    static final float RATE = 16000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(120);

    /**
     * The word "hoch" gets the two high frequencies and any other word gets the low pair, so the
     * tests can only tell two words apart.
     */
    static double[] freqs(String w) {
        return w.equals("hoch") ? new double[] { 1800, 3000 } : new double[] { 300, 600 };
    }

    /** the microphone says these words, each a tone burst with silence around it */
    File mic(String... words) throws Exception {
        // The file starts with 0.4 s of silence, then each word adds a 0.4 s tone followed by 0.7
        // s of silence. For three words that is 0.4 + 3 * 1.1 = 3.7 s, about 59200 samples.
        short[] s = Sounds.silence(RATE, 0.4);
        for (String w : words) s = Sounds.concat(s, Sounds.tone(RATE, 0.4, freqs(w)), Sounds.silence(RATE, 0.7));
        return Sounds.wav(tmp.newFile(), RATE, s);
    }

    /** a folder with userdata/<user>, holding two references of each word (wav and cep) */
    File userdata(String user, String... words) throws Exception {
        // Every call uses the same folder "d", so calling userdata twice in one test adds a second
        // user to the same data folder.
        File dir = new File(tmp.getRoot(), "d");
        File u = new File(dir, "userdata/" + user);
        u.mkdirs();
        for (String w : words)
            for (int i = 0; i < 2; i++) Sounds.wav(new File(u, w + "#" + i + ".wav"), RATE, Sounds.tone(RATE, 0.4, freqs(w)));
        // The path is set with a trailing separator before the feature files of this user are
        // built; start later sets it back to "".
        UserDB.setAbsolutePath(dir.getPath() + "/");
        UserDB.rebuildFeatureFiles("userdata", user, true);
        return dir;
    }

    /** start JWDemo as its main does, with fresh settings, and return its window */
    static JWDemo start(File mic, String... args) throws Exception {
        // The property is set on every start, so a microphone file from an earlier test cannot
        // carry over.
        System.setProperty("standin.mic", mic == null ? "" : mic.getPath());
        // These fields are static and keep their values from the previous test, so they are reset
        // here before main reads its settings.
        JWDemo.iniFile = "fbdtw.ini";
        JWDemo.user_name = JWDemo.UNDEFINED;
        JWDemo.active_user.clear();
        JWDemo.gloPa = new GlobalParams(System.getProperty("os.name"));
        UserDB.setAbsolutePath("");
        // Only a JWDemo frame that did not exist before main ran is returned, so a window left
        // over from an earlier test is never picked.
        return Gui.started(JWDemo.class, () -> JWDemo.main(args));
    }

    /** a menu command or button, on the event thread as a click gives it */
    static void command(JWDemo jw, String cmd) {
        press(jw, jw, cmd);
    }

    static void press(java.awt.event.ActionListener l, Object source, String cmd) {
        // The event is delivered with invokeAndWait, so press returns only after actionPerformed
        // has finished, including any modal dialog the command opened.
        Gui.edt(() -> l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    static List<String> users(JWDemo jw) {
        List<String> l = new ArrayList<String>();
        // Every component in userpanel is cast to Checkbox, one per user folder; any other
        // component type would throw a ClassCastException here.
        for (Component c : jw.userpanel.getComponents()) l.add(((Checkbox) c).getLabel());
        return l;
    }

    static Checkbox userBox(JWDemo jw, String user) {
        for (Component c : jw.userpanel.getComponents())
            if (((Checkbox) c).getLabel().equals(user)) return (Checkbox) c;
        throw new AssertionError("no checkbox " + user);
    }

    static List<Object> vocabulary(JWDemo jw) {
        return Arrays.asList(jw.vocListModel.toArray());
    }

    /** answer the next InfoBox with OK and return its text */
    static String infoText(JWDemo jw, String cmd) {
        // A one-element array holds the text because the lambda cannot assign a local variable.
        // The text is set on the event thread before OK closes the box, so it is filled in by the
        // time command returns.
        String[] text = new String[1];
        Gui.answer(InfoBox.class, b -> {
            text[0] = ((TextArea) b.getComponent(0)).getText();
            press(b, b, "OK");
        });
        command(jw, cmd);
        return text[0];
    }

    static void recognize(JWDemo jw) {
        command(jw, "Recognize");
        // The command only starts recognition; the state returns to WAITING once a word has been
        // recognised.
        Gui.waitFor("recognition", () -> jw.state.get() == JWDemo.WAITING);
    }

    static String read(File f) throws Exception {
        // Decodes the file with the platform's default charset.
        return new String(Files.readAllBytes(f.toPath()));
    }

    @After
    public void close() {
        // The state is set before dispose for every JWDemo window still open, including windows
        // left behind by a failed test.
        for (Frame f : Frame.getFrames())
            if (f instanceof JWDemo) {
                ((JWDemo) f).state.set(JWDemo.WAITING);
                f.dispose();
            }
    }

    @Test
    public void startReadsTheIniFileAndLoadsTheUser() throws Exception {
        File dir = userdata("anna", "hoch");
        new File(dir, "userdata/bert").mkdirs();
        // The settings use "Key:  value" lines; the first number of the *Result line shows up as
        // the result display's x, as the assertions below check.
        Files.write(new File(dir, "fbdtw.ini").toPath(), "NRef:  2\nTraceFrame:  40\n*Result: 5 6 300 200\n".getBytes());
        JWDemo jw = start(null, "-d", dir.getPath(), "-u", "anna");
        assertEquals("FH Friedberg DTW RECOGNIZER", jw.getTitle());
        assertEquals(2, JWDemo.gloPa.NRef());
        assertEquals(40, JWDemo.gloPa.TraceFrame());
        assertEquals(5, JWDemo.resdisplay.getX());
        // Both folders count as users even though bert has no words. The users are compared as
        // sets because their order is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("anna", "bert")), new HashSet<String>(users(jw)));
        assertEquals(Arrays.asList("hoch"), vocabulary(jw));
        assertTrue(userBox(jw, "anna").getState());
        assertTrue(jw.getJMeter().isShowing());
    }

    @Test
    public void startWithoutIniFileUsesTheDefaults() throws Exception {
        // The folder has no fbdtw.ini, so TraceFrame keeps its default of 50, and configuration[0]
        // holds that default as text.
        JWDemo jw = start(null, "-d", userdata("anna").getPath());
        assertEquals(50, JWDemo.gloPa.TraceFrame());
        assertEquals("TraceFrame", JWDemo.configuration[0].name);
        assertEquals("50", JWDemo.configuration[0].value);
    }

    @Test
    public void startOffersToCreateTheMissingUserFolder() throws Exception {
        File dir = tmp.newFolder("empty");
        // The answer thread is started before start, because start waits on the event thread for
        // main, which asks whether to create userdata.
        Gui.answer(GeneralDialog.class, d -> press(d, d, "Yes"));
        JWDemo jw = start(null, "-d", dir.getPath());
        assertTrue(new File(dir, "userdata").isDirectory());
        assertEquals(0, users(jw).size());
    }

    @Test
    public void userMenuCreatesRenamesShowsAndRemovesUsers() throws Exception {
        File dir = userdata("anna", "hoch");
        JWDemo jw = start(null, "-d", dir.getPath(), "-u", "anna");

        // The answer for NameDialog is prepared first; command then blocks until OK creates carl
        // and writes its userlog.
        Gui.answer(NameDialog.class, d -> { d.text.setText("carl"); press(d, d, "OK"); });
        command(jw, "NewUser");
        assertTrue(read(new File(dir, "userdata/carl/userlog.txt")).startsWith("User created on"));
        assertTrue(users(jw).contains("carl"));

        // The old name is picked from the list and the new name is typed into the label field.
        Gui.answer(SelectionBox.class, b -> { b.windowList.setSelectedItem("carl"); b.label.setText("dora"); press(b, b, "OK"); });
        command(jw, "RenameUser");
        assertTrue(new File(dir, "userdata/dora").isDirectory());
        assertFalse(new File(dir, "userdata/carl").exists());
        assertTrue(users(jw).contains("dora"));

        String info = infoText(jw, "InfoUser");
        assertTrue(info, info.contains("User:     anna") && info.contains("hoch"));

        Gui.answer(SelectionBox.class, b -> { b.windowList.setSelectedItem("anna"); press(b, b, "OK"); });
        command(jw, "RemoveUser");
        // anna still holds word files, so removal is refused and only an error message is shown.
        assertEquals("User anna is not empty! First delete all files", jw.fehlerMeldungen.getText());
        Gui.answer(SelectionBox.class, b -> { b.windowList.setSelectedItem("dora"); press(b, b, "OK"); });
        command(jw, "RemoveUser");
        assertFalse(new File(dir, "userdata/dora").exists());
        assertEquals(Arrays.asList("anna"), users(jw));
        // the preselected user, taken as it is
        jw.fehlerMeldungen.setText("");
        // With no selection, OK takes the preselected user, which is anna here. The message was
        // cleared first, so seeing it again proves it was shown anew.
        Gui.answer(SelectionBox.class, b -> press(b, b, "OK"));
        command(jw, "RemoveUser");
        assertEquals("User anna is not empty! First delete all files", jw.fehlerMeldungen.getText());
    }

    @Test
    public void tickingAUserLoadsItsReferencesUntickingUnloads() throws Exception {
        userdata("bert", "tief");
        JWDemo jw = start(null, "-d", userdata("anna", "hoch").getPath());
        Checkbox bert = userBox(jw, "bert");
        // Calling setState from code fires no ItemEvent, so the test delivers the event to
        // itemStateChanged itself.
        bert.setState(true);
        jw.itemStateChanged(new ItemEvent(bert, ItemEvent.ITEM_STATE_CHANGED, "bert", ItemEvent.SELECTED));
        assertEquals(Arrays.asList("tief"), vocabulary(jw));
        bert.setState(false);
        jw.itemStateChanged(new ItemEvent(bert, ItemEvent.ITEM_STATE_CHANGED, "bert", ItemEvent.DESELECTED));
        assertEquals(0, vocabulary(jw).size());
        // anna was never ticked because no -u was given, so unticking bert leaves no active user.
        assertEquals(0, JWDemo.active_user.size());
    }

    @Test
    public void trainingRecordsTheReferencesOfNewWords() throws Exception {
        File dir = userdata("anna");
        File anna = new File(dir, "userdata/anna");
        // The microphone says hoch, tief, hoch, hoch, tief. The second recording is the wrong word
        // and is answered ReDo, which leaves three hoch references (#0 to #2) and the last tief
        // for the list training below.
        JWDemo jw = start(mic("hoch", "tief", "hoch", "hoch", "tief"), "-d", dir.getPath(), "-u", "anna");
        Gui.answer(NameDialog.class, d -> { d.text.setText("hoch"); press(d, d, "OK"); });
        command(jw, "NewWord");
        // the second recording (a wrong word) is done again
        String[] answers = { "Okay", "ReDo", "Okay", "Okay" };
        for (String a : answers) {
            // Recording runs in the background, so each answer waits until the confirmation state
            // is reached and the Okay button is enabled.
            Gui.waitFor("a recording", () -> jw.state.get() == JWDemo.TRAIN_CONFIRM && jw.okayButton.isEnabled());
            assertEquals("Please speak: hoch", jw.label.getText());
            press(jw, jw.okayButton, a);
        }
        Gui.waitFor("training completed", () -> jw.label.getText().equals("Training completed") && jw.state.get() == JWDemo.WAITING);
        assertEquals(Arrays.asList("hoch"), vocabulary(jw));
        for (int i = 0; i < 3; i++) assertTrue(new File(anna, "hoch#" + i + ".cep").exists());
        assertTrue(read(new File(anna, "userlog.txt")).contains("hoch#2.wav"));
        assertEquals(3, ((Word) ((User) JWDemo.active_user.get(0)).words.get(0)).ref.size());

        // a word list file; Stop after the first reference
        File list = tmp.newFile("list.txt");
        Files.write(list.toPath(), "tief\n".getBytes());
        // The file dialog is answered by setting its directory, with a trailing separator, and its
        // file, then hiding it, which ends its modal show.
        Gui.answer(java.awt.FileDialog.class, d -> { d.setDirectory(list.getParent() + File.separator); d.setFile(list.getName()); d.setVisible(false); });
        command(jw, "NewListWord");
        Gui.waitFor("a recording", () -> jw.state.get() == JWDemo.TRAIN_CONFIRM && jw.okayButton.isEnabled());
        assertEquals("Please speak: tief", jw.label.getText());
        press(jw, jw.okayButton, "Okay");
        // Stop is pressed while the next prompt is pending, so training ends after tief#0:
        // tief#1.wav is never written.
        Gui.waitFor("next prompt", () -> jw.state.get() == JWDemo.TRAIN_NEXT && !jw.okayButton.isEnabled());
        press(jw, jw.stopButton, "Stop");
        Gui.waitFor("training completed", () -> jw.label.getText().equals("Training completed") && jw.state.get() == JWDemo.WAITING);
        assertTrue(new File(anna, "tief#0.wav").exists());
        assertFalse(new File(anna, "tief#1.wav").exists());
        assertEquals(new HashSet<Object>(Arrays.asList("hoch", "tief")), new HashSet<Object>(vocabulary(jw)));
    }

    @Test
    public void recognitionFindsEachWordAndSavesIt() throws Exception {
        File dir = userdata("anna", "hoch", "tief");
        // The first two utterances are used by the single recognitions; the remaining hoch, tief,
        // hoch are used by continuous mode. The autosave files are numbered in#0 to in#4 in that
        // order.
        JWDemo jw = start(mic("tief", "hoch", "hoch", "tief", "hoch"), "-d", dir.getPath(), "-u", "anna");
        for (String w : new String[] { "tief", "hoch" }) {
            recognize(jw);
            assertEquals(w, jw.label.getText());
        }
        assertTrue(JWDemo.resdisplay.isShowing());
        assertEquals(2, JWDemo.resdisplay.resultList.length);
        assertTrue(JWDemo.wvf.isShowing());
        assertTrue(read(new File(dir, "autosave/anna/in#1.mlf")).contains("hoch"));
        // More than 6400 samples means the saved utterance holds more than the tone alone.
        assertTrue(Sounds.read(new File(dir, "autosave/anna/in#0.wav")).length > 0.4 * RATE);

        // continuous mode: one start, three words
        command(jw, "singleWord");
        command(jw, "OnOff");
        // in#4.mlf appears after the fifth utterance. The test then waits to be back in RECORDING
        // before OnOff stops the run.
        Gui.waitFor("three words", () -> new File(dir, "autosave/anna/in#4.mlf").exists());
        Gui.waitFor("recording", () -> jw.state.get() == JWDemo.RECORDING);
        command(jw, "OnOff");
        // Stopping is synchronous: the state is WAITING as soon as the command returns.
        assertEquals(JWDemo.WAITING, jw.state.get());
        assertTrue(read(new File(dir, "autosave/anna/in#2.mlf")).contains("hoch"));
        assertTrue(read(new File(dir, "autosave/anna/in#3.mlf")).contains("tief"));
        assertTrue(read(new File(dir, "autosave/anna/in#4.mlf")).contains("hoch"));
    }

    @Test
    public void removeAndClearWords() throws Exception {
        File dir = userdata("anna", "hoch", "tief");
        File anna = new File(dir, "userdata/anna");
        JWDemo jw = start(null, "-d", dir.getPath(), "-u", "anna");
        Gui.edt(() -> jw.vocList.setSelectedValue("tief", false));
        command(jw, "RemoveWord");
        assertEquals(Arrays.asList("hoch"), vocabulary(jw));
        // Removing a word deletes both its wav and its cep files but leaves the other word's files
        // in place.
        assertFalse(new File(anna, "tief#0.wav").exists() || new File(anna, "tief#1.cep").exists());
        assertTrue(new File(anna, "hoch#1.cep").exists());

        Gui.answer(GeneralDialog.class, d -> press(d, d, "Yes"));
        command(jw, "ClearWord");
        // After ClearWord is answered Yes, only the user's log file is left.
        assertEquals(Arrays.asList("userlog.txt"), Arrays.asList(anna.list()));
        assertEquals(0, vocabulary(jw).size());
    }

    @Test
    public void rebuildMakesTheFeatureFilesAgain() throws Exception {
        userdata("bert", "tief");
        File dir = userdata("anna", "hoch");
        JWDemo jw = start(null, "-d", dir.getPath(), "-u", "anna");
        File cep = new File(dir, "userdata/anna/hoch#1.cep");
        byte[] old = Files.readAllBytes(cep.toPath());
        cep.delete();
        command(jw, "RebuildFeatureFilesWord");
        // The rebuilt feature file must be byte-for-byte equal to the one built by userdata.
        assertArrayEquals(old, Files.readAllBytes(cep.toPath()));
        assertEquals(Arrays.asList("hoch"), vocabulary(jw));

        // bert lives in the same "d" folder, created by the first userdata call, so RebuildAll
        // must reach users other than the loaded one.
        File bert = new File(dir, "userdata/bert/tief#0.cep");
        bert.delete();
        command(jw, "RebuildAll");
        assertTrue(bert.exists());
    }

    @Test
    public void lastUtteranceIsPlayedAndStored() throws Exception {
        File dir = userdata("anna", "hoch", "tief");
        File speaker = new File(tmp.getRoot(), "speaker.wav");
        System.setProperty("standin.speaker", speaker.getPath());
        JWDemo jw = start(mic("hoch"), "-d", dir.getPath(), "-u", "anna");
        recognize(jw);
        command(jw, "PlayLastWord");
        int n = JWDemo.backupUtt.wave.length;
        // Playback is finished once the speaker file holds the 44-byte WAV header plus 2 bytes for
        // each of the n 16-bit samples.
        Gui.waitFor("playback", () -> speaker.length() >= 44 + 2 * n);
        command(jw, "StoreLastWord");
        // The stored word becomes hoch#2, the next number after the two references. Its samples
        // must match the start of what was played.
        short[] said = Sounds.read(new File(dir, "userdata/anna/hoch#2.wav"));
        assertTrue(said.length > 0.4 * RATE);
        assertArrayEquals(said, Arrays.copyOf(Sounds.read(speaker), said.length));
        assertTrue(new File(dir, "userdata/anna/hoch#2.cep").exists());
    }

    @Test
    public void settingsAreEditedSavedResetAndReloaded() throws Exception {
        File dir = userdata("anna", "hoch");
        new File(dir, "people/zoe").mkdirs();
        JWDemo jw = start(null, "-d", dir.getPath());
        Gui.answer(MyDialog.class, d -> {
            // Field 0 sets TraceFrame and field 1 sets the user path; people/zoe makes zoe the
            // only user under the new path.
            d.fields[0].setText("40");
            d.fields[1].setText("people");
            press(d, d, "OK");
        });
        command(jw, "Settings");
        assertEquals(40, JWDemo.gloPa.TraceFrame());
        assertEquals(Arrays.asList("zoe"), users(jw));

        command(jw, "Save");
        String ini = read(new File(dir, "fbdtw.ini"));
        assertTrue(ini, ini.contains("TraceFrame:  40\n") && ini.contains("Path:  people\n") && ini.contains("*Result: "));

        // ResetSettings returns to the defaults, including the userdata path; ReloadSettings reads
        // the saved fbdtw.ini again.
        command(jw, "ResetSettings");
        assertEquals(50, JWDemo.gloPa.TraceFrame());
        assertEquals(Arrays.asList("anna"), users(jw));

        command(jw, "ReloadSettings");
        assertEquals(40, JWDemo.gloPa.TraceFrame());
        assertEquals(Arrays.asList("zoe"), users(jw));

        command(jw, "verbosePlus");
        // verbose starts at 0, so one plus gives 1; two minuses bring it back to 0, not below.
        assertEquals(1, User.verbose);
        command(jw, "verboseMinus");
        command(jw, "verboseMinus");
        assertEquals(0, User.verbose);
        // The flags are static and may have been changed by earlier tests, so each toggle is
        // checked against its value before the command.
        boolean wave = JWDemo.showWave, result = JWDemo.showResult;
        command(jw, "ShowWave");
        command(jw, "ShowResult");
        assertEquals(!wave, JWDemo.showWave);
        assertEquals(!result, JWDemo.showResult);
    }

    @Test
    public void durationsHelpAboutAndExit() throws Exception {
        userdata("bert", "tief");
        JWDemo jw = start(null, "-d", userdata("anna", "hoch").getPath());
        Gui.answer(javax.swing.JDialog.class, d -> d.dispose());
        command(jw, "Durations");
        // duration.dat is written to the working directory, not to the temporary folder. Each
        // reference lasts 6400 samples.
        String durations = read(new File("duration.dat"));
        assertTrue(durations, durations.contains(" anna hoch 6400\n") && durations.contains(" bert tief 6400\n"));
        assertEquals("No Help available yet", infoText(jw, "Help"));
        assertTrue(infoText(jw, "About").contains("Version " + JWDemo.VERSION));

        Gui.answer(GeneralDialog.class, d -> press(d, d, "No"));
        command(jw, "Exit");
        // Exit answered No leaves the window open.
        assertTrue(jw.isDisplayable());

        // Exit (answered Yes) and Quit end the program
        List<Integer> exits = Gui.exits(() -> {
            Gui.answer(GeneralDialog.class, d -> press(d, d, "Yes"));
            command(jw, "Exit");
            command(jw, "Quit");
        });
        assertEquals(Arrays.asList(0, 0), exits);
    }
}
