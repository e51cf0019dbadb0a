/**
* WGDListener Interface for the class word guide recognition (WGD)
*/
public interface WGDListener
	{
	/**
	* sets audio level (e.g. for a level meter display)
	* invoked about every 3000 samples
	* @param l average frame energy in dB
	*/
	void setLevel(double l);
	/**
	* methods invoked during voice recording (from WGD class)
	*/
	void setRecordingOn();
	void setRecordingOff();
	/**
	 * Invoked at the start of every isUtt() call, before setRecordingOn().
	 */
	void resetDisplay();
	}
