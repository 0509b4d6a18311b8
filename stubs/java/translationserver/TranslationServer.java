// Stand-in for the translation server (POST .../v2/translate, answered as the app's server translator
// parses it): translates word by word with a small English word table that it keeps; other words stay
// as they are. Tests start it on this machine and point the app at it with the setting (system
// property) translate.server.url, which url() gives.
package translationserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationServer implements Closeable {
    public static final String URL_SETTING = "translate.server.url";
    private static final String[] LANGUAGES = {"fr", "de", "es"};
    /** English word, then its French, German and Spanish. */
    private static final String[][] TABLE = {
            {"hello", "bonjour", "hallo", "hola"}, {"world", "monde", "welt", "mundo"},
            {"good", "bon", "gut", "bueno"}, {"morning", "matin", "morgen", "mañana"},
            {"night", "nuit", "nacht", "noche"}, {"thank", "merci", "danke", "gracias"},
            {"open", "ouvert", "offen", "abierto"}, {"closed", "fermé", "geschlossen", "cerrado"},
            {"exit", "sortie", "ausgang", "salida"}, {"stop", "arrêt", "halt", "alto"},
            {"danger", "danger", "gefahr", "peligro"}, {"water", "eau", "wasser", "agua"},
            {"coffee", "café", "kaffee", "café"}, {"milk", "lait", "milch", "leche"},
            {"bread", "pain", "brot", "pan"}, {"price", "prix", "preis", "precio"},
            {"cat", "chat", "katze", "gato"}, {"dog", "chien", "hund", "perro"},
            {"house", "maison", "haus", "casa"}, {"book", "livre", "buch", "libro"},
    };
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    private final HttpServer server;

    private TranslationServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static TranslationServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TranslationServer translationServer = new TranslationServer(server);
        server.createContext("/v2/translate", translationServer::handle);
        server.start();
        return translationServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/translate";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String to = request.get("to").getAsString();
            JsonArray texts = new JsonArray();
            for (JsonElement text : request.getAsJsonArray("texts")) texts.add(translate(text.getAsString(), to));
            JsonObject result = new JsonObject();
            result.add("texts", texts);
            answer.addProperty("code", 1000);
            answer.addProperty("message", "success");
            answer.add("result", result);
        } catch (RuntimeException e) {
            answer.addProperty("code", 1001);
            answer.addProperty("message", "bad request: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Each word of the table is replaced in the target language, keeping its capitals. */
    static String translate(String text, String to) {
        int column = java.util.Arrays.asList(LANGUAGES).indexOf(to) + 1;
        if (column == 0) return text;
        Map<String, String> words = new HashMap<>();
        for (String[] row : TABLE) words.put(row[0], row[column]);
        Matcher matcher = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            String translation = words.get(word.toLowerCase(Locale.ROOT));
            if (translation == null) translation = word;
            else if (word.equals(word.toUpperCase(Locale.ROOT))) translation = translation.toUpperCase(Locale.ROOT);
            else if (Character.isUpperCase(word.charAt(0)))
                translation = Character.toUpperCase(translation.charAt(0)) + translation.substring(1);
            matcher.appendReplacement(out, Matcher.quoteReplacement(translation));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        TranslationServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
