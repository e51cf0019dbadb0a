/**
 * Worker whose construct step refreshes a SelectionInfo window through processWave and returns no
 * result.
 */
class SelectionInfoClosure extends SwingWorker {
	private final SelectionInfo selectionInfo;
	SelectionInfoClosure(SelectionInfo selectionInfo) {
		this.selectionInfo = selectionInfo;
	}
	public Object construct() {
		selectionInfo.processWave();
		return null;
	}
}
