// Stand-in for the app's backend (its REST API under api/ and the static files under request_url), for tests and local runs.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * The app's backend as a small server on its own data: the brands, cities and shops of src/main/sql/LocalData.sql,
 * the server-only seed of stubs/server/seed.sql, and what the app's calls create. Settings (system properties):
 * stub.port (8011), stub.root (the project folder, "."), stub.files (uploads and LocalData.db3, target/stub-files),
 * stub.version (which version.txt is served: quiet, app or data).
 */
public class BackendStub {
    static final Set<String> BOOLEANS = new HashSet<>(Arrays.asList("FocusYN", "PushYN", "LookChk", "IsCheck", "TeamChk",
            "FavoriteChk", "VoteChk", "IsHasMoreEvent"));
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final int MESSAGE_PAGE = 10, NEAR_METRES = 3000;

    final Path root, files;
    final String version;
    final Connection db;
    final HttpServer server;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /** "METHOD path" of each request, in the order they came. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(Integer.getInteger("stub.port", 8011));
        System.out.println("Backend stand-in on " + stub.baseUrl());
    }

    public BackendStub(int port) throws IOException, SQLException {
        System.setProperty("java.awt.headless", "true");
        root = Paths.get(System.getProperty("stub.root", "."));
        files = Paths.get(System.getProperty("stub.files", root.resolve("target/stub-files").toString()));
        version = System.getProperty("stub.version", "quiet");
        db = new org.sqlite.JDBC().connect("jdbc:sqlite::memory:", new java.util.Properties());
        run(db, root.resolve("src/main/sql/LocalData.sql"));
        run(db, root.resolve("stubs/server/seed.sql"));
        makeLocalDataUpdate();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
        try { db.close(); } catch (SQLException e) { throw new IllegalStateException(e); }
    }

    /** LocalData.db3 = the app's LocalData seed plus stubs/server/LocalData-change.sql. */
    void makeLocalDataUpdate() throws IOException, SQLException {
        Path out = files.resolve("LocalData.db3");
        Files.createDirectories(files);
        Files.deleteIfExists(out);
        try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + out.toAbsolutePath(), new java.util.Properties())) {
            run(c, root.resolve("src/main/sql/LocalData.sql"));
            run(c, root.resolve("stubs/server/LocalData-change.sql"));
        }
    }

    static void run(Connection c, Path sql) throws IOException, SQLException {
        String text = new String(Files.readAllBytes(sql), StandardCharsets.UTF_8);
        try (Statement st = c.createStatement()) {
            for (String s : statements(text)) st.execute(s);
        }
    }

    /** Splits SQL text at the semicolons that stand outside quotes and comments. */
    static List<String> statements(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote == 0 && ch == '-' && text.startsWith("--", i)) {
                while (i < text.length() && text.charAt(i) != '\n') i++;
                continue;
            }
            if (quote != 0) { if (ch == quote) quote = 0; }
            else if (ch == '\'' || ch == '"') quote = ch;
            else if (ch == ';') {
                if (!cur.toString().trim().isEmpty()) out.add(cur.toString());
                cur.setLength(0);
                continue;
            }
            cur.append(ch);
        }
        if (!cur.toString().trim().isEmpty()) out.add(cur.toString());
        return out;
    }

    // ---- database helpers: values are always parameters; numbered ?1, ?2 may repeat ----

    List<Map<String, Object>> rows(String sql, Object... args) {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, args);
            List<Map<String, Object>> out = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        String k = md.getColumnLabel(i);
                        Object v = rs.getObject(i);
                        row.put(k, BOOLEANS.contains(k) && v != null ? (Object) truth(v) : v);
                    }
                    out.add(row);
                }
            }
            return out;
        } catch (SQLException e) { throw new IllegalStateException(e); }
    }

    /** Binds as many of the arguments as the statement has parameters. */
    static void bind(PreparedStatement ps, Object[] args) throws SQLException {
        for (int i = 0; i < Math.min(args.length, ps.getParameterMetaData().getParameterCount()); i++) ps.setObject(i + 1, args[i]);
    }

    Map<String, Object> one(String sql, Object... args) {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    long scalar(String sql, Object... args) {
        Map<String, Object> r = one(sql, args);
        return r == null ? 0 : ((Number) r.values().iterator().next()).longValue();
    }

    int exec(String sql, Object... args) {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, args);
            return ps.executeUpdate();
        } catch (SQLException e) { throw new IllegalStateException(e); }
    }

    long insert(String sql, Object... args) {
        exec(sql, args);
        return scalar("select last_insert_rowid()");
    }

    static boolean truth(Object v) {
        String s = String.valueOf(v);
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equals("Y");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Display text for how long ago a yyyy-MM-ddTHH:mm:ss time was, e.g. 5分钟前. */
    static String ago(Object time) {
        long m = Duration.between(LocalDateTime.parse(String.valueOf(time), TIME), LocalDateTime.now()).toMinutes();
        return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前";
    }

    static Map<String, Object> result(boolean ok, long no) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IsSuccess", ok);
        r.put("MessageNo", no);
        r.put("Message", ok ? "Succes" : "Failure");
        return r;
    }

    static Map<String, Object> result(boolean ok) {
        return result(ok, 0);
    }

    // ---- the request: query and body names are matched case-insensitively ----

    static class Req {
        final Map<String, String> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        byte[] raw;
        String contentType;

        String q(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.equals("null") ? "" : v;
        }

        long n(String name) {
            String v = q(name);
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }

        String b(String name) {
            JsonElement e = field(body.getAsJsonObject(), name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        long bn(String name) {
            String v = b(name);
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }

        /** Adds the form body's fields (the credentials that a login POSTs) to the query's. */
        Req withBody() {
            body.getAsJsonObject().entrySet().forEach(e -> query.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsString()));
            return this;
        }

        static JsonElement field(JsonObject o, String name) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                m.put(k.toLowerCase(Locale.ROOT), v);
            }
        }
        return m;
    }

    static final Object NOT_FOUND = new Object();

    void handle(HttpExchange ex) throws IOException {
        try {
            String uri = ex.getRequestURI().toString(), path = uri.replaceFirst("\\?.*", "").replaceAll("/+", "/").replaceFirst("^/", "");
            requests.add(ex.getRequestMethod() + " " + path);
            Req req = new Req();
            if (uri.contains("?")) req.query.putAll(form(uri.substring(uri.indexOf('?') + 1)));
            req.raw = ex.getRequestBody().readAllBytes();
            req.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(req.raw, StandardCharsets.UTF_8);
            if (text.startsWith("=")) {
                JsonReader r = new JsonReader(new StringReader(URLDecoder.decode(text.substring(1), "UTF-8")));
                r.setLenient(true);
                req.body = JsonParser.parseReader(r);
            } else if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                form(text).forEach(o::addProperty);
                req.body = o;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            Function<Req, Object> route = routes.get(ex.getRequestMethod() + " " + lower.replaceFirst("^api/", ""));
            if (lower.startsWith("api/") && route != null) {
                Object reply;
                synchronized (db) { reply = route.apply(req); }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET")) {
                Object file = staticFile(URLDecoder.decode(path, "UTF-8"));
                if (file instanceof byte[]) send(ex, 200, contentType(lower), (byte[]) file);
                else send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static String contentType(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".txt") ? "text/plain; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    // ---- static files: version.txt, LocalData.db3, the apk, qrcode.html, JieQuanrImages/ ----

    Object staticFile(String path) throws IOException {
        String lower = path.toLowerCase(Locale.ROOT);
        Path www = root.resolve("stubs/server/www");
        if (lower.equals("version.txt")) return Files.readAllBytes(www.resolve("version-" + version + ".txt"));
        if (lower.equals("qrcode.html")) return Files.readAllBytes(www.resolve("qrcode.html"));
        if (lower.equals("localdata.db3")) return Files.readAllBytes(files.resolve("LocalData.db3"));
        if (lower.matches("jiequanr(\\(.*\\))?\\.apk")) {
            Path apk = root.resolve("target/resources.ap_");
            return Files.exists(apk) ? Files.readAllBytes(apk) : NOT_FOUND;
        }
        if (!lower.startsWith("jiequanrimages/") || path.contains("..")) return NOT_FOUND;
        Path uploaded = files.resolve(path);
        if (Files.isRegularFile(uploaded)) return Files.readAllBytes(uploaded);
        synchronized (db) { if (!seededImage(lower)) return NOT_FOUND; }
        return placeholder(lower);
    }

    /** Seeded images: each style's thumbnail and listed images, the operation event's images, users' avatars (JieQuanrImages/Avatar/). */
    boolean seededImage(String p) {
        String[] s = p.split("/");
        if (s.length == 3 && s[1].equals("avatar")) return scalar("select count(*) from AppUser where lower(AvatarPath) like '%/'||?1", p) > 0;
        if (s.length == 5 && s[1].equals("productimages"))
            return scalar("select count(*) from Style y where lower(y.BrandCode)=?1 and lower(y.StyleCode)=?2 and (?3=lower(y.StyleCode)||'.jpg'"
                    + " or exists(select 1 from ProductImage i where i.StyleCode=y.StyleCode and lower(i.Name)=?3))", s[2], s[3], s[4]) > 0;
        return scalar("select count(*) from OperationEvent where ?1 in (lower(EventImagePath), lower(EventDetailImagePath),"
                + " lower(EventImagePath2), lower(EventDetailImagePath2))", p) > 0;
    }

    /** A plain JPEG of one colour taken from the file's path. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- the REST routes (§6 of backend-api.md) ----

    void route(String method, String path, Function<Req, Object> f) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), f);
    }

    void routes() {
        // users
        route("POST", "customermng/GetUserInfo", r -> login(r.withBody(), false));
        route("POST", "customermng/CheckUserInfo", r -> login(r.withBody(), true));
        route("PUT", "CustomerMng/UpdateUserBasicInfo", this::updateUser);
        route("GET", "customermng/GetUser", r -> one("select Id UserNo, MacAddress PhoneNo, TelPhone, CountryCityCode from AppUser where MacAddress=?", r.q("phoneNo")));
        route("POST", "UserMng/GetUserByUsernameAndPassowrd", r -> one("select Id, NickName Name, Email, Username from AppUser where Username=? and Password=?", r.q("username"), r.b("password")));
        route("PUT", "UserMng", r -> {
            exec("update AppUser set NickName=?, Email=?, ModifyDatetime=? where Id=?", r.b("Name"), r.b("Email"), now(), r.bn("Id"));
            return one("select Id, NickName Name, Email, Username from AppUser where Id=?", r.bn("Id"));
        });
        // shops
        route("GET", "ShopMng/GetShopInfos", this::shops);
        route("GET", "ShopMng/GetSearchStyleInfo", this::styleShops);
        route("GET", "shopmng/GetUserNoByShopCode", r -> one("select UserId UserNo from ShopOwner where ShopCode=?", r.q("ShopCode")));
        // products
        route("GET", "ShopMng/GetProductMstEventDtl", this::shopProducts);
        route("GET", "productmng/GetProductDetailDtoList", r -> rows("select p.ProductCode, p.SizeCode, p.SizeName, p.ColorCode, p.ColorName, k.Qty,"
                + " y.StyleCode, y.StyleName, k.ShopCode, k.Price, " + IMAGE + " ImageAddress from ShopStock k join Product p on p.ProductCode=k.ProductCode"
                + " join Style y on y.StyleCode=p.StyleCode where k.ShopCode=? and y.StyleCode=? order by p.ProductCode", r.q("shopCode"), r.q("styleCode")));
        route("GET", "productmng/GetProductMoreThingDtoList", this::moreThings);
        route("GET", "productmng/GetProductDetail_EventDtoList", this::productEvents);
        route("GET", "productmng/GetProductImagesNameByBrandCodeAndStyleCode", r -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> m : rows("select Name from ProductImage where BrandCode=? and StyleCode=? order by Name", r.q("brandcode"), r.q("stylecode")))
                names.add(m.get("Name"));
            return names;
        });
        route("GET", "productmng/GetProcutPriceAndDiscount", r -> dtls(r.q("shopcode"), r.q("styleCode"), r.q("eventTypeCode")));
        // follows and push settings
        route("GET", "CustomerMng/GetFocus", r -> r.q("type").equals("B")
                ? rows("select f.BrandCode Code, max(b.BrandName) Name, f.BrandCode, '' Address from Focus f join Brand b on b.BrandCode=f.BrandCode"
                        + " where f.UserNo=? and f.FocusYN=1 and f.ShopCode='' group by f.BrandCode order by f.rowid", r.n("userNo"))
                : rows("select s.ShopCode Code, s.ShopName Name, s.BrandCode, s.Address from Focus f join Shop s on s.ShopCode=f.ShopCode"
                        + " where f.UserNo=? and f.FocusYN=1 order by f.rowid", r.n("userNo")));
        route("POST", "CustomerMng/PostFocusList", this::follow);
        route("GET", "settingsmng/GetPushSettingsListByUserNoAndType", r -> r.q("type").equals("B")
                ? rows("select f.BrandCode Code, max(b.BrandName) Name, f.PushYN from Focus f join Brand b on b.BrandCode=f.BrandCode"
                        + " where f.UserNo=? and f.FocusYN=1 and f.ShopCode='' group by f.BrandCode order by f.rowid", r.n("userno"))
                : rows("select s.ShopCode Code, s.ShopName Name, f.PushYN from Focus f join Shop s on s.ShopCode=f.ShopCode"
                        + " where f.UserNo=? and f.FocusYN=1 order by f.rowid", r.n("userno")));
        route("PUT", "settingsMng/PutUpdatePushSettings", r -> result(exec("update Focus set PushYN=?, ModiDateTime=? where UserNo=? and "
                + FOCUS_KEY, truth(r.b("PushYN")) ? 1 : 0, now(), r.bn("UserNo"), r.b("ShopCode"), r.b("BrandCode")) > 0));
        // shop chat and the inbox
        route("GET", "shopmng/GetMessage", r -> messages(r, "(?4=0 or MessageNo<=?4) order by MessageNo desc limit " + MESSAGE_PAGE
                + " offset " + Math.max(0, r.n("ReadIndex") - 1) * MESSAGE_PAGE));
        route("GET", "shopmng/GetRefresh", r -> messages(r, "MessageNo>?4"));
        route("POST", "ShopMng/PostMessage", this::postMessage);
        route("GET", "CustomerMng/GetNewMessageCount", r -> scalar("select count(*) from ShopMessage where UserNo=? and ShopCode=? and TeamChk=1 and ReadChk=0",
                r.n("UserNo"), r.q("ShopCode")));
        route("GET", "customermng/getmessagelist", r -> rows("select NewsName, Code, Name, LookChk, NewsType, NewsNo, PhoneNo, UserNo, InDatetime,"
                + " BrandCode, TeamUserNo, 0 IsCheck from News where Deleted=0 and ?1<>0 and (UserNo=?1 or (NewsType='M' and TeamUserNo=?1))"
                + " order by InDatetime desc, NewsNo desc", r.n("userno")));
        route("PUT", "customermng/putupdatemessage", r -> result(exec("update News set LookChk=1 where NewsNo=?1 and (UserNo=?2 or TeamUserNo=?2)",
                r.n("newsno"), r.n("userno")) > 0));
        route("PUT", "CustomerMng/PutDeleteMessage", r -> {
            int n = 0;
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                n += exec("update News set Deleted=1 where NewsNo=?1 and (UserNo=?2 or TeamUserNo=?2)", o.get("NewsNo").getAsLong(), o.get("UserNo").getAsLong());
            }
            return result(n > 0);
        });
        // outfits, comments, favourites, votes, the operation event
        route("GET", "DressCollocationMng/GetDressCollocationByPageAndUserId", r -> outfits("(?1=0 or d.UserId=?1)", r.n("userid"), r.n("currentuserId"), r));
        route("GET", "DressCollocationMng/GetDressCollocationFavoriteByUserId", r -> outfits(
                "exists(select 1 from Favorite f where f.DressCollocationId=d.Id and f.UserId=?1)", r.n("userid"), r.n("userid"), r));
        route("GET", "DressCollocationMng/GetDressCollocationVoteOption", r -> {
            List<Map<String, Object>> list = outfits("?1=?1", r.n("userid"), r.n("userid"), r);
            long i = (r.n("pagenumber") - 1) * r.n("pagesize");
            for (Map<String, Object> m : list) m.put("VoteIndex", String.valueOf(++i));
            return list;
        });
        route("POST", "DressCollocationMng/InsertDressCollocationVote", r -> result(exec("insert or ignore into Vote values(?,?)",
                r.bn("UserId"), r.bn("DressCollocationId")) > 0));
        route("POST", "DressCollocationMng/InsertDressCollocationFavorite", r -> result(exec("insert or ignore into Favorite values(?,?)",
                r.bn("UserId"), r.bn("DressCollocationId")) > 0));
        route("DELETE", "DressCollocationMng/DeleteFavoriteByUserIdAndDressCollocationId", r -> result(exec(
                "delete from Favorite where UserId=? and DressCollocationId=?", r.n("userid"), r.n("DressCollocationId")) > 0));
        route("DELETE", "DressCollocationMng/DeleteDressCollocationById", r -> result(exec(
                "update DressCollocation set UseChk=0, ModifyDatetime=? where Id=? and UseChk=1", now(), r.n("id")) > 0));
        route("POST", "DressCollocationMng/SaveDressCollocation", r -> {
            String t = now();
            long id = insert("insert into DressCollocation(UserId, Description, ImagePath, InDatetime, ModifyDatetime, ShowDatetime) values(?,?,?,?,?,?)",
                    r.bn("UserId"), r.b("Description"), r.b("ImagePath"), t, t, t);
            Map<String, Object> d = one("select Id, UserId, Description, ImagePath, InDatetime, ShowDatetime, ModifyDatetime from DressCollocation where Id=?", id);
            d.put("ApproximateDatetime", ago(t));
            return d;
        });
        route("GET", "DressCollocationMng/GetDressCollocationCommentByDressCollocationId", r -> withAgo(rows("select c.Id, c.UserId,"
                + " ifnull(u.NickName,'') NickName, ifnull(u.AvatarPath,'') AvatarPath, c.ReplyTargetUserId, ifnull(t.NickName,'') ReplyTargetUserName,"
                + " c.Content, c.CommentDatetime from Comment c left join AppUser u on u.Id=c.UserId left join AppUser t on t.Id=c.ReplyTargetUserId"
                + " where c.DressCollocationId=? order by c.CommentDatetime desc, c.Id desc", r.n("DressCollocationId")), "CommentDatetime"));
        route("POST", "DressCollocationMng/SaveDressCollocationComment", r -> {
            long id = insert("insert into Comment(UserId, DressCollocationId, ReplyTargetUserId, Content, CommentDatetime, CommentTargetType) values(?,?,?,?,?,'1')",
                    r.bn("UserId"), r.bn("DressCollocationId"), r.bn("ReplyTargetUserId"), r.b("Content"), now());
            return withAgo(rows("select * from Comment where Id=?", id), "CommentDatetime").get(0);
        });
        route("DELETE", "DressCollocationMng/DeleteDressCollocationCommentById", r -> result(exec("delete from Comment where Id=?", r.n("id")) > 0));
        route("GET", "DressCollocationMng/GetOperationEvents", r -> one("select Id, EventType, StartDatetime, EndDatetime, ? ServerDatetime, EventImagePath,"
                + " EventDetailImagePath, EventImagePath2, EventDetailImagePath2 from OperationEvent order by StartDatetime desc limit 1", now()));
        route("GET", "DressCollocationMng/CheckOperationEventActiveById", r -> scalar("select count(*) from OperationEvent where Id=?1 and ?2 between StartDatetime and EndDatetime",
                r.n("id"), now()) > 0);
        // the two uploads
        route("POST", "UploadFile/PostUploadFile", r -> upload(r, "JieQuanrImages/UploadImages/", true));
        route("POST", "UploadFile/UploadDressCollocationImage", r -> upload(r, "JieQuanrImages/DressCollocationImages/", false));
    }

    static final String IMAGE = "'JieQuanrImages/ProductImages/'||y.BrandCode||'/'||y.StyleCode||'/'||y.StyleCode||'.JPG'";
    /** A follow row's key: a shop follow by ShopCode (?4), a brand follow by BrandCode (?5) with no shop. */
    static final String FOCUS_KEY = "((?4<>'' and ShopCode=?4) or (?4='' and ShopCode='' and BrandCode=?5))";

    // ---- users ----

    Map<String, Object> findUser(Req r) {
        String type = r.q("logintype");
        if (type.equals("MAC")) return r.q("macaddress").isEmpty() ? null : one("select Id from AppUser where MacAddress=? order by Id", r.q("macaddress"));
        if (type.equals("JQ")) return one("select Id from AppUser where Username=? and Password=?", r.q("username"), r.q("password"));
        return r.q("openid").isEmpty() ? null : one("select Id from AppUser where OpenId=? and LoginType=?", r.q("openid"), type);
    }

    /** GetUserInfo finds the user; CheckUserInfo also registers a new one or refreshes the given profile fields. */
    Object login(Req r, boolean register) {
        Map<String, Object> found = findUser(r);
        String t = now();
        if (found == null && !register) return null;
        if (found == null) {
            found = new HashMap<>();
            found.put("Id", insert("insert into AppUser(NickName, AvatarPath, Gender, CountryCityCode, OSType, MacAddress, Username, Password, OpenId,"
                    + " AccessToken, LoginType, UseChk, FirstLoginDatetime, InDatetime, ModifyDatetime) values(?,?,?,?,?,?,?,?,?,?,?,'1',?,?,?)",
                    r.q("nickname"), r.q("avatarPath"), r.q("gender"), r.q("countrycitycode"), r.q("ostype"), r.q("macaddress"),
                    r.q("username"), r.q("password"), r.q("openid"), r.q("accessToken"), r.q("logintype"), t, t, t));
        } else if (register) {
            for (String k : new String[] {"NickName", "AvatarPath", "Gender", "CountryCityCode", "OSType", "AccessToken"})
                if (!r.q(k).isEmpty()) exec("update AppUser set " + k + "=? where Id=?", r.q(k), found.get("Id"));
        }
        exec("update AppUser set LastLoginDatetime=? where Id=?", t, found.get("Id"));
        return one("select * from AppUser where Id=?", found.get("Id"));
    }

    Object updateUser(Req r) {
        JsonObject o = r.body.getAsJsonObject();
        Set<String> columns = one("select * from AppUser limit 1").keySet();
        for (String c : columns) {
            JsonElement v = Req.field(o, c);
            if (!c.equals("Id") && v != null && !v.isJsonNull()) exec("update AppUser set " + c + "=? where Id=?", v.getAsString(), r.bn("Id"));
        }
        exec("update AppUser set ModifyDatetime=? where Id=?", now(), r.bn("Id"));
        return one("select * from AppUser where Id=?", r.bn("Id"));
    }

    // ---- shops ----

    static double distance(Object lat1, Object lng1, double lat2, double lng2) {
        double a1 = Math.toRadians(((Number) lat1).doubleValue()), a2 = Math.toRadians(lat2);
        double d = Math.toRadians(lng2 - ((Number) lng1).doubleValue());
        double c = Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(d);
        return Math.round(6371000 * Math.acos(Math.min(1, c)));
    }

    /** Sets Distance (0 without coordinates), sorts by it, keeps the near ones if asked, numbers the rows. */
    static List<Map<String, Object>> byDistance(List<Map<String, Object>> list, String lat, String lng, boolean near) {
        double la = lat.isEmpty() ? -1 : Double.parseDouble(lat), lo = lng.isEmpty() ? -1 : Double.parseDouble(lng);
        boolean known = la != -1 && lo != -1 && !(la == 0 && lo == 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            m.put("Distance", known ? distance(m.get("Latitude"), m.get("Longitude"), la, lo) : 0.0);
            if (!near || !known || (Double) m.get("Distance") <= NEAR_METRES) out.add(m);
        }
        out.sort(Comparator.comparing(m -> (Double) m.get("Distance")));
        for (int i = 0; i < out.size(); i++) out.get(i).put("RowsNumber", i + 1);
        return out;
    }

    /** Rows (total - show, total] of the list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> list, long show, long total) {
        int from = (int) Math.max(0, Math.min(list.size(), total - show)), to = (int) Math.max(from, Math.min(list.size(), total));
        return new ArrayList<>(list.subList(from, to));
    }

    Object shops(Req r) {
        List<Map<String, Object>> list = rows("select s.EnterpriseCode, s.CountryCityCode, s.ShopCode, trim(s.ShopName) ShopName, s.BrandCode,"
                + " trim(ifnull(s.Address,'')) Address, s.Latitude, s.Longitude, b.BrandName,"
                + " ifnull((select group_concat(c) from (select distinct e.EventTypeCode c from ShopEvent e where e.ShopCode=s.ShopCode order by c)),'') EventTypeCode,"
                + " (select count(*) from Focus f where f.BrandCode=s.BrandCode and f.ShopCode='' and f.FocusYN=1) FocusBrandCount,"
                + " exists(select 1 from Focus f join AppUser u on u.Id=f.UserNo where f.BrandCode=s.BrandCode and f.ShopCode='' and f.FocusYN=1"
                + " and ?6<>'' and u.MacAddress=?6) FocusYN"
                + " from Shop s join Brand b on b.BrandCode=s.BrandCode and b.EnterpriseCode=s.EnterpriseCode where s.UseChk='Y'"
                + " and (?1='' or s.BrandCode=?1) and s.CountryCityCode like ?2||'%' and (?3='' or s.EnterpriseCode=?3)"
                + " and (?4='' or s.ShopName like '%'||?4||'%') and (?5='' or exists(select 1 from ShopStock k join Product p on p.ProductCode=k.ProductCode"
                + " where k.ShopCode=s.ShopCode and p.StyleCode like ?5||'%')) order by s.ShopCode",
                r.q("brandcode"), r.q("countryCityCode"), r.q("enterpriseCode"), r.q("shopName"), r.q("styleCode"), r.q("phoneNo"));
        list = byDistance(list, r.q("latitude"), r.q("longitude"), r.q("nearYN").equalsIgnoreCase("true"));
        return page(list, r.n("showCount"), r.n("totalCount"));
    }

    Object styleShops(Req r) {
        return byDistance(rows("select s.EnterpriseCode, s.CountryCityCode, s.ShopCode, s.ShopName, s.Latitude, s.Longitude, s.BrandCode, s.Address,"
                + " y.StyleCode from Shop s join Style y on y.BrandCode=s.BrandCode where s.UseChk='Y' and s.CountryCityCode like ?1||'%'"
                + " and (?2='' or s.EnterpriseCode=?2) and (y.StyleCode like '%'||?3||'%' or y.StyleName like '%'||?3||'%')"
                + " and exists(select 1 from ShopStock k join Product p on p.ProductCode=k.ProductCode where k.ShopCode=s.ShopCode and p.StyleCode=y.StyleCode)"
                + " order by s.ShopCode, y.StyleCode", r.q("countryCityCode"), r.q("enterpriseCode"), r.q("styleCode")),
                r.q("latitude"), r.q("longitude"), false);
    }

    // ---- products ----

    List<Map<String, Object>> dtls(String shop, String style, String eventType) {
        return rows("select StyleCode, SaleAmt, DiscountRate, EventTypeCode from ShopEvent where ShopCode=?1 and StyleCode=?2"
                + " and (?3='' or EventTypeCode=?3) order by SaleAmt", shop, style, eventType);
    }

    /** A shop's styles (ProductType A all, 1 new ones, 2 those with events of EventTypeCode), each with the shop header. */
    Object shopProducts(Req r) {
        List<Map<String, Object>> list = rows("select s.EnterpriseCode, y.BrandCode, s.ShopCode, s.ShopName, ifnull(s.Address,'') Address, s.TelPhone,"
                + " s.Latitude, s.Longitude, " + IMAGE + " ImageAddress, y.Price, y.StyleCode, y.StyleName,"
                + " ifnull((select group_concat(c) from (select distinct x.EventTypeCode c from ShopEvent x where x.ShopCode=s.ShopCode and x.StyleCode=y.StyleCode order by c)),'') EventTypeCode,"
                + " e.BaseAmt, e.DiscountAmt, e.EventName,"
                + " (select count(*) from Focus f where f.ShopCode=s.ShopCode and f.FocusYN=1) FocusShopCount,"
                + " exists(select 1 from Focus f join AppUser u on u.Id=f.UserNo where f.ShopCode=s.ShopCode and f.FocusYN=1 and ?7<>'' and u.MacAddress=?7) FocusYN"
                + " from Shop s join Style y on y.BrandCode=s.BrandCode"
                + " left join ShopEvent e on e.rowid=(select rowid from ShopEvent x where x.ShopCode=s.ShopCode and x.StyleCode=y.StyleCode"
                + " and (?5='' or x.EventTypeCode=?5) order by x.SaleAmt limit 1)"
                + " where s.ShopCode=?3 and (?1='' or y.BrandCode=?1) and (?2='' or s.EnterpriseCode=?2)"
                + " and exists(select 1 from ShopStock k join Product p on p.ProductCode=k.ProductCode where k.ShopCode=s.ShopCode and p.StyleCode=y.StyleCode)"
                + " and (?4='A' or ?4='' or (?4='1' and y.ProductType='1') or (?4='2' and e.rowid is not null))"
                + " and (?6='' or y.StyleName like '%'||?6||'%') and (?8='' or y.StyleCode like ?8||'%') order by y.StyleCode",
                r.q("BrandCode"), r.q("EnterpriseCode"), r.q("ShopCode"), r.q("ProductType"), r.q("EventTypeCode"), r.q("ProductName"),
                r.q("PhoneNo"), r.q("StyleCode"));
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> m = list.get(i);
            m.put("RowsNUMBER", i + 1);
            m.put("Dtls", dtls(r.q("ShopCode"), (String) m.get("StyleCode"), r.q("ProductType").equals("2") ? r.q("EventTypeCode") : ""));
        }
        return page(list, r.n("ShowCount"), r.n("TotlCount"));
    }

    /** Other styles of the same brand stocked in the city, with their shops; the first page starts at row 1. */
    Object moreThings(Req r) {
        List<Map<String, Object>> list = rows("select y.BrandCode, max(b.BrandName) BrandName, s.ShopCode, s.ShopName, s.Address, y.StyleCode, y.StyleName, y.Price"
                + " from Style y join Shop s on s.BrandCode=y.BrandCode join Brand b on b.BrandCode=y.BrandCode where s.UseChk='Y'"
                + " and s.CountryCityCode like ?1||'%' and (?2='' or s.EnterpriseCode=?2) and y.StyleCode<>?3 and y.BrandCode=substr(?3,1,2)"
                + " and exists(select 1 from ShopStock k join Product p on p.ProductCode=k.ProductCode where k.ShopCode=s.ShopCode and p.StyleCode=y.StyleCode)"
                + " group by y.StyleCode, s.ShopCode order by y.StyleCode, s.ShopCode", r.q("countryCityCode"), r.q("enterpriseCode"), r.q("styleCode"));
        for (Map<String, Object> m : list) m.put("Dtls", dtls((String) m.get("ShopCode"), (String) m.get("StyleCode"), ""));
        long show = r.n("showCount"), total = r.n("totleCount");
        return page(list, show, total <= 10 ? show : total);
    }

    /** Promotion rules of the style in the shop: flag 0 one row per event (the summary), 1 every row of the VIP and gift events. */
    Object productEvents(Req r) {
        List<Map<String, Object>> list = rows("select EventNo, EventTypeName, TypeSeq, ConditionSeq, MinConditionAmt, MinConditionQty, MinPreferentialQty,"
                + " PreferentialAmt, ConditionProductName, PreferentialProductName, ConditionProductCode, PreferentialProductCode, ConditionPrice,"
                + " PreferentialPrice, SaleBaseAmt, DiscountBaseAmt, NormalMileageObtainValue, EventMileageObtainValue,"
                + " (select count(distinct x.EventNo) from ProductEvent x where x.ShopCode=e.ShopCode and x.StyleCode=e.StyleCode)>1 IsHasMoreEvent"
                + " from ProductEvent e where ShopCode=?1 and StyleCode=?2 and (?3='' or ?3 in (ConditionProductCode, PreferentialProductCode))"
                + " and (?4<>'0' or ConditionSeq=1) and (?4<>'1' or TypeSeq in (4,5,6,8,10,11)) order by EventNo, TypeSeq, ConditionSeq", r.q("shopCode"), r.q("styleCode"), r.q("productCode"), r.q("flag"));
        for (Map<String, Object> m : list) {
            for (String side : new String[] {"Condition", "Preferential"}) {
                String code = (String) m.get(side + "ProductCode");
                Map<String, Object> p = one("select y.BrandCode, y.StyleCode from Product p join Style y on y.StyleCode=p.StyleCode where p.ProductCode=?", code);
                if (p != null) m.put(side + "ImageAddress", "JieQuanrImages/ProductImages/" + p.get("BrandCode") + "/" + p.get("StyleCode") + "/" + p.get("StyleCode") + ".JPG");
            }
            m.put("Dtls", dtls(r.q("shopCode"), r.q("styleCode"), ""));
        }
        return list;
    }

    // ---- follows ----

    /** Sets FocusYN of the follow (new follows get PushYN on) and copies the brand's or shop's broadcast news to the user. */
    Object follow(Req r) {
        long user = r.bn("UserNo");
        String shop = r.b("ShopCode"), brand = r.b("BrandCode"), t = now();
        int on = truth(r.b("FocusYN")) ? 1 : 0;
        if (!shop.isEmpty() && brand.isEmpty()) brand = String.valueOf(one("select BrandCode from Shop where ShopCode=?", shop).get("BrandCode"));
        if (exec("update Focus set FocusYN=?1, ModiDateTime=?2 where UserNo=?3 and " + FOCUS_KEY, on, t, user, shop, brand) == 0 && on == 1)
            exec("insert into Focus values(?,?,?,1,1,?,?)", user, brand, shop, t, t);
        if (on == 1)
            exec("insert into News(UserNo, TeamUserNo, PhoneNo, NewsType, NewsName, Code, Name, BrandCode, InDatetime) select ?1, 0, '', n.NewsType,"
                    + " n.NewsName, n.Code, n.Name, n.BrandCode, n.InDatetime from News n where n.UserNo=0 and (case when ?2='' then n.NewsType='B'"
                    + " and n.Code=?3 else n.NewsType in ('S','E','N') and n.Code=?2 end) and not exists(select 1 from News m where m.UserNo=?1"
                    + " and m.NewsType=n.NewsType and m.Code=n.Code and m.NewsName=n.NewsName)", user, shop, brand);
        return result(true);
    }

    // ---- shop chat ----

    /** The conversation's messages matching the condition, oldest first; the other side's messages become read for MeUserNo. */
    Object messages(Req r, String condition) {
        Object[] args = {r.n("TeamUserNo"), r.n("UserNo"), r.q("ShopCode"), r.n("MessageNo"), r.n("MeUserNo")};
        String conversation = "TeamUserNo=?1 and UserNo=?2 and ShopCode=?3";
        List<Map<String, Object>> list = rows("select * from (select m.MessageNo, m.UserNo, m.TeamUserNo, m.ShopCode, m.MessageContentInfo,"
                + " m.ImgAddress, m.inDatetime, m.TeamChk, (select NickName from AppUser where Id=m.TeamUserNo) TeamUserName,"
                + " (select NickName from AppUser where Id=m.UserNo) UserName from ShopMessage m where " + conversation + " and "
                + condition + ") order by MessageNo", args);
        exec("update ShopMessage set ReadChk=1 where " + conversation + " and ((TeamChk=1 and UserNo=?5) or (TeamChk=0 and TeamUserNo=?5))", args);
        return list;
    }

    /** Stores the message and brings the conversation's inbox row (type M) up to date. */
    Object postMessage(Req r) {
        long user = r.bn("UserNo"), team = r.bn("TeamUserNo");
        String shop = r.b("ShopCode"), text = r.b("MessageContentInfo"), t = now();
        long no = insert("insert into ShopMessage(UserNo, TeamUserNo, ShopCode, MessageContentInfo, ImgAddress, TeamChk, inDatetime) values(?,?,?,?,?,?,?)",
                user, team, shop, text, r.b("ImgAddress"), truth(r.b("TeamChk")) ? 1 : 0, t);
        String title = text.isEmpty() ? "[图片]" : text;
        if (exec("update News set NewsName=?, InDatetime=?, LookChk=0, Deleted=0 where NewsType='M' and UserNo=? and TeamUserNo=? and Code=?",
                title, t, user, team, shop) == 0)
            exec("insert into News(UserNo, TeamUserNo, PhoneNo, NewsType, NewsName, Code, Name, BrandCode, InDatetime)"
                    + " select ?, ?, '', 'M', ?, ShopCode, ShopName, BrandCode, ? from Shop where ShopCode=?", user, team, title, t, shop);
        return result(true, no);
    }

    // ---- outfits ----

    List<Map<String, Object>> withAgo(List<Map<String, Object>> list, String timeKey) {
        for (Map<String, Object> m : list) m.put("ApproximateDatetime", ago(m.get(timeKey)));
        return list;
    }

    /** Live outfits matching the condition on ?1, newest first, counted and checked for the viewer ?2. */
    List<Map<String, Object>> outfits(String condition, long who, long viewer, Req r) {
        long size = Math.max(1, r.n("pagesize"));
        List<Map<String, Object>> list = withAgo(rows("select d.Id, d.UserId, ifnull(u.NickName,'') NickName, ifnull(u.AvatarPath,'') AvatarPath,"
                + " d.ImagePath, d.Description, d.InDatetime, d.ModifyDatetime, d.ShowDatetime,"
                + " (select count(*) from Favorite f where f.DressCollocationId=d.Id) FavoriteCount,"
                + " (select count(*) from Comment c where c.DressCollocationId=d.Id) CommentCount,"
                + " exists(select 1 from Favorite f where f.DressCollocationId=d.Id and f.UserId=?2) FavoriteChk,"
                + " (select count(*) from Vote v where v.DressCollocationId=d.Id) VoteCount,"
                + " not exists(select 1 from Vote v where v.DressCollocationId=d.Id and v.UserId=?2) VoteChk"
                + " from DressCollocation d left join AppUser u on u.Id=d.UserId where d.UseChk=1 and " + condition
                + " order by d.InDatetime desc, d.Id desc limit ?3 offset ?4", who, viewer, size, (Math.max(1, r.n("pagenumber")) - 1) * size), "InDatetime");
        for (Map<String, Object> m : list)
            for (String k : new String[] {"FavoriteCount", "CommentCount", "VoteCount"}) m.put(k, String.valueOf(m.get(k)));
        return list;
    }

    // ---- uploads: multipart/form-data with one file part ----

    Object upload(Req r, String folder, boolean thumbnail) {
        String boundary = "--" + r.contentType.replaceAll(".*boundary=", "").trim();
        String text = new String(r.raw, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        if (name < 0) return result(false);
        String file = new String(text.substring(name + 10, text.indexOf('"', name + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        file = Paths.get(file).getFileName().toString();
        int start = text.indexOf("\r\n\r\n", name) + 4, end = text.indexOf("\r\n" + boundary, start);
        byte[] data = Arrays.copyOfRange(r.raw, start, end < 0 ? r.raw.length : end);
        try {
            Path dir = files.resolve(folder);
            Files.createDirectories(dir.resolve("Thumbnail"));
            Files.write(dir.resolve(file), data);
            if (thumbnail) Files.write(dir.resolve("Thumbnail/" + file.replaceFirst("\\.[^.]*$", "") + "_thumbnail.jpg"), data);
        } catch (IOException e) {
            return result(false);
        }
        return result(true);
    }
}
