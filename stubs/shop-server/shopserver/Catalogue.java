// Stand-in for the catalogue half of the shop's WordPress/WooCommerce-style REST API that the app calls:
// it loads catalogue.json and computes products, variations, categories, filters, brands, sellers and
// reviews from it, with the filtering, sorting and paging of the products endpoint.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Catalogue {
    static final String CAT_TAX = "product_cat", BRAND_TAX = "product_brand", TAG_TAX = "product_tag";
    static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss", ISO = "yyyy-MM-dd'T'HH:mm:ss";

    final JsonObject data;
    final String base;
    final Map<Integer, JsonObject> products = new LinkedHashMap<>(), cats = new LinkedHashMap<>(),
            brands = new LinkedHashMap<>(), stores = new HashMap<>(), terms = new HashMap<>();
    final Map<String, JsonObject> attributes = new LinkedHashMap<>();
    final JsonArray comments;

    Catalogue(String path, String base) throws IOException {
        this.base = base;
        data = absolute(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))).getAsJsonObject();
        index("products", "id", products);
        index("categories", "term_id", cats);
        index("brands", "term_id", brands);
        index("stores", "id", stores);
        for (JsonElement a : data.getAsJsonArray("attributes")) {
            attributes.put(str(a.getAsJsonObject(), "slug", ""), a.getAsJsonObject());
            for (JsonElement t : a.getAsJsonObject().getAsJsonArray("terms")) {
                JsonObject term = t.getAsJsonObject();
                term.addProperty("taxonomy", str(a.getAsJsonObject(), "slug", ""));
                terms.put(term.get("term_id").getAsInt(), term);
            }
        }
        // Sale windows are fixed here, at load time, as hours from now rather than as stored dates
        // as in WooCommerce, so "sale_hours": [-1, 5] gives a sale that began an hour before the
        // server started and ends five hours after, whenever it starts.
        long now = System.currentTimeMillis();
        for (JsonObject p : products.values()) {
            if (p.has("sale_hours")) {
                JsonArray h = p.getAsJsonArray("sale_hours");
                p.addProperty("date_on_sale_from", date(DAY_TIME, now + h.get(0).getAsLong() * 3600000));
                p.addProperty("date_on_sale_to", date(DAY_TIME, now + h.get(1).getAsLong() * 3600000));
            }
        }
        comments = data.getAsJsonArray("comments");
    }

    /** Server-relative links ("/images/..", "/page/..") in the data become absolute ones. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private void index(String key, String id, Map<Integer, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.put(e.getAsJsonObject().get(id).getAsInt(), e.getAsJsonObject());
    }

    static String str(JsonObject o, String k, String def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static int num(JsonObject o, String k, int def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    static String date(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(ms);
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat(DAY_TIME, Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s);
        }
    }

    /** Every number in a text such as "[12, 15]" or "[0, 150000.0]". */
    static List<Double> numbers(String s) {
        List<Double> out = new ArrayList<>();
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s == null ? "" : s);
        while (m.find()) out.add(Double.valueOf(m.group()));
        return out;
    }

    static Set<Integer> ids(String s) {
        Set<Integer> out = new HashSet<>();
        for (Double d : numbers(s)) out.add(d.intValue());
        return out;
    }

    static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(o.toString()));
        return a;
    }

    JsonObject image(String name, int position) {
        JsonObject o = new JsonObject();
        // The image id is its position in the list, not a media attachment id as in WooCommerce,
        // so ids repeat across products.
        o.addProperty("id", position);
        o.addProperty("src", base + "/images/" + name + ".png");
        o.addProperty("name", name);
        o.addProperty("alt", "");
        o.addProperty("position", position);
        return o;
    }

    // ---- taxonomy terms of a product, for filtering: categories (with their parents), brand, tags, attributes
    Map<String, Set<Integer>> termsOf(JsonObject p) {
        Map<String, Set<Integer>> t = new HashMap<>();
        Set<Integer> c = new HashSet<>();
        for (JsonElement e : p.getAsJsonArray("cats")) {
            for (JsonObject cat = cats.get(e.getAsInt()); cat != null; cat = cats.get(num(cat, "parent", 0))) c.add(num(cat, "term_id", 0));
        }
        t.put(CAT_TAX, c);
        t.put(BRAND_TAX, p.has("brand") ? Collections.singleton(num(p, "brand", 0)) : Collections.<Integer>emptySet());
        t.put(TAG_TAX, ids(p.has("tags") ? p.get("tags").toString() : ""));
        if (p.has("attrs")) {
            for (Map.Entry<String, JsonElement> a : p.getAsJsonObject("attrs").entrySet()) t.put(a.getKey(), ids(a.getValue().toString()));
        }
        return t;
    }

    boolean inCategory(JsonObject p, int cat) {
        return termsOf(p).get(CAT_TAX).contains(cat);
    }

    // ---- categories and brands
    JsonObject category(JsonObject c, boolean withSubs) {
        int id = num(c, "term_id", 0);
        JsonObject o = c.deepCopy();
        o.addProperty("term_group", 0);
        o.addProperty("term_taxonomy_id", id);
        o.addProperty("taxonomy", CAT_TAX);
        o.addProperty("description", str(c, "description", ""));
        o.addProperty("parent", num(c, "parent", 0));
        o.addProperty("filter", "raw");
        o.addProperty("image", base + "/images/cat-" + id + ".png");
        int count = 0;
        for (JsonObject p : products.values()) if (inCategory(p, id)) count++;
        o.addProperty("count", count);
        JsonArray sub = new JsonArray();
        if (withSubs) for (JsonObject s : cats.values()) if (num(s, "parent", 0) == id) sub.add(category(s, true));
        o.add("sub", sub);
        return o;
    }

    JsonArray categoryTree() {
        JsonArray a = new JsonArray();
        for (JsonObject c : cats.values()) if (num(c, "parent", 0) == 0) a.add(category(c, true));
        return a;
    }

    JsonObject brand(int id) {
        JsonObject b = brands.get(id).deepCopy();
        b.addProperty("term_group", 0);
        b.addProperty("term_taxonomy_id", id);
        b.addProperty("taxonomy", BRAND_TAX);
        b.addProperty("filter", "raw");
        b.addProperty("description", str(b, "description", ""));
        b.addProperty("parent", 0);
        int count = 0;
        for (JsonObject p : products.values()) if (num(p, "brand", 0) == id) count++;
        b.addProperty("count", count);
        b.addProperty("logo", base + "/images/brand-" + id + ".png");
        return b;
    }

    JsonArray brandList() {
        JsonArray a = new JsonArray();
        for (int id : brands.keySet()) a.add(brand(id));
        return a;
    }

    /** Brands of a category's products, best sellers first. */
    JsonArray popularBrands(int cat) {
        final Map<Integer, Integer> sales = new HashMap<>();
        for (JsonObject p : products.values()) {
            if (p.has("brand") && inCategory(p, cat)) {
                Integer old = sales.get(num(p, "brand", 0));
                sales.put(num(p, "brand", 0), (old == null ? 0 : old) + num(p, "total_sales", 0));
            }
        }
        List<Integer> ids = new ArrayList<>(sales.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return sales.get(b) - sales.get(a);
            }
        });
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(brand(id));
        return a;
    }

    /** The attribute taxonomies and terms used by a category's products. */
    JsonArray filters(int cat) {
        JsonArray out = new JsonArray();
        for (JsonObject attr : attributes.values()) {
            String tax = str(attr, "slug", "");
            Set<Integer> used = new HashSet<>();
            for (JsonObject p : products.values()) {
                Set<Integer> t = termsOf(p).get(tax);
                if (t != null && inCategory(p, cat)) used.addAll(t);
            }
            if (used.isEmpty()) continue;
            JsonObject f = new JsonObject();
            f.add("id", attr.get("id"));
            f.add("name", attr.get("name"));
            f.addProperty("slug", tax);
            JsonArray values = new JsonArray();
            for (JsonElement t : attr.getAsJsonArray("terms")) if (used.contains(t.getAsJsonObject().get("term_id").getAsInt())) values.add(t);
            f.add("values", values);
            out.add(f);
        }
        return out;
    }

    // ---- stores (sellers) and reviews
    JsonObject store(int id) {
        JsonObject s = stores.get(id).deepCopy();
        s.addProperty("gravatar", base + "/images/store-" + id + ".png");
        s.addProperty("banner", base + "/images/banner-" + id + ".png");
        int count = 0, sum = 0;
        for (JsonElement e : comments) {
            JsonObject p = products.get(num(e.getAsJsonObject(), "product", 0));
            if (p != null && num(p, "store", 0) == id && num(e.getAsJsonObject(), "rate", 0) > 0) {
                count++;
                sum += num(e.getAsJsonObject(), "rate", 0);
            }
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("rating", String.valueOf(count == 0 ? 0 : Math.round((float) sum / count)));
        rating.addProperty("count", count);
        s.add("rating", rating);
        s.addProperty("enabled", true);
        return s;
    }

    List<JsonObject> reviews(int product) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : comments) if (num(e.getAsJsonObject(), "product", 0) == product) out.add(e.getAsJsonObject());
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "date", "").compareTo(str(a, "date", ""));
            }
        });
        return out;
    }

    JsonObject comments(int product, int page) {
        List<JsonObject> all = reviews(product);
        int per = 5;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * per; i >= 0 && i < all.size() && i < page * per; i++) {
            JsonObject c = all.get(i), o = new JsonObject();
            String[][] keys = {{"comment_ID", "id"}, {"comment_post_ID", "product"}, {"comment_author", "author"}, {"comment_date", "date"},
                    {"comment_date_gmt", "date"}, {"comment_content", "content"}, {"user_id", "user_id"}, {"comment_author_email", "email"}};
            for (String[] k : keys) o.addProperty(k[0], str(c, k[1], ""));
            o.addProperty("comment_karma", "0");
            o.addProperty("comment_approved", "1");
            o.addProperty("comment_type", "review");
            o.addProperty("comment_parent", "0");
            o.addProperty("rate", num(c, "rate", 0) > 0 ? str(c, "rate", "") : "");
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("comments", list);
        r.addProperty("TotalPages", (all.size() + per - 1) / per);
        r.addProperty("count", all.size());
        return r;
    }

    JsonObject addComment(int product, JsonObject user, String author, String content, int rate) {
        JsonObject c = new JsonObject();
        c.addProperty("id", comments.size() + 1);
        c.addProperty("product", product);
        c.addProperty("author", author);
        c.addProperty("user_id", num(user, "id", 0));
        c.addProperty("email", str(user, "email", ""));
        c.addProperty("date", date(DAY_TIME, System.currentTimeMillis()));
        c.addProperty("content", content);
        c.addProperty("rate", rate);
        // The review goes only into the loaded array and is never written back to catalogue.json,
        // so it is lost when the server restarts.
        comments.add(c);
        return c;
    }

    // ---- products
    /** Price, sale and stock fields of a product or variation, on sale only inside the product's sale window. */
    private void offer(JsonObject p, JsonObject src, JsonObject o) {
        String reg = str(src, "regular_price", ""), sale = str(src, "sale_price", "");
        String from = str(p, "date_on_sale_from", null), to = str(p, "date_on_sale_to", null);
        long now = System.currentTimeMillis();
        boolean onSale = !sale.isEmpty() && (from == null || time(from) <= now) && (to == null || time(to) > now);
        o.addProperty("regular_price", reg);
        o.addProperty("sale_price", onSale ? sale : "");
        o.addProperty("price", onSale ? sale : reg);
        o.addProperty("on_sale", onSale);
        o.addProperty("purchasable", !reg.isEmpty());
        if (from != null) o.addProperty("date_on_sale_from", from);
        if (to != null) o.addProperty("date_on_sale_to", to);
        boolean managed = src.has("stock");
        o.addProperty("manage_stock", managed);
        o.addProperty("stock_quantity", num(src, "stock", 0));
        o.addProperty("in_stock", !managed || num(src, "stock", 0) > 0);
        o.addProperty("date_created", str(p, "date", ""));
        o.addProperty("date_modified", str(p, "date", ""));
        o.addProperty("permalink", base + "/product/" + num(src, "id", 0));
    }

    JsonObject variation(JsonObject p, JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("id", v.get("id"));
        offer(p, v, o);
        o.addProperty("visible", true);
        JsonArray img = new JsonArray();
        img.add(image("p" + num(v, "id", 0), 0));
        o.add("image", img);
        o.addProperty("sku", str(p, "sku", "") + "-" + num(v, "id", 0));
        JsonArray attrs = new JsonArray();
        for (JsonElement t : v.getAsJsonArray("terms")) {
            JsonObject a = new JsonObject(), term = terms.get(t.getAsInt()).deepCopy();
            a.addProperty("slug", str(term, "taxonomy", ""));
            a.add("name", attributes.get(str(term, "taxonomy", "")).get("name"));
            a.add("option", term);
            attrs.add(a);
        }
        o.add("attributes", attrs);
        return o;
    }

    JsonObject variation(JsonObject product, int id) {
        for (JsonElement v : product.getAsJsonArray("variations")) if (num(v.getAsJsonObject(), "id", 0) == id) return v.getAsJsonObject();
        return null;
    }

    /** The app's Product JSON, computed from the raw catalogue entry. */
    JsonObject product(JsonObject p) {
        int id = num(p, "id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", p.get("name"));
        o.addProperty("slug", str(p, "slug", "product-" + id));
        o.addProperty("type", str(p, "type", "simple"));
        o.addProperty("description", str(p, "description", ""));
        o.addProperty("short_description", str(p, "short_description", ""));
        o.addProperty("sku", str(p, "sku", ""));
        o.addProperty("external_url", str(p, "external_url", ""));
        o.addProperty("button_text", str(p, "button_text", ""));
        o.addProperty("total_sales", num(p, "total_sales", 0));
        o.addProperty("views", num(p, "views", 0));
        offer(p, p, o);
        JsonArray vars = new JsonArray();
        if (p.has("variations")) {
            JsonObject cheapest = null;
            boolean inStock = false;
            for (JsonElement e : p.getAsJsonArray("variations")) {
                JsonObject v = variation(p, e.getAsJsonObject());
                vars.add(v);
                inStock |= v.get("in_stock").getAsBoolean();
                if (!str(v, "price", "").isEmpty() && (cheapest == null || Integer.parseInt(str(v, "price", "")) < Integer.parseInt(str(cheapest, "price", "")))) cheapest = v;
            }
            for (String k : new String[]{"regular_price", "sale_price", "price", "on_sale", "purchasable"}) if (cheapest != null) o.add(k, cheapest.get(k));
            o.addProperty("in_stock", inStock);
        }
        o.add("variations", vars);
        int count = 0, sum = 0;
        for (JsonObject c : reviews(id)) {
            if (num(c, "rate", 0) > 0) {
                count++;
                sum += num(c, "rate", 0);
            }
        }
        o.addProperty("rating_count", count);
        o.addProperty("average_rating", String.format(Locale.US, "%.2f", count == 0 ? 0f : (float) sum / count));
        JsonArray images = new JsonArray();
        for (int i = 0; i < num(p, "images", 1); i++) images.add(image("p" + id + (i == 0 ? "" : "-" + i), i));
        o.add("images", images);
        JsonArray categories = new JsonArray();
        for (JsonElement c : p.getAsJsonArray("cats")) categories.add(category(cats.get(c.getAsInt()), false));
        o.add("categories", categories);
        JsonArray brandArray = new JsonArray();
        if (p.has("brand")) brandArray.add(brand(num(p, "brand", 0)));
        o.add("brands", brandArray);
        JsonArray tags = new JsonArray();
        for (JsonElement t : p.has("tags") ? p.getAsJsonArray("tags") : new JsonArray()) {
            for (JsonElement tag : data.getAsJsonArray("tags")) if (num(tag.getAsJsonObject(), "id", 0) == t.getAsInt()) tags.add(tag);
        }
        o.add("tags", tags);
        o.add("related_ids", p.has("related") ? p.get("related") : new JsonArray());
        JsonArray grouped = new JsonArray();
        for (JsonElement g : p.has("grouped") ? p.getAsJsonArray("grouped") : new JsonArray()) grouped.add(product(products.get(g.getAsInt())));
        o.add("grouped_products", grouped);
        JsonArray attrs = new JsonArray();
        if (p.has("attrs")) {
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("attrs").entrySet()) {
                JsonObject attr = attributes.get(e.getKey()), a = new JsonObject();
                a.add("id", attr.get("id"));
                a.add("name", attr.get("name"));
                a.addProperty("slug", e.getKey());
                a.addProperty("position", attrs.size());
                a.addProperty("visible", true);
                boolean variation = false;
                JsonArray options = new JsonArray();
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    options.add(terms.get(t.getAsInt()).deepCopy());
                    for (JsonElement v : p.has("variations") ? p.getAsJsonArray("variations") : new JsonArray()) {
                        variation |= v.getAsJsonObject().getAsJsonArray("terms").contains(t);
                    }
                }
                a.addProperty("variation", variation);
                a.add("options", options);
                attrs.add(a);
            }
        }
        o.add("attributes", attrs);
        JsonArray others = new JsonArray();
        for (JsonObject q : products.values()) {
            if (q != p && p.has("sku") && str(p, "sku", "").equals(str(q, "sku", ""))) others.add(num(q, "id", 0));
        }
        o.add("other_vendors", others);
        o.addProperty("has_multi_vendor", others.size() > 0);
        if (p.has("store")) o.add("store", store(num(p, "store", 0)));
        return o;
    }

    JsonObject product(int id) {
        return products.containsKey(id) ? product(products.get(id)) : null;
    }

    /** One selling offer: the variation when vid > 0, else the product itself; null if there is none. */
    JsonObject item(JsonObject product, int vid) {
        return vid > 0 ? variation(product, vid) : "variable".equals(str(product, "type", "")) ? null : product;
    }

    void sell(int pid, int vid, int qty) {
        JsonObject p = products.get(pid), src = p;
        for (JsonElement v : p.has("variations") ? p.getAsJsonArray("variations") : new JsonArray()) {
            if (num(v.getAsJsonObject(), "id", 0) == vid) src = v.getAsJsonObject();
        }
        // Stock and sales counts, like view counts, change only in memory; catalogue.json is never
        // updated.
        if (src.has("stock")) src.addProperty("stock", Math.max(0, num(src, "stock", 0) - qty));
        p.addProperty("total_sales", num(p, "total_sales", 0) + qty);
    }

    void view(int pid) {
        products.get(pid).addProperty("views", num(products.get(pid), "views", 0) + 1);
    }

    /** GET products: filter by every query parameter the app sends, then sort and page. */
    JsonObject query(Map<String, List<String>> q) {
        Set<Integer> catIds = ids(first(q, "category")), include = ids(first(q, "include"));
        String search = first(q, "search") == null ? "" : first(q, "search").trim().toLowerCase(), author = first(q, "author");
        JsonElement f0 = first(q, "filters") == null ? null : JsonParser.parseString(first(q, "filters"));
        JsonArray filters = f0 != null && f0.isJsonArray() ? f0.getAsJsonArray() : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        next:
        for (JsonObject p : products.values()) {
            Map<String, Set<Integer>> t = termsOf(p);
            JsonObject o = product(p);
            if (!catIds.isEmpty() && Collections.disjoint(t.get(CAT_TAX), catIds)) continue;
            if (first(q, "include") != null && !include.contains(num(p, "id", 0))) continue;
            if (!(str(o, "name", "") + " " + str(o, "short_description", "") + " " + str(o, "sku", "")).toLowerCase().contains(search)) continue;
            if ("1".equals(first(q, "instock")) && !o.get("in_stock").getAsBoolean()) continue;
            if ("1".equals(first(q, "on_sale")) && !o.get("on_sale").getAsBoolean()) continue;
            if (author != null && !author.isEmpty() && !author.equals(str(p, "store", ""))) continue;
            if (q.containsKey("tags") && Collections.disjoint(t.get(TAG_TAX), ids(q.get("tags").toString()))) continue;
            for (JsonElement f : filters) {
                Set<Integer> have = t.get(str(f.getAsJsonObject(), "slug", ""));
                if (have == null || Collections.disjoint(have, ids(f.getAsJsonObject().get("term_id").toString()))) continue next;
            }
            found.add(o);
        }
        List<Double> range = numbers(first(q, "price"));
        List<JsonObject> priced = new ArrayList<>();
        for (JsonObject o : found) {
            String price = str(o, "price", "");
            if (range.size() < 2 || !price.isEmpty() && Double.parseDouble(price) >= range.get(0) && Double.parseDouble(price) <= range.get(1)) priced.add(o);
        }
        final String orderby = first(q, "orderby") == null ? "date" : first(q, "orderby");
        Comparator<JsonObject> byKey = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = "date".equals(orderby) ? str(a, "date_created", "").compareTo(str(b, "date_created", ""))
                        : "title".equals(orderby) ? str(a, "name", "").compareTo(str(b, "name", "")) : Double.compare(key(a), key(b));
                return c != 0 ? c : num(a, "id", 0) - num(b, "id", 0);
            }

            double key(JsonObject o) {
                switch (orderby) {
                    case "sort_price": return str(o, "price", "").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(str(o, "price", ""));
                    case "best_sells": return num(o, "total_sales", 0);
                    case "most_visited": return num(o, "views", 0);
                    case "most_popular": return Double.parseDouble(str(o, "average_rating", "0")) * 1e6 + num(o, "rating_count", 0);
                    default: return num(o, "id", 0);
                }
            }
        };
        Collections.sort(priced, "asc".equals(first(q, "order")) ? byKey : Collections.reverseOrder(byKey));
        JsonObject r = page(priced, first(q, "page"), first(q, "per_page"));
        int min = Integer.MAX_VALUE, max = 0;
        Map<Integer, JsonElement> brandsFound = new LinkedHashMap<>();
        for (JsonObject o : found) {
            if (!str(o, "price", "").isEmpty()) {
                min = Math.min(min, Integer.parseInt(str(o, "price", "")));
                max = Math.max(max, Integer.parseInt(str(o, "price", "")));
            }
            for (JsonElement b : o.getAsJsonArray("brands")) brandsFound.put(num(b.getAsJsonObject(), "term_id", 0), b);
        }
        r.addProperty("max_price", String.valueOf(max));
        r.addProperty("min_price", String.valueOf(min == Integer.MAX_VALUE ? 0 : min));
        r.add("price", array(Arrays.asList(r.get("min_price").getAsString(), r.get("max_price").getAsString())));
        r.add("brands", array(brandsFound.values()));
        return r;
    }

    /** Products on a running time-limited sale, ending soonest first. */
    JsonObject countdown(String page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            JsonObject o = product(p);
            if (p.has("date_on_sale_to") && o.get("on_sale").getAsBoolean()) found.add(o);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "date_on_sale_to", "").compareTo(str(b, "date_on_sale_to", ""));
            }
        });
        JsonObject r = page(found, page, "10");
        r.addProperty("max_price", "0");
        r.add("brands", new JsonArray());
        return r;
    }

    static JsonObject page(List<JsonObject> items, String page, String perPage) {
        // per_page defaults to 20 here, whereas WooCommerce defaults to 10; both cap it at 100.
        int per = Math.max(1, Math.min(100, perPage == null ? 20 : Integer.parseInt(perPage))), p = Math.max(1, page == null ? 1 : Integer.parseInt(page));
        JsonObject r = new JsonObject();
        r.add("products", array(items.subList(Math.min(items.size(), (p - 1) * per), Math.min(items.size(), p * per))));
        r.addProperty("TotalPages", (items.size() + per - 1) / per);
        r.addProperty("TotalPost", items.size());
        return r;
    }

    static String first(Map<String, List<String>> q, String k) {
        return q.containsKey(k) ? q.get(k).get(0) : null;
    }

    /** GET products/vendors: each offer with its seller. */
    JsonObject vendors(String items) {
        JsonArray list = new JsonArray();
        String title = "";
        for (Double d : numbers(items)) {
            JsonObject o = product(d.intValue());
            if (o == null) throw new ShopServer.Fail(404, "یافت نشد");
            if (title.isEmpty()) title = str(o, "name", "");
            JsonObject v = new JsonObject();
            v.addProperty("product_id", d.intValue());
            for (String k : new String[]{"type", "regular_price", "sale_price", "on_sale", "in_stock"}) v.add(k, o.get(k));
            v.addProperty("price", str(o, "price", "").isEmpty() ? 0 : Integer.parseInt(str(o, "price", "")));
            int min = v.get("price").getAsInt(), max = min;
            for (JsonElement e : o.getAsJsonArray("variations")) {
                String price = str(e.getAsJsonObject(), "price", "");
                if (price.isEmpty()) continue;
                min = Math.min(min, Integer.parseInt(price));
                max = Math.max(max, Integer.parseInt(price));
            }
            v.addProperty("min_price", String.valueOf(min));
            v.addProperty("max_price", String.valueOf(max));
            v.add("seller_info", o.get("store"));
            list.add(v);
        }
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.add("data", list);
        return r;
    }
}
