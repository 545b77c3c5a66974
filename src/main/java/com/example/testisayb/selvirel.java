/*
 * Declares native methods that read a WAV file, take a model, an audio buffer and lesson text, and
 * return a score as a string.
 */
package com.example.testisayb;

public class selvirel {
	
	public native  byte[] ReadWav(String inPath);
	
	public native  boolean SetModel(String model);

	public native  boolean SetWav(byte[] buffer);
	
	public native  boolean SetLesson(String text);
	
	public native  String GetScore(String reftext);
}
