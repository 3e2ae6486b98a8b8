/*
 * Stand-in for the online translation service that MSTranslate calls, which cannot be reached
 * here: a small HTTP server on this machine's loopback port 80 (stubs/hosts points the service's
 * host names at it). It answers Translate, dictionary.ashx and Speak from a glossary of its own.
 */
package translator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslatorStub {
	private static final List<Map<String, String>> GLOSSARY = List.of(Map.of("la", "aqua", "en", "water"),
			Map.of("la", "vitae", "en", "of life"), Map.of("la", "liber", "en", "free"), Map.of("la", "liber", "en", "book"),
			Map.of("la", "amicus", "en", "friend"));
	private final HttpServer server;

	public TranslatorStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/V2/Ajax.svc/Translate", exchange -> {
			Map<String, String> query = query(exchange);
			List<String> words = new ArrayList<String>();
			// Translates word by word from GLOSSARY, keeping unknown words and taking the first
			// match for each. The real service translates the text as a whole.
			for (String word : query.get("text").split(" ")) {
				List<String> found = lookUp(word, query.get("from"), query.get("to"));
				words.add(found.isEmpty() ? word : found.get(0));
			}
			answer(exchange, 200, quote(String.join(" ", words)).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/dictionary.ashx", exchange -> {
			Map<String, String> query = query(exchange);
			List<String> entries = new ArrayList<String>();
			for (String entry : lookUp(query.get("text"), query.get("from"), query.get("to")))
				entries.add(quote(entry));
			String json = "{\"text\":" + quote(query.get("text")) + ",\"entries\":[" + String.join(",", entries) + "]}";
			answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/v2/Http.svc/Speak", exchange -> {
			String text = query(exchange).getOrDefault("text", "");
			if (text.isEmpty())
				answer(exchange, 400, "text is empty".getBytes(StandardCharsets.UTF_8));
			else
				answer(exchange, 200, tone(text.length() * 800));
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static List<String> lookUp(String word, String from, String to) {
		List<String> found = new ArrayList<String>();
		for (Map<String, String> entry : GLOSSARY)
			if (word.equalsIgnoreCase(entry.get(from)) && entry.containsKey(to))
				found.add(entry.get(to));
		return found;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return query;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A WAV file, 8 kHz mono 8-bit, holding a 440 Hz tone of the given number of samples. */
	private static byte[] tone(int samples) {
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++)
			wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		return wav.array();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
