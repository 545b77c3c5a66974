package com.selvirel.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a WAV file with a 44-byte RIFF header,
 * the format the scoring reads (16 samples per millisecond, 2 bytes each, samples after byte 44).
 * Use: setOutputFile, prepare, start, then stop and release.
 */
public class ExtAudioRecorder {

	private static final String TAG = "ExtAudioRecorder";

	private static final int SAMPLE_RATE = 16000;
	private static final int CHANNELS = 1;
	private static final int BITS_PER_SAMPLE = 16;
	private static final int HEADER_SIZE = 44;

	private String mFilePath;
	private AudioRecord mAudioRecord;
	private RandomAccessFile mFile;
	private byte[] mBuffer;
	private Thread mRecordThread;
	private volatile boolean mRecording = false;
	// bytes of samples written after the header
	private int mPayloadSize;
	// largest absolute sample since the last getMaxAmplitude call
	private volatile int mMaxAmplitude;

	/**
	 * Only uncompressed WAV recording exists, which is what every caller asks for with false.
	 */
	public static ExtAudioRecorder getInstance(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}

	private ExtAudioRecorder() {
	}

	public void setOutputFile(String path) {
		mFilePath = path;
	}

	/**
	 * Opens the microphone and the output file and writes the header of a still empty WAV.
	 */
	public void prepare() throws IOException {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// at least 100 ms of samples per read
		int bufferSize = Math.max(minSize, SAMPLE_RATE * 2 / 10);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			throw new IllegalStateException("AudioRecord not initialized");
		}
		mBuffer = new byte[bufferSize];
		mFile = new RandomAccessFile(mFilePath, "rw");
		mFile.setLength(0);
		mPayloadSize = 0;
		mFile.write(wavHeader(0));
	}

	/**
	 * Starts recording; a thread appends the samples to the file until stop.
	 */
	public void start() {
		mAudioRecord.startRecording();
		mRecording = true;
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mRecording) {
					int read = mAudioRecord.read(mBuffer, 0, mBuffer.length);
					if (read > 0) {
						for (int i = 0; i + 1 < read; i += 2) {
							int sample = Math.abs((short) ((mBuffer[i] & 0xff) | (mBuffer[i + 1] << 8)));
							if (sample > mMaxAmplitude) {
								mMaxAmplitude = sample;
							}
						}
						try {
							mFile.write(mBuffer, 0, read);
							mPayloadSize += read;
						} catch (IOException e) {
							Flog.e(TAG, "write err:" + e);
							mRecording = false;
						}
					}
				}
			}
		}, TAG);
		mRecordThread.start();
	}

	/**
	 * The largest amplitude (0..32768) recorded since the last call.
	 */
	public int getMaxAmplitude() {
		int amplitude = mMaxAmplitude;
		mMaxAmplitude = 0;
		return amplitude;
	}

	/**
	 * Ends the recording and completes the header with the sizes; the file is then a whole WAV.
	 */
	public void stop() {
		if (mRecordThread == null) {
			return;
		}
		mRecording = false;
		try {
			mRecordThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mRecordThread = null;
		mAudioRecord.stop();
		try {
			mFile.seek(0);
			mFile.write(wavHeader(mPayloadSize));
			mFile.close();
		} catch (IOException e) {
			Flog.e(TAG, "stop err:" + e);
		}
	}

	/**
	 * Frees the microphone; the callers stop the recording first.
	 */
	public void release() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	private static byte[] wavHeader(int dataSize) {
		int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		byte[] header = new byte[HEADER_SIZE];
		putText(header, 0, "RIFF");
		putInt(header, 4, 36 + dataSize);
		putText(header, 8, "WAVE");
		putText(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1); // PCM
		putShort(header, 22, CHANNELS);
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, byteRate);
		putShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8);
		putShort(header, 34, BITS_PER_SAMPLE);
		putText(header, 36, "data");
		putInt(header, 40, dataSize);
		return header;
	}

	private static void putText(byte[] b, int off, String text) {
		for (int i = 0; i < text.length(); i++) {
			b[off + i] = (byte) text.charAt(i);
		}
	}

	// little-endian, as RIFF wants
	private static void putInt(byte[] b, int off, int value) {
		b[off] = (byte) value;
		b[off + 1] = (byte) (value >> 8);
		b[off + 2] = (byte) (value >> 16);
		b[off + 3] = (byte) (value >> 24);
	}

	private static void putShort(byte[] b, int off, int value) {
		b[off] = (byte) value;
		b[off + 1] = (byte) (value >> 8);
	}
}
