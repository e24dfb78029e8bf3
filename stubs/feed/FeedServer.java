package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web feed (the real server can't be had): a small HTTP server on this
 * machine that answers the three feed URLs of the app's string resources (fixtures, scores and
 * standings) from a data file. Every answer is computed from the data, the request and the clock:
 * match days are offsets from today in the feed's time zone, and a started match's score counts
 * the goals whose minute has passed.
 *
 * Data file lines (# starts a comment):
 *   @LEAGUE|title|fromToday|savevalues
 *   LEAGUE|matchno|day offset|HH:mm|teama|teamida|teamb|teamidb|home goal minutes|away goal minutes
 * Goal minutes are separated by spaces. Run: java -cp target/classes feed.FeedServer [port] [data file]
 */
public class FeedServer {
	static final ZoneId ZONE = ZoneId.of("Europe/London");
	static final int MATCH_MINUTES = 105;

	final Map<String, String[]> leagues = new HashMap<>();
	final List<String[]> matches = new ArrayList<>();

	FeedServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\\|", -1);
			if (line.startsWith("@"))
				leagues.put(fields[0].substring(1), fields);
			else
				matches.add(fields);
		}
	}

	public static HttpServer start(int port, Path data) throws IOException {
		FeedServer feed = new FeedServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/fixtures", exchange -> reply(exchange, "application/json", feed.fixtures(query(exchange))));
		server.createContext("/scores", exchange -> reply(exchange, "application/json", feed.scores(query(exchange))));
		server.createContext("/standings", exchange -> reply(exchange, "text/html", feed.standings(query(exchange))));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/feed/feed-data.txt");
		start(port, data);
		System.out.println("feed stand-in on http://localhost:" + port + "/");
	}

	/**
	 * The query's parameters. The scores URL's matches value comes %-hex-encoded one character at a
	 * time (%41%20...), which is decoded here; the word null stays as it is.
	 */
	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			if (key.equals("matches") && value.startsWith("%")) {
				StringBuilder text = new StringBuilder();
				for (String hex : value.substring(1).split("%"))
					text.append((char) Integer.parseInt(hex, 16));
				value = text.toString();
			} else {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			}
			params.put(key, value);
		}
		return params;
	}

	public static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	String[] league(Map<String, String> params) {
		String[] league = leagues.get(params.getOrDefault("league", ""));
		return league != null ? league : new String[] { "@", "", "true", "true" };
	}

	List<String[]> matchesOf(String[] league) {
		List<String[]> found = new ArrayList<>();
		for (String[] match : matches)
			if (("@" + match[0]).equals(league[0]))
				found.add(match);
		return found;
	}

	static ZonedDateTime kickOff(String[] match) {
		LocalDate day = LocalDate.now(ZONE).plusDays(Integer.parseInt(match[2]));
		return ZonedDateTime.of(day, LocalTime.parse(match[3]), ZONE);
	}

	/** Goals scored by now in a started match, or -1 when it has not started. */
	static int goals(String[] match, String minutes) {
		long played = java.time.Duration.between(kickOff(match), ZonedDateTime.now(ZONE)).toMinutes();
		if (played < 0)
			return -1;
		int goals = 0;
		for (String minute : minutes.trim().split(" +"))
			if (!minute.isEmpty() && Integer.parseInt(minute) <= Math.min(played, MATCH_MINUTES))
				goals++;
		return goals;
	}

	String fixtures(Map<String, String> params) {
		String[] league = league(params);
		StringBuilder json = new StringBuilder("{\"category\":").append(quote(league[1]))
				.append(",\"timezone\":").append(quote(ZONE.getId()))
				.append(",\"fromToday\":").append(quote(league[2]))
				.append(",\"savevalues\":").append(quote(league[3])).append(",\"matches\":[");
		String separator = "";
		for (String[] match : matchesOf(league)) {
			json.append(separator).append("{\"matchno\":").append(quote(match[1]))
					.append(",\"date\":").append(quote(kickOff(match).toLocalDate().toString()))
					.append(",\"time\":").append(quote(match[3]))
					.append(",\"teama\":").append(quote(match[4])).append(",\"teamida\":").append(quote(match[5]))
					.append(",\"teamb\":").append(quote(match[6])).append(",\"teamidb\":").append(quote(match[7])).append("}");
			separator = ",";
		}
		return json.append("]}").toString();
	}

	String scores(Map<String, String> params) {
		String[] league = league(params);
		String filter = params.getOrDefault("matches", "null"), matchNo = params.getOrDefault("matchno", "");
		StringBuilder json = new StringBuilder("{\"category\":").append(quote(league[1])).append(",\"matches\":[");
		String separator = "";
		for (String[] match : matchesOf(league)) {
			int home = goals(match, match[8]), away = goals(match, match[9]);
			if (home < 0 || (!filter.equals("null") && !filter.equals(match[4] + "  vs  " + match[6]))
					|| (!matchNo.isEmpty() && !matchNo.equals(match[1])))
				continue;
			json.append(separator).append("{\"matchno\":").append(quote(match[1]))
					.append(",\"home_team\":{\"code\":").append(quote(match[4])).append(",\"goals\":\"").append(home)
					.append("\"},\"away_team\":{\"code\":").append(quote(match[6])).append(",\"goals\":\"").append(away).append("\"}}");
			separator = ",";
		}
		return json.append("]}").toString();
	}

	/** The league table of the started matches: 3 points a win, 1 a draw. */
	String standings(Map<String, String> params) {
		String[] league = league(params);
		Map<String, int[]> table = new LinkedHashMap<>(); // played, won, drawn, lost, for, against, points
		for (String[] match : matchesOf(league)) {
			int[] home = table.computeIfAbsent(match[4], team -> new int[7]);
			int[] away = table.computeIfAbsent(match[6], team -> new int[7]);
			int homeGoals = goals(match, match[8]), awayGoals = goals(match, match[9]);
			if (homeGoals < 0)
				continue;
			record(home, homeGoals, awayGoals);
			record(away, awayGoals, homeGoals);
		}
		List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
		rows.sort(Comparator.comparingInt((Map.Entry<String, int[]> row) -> -row.getValue()[6])
				.thenComparingInt(row -> row.getValue()[5] - row.getValue()[4]).thenComparingInt(row -> -row.getValue()[4]));
		StringBuilder html = new StringBuilder("<html><body><h3>").append(league[1])
				.append("</h3><table><tr><th>Team</th><th>P</th><th>W</th><th>D</th><th>L</th><th>GF</th><th>GA</th><th>Pts</th></tr>");
		for (Map.Entry<String, int[]> row : rows) {
			html.append("<tr><td>").append(row.getKey()).append("</td>");
			for (int value : row.getValue())
				html.append("<td>").append(value).append("</td>");
			html.append("</tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	static void record(int[] row, int scored, int conceded) {
		row[0]++;
		row[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
		row[4] += scored;
		row[5] += conceded;
		row[6] += scored > conceded ? 3 : scored == conceded ? 1 : 0;
	}
}
