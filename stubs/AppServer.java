/*
 * Stand-in for the app's server, which can't be had here: HTTPS on port 50000 with the endpoints
 * that the app calls, accounts from stubs/accounts.txt (changes live in memory), and one-time codes
 * "sent" by printing the SMS text (the stand-in for the SMS gateway).
 * Run from the project folder: java stubs/AppServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
    static final char[] PASSWORD = "changeit".toCharArray();
    /** user name -> {password, bound phone or null, session token or null} */
    static final Map<String, String[]> accounts = new HashMap<>();
    /** phone -> the last code sent to it */
    static final Map<String, String> codes = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 3 && !f[0].startsWith("#")) {
                accounts.put(f[0], new String[]{f[1], f[2].equals("-") ? null : f[2], null});
            }
        }
        Path keyStore = Path.of("stubs/server.p12");
        if (!Files.exists(keyStore)) {
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=scksapp.example",
                    "-ext", "SAN=dns:scksapp.example", "-validity", "3650", "-keystore", keyStore.toString(),
                    "-storepass", new String(PASSWORD)).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 50000), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/AchcSCYDKsServer/notes/", AppServer::handle);
        server.start();
        System.out.println("listening on https://scksapp.example:50000");
    }

    static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = answer(path.substring(path.lastIndexOf('/') + 1), params).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String answer(String endpoint, Map<String, String> p) {
        String mobile = p.get("mobile");
        String[] owner = null;
        for (String[] account : accounts.values()) {
            if (account[1] != null && account[1].equals(mobile)) owner = account;
        }
        String[] account = accounts.get(p.get("username"));
        switch (endpoint) {
            case "NotesLogin":
                if (account == null || !account[0].equals(p.get("password"))) return reply(0, "用户名或密码错误");
                account[2] = UUID.randomUUID().toString();
                return "{\"code\":1,\"msg\":\"登录成功\",\"token\":\"" + account[2] + "\",\"mobile\":"
                        + (account[1] == null ? "null" : "\"" + account[1] + "\"") + "}";
            case "verifyRegistReCode":
                if (owner == null) return reply(0, "该手机号未绑定账号");
            case "verifyRegistCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": 您的验证码是 " + code);
                return reply(1, "验证码已发送");
            case "NotesTellNo":
                if (account == null || !account[0].equals(p.get("password"))) return reply(0, "用户名或密码错误");
                if (!useCode(mobile, p.get("code"))) return reply(0, "验证码错误");
                account[1] = mobile;
                return reply(1, "手机号绑定成功");
            case "NotesChangePassword":
                if (owner == null || owner[2] == null || !owner[2].equals(p.get("token"))) return reply(0, "登录已失效，请重新登录");
            case "NotesForgetPassword":
                if (owner == null) return reply(0, "该手机号未绑定账号");
                if (!useCode(mobile, p.get("code"))) return reply(0, "验证码错误");
                owner[0] = p.get("repassword");
                owner[2] = null;
                return reply(1, "密码修改成功");
            default:
                return reply(0, "未知接口 " + endpoint);
        }
    }

    /** Whether the code is the last one sent to the phone; a right code is used up. */
    static boolean useCode(String mobile, String code) {
        boolean right = code != null && code.equals(codes.get(mobile));
        if (right) codes.remove(mobile);
        return right;
    }

    static String reply(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
