package app.phrase;

// Markers delimiting a note, in lower case
public class NoteMarkers {

	/**
	 * Lower-cased with the default locale when the class loads, so compare against text lowered
	 * the same way.
	 */
	public static final String noteStartMarker = "-- Note Start --".toLowerCase();
	public static final String noteEndMarker   = "-- Note End --".toLowerCase();

}
