class SelectionInfoClosure extends SwingWorker {
	private final SelectionInfo cw;
	SelectionInfoClosure(SelectionInfo cw) {
		this.cw = cw;
	}
	public Object construct() {
		cw.processWave();
		return null;
	}
}
