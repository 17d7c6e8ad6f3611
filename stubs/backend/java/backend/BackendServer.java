/*
 * Backend replacement (stand-in for the app's server, which cannot be had here): answers every
 * endpoint NetworkController calls, with the JSON field names of the app's reply models. State is
 * kept in memory and seeded from the class path resource backend/seed.json (settings, nominees per
 * category, products, ad billboards, notice and usage-info boards). It is not the real server.
 *
 * Replies: HTTP 200 with "error": "" on success; HTTP 200 with a non-empty "error" for a refused
 * action where the reply model has an error field; HTTP 400 for a malformed request (bad JSON,
 * missing or bad field, unknown category, nominee or product code); HTTP 404 for an unknown user
 * where the reply model has no error field (getUserValue, checkout-info, checkout, validate) and
 * HTTP 409 for a second check-in on the same day (CheckoutResultNew has no error field).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    /** Run-time settings; a test may change any field while the server runs. */
    public static class Settings {
        public int startingCoins;
        public int startingVotes;
        /** Votes one user may cast per category per day, keyed by the category's long code. */
        public Map<String, Integer> dailyVoteCap = new LinkedHashMap<String, Integer>();
        /** yyyy-MM-dd; remainDays counts from today, negative after this day. */
        public String voteEndDate = "2099-12-31";
        public boolean inAppActive;
        public String versionName = "1.0.0";
        public int versionCode = 1;
        /** THB a user may spend on in-app products per calendar month. */
        public int monthlyPurchaseCap;
        /** Non-empty: /user/login and /getRanking answer "maintenance:" + this text. */
        public String maintenance = "";
        /** Coins one attendance check-in gives. */
        public int checkoutCoins;
        /** Base64 X.509 RSA key that signs purchase data; empty: every receipt is refused. */
        public String receiptPublicKey = "";
    }

    public static final String USER_NOT_FOUND = "User not found";
    public static final String NOT_ENOUGH_VOTES = "Not enough votes";
    public static final String NOT_ENOUGH_COINS = "Not enough coins";
    public static final String VOTE_OVER = "Voting is over";
    public static final String CAP_REACHED = "maximum_vote_count_reached";
    public static final String CAP_WOULD_PASS = "will_reach_maximum_vote_count";
    public static final String NICK_EMPTY = "Nickname is empty";
    public static final String NICK_TAKEN = "Nickname already in use";
    public static final String NICK_UNKNOWN = "Nickname not found";
    public static final String NICK_OWN = "You cannot send votes to yourself";
    public static final String ALREADY_CHECKED_IN = "Already checked in today";
    public static final String PRODUCT_UNKNOWN = "Unknown product";
    public static final String RECEIPT_INVALID = "Receipt verification failed";
    public static final String RECEIPT_USED = "Purchase already credited";
    public static final String PURCHASE_LIMIT = "Monthly purchase limit reached";
    public static final int BILLBOARD_COST = 20;
    public static final int COINS_PER_VOTE = 100;

    static class Nominee { String artistCode, name, name_english, albumName, albumName_english, photoURL; }
    static class Product { String productId; int votes, price; }
    /** Serialized as SignBoardADNew. */
    static class Ad { String contents, imagePath, nickname, linkType, link, userName; int showOrder; }
    static class Board { long brdId; String type, title, content, accentYn, date; }
    static class Seed {
        Settings settings;
        Map<String, List<Nominee>> nominees;
        List<Product> products;
        List<Ad> ads;
        List<Board> boards;
    }

    static class User { String userKey, nickname, sns, osType; int coins, votes; boolean billboard; List<Record> history = new ArrayList<Record>(); }
    /** Serialized as PollRecord. */
    static class Record { String hisType, typeDetail, friendNickname, mvcCode, attName, eventMemo, localTime; int voteValue; long regDate; }
    static class Vote { String userKey, category, artistCode; int count; LocalDate day; }
    /** Serialized as SignBoardNew. */
    static class Billboard { String contents, imagePath, nickname; }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    private static final Map<String, String> SHORT_CODES = new HashMap<String, String>();
    static {
        SHORT_CODES.put("MAN", "MainAward");
        SHORT_CODES.put("POP", "PopularAward");
        SHORT_CODES.put("NEW", "NewcomerAward");
    }
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter CK_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> snsAccounts = new HashMap<String, String>();
    private final List<Vote> votes = new ArrayList<Vote>();
    private final List<Billboard> billboards = new ArrayList<Billboard>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, List<LocalDate>> checkins = new HashMap<String, List<LocalDate>>();
    private final Set<String> creditedReceipts = new HashSet<String>();
    /** userKey + "|" + yyyy-MM -> THB spent that month. */
    private final Map<String, Integer> monthlySpent = new HashMap<String, Integer>();
    private HttpServer http;

    private BackendServer(Seed seed) {
        this.seed = seed;
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(loadSeed());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server.new Handler());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Settings settings() {
        return seed.settings;
    }

    private static Seed loadSeed() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/seed.json");
        if (in == null) throw new IOException("backend/seed.json not on the class path");
        try {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
    }

    class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            serve(ex);
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/images/")) {
                out = image(path.substring("/images/".length()));
                type = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/rules/android/") || path.startsWith("/boards/") || path.equals("/sponsor")) {
                out = page(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/writeBillboard")) {
                out = gson.toJson(writeBillboard(ex.getRequestHeaders().getFirst("Content-Type"), in)).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject body;
                try {
                    body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(400, "malformed JSON body");
                }
                out = gson.toJson(api(path, ex.getRequestURI().getRawQuery(), body, base)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = gson.toJson(map("error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = gson.toJson(map("error", "server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object api(String path, String query, JsonObject o, String base) {
        if (path.equals("/user/login")) return login(o);
        if (path.equals("/user/getUserValue")) {
            User u = user(o, 404);
            return map("coinValue", u.coins, "voteValue", u.votes, "nickname", u.nickname, "billboardYn", u.billboard ? "Y" : "N", "error", "");
        }
        if (path.equals("/user/isNickname")) {
            String nick = nickname(str(o, "nickname"));
            if (byNickname(nick) != null) throw new Fail(200, NICK_TAKEN);
            return ok();
        }
        if (path.equals("/user/setNickname")) return setNickname(o);
        if (path.equals("/user/isGiftNickname")) {
            User friend = byNickname(str(o, "nickname"));
            if (friend == null) throw new Fail(200, NICK_UNKNOWN);
            return map("osType", friend.osType, "error", "");
        }
        if (path.equals("/user/giftByNickname")) return gift(o);
        if (path.equals("/user/coinToVote")) return coinToVote(o);
        if (path.equals("/user/userSecession")) {
            User u = user(o, 200);
            users.remove(u.userKey);
            snsAccounts.remove(u.sns);
            return ok();
        }
        if (path.equals("/getRanking")) {
            refuseInMaintenance();
            String category = opt(o, "category");
            if (category == null && query != null && query.startsWith("category=")) category = query.substring("category=".length());
            if (category == null) throw new Fail(400, "missing field: category");
            if (category.equals("UserRanking")) return userRanking(Boolean.parseBoolean(opt(o, "isDaily")));
            return ranking(category(category), Boolean.parseBoolean(opt(o, "isToday")), base);
        }
        if (path.equals("/vote")) return vote(o);
        if (path.equals("/getMyVoteList")) {
            List<Record> list = new ArrayList<Record>(user(o, 200).history);
            Collections.reverse(list);
            return map("result", list, "error", "");
        }
        if (path.equals("/getBillboardList")) {
            List<Billboard> list = new ArrayList<Billboard>();
            for (Billboard b : billboards) {
                Billboard copy = new Billboard();
                copy.contents = b.contents;
                copy.nickname = b.nickname;
                copy.imagePath = absolute(b.imagePath, base);
                list.add(0, copy);
            }
            return map("billboardList", list, "error", "");
        }
        if (path.equals("/getAdBillboardList")) {
            List<Ad> list = new ArrayList<Ad>();
            for (Ad a : seed.ads) {
                Ad copy = gson.fromJson(gson.toJson(a), Ad.class);
                copy.imagePath = absolute(a.imagePath, base);
                list.add(copy);
            }
            return map("adBillboardList", list, "error", "");
        }
        if (path.equals("/board")) {
            List<Object> items = new ArrayList<Object>();
            for (Board b : boards(str(o, "type"))) items.add(board(b, base));
            return map("items", items, "error", "");
        }
        if (path.equals("/topBoard")) {
            List<Board> list = boards(str(o, "type"));
            return list.isEmpty() ? ok() : board(list.get(0), base);
        }
        if (path.equals("/getVersionInfo")) {
            return map("versionName", settings().versionName, "versionCode", settings().versionCode, "error", "");
        }
        if (path.equals("/checkout-info")) return checkoutInfo(o);
        if (path.equals("/checkout")) return checkout(o);
        if (path.equals("/validate")) return validate(o);
        if (path.equals("/in_app_purchase")) return inAppPurchase(o);
        throw new Fail(404, "unknown endpoint " + path);
    }

    /** Under maintenance (the setting non-empty) a request is answered "maintenance:" + its text. */
    private void refuseInMaintenance() {
        if (settings().maintenance != null && settings().maintenance.length() > 0) {
            throw new Fail(200, "maintenance:" + settings().maintenance);
        }
    }

    // ---- accounts ----

    private Object login(JsonObject o) {
        String sns = str(o, "snsType") + ":" + str(o, "snsId");
        refuseInMaintenance();
        User u = users.get(snsAccounts.get(sns));
        if (u == null) {
            u = new User();
            do {
                u.userKey = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            } while (users.containsKey(u.userKey) || byNickname(u.userKey) != null);
            u.nickname = u.userKey;
            u.sns = sns;
            u.coins = settings().startingCoins;
            u.votes = settings().startingVotes;
            if (u.votes > 0) log(u, "P", "ENT", u.votes).eventMemo = "Welcome votes";
            users.put(u.userKey, u);
            snsAccounts.put(sns, u.userKey);
        }
        u.osType = opt(o, "osType");
        return map("userKey", u.userKey, "nickname", u.nickname, "error", "");
    }

    private Object setNickname(JsonObject o) {
        User u = user(o, 200);
        String nick = nickname(str(o, "nickname"));
        User owner = byNickname(nick);
        if (owner != null && owner != u) throw new Fail(200, NICK_TAKEN);
        u.nickname = nick;
        return ok();
    }

    private Object gift(JsonObject o) {
        User u = user(o, 200);
        String nick = str(o, "friendNickname");
        int count = positive(o, "voteValue");
        User friend = byNickname(nick);
        if (friend == null) throw new Fail(200, NICK_UNKNOWN);
        if (friend == u) throw new Fail(200, NICK_OWN);
        if (u.votes < count) throw new Fail(200, NOT_ENOUGH_VOTES);
        u.votes -= count;
        friend.votes += count;
        log(u, "M", "GIT", count).friendNickname = friend.nickname;
        log(friend, "P", "GIT", count).friendNickname = u.nickname;
        return ok();
    }

    private Object coinToVote(JsonObject o) {
        User u = user(o, 200);
        int count = positive(o, "voteValue");
        if (u.coins < (long) count * COINS_PER_VOTE) throw new Fail(200, NOT_ENOUGH_COINS);
        u.coins -= count * COINS_PER_VOTE;
        u.votes += count;
        log(u, "P", "CON", count);
        return ok();
    }

    // ---- ranking and votes ----

    private Object ranking(String category, boolean todayOnly, String base) {
        Map<String, Integer> tally = new HashMap<String, Integer>();
        int total = 0;
        for (Vote v : votes) {
            if (v.category.equals(category) && (!todayOnly || v.day.equals(LocalDate.now()))) {
                tally.put(v.artistCode, count(tally, v.artistCode) + v.count);
                total += v.count;
            }
        }
        final Map<String, Integer> t = tally;
        List<Nominee> list = new ArrayList<Nominee>(seed.nominees.get(category));
        Collections.sort(list, new Comparator<Nominee>() {
            @Override
            public int compare(Nominee a, Nominee b) {
                int c = count(t, b.artistCode) - count(t, a.artistCode);
                return c != 0 ? c : a.name_english.compareToIgnoreCase(b.name_english);
            }
        });
        List<Object> items = new ArrayList<Object>();
        int rank = 0;
        for (int i = 0; i < list.size(); i++) {
            Nominee n = list.get(i);
            int c = count(tally, n.artistCode);
            if (i == 0 || c != count(tally, list.get(i - 1).artistCode)) rank = i + 1;
            float percentile = total == 0 ? 0f : Math.round(c * 10000f / total) / 100f;
            items.add(map("rank", rank, "artistCode", n.artistCode, "photoURL", absolute(n.photoURL, base),
                    "name", n.name, "name_english", n.name_english, "albumName", n.albumName,
                    "albumName_english", n.albumName_english, "percentile", percentile, "votes", c));
        }
        return map("endDate", settings().voteEndDate, "category", category, "remainDays", remainDays(),
                "inAppIsActive", settings().inAppActive, "isToday", todayOnly, "items", items, "error", "");
    }

    private Object userRanking(boolean daily) {
        final Map<String, Integer> tally = new HashMap<String, Integer>();
        for (Vote v : votes) {
            if (users.containsKey(v.userKey) && (!daily || v.day.equals(LocalDate.now()))) {
                tally.put(v.userKey, count(tally, v.userKey) + v.count);
            }
        }
        List<String> keys = new ArrayList<String>(tally.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return tally.get(b) - tally.get(a);
            }
        });
        List<Object> items = new ArrayList<Object>();
        int rank = 0;
        for (int i = 0; i < keys.size(); i++) {
            if (i == 0 || !tally.get(keys.get(i)).equals(tally.get(keys.get(i - 1)))) rank = i + 1;
            items.add(map("name", users.get(keys.get(i)).nickname, "rank", String.valueOf(rank), "votes", tally.get(keys.get(i))));
        }
        return map("error", "", "items", items, "category", "UserRanking", "isDaily", daily);
    }

    private Object vote(JsonObject o) {
        User u = user(o, 200);
        String category = category(str(o, "category"));
        String code = str(o, "artistCode");
        int count = positive(o, "voteValue");
        Nominee nominee = null;
        for (Nominee n : seed.nominees.get(category)) if (n.artistCode.equals(code)) nominee = n;
        if (nominee == null) throw new Fail(400, "unknown artistCode " + code);
        if (remainDays() < 0) throw new Fail(200, VOTE_OVER);
        int today = 0;
        for (Vote v : votes) {
            if (v.userKey.equals(u.userKey) && v.category.equals(category) && v.day.equals(LocalDate.now())) today += v.count;
        }
        Integer cap = settings().dailyVoteCap.get(category);
        if (cap != null && (today >= cap || (long) today + count > cap)) {
            return map("result", false, "error", today >= cap ? CAP_REACHED : CAP_WOULD_PASS, "nickname", u.nickname,
                    "todayVote", today, "remainVote", Math.max(0, cap - today), "maxVote", cap, "voteValue", u.votes);
        }
        if (u.votes < count) throw new Fail(200, NOT_ENOUGH_VOTES);
        Vote v = new Vote();
        v.userKey = u.userKey;
        v.category = category;
        v.artistCode = code;
        v.count = count;
        v.day = LocalDate.now();
        votes.add(v);
        u.votes -= count;
        Record r = log(u, "M", "VOT", count);
        r.mvcCode = category;
        r.attName = nominee.name_english;
        return map("result", true, "error", "", "nickname", u.nickname, "todayVote", today + count,
                "remainVote", cap == null ? null : cap - today - count, "maxVote", cap, "voteValue", u.votes);
    }

    private long remainDays() {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(settings().voteEndDate));
    }

    private String category(String category) {
        String c = SHORT_CODES.containsKey(category) ? SHORT_CODES.get(category) : category;
        if (!seed.nominees.containsKey(c)) throw new Fail(400, "unknown category " + category);
        return c;
    }

    // ---- billboards, boards, pages, images ----

    private Object writeBillboard(String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        if (!parts.containsKey("userKey") || !parts.containsKey("content") || !parts.containsKey("image")) {
            throw new Fail(400, "multipart needs userKey, content and image");
        }
        String content = new String(parts.get("content"), StandardCharsets.UTF_8);
        if (content.trim().length() == 0 || parts.get("image").length == 0) throw new Fail(400, "empty content or image");
        User u = users.get(new String(parts.get("userKey"), StandardCharsets.UTF_8));
        if (u == null) throw new Fail(200, USER_NOT_FOUND);
        if (u.coins < BILLBOARD_COST) throw new Fail(200, NOT_ENOUGH_COINS);
        u.coins -= BILLBOARD_COST;
        u.billboard = true;
        log(u, "M", "BBD", BILLBOARD_COST).eventMemo = "Billboard (" + BILLBOARD_COST + " coins)";
        String name = "b" + (billboards.size() + 1) + ".jpg";
        images.put(name, parts.get("image"));
        Billboard b = new Billboard();
        b.contents = content;
        b.nickname = u.nickname;
        b.imagePath = "/images/" + name;
        billboards.add(b);
        return ok();
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        String type = contentType == null ? "" : contentType;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !m.find()) throw new Fail(400, "multipart/form-data expected");
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos != 0) throw new Fail(400, "malformed multipart body");
        pos = delimiter.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = head < 0 ? -1 : indexOf(body, delimiter, head + 4);
            if (end < 0) throw new Fail(400, "malformed multipart body");
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(new String(body, pos, head - pos, StandardCharsets.UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, head + 4, end));
            pos = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private List<Board> boards(String type) {
        List<Board> list = new ArrayList<Board>();
        for (Board b : seed.boards) if (b.type.equals(type)) list.add(b);
        Collections.sort(list, new Comparator<Board>() {
            @Override
            public int compare(Board a, Board b) {
                return b.date.compareTo(a.date);
            }
        });
        return list;
    }

    private Map<String, Object> board(Board b, String base) {
        long regDate = LocalDate.parse(b.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return map("brdId", b.brdId, "link", base + "/boards/" + b.brdId, "title", b.title, "accentYn", b.accentYn,
                "regDate", regDate, "error", "");
    }

    private String page(String path) {
        String title;
        String text;
        if (path.startsWith("/boards/")) {
            Board board = null;
            for (Board b : seed.boards) if (("/boards/" + b.brdId).equals(path)) board = b;
            if (board == null) throw new Fail(404, "no such board");
            title = board.title;
            text = board.content;
        } else if (path.equals("/sponsor")) {
            title = "Sponsors";
            text = "The awards are brought to you with the support of our sponsors.";
        } else if (path.endsWith("/terms_of_use")) {
            title = "Terms of Use";
            text = "By signing in you agree to vote fairly: one account per person, no automated voting. "
                    + "Votes and coins have no cash value and cannot be refunded.";
        } else if (path.endsWith("/privacy")) {
            title = "Privacy Policy";
            text = "We keep your sign-in id, nickname, votes and purchase records to run the vote. "
                    + "They are deleted when you withdraw.";
        } else if (path.endsWith("/terms-withdrawal")) {
            title = "Withdrawal";
            text = "Withdrawing deletes your account, nickname, coins and unused votes. Votes already cast stay counted.";
        } else {
            throw new Fail(404, "no such page");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Uploaded billboard images by name; seed/NAME.png is a plain coloured placeholder. */
    private byte[] image(String name) {
        if (images.containsKey(name)) return images.get(name);
        if (!name.startsWith("seed/") || !name.endsWith(".png")) throw new Fail(404, "no such image");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new Fail(500, e.toString());
        }
        return out.toByteArray();
    }

    private static String absolute(String path, String base) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    // ---- attendance check-in ----

    private Object checkoutInfo(JsonObject o) {
        User u = user(o, 404);
        List<LocalDate> days = checkinDays(u, str(o, "adId"));
        return map("lastCkDate", days.isEmpty() ? "" : days.get(days.size() - 1).format(CK_DATE),
                "coinValue", settings().checkoutCoins, "ckCount", days.size(), "current", System.currentTimeMillis(), "error", "");
    }

    private Object checkout(JsonObject o) {
        User u = user(o, 404);
        String adId = str(o, "adId");
        List<LocalDate> days = checkinDays(u, adId);
        if (days.contains(LocalDate.now())) throw new Fail(409, ALREADY_CHECKED_IN);
        days.add(LocalDate.now());
        u.coins += settings().checkoutCoins;
        log(u, "P", "ENT", settings().checkoutCoins).eventMemo = "Check-in " + adId + " (+" + settings().checkoutCoins + " coins)";
        return map("coinValue", settings().checkoutCoins, "error", "");
    }

    private List<LocalDate> checkinDays(User u, String adId) {
        String key = u.userKey + "|" + adId;
        if (!checkins.containsKey(key)) checkins.put(key, new ArrayList<LocalDate>());
        return checkins.get(key);
    }

    // ---- in-app purchase ----

    private Product product(String id) {
        for (Product p : seed.products) if (p.productId.equals(id)) return p;
        return null;
    }

    private Object validate(JsonObject o) {
        User u = user(o, 404);
        Product p = product(str(o, "productId"));
        if (p == null) throw new Fail(400, PRODUCT_UNKNOWN);
        int spent = count(monthlySpent, u.userKey + "|" + YearMonth.now());
        boolean allowed = spent + p.price <= settings().monthlyPurchaseCap;
        return map("result", allowed, "resultMsg", allowed ? "" : PURCHASE_LIMIT, "myAmount", spent,
                "maxAmount", settings().monthlyPurchaseCap, "error", "");
    }

    private Object inAppPurchase(JsonObject o) {
        User u = user(o, 200);
        JsonElement receipt = o.get("googleReceipt");
        if (receipt == null || !receipt.isJsonObject()) throw new Fail(400, "missing field: googleReceipt");
        String data = str(receipt.getAsJsonObject(), "data");
        String signature = str(receipt.getAsJsonObject(), "signature");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "googleReceipt.data is not a JSON object");
        }
        Product p = product(str(purchase, "productId"));
        String token = opt(purchase, "purchaseToken");
        String orderId = opt(purchase, "orderId");
        if (token == null && orderId == null) throw new Fail(400, "purchase has no purchaseToken or orderId");
        if (p == null) throw new Fail(200, PRODUCT_UNKNOWN);
        String state = opt(purchase, "purchaseState");
        if (!verify(settings().receiptPublicKey, data, signature) || (state != null && !state.equals("0"))) {
            throw new Fail(200, RECEIPT_INVALID);
        }
        if (creditedReceipts.contains("token:" + token) || creditedReceipts.contains("order:" + orderId)) {
            throw new Fail(200, RECEIPT_USED);
        }
        if (token != null) creditedReceipts.add("token:" + token);
        if (orderId != null) creditedReceipts.add("order:" + orderId);
        String month = u.userKey + "|" + YearMonth.now();
        monthlySpent.put(month, count(monthlySpent, month) + p.price);
        u.votes += p.votes;
        log(u, "P", "IAB", p.votes);
        return ok();
    }

    /** SHA1withRSA check of the purchase data, as the store signs it. */
    private static boolean verify(String publicKey, String data, String signature) {
        if (publicKey == null || publicKey.length() == 0) return false;
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- helpers ----

    private User user(JsonObject o, int statusIfUnknown) {
        User u = users.get(str(o, "userKey"));
        if (u == null) throw new Fail(statusIfUnknown, USER_NOT_FOUND);
        return u;
    }

    /** Nicknames are unique without regard to case. */
    private User byNickname(String nick) {
        for (User u : users.values()) if (u.nickname.equalsIgnoreCase(nick)) return u;
        return null;
    }

    private static String nickname(String nick) {
        if (nick.trim().length() == 0) throw new Fail(200, NICK_EMPTY);
        return nick.trim();
    }

    private Record log(User u, String hisType, String typeDetail, int value) {
        Record r = new Record();
        r.hisType = hisType;
        r.typeDetail = typeDetail;
        r.voteValue = value;
        r.regDate = System.currentTimeMillis();
        r.localTime = LocalDateTime.now().format(LOCAL_TIME);
        u.history.add(r);
        return r;
    }

    private static String opt(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new Fail(400, "bad field: " + key);
        return e.getAsString();
    }

    private static String str(JsonObject o, String key) {
        String s = opt(o, key);
        if (s == null) throw new Fail(400, "missing field: " + key);
        return s;
    }

    private static int positive(JsonObject o, String key) {
        try {
            int n = Integer.parseInt(str(o, key).trim());
            if (n > 0) return n;
        } catch (NumberFormatException e) {
            // falls through to the 400 below
        }
        throw new Fail(400, "bad field: " + key);
    }

    private static int count(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        return n == null ? 0 : n;
    }

    private static Map<String, Object> ok() {
        return map("error", "");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
