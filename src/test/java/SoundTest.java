import static org.junit.Assert.assertArrayEquals;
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
        assertTrue("loud samples " + loud, loud > burst.length * 0.6);
        for (int i = 0; i < 0.05 * rate; i++) assertTrue(Math.abs(utt[i]) <= 30);
    }

    @Test
    public void playedSamplesReachTheSpeaker() throws Exception {
        File speaker = new File(tmp.getRoot(), "speaker.wav");
        System.setProperty("standin.speaker", speaker.getPath());
        short[] s = Sounds.tone(16000, 0.3, 440);
        Wave w = new Wave(s);
        w.playCore(0, s.length);
        assertArrayEquals(s, Sounds.read(speaker));
    }
}
