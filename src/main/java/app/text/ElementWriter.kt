package app.text

/**
 * Builds comma-separated text; an element gets no leading comma if it is the first since
 * construction or since the last newLines call.
 */
class ElementWriter {
	private var append: StringBuilder = StringBuilder()
	private var first: Boolean = true
	
	fun appendElement(element: String, quoted: Boolean = false) {
		// write the ','
		if (!first)
			append.append(",") else
			first = false
		
		// write the element [surrounded or not with double quotes]
		if (quoted) {
			append.append("\"")
			append.append(element)
			append.append("\"")
		} else {
			append.append(element)
		}
	}
	
	val text: String
		get() = append.toString()
	
	fun reset() {
		if (append.isNotEmpty()) {
			append = StringBuilder()
		}
	}
	
	fun newLine() {
		newLines(1)
	}
	
	/**
	 * A count of 0 writes no line break but still makes the next element skip its comma.
	 */
	fun newLines(count: Int) {
		if (count < 0)
			throw IllegalArgumentException("The count can't be < 0")
		
		for (i in 0 until count) {
			append.append("\n")
		}
		
		// a new line signifies "starting again from zero"
		first = true
	}
}
