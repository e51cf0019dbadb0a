/*
 * Feeds synthetic WAV recordings to the word detector WGD and checks the stretch it returns as a
 * word, then plays samples through Wave and Utterance and reads back the WAV file the played sound
 * is expected to land in. Signals come from Sounds; WGD gets its input either through a system
 * property or a file path, and its log file is switched off before it is asked for a word.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** recording and playing through the sound card stand-in of stubs/ */
public class SoundTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wordDetectionReturnsTheBurstBetweenSilences() throws Exception {
        float rate = 16000;
        short[] burst = Sounds.tone(rate, 0.5, 500, 1000);
        // The recording is 0.5 s of faint noise, the 0.5 s two-tone burst, then 1 s of noise: 8000
        // + 8000 + 16000 samples at 16 kHz.
        File mic = Sounds.wav(tmp.newFile("mic.wav"), rate, Sounds.concat(Sounds.silence(rate, 0.5), burst, Sounds.silence(rate, 1.0)));
        System.setProperty("standin.mic", mic.getPath());
        WGD wgd = new WGD((int) rate);
        wgd.setWriteLogFile(false);
        assertTrue(wgd.isUtt(10000));
        short[] utt = wgd.getUtt();
        // the burst, the safety margin before it and a few frames after it
        assertTrue("length " + utt.length, utt.length >= burst.length && utt.length <= burst.length + 0.25 * rate);
        int loud = 0;
        for (short s : utt) if (Math.abs(s) > 1000) loud++;
        // The burst peaks near 8000, so well over 60 % of its 8000 samples (more than 4800) must
        // exceed 1000 in magnitude.
        assertTrue("loud samples " + loud, loud > burst.length * 0.6);
        // The first 800 samples (0.05 s) stay within the ±30 range of Sounds.silence, so the
        // returned stretch opens on the quiet margin and not on the tone.
        for (int i = 0; i < 0.05 * rate; i++) assertTrue(Math.abs(utt[i]) <= 30);
    }

    @Test
    public void wordDetectionEndsWithTheDataAndCutsLongWordsAtTheirMaximum() throws Exception {
        float rate = 8000;
        // the file ends inside the word: no word
        File cut = Sounds.wav(tmp.newFile("cut.wav"), rate, Sounds.concat(Sounds.silence(rate, 0.5), Sounds.tone(rate, 0.5, 500)));
        // At 8000 Hz the cut file is 4000 noise samples followed by 4000 tone samples with no
        // silence after them; this constructor takes the file path directly instead of the
        // standin.mic property.
        WGD wgd = new WGD(cut.getPath(), (int) rate);
        wgd.setWriteLogFile(false);
        assertFalse(wgd.isUtt(10000));

        // a click too short for a word, then a word longer than the 2 s at most
        File mic = Sounds.wav(tmp.newFile("long.wav"), rate, Sounds.concat(Sounds.silence(rate, 0.5), Sounds.tone(rate, 0.1, 500), Sounds.silence(rate, 0.8),
                                                                           Sounds.tone(rate, 3, 500), Sounds.silence(rate, 1.0)));
        wgd = new WGD(mic.getPath(), (int) rate);
        wgd.setWriteLogFile(false);
        assertTrue(wgd.isUtt(10000));
        int n = wgd.getUtt().length;
        // The 24000-sample tone must come back cut to at most MAXWORDLENGTH and less than 256
        // samples short of it.
        assertTrue("length " + n, n > wgd.MAXWORDLENGTH - 256 && n <= wgd.MAXWORDLENGTH);
    }

    @Test
    public void playedSamplesReachTheSpeaker() throws Exception {
        File speaker = new File(tmp.getRoot(), "speaker.wav");
        System.setProperty("standin.speaker", speaker.getPath());
        short[] s = Sounds.tone(16000, 0.3, 440);
        Wave w = new Wave(s);
        // The end passed lies 500 samples past the wave, yet the speaker file must hold exactly
        // the 4800 tone samples.
        w.playCore(0, s.length + 500);
        assertArrayEquals(s, Sounds.read(speaker));

        // an utterance read from a (little-endian) WAV file
        Utterance u = new Utterance();
        u.readWave(Sounds.wav(tmp.newFile("in.wav"), 16000, s).getPath());
        u.playCore(0, s.length);
        // Only the first s.length samples of this playback are compared, so extra samples after
        // them do not fail the test.
        assertArrayEquals(s, java.util.Arrays.copyOf(Sounds.read(speaker), s.length));
    }
}
