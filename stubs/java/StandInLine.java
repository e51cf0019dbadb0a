/*
 * STAND-IN for the sound card: what the microphone and loudspeaker stand-ins share
 * (see StandInMixerProvider). Only what the program calls does real work.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class StandInLine implements DataLine {
    AudioFormat format;
    boolean open = false;
    boolean running = false;
    long frames = 0; // frames read or written since open

    /** called by open(format) with the line's format */
    abstract void opened() throws LineUnavailableException;

    /**
     * The buffer size is ignored in this stub, unlike a real DataLine, which sizes its buffer from
     * it.
     */
    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException { open(format); }

    public void open(AudioFormat format) throws LineUnavailableException {
        this.format = format;
        frames = 0;
        opened();
        open = true;
    }

    public void open() throws LineUnavailableException {
        open(new AudioFormat(16000, 16, 1, true, true));
    }

    public void close() { open = false; running = false; }
    public boolean isOpen() { return open; }
    public void start() { running = true; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public void drain() { }
    public void flush() { }
    public AudioFormat getFormat() { return format; }
    /** a tenth of a second */
    public int getBufferSize() { return Math.max(1, (int) (format.getSampleRate() / 10)) * format.getFrameSize(); }
    public int getFramePosition() { return (int) frames; }
    public long getLongFramePosition() { return frames; }
    public long getMicrosecondPosition() { return (long) (frames * 1000000L / format.getSampleRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no control " + control); }
    /**
     * Listeners are dropped, so no OPEN, START, STOP or CLOSE events are sent, unlike a real line.
     */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
