package com.selvirel.kernel;

/**
 * Java side of the Selvirel speech engine. Each kernel holds its own acoustic model (model.dat)
 * and lesson model (.les); the native library keeps them for it. Results come back as text, and
 * failures as text starting with "error:".
 */
public class SelvirelKernel {

	static {
		System.loadLibrary("selvirel");
	}

	/**
	 * Engine state of this kernel, set and read by the native side only.
	 */
	private long handle;

	public native String SelvirelLoadAM(String modelPath, String key);

	public native String SelvirelLoadLM(String lesPath, String key);

	public native String SelvirelFreeAM();

	public native String SelvirelFreeLM();

	/**
	 * Returns the bytes of the WAV file, its 44-byte header included, or null when it can't be
	 * read.
	 */
	public native byte[] SelvirelReadWAV(String wavPath);

	/**
	 * Recognises 16 kHz 16-bit mono PCM against the sentence whose phonetic text is ps, and
	 * returns the recognition line: a header line, then one line per word.
	 */
	public native String SelvirelRecSpeaker(byte[] pcm, String ps);

	/**
	 * Compares the teacher's recognition line with the learner's and returns the score text.
	 */
	public native String SelvirelGetDetails(String standard, String student);
}
