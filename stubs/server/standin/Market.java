// Stand-in for the marketplace server's endpoints of the market jobs (see StandInServer): accounts and
// log-in, categories, experts, listings, reviews, favourites, places, check-out, promos and bookings.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import standin.StandInServer.Fail;
import standin.StandInServer.Raw;
import standin.StandInServer.Reply;

import static standin.Endpoints.field;
import static standin.StandInServer.GSON;
import static standin.StandInServer.require;
import static standin.StandInServer.str;

final class Market {

    private static final int PAGE_SIZE = 10;
    /** How far from a searched place listings are found, in metres. */
    private static final double SEARCH_RADIUS_M = 50000;
    /** How many days ahead appointments can be booked. */
    private static final int BOOKING_DAYS = 14;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter APP_UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DAY_APP = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter ACTIVITY = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm");
    private static final Random RANDOM = new Random();

    private final StandInServer s;

    private Market(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        Market m = new Market(s);
        m.placeSeedInTime();
        Map<String, StandInServer.Handler> h = s.handlers;
        // log-in, sign-up, account
        h.put("check_email", m::checkEmail);
        h.put("customer_login", m::login);
        h.put("customer_forgot_password", m::forgotPassword);
        h.put("send_singup_otp", m::sendOtp);
        h.put("validate_otp", m::validateOtp);
        h.put("customer_logout", m::logout);
        h.put("delete_customer_account", m::deleteAccount);
        h.put("customer_signup", m::signUp);
        h.put("check_policies", m::checkPolicies);
        h.put("google_login", f -> m.socialLogin(f, "google_id", require(f, "auth_token")));
        h.put("fb_login", f -> m.socialLogin(f, "fb_id", require(f, "fb_id")));
        h.put("connect_linkedin_link", m::linkedInLink);
        h.put("add_image", f -> m.upload(f, "url"));
        h.put("add_video_url", f -> m.upload(f, "upload_url"));
        // home, explore, search
        h.put("landing_page", m::landingPage);
        h.put("active_categories", f -> m.categoryItems());
        h.put("category_data", m::categoryData);
        h.put("filtered_experts", m::filteredExperts);
        h.put("get_active_filters", m::activeFilters);
        h.put("get_listing", m::listings);
        h.put("autocomplete", m::autocomplete);
        h.put("details", m::placeDetails);
        h.put("geocode", m::geocode);
        // listing detail, reviews, favourites, experts (their courses, sessions, feeds and packages: Learning)
        h.put("get_listing_details", f -> array(m.listing(m.listingRow(require(f, "listing_id")), m.viewer(f))));
        h.put("get_all_comments", f -> m.commentsReply(m.listingRow(require(f, "listing_id")), m.viewer(f)));
        h.put("add_comment", m::addComment);
        h.put("delete_comment", m::deleteComment);
        h.put("update_favorite_listings", m::updateFavourite);
        h.put("get_favorite_listings", m::favourites);
        h.put("expert_profile", m::expertProfile);
        h.put("expert_listings", f -> m.page(m.listings(m.expertListings(m.expertRow(f)), m.viewer(f)), f));
        h.put("expert_reviews", f -> m.page(m.comments(m.expertComments(m.expertRow(f))), f));
        h.put("follow_person", f -> m.follow(s.user(f), require(f, "target_person_id"), true));
        h.put("unfollow_person", f -> m.follow(s.user(f), require(f, "target_person_id"), false));
        // booking, check-out, promos, consult now
        h.put("get_listing_appointments_v2", m::appointmentDates);
        h.put("get_listings_slots", m::listingSlots);
        h.put("customer_checkout_data", m::checkoutData);
        h.put("schedule_checkoutv2", m::scheduleCheckout);
        h.put("checkout", m::scheduleCheckout);
        h.put("get_promos", m::promos);
        h.put("apply_promo", f -> array(m.applyPromo(require(f, "promo_code"), f)));
        h.put("check_expert_avl", f -> obj("expert_on_duty", bool(m.expertRow(f), "author_on_duty")));
        h.put("instant_checkout", m::instantCheckout);
        // my bookings
        h.put("fetch_customer_bookings", f -> m.bookings(f, false));
        h.put("fetch_customer_enrolled_appointments", f -> m.bookings(f, true));
        h.put("fetch_customer_bookings_filtered", m::bookingsBetween);
        h.put("fetch_customer_bookings_detail", f -> m.booking(m.ownBooking(s.user(f), require(f, "transaction_id")), zone(f)));
        h.put("reschedule_appointment_customer", m::reschedule);
        h.put("accept_reschedule_request_customer", f -> m.answerReschedule(f, true));
        h.put("reject_reschedule_request_customer", f -> m.answerReschedule(f, false));
    }

