/*
 * Reads an input stream to its end into a byte array.
 */
package br.com.welronor.agendatellme.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	/**
	 * A null stream gives an empty array; otherwise bytes are copied in chunks of up to 1024 until
	 * read returns -1, and the stream is left open for the caller.
	 */
	public static byte[] readBytes(InputStream responseStream) throws IOException {
		if(responseStream == null) {
			return new byte[] {};
		}
		
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	
		int read;
		while((read = responseStream.read(buffer)) != -1) {
			stream.write(buffer, 0, read);
		}
		
		return stream.toByteArray();
	}
}
