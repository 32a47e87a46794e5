/*
 * Runs a loopback-only server from one static instance held in running: start builds it once,
 * loads the snapshots and starts a daemon accept thread, and each accepted connection gets its own
 * daemon reader thread that decodes the header, handles the command and answers through send.
 * Snapshot state is shared by reader threads, the ticker and the static helpers, so moveAll's
 * writes and the reads in snapshot and quote lock the instruments map, while each connection's
 * writes lock its output stream so that the pieces of two bodies never interleave. The static
 * helpers startTicker, subscribedInstruments and dropConnections expect start to have run first,
 * and stop shuts the ticker, the listening socket and every connection before clearing running.
 * Prices, volumes and book depths come from a Random seeded with 7, so the same quotes.json and
 * the same order of ticks give the same moves on every run.
 */
package standin.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the quote TCP server that QuoteProvider (com.garviria.qxtquote) talks to, on this
 * machine. Same protocol as the SDK: 11-byte header (wLen, wCmd, wSeq, bFrag, wTotal, wCurSeq,
 * big-endian) and a UTF-8 JSON body; bodies over 256 characters are sent in pieces.
 * <ul>
 * <li>author (2): checks the sign (AES/ECB of "APPID:timeStamp" with APPKEY, Base64, URL-encoded)
 * and the appId; answers ret "0", or ret "403" and keeps the connection signed out.</li>
 * <li>subscribe_quote (3): needs a sign-in (else ret "401" with code 401) and a valid sign;
 * SubAry.fu subscribes and pushes each known instrument's snapshot, UnSubAry.fu unsubscribes.</li>
 * <li>heartbeat (1): answered with the same sequence.</li>
 * <li>NOTIS_SNAPSHOOT (100): pushed on subscription and on each tick, to the connections that
 * subscribed the instrument.</li>
 * </ul>
 * The instruments come from quotes.json beside this class. A tick moves every price by 1 to 3
 * price ticks and pushes the new snapshots; {@link #tick()} makes one, {@link #startTicker} makes
 * them on a timer.
 */
public final class QuoteServerStandIn {

    /** The SDK's Category.APPID and APPKEY. */
    static final String APPID = "abcdefghijklmn";
    static final String APPKEY = "1234567887654321";

    public static final String SIGN_REFUSED = "签名校验失败";

    private static final int HEADER_LENGTH = 11;
    private static final int CMD_HEARTBEAT = 1;
    private static final int CMD_AUTHOR = 2;
    private static final int CMD_SUBSCRIBE_QUOTE = 3;
    private static final int CMD_NOTIS_SNAPSHOOT = 100;
    private static final int MAX_PIECE_CHARS = 256;
    private static final long SIGN_MAX_AGE_SECONDS = 300;

    private static QuoteServerStandIn running;

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private final Random random = new Random(7);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "quote-stand-in-ticker");
        thread.setDaemon(true);
        return thread;
    });
    private int pushSequence;
    /** UpdTm of the last move: seconds, as the app reads it (the charts set it against bar times). */
    private long lastUpdateTime;

    /** Starts the server on this port (0: any free port) unless it runs already; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (running == null) {
            running = new QuoteServerStandIn(port);
        }
        return running.serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** Makes a tick every periodMillis until stop. */
    public static synchronized void startTicker(long periodMillis) {
        running.ticker.scheduleAtFixedRate(QuoteServerStandIn::tick, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    /** Moves every instrument's price and pushes the new snapshots to their subscribers. */
    public static void tick() {
        QuoteServerStandIn server;
        synchronized (QuoteServerStandIn.class) {
            server = running;
        }
        if (server != null) {
            server.moveAll();
        }
    }

    /** The instruments some connection has subscribed. */
    public static synchronized Set<String> subscribedInstruments() {
        Set<String> subscribed = new TreeSet<>();
        for (Client client : running.clients) {
            subscribed.addAll(client.subscribed);
        }
        return subscribed;
    }

    /**
     * The instrument's current snapshot (a copy, with its "PriTick" and "VolMul"), or null when the
     * server does not run or does not know the instrument.
     */
    public static synchronized JsonObject quote(String inst) {
        Instrument instrument = running == null ? null : running.instruments.get(inst);
        if (instrument == null) {
            return null;
        }
        JsonObject copy;
        synchronized (running.instruments) {
            copy = instrument.quote.deepCopy();
        }
        copy.addProperty("PriTick", instrument.priceTick);
        copy.addProperty("VolMul", instrument.volumeMultiple);
        return copy;
    }

    /** Closes every connection, as a network loss would. */
    public static synchronized void dropConnections() {
        for (Client client : running.clients) {
            client.close();
        }
    }

    private QuoteServerStandIn(int port) throws IOException {
        loadInstruments();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "quote-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void loadInstruments() throws IOException {
        try (Reader reader = new InputStreamReader(
                QuoteServerStandIn.class.getResourceAsStream("quotes.json"), StandardCharsets.UTF_8)) {
            long now = System.currentTimeMillis();
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject quote = element.getAsJsonObject();
                Instrument instrument = new Instrument(quote.remove("PriTick").getAsBigDecimal(),
                        quote.remove("VolMul").getAsInt(), quote);
                quote.addProperty("TrdDy", new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
                quote.addProperty("UpdTm", now / 1000);
                quote.addProperty("Tuov", quote.get("AvPri").getAsBigDecimal()
                        .multiply(BigDecimal.valueOf(quote.get("Vol").getAsLong() * instrument.volumeMultiple)));
                quote.addProperty("ClPri", 0);
                quote.addProperty("SePri", 0);
                quote.addProperty("SA", 0);
                quote.addProperty("Status", "1");
                quote.addProperty("PriceLevel", 5);
                quote.addProperty("CurVol", 0);
                quote.addProperty("OpIntDif", quote.get("OpInt").getAsLong() - quote.get("PreOpInt").getAsLong());
                quote.addProperty("Remark", "");
                instrument.setPrice(quote.get("LsPri").getAsBigDecimal());
                instruments.put(quote.get("Inst").getAsString(), instrument);
            }
            lastUpdateTime = now / 1000;
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void close() {
        ticker.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private void moveAll() {
        synchronized (instruments) {
            long now = Math.max(System.currentTimeMillis() / 1000, lastUpdateTime + 1);
            lastUpdateTime = now;
            for (Instrument instrument : instruments.values()) {
                instrument.move(now);
            }
        }
        for (Map.Entry<String, Instrument> entry : instruments.entrySet()) {
            for (Client client : clients) {
                if (client.subscribed.contains(entry.getKey())) {
                    client.push(entry.getValue());
                }
            }
        }
    }

    private synchronized int nextPushSequence() {
        pushSequence = pushSequence >= Short.MAX_VALUE ? 1 : pushSequence + 1;
        return pushSequence;
    }

    static boolean signValid(JsonObject body) {
        try {
            String appId = body.get("appId").getAsString();
            long timeStamp = body.get("timeStamp").getAsLong();
            String sign = URLDecoder.decode(body.get("sign").getAsString(), "UTF-8");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APPKEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String signed = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8);
            return APPID.equals(appId) && signed.equals(APPID + ":" + timeStamp)
                    && Math.abs(System.currentTimeMillis() / 1000 - timeStamp) <= SIGN_MAX_AGE_SECONDS;
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonObject answer(String ret, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** One instrument's snapshot and how its price moves. */
    private final class Instrument {
        final BigDecimal priceTick;
        final int volumeMultiple;
        final JsonObject quote;

        Instrument(BigDecimal priceTick, int volumeMultiple, JsonObject quote) {
            this.priceTick = priceTick;
            this.volumeMultiple = volumeMultiple;
            this.quote = quote;
        }

        /** A move of 1 to 3 price ticks either way, within the day's limits, with some volume. */
        void move(long updateTime) {
            int ticks = (1 + random.nextInt(3)) * (random.nextBoolean() ? 1 : -1);
            BigDecimal price = quote.get("LsPri").getAsBigDecimal().add(priceTick.multiply(BigDecimal.valueOf(ticks)));
            price = price.min(quote.get("UpLiPrice").getAsBigDecimal()).max(quote.get("LoLiPrice").getAsBigDecimal());
            int volume = 1 + random.nextInt(40);
            int openInterestChange = random.nextInt(41) - 20;
            long totalVolume = quote.get("Vol").getAsLong() + volume;
            BigDecimal turnover = quote.get("Tuov").getAsBigDecimal()
                    .add(price.multiply(BigDecimal.valueOf((long) volume * volumeMultiple)));
            quote.addProperty("CurVol", volume);
            quote.addProperty("Vol", totalVolume);
            quote.addProperty("Tuov", turnover);
            quote.addProperty("AvPri", round(turnover.divide(BigDecimal.valueOf(totalVolume * volumeMultiple), 6, RoundingMode.HALF_UP)));
            quote.addProperty("OpIntDif", openInterestChange);
            quote.addProperty("OpInt", quote.get("OpInt").getAsLong() + openInterestChange);
            quote.addProperty("UpdTm", updateTime);
            setPrice(price);
        }

        /** Sets the last price and what follows from it: high, low, change and five levels a side. */
        void setPrice(BigDecimal price) {
            quote.addProperty("LsPri", price);
            quote.addProperty("HiPri", price.max(quote.get("HiPri").getAsBigDecimal()));
            quote.addProperty("LoPri", price.min(quote.get("LoPri").getAsBigDecimal()));
            quote.addProperty("RiseFall", price.subtract(quote.get("PreSePri").getAsBigDecimal()));
            JsonArray bidPrices = new JsonArray();
            JsonArray bidVolumes = new JsonArray();
            JsonArray askPrices = new JsonArray();
            JsonArray askVolumes = new JsonArray();
            for (int level = 0; level < 5; level++) {
                bidPrices.add(price.subtract(priceTick.multiply(BigDecimal.valueOf(level))));
                askPrices.add(price.add(priceTick.multiply(BigDecimal.valueOf(level + 1))));
                bidVolumes.add(1 + random.nextInt(300));
                askVolumes.add(1 + random.nextInt(300));
            }
            quote.add("BP", bidPrices);
            quote.add("BV", bidVolumes);
            quote.add("SP", askPrices);
            quote.add("SV", askVolumes);
        }

        BigDecimal round(BigDecimal value) {
            return value.divide(priceTick, 0, RoundingMode.HALF_UP).multiply(priceTick);
        }

        String snapshot() {
            synchronized (instruments) {
                return quote.toString();
            }
        }
    }

    /** One client connection. */
    private final class Client {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final Set<String> subscribed = ConcurrentHashMap.newKeySet();
        volatile boolean signedIn;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void start() {
            Thread reader = new Thread(this::read, "quote-stand-in-client");
            reader.setDaemon(true);
            reader.start();
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void read() {
            try {
                byte[] header = new byte[HEADER_LENGTH];
                while (true) {
                    in.readFully(header);
                    int length = ((header[0] & 0xff) << 8) | (header[1] & 0xff);
                    int command = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
                    int sequence = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(command, sequence, new String(body, StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        private void handle(int command, int sequence, String text) throws IOException {
            JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            if (command == CMD_HEARTBEAT) {
                send(command, sequence, answer("0", "ok").toString());
            } else if (command == CMD_AUTHOR) {
                signedIn = signValid(body);
                send(command, sequence, (signedIn ? answer("0", "登录成功") : answer("403", SIGN_REFUSED)).toString());
            } else if (command == CMD_SUBSCRIBE_QUOTE) {
                subscribe(sequence, body);
            } else {
                send(command, sequence, answer("404", "unknown command " + command).toString());
            }
        }

        private void subscribe(int sequence, JsonObject body) throws IOException {
            if (!signedIn) {
                JsonObject answer = answer("401", "未登录");
                answer.addProperty("code", 401);
                send(CMD_SUBSCRIBE_QUOTE, sequence, answer.toString());
                return;
            }
            if (!signValid(body)) {
                send(CMD_SUBSCRIBE_QUOTE, sequence, answer("403", SIGN_REFUSED).toString());
                return;
            }
            List<Instrument> snapshots = new ArrayList<>();
            if (body.has("SubAry")) {
                for (JsonElement code : body.getAsJsonObject("SubAry").getAsJsonArray("fu")) {
                    Instrument instrument = instruments.get(code.getAsString());
                    if (instrument != null) {
                        subscribed.add(code.getAsString());
                        snapshots.add(instrument);
                    }
                }
            }
            if (body.has("UnSubAry")) {
                for (JsonElement code : body.getAsJsonObject("UnSubAry").getAsJsonArray("fu")) {
                    subscribed.remove(code.getAsString());
                }
            }
            send(CMD_SUBSCRIBE_QUOTE, sequence, answer("0", "ok").toString());
            for (Instrument instrument : snapshots) {
                push(instrument);
            }
        }

        void push(Instrument instrument) {
            try {
                send(CMD_NOTIS_SNAPSHOOT, nextPushSequence(), instrument.snapshot());
            } catch (IOException e) {
                close();
            }
        }

        /** Writes a body, in pieces of at most 256 characters when it is longer. */
        private void send(int command, int sequence, String body) throws IOException {
            int pieces = Math.max(1, (body.length() + MAX_PIECE_CHARS - 1) / MAX_PIECE_CHARS);
            synchronized (out) {
                for (int index = 0; index < pieces; index++) {
                    byte[] piece = body.substring(index * MAX_PIECE_CHARS, Math.min(body.length(), (index + 1) * MAX_PIECE_CHARS))
                            .getBytes(StandardCharsets.UTF_8);
                    out.writeShort(piece.length);
                    out.writeShort(command);
                    out.writeShort(sequence);
                    out.writeByte(pieces > 1 ? 1 : 0);
                    out.writeShort(pieces);
                    out.writeShort(index);
                    out.write(piece);
                }
                out.flush();
            }
        }
    }
}
