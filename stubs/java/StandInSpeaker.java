/*
 * STAND-IN for the loudspeaker (see StandInMixerProvider): takes what is played and,
 * on close(), writes it to the WAV file named in the system property standin.speaker.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

class StandInSpeaker extends StandInLine implements SourceDataLine {
    ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * The gain can be set but is never applied to the bytes that are saved, unlike a real
     * loudspeaker line.
     */
    FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, -1, 0f, "dB") { };

    public Line.Info getLineInfo() { return StandInMixer.SPEAKER; }

    void opened() {
        played.reset();
    }

    public int write(byte[] b, int off, int len) {
        // A length that is not a whole number of frames is cut down to whole frames, where a real
        // SourceDataLine throws IllegalArgumentException.
        len -= len % format.getFrameSize();
        played.write(b, off, len);
        frames += len / format.getFrameSize();
        return len;
    }

    public int available() { return getBufferSize(); }

    public boolean isControlSupported(Control.Type control) { return control == FloatControl.Type.MASTER_GAIN; }

    public Control getControl(Control.Type control) {
        if (control == FloatControl.Type.MASTER_GAIN) return gain;
        return super.getControl(control);
    }

    /** write what was played since open to the file of standin.speaker */
    public void close() {
        String name = System.getProperty("standin.speaker");
        if (open && name != null) {
            byte[] b = played.toByteArray();
            try {
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, frames),
                                  AudioFileFormat.Type.WAVE, new File(name));
            } catch (IOException e) {
                throw new IllegalStateException("standin.speaker: can not write " + name + ": " + e);
            }
            System.out.println("speaker stand-in: " + frames + " samples at " + format.getSampleRate() + " Hz -> " + name);
        }
        super.close();
    }
}
