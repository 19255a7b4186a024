package app.io

import java.io.ByteArrayOutputStream

/**
 * A `ByteArrayOutputStream` that exposes its internal buffer.
 */
private class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
	/**
	 * This is the live backing array; only its first size() bytes are written.
	 */
	fun getBuffer() = buf
}