    /** The seed gives times relative to now (minutes from now, days ago, days valid): they become dates here. */
    private void placeSeedInTime() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonObject c : rows("comments")) {
            String at = ISO.format(now.minus(c.remove("days_ago").getAsInt(), ChronoUnit.DAYS));
            c.addProperty("created_at", at);
            c.addProperty("updated_at", at);
        }
        for (JsonObject p : rows("promos")) {
            p.addProperty("valid_until", ISO.format(now.plus(p.remove("valid_days").getAsInt(), ChronoUnit.DAYS)));
        }
        for (JsonObject b : rows("bookings")) {
            placeInTime(b, now);
            if (b.has("reschedule")) placeInTime(b.getAsJsonObject("reschedule"), now);
            b.add("activity", array(obj("at", ISO.format(now.minus(3, ChronoUnit.DAYS)), "action", "Booked")));
        }
    }

    private static void placeInTime(JsonObject row, Instant now) {
        Instant start = now.plus(row.remove("starts_in_minutes").getAsInt(), ChronoUnit.MINUTES);
        row.addProperty("start", ISO.format(start));
        row.addProperty("end", ISO.format(start.plus(row.get("duration").getAsInt(), ChronoUnit.MINUTES)));
    }

    // ---- log-in, sign-up, account ----

    private Object checkEmail(Map<String, String> f) {
        JsonObject c = customerByEmail(require(f, "email"));
        if (c == null) throw new Fail(202, "There is no account with this e-mail");
        return copy(c, "password", "session_token");
    }

    private Object login(Map<String, String> f) {
        JsonObject c = customerByEmail(require(f, "email"));
        if (c == null) throw new Fail(201, "There is no account with this e-mail");
        checkStatus(c);
        if (!require(f, "password").equals(str(c, "password"))) throw new Fail(201, "The password you entered is incorrect");
        return signedIn(c, f);
    }

    private static void checkStatus(JsonObject c) {
        String status = str(c, "email_status");
        if ("deleted_user".equals(status)) throw new Fail(201, "This account has been deleted");
        if ("banned".equals(status)) throw new Fail(201, "This account has been banned");
        if ("pending_email_confirmation".equals(status)) throw new Fail(201, "Please confirm your e-mail first: we have sent you a link");
    }

    /** A new session for the customer, who gets the whole account back. */
    private JsonObject signedIn(JsonObject c, Map<String, String> f) {
        Endpoints.newSession(c);
        if (f.containsKey("device_token")) c.addProperty("device_token", f.get("device_token"));
        return Endpoints.withLabels(s, copy(c, "password"));
    }

    private Object forgotPassword(Map<String, String> f) {
        JsonObject c = customerByEmail(require(f, "email"));
        if (c == null || "deleted_user".equals(str(c, "email_status"))) throw new Fail(201, "There is no account with this e-mail");
        s.table("password_resets").add(obj("email", str(c, "email"), "token", token(), "created_at", ISO.format(Instant.now())));
        return new JsonObject();
    }

    /** Issues a code for the number; no SMS goes out here: the code stays in the otps table. */
    private Object sendOtp(Map<String, String> f) {
        String phone = require(f, "phone_no").trim();
        if (digits(phone).length() < 6) throw new Fail(201, "Please enter a valid phone number");
        JsonArray otps = s.table("otps");
        for (JsonObject o : rows("otps")) if (phone.equals(str(o, "phone_no"))) otps.remove(o);
        String secret = token();
        otps.add(obj("phone_no", phone, "otp", String.format("%05d", RANDOM.nextInt(100000)), "otp_secret", secret));
        return obj("otp_secret", secret);
    }

    /** A right code logs in the number's account, or answers without person_id for a new number. */
    private Object validateOtp(Map<String, String> f) {
        JsonObject o = s.find("otps", "otp_secret", require(f, "otp_secret"));
        if (o == null) throw new Fail(201, "This code has expired, please ask for a new one");
        if (!require(f, "otp").equals(str(o, "otp"))) throw new Fail(201, "The code you entered is incorrect");
        s.table("otps").remove(o);
        String phone = str(o, "phone_no");
        for (JsonObject c : rows("customers")) {
            String own = digits(text(c, "phone_number"));
            if (!own.isEmpty() && digits(phone).endsWith(own) && !"deleted_user".equals(str(c, "email_status"))) {
                checkStatus(c);
                return signedIn(c, f);
            }
        }
        return obj("phone_number", phone, "phone_verified", true);
    }

    private Object logout(Map<String, String> f) {
        Endpoints.newSession(s.user(f)); // the old token no longer opens a session
        return new JsonObject();
    }

    private Object deleteAccount(Map<String, String> f) {
        JsonObject c = s.user(f);
        c.addProperty("email_status", "deleted_user");
        Endpoints.newSession(c);
        return new JsonObject();
    }

    /** The fields come flat; customer_data repeats them as JSON and adds phone_verified. */
    private Object signUp(Map<String, String> f) {
        JsonObject data = f.containsKey("customer_data") ? JsonParser.parseString(f.get("customer_data")).getAsJsonObject() : new JsonObject();
        String email = require(f, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(201, "Please enter a valid e-mail address");
        if (field(f, "given_name", "").trim().isEmpty()) throw new Fail(201, "Please enter your name");
        boolean phoneVerified = "1".equals(str(data, "phone_verified"));
        if (field(f, "password", "").length() < 6) throw new Fail(201, "The password must have at least 6 characters");
        if (customerByEmail(email) != null) throw new Fail(201, "An account with this e-mail already exists");
        JsonObject c = newCustomer(f, email);
        c.addProperty("password", f.get("password"));
        c.addProperty("phone_number", field(f, "phone_number", ""));
        c.addProperty("phone_verified", phoneVerified);
        c.addProperty("email_status", phoneVerified || bool(s.db.getAsJsonObject("app_config"), "skip_email_confirmation")
                ? "accepted" : "pending_email_confirmation");
        c.add("custom_field_values", parseArray(f.get("custom_field_values_attributes")));
        return signedIn(c, f);
    }

    private JsonObject newCustomer(Map<String, String> f, String email) {
        int id = s.nextId("customers");
        JsonObject c = obj("id", id, "person_id", "p-" + id, "hippo_init_id", "p-" + id, "community_id", f.get("community_id"),
                "email", email, "given_name", field(f, "given_name", ""), "family_name", field(f, "family_name", ""),
                "image", field(f, "image", ""), "email_status", "accepted", "membership_status", "accepted", "has_signup", 0,
                "has_subscription_plans", s.table("plans").size() > 0 && !bool(s.db.getAsJsonObject("app_config"), "skip_subscription_customer_app"),
                "subscription_plan_bought", false, "subscription_expired", false,
                "followed_people", 0, "custom_field_values", new JsonArray(), "created_at", ISO.format(Instant.now()));
        JsonObject locale = s.find("locales", "ident", f.get("locale"));
        c.add("person_locale", locale != null ? locale : s.db.getAsJsonObject("app_config").get("default_locale"));
        s.table("customers").add(c);
        return c;
    }

    /** After a social sign-up: the consent and the custom fields complete the account. */
    private Object checkPolicies(Map<String, String> f) {
        JsonObject c = s.user(f);
        c.addProperty("consent", field(f, "consent", "accepted"));
        c.addProperty("membership_status", "accepted");
        c.addProperty("has_signup", 0);
        if (f.containsKey("invitation_code")) c.addProperty("invitation_code", f.get("invitation_code"));
        if (f.containsKey("customer")) {
            JsonElement values = JsonParser.parseString(f.get("customer")).getAsJsonObject().get("custom_field_values_attributes");
            if (values != null) c.add("custom_field_values", values);
        }
        return copy(c, "password");
    }

    /** The provider's id (or e-mail) finds the account; a new person gets one that still owes sign-up and consent. */
    private Object socialLogin(Map<String, String> f, String key, String id) {
        JsonObject c = s.find("customers", key, id);
        if (c == null && !field(f, "email", "").isEmpty()) c = customerByEmail(f.get("email"));
        if (c == null) {
            c = newCustomer(f, field(f, "email", ""));
            c.addProperty("membership_status", "pending_consent");
            c.addProperty("has_signup", 1);
        } else {
            checkStatus(c);
        }
        c.addProperty(key, id);
        return signedIn(c, f);
    }

    /** The path of the LinkedIn connect page; LinkedIn itself can't answer here. */
    private Object linkedInLink(Map<String, String> f) {
        return new Reply(new JsonObject()).with("linkedin_connect_link", "/linkedin/connect?community_id=" + require(f, "community_id"));
    }

    /** An upload: the file's place under /files/ (add_image) or the URL to put it to (add_video_url). */
    private Object upload(Map<String, String> f, String key) {
        String name = require(f, "key");
        name = name.substring(name.lastIndexOf('/') + 1);
        s.files.put(name, new byte[0]);
        return new Reply(new JsonObject()).with(key, s.url() + "files/" + name);
    }

    private JsonObject customerByEmail(String email) {
        for (JsonObject c : rows("customers")) if (email.trim().equalsIgnoreCase(str(c, "email"))) return c;
        return null;
    }

    private JsonObject viewer(Map<String, String> f) {
        return s.find("customers", "session_token", f.get("session_token"));
    }

    // ---- home, explore, search ----

    private Object landingPage(Map<String, String> f) {
        JsonObject viewer = viewer(f);
        List<JsonObject> all = rows("listings");
        List<JsonObject> top = new ArrayList<>(all);
        top.sort(Comparator.comparingDouble((JsonObject l) -> -rating(comments(l)))); // best rated first
        JsonArray categoryListings = array(
                obj("title", "Featured", "listings", listings(rowsWhere("listings", l -> num(l, "is_featured") == 1), viewer)),
                obj("title", "Top rated", "listings", listings(top.subList(0, Math.min(4, top.size())), viewer)));
        JsonArray single = new JsonArray();
        JsonArray experts = new JsonArray();
        for (JsonObject c : rows("categories")) {
            int id = c.get("id").getAsInt();
            List<JsonObject> in = rowsWhere("listings", l -> inCategory(l, id));
            if (in.isEmpty()) continue;
            single.add(obj("categories", categoryItem(c), "listings", listings(in, viewer)));
            experts.add(obj("categories", categoryItem(c), "experts", experts(expertsOf(in), viewer)));
        }
        JsonArray banners = new JsonArray();
        for (JsonElement b : s.table("banners")) banners.add(s.url() + b.getAsString());
        JsonObject page = obj("banners", obj("images", banners, "carousal_time", 3000),
                "categories", obj("show_title", true, "title", "Categories", "categories", categoryItems()),
                "locations", obj("main_title", "Popular places", "locations", s.table("landing_locations")),
                "category_listings", categoryListings, "single_category_listings", single, "single_cat_expert_data", experts);
        JsonArray courses = ask("get_all_courses", f).getAsJsonArray();
        page.add("category_courses", courses.size() == 0 ? new JsonArray() : array(obj("title", "Courses", "courses", courses)));
        JsonArray courseCategories = ask("active_course_categories", f).getAsJsonArray();
        if (courseCategories.size() > 0) page.add("course_categories", obj("show_title", true, "title", "Course categories", "categories", courseCategories));
        return page;
    }

    private JsonArray categoryItems() {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("categories")) out.add(categoryItem(c));
        return out;
    }

    /** A category as the lists show it (CategoriesData.categoriesItem), with its sub-categories and counts. */
    private JsonObject categoryItem(JsonObject c) {
        int id = c.get("id").getAsInt();
        JsonArray subs = new JsonArray();
        for (JsonObject sub : rowsWhere("subcategories", r -> r.get("parent_id").getAsInt() == id)) {
            subs.add(obj("id", sub.get("id"), "name", str(sub, "name"), "price_enabled", true));
        }
        return obj("id", id, "name", str(c, "name"), "icon_url", text(c, "icon_url"), "banner_url", text(c, "banner_url"),
                "banner_redirection_url", text(c, "banner_redirection_url"), "subcategories", subs, "listing_shapes", new JsonArray(),
                "listings_count", rowsWhere("listings", l -> inCategory(l, id)).size());
    }

    /** A category, or a sub-category (which then stands alone). */
    private JsonObject category(String id) {
        JsonObject c = s.find("categories", "id", id);
        if (c == null) c = s.find("subcategories", "id", id);
        if (c == null) throw new Fail(201, "This category is no longer available");
        return c;
    }

    private static boolean inCategory(JsonObject l, int id) {
        return num(l, "category_id") == id || num(l, "subcategory_id") == id;
    }

    private Object categoryData(Map<String, String> f) {
        JsonObject c = category(require(f, "category_id"));
        int id = c.get("id").getAsInt();
        List<JsonObject> in = rowsWhere("listings", l -> inCategory(l, id));
        in.sort(Comparator.comparingDouble((JsonObject l) -> -rating(comments(l))));
        JsonObject viewer = viewer(f);
        return obj("category_data", categoryItem(c), "popular_listings", listings(in, viewer),
                "online_listings", listings(filter(in, l -> bool(expertOf(l), "author_on_duty")), viewer));
    }

    private Object filteredExperts(Map<String, String> f) {
        JsonObject c = category(require(f, "category_id"));
        int id = c.get("id").getAsInt();
        List<JsonObject> experts = expertsOf(rowsWhere("listings", l -> inCategory(l, id)));
        experts.sort(Comparator.comparingDouble((JsonObject e) -> -rating(expertComments(e))));
        JsonObject viewer = viewer(f);
        return obj("category_data", categoryItem(c), "popular_experts", experts(experts, viewer),
                "online_experts", experts(filter(experts, e -> bool(e, "author_on_duty")), viewer));
    }

    /** The filter screen's categories (AppConfig.categories) and the price range of all listings, in cents. */
    private Object activeFilters(Map<String, String> f) {
        JsonArray categories = new JsonArray();
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JsonObject l : rows("listings")) {
            min = Math.min(min, num(l, "price_float"));
            max = Math.max(max, num(l, "price_float"));
        }
        for (JsonObject c : rows("categories")) {
            int id = c.get("id").getAsInt();
            JsonElement fields = c.has("listing_custom_fields") ? c.get("listing_custom_fields") : new JsonArray();
            JsonArray subs = new JsonArray();
            for (JsonObject sub : rowsWhere("subcategories", r -> r.get("parent_id").getAsInt() == id)) {
                subs.add(obj("id", sub.get("id"), "name", str(sub, "name"), "parent_id", id, "listing_custom_fields", fields,
                        "listing_shapes", new JsonArray(), "subcategories", new JsonArray()));
            }
            categories.add(obj("id", id, "name", str(c, "name"), "banner_url", text(c, "banner_url"),
                    "banner_redirection_url", text(c, "banner_redirection_url"), "parent_id", null,
                    "listing_custom_fields", fields, "listing_shapes", new JsonArray(), "subcategories", subs));
        }
        return obj("categories", categories, "show_price_filter", true,
                "price_filter_min", Math.floor(min == Double.MAX_VALUE ? 0 : min) * 100, "price_filter_max", Math.ceil(max) * 100);
    }

    /** Listings by category, text, price range (cents), custom fields and place, ordered and paged. */
    private Object listings(Map<String, String> f) {
        List<JsonObject> ls = rows("listings");
        JsonArray ids = parseArray(f.get("category_ids"));
        if (ids.size() > 0) {
            ls = filter(ls, l -> {
                for (JsonElement id : ids) if (inCategory(l, id.getAsInt())) return true;
                return false;
            });
        }
        String text = field(f, "search_text", "").trim().toLowerCase(Locale.ROOT);
        if (!text.isEmpty()) ls = filter(ls, l -> searchText(l).contains(text));
        if (f.containsKey("price_min") || f.containsKey("price_max")) {
            double min = Double.parseDouble(field(f, "price_min", "0"));
            double max = Double.parseDouble(field(f, "price_max", String.valueOf(Double.MAX_VALUE)));
            ls = filter(ls, l -> num(l, "price_float") * 100 >= min && num(l, "price_float") * 100 <= max);
        }
        for (JsonElement e : parseArray(f.get("custom_fields"))) {
            JsonObject want = e.getAsJsonObject();
            ls = filter(ls, l -> hasValues(l, want.get("id").getAsInt(), want.getAsJsonArray("values")));
        }
        if (f.containsKey("latitude") && f.containsKey("longitude")) {
            double lat = Double.parseDouble(f.get("latitude"));
            double lng = Double.parseDouble(f.get("longitude"));
            ls = filter(ls, l -> distance(l, lat, lng) <= SEARCH_RADIUS_M);
            ls.sort(Comparator.comparingDouble((JsonObject l) -> distance(l, lat, lng)));
        } else if (f.containsKey("order_by")) {
            Comparator<JsonObject> order = "title".equals(f.get("order_by")) ? Comparator.comparing((JsonObject l) -> str(l, "title"))
                    : "price".equals(f.get("order_by")) ? Comparator.comparingDouble((JsonObject l) -> num(l, "price_float"))
                    : Comparator.comparingDouble((JsonObject l) -> comments(l).size());
            ls.sort("DESC".equalsIgnoreCase(f.get("order")) ? order.reversed() : order);
        }
        JsonArray out = listings(ls, viewer(f));
        if (f.containsKey("latitude") && f.containsKey("longitude")) {
            // in the unit the app shows: miles for an imperial marketplace, else kilometres
            JsonObject market = s.db.getAsJsonObject("app_config").getAsJsonObject("marketplace_configurations");
            double unit = "imperial".equals(str(market, "distance_unit")) ? 1609.344 : 1000;
            for (JsonElement l : out) {
                l.getAsJsonObject().addProperty("distance", Math.round(distance(l.getAsJsonObject(),
                        Double.parseDouble(f.get("latitude")), Double.parseDouble(f.get("longitude"))) / unit * 100) / 100.0);
            }
        }
        return page(out, f);
    }

    private String searchText(JsonObject l) {
        JsonObject c = s.find("categories", "id", str(l, "category_id"));
        JsonObject sub = s.find("subcategories", "id", str(l, "subcategory_id"));
        return (str(l, "title") + " " + str(l, "description") + " " + name(expertOf(l)) + " "
                + (c == null ? "" : str(c, "name")) + " " + (sub == null ? "" : str(sub, "name"))).toLowerCase(Locale.ROOT);
    }

    /** A numeric field's value lies in [min, max]; another field has one of the option ids. */
    private static boolean hasValues(JsonObject l, int fieldId, JsonArray values) {
        for (JsonElement e : l.getAsJsonArray("custom_field_values")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("custom_field_id").getAsInt() != fieldId) continue;
            if ("NumericField".equals(str(v, "type"))) {
                double n = v.getAsJsonArray("final_value").get(0).getAsDouble();
                return n >= values.get(0).getAsDouble() && n <= values.get(1).getAsDouble();
            }
            for (JsonElement id : v.getAsJsonArray("option_selected_ids")) if (values.contains(id)) return true;
        }
        return false;
    }

    private static double distance(JsonObject l, double lat, double lng) {
        JsonObject at = l.getAsJsonObject("location");
        double dLat = Math.toRadians(num(at, "latitude") - lat);
        double dLng = Math.toRadians(num(at, "longitude") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(at, "latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Places autocomplete over the places table, in the Places API's own shape (no envelope). */
    private Object autocomplete(Map<String, String> f) {
        // A key that is merely non-empty is accepted, whatever it is, unlike the Places API, which
        // answers REQUEST_DENIED for a key it does not recognise.
        if (field(f, "key", "").isEmpty()) return new Raw(obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid."));
        String input = field(f, "input", "").trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        List<JsonObject> places = rows("places");
        // Here the location strictly sorts the candidates nearest first, and no radius is read. In
        // the Places API, location only biases results, which remain ranked by their match to the
        // input.
        if (f.containsKey("location")) places.sort(Comparator.comparingDouble((JsonObject p) -> distance(p, f.get("location")))); // the bias: nearest first
        for (JsonObject p : places) {
            String main = str(p, "main_text");
            String where = str(p, "secondary_text");
            // Matching is a plain case-folded substring test over "main, secondary", so a
            // prediction needs the whole input to appear in that text. Predictions carry only
            // place_id, description and structured_formatting, with no matched_substrings, terms
            // or types as the Places API sends.
            if (!input.isEmpty() && (main + ", " + where).toLowerCase(Locale.ROOT).contains(input)) {
                predictions.add(obj("place_id", str(p, "place_id"), "description", main + ", " + where,
                        "structured_formatting", obj("main_text", main, "secondary_text", where)));
            }
        }
        return new Raw(obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions));
    }

    private Object placeDetails(Map<String, String> f) {
        // Place details never checks the key, unlike the autocomplete and geocode handlers here
        // and unlike the Places API, which refuses a request without a valid key. The placeid
        // parameter is read directly, and an unknown id gives NOT_FOUND.
        JsonObject p = s.find("places", "place_id", f.get("placeid"));
        if (p == null) return new Raw(obj("status", "NOT_FOUND"));
        JsonObject at = obj("lat", p.get("lat"), "lng", p.get("lng"));
        // The viewport is a fixed box of 0.05 degrees on each side of the point, rounded to four
        // decimals. For example, lat 12.3456 gives northeast 12.3956 and southwest 12.2956. The
        // real viewport follows the place's own extent.
        JsonObject ne = obj("lat", Math.round(num(p, "lat") * 1e4 + 500) / 1e4, "lng", Math.round(num(p, "lng") * 1e4 + 500) / 1e4);
        JsonObject sw = obj("lat", Math.round(num(p, "lat") * 1e4 - 500) / 1e4, "lng", Math.round(num(p, "lng") * 1e4 - 500) / 1e4);
        // The result holds only geometry: location and viewport. Names, address and ids are left
        // out, whatever fields the request asks for.
        return new Raw(obj("status", "OK", "result", obj("geometry", obj("location", at, "viewport", obj("northeast", ne, "southwest", sw)))));
    }

    /** Reverse geocoding (latlng): the address of the nearest place, in the Geocoding API's own shape. */
    private Object geocode(Map<String, String> f) {
        // As in autocomplete, any non-empty key passes, where the Geocoding API rejects a key it
        // does not recognise.
        if (field(f, "key", "").isEmpty()) return new Raw(obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid."));
        List<JsonObject> places = rows("places");
        if (places.isEmpty()) return new Raw(obj("status", "ZERO_RESULTS", "results", new JsonArray()));
        // The nearest seeded place always wins, however far from latlng it lies, so ZERO_RESULTS
        // comes only from an empty places table. The Geocoding API instead returns addresses at
        // the point itself.
        places.sort(Comparator.comparingDouble((JsonObject p) -> distance(p, require(f, "latlng"))));
        JsonObject nearest = places.get(0);
        // A single result with only formatted_address is sent. The Geocoding API's reverse results
        // also carry address_components, geometry, place_id and types, and usually come as several
        // results from the most to the least precise.
        return new Raw(obj("status", "OK", "results", array(obj("formatted_address", str(nearest, "main_text") + ", " + str(nearest, "secondary_text")))));
    }

    /** How far a place of the places table lies from "lat,lng", in metres. */
    private static double distance(JsonObject place, String latLng) {
        String[] at = latLng.split(",");
        return distance(obj("location", obj("latitude", place.get("lat"), "longitude", place.get("lng"))), Double.parseDouble(at[0]), Double.parseDouble(at[1]));
    }

    // ---- listings, reviews, favourites, experts ----

    private JsonObject listingRow(String id) {
        JsonObject l = s.find("listings", "listing_id", id);
        if (l == null) throw new Fail(201, "This listing is no longer available");
        return l;
    }

    private JsonObject expertOf(JsonObject l) {
        return s.find("experts", "id", str(l, "author_id"));
    }

    private JsonArray listings(List<JsonObject> ls, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject l : ls) out.add(listing(l, viewer));
        return out;
    }

    /** A listing as ProductDescription reads it: the row with its expert, reviews and favourite mark. */
    private JsonObject listing(JsonObject l, JsonObject viewer) {
        JsonObject o = copy(l);
        JsonObject e = expertOf(l);
        List<JsonObject> cs = comments(l);
        o.add("person", person(e));
        o.addProperty("author_email", str(e, "email"));
        o.addProperty("author_on_duty", bool(e, "author_on_duty"));
        o.addProperty("specialization", text(e, "specialization"));
        o.addProperty("review_count", cs.size());
        o.addProperty("list_avg_rating", rating(cs));
        o.add("comments", comments(viewerFirst(cs, viewer)));
        o.addProperty("is_favorite", viewer != null && favourite(viewer, l) != null);
        o.addProperty("total_bookings", rowsWhere("bookings", b -> str(l, "listing_id").equals(str(b, "listing_id"))).size());
        JsonArray packages = new JsonArray();
        for (JsonObject p : rowsWhere("packages", p -> p.getAsJsonArray("listing_ids").contains(l.get("listing_id")))) {
            JsonObject v = copy(p, "author_id", "listing_ids", "course_ids");
            v.addProperty("purchased_by_viewer", viewer != null && !rowsWhere("package_purchases", b -> bool(b, "paid")
                    && str(viewer, "person_id").equals(str(b, "person_id")) && str(p, "id").equals(str(b, "package_id"))).isEmpty());
            packages.add(v);
        }
        o.add("booking_packages", packages);
        return o;
    }

    private List<JsonObject> comments(JsonObject l) {
        List<JsonObject> cs = rowsWhere("comments", c -> str(l, "listing_id").equals(str(c, "listing_id")));
        cs.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed());
        return cs;
    }

    /** The viewer's own reviews first (the screens look for them there), then the newest. */
    private static List<JsonObject> viewerFirst(List<JsonObject> cs, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>(cs);
        if (viewer != null) out.sort(Comparator.comparing((JsonObject c) -> !str(viewer, "person_id").equals(str(c, "person_id"))));
        return out;
    }

    private JsonArray comments(List<JsonObject> cs) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cs) {
            out.add(obj("id", c.get("id"), "content", str(c, "content"), "star_count", c.get("star_count"),
                    "person", person(personRow(str(c, "person_id"))), "created_at", str(c, "created_at"), "updated_at", str(c, "updated_at")));
        }
        return out;
    }

    private Reply commentsReply(JsonObject l, JsonObject viewer) {
        List<JsonObject> cs = comments(l);
        return new Reply(comments(viewerFirst(cs, viewer))).with("list_avg_rating", rating(cs)).with("review_count", cs.size());
    }

    private static double rating(List<JsonObject> cs) {
        double sum = 0;
        for (JsonObject c : cs) sum += num(c, "star_count");
        return cs.isEmpty() ? 0 : Math.round(sum / cs.size() * 10) / 10.0;
    }

    /** A new review, or an edit of the user's own when comment_id comes along. */
    private Object addComment(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject l = listingRow(require(f, "listing_id"));
        int stars = (int) Double.parseDouble(field(f, "star_count", "0"));
        if (stars < 1 || stars > 5) throw new Fail(201, "Please give a rating of 1 to 5 stars");
        String content = field(f, "content", "").trim();
        if (content.isEmpty()) throw new Fail(201, "Please write your review");
        String now = ISO.format(Instant.now());
        JsonObject c;
        if (f.containsKey("comment_id")) {
            c = ownComment(user, f.get("comment_id"));
        } else {
            c = obj("id", s.nextId("comments"), "listing_id", l.get("listing_id"), "person_id", str(user, "person_id"), "created_at", now);
            s.table("comments").add(c);
        }
        c.addProperty("content", content);
        c.addProperty("star_count", stars);
        c.addProperty("updated_at", now);
        if ("1".equals(f.get("author_follow_status"))) follow(user, str(l, "author_id"), true);
        return commentsReply(l, user);
    }

    private Object deleteComment(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject c = ownComment(user, require(f, "comment_id"));
        s.table("comments").remove(c);
        return commentsReply(listingRow(str(c, "listing_id")), user);
    }

    private JsonObject ownComment(JsonObject user, String id) {
        JsonObject c = s.find("comments", "id", id);
        if (c == null) throw new Fail(201, "This review no longer exists");
        if (!str(user, "person_id").equals(str(c, "person_id"))) throw new Fail(201, "You can only change your own review");
        return c;
    }

    private JsonObject favourite(JsonObject user, JsonObject l) {
        for (JsonObject fav : rows("favorites")) {
            if (str(user, "person_id").equals(str(fav, "person_id")) && str(l, "listing_id").equals(str(fav, "listing_id"))) return fav;
        }
        return null;
    }

    private Object updateFavourite(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject l = listingRow(require(f, "listing_id"));
        boolean on = "1".equals(require(f, "enable")) || "true".equals(f.get("enable"));
        JsonObject fav = favourite(user, l);
        if (fav != null && !on) s.table("favorites").remove(fav);
        if (fav == null && on) s.table("favorites").add(obj("person_id", str(user, "person_id"), "listing_id", l.get("listing_id")));
        return new Reply(new JsonObject()).with("enable", on);
    }

    private Object favourites(Map<String, String> f) {
        JsonObject user = s.user(f);
        return page(listings(rowsWhere("listings", l -> favourite(user, l) != null), user), f);
    }

    private JsonObject expertRow(Map<String, String> f) {
        JsonObject e = s.find("experts", "id", f.get("person_id"));
        if (e == null) e = s.find("experts", "username", f.get("username"));
        if (e == null) throw new Fail(201, "This expert is no longer available");
        return e;
    }

    private List<JsonObject> expertListings(JsonObject e) {
        return rowsWhere("listings", l -> str(e, "id").equals(str(l, "author_id")));
    }

    private List<JsonObject> expertComments(JsonObject e) {
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject l : expertListings(e)) cs.addAll(comments(l));
        cs.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed());
        return cs;
    }

    private List<JsonObject> expertsOf(List<JsonObject> ls) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : ls) if (!out.contains(expertOf(l))) out.add(expertOf(l));
        return out;
    }

    private JsonArray experts(List<JsonObject> es, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject e : es) out.add(expert(e, viewer));
        return out;
    }

    /** An expert as ExpertProfileData reads it, with the counts computed from the state. */
    private JsonObject expert(JsonObject e, JsonObject viewer) {
        List<JsonObject> ls = expertListings(e);
        List<JsonObject> cs = expertComments(e);
        List<JsonObject> packages = authored("packages", e);
        double minPrice = Double.MAX_VALUE;
        for (JsonObject l : ls) minPrice = Math.min(minPrice, num(l, "price_float"));
        double minPackage = Double.MAX_VALUE;
        for (JsonObject p : packages) minPackage = Math.min(minPackage, num(p, "price"));
        String id = str(e, "id");
        JsonObject o = copy(e, "email");
        o.addProperty("display_name", name(e));
        o.addProperty("listings_count", ls.size());
        o.addProperty("courses_count", authored("courses", e).size());
        o.addProperty("total_events", authored("sessions", e).size());
        o.addProperty("total_bookings", rowsWhere("bookings", b -> ls.contains(s.find("listings", "listing_id", str(b, "listing_id")))).size());
        o.addProperty("reviews_count", cs.size());
        o.addProperty("average_rating", rating(cs));
        o.addProperty("followers_count", rowsWhere("follows", r -> id.equals(str(r, "target_person_id"))).size());
        o.addProperty("viewer_follows", viewer != null && !rowsWhere("follows", r -> id.equals(str(r, "target_person_id"))
                && str(viewer, "person_id").equals(str(r, "person_id"))).isEmpty());
        o.addProperty("consultation_min_price_float", ls.isEmpty() ? 0 : minPrice);
        o.addProperty("consultation_min_price_cents", ls.isEmpty() ? 0 : minPrice * 100);
        o.addProperty("consultation_price_currency", ls.isEmpty() ? "" : str(ls.get(0), "currency"));
        o.addProperty("consultation_price_currency_symbol", ls.isEmpty() ? "" : str(ls.get(0), "currency_symbol"));
        o.addProperty("expert_packages", !packages.isEmpty());
        o.addProperty("package_min_price", packages.isEmpty() ? 0 : minPackage);
        if (!o.has("expert_custom_fields")) o.add("expert_custom_fields", new JsonArray());
        return o;
    }

    private Object expertProfile(Map<String, String> f) {
        JsonObject e = expertRow(f);
        JsonObject viewer = viewer(f);
        Map<String, String> first = new HashMap<>(f);
        first.put("person_id", str(e, "id"));
        first.put("page_number", "0");
        return obj("profile", expert(e, viewer), "listings", page(listings(expertListings(e), viewer), first),
                "expert_courses", ask("expert_courses", first), "feeds", ask("expert_feeds", first),
                "reviews", page(comments(expertComments(e)), first), "events", ask("expert_events", first));
    }

    /** The profile's tabs count pages from 0 (expert_profile brings page 0): their page_number N is page N + 1. */
    static void expertPagesFromZero(StandInServer s) {
        for (String name : new String[]{"expert_listings", "expert_reviews", "expert_courses", "expert_events", "expert_feeds"}) {
            StandInServer.Handler h = s.handlers.get(name);
            s.handlers.put(name, f -> {
                Map<String, String> next = new HashMap<>(f);
                next.put("page_number", String.valueOf(Integer.parseInt(field(f, "page_number", "0")) + 1));
                return h.handle(next);
            });
        }
    }

    /** Another part's answer to the request (Learning's courses, sessions and feeds), as JSON. */
    private JsonElement ask(String endpoint, Map<String, String> f) {
        Object answer = s.handlers.get(endpoint).handle(f);
        return GSON.toJsonTree(answer instanceof Reply ? ((Reply) answer).data : answer);
    }

    /** The rows of Learning's table (courses, sessions, packages) that the expert wrote. */
    private List<JsonObject> authored(String table, JsonObject e) {
        return rowsWhere(table, r -> str(e, "id").equals(str(r, "author_id")));
    }

    private Object follow(JsonObject user, String target, boolean on) {
        if (personRow(target) == null) throw new Fail(201, "This person is no longer available");
        String me = str(user, "person_id");
        for (JsonObject r : rows("follows")) {
            if (me.equals(str(r, "person_id")) && target.equals(str(r, "target_person_id"))) s.table("follows").remove(r);
        }
        if (on) s.table("follows").add(obj("person_id", me, "target_person_id", target));
        user.addProperty("followed_people", rowsWhere("follows", r -> me.equals(str(r, "person_id"))).size());
        return new JsonObject();
    }

    private JsonObject personRow(String id) {
        JsonObject p = s.find("experts", "id", id);
        return p != null ? p : s.find("customers", "person_id", id);
    }

    /** An expert or a customer as Person reads it. */
    private JsonObject person(JsonObject p) {
        if (p == null) return null;
        boolean expert = p.has("id") && s.find("experts", "id", str(p, "id")) == p;
        JsonObject o = obj("id", expert ? str(p, "id") : str(p, "person_id"), "username", text(p, "username"), "displayed_name", name(p),
                "given_name", text(p, "given_name"), "family_name", text(p, "family_name"), "description", text(p, "description"),
                "image_url", expert ? text(p, "image_url") : text(p, "image"));
        if (expert) {
            List<JsonObject> cs = expertComments(p);
            o.addProperty("reviews_count", cs.size());
            o.addProperty("average_rating", rating(cs));
        }
        return o;
    }

    // ---- booking, check-out, promos ----

    /** The requester's time zone: offset is in minutes west of UTC (UTC+05:30 sends -330). */
    private static ZoneOffset zone(Map<String, String> f) {
        return ZoneOffset.ofTotalSeconds(-60 * Integer.parseInt(field(f, "offset", "0").trim()));
    }

    /** A time the app sends: UTC as yyyy-MM-dd HH:mm. */
    private static Instant utc(String text) {
        return LocalDateTime.parse(text.trim(), APP_UTC).toInstant(ZoneOffset.UTC);
    }

    /** The prices per duration (CustomPriceSlot): the listing's own, else its one duration at its price. */
    private static JsonArray priceSlots(JsonObject l) {
        if (l.has("slots")) return l.getAsJsonArray("slots");
        return array(obj("slot_interval", l.get("slot_interval"), "price", l.get("price_float"), "enabled", true));
    }

    private static double price(JsonObject l, int minutes) {
        for (JsonElement e : priceSlots(l)) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("slot_interval").getAsInt() == minutes && bool(slot, "enabled")) return num(slot, "price");
        }
        return num(l, "price_float") * minutes / l.get("slot_interval").getAsInt();
    }

    /** The listing's times on a day of the requester's calendar, each free unless past or booked. */
    private JsonArray slots(JsonObject l, LocalDate day, int minutes, ZoneOffset zone, String except) {
        JsonArray out = new JsonArray();
        String weekDay = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US).toLowerCase(Locale.ROOT);
        for (JsonElement e : l.getAsJsonArray("listing_working_time_slots")) {
            JsonObject hours = e.getAsJsonObject();
            if (!weekDay.equals(str(hours, "week_day"))) continue;
            LocalTime till = LocalTime.parse(str(hours, "till"));
            for (LocalTime t = LocalTime.parse(str(hours, "from")); t.plusMinutes(minutes).isAfter(t) && !t.plusMinutes(minutes).isAfter(till); t = t.plusMinutes(minutes)) {
                Instant start = day.atTime(t).toInstant(zone);
                boolean free = start.isAfter(Instant.now()) && !taken(l, start, start.plus(minutes, ChronoUnit.MINUTES), except);
                out.add(obj("start_time", CLOCK.format(t), "end_time", CLOCK.format(t.plusMinutes(minutes)), "available", free));
            }
        }
        return out;
    }

    /** Another booking of the listing overlaps the time. */
    private boolean taken(JsonObject l, Instant start, Instant end, String exceptTransaction) {
        for (JsonObject b : rowsWhere("bookings", b -> str(l, "listing_id").equals(str(b, "listing_id")))) {
            if (str(b, "transaction_id").equals(exceptTransaction) || "cancelled".equals(str(b, "status"))) continue;
            if (Instant.parse(str(b, "start")).isBefore(end) && Instant.parse(str(b, "end")).isAfter(start)) return true;
        }
        return false;
    }

    private Object appointmentDates(Map<String, String> f) {
        JsonObject l = listingRow(require(f, "listing_id"));
        ZoneOffset zone = zone(f);
        JsonArray dates = new JsonArray();
        for (int i = 0; i < BOOKING_DAYS; i++) {
            LocalDate day = LocalDate.now(zone).plusDays(i);
            for (JsonElement slot : slots(l, day, l.get("slot_interval").getAsInt(), zone, null)) {
                if (bool(slot.getAsJsonObject(), "available")) {
                    dates.add(DAY.format(day));
                    break;
                }
            }
        }
        return obj("dates", dates, "slots", priceSlots(l));
    }

    private Object listingSlots(Map<String, String> f) {
        JsonObject l = listingRow(require(f, "listing_id"));
        int minutes = Integer.parseInt(field(f, "slot_interval", "0"));
        return slots(l, LocalDate.parse(require(f, "date"), DAY), minutes > 0 ? minutes : l.get("slot_interval").getAsInt(), zone(f), null);
    }

    /** The price of what is checked out: the request's, else the listing's, session's or course's own. */
    private double itemPrice(Map<String, String> f) {
        if (!field(f, "price", "").isEmpty()) return Double.parseDouble(f.get("price"));
        JsonObject course = s.find("courses", "course_id", f.get("course_id"));
        if (course != null) return num(course, "price");
        JsonObject session = s.find("sessions", "id", f.get("session_id"));
        if (session != null) return num(session, "price");
        return f.containsKey("listing_id") ? num(listingRow(f.get("listing_id")), "price_float") : 0;
    }

    private static int promoFor(Map<String, String> f) {
        return Integer.parseInt(field(f, "promo_for", f.containsKey("course_id") ? "2" : "1"));
    }

    /** The promos that apply to this check-out now, each with its discount on the price. */
    private Object promos(Map<String, String> f) {
        double price = itemPrice(f);
        JsonArray out = new JsonArray();
        for (JsonObject p : rows("promos")) {
            if (num(p, "promo_for") == promoFor(f) && Instant.parse(str(p, "valid_until")).isAfter(Instant.now())
                    && price >= num(p, "minimum_order_amount")) {
                out.add(promo(p, price));
            }
        }
        return out;
    }

    /** The code applied to the check-out's price, or refused with the reason. */
    private JsonObject applyPromo(String code, Map<String, String> f) {
        double price = itemPrice(f);
        JsonObject p = null;
        for (JsonObject r : rows("promos")) if (code.trim().equalsIgnoreCase(str(r, "promo_code"))) p = r;
        if (p == null || num(p, "promo_for") != promoFor(f)) throw new Fail(201, "This promo code is not valid");
        if (Instant.parse(str(p, "valid_until")).isBefore(Instant.now())) throw new Fail(201, "This promo code has expired");
        if (price < num(p, "minimum_order_amount")) {
            throw new Fail(201, "This promo code is valid on orders above " + p.get("minimum_order_amount").getAsString());
        }
        return promo(p, price);
    }

    /** promo_mode 1 takes an amount off, 2 a percentage; the amounts are in the currency (not cents, despite the names). */
    private static JsonObject promo(JsonObject p, double price) {
        double off = num(p, "promo_mode") == 1 ? num(p, "value") : price * num(p, "value") / 100;
        off = Math.min(price, Math.round(off * 100) / 100.0);
        return obj("promo_code", str(p, "promo_code"), "description", str(p, "description"), "promo_mode", p.get("promo_mode"),
                "minimum_order_amount", p.get("minimum_order_amount"), "discount_cents", off, "total_cents", price,
                "post_apply_cents", Math.round((price - off) * 100) / 100.0, "valid_until", str(p, "valid_until"));
    }

    /** What can go with this check-out: promos, the user's packages from the expert (Learning's), and the category's fields. */
    private Object checkoutData(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject session = s.find("sessions", "id", f.get("session_id"));
        JsonObject course = s.find("courses", "course_id", f.get("course_id"));
        JsonObject l = f.containsKey("listing_id") ? listingRow(f.get("listing_id")) : null;
        JsonObject item = l != null ? l : session != null ? session : course;
        JsonObject c = l == null ? null : s.find("categories", "id", str(l, "category_id"));
        return obj("promo_array", promos(f),
                "package_array", item == null ? new JsonArray() : Learning.ownedPackages(s, user, str(item, "author_id"), l != null ? 1 : session != null ? 2 : 3),
                "checkout_fields_array", c != null && c.has("checkout_fields") ? c.get("checkout_fields") : new JsonArray(),
                "allow_daily_for_appointments", false, "allow_zoom_for_appointments", false, "display_osigu_form", false);
    }

    /** Books the slot: a package or a promo lowers the price; what is left to pay stays unpaid until paid. */
    private Object scheduleCheckout(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject l = listingRow(require(f, "listing_id"));
        Instant start = utc(require(f, "start_time"));
        Instant end = utc(require(f, "end_time"));
        int minutes = (int) Duration.between(start, end).toMinutes();
        if (minutes <= 0) throw new Fail(201, "Please choose a time slot");
        if (!start.isAfter(Instant.now())) throw new Fail(201, "This time has passed, please choose another slot");
        if (taken(l, start, end, null)) throw new Fail(201, "This time slot has just been booked, please choose another one");
        double price = price(l, minutes);
        if (f.containsKey("package_id")) {
            if (!Learning.usePackage(s, user, f.get("package_id"), str(l, "author_id"), 1)) {
                throw new Fail(201, "This package has no appointment left for this expert");
            }
            price = 0;
        } else if (f.containsKey("promo_code")) {
            Map<String, String> withPrice = new HashMap<>(f);
            withPrice.put("price", String.valueOf(price));
            price = num(applyPromo(f.get("promo_code"), withPrice), "post_apply_cents");
        }
        JsonObject b = newBooking(user, l, start, end, price);
        if (f.containsKey("package_id")) b.addProperty("package_id", f.get("package_id"));
        if (f.containsKey("promo_code")) b.addProperty("promo_code", f.get("promo_code"));
        JsonArray fields = new JsonArray();
        for (String key : new String[]{"checkout_fields", "custom_fields"}) {
            for (JsonElement e : parseArray(f.get(key))) {
                JsonObject in = e.getAsJsonObject();
                JsonElement value = in.get("value");
                StringBuilder text = new StringBuilder();
                if (value != null && value.isJsonArray()) {
                    for (JsonElement v : value.getAsJsonArray()) text.append(text.length() > 0 ? ", " : "").append(str(v.getAsJsonObject(), "label"));
                } else if (value != null && !value.isJsonNull()) {
                    text.append(key.equals("checkout_fields") ? checkoutOption(str(in, "title"), value.getAsString()) : value.getAsString());
                }
                fields.add(obj("custom_field_id", 0, "cname", str(in, "title"), "type", text(in, "type").isEmpty() ? "TextField" : str(in, "type"),
                        "final_value", text.toString()));
            }
        }
        b.add("checkout_fields", fields);
        return transaction(b, user);
    }

    /** A drop-down of the config's checkout fields sends its option's id: the booking keeps the option's label. */
    private String checkoutOption(String title, String value) {
        JsonElement fields = s.db.getAsJsonObject("app_config").get("checkout_fields");
        JsonObject field = fields == null ? null : s.find(fields.getAsJsonArray(), "title", title);
        JsonObject option = field == null || !field.has("checkout_field_options") ? null : s.find(field.getAsJsonArray("checkout_field_options"), "id", value);
        return option == null ? value : str(option, "label");
    }

    /** Consult now: a booking from now for the listing's duration, to be paid before the chat. */
    private Object instantCheckout(Map<String, String> f) {
        JsonObject user = s.user(f);
        JsonObject l = listingRow(require(f, "listing_id"));
        Instant start = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        int minutes = l.get("slot_interval").getAsInt();
        JsonObject b = newBooking(user, l, start, start.plus(minutes, ChronoUnit.MINUTES), price(l, minutes));
        b.addProperty("instant", true);
        return transaction(b, user);
    }

    private JsonObject newBooking(JsonObject user, JsonObject l, Instant start, Instant end, double price) {
        int id = s.nextId("bookings");
        JsonObject b = obj("id", id, "transaction_id", 1000 + id, "person_id", str(user, "person_id"), "listing_id", l.get("listing_id"),
                "booking_type", 1, "start", ISO.format(start), "end", ISO.format(end), "duration", Duration.between(start, end).toMinutes(),
                "price", price, "currency", str(l, "currency"), "currency_symbol", str(l, "currency_symbol"),
                "paid", price <= 0, "is_free", price <= 0, "status", "booked",
                "activity", array(obj("at", ISO.format(Instant.now()), "action", price <= 0 ? "Booked" : "Booked, waiting for payment")));
        s.table("bookings").add(b);
        return b;
    }

    private JsonObject transaction(JsonObject b, JsonObject user) {
        return obj("transaction_created", true, "transaction_id", str(b, "transaction_id"), "buyer_name", name(user));
    }

    // ---- my bookings ----

    /** 0 past, 1 ongoing, 2 upcoming. */
    private static int tense(JsonObject b) {
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(str(b, "start")))) return 2;
        return now.isBefore(Instant.parse(str(b, "end"))) ? 1 : 0;
    }

    /** The user's appointments and, unless appointments only, places in group sessions (Learning's, as booking_type 2). */
    private List<JsonObject> bookingsOf(JsonObject user, boolean appointmentsOnly) {
        List<JsonObject> bs = rowsWhere("bookings", b -> str(user, "person_id").equals(str(b, "person_id")));
        if (appointmentsOnly) return bs;
        for (JsonObject e : rowsWhere("session_enrolments", r -> bool(r, "paid") && str(user, "person_id").equals(str(r, "person_id")))) {
            JsonObject x = s.find("sessions", "id", str(e, "session_id"));
            if (x != null) bs.add(obj("session_id", x.get("id"), "start", str(x, "start_time"), "end", str(x, "end_time")));
        }
        return bs;
    }

    /** By tense (fetch_customer_bookings), or all the appointments (enrolled appointments: its one caller lists every tense). */
    private Object bookings(Map<String, String> f, boolean appointmentsOnly) {
        int tense = appointmentsOnly ? -1 : Integer.parseInt(field(f, "tense", "-1"));
        List<JsonObject> bs = filter(bookingsOf(s.user(f), appointmentsOnly), b -> tense < 0 || tense(b) == tense);
        Comparator<JsonObject> byStart = Comparator.comparing((JsonObject b) -> str(b, "start"));
        bs.sort(tense == 0 ? byStart.reversed() : byStart);
        return page(bookings(bs, zone(f)), f);
    }

    /** The bookings that start on the requester's days from start_date to end_date. */
    private Object bookingsBetween(Map<String, String> f) {
        JsonObject user = s.user(f);
        ZoneOffset zone = zone(f);
        LocalDate from = LocalDate.parse(require(f, "start_date"), DAY);
        LocalDate to = LocalDate.parse(require(f, "end_date"), DAY);
        if (to.isBefore(from)) throw new Fail(201, "The end date must not be before the start date");
        List<JsonObject> bs = filter(bookingsOf(user, false), b -> {
            LocalDate day = Instant.parse(str(b, "start")).atOffset(zone).toLocalDate();
            return !day.isBefore(from) && !day.isAfter(to);
        });
        bs.sort(Comparator.comparing((JsonObject b) -> str(b, "start")));
        return bookings(bs, zone);
    }

    private JsonArray bookings(List<JsonObject> bs, ZoneOffset zone) {
        JsonArray out = new JsonArray();
        for (JsonObject b : bs) out.add(booking(b, zone));
        return out;
    }

    private JsonObject ownBooking(JsonObject user, String transactionId) {
        JsonObject b = s.find("bookings", "transaction_id", transactionId);
        if (b == null || !str(user, "person_id").equals(str(b, "person_id"))) throw new Fail(201, "This booking doesn't exist");
        return b;
    }

    /** A booking as MybookingModel reads it; a pending reschedule request shows as the request to answer or as requested. */
    private JsonObject booking(JsonObject b, ZoneOffset zone) {
        if (!b.has("transaction_id")) return sessionBooking(b);
        JsonObject l = listingRow(str(b, "listing_id"));
        JsonObject e = expertOf(l);
        JsonObject buyer = s.find("customers", "person_id", str(b, "person_id"));
        JsonObject request = b.has("reschedule") ? b.getAsJsonObject("reschedule") : null;
        int tense = tense(b);
        JsonArray activity = new JsonArray();
        for (JsonElement a : b.getAsJsonArray("activity")) {
            activity.add(obj("datetime", ACTIVITY.format(Instant.parse(str(a.getAsJsonObject(), "at")).atOffset(zone)), "action", str(a.getAsJsonObject(), "action")));
        }
        JsonArray images = l.getAsJsonArray("listing_images");
        JsonObject o = obj("listing_title", str(l, "title"), "listing_id", l.get("listing_id"),
                "listing_image", images.size() > 0 ? str(images.get(0).getAsJsonObject(), "get_image_url") : "",
                "buyer_image", text(buyer, "image"), "buyer_name", name(buyer), "booking_duration", b.get("duration"),
                "start_time", str(b, "start"), "end_time", str(b, "end"), "currency_symbol", str(b, "currency_symbol"),
                "currency", str(b, "currency"), "author_email", str(e, "email"), "transaction_id", b.get("transaction_id"),
                "other_person_id", str(e, "id"), "specialization", text(e, "specialization"), "expert_name", name(e),
                "channel_id", "", "channel_id_present", false, "tense", tense, "booking_type", b.get("booking_type"),
                "room_type", 1, "appointment_room_type", 1, "status", str(b, "status"),
                "reschedule_appointment_id", request == null ? -1 : request.get("id").getAsInt(),
                "can_request_reschedule", tense == 2 && request == null,
                "accept_required_reschedule", request != null && "expert".equals(str(request, "by")),
                "paid", bool(b, "paid"), "reschedule_activity", activity,
                "transaction_checkout_fields", b.has("checkout_fields") ? b.get("checkout_fields") : new JsonArray(),
                "expert_details", person(e), "is_free", bool(b, "is_free"), "transaction_price", b.get("price"));
        if (request != null) {
            Instant from = Instant.parse(str(request, "start"));
            o.addProperty("last_reschedule_request_date", DAY_APP.format(from.atOffset(zone)));
            o.addProperty("last_reschedule_request_duration", CLOCK.format(from.atOffset(zone)) + " - "
                    + CLOCK.format(Instant.parse(str(request, "end")).atOffset(zone)));
        }
        return o;
    }

    /** A place in a group session as a booking, from Learning's view of the session. */
    private JsonObject sessionBooking(JsonObject b) {
        Map<String, String> q = new HashMap<>();
        q.put("session_id", str(b, "session_id"));
        JsonObject v = ask("fetch_session_details", q).getAsJsonObject();
        JsonObject author = v.getAsJsonObject("session_author");
        JsonArray joinees = new JsonArray();
        for (JsonElement a : v.getAsJsonArray("attendees")) if (joinees.size() < 2) joinees.add(str(a.getAsJsonObject(), "displayed_name"));
        JsonObject o = copy(v, "id", "name", "cover_picture_url", "price", "session_author", "attendees", "tense", "is_free");
        o.add("session_id", v.get("id"));
        o.add("session_name", v.get("name"));
        o.add("listing_title", v.get("name"));
        o.addProperty("listing_image", text(v, "cover_picture_url"));
        o.addProperty("booking_type", 2);
        o.addProperty("tense", tense(b));
        o.addProperty("booking_duration", Duration.between(Instant.parse(str(b, "start")), Instant.parse(str(b, "end"))).toMinutes());
        o.add("transaction_price", v.get("price"));
        o.add("is_free", v.get("is_free"));
        o.addProperty("paid", true);
        o.add("other_person_id", author.get("id"));
        o.addProperty("author_email", text(s.find("experts", "id", str(author, "id")), "email"));
        o.add("expert_details", author);
        o.addProperty("channel_id_present", true);
        o.add("first_joinees", joinees);
        o.addProperty("can_request_reschedule", false);
        o.addProperty("accept_required_reschedule", false);
        o.add("reschedule_activity", new JsonArray());
        o.add("transaction_checkout_fields", new JsonArray());
        return o;
    }

    private static void log(JsonObject b, String action) {
        b.getAsJsonArray("activity").add(obj("at", ISO.format(Instant.now()), "action", action));
    }

    /** The customer asks the expert to move an upcoming booking; the booking keeps its time until the expert agrees. */
    private Object reschedule(Map<String, String> f) {
        JsonObject b = ownBooking(s.user(f), require(f, "transaction_id"));
        if (tense(b) != 2) throw new Fail(201, "Only an upcoming booking can be rescheduled");
        if (b.has("reschedule") && "expert".equals(str(b.getAsJsonObject("reschedule"), "by"))) {
            throw new Fail(201, "Please answer the expert's reschedule request first");
        }
        Instant start = utc(require(f, "start_time"));
        Instant end = utc(require(f, "end_time"));
        if (!start.isAfter(Instant.now()) || !end.isAfter(start)) throw new Fail(201, "Please choose a time slot to come");
        if (taken(listingRow(str(b, "listing_id")), start, end, str(b, "transaction_id"))) throw new Fail(201, "This time slot is not available");
        b.add("reschedule", obj("id", b.get("transaction_id").getAsInt() * 100 + b.getAsJsonArray("activity").size(), "by", "customer",
                "start", ISO.format(start), "end", ISO.format(end)));
        log(b, "Reschedule requested");
        return new JsonObject();
    }

    /** The customer accepts (the booking moves) or declines the expert's request. */
    private Object answerReschedule(Map<String, String> f, boolean accept) {
        JsonObject b = ownBooking(s.user(f), require(f, "transaction_id"));
        JsonObject request = b.has("reschedule") ? b.getAsJsonObject("reschedule") : null;
        if (request == null || !"expert".equals(str(request, "by")) || !require(f, "reschedule_appointment_id").equals(str(request, "id"))) {
            throw new Fail(201, "There is no reschedule request to answer");
        }
        if (accept) {
            Instant start = Instant.parse(str(request, "start"));
            Instant end = Instant.parse(str(request, "end"));
            if (taken(listingRow(str(b, "listing_id")), start, end, str(b, "transaction_id"))) throw new Fail(201, "The requested time is no longer free");
            b.addProperty("start", str(request, "start"));
            b.addProperty("end", str(request, "end"));
            b.addProperty("duration", Duration.between(start, end).toMinutes());
        }
        b.remove("reschedule");
        log(b, accept ? "Reschedule accepted" : "Reschedule declined");
        return new JsonObject();
    }

    // ---- helpers ----

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> rowsWhere(String table, Predicate<JsonObject> test) {
        return filter(rows(table), test);
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (test.test(r)) out.add(r);
        return out;
    }

    /** One page of the list when asked for: page or page_number (from 1), page_size or limit (else the seed's page_size). */
    private JsonArray page(Object items, Map<String, String> f) {
        JsonArray all = (JsonArray) GSON.toJsonTree(items);
        String pageSize = field(f, "page_size", field(f, "limit", ""));
        if (field(f, "page", field(f, "page_number", "")).isEmpty() && pageSize.isEmpty()) return all;
        int page = Math.max(1, Integer.parseInt(field(f, "page", field(f, "page_number", "1"))));
        int size = pageSize.isEmpty() ? (s.db.has("page_size") ? s.db.get("page_size").getAsInt() : PAGE_SIZE) : Integer.parseInt(pageSize);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray array(Object... items) {
        JsonArray out = new JsonArray();
        for (Object item : items) out.add(GSON.toJsonTree(item));
        return out;
    }

    /** A JSON object of the pairs key, value, ... */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    static JsonObject copy(JsonObject row, String... drop) {
        JsonObject o = row.deepCopy();
        for (String key : drop) o.remove(key);
        return o;
    }

    private static JsonArray parseArray(String json) {
        return json == null || json.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static String text(JsonObject row, String key) {
        String value = row == null ? null : str(row, key);
        return value == null ? "" : value;
    }

    private static double num(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsDouble() : 0;
    }

    private static boolean bool(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsBoolean();
    }

    private static String name(JsonObject p) {
        return (text(p, "given_name") + " " + text(p, "family_name")).trim();
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
