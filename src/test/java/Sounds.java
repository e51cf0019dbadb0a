/*
 * Builds 16-bit test signals as short arrays, joins them, writes them as mono WAV files and reads
 * WAV files back as samples.
 */
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** test signals: tone bursts and silences, written to and read from WAV files */
class Sounds {

    /** a burst of the given frequencies, faded in and out */
    static short[] tone(float rate, double seconds, double... freqs) {
        short[] s = new short[(int) (rate * seconds)];
        for (int i = 0; i < s.length; i++) {
            double v = 0;
            for (double f : freqs) v += Math.sin(2 * Math.PI * f * i / rate);
            // The fade ramps the first and last 200 samples linearly, e.g. 0.5 at i = 100; the
            // summed sines are divided by their count, so the peak stays at most 8000.
            double fade = Math.min(1.0, Math.min(i, s.length - i) / 200.0);
            s[i] = (short) (8000 * fade * v / freqs.length);
        }
        return s;
    }

    /** faint noise */
    static short[] silence(float rate, double seconds) {
        // Seeded with 1, so every call yields the same noise, with values from -30 to 30
        // inclusive.
        java.util.Random r = new java.util.Random(1);
        short[] s = new short[(int) (rate * seconds)];
        for (int i = 0; i < s.length; i++) s[i] = (short) (r.nextInt(61) - 30);
        return s;
    }

    static short[] concat(short[]... parts) {
        // First pass sums the lengths, second copies each part at its running offset.
        int n = 0;
        for (short[] p : parts) n += p.length;
        short[] s = new short[n];
        n = 0;
        for (short[] p : parts) {
            System.arraycopy(p, 0, s, n, p.length);
            n += p.length;
        }
        return s;
    }

    static File wav(File f, float rate, short[] s) throws Exception {
        // Samples are packed big-endian to match the format below; the stream length is counted in
        // frames, one per sample.
        byte[] b = SEUtils.packShort(s, true);
        AudioFormat fmt = new AudioFormat(rate, 16, 1, true, true);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, s.length), AudioFileFormat.Type.WAVE, f);
        return f;
    }

    static short[] read(File f) throws Exception {
        // The file is converted to mono 16-bit signed big-endian at its own sample rate, so WAV
        // files of either byte order come back alike.
        AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(AudioSystem.getAudioFileFormat(f).getFormat().getSampleRate(), 16, 1, true, true),
                                                              AudioSystem.getAudioInputStream(f));
        byte[] b = in.readAllBytes();
        short[] s = new short[b.length / 2];
        // High byte first; masking the low byte stops sign extension, so bytes 0x01, 0xFF give
        // 511. An odd trailing byte is dropped.
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] << 8) | (b[2 * i + 1] & 0xff));
        return s;
    }
}
