/*
 * Reads CSV text from a file path or an app asset as soon as the builder is constructed, splits it
 * into a grid of strings, and turns that grid into an Android TableLayout when build() is called.
 * Each CSV line becomes one or more TableRows, as many as the formatter's rowCount gives, and each
 * cell becomes a TextView. Cell text has its {name} placeholders replaced through the formatter,
 * and cell appearance is resolved by layering a cell style over a row style over the table style.
 * The style setters return the builder for chaining and only take effect if they are called before
 * build(), since styles are read while the views are created.
 */
package unnamed

import app.ui.util.DialogHelper

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader

/**
 * The constructor reads and parses the whole source at once, so a missing or unreadable file fails
 * here with a RuntimeException instead of later in build().
 */
class CsvTableBuilder(
    private val context: Context,
    csvFilePath: String,
    private var fromAssets: Boolean = false
) {
    /**
     * Styles are keyed by CSV line index and then column index. resolveStyle checks them first,
     * ahead of the row and table layers.
     */
    private val cellStyles = HashMap<Int, HashMap<Int, CellStyle>>()
    /**
     * Styles are keyed by CSV line index, not by drawn row, so every repeated copy of a line
     * shares one row style. The row setters create entries on demand.
     */
    private val rowStyles = HashMap<Int, CellStyle?>()
    private val columnStyles = HashMap<Int, CellStyle?>()
    private var marginLeft = 1
    private var marginRight = 1
    private var marginTop = 1
    private var marginBottom = 1
    /**
     * Only the background of this style is read, and only for rows whose row style sets no
     * background.
     */
    private var defaultStyle = CellStyle().apply {
        backgroundColor = Color.WHITE
        strokeColor = Color.GRAY
    }

    /**
     * Holds one array per CSV line. The arrays can have different lengths, and maxColumns records
     * the longest.
     */
    private val cells: Array<Array<String>?>

    private var maxColumns = 0

    private var formatter: CellFormatter?

    private var backgroundColor: Int

    private var tableStyle: CellStyle?

    init {
        val content = if (fromAssets) {
            readAssetText(context, csvFilePath)
        } else {
            readFileText(csvFilePath)
        }
        // Splitting with limit 0 and then dropping trailing empty strings removes empty lines at
        // the end of the content. Blank lines in the middle are kept.
        val lines = Regex("\n").split(content, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        this.cells = arrayOfNulls(lines.size)
        for (i in lines.indices) {
            // Every comma splits, with no handling of quotes, and trailing empty fields are
            // dropped. For example, "a,b,," gives ["a","b"] and ",x" gives ["","x"]. A blank line
            // gives an empty array, so its row is drawn with no cells.
            this.cells[i] = Regex(",").split(lines[i], 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            this.maxColumns = Math.max(this.maxColumns, this.cells[i]!!.size)
        }
        this.formatter = CellFormatter()
        this.backgroundColor = -1
        this.tableStyle = CellStyle()
        this.tableStyle!!.textColor = Color.BLACK
        this.tableStyle!!.backgroundColor = Color.WHITE
    }

    /**
     * The layout params are created before applyStyle so that a column span can be written into
     * them before the view is added to the row.
     */
    private fun addCell(rowIndex: Int, columnIndex: Int, repeatIndex: Int, row: TableRow) {
        val params = TableRow.LayoutParams(-2, -2)
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER
        // The third argument is the repeat copy number of the row, which the formatter receives in
        // its parameter named col.
        tv.text = resolveText(cells[rowIndex]!![columnIndex], rowIndex, repeatIndex)
        val p = DialogHelper.dpToPx(3)
        tv.setPadding(p, 0, p, 0)
        applyStyle(tv, rowIndex, columnIndex, params)
        row.addView(tv, params)
    }

    /**
     * Breaks the cell into literal runs and brace tokens. A '{' flushes the pending text and
     * starts a new token, and a '}' closes the current one. For example, "Total {sum } kg" becomes
     * "Total ", "{sum }", " kg". An unclosed "{x" or a lone "a}" does not both start with '{' and
     * end with '}', so it stays literal text.
     */
    private fun resolveText(str: String, row: Int, rowRepeatIndex: Int): String {
        var st: String
        if (this.formatter == null) {
            return str
        }
        // Split into literal text and {placeholder} tokens
        val tokens = java.util.ArrayList<String>()
        var current = StringBuilder()
        for (c in str.toCharArray()) {
            if (c != '{') {
                if (c != '}') {
                    current.append(c)
                } else {
                    current.append(c)
                    tokens.add(current.toString())
                    current = StringBuilder()
                }
            } else {
                if (current.length > 0) {
                    tokens.add(current.toString())
                    current = StringBuilder()
                }
                current.append(c)
            }
        }
        if (current.length > 0) {
            tokens.add(current.toString())
        }
        val builder = StringBuilder()
        for (token in tokens) {
            val isPlaceholder = token.startsWith("{") && token.endsWith("}")
            if (isPlaceholder) {
                val cellFormatter = this.formatter!!
                // All braces are removed, so in "{a{b}" the flushed "{a" stays literal and "{b}"
                // is treated as a placeholder for b.
                val substring: String = token.replace("{", "").replace("}", "")
                // Trim characters up to and including space from both ends
                var i = 0
                var endIndex = substring.length - 1
                var foundStart = false
                while (true) {
                    if (i > endIndex) {
                        break
                    }
                    val charIndex = if (!foundStart) i else endIndex
                    val ch = substring.get(charIndex)
                    val isWhitespace = ch.code <= 32
                    if (!foundStart) {
                        if (isWhitespace) {
                            i++
                        } else {
                            foundStart = true
                        }
                    } else if (!isWhitespace) {
                        break
                    } else {
                        endIndex--
                    }
                }
                st = cellFormatter.format(substring.subSequence(i, endIndex + 1).toString(), row, rowRepeatIndex)
            } else {
                st = token
            }
            builder.append(st)
        }
        val sb = builder
        return sb.toString()
    }

    /**
     * Each layer only fills fields the earlier layer left unset, so precedence is cell, then row,
     * then table. For example, a row background of red with a table background of white gives red.
     */
    private fun resolveStyle(rowIndex: Int, columnIndex: Int): CellStyle {
        var style: CellStyle? = CellStyle()
        if (cellStyles[rowIndex] != null) {
            if (cellStyles.getValue(rowIndex)[columnIndex] != null) { style = cellStyles.getValue(rowIndex)[columnIndex] }
        }
        if (rowStyles[rowIndex] != null) {
            mergeStyle(style!!, rowStyles.getValue(rowIndex)!!)
        }
        val table = tableStyle
        if (table != null) {
            mergeStyle(style!!, table)
        }
        return style!!
    }

    private fun ensureRowStyle(rowIndex: Int) {
        if (rowStyles[rowIndex] == null) {
            rowStyles.put(rowIndex, CellStyle())
        }
        if (rowStyles[rowIndex] == null) {
            rowStyles.put(rowIndex, CellStyle())
        }
    }

    /**
     * A field counts as unset when it is null, or negative for the Int fields. Once a field is
     * set, later merges cannot overwrite it.
     */
    private fun mergeStyle(into: CellStyle, from: CellStyle) {
        if (into.backgroundColor == null) {
            into.backgroundColor = from.backgroundColor
        }
        if (into.strokeColor == null) {
            into.strokeColor = from.strokeColor
        }
        if (into.span < 0) {
            into.span = from.span
        }
        if (into.indent < 0) {
            into.indent = from.indent
        }
        if (into.padding < 0) {
            into.padding = from.padding
        }
        if (into.textColor == null) {
            into.textColor = from.textColor
        }
        if (into.typeface == null) {
            into.typeface = from.typeface
        }
        if (into.gravity == null) {
            into.gravity = from.gravity
        }
    }

    /**
     * Every cell gets its own GradientDrawable, with a 1-pixel stroke when a stroke colour is
     * resolved. The typeface value is passed as the style argument of setTypeface, not as a
     * Typeface object. A span is applied only when it is 1 or more.
     */
    private fun applyStyle(textView: TextView, row: Int, column: Int, params: TableRow.LayoutParams) {
        val resolvedStyle: CellStyle? = resolveStyle(row, column)
        val background = GradientDrawable()
        if (resolvedStyle != null) {
            val bgColor = resolvedStyle.backgroundColor
            if (bgColor != null) {
                background.setColor(bgColor)
            }
            val textCol = resolvedStyle.textColor
            if (textCol != null) {
                textView.setTextColor(textCol)
            }
            val typeface = resolvedStyle.typeface
            if (typeface != null) {
                textView.setTypeface(null, typeface)
            }
            val gravity = resolvedStyle.gravity
            if (gravity != null) {
                textView.gravity = gravity
            }
            val strokeColor = resolvedStyle.strokeColor
            if (strokeColor != null) {
                background.setStroke(1, strokeColor)
            }
            if (resolvedStyle.span >= 1) {
                params.span = resolvedStyle.span
            }
        } else {
            background.setColor(Color.WHITE)
            val tableStroke = tableStyle?.strokeColor
            if (tableStroke != null) {
                background.setStroke(1, tableStroke)
            }
        }
        textView.background = background
    }

    /**
     * Each call creates new views from the current styles. rowCount decides how many TableRows are
     * drawn for each CSV line, and every copy is passed its repeat index so that its text can
     * differ.
     */
    fun build(): View {
        val table = TableLayout(context)
        val tableParams = TableLayout.LayoutParams(-2, -2)
        tableParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        table.setBackgroundColor(this.backgroundColor)
        table.layoutParams = tableParams
        table.showDividers = 7
        for (rowIdx in cells.indices) {
            val rowsToDraw = formatter!!.rowCount(rowIdx)
            for (repeatIdx in 0 until rowsToDraw) {
                val row = TableRow(context)
                val rowParams = TableRow.LayoutParams(-2, -2)
                rowParams.setMargins(1, 1, 1, 1)
                rowParams.weight = 1f
                row.layoutParams = rowParams
                // The row background looks only at the row style. If that is unset, it falls back
                // to defaultStyle and then to white, so the table style's background never reaches
                // the row.
                val bgColor = rowStyles[rowIdx]?.backgroundColor
                if (bgColor != null) {
                    row.setBackgroundColor(bgColor)
                } else {
                    row.setBackgroundColor(defaultStyle.backgroundColor ?: Color.WHITE)
                }
                // The number of cells follows the length of this line, not maxColumns, so shorter
                // lines produce shorter rows.
                for (colIdx in cells[rowIdx]!!.indices) {
                    addCell(rowIdx, colIdx, repeatIdx, row)
                }
                table.addView(row)
            }
        }
        return table
    }

    /**
     * A span, indent or padding of -1, or a null value in any other field, marks that field as
     * unset for mergeStyle.
     */
    class CellStyle(
        var span: Int = -1,
        var backgroundColor: Int? = null,
        var textColor: Int? = null,
        var strokeColor: Int? = null,
        var indent: Int = -1,
        var padding: Int = -1,
        var typeface: Int? = null,
        var gravity: Int? = null
    )

    /**
     * The setter creates the table style if it is absent and returns the builder for chaining.
     */
    fun setTableStyleBackgroundColor(color: Int): CsvTableBuilder {
        if (tableStyle == null) {
            tableStyle = CellStyle()
        }
        tableStyle!!.backgroundColor = color
        return this
    }

    fun setTableStyleStrokeColor(color: Int): CsvTableBuilder {
        if (tableStyle == null) {
            tableStyle = CellStyle()
        }
        tableStyle!!.strokeColor = color
        return this
    }

    /**
     * The init block always assigns tableStyle, and the other setters only assign non-null values,
     * so it is non-null here.
     */
    fun setTableStyleGravity(gravity: Int): CsvTableBuilder {
        tableStyle!!.gravity = gravity
        return this
    }

    /**
     * rowIndex is the CSV line index, so the colour applies to every repeated copy of that line.
     */
    fun setRowBackgroundColor(color: Int, rowIndex: Int): CsvTableBuilder {
        if (rowStyles[rowIndex] == null) {
            rowStyles[rowIndex] = CellStyle()
        }
        rowStyles[rowIndex]!!.backgroundColor = color
        return this
    }

    fun setRowStrokeColor(color: Int, rowIndex: Int): CsvTableBuilder {
        if (rowStyles[rowIndex] == null) {
            rowStyles[rowIndex] = CellStyle()
        }
        rowStyles[rowIndex]!!.strokeColor = color
        return this
    }

    fun setRowTextColor(color: Int, rowIndex: Int): CsvTableBuilder {
        if (rowStyles[rowIndex] == null) {
            rowStyles[rowIndex] = CellStyle()
        }
        rowStyles[rowIndex]!!.textColor = color
        return this
    }

    fun setRowStyleTypeface(typeface: Int, rowIndex: Int): CsvTableBuilder {
        ensureRowStyle(rowIndex)
        rowStyles[rowIndex]!!.typeface = typeface
        return this
    }

    /**
     * Both readers join lines with "\n" and add no newline after the last line. readLine strips
     * \n, \r and \r\n terminators, so the parsed lines never contain carriage returns. Any
     * exception is wrapped in a RuntimeException that names the path.
     */
    companion object ContentReader {
        private fun readFileText(filePath: String): String {
            try {
                BufferedReader(FileReader(filePath)).use { reader ->
                    val content = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        content.append(line)
                        line = reader.readLine()
                        if (line != null) {
                            content.append("\n")
                        }
                    }
                    return content.toString()
                }
            } catch (e: Exception) {
                throw RuntimeException("Some exception occurred while reading file $filePath", e)
            }
        }

        /**
         * The path is resolved by the asset manager. The use block closes the reader, and with it
         * the asset stream, even when reading fails.
         */
        private fun readAssetText(pathContext: Context, filePath: String): String {
            try {
                val inputStream = pathContext.assets.open(filePath)
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val content = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        content.append(line)
                        line = reader.readLine()
                        if (line != null) {
                            content.append("\n")
                        }
                    }
                    return content.toString()
                }
            } catch (e: Exception) {
                throw RuntimeException("Some exception occurred while reading file $filePath", e)
            }
        }
    }

    /**
     * format receives a placeholder name with its braces and surrounding whitespace removed,
     * together with the CSV line index and the repeat index. rowCount tells build how many
     * TableRows to draw for a CSV line.
     */
    class CellFormatter {
        fun format(content: String, row: Int, col: Int): String {
            return ""
        }

        fun rowCount(row: Int): Int {
            return 1
        }
    }
}
