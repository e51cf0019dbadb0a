class SettingsClosure extends SwingWorker {
	final private Settings cw;
	SettingsClosure(Settings cw) {
		super();
		this.cw = cw;
	}
	@Override
	public Object construct() {
		cw.displayCorrelation();
		return null;
	}
}
