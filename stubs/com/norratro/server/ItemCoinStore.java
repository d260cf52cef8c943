package com.norratro.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.norratro.server.StandInServer.Endpoint;
import com.norratro.server.StandInServer.Request;
import com.norratro.server.StandInServer.Response;

/**
 * STAND-IN for the platform's item/coin store (part of the stand-in server): its item catalogue,
 * payment options and coin products, each user's coins and bought items (the user is the access
 * token), the item/coin API under game/1.0.0/api/ and the purchase, terms and payment-error pages.
 * It answers unpaid: a user has no coins and has bought nothing unless a test calls addCoins or
 * setPurchased, and a coin purchase completes only for a payment id the test marked with the
 * server's setPaid. Answers are {"stat":"ok",..} or {"stat":"fail","errorCode":n}.
 */
public final class ItemCoinStore {

	static final String API = "/game/1.0.0/api/";
	static final String VIEW = "/game/1.0.0/view/coin/";

	/** itemCode -> {name, price, description} */
	private final Map<String, String[]> items = new LinkedHashMap<String, String[]>();
	/** payment option id -> name; its coin products are coin.getList's answer */
	private final Map<String, String> options = new LinkedHashMap<String, String>();
	private final Map<String, Integer> coins = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> purchased = new ConcurrentHashMap<String, String>();
	private final Map<String, String> payments = new ConcurrentHashMap<String, String>();
	private final AtomicInteger nextPayment = new AtomicInteger(1);

	ItemCoinStore() {
		items.put("A001", new String[] { "Sword", "100", "A sharp sword." });
		items.put("A002", new String[] { "Shield", "300", "A round shield." });
		options.put("1", "Credit card");
		options.put("4", "Phone bill");
		options.put("D", "Amazon");
		options.put("8", "Google Play");
	}

	/** Adds coins to the user of this access token (as a payment the test plays would). */
	public void addCoins(String accessToken, int amount) {
		coins.put(accessToken, balance(accessToken) + amount);
	}

