/*
 * STAND-IN for the sound card (this machine has none): a Java Sound mixer with one
 * microphone (StandInMicrophone: plays the WAV files of -Dstandin.mic=a.wav,b.wav,
 * then silence) and one loudspeaker (StandInSpeaker: writes what was played to the
 * WAV file of -Dstandin.speaker=out.wav). Not part of the program: test class path only.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
    static final Mixer MIXER = new StandInMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { MIXER.getMixerInfo() };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != null && !info.equals(MIXER.getMixerInfo()))
            throw new IllegalArgumentException("not the stand-in mixer: " + info);
        return MIXER;
    }
}

/** the mixer of the stand-in: PCM_SIGNED 16 bit at any rate */
class StandInMixer implements Mixer {
    static final int ANY = AudioSystem.NOT_SPECIFIED;
    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs", "microphone and loudspeaker stand-in", "1.0") { };
    static final DataLine.Info MIC = new DataLine.Info(TargetDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, 1, 2, ANY, true),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, 1, 2, ANY, false) }, ANY, ANY);
    static final DataLine.Info SPEAKER = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, ANY, ANY, ANY, true),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, 16, ANY, ANY, ANY, false) }, ANY, ANY);

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { SPEAKER }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[] { MIC }; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return info.matches(SPEAKER) ? getSourceLineInfo() : new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return info.matches(MIC) ? getTargetLineInfo() : new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.matches(MIC) || info.matches(SPEAKER); }

    public Line getLine(Line.Info info) {
        if (info.matches(MIC)) return new StandInMicrophone();
        if (info.matches(SPEAKER)) return new StandInSpeaker();
        throw new IllegalArgumentException("the stand-in has no line " + info);
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? ANY : 0; }
    /**
     * This stub never reports open lines, unlike a real Mixer, which lists its open lines here.
     */
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
    public void unsynchronize(Line[] lines) { }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    /**
     * open and close do nothing and isOpen always gives true, whereas a real mixer tracks whether
     * it is open.
     */
    public void open() { }
    public void close() { }
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no control " + control); }
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
