/**
 * Worker whose construct step applies a Settings window's choices through applySettings.
 */
class SettingsClosure extends SwingWorker {
	final private Settings settings;
	SettingsClosure(Settings settings) {
		super();
		this.settings = settings;
	}
	@Override
	public Object construct() {
		settings.applySettings();
		return null;
	}
}
