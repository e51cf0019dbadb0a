/*
 * STAND-IN for the microphone (see StandInMixerProvider): delivers the samples of the
 * WAV files named in the system property standin.mic (comma-separated), one after the
 * other, then silence without end, paced like a real microphone. stop() and start()
 * pause and resume, so each recording goes on where the last one ended.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

class StandInMicrophone extends StandInLine implements TargetDataLine {
    LinkedList<InputStream> files = new LinkedList<InputStream>();
    long due; // System.nanoTime() at which the audio read so far has been captured

    public Line.Info getLineInfo() { return StandInMixer.MIC; }

    /** open the files, converted to the line's byte order; their rate must be the line's */
    void opened() throws LineUnavailableException {
        files.clear();
        String names = System.getProperty("standin.mic", "");
        for (String name : names.split(",")) {
            if (name.trim().length() == 0) continue;
            try {
                AudioInputStream in = AudioSystem.getAudioInputStream(new File(name.trim()));
                if (in.getFormat().getSampleRate() != format.getSampleRate())
                    throw new IllegalArgumentException("standin.mic: " + name + " has " + in.getFormat().getSampleRate()
                                                       + " Hz, the microphone records at " + format.getSampleRate() + " Hz");
                files.add(AudioSystem.getAudioInputStream(format, in));
            } catch (IOException | javax.sound.sampled.UnsupportedAudioFileException e) {
                throw new IllegalArgumentException("standin.mic: can not read " + name + ": " + e);
            }
        }
    }

    public void start() {
        if (!running) due = System.nanoTime();
        super.start();
    }

    /** len bytes of the files (then zeros), returned when they would have been recorded */
    public int read(byte[] b, int off, int len) {
        int n = 0;
        while (n < len && !files.isEmpty()) {
            int k;
            try {
                k = files.getFirst().read(b, off + n, len - n);
            } catch (IOException e) {
                k = -1;
            }
            if (k < 0) files.removeFirst();
            else n += k;
        }
        for (int i = n; i < len; i++) b[off + i] = 0;
        frames += len / format.getFrameSize();
        due += (long) (1e9 * len / format.getFrameSize() / format.getSampleRate());
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return len;
    }

    public int available() { return 0; }
}
