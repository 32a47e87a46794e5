/*
 * Holds one received or outgoing packet. toBytes writes the six header fields in order as
 * big-endian values, two bytes each and one for bFrag, followed by the body.
 */
package com.garviria.qxtquote.core.internal;

import bizsocket.tcp.Packet;

import okio.Buffer;
import okio.ByteString;

/**
 * A packet of the quote server: header (see {@link GBQConstants}) and JSON text body.
 */
public class GBQPacket extends Packet {

    Header header;

    String content;

    public GBQPacket(Header header, String content) {
        this.header = header;
        this.content = content;
    }

    @Override
    public int getCommand() {
        // wCmd is a signed short, so the mask reads it as unsigned: a raw 0x8000 gives 32768, not
        // -32768.
        return header.wCmd & 0xffff;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public ByteString toBytes() {
        ByteString body = ByteString.encodeUtf8(content == null ? "" : content);
        // Set from the UTF-8 byte count, not the character count, so the header matches the body
        // written below; this also changes the stored header.
        header.wLen = (short) body.size();
        Buffer buffer = new Buffer();
        buffer.writeShort(header.wLen);
        buffer.writeShort(header.wCmd);
        buffer.writeShort(header.wSeq);
        buffer.writeByte(header.bFrag);
        buffer.writeShort(header.wTotal);
        buffer.writeShort(header.wCurSeq);
        buffer.write(body);
        return buffer.readByteString();
    }

    public static class Header {
        public short wLen;
        public short wCmd;
        public short wSeq;
        public byte bFrag;
        public short wTotal;
        public short wCurSeq;
    }
}
