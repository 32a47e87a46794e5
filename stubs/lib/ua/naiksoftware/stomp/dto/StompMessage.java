// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): a STOMP 1.2 frame; topic(...) hands
// out the MESSAGE frames, whose payload is the body text.
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StompMessage {
    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders == null ? Collections.<StompHeader>emptyList() : stompHeaders;
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return stompHeaders;
    }

    public String getPayload() {
        return payload;
    }

    /** The first header of that name (STOMP 1.2: a repeated header's first value counts), or null. */
    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** The frame's wire form: command, escaped headers, blank line, body, NUL. */
    public String compile() {
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        boolean connect = StompCommand.CONNECT.equals(stompCommand);
        for (StompHeader header : stompHeaders) {
            frame.append(connect ? header.getKey() : escape(header.getKey())).append(':')
                    .append(connect ? header.getValue() : escape(header.getValue())).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\u0000').toString();
    }

    /**
     * Parses one frame; null for a heart-beat (only end-of-lines). Headers of frames other than
     * CONNECTED are unescaped as STOMP 1.2 says.
     */
    public static StompMessage from(String data) {
        if (data == null) {
            return null;
        }
        int pos = 0;
        while (pos < data.length() && (data.charAt(pos) == '\n' || data.charAt(pos) == '\r')) {
            pos++;
        }
        if (pos >= data.length() || data.charAt(pos) == '\u0000') {
            return null;
        }
        int lineEnd = data.indexOf('\n', pos);
        if (lineEnd < 0) {
            lineEnd = data.length();
        }
        String command = stripCr(data.substring(pos, lineEnd));
        boolean connected = StompCommand.CONNECTED.equals(command);
        List<StompHeader> headers = new ArrayList<>();
        pos = lineEnd + 1;
        while (pos < data.length()) {
            int end = data.indexOf('\n', pos);
            if (end < 0) {
                end = data.length();
            }
            String line = stripCr(data.substring(pos, end));
            pos = end + 1;
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon);
            String value = line.substring(colon + 1);
            headers.add(new StompHeader(connected ? key : unescape(key), connected ? value : unescape(value)));
        }
        String body = pos < data.length() ? data.substring(pos) : "";
        int nul = body.indexOf('\u0000');
        if (nul >= 0) {
            body = body.substring(0, nul);
        }
        return new StompMessage(command, headers, body);
    }

    private static String stripCr(String line) {
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                switch (next) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 'c': out.append(':'); break;
                    case '\\': out.append('\\'); break;
                    default: out.append(c).append(next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "StompMessage{command='" + stompCommand + "', headers=" + stompHeaders + ", payload='" + payload + "'}";
    }
}
