/*
 * Makes single-piece packets for requests and heartbeats, and parses incoming packets from the
 * socket stream. getPacket reads the fields in the order GBQPacket.toBytes writes them, then
 * exactly wLen bytes of body. All callers share one sequence counter, advanced with
 * compare-and-set.
 */
package com.garviria.qxtquote.core.internal;

import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.Request;

import com.garviria.qxtquote.core.GBQCmd;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSource;

/**
 * Builds and reads {@link GBQPacket}s. Requests are numbered 1 to 32767, then again from 1.
 */
public class GBQPacketFactory extends PacketFactory {

    private final AtomicInteger sequence = new AtomicInteger();

    @Override
    public Packet buildRequestPacket(Request request) {
        return newPacket(request.command(), request.body().utf8());
    }

    @Override
    public Packet buildHeartBeatPacket() {
        return newPacket(GBQCmd.heartbeat.getValue(), "{}");
    }

    @Override
    public Packet getPacket(BufferedSource source) throws IOException {
        GBQPacket.Header header = new GBQPacket.Header();
        header.wLen = source.readShort();
        header.wCmd = source.readShort();
        header.wSeq = source.readShort();
        header.bFrag = source.readByte();
        header.wTotal = source.readShort();
        header.wCurSeq = source.readShort();
        // Masked so that a body over 32767 bytes, whose length reads as a negative short, still
        // gives the right count: -25536 becomes 40000.
        String content = source.readUtf8(header.wLen & 0xffff);
        return new GBQPacket(header, content);
    }

    private GBQPacket newPacket(int command, String content) {
        GBQPacket.Header header = new GBQPacket.Header();
        header.wCmd = (short) command;
        header.wSeq = (short) nextSequence();
        // bFrag and wCurSeq stay 0, and toBytes fills in wLen.
        header.wTotal = 1;
        return new GBQPacket(header, content);
    }

    private int nextSequence() {
        int next;
        int current;
        do {
            current = sequence.get();
            // The counter starts at 0, so the first request gets 1; after 32767 the next value is
            // 1, so 0 and negative values are never sent.
            next = current >= Short.MAX_VALUE ? 1 : current + 1;
        } while (!sequence.compareAndSet(current, next));
        return next;
    }
}
