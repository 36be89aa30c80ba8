/*
 * Stand-in of the app's backend, used by the tests and the start command: one call as a handler sees it
 * (its params, the session user) and the means to open a session.
 */
package com.ralveria.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request {

	/** Thrown by requireUser(); the server answers it with code 4001. */
	public static class NoSession extends Exception {
	}

	public final State state;
	private final HttpExchange exchange;
	private final Map<String, String> params;
	private User user;

	Request(HttpExchange exchange, State state, Map<String, String> params) {
		this.exchange = exchange;
		this.state = state;
		this.params = params;
		String sessionId = cookie("SESSIONID");
		if (sessionId != null && state.sessions.containsKey(sessionId)) {
			user = state.userById(state.sessions.get(sessionId));
		}
	}

	/** A param from the query or the form body, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The user of the session, or null. */
	public User user() {
		return user;
	}

	/** The user of the session; without one the call answers 4001. */
	public User requireUser() throws NoSession {
		if (user == null) {
			throw new NoSession();
		}
		return user;
	}

	/** The stand-in's address as the app called it (http://host:port), for URLs the app opens as they are. */
	public String serverUrl() {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	/** Opens a session for the user and sends its cookie. */
	public void login(User u) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(sessionId, u.userid);
		exchange.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sessionId + "; Path=/");
		user = u;
	}

	private String cookie(String name) {
		List<String> lines = exchange.getRequestHeaders().get("Cookie");
		if (lines != null) {
			for (String line : lines) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}
}
