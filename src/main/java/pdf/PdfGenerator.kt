package pdf

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.print.PrintManager
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrerel.osmose.android.sofadreams.R
import java.io.File

/**
 * Turns a recap's HTML [content][save] into a PDF [file], or hands it to the device's printing.
 */
class PdfGenerator(private val context: Context, private val file: File? = null) {

    /** Writes [content] as an A4 PDF to the file, page after page, then gives the file to [callback]. */
    fun save(content: String, callback: (File) -> Unit) {
        val target = checkNotNull(file) { "No PDF file to write" }
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { textSize = TEXT_SIZE }
        // The body's text: Html shows a stylesheet's text as text.
        val text = Html.fromHtml(content.substringAfter("</head>"), Html.FROM_HTML_MODE_LEGACY)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, PAGE_WIDTH - 2 * MARGIN)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()
        val document = PdfDocument()
        try {
            val pageHeight = PAGE_HEIGHT - 2 * MARGIN
            var line = 0
            var pageNumber = 1
            // At least one page, even for an empty content; each page takes the lines that fit.
            do {
                val top = layout.getLineTop(line)
                var end = line
                while (end < layout.lineCount && layout.getLineBottom(end) - top <= pageHeight) end++
                if (end == line && line < layout.lineCount) end++
                val page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create())
                page.canvas.apply {
                    translate(MARGIN.toFloat(), (MARGIN - top).toFloat())
                    clipRect(0, top, PAGE_WIDTH - 2 * MARGIN, if (end > line) layout.getLineBottom(end - 1) else top)
                    layout.draw(this)
                }
                document.finishPage(page)
                line = end
            } while (line < layout.lineCount)
            target.outputStream().use { document.writeTo(it) }
        } finally {
            document.close()
        }
        callback(target)
    }

    /** Loads [content] in a web view and, once laid out, hands it to the print service. */
    fun print(content: String) {
        val jobName = context.getString(R.string.app_name)
        WebView(context).apply {
            printing.add(this)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print(jobName, view.createPrintDocumentAdapter(jobName), null)
                    printing.remove(view)
                }
            }
            loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }
    }

    companion object {
        /** The web views being printed, kept until their page has finished loading. */
        private val printing = mutableSetOf<WebView>()

        /** A4 in PostScript points. */
        private const val PAGE_WIDTH = 595
        private const val PAGE_HEIGHT = 842
        private const val MARGIN = 36
        private const val TEXT_SIZE = 11f
    }
}