	/** Marks the item bought by the user of this access token. */
	public void setPurchased(String accessToken, String itemCode) {
		purchased.put(accessToken + " " + itemCode, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	public int balance(String accessToken) {
		Integer n = coins.get(accessToken);
		return n != null ? n : 0;
	}

	private static Response ok(String fields) {
		return Response.json("{\"stat\":\"ok\"" + (fields.length() > 0 ? "," + fields : "") + "}");
	}

	private static Response fail(int errorCode) {
		return Response.json("{\"stat\":\"fail\",\"errorCode\":" + errorCode + "}");
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private String item(String code) {
		String[] i = items.get(code);
		return "{\"itemCode\":" + q(code) + ",\"name\":" + q(i[0]) + ",\"price\":" + i[1] + ",\"description\":" + q(i[2]) + "}";
	}

	/** Buys the item for the user with the user's coins (fail 5: too few). */
	private Response buy(String token, String code) {
		int price = Integer.parseInt(items.get(code)[1]);
		synchronized (coins) {
			if (balance(token) < price) {
				return fail(5);
			}
			coins.put(token, balance(token) - price);
		}
		setPurchased(token, code);
		return ok("");
	}

	/** The coins of the coin product (its coin.getList id) that the receipt's "productId" names. */
	private static int coinsOf(String receipt) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"productId\":\"(\\d+)\"").matcher(receipt);
		int id = m.find() ? Integer.parseInt(m.group(1)) : 0;
		return id / 10 * (id % 10 == 1 ? 100 : 500);
	}

	/** Registers the store's API and pages (again, after a test replaced one). */
	public void addTo(final StandInServer server) {
		server.add(API + "item.getList", new Endpoint() {
			public Response handle(Request r) {
				StringBuilder list = new StringBuilder();
				for (String code : items.keySet()) {
					list.append(list.length() > 0 ? "," : "").append(item(code));
				}
				return ok("\"title\":\"Shop\",\"items\":[" + list + "]");
			}
		});
		server.add(API + "item.getInfo", new Endpoint() {
			public Response handle(Request r) {
				return items.containsKey(r.param("itemId")) ? ok("\"item\":" + item(r.param("itemId"))) : fail(3);
			}
		});
		server.add(API + "user.getCoinBalance", new Endpoint() {
			public Response handle(Request r) {
				return ok("\"coinBalance\":\"" + balance(r.param("accessToken")) + "\"");
			}
		});
		server.add(API + "purchase.getOptions", new Endpoint() {
			public Response handle(Request r) {
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> o : options.entrySet()) {
					list.append(list.length() > 0 ? "," : "").append("{\"id\":" + q(o.getKey()) + ",\"name\":" + q(o.getValue()) + "}");
				}
				return ok("\"options\":[" + list + "]");
			}
		});
		// the coin products of one payment option (appId), for the item (userId) when given
		server.add(API + "coin.getList", new Endpoint() {
			public Response handle(Request r) {
				String option = r.param("appId");
				if (!options.containsKey(option)) {
					return fail(2);
				}
				int n = new java.util.ArrayList<String>(options.keySet()).indexOf(option) + 1;
				return ok("\"coins\":[{\"coinId\":" + (n * 10 + 1) + ",\"quantity\":\"" + n * 100 + " coins\"},"
						+ "{\"coinId\":" + (n * 10 + 2) + ",\"quantity\":\"" + n * 500 + " coins\"}]");
			}
		});
		server.add(API + "item.getPaymentId", new Endpoint() {
			public Response handle(Request r) {
				if (!items.containsKey(r.param("itemId"))) {
					return fail(3);
				}
				String id = "P" + nextPayment.getAndIncrement();
				payments.put(id, r.param("accessToken") + " " + r.param("itemId"));
				return ok("\"paymentId\":\"" + id + "\"");
			}
		});
		// completes the purchase of the payment id (sent as userId): the price is taken from the coins
		server.add(API + "purchase.itemPurchaseComplete", new Endpoint() {
			public Response handle(Request r) {
				String token = r.param("accessToken");
				String code = r.param("itemId");
				if (!(token + " " + code).equals(payments.remove(r.param("userId")))) {
					return fail(7);
				}
				return buy(token, code);
			}
		});
		server.add(API + "purchase.coinPurchaseStart", new Endpoint() {
			public Response handle(Request r) {
				return ok("\"paymentId\":\"P" + nextPayment.getAndIncrement() + "\"");
			}
		});
		// completes the coin purchase of the payment id (userId) once, if paid (else fail 6): the user
		// gets the receipt's coins and, with itemCoinPurchaseComplete, buys the item (itemId) with them
		Endpoint coinPurchase = new Endpoint() {
			public Response handle(Request r) {
				boolean forItem = r.path.endsWith("itemCoinPurchaseComplete");
				if (forItem && !items.containsKey(r.param("itemId"))) {
					return fail(3);
				}
				if (!server.takePaid(r.param("userId"))) {
					return fail(6);
				}
				addCoins(r.param("accessToken"), coinsOf(r.param("receipt")));
				return forItem ? buy(r.param("accessToken"), r.param("itemId")) : ok("");
			}
		};
		server.add(API + "purchase.coinPurchaseComplete", coinPurchase);
		server.add(API + "coin.purchaseComplete", coinPurchase);
		server.add(API + "purchase.itemCoinPurchaseComplete", coinPurchase);
		server.add(API + "item.isPurchased", new Endpoint() {
			public Response handle(Request r) {
				String code = r.param("itemId");
				String date = purchased.get(r.param("accessToken") + " " + code);
				return new Response(200, "text/xml", "<result><purchased>" + (date != null) + "</purchased><itemCode>"
						+ StandInServer.html(code) + "</itemCode><orderDate>" + (date != null ? date : "") + "</orderDate></result>");
			}
		});
		// the user's recorded purchases, of the item (itemId) when given, since the date sent as userId
		server.add(API + "item.getItemPaymentHistory", new Endpoint() {
			public Response handle(Request r) {
				String code = r.param("itemId"), since = r.param("userId");
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> p : purchased.entrySet()) {
					String[] key = p.getKey().split(" ", 2);
					if (key[0].equals(r.param("accessToken")) && (code.isEmpty() || code.equals(key[1]))
							&& p.getValue().compareTo(since) >= 0) {
						list.append("<payment><itemCode>" + StandInServer.html(key[1]) + "</itemCode><orderDate>"
								+ p.getValue() + "</orderDate></payment>");
					}
				}
				return new Response(200, "text/xml", "<result><payments>" + list + "</payments></result>");
			}
		});
		server.add(VIEW + "purchaseTop.html", new Endpoint() {
			public Response handle(Request r) {
				StringBuilder page = new StringBuilder("<html><body><h1>Payment</h1><ul>");
				for (Map.Entry<String, String> p : r.params.entrySet()) {
					page.append("<li>").append(StandInServer.html(p.getKey() + "=" + p.getValue())).append("</li>");
				}
				return Response.html(page + "</ul><a href=\"javascript:vividruntime.result('1')\">Pay</a>"
						+ "<a href=\"javascript:vividruntime.result('2')\">Cancel</a></body></html>");
			}
		});
		server.add(VIEW + "redirectToTos.html", new Endpoint() {
			public Response handle(Request r) {
				return Response.html("<html><body><h1>Terms of service</h1><p>service " + StandInServer.html(r.param("serviceId"))
						+ "</p><a href=\"javascript:vividruntime.close()\">Close</a></body></html>");
			}
		});
		server.add(VIEW + "paymentError.html", new Endpoint() {
			public Response handle(Request r) {
				return Response.html("<html><body><h1>Payment help</h1></body></html>");
			}
		});
		// the social purchase page: its coin buttons start the in-app purchase
		server.add(VIEW + "social/paymentInfoInput.html", new Endpoint() {
			public Response handle(Request r) {
				return Response.html("<html><body><h1>Coins for " + StandInServer.html(r.param("paymentId"))
						+ "</h1><a href=\"javascript:vividruntime.purchaseStart(41)\">400 coins</a></body></html>");
			}
		});
		server.add(VIEW + "social/coinPurchaseComplete.html", new Endpoint() {
			public Response handle(Request r) {
				return Response.html("<html><body><h1>Coins added</h1><a href=\"javascript:vividruntime.closePurchaseView('"
						+ StandInServer.html(r.param("paymentId")) + "')\">Back</a></body></html>");
			}
		});
	}
}
