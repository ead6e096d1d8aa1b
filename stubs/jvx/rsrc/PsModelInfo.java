package jvx.rsrc;

import jv.object.PsDebug;
import jv.viewer.PvViewer;

/**
 * Stand-in for the class PsModelInfo of the separate jvx extension archive, which is
 * outside code and not part of this program. It only reports that the extension is missing.
 */
public class PsModelInfo {
	/** Report that the dialog to submit a model is not available, since the jvx extension is missing. */
	public void showDialog(boolean modal, PvViewer viewer) {
		PsDebug.warning("the jvx extension is not available: no dialog to submit models.");
	}
}
