package rs.zendenix.icmynet.jobs.server.bridge.reporting;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.zendenix.icmynet.jobs.shared.MibRow;
import rs.zendenix.icmynet.jobs.shared.SerializableValue;
import rs.zendenix.icmynet.mib.server.snmp.Snmp4J;
import rs.zendenix.icmynet.mib.server.snmp.SnmpColumn;
import rs.zendenix.icmynet.mib.server.snmp.SnmpVariable;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * A query over the SNMP tables of one device, in the text the report nodes write (their
 * toString()):
 * <ul>
 * <li>from: a table OID, e.g. ".1.3.6.1.2.1.2.2". Its columns are walked on the device.</li>
 * <li>join: "a + b = c", OIDs of columns, or of a table for its row index. The values of a side,
 * joined by ".", must be equal; tables are joined in FROM order.</li>
 * <li>select: an expression of column (or table) OIDs, numbers, "quoted" texts (quotes doubled),
 * parentheses and + - * / (the usual precedence; + of a text joins texts).</li>
 * <li>where: the rows whose value of a column contains a text, ignoring case.</li>
 * <li>order, offset and limit: one sort column (numbers by value, before texts), then the page.</li>
 * </ul>
 * The walked, joined and selected rows are kept under the cache key and used again for the later
 * pages (an offset above 0).
 */
public class SnmpQuery {

	private static final String NUMBER = "-?\\d+(\\.\\d+)?";

