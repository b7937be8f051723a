package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A small HTTP server that stands in for the app's video service at
 * {@code http://videoapi.example/api/}, which can't be had here.
 *
 * <p>It keeps real state in memory: the categories, videos and starting users come from
 * {@code stubs/catalogue.tsv} (relative to the working directory, or the path in the system
 * property {@code videoapi.catalogue}); users registered, sign-in tokens, favourites, watch
 * later lists, likes, dislikes, watches, reports and suggestions are added while it runs.
 * Every answer is computed from that state; nothing is written back to the file.
 *
 * <p>The app is pointed at it with the JVM settings {@code http.proxyHost=127.0.0.1} and
 * {@code http.proxyPort=<port>}. HttpURLConnection then sends
 * {@code POST http://videoapi.example/api/...} to this server as a proxy request, and
 * {@code exchange.getRequestURI().getPath()} is {@code /api/...}. Plain requests to
 * {@code http://127.0.0.1:<port>/api/...} work the same way.
 *
 * <p>The app POSTs every call (a GET is answered the same). Parameters come from the query string and, for some calls, a
 * form-encoded body; both are merged into one map. Answers are JSON (plain text for
 * forgetPassword); errors are {@code {"error":{"message":"..."}}} with status 200, except for
 * updateUser, whose every answer is {@code {"message":"..."}}.
 * Unknown paths get 404.
 *
 * <p>Run: {@code java stubs/videoapi/VideoApiServer.java 8080} from the repository root.
 */
public class VideoApiServer {

    private static final String NO_USER = "Unknown user token";
    private static final String NO_VIDEO = "Video not found";
    private static final Comparator<Video> NEWEST =
            Comparator.comparing((Video v) -> v.published).reversed();
    private static final Comparator<Video> MOST_VIEWED =
            Comparator.comparingInt(Video::viewCount).reversed().thenComparing(v -> v.id);

    private static final class Category {
        final int id, parent;
        final String title, thumbnail;

        Category(String[] f) {
            id = Integer.parseInt(f[1]);
            parent = Integer.parseInt(f[2]);
            title = f[3];
            thumbnail = f.length > 4 ? f[4] : "";
        }
    }

    private static final class Video {
        final String id, published, title, description;
        final int seconds, views, likes, dislikes, comments, favourites;
        final boolean under15, noSound;
        final List<Integer> categories;
        int watches;

        Video(String[] f) {
            id = f[1];
            published = f[2];
            int[] n = Arrays.stream(f, 3, 9).mapToInt(Integer::parseInt).toArray();
            seconds = n[0];
            views = n[1];
            likes = n[2];
            dislikes = n[3];
            comments = n[4];
            favourites = n[5];
            under15 = "1".equals(f[9]);
            noSound = "1".equals(f[10]);
            categories = Arrays.stream(f[11].split(",")).map(String::trim).map(Integer::valueOf).toList();
            title = f[12];
            description = f[13];
        }

        int viewCount() {
            return views + watches;
        }
    }

    private static final class User {
        final String email, name, day, sex;
        String password;
        // Insertion order is "oldest first"; lists are answered latest first.
        final Set<String> favourites = new LinkedHashSet<>(), watchLater = new LinkedHashSet<>(),
                history = new LinkedHashSet<>(), likes = new LinkedHashSet<>(), dislikes = new LinkedHashSet<>();

        User(String email, String password, String name, String day, String sex) {
            this.email = email;
            this.password = password;
            this.name = name;
            this.day = day;
            this.sex = sex;
        }
    }

    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private final List<String[]> suggestions = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    // ---------------------------------------------------------------- life cycle

    public static VideoApiServer start(int port) throws IOException {
        VideoApiServer s = new VideoApiServer();
        s.load(Path.of(System.getProperty("videoapi.catalogue", "stubs/catalogue.tsv")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        VideoApiServer s = start(port);
        System.out.println("Video service stand-in on port " + s.port());
    }

    // ---------------------------------------------------------------- catalogue

    private void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            try {
                switch (f[0]) {
                    case "C" -> categories.put(Integer.parseInt(f[1]), new Category(f));
                    case "V" -> videos.put(f[1], new Video(f));
                    case "U" -> usersByEmail.put(key(f[1]), new User(f[1], f[2], f[3], f[4], f[5]));
                    default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + " line " + (n + 1) + ": " + e, e);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parsePairs(ex.getRequestURI().getRawQuery(), p);
            parsePairs(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            String name = path != null && path.startsWith("/api/") ? path.substring(5) : "";
            Object answer;
            synchronized (this) {
                answer = route(name, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "No such call: " + path);
            } else if (answer instanceof String text) {
                send(ex, 200, "text/plain; charset=utf-8", text);
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits on '&', then each pair on its first '=' only, so values may hold '=' '?' ':' '/'. */
    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as it is
        }
    }

    // ---------------------------------------------------------------- calls

    private Object route(String name, Map<String, String> p) {
        try {
            return call(name, p);
        } catch (Refusal r) {
            return error(r.getMessage());
        }
    }

    private Object call(String name, Map<String, String> p) {
        return switch (name) {
            case "categories" -> categoryList(num(p, "pid", 0));
            case "videos" -> {
                int cat = num(p, "catID", -1);
                yield offsetPage(sorted(v -> v.categories.contains(cat), NEWEST), p);
            }
            case "newVideos" -> offsetPage(sorted(v -> true, NEWEST), p);
            case "newestVideos" -> {
                List<Video> all = sorted(v -> true, NEWEST);
                yield obj("totalResults", all.size(),
                        "items", items(slice(all, 0, num(p, "maxResults", 10)), this::withCategory));
            }
            case "search" -> search(p);
            case "watchedMore" -> {
                List<Video> all = sorted(v -> true, MOST_VIEWED);
                yield obj("resultsPerPage", Math.max(1, num(p, "maxResults", 10)), "totalResults", all.size(),
                        "items", items(numberedPage(all, p, 10), this::video));
            }
            case "videoDetails" -> details(p);
            case "watchHistory" -> userList(p, u -> u.history, num(p, "maxResults", 50));
            case "favourites" -> userList(p, u -> u.favourites, num(p, "maxResults", 50));
            case "watchLaters" -> userList(p, u -> u.watchLater, num(p, "maxResults", 50));
            case "addFavourite", "addWatchLater", "deleteFavourite", "deleteWatchLater",
                    "addWatch", "like", "dislike" -> action(name, p);
            case "reportVideo" -> report(p);
            case "suggestVideo" -> suggest(p);
            case "signin" -> signIn(p);
            case "register" -> register(p);
            case "updateUser" -> updateUser(p);
            case "forgetPassword" -> {
                String email = p.getOrDefault("uEmail", "").trim();
                yield usersByEmail.containsKey(key(email))
                        ? "A new password was sent to " + email : "No account uses " + email;
            }
            default -> null;
        };
    }

    private Object categoryList(int parent) {
        List<Object> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.parent != parent) {
                continue;
            }
            long subs = categories.values().stream().filter(x -> x.parent == c.id).count();
            long count = videos.values().stream().filter(v -> v.categories.contains(c.id)).count();
            list.add(obj("id", c.id, "title", c.title, "thumbnail", c.thumbnail, "type", 1,
                    "visible", 1, "SubCount", (int) subs, "VideoCount", (int) count));
        }
        return obj("totalResults", list.size(), "items", list);
    }

    /** Shape of videos and newVideos: pageToken is the offset of the first item. */
    private Object offsetPage(List<Video> all, Map<String, String> p) {
        int size = Math.max(1, num(p, "maxResults", 10));
        int from = Math.max(0, num(p, "pageToken", 0));
        List<Video> part = slice(all, from, size);
        Map<String, Object> r = obj("totalPerPage", size, "resultsPerPage", part.size(),
                "totalResults", all.size());
        if (from + size < all.size()) {
            r.put("nextPageToken", String.valueOf(from + size));
        }
        r.put("items", items(part, this::video));
        return r;
    }

    private Object search(Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Video> all = sorted(v -> (v.title + "\n" + v.description).toLowerCase(Locale.ROOT).contains(q),
                MOST_VIEWED);
        return obj("totalResults", all.size(), "items", items(numberedPage(all, p, 15), this::withCategory));
    }

    /** Page pageNum (1-based) of maxResults items. */
    private static List<Video> numberedPage(List<Video> all, Map<String, String> p, int defaultSize) {
        int size = Math.max(1, num(p, "maxResults", defaultSize));
        return slice(all, (Math.max(1, num(p, "pageNum", 1)) - 1) * size, size);
    }

    private Object details(Map<String, String> p) {
        Video v = videoOf(p);
        User u = usersByToken.get(p.getOrDefault("uToken", ""));
        Map<String, Object> m = video(v);
        m.put("uLike", flag(u != null && u.likes.contains(v.id)));
        m.put("uDislike", flag(u != null && u.dislikes.contains(v.id)));
        m.put("uFavorite", flag(u != null && u.favourites.contains(v.id)));
        m.put("uWatchLater", flag(u != null && u.watchLater.contains(v.id)));
        m.put("uWatched", flag(u != null && u.history.contains(v.id)));
        return obj("resultsPerPage", 1, "totalResults", 1, "totalPerPage", 1, "items", List.of(m));
    }

    private Object userList(Map<String, String> p, Function<User, Collection<String>> which, int max) {
        User u = userOf(p);
        List<Video> list = new ArrayList<>();
        for (String id : which.apply(u)) {
            list.add(0, videos.get(id)); // latest added first
        }
        return obj("totalResults", list.size(), "items", items(slice(list, 0, max), this::video));
    }

    private Object action(String name, Map<String, String> p) {
        User u = userOf(p);
        Video v = videoOf(p);
        String id = v.id;
        String message = switch (name) {
            case "addFavourite" -> u.favourites.add(id) ? "Added to favourites" : "Already in favourites";
            case "deleteFavourite" -> u.favourites.remove(id) ? "Removed from favourites" : "Not in favourites";
            case "addWatchLater" -> u.watchLater.add(id) ? "Added to watch later" : "Already in watch later";
            case "deleteWatchLater" -> u.watchLater.remove(id) ? "Removed from watch later" : "Not in watch later";
            case "like" -> {
                u.dislikes.remove(id);
                u.likes.add(id);
                yield "Liked";
            }
            case "dislike" -> {
                u.likes.remove(id);
                u.dislikes.add(id);
                yield "Disliked";
            }
            default -> { // addWatch: re-watching moves the video to the front of the history
                v.watches++;
                u.history.remove(id);
                u.history.add(id);
                yield "Watch recorded";
            }
        };
        return message(message);
    }

    private Object report(Map<String, String> p) {
        User u = userOf(p);
        Video v = videoOf(p);
        reports.add(new String[] {u.email, v.id});
        return message("Thank you, the video was reported");
    }

    private Object suggest(Map<String, String> p) {
        User u = userOf(p);
        String url = p.getOrDefault("url", "").trim();
        if (url.isEmpty()) {
            return error("The suggested link is empty");
        }
        suggestions.add(new String[] {u.email, url});
        return message("Thank you for your suggestion");
    }

    private Object signIn(Map<String, String> p) {
        User u = usersByEmail.get(key(p.getOrDefault("uEmail", "")));
        if (u == null || !u.password.equals(p.getOrDefault("uPass", ""))) {
            return error("Wrong email or password");
        }
        return obj("uToken", newToken(u), "uEmail", u.email, "uName", u.name, "uDay", u.day, "uSex", u.sex);
    }

    private Object register(Map<String, String> p) {
        String email = p.getOrDefault("uEmail", "").trim();
        String pass = p.getOrDefault("uPass", "");
        if (email.isEmpty() || pass.isEmpty()) {
            return error("Email and password are required");
        }
        if (usersByEmail.containsKey(key(email))) {
            return error("This email is already registered");
        }
        User u = new User(email, pass, p.getOrDefault("uName", ""), p.getOrDefault("uDay", ""),
                p.getOrDefault("uSex", ""));
        usersByEmail.put(key(email), u);
        return obj("uToken", newToken(u));
    }

    /** The app reads only a top-level message from this call, so refusals come under it too. */
    private Object updateUser(Map<String, String> p) {
        User u = usersByToken.get(p.getOrDefault("uToken", ""));
        if (u == null) {
            return message(NO_USER);
        }
        String pass = p.getOrDefault("uPass", "");
        if (pass.isEmpty()) {
            return message("The password must not be empty");
        }
        u.password = pass;
        return message("Your data was updated");
    }

    // ---------------------------------------------------------------- helpers

    /** Thrown by the lookups below; route() turns it into an error answer. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    private User userOf(Map<String, String> p) {
        User u = usersByToken.get(p.getOrDefault("uToken", ""));
        if (u == null) {
            throw new Refusal(NO_USER);
        }
        return u;
    }

    private Video videoOf(Map<String, String> p) {
        Video v = videos.get(p.getOrDefault("videoId", ""));
        if (v == null) {
            throw new Refusal(NO_VIDEO);
        }
        return v;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        return token;
    }

    private Map<String, Object> video(Video v) {
        return obj("videoId", v.id, "title", v.title, "description", v.description,
                "thumbnail", "http://i.ytimg.com/vi/" + v.id + "/mqdefault.jpg",
                "publishedAt", v.published, "DurationTimeFormat", duration(v.seconds),
                "DurationSeconds", v.seconds, "viewCount", v.viewCount(),
                "likeCount", v.likes + users(u -> u.likes.contains(v.id)),
                "dislikeCount", v.dislikes + users(u -> u.dislikes.contains(v.id)),
                "commentCount", v.comments,
                "favoriteCount", v.favourites + users(u -> u.favourites.contains(v.id)),
                "Under15", flag(v.under15), "NoSound", flag(v.noSound));
    }

    private Map<String, Object> withCategory(Video v) {
        Map<String, Object> m = video(v);
        m.put("category", v.categories.stream().map(String::valueOf).collect(Collectors.joining(",")));
        return m;
    }

    private int users(Predicate<User> test) {
        return (int) usersByEmail.values().stream().filter(test).count();
    }

    private List<Video> sorted(Predicate<Video> keep, Comparator<Video> order) {
        return videos.values().stream().filter(keep).sorted(order).collect(Collectors.toList());
    }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        if (from >= list.size() || size <= 0) {
            return List.of();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<Object> items(List<Video> list, Function<Video, Map<String, Object>> shape) {
        return list.stream().map(shape).collect(Collectors.toList());
    }

    static String duration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    private static int num(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static Map<String, Object> message(String text) {
        return obj("message", text);
    }

    private static Map<String, Object> error(String text) {
        return obj("error", obj("message", text));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- JSON writer

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                sb.append(i > 0 ? "," : "");
                write(sb, list.get(i));
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value == null) {
            sb.append("null");
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
        }
        sb.append('"');
    }
}
