// Part of the stand-in for the STOMP endpoint of AI connect's remote control (stomp_api, served by
// the REST stand-in; see areas/AiConnectArea): the frames of the protocol.
package com.zenvora.standin.stomp

/**
 * One STOMP 1.2 frame as the server side reads and writes it: command line, headers (escaped as
 * STOMP 1.2 says, except in CONNECT/CONNECTED), blank line, body, NUL.
 */
class StompFrame(val command: String, val headers: List<Pair<String, String>>, val body: String = "") {

    /** The first value of a header (a repeated header's first value counts), or null. */
    fun header(name: String): String? = headers.firstOrNull { it.first == name }?.second

    fun compile(): String {
        val raw = command == "CONNECT" || command == "CONNECTED"
        val text = StringBuilder(command).append('\n')
        for ((key, value) in headers) {
            text.append(if (raw) key else escape(key)).append(':').append(if (raw) value else escape(value)).append('\n')
        }
        return text.append('\n').append(body).append('\u0000').toString()
    }

    override fun toString() = "$command $headers $body"

    companion object {
        /** The frame in [text], or null for a heart-beat (end-of-lines only). */
        fun parse(text: String): StompFrame? {
            val start = text.indexOfFirst { it != '\n' && it != '\r' }
            if (start < 0 || text[start] == '\u0000') return null
            var headerEnd = text.indexOf("\n\n", start)
            var bodyStart = headerEnd + 2
            if (headerEnd < 0) {
                headerEnd = text.indexOf("\r\n\r\n", start)
                bodyStart = headerEnd + 4
            }
            val head = if (headerEnd < 0) text.substring(start) else text.substring(start, headerEnd)
            val lines = head.split('\n').map { it.removeSuffix("\r") }
            val command = lines.first()
            val raw = command == "CONNECT" || command == "CONNECTED"
            val headers = lines.drop(1).filter { it.contains(':') }.map {
                val key = it.substringBefore(':')
                val value = it.substringAfter(':')
                if (raw) key to value else unescape(key) to unescape(value)
            }
            var body = if (headerEnd < 0) "" else text.substring(bodyStart)
            val nul = body.indexOf('\u0000')
            if (nul >= 0) body = body.substring(0, nul)
            return StompFrame(command, headers, body)
        }

        private fun escape(text: String) =
            text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c")

        private fun unescape(text: String): String {
            val out = StringBuilder()
            var i = 0
            while (i < text.length) {
                val c = text[i]
                if (c == '\\' && i + 1 < text.length) {
                    when (val next = text[++i]) {
                        'n' -> out.append('\n')
                        'r' -> out.append('\r')
                        'c' -> out.append(':')
                        '\\' -> out.append('\\')
                        else -> out.append(c).append(next)
                    }
                } else {
                    out.append(c)
                }
                i++
            }
            return out.toString()
        }
    }
}