	@SuppressWarnings("serial")
	private static final Map<String, List<MibRow>> CACHE = Collections.synchronizedMap(new LinkedHashMap<String, List<MibRow>>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, List<MibRow>> eldest) {
			return size() > 50;
		}
	});

	private interface Expression {
		Object value(String[] row);
	}

	/** A result page: its rows and the number of rows before paging. */
	public static class ResultSet {
		private final List<MibRow> data;
		private final int totalSize;

		ResultSet(List<MibRow> data, int totalSize) {
			this.data = data;
			this.totalSize = totalSize;
		}

		public List<MibRow> getData() {
			return data;
		}

		public int getTotalSize() {
			return totalSize;
		}
	}

	private final String ip;
	private final SnmpPolicy policy;
	private final List<String> froms = new ArrayList<String>();
	private final List<String[][]> joins = new ArrayList<String[][]>();
	private final Map<String, Expression> selects = new LinkedHashMap<String, Expression>();
	private final Set<String> oids = new LinkedHashSet<String>();
	private final Map<String, String> filters = new LinkedHashMap<String, String>();
	private final Map<String, SnmpColumn> columns = new HashMap<String, SnmpColumn>();
	private String orderBy;
	private boolean ascending;
	private int offset;
	private int limit = -1;
	private String cacheKey;

	public SnmpQuery(String ip, SnmpPolicy policy) {
		this.ip = ip;
		this.policy = policy;
	}

	public SnmpQuery from(String table) {
		froms.add(table.trim());
		return this;
	}

	public SnmpQuery join(String predicate) {
		String[] sides = predicate.split("=");
		if (sides.length != 2) {
			throw new IllegalArgumentException("Not a join predicate: " + predicate);
		}
		String[][] join = { sides[0].trim().split("\\s*\\+\\s*"), sides[1].trim().split("\\s*\\+\\s*") };
		for (String[] side : join) {
			Collections.addAll(oids, side);
		}
		joins.add(join);
		return this;
	}

	public SnmpQuery select(String expression, String alias) {
		Parser parser = new Parser(expression);
		selects.put(alias, parser.sum());
		if (parser.at < expression.length()) {
			throw new IllegalArgumentException("Unexpected text at " + parser.at + " in " + expression);
		}
		return this;
	}

	public SnmpQuery where(String alias, String text) {
		filters.put(alias, text.toLowerCase());
		return this;
	}

	public SnmpQuery order(String alias, boolean ascending) {
		this.orderBy = alias;
		this.ascending = ascending;
		return this;
	}

	public SnmpQuery offset(int offset) {
		this.offset = offset;
		return this;
	}

	public SnmpQuery limit(int limit) {
		this.limit = limit;
		return this;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public ResultSet getResult() {
		List<MibRow> rows = offset > 0 && cacheKey != null ? CACHE.get(cacheKey) : null;
		if (rows == null) {
			rows = run();
			if (cacheKey != null) {
				CACHE.put(cacheKey, rows);
			}
		}
		List<MibRow> result = new ArrayList<MibRow>();
		for (MibRow row : rows) {
			if (matches(row)) {
				result.add(row);
			}
		}
		if (orderBy != null) {
			Comparator<MibRow> order = (a, b) -> compare(a.get(orderBy), b.get(orderBy));
			result.sort(ascending ? order : order.reversed());
		}
		int from = Math.min(offset, result.size());
		int to = limit < 0 ? result.size() : Math.min(result.size(), from + limit);
		return new ResultSet(new ArrayList<MibRow>(result.subList(from, to)), result.size());
	}

	/** Walks the columns the query uses, joins the tables' rows and selects each row's values. */
	private List<MibRow> run() {
		List<Set<String>> indexes = new ArrayList<Set<String>>();
		for (int t = 0; t < froms.size(); t++) {
			indexes.add(new LinkedHashSet<String>());
		}
		for (String oid : oids) {
			table(oid);
		}
		for (int t = 0; t < froms.size(); t++) {
			List<String> used = new ArrayList<String>();
			for (String oid : oids) {
				if (oid.startsWith(froms.get(t) + ".")) {
					used.add(oid);
				}
			}
			if (used.isEmpty() && firstColumn(froms.get(t)) != null) {
				used.add(firstColumn(froms.get(t)));
			}
			for (String oid : used) {
				SnmpColumn column = new SnmpColumn(oid);
				column.getFromDevice(ip, policy, "");
				columns.put(oid, column);
				indexes.get(t).addAll(column.getIndexes());
			}
		}
		List<String[]> rows = froms.isEmpty() ? Collections.<String[]>emptyList() : Collections.singletonList(new String[froms.size()]);
		boolean[] applied = new boolean[joins.size()];
		for (int t = 0; t < froms.size(); t++) {
			// predicates complete with table t: a side of table t alone against earlier tables is a
			// hash key, any other is checked on each joined row
			List<String[][]> keys = new ArrayList<String[][]>();
			List<String[][]> checks = new ArrayList<String[][]>();
			for (int j = 0; j < joins.size(); j++) {
				String[][] join = joins.get(j);
				if (applied[j] || Math.max(last(join[0]), last(join[1])) != t) {
					continue;
				}
				applied[j] = true;
				if (first(join[0]) == t && last(join[1]) < t) {
					keys.add(join);
				} else if (first(join[1]) == t && last(join[0]) < t) {
					keys.add(new String[][] { join[1], join[0] });
				} else {
					checks.add(join);
				}
			}
			Map<String, List<String>> byKey = new HashMap<String, List<String>>();
			for (String index : indexes.get(t)) {
				String[] row = new String[froms.size()];
				row[t] = index;
				String key = key(keys, 0, row);
				if (key != null) {
					byKey.computeIfAbsent(key, k -> new ArrayList<String>()).add(index);
				}
			}
			List<String[]> joined = new ArrayList<String[]>();
			for (String[] row : rows) {
				String key = key(keys, 1, row);
				for (String index : key == null || !byKey.containsKey(key) ? Collections.<String>emptyList() : byKey.get(key)) {
					String[] next = row.clone();
					next[t] = index;
					if (key(checks, -1, next) != null) {
						joined.add(next);
					}
				}
			}
			rows = joined;
		}
		List<MibRow> result = new ArrayList<MibRow>();
		for (String[] row : rows) {
			MibRow mibRow = new MibRow();
			for (Map.Entry<String, Expression> select : selects.entrySet()) {
				Object value = select.getValue().value(row);
				if (value instanceof BigDecimal) {
					mibRow.put(select.getKey(), new SerializableValue(((BigDecimal) value).stripTrailingZeros().toPlainString(), true));
				} else if (value != null) {
					mibRow.put(select.getKey(), new SerializableValue(value.toString(), value.toString().matches(NUMBER)));
				}
			}
			result.add(mibRow);
		}
		return result;
	}

	/**
	 * The key of a row over the given side (0 or 1) of each predicate, or null when a value is
	 * missing; side -1 checks that both sides are equal, giving "" when they all are.
	 */
	private String key(List<String[][]> joins, int side, String[] row) {
		StringBuilder key = new StringBuilder();
		for (String[][] join : joins) {
			String value = side(join[Math.max(side, 0)], row);
			if (value == null || (side < 0 && !value.equals(side(join[1], row)))) {
				return null;
			}
			key.append(value).append('\n');
		}
		return key.toString();
	}

	private String side(String[] chunks, String[] row) {
		StringBuilder value = new StringBuilder();
		for (String oid : chunks) {
			String chunk = raw(oid, row);
			if (chunk == null) {
				return null;
			}
			value.append(value.length() > 0 ? "." : "").append(chunk);
		}
		return value.toString();
	}

	/** The value of a column in the row, or the row's index (without its leading dot) for a table. */
	private String raw(String oid, String[] row) {
		int t = table(oid);
		if (oid.equals(froms.get(t))) {
			return row[t].substring(1);
		}
		SnmpVariable variable = columns.get(oid).getValue(row[t]);
		return variable == null ? null : variable.getValue();
	}

	private int table(String oid) {
		for (int t = 0; t < froms.size(); t++) {
			if (oid.equals(froms.get(t)) || oid.startsWith(froms.get(t) + ".")) {
				return t;
			}
		}
		throw new IllegalArgumentException(oid + " is not in a FROM table");
	}

	private int first(String[] chunks) {
		int first = Integer.MAX_VALUE;
		for (String oid : chunks) {
			first = Math.min(first, table(oid));
		}
		return first == last(chunks) ? first : -1;
	}

	private int last(String[] chunks) {
		int last = -1;
		for (String oid : chunks) {
			last = Math.max(last, table(oid));
		}
		return last;
	}

	/** The OID of a table's first column on the device, for a table the query uses only for its index. */
	private String firstColumn(String table) {
		Snmp4J snmp = new Snmp4J();
		snmp.init(ip, policy);
		SnmpVariable next = snmp.getRequest(table + ".1");
		snmp.close();
		if (next == null || !next.isValidResponse(table + ".1")) {
			return null;
		}
		String rest = next.getOid().substring(table.length() + 3);
		return rest.indexOf('.') < 0 ? null : table + ".1." + rest.substring(0, rest.indexOf('.'));
	}

	private boolean matches(MibRow row) {
		for (Map.Entry<String, String> filter : filters.entrySet()) {
			SerializableValue value = row.get(filter.getKey());
			if (value == null || !value.toString().toLowerCase().contains(filter.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static int compare(SerializableValue a, SerializableValue b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a.isNumber() != b.isNumber()) {
			return a.isNumber() ? -1 : 1;
		}
		return a.isNumber() ? new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) : a.toString().compareTo(b.toString());
	}

	private static BigDecimal number(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		return value != null && value.toString().matches(NUMBER) ? new BigDecimal(value.toString()) : null;
	}

	private static Object apply(char operator, Object a, Object b) {
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x == null || y == null) {
			return operator == '+' && a != null && b != null ? a.toString() + b : null;
		}
		switch (operator) {
		case '+':
			return x.add(y);
		case '-':
			return x.subtract(y);
		case '*':
			return x.multiply(y);
		default:
			return y.signum() == 0 ? null : x.divide(y, MathContext.DECIMAL64);
		}
	}

	/** Parses a SELECT expression into an Expression over a joined row, noting the OIDs it uses. */
	private class Parser {
		private final String text;
		private int at;

		Parser(String text) {
			this.text = text;
		}

		Expression sum() {
			return binary("+-");
		}

		private Expression binary(String operators) {
			Expression left = operators.equals("+-") ? binary("*/") : operand();
			while (peek() != 0 && operators.indexOf(peek()) >= 0) {
				char operator = text.charAt(at++);
				Expression a = left;
				Expression b = operators.equals("+-") ? binary("*/") : operand();
				left = row -> apply(operator, a.value(row), b.value(row));
			}
			return left;
		}

		private Expression operand() {
			char c = peek();
			int start = at;
			if (c == '(') {
				at++;
				Expression inner = peek() == ')' ? row -> null : sum();
				expect(')');
				return inner;
			}
			if (c == '"') {
				StringBuilder value = new StringBuilder();
				at++;
				while (at < text.length() && (text.charAt(at) != '"' || text.startsWith("\"\"", at))) {
					at += text.charAt(at) == '"' ? 2 : 1;
					value.append(text.charAt(at - 1));
				}
				expect('"');
				String constant = value.toString();
				return row -> constant;
			}
			while (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.' || (at == start && c == '-'))) {
				at++;
			}
			String token = text.substring(start, at);
			if (c == '.' && token.length() > 1) {
				oids.add(token);
				return row -> raw(token, row);
			}
			if (!token.matches(NUMBER)) {
				throw new IllegalArgumentException("Unexpected text at " + start + " in " + text);
			}
			BigDecimal constant = new BigDecimal(token);
			return row -> constant;
		}

		private char peek() {
			while (at < text.length() && text.charAt(at) == ' ') {
				at++;
			}
			return at < text.length() ? text.charAt(at) : 0;
		}

		private void expect(char c) {
			if (peek() != c) {
				throw new IllegalArgumentException("Expected " + c + " at " + at + " in " + text);
			}
			at++;
		}
	}
}
