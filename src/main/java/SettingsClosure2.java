/*
 * Window listener that hides and disposes a Settings window through its cleanup method when the
 * user closes it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsClosure2 extends WindowAdapter {
	final private Settings settings;
	
	SettingsClosure2(Settings settings) {
		super();
		this.settings = settings;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.settings.cleanup();
	}
}
