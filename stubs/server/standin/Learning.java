// Stand-in for the marketplace server's courses, sessions, packages, plans, feed, notifications, profile and locale endpoints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

import static standin.StandInServer.Fail;
import static standin.StandInServer.Reply;
import static standin.StandInServer.require;
import static standin.StandInServer.str;

final class Learning {

    static final long DAY = 24 * 3600 * 1000L;
    /** Package kinds, as check_valid_package_subscribed's type: 1 appointment, 2 session, 3 course. */
    static final String[] KINDS = {"", "appointments", "sessions", "courses"};

    private final StandInServer s;

    private Learning(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        new Learning(s).start();
    }

    private void start() {
        long now = System.currentTimeMillis();
        if (s.db.has("files")) {
            for (Map.Entry<String, JsonElement> e : s.db.getAsJsonObject("files").entrySet()) {
                s.files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        for (JsonObject session : all("sessions")) {
            JsonObject listing = listing(str(session, "listing_id"));
            if (listing != null) listing.addProperty("sessions_allowed", true);
            long start = now + session.get("starts_in_minutes").getAsLong() * 60000;
            session.addProperty("start_time", iso(start));
            session.addProperty("end_time", iso(start + session.get("duration_minutes").getAsLong() * 60000));
        }
        for (JsonObject bought : all("package_purchases")) bought.addProperty("bought_at", now - num(bought, "bought_days_ago") * DAY);
        for (JsonObject plan : all("subscriptions")) plan.addProperty("started_at", now - num(plan, "started_days_ago") * DAY);
        for (JsonObject user : all("customers")) {
            unread(user);
            JsonObject plan = subscription(user);
            if (plan != null) {
                user.addProperty("subscription_plan_bought", true);
                user.addProperty("subscription_expired", !"active".equals(str(plan, "current_status")));
            }
        }
        courses();
        sessions();
        packages();
        community();
        account();
    }

    // ---- courses ----

    private void courses() {
        s.handlers.put("active_course_categories", f -> categories("course_categories", "courses", "courses_count"));
        s.handlers.put("course_category_data", f -> {
            JsonObject category = s.find("course_categories", "id", require(f, "category_id"));
            if (category == null) throw new Fail(201, "No such category");
            List<JsonObject> list = all("courses", c -> inCategory(c, category));
            JsonObject user = optUser(f);
            JsonObject data = new JsonObject();
            JsonObject categoryData = new JsonObject();
            categoryData.add("subcategories", category.get("subcategories"));
            data.add("category_data", categoryData);
            list.sort(Comparator.comparingInt((JsonObject c) -> -enrolled(c)));
            data.add("popular_courses", views(list, c -> courseView(c, user, false)));
            list.removeIf(c -> c.getAsJsonArray("comments").size() == 0);
            list.sort(Comparator.comparingDouble((JsonObject c) -> -rating(c)));
            data.add("highest_rated_courses", views(list, c -> courseView(c, user, false)));
            return data;
        });
        s.handlers.put("get_all_courses", f -> {
            Set<String> ids = new HashSet<>();
            if (f.get("category_ids") != null) {
                for (JsonElement id : JsonParser.parseString(f.get("category_ids")).getAsJsonArray()) ids.add(id.getAsString());
            }
            String text = Endpoints.field(f, "search_text", "").toLowerCase();
            int paid = Integer.parseInt(Endpoints.field(f, "paid_courses", "2"));
            double min = Double.parseDouble(Endpoints.field(f, "price_min", "0"));
            double max = Double.parseDouble(Endpoints.field(f, "price_max", "0"));
            JsonObject user = optUser(f);
            List<JsonObject> list = all("courses", c -> {
                double price = c.get("price").getAsDouble();
                boolean category = ids.isEmpty();
                for (String id : ids) category |= inCategory(c, s.find("course_categories", "id", id)) || id.equals(str(c, "category_id"));
                return category && str(c, "title").toLowerCase().contains(text) && (paid == 2 || (paid == 1) == (price > 0))
                        && (paid == 0 || max <= 0 || (price * 100 >= min && price * 100 <= max));
            });
            return views(page(list, f), c -> courseView(c, user, false));
        });
        s.handlers.put("courses_active_filters", f -> {
            JsonObject data = new JsonObject();
            data.add("categories", s.table("course_categories"));
            double max = 0;
            for (JsonObject c : all("courses")) max = Math.max(max, c.get("price").getAsDouble());
            data.addProperty("price_filter_min", 0);
            data.addProperty("price_filter_max", Math.ceil(max) * 100);
            data.addProperty("show_price_filter", true);
            for (String label : new String[]{"courses_label", "course_label"}) {
                data.add(label, s.db.getAsJsonObject("app_config").get(label));
            }
            return data;
        });
        s.handlers.put("course_detail", f -> {
            JsonObject course = course(require(f, "course_id"));
            JsonObject user = optUser(f);
            JsonObject data = new JsonObject();
            data.add("course", courseView(course, user, true));
            String top = parent(str(course, "category_id"));
            List<JsonObject> similar = all("courses", c -> c != course && top.equals(parent(str(c, "category_id"))));
            data.add("similar_courses", views(similar, c -> courseView(c, user, false)));
            return data;
        });
        s.handlers.put("expert_courses", f -> views(page(all("courses", c -> require(f, "person_id").equals(str(c, "author_id"))), f),
                c -> courseView(c, optUser(f), false)));
        s.handlers.put("get_all_course_comments", f -> reviews(course(require(f, "course_id"))));
        s.handlers.put("add_course_comment", f -> {
            JsonObject user = s.user(f);
            JsonObject course = course(require(f, "course_id"));
            if (!owns(user, course)) throw new Fail(201, "Only those enrolled can review this course");
            String content = Endpoints.field(f, "content", "").trim();
            int stars = Integer.parseInt(Endpoints.field(f, "star_count", "0"));
            if (content.isEmpty() || stars < 1 || stars > 5) throw new Fail(201, "Please give a rating and a review");
            JsonObject comment;
            if (f.get("comment_id") != null) {
                comment = own(course.getAsJsonArray("comments"), f.get("comment_id"), user);
            } else if (mine(course, user) != null) {
                throw new Fail(201, "You have already reviewed this course");
            } else {
                comment = newComment(user, content, nextComment("courses"));
                course.getAsJsonArray("comments").add(comment);
            }
            comment.addProperty("content", content);
            comment.addProperty("star_count", stars);
            comment.addProperty("updated_at", iso(System.currentTimeMillis()));
            return reviews(course);
        });
        s.handlers.put("remove_course_comment", f -> {
            JsonObject course = course(require(f, "course_id"));
            course.getAsJsonArray("comments").remove(own(course.getAsJsonArray("comments"), require(f, "comment_id"), s.user(f)));
            return reviews(course);
        });
        // delete_comment is the listings' review deletion; a course's review reaches it from AllCoursesCommentFragment
        // with the course id as listing_id.
        StandInServer.Handler listingReviews = s.handlers.get("delete_comment");
        s.handlers.put("delete_comment", f -> {
            JsonObject course = s.find("courses", "course_id", f.get("listing_id"));
            if (course != null && s.find(course.getAsJsonArray("comments"), "id", f.get("comment_id")) != null || listingReviews == null) {
                return s.handlers.get("remove_course_comment").handle(withKey(f, "course_id", f.get("listing_id")));
            }
            return listingReviews.handle(f);
        });
        s.handlers.put("buy_course", f -> {
            JsonObject user = s.user(f);
            JsonObject course = course(require(f, "course_id"));
            if (owns(user, course)) throw new Fail(201, "You already have this " + label("course_label", "course"));
            boolean free = course.get("price").getAsDouble() <= 0
                    || f.get("package_id") != null && usePackage(s, user, f.get("package_id"), str(course, "author_id"), 3);
            if (!free && "true".equals(f.get("is_free"))) throw new Fail(201, "This " + label("course_label", "course") + " is not free");
            return purchase("course_purchases", "course_id", str(course, "course_id"), user, free);
        });
        s.handlers.put("my_courses", f -> {
            JsonObject user = s.user(f);
            List<JsonObject> list = all("courses", c -> owns(user, c));
            return views(page(list, f), c -> {
                JsonObject view = courseView(c, user, false);
                view.addProperty("completed_percent", Math.round(100.0 * count(c.getAsJsonArray("lessons"), l -> done(user, l) ? 1 : 0)
                        / c.getAsJsonArray("lessons").size()));
                return view;
            });
        });
        s.handlers.put("course_content_detail", f -> courseView(owned(f, course(require(f, "course_id"))), s.user(f), true));
        s.handlers.put("check_course_certificate", f -> {
            JsonObject user = s.user(f);
            JsonObject course = owned(f, course(require(f, "course_id")));
            if (!course.get("certificate_included").getAsBoolean()) throw new Fail(201, "This course has no certificate");
            if (!completed(user, course)) throw new Fail(201, "Complete every lesson to get the certificate");
            String name = "certificate-" + str(course, "course_id") + "-" + str(user, "person_id") + ".txt";
            s.files.put(name, ("Certificate of completion\n" + str(user, "given_name") + " " + str(user, "family_name")
                    + " completed \"" + str(course, "title") + "\".\n").getBytes(StandardCharsets.UTF_8));
            JsonObject data = new JsonObject();
            data.addProperty("certificate_url", s.url() + "files/" + name);
            return data;
        });
        s.handlers.put("mark_lesson_complete", f -> {
            JsonObject user = s.user(f);
            JsonObject lesson = lesson(f);
            JsonObject course = owned(f, s.find("courses", "course_id", str(lesson, "course_id")));
            if (lesson.has("quiz")) {
                JsonObject score = score(user, lesson);
                JsonObject quiz = lesson.getAsJsonObject("quiz");
                if (score == null) throw new Fail(201, "Answer the quiz first");
                if (num(quiz, "completion_type") != 1 && num(score, "percentage") < num(quiz, "pass_percentage")) {
                    throw new Fail(201, "You need at least " + num(quiz, "pass_percentage") + "% to pass this quiz");
                }
            }
            if (!done(user, lesson)) {
                s.table("lesson_progress").add(row("person_id", str(user, "person_id"), "lesson_id", str(lesson, "lesson_id")));
            }
            JsonObject data = new JsonObject();
            data.addProperty("course_completed", completed(user, course));
            return data;
        });
        s.handlers.put("course_resources", f -> {
            if (f.get("lesson_id") != null) {
                JsonObject lesson = lesson(f);
                owned(f, s.find("courses", "course_id", str(lesson, "course_id")));
                return resources(lesson);
            }
            JsonObject course = owned(f, course(require(f, "course_id")));
            return views(all(course.getAsJsonArray("lessons"), l -> size(l, "files") + size(l, "links") > 0), this::resources);
        });
        s.handlers.put("quiz_data", f -> {
            JsonObject user = s.user(f);
            JsonObject lesson = quizLesson(f);
            JsonObject quiz = lesson.getAsJsonObject("quiz").deepCopy();
            JsonObject attempt = attempt(user, lesson);
            for (JsonObject q : all(quiz.getAsJsonArray("questions"))) {
                Set<String> chosen = chosen(attempt, q);
                q.addProperty("answer_correct_by_person", attempt != null && chosen.equals(correct(q)));
                for (JsonObject o : all(q.getAsJsonArray("options"))) o.addProperty("is_selected_option", chosen.contains(str(o, "id")));
            }
            return quiz;
        });
        s.handlers.put("submit_quiz_performance", f -> {
            JsonObject user = s.user(f);
            JsonObject lesson = quizLesson(f);
            JsonArray answers = JsonParser.parseString(require(f, "performance")).getAsJsonArray();
            JsonArray table = s.table("quiz_attempts");
            table.remove(attempt(user, lesson));
            JsonObject attempt = row("person_id", str(user, "person_id"), "lesson_id", str(lesson, "lesson_id"));
            attempt.add("performance", answers);
            table.add(attempt);
            return score(user, lesson);
        });
        s.handlers.put("quiz_result", f -> {
            JsonObject score = score(s.user(f), quizLesson(f));
            if (score == null) throw new Fail(201, "This quiz has no answers yet");
            return score;
        });
    }

    private JsonObject courseView(JsonObject c, JsonObject user, boolean withLessons) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"course_id", "title", "category_id", "price", "currency", "currency_symbol", "language",
                "certificate_included", "cover_picture_url", "intro_video_type", "intro_video_url", "intro_video_youtube_id",
                "short_description", "long_description"}) {
            v.add(key, c.get(key));
        }
        JsonArray lessons = c.getAsJsonArray("lessons");
        int quizzes = count(lessons, l -> l.has("quiz") ? 1 : 0);
        int files = count(lessons, l -> size(l, "files") + size(l, "links"));
        int minutes = count(lessons, l -> num(l, "lesson_type") == 0 ? Integer.parseInt(str(l, "length").replaceAll("\\D.*", "")) : 0);
        v.addProperty("parent_id", Integer.parseInt(parent(str(c, "category_id"))));
        v.add("course_author", person(str(c, "author_id")));
        v.addProperty("enrolled_count", enrolled(c));
        v.addProperty("reviews_count", c.getAsJsonArray("comments").size());
        v.addProperty("star_rating", rating(c));
        v.addProperty("lessons_count", lessons.size() - quizzes);
        v.addProperty("quiz_count", quizzes);
        v.addProperty("resources_count", files);
        v.addProperty("lessons_duration", Math.round(minutes / 6.0) / 10.0);
        v.addProperty("content_string", (lessons.size() - quizzes) + " " + label("lesson_label", "Lesson") + "s, " + quizzes + " quiz");
        v.add("comments", c.get("comments"));
        JsonObject review = user == null ? null : mine(c, user);
        v.addProperty("review_given", review != null);
        v.addProperty("review_rating", review == null ? 0 : num(review, "star_count"));
        v.addProperty("review_comment", review == null ? "" : str(review, "content"));
        v.addProperty("course_is_purchased", user != null && owns(user, c));
        v.addProperty("course_completed", user != null && owns(user, c) && completed(user, c));
        if (withLessons) {
            JsonArray list = new JsonArray();
            for (JsonObject l : all(lessons)) {
                JsonObject lesson = l.deepCopy();
                for (String key : new String[]{"quiz", "files", "links"}) lesson.remove(key);
                lesson.addProperty("is_completed_by_user", user != null && done(user, l));
                list.add(lesson);
            }
            v.add("lessons", list);
        }
        return v;
    }

    private JsonObject course(String id) {
        JsonObject course = s.find("courses", "course_id", id);
        if (course == null) throw new Fail(201, "No such " + label("course_label", "course"));
        return course;
    }

    /** The course, if the request's user has bought it; else the request is refused. */
    private JsonObject owned(Map<String, String> f, JsonObject course) {
        if (!owns(s.user(f), course)) throw new Fail(201, "Buy this " + label("course_label", "course") + " first");
        return course;
    }

    private boolean owns(JsonObject user, JsonObject course) {
        return paid("course_purchases", "course_id", str(course, "course_id"), user) != null;
    }

    private JsonObject lesson(Map<String, String> f) {
        String id = require(f, "lesson_id");
        for (JsonObject c : all("courses")) {
            JsonObject lesson = s.find(c.getAsJsonArray("lessons"), "lesson_id", id);
            if (lesson != null) {
                lesson.addProperty("course_id", c.get("course_id").getAsInt());
                return lesson;
            }
        }
        throw new Fail(201, "No such lesson");
    }

    private JsonObject quizLesson(Map<String, String> f) {
        JsonObject lesson = lesson(f);
        if (!lesson.has("quiz")) throw new Fail(201, "This lesson has no quiz");
        owned(f, s.find("courses", "course_id", str(lesson, "course_id")));
        return lesson;
    }

    private boolean done(JsonObject user, JsonObject lesson) {
        return first("lesson_progress", p -> of(user, p) && str(lesson, "lesson_id").equals(str(p, "lesson_id"))) != null;
    }

    private boolean completed(JsonObject user, JsonObject course) {
        return count(course.getAsJsonArray("lessons"), l -> done(user, l) ? 0 : 1) == 0;
    }

    private JsonObject attempt(JsonObject user, JsonObject lesson) {
        return first("quiz_attempts", a -> of(user, a) && str(lesson, "lesson_id").equals(str(a, "lesson_id")));
    }

    /** right_answers, wrong_answers and total of the user's answers to the lesson's quiz, or null before any. */
    private JsonObject score(JsonObject user, JsonObject lesson) {
        JsonObject attempt = attempt(user, lesson);
        if (attempt == null) return null;
        JsonArray questions = lesson.getAsJsonObject("quiz").getAsJsonArray("questions");
        int right = count(questions, q -> chosen(attempt, q).equals(correct(q)) ? 1 : 0);
        JsonObject score = new JsonObject();
        score.addProperty("right_answers", right);
        score.addProperty("wrong_answers", questions.size() - right);
        score.addProperty("total", questions.size());
        score.addProperty("percentage", right * 100 / questions.size());
        return score;
    }

    private Set<String> chosen(JsonObject attempt, JsonObject question) {
        Set<String> ids = new HashSet<>();
        JsonObject answer = attempt == null ? null
                : s.find(attempt.getAsJsonArray("performance"), "question_id", str(question, "question_id"));
        if (answer != null) for (JsonElement id : answer.getAsJsonArray("selected_options")) ids.add(id.getAsString());
        return ids;
    }

    private Set<String> correct(JsonObject question) {
        Set<String> ids = new HashSet<>();
        for (JsonObject o : all(question.getAsJsonArray("options"))) if (o.get("is_correct").getAsBoolean()) ids.add(str(o, "id"));
        return ids;
    }

    private JsonObject resources(JsonObject lesson) {
        JsonObject data = new JsonObject();
        data.add("title", lesson.get("title"));
        for (String kind : new String[]{"files", "links"}) {
            JsonArray list = new JsonArray();
            for (JsonObject r : all(lesson.has(kind) ? lesson.getAsJsonArray(kind) : new JsonArray())) {
                JsonObject item = r.deepCopy();
                item.addProperty("resource_type", kind.equals("files") ? 1 : 2);
                if (!str(r, "resource_url").startsWith("http")) item.addProperty("resource_url", s.url() + str(r, "resource_url"));
                list.add(item);
            }
            data.add(kind.equals("files") ? "file_resources" : "link_resources", list);
        }
        return data;
    }

    private Reply reviews(JsonObject course) {
        return new Reply(course.get("comments")).with("review_count", course.getAsJsonArray("comments").size())
                .with("list_avg_rating", rating(course));
    }

    private JsonObject mine(JsonObject course, JsonObject user) {
        for (JsonObject c : all(course.getAsJsonArray("comments"))) {
            if (str(user, "person_id").equals(str(c.getAsJsonObject("person"), "id"))) return c;
        }
        return null;
    }

    private double rating(JsonObject course) {
        JsonArray comments = course.getAsJsonArray("comments");
        return comments.size() == 0 ? 0 : Math.round(10.0 * count(comments, c -> num(c, "star_count")) / comments.size()) / 10.0;
    }

    private int enrolled(JsonObject course) {
        return num(course, "enrolled_base")
                + all("course_purchases", p -> p.get("paid").getAsBoolean() && str(course, "course_id").equals(str(p, "course_id"))).size();
    }

    /** Whether the course is in the category or one of its subcategories. */
    private boolean inCategory(JsonObject course, JsonObject category) {
        return category != null && (str(category, "id").equals(str(course, "category_id"))
                || s.find(category.getAsJsonArray("subcategories"), "id", str(course, "category_id")) != null);
    }

    /** The top category id of a course category id. */
    private String parent(String categoryId) {
        for (JsonObject top : all("course_categories")) if (inCategoryId(top, categoryId)) return str(top, "id");
        return categoryId;
    }

    private boolean inCategoryId(JsonObject top, String id) {
        return str(top, "id").equals(id) || s.find(top.getAsJsonArray("subcategories"), "id", id) != null;
    }

    // ---- group sessions ----

    private void sessions() {
        s.handlers.put("active_session_categories", f -> categories("session_categories", "sessions", "listings_count"));
        s.handlers.put("session_category_data", f -> coming("category_id", require(f, "category_id"), f));
        s.handlers.put("listing_sessions_app", f -> coming("listing_id", require(f, "listing_id"), f));
        s.handlers.put("expert_events", f -> coming("author_id", require(f, "person_id"), f));
        s.handlers.put("fetch_session_details", f -> sessionView(session(require(f, "session_id"))));
        s.handlers.put("fetch_customer_enrolled_sessions", f -> {
            JsonObject user = s.user(f);
            return sessionViews(all("sessions", x -> paid("session_enrolments", "session_id", str(x, "id"), user) != null), f);
        });
        s.handlers.put("join_session", f -> {
            JsonObject user = s.user(f);
            JsonObject session = session(require(f, "session_id"));
            if (paid("session_enrolments", "session_id", str(session, "id"), user) != null) {
                throw new Fail(201, "You are already enrolled in this session");
            }
            if (tense(session) == 3) throw new Fail(201, "This session is over");
            boolean free = session.get("price").getAsDouble() <= 0
                    || f.get("package_id") != null && usePackage(s, user, f.get("package_id"), str(session, "author_id"), 2);
            return purchase("session_enrolments", "session_id", str(session, "id"), user, free);
        });
    }

    private JsonObject session(String id) {
        JsonObject session = s.find("sessions", "id", id);
        if (session == null) throw new Fail(201, "No such session");
        return session;
    }

    /** 1 ongoing, 2 upcoming, 3 past. */
    private int tense(JsonObject session) {
        long now = System.currentTimeMillis();
        return now >= millis(str(session, "end_time")) ? 3 : now >= millis(str(session, "start_time")) ? 1 : 2;
    }

    /** The ongoing and coming sessions whose key is the value. */
    private JsonArray coming(String key, String value, Map<String, String> f) {
        return sessionViews(all("sessions", x -> value.equals(str(x, key)) && tense(x) != 3), f);
    }

    private JsonArray sessionViews(List<JsonObject> list, Map<String, String> f) {
        list.sort(Comparator.comparing((JsonObject x) -> str(x, "start_time")));
        return views(page(list, f), this::sessionView);
    }

    private JsonObject sessionView(JsonObject x) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "listing_id", "price", "currency", "currency_symbol", "start_time",
                "end_time", "room_type", "expert_entered", "room_created", "zoom_link", "daily_link", "cover_picture_url"}) {
            v.add(key, x.get(key));
        }
        JsonObject author = person(str(x, "author_id"));
        v.addProperty("is_free", x.get("price").getAsDouble() <= 0);
        v.addProperty("tense", tense(x));
        v.add("session_author", author);
        v.add("expert_name", author.get("displayed_name"));
        v.addProperty("channel_id", "session-" + str(x, "id"));
        v.addProperty("room_unique_id", "room-" + str(x, "id"));
        v.addProperty("enrollment_time", num(x, "duration_minutes"));
        JsonArray attendees = new JsonArray();
        for (JsonObject e : all("session_enrolments", e -> e.get("paid").getAsBoolean() && str(x, "id").equals(str(e, "session_id")))) {
            JsonObject p = person(str(e, "person_id"));
            attendees.add(row("person_id", str(p, "id"), "image_url", str(p, "image_url"), "displayed_name", str(p, "displayed_name")));
        }
        v.add("attendees", attendees);
        v.addProperty("current_enrolled", attendees.size());
        return v;
    }

    // ---- packages and subscription plans ----

    private void packages() {
        s.handlers.put("get_all_expert_package", f -> {
            JsonObject user = optUser(f);
            String author = require(f, "expert_person_id");
            JsonArray owned = user == null ? new JsonArray() : ownedPackages(s, user, author, 0);
            List<JsonObject> list = all("packages", p -> author.equals(str(p, "author_id")) && s.find(owned, "id", str(p, "id")) == null);
            return new Reply(views(list, p -> packageView(p, null))).with("purchased_packages", owned);
        });
        s.handlers.put("buy_expert_package", f -> {
            JsonObject user = s.user(f);
            JsonObject pack = s.find("packages", "id", require(f, "package_id"));
            if (pack == null) throw new Fail(201, "No such package");
            JsonObject bought = purchase("package_purchases", "package_id", str(pack, "id"), user, pack.get("price").getAsDouble() <= 0);
            JsonObject row = s.find("package_purchases", "transaction_id", str(bought, "transaction_id"));
            row.addProperty("bought_at", System.currentTimeMillis());
            for (int kind = 1; kind <= 3; kind++) row.add(KINDS[kind] + "_left", pack.get(KINDS[kind] + "_count"));
            return bought;
        });
        s.handlers.put("my_expert_packages", f -> {
            JsonObject user = s.user(f);
            return views(page(all("package_purchases", b -> b.get("paid").getAsBoolean() && of(user, b)), f),
                    b -> packageView(s.find("packages", "id", str(b, "package_id")), b));
        });
        s.handlers.put("check_valid_package_subscribed", f -> {
            JsonObject data = new JsonObject();
            int kind = Integer.parseInt(require(f, "type"));
            data.addProperty("has_valid_package", ownedPackages(s, s.user(f), require(f, "author_id"), kind).size() > 0);
            return data;
        });
        s.handlers.put("customer_subscriptions_link", f -> {
            JsonObject user = s.user(f);
            JsonObject data = new JsonObject();
            String locale = Endpoints.field(f, "locale", "en");
            data.addProperty("subscriptions", locale + "/subscriptions?person_id=" + str(user, "person_id"));
            return data;
        });
        s.handlers.put("customer_subscription_plan", f -> {
            JsonObject plan = subscription(s.user(f));
            return plan == null ? new JsonObject() : plan;
        });
    }

    /**
     * The user's paid, unexpired packages (as the app's PackagesData) by the author (any when null) with some of the
     * kind left (any when 0).
     */
    static JsonArray ownedPackages(StandInServer s, JsonObject user, String authorId, int kind) {
        Learning l = new Learning(s);
        return l.views(l.all("package_purchases", b -> l.valid(b, user, authorId, kind)),
                b -> l.packageView(s.find("packages", "id", str(b, "package_id")), b));
    }

    /** Spends one of the kind from the user's valid package of that id by that author; false when it has none left. */
    static boolean usePackage(StandInServer s, JsonObject user, String packageId, String authorId, int kind) {
        Learning l = new Learning(s);
        JsonObject b = l.first("package_purchases", x -> packageId.equals(str(x, "package_id")) && l.valid(x, user, authorId, kind));
        if (b != null) b.addProperty(KINDS[kind] + "_left", num(b, KINDS[kind] + "_left") - 1);
        return b != null;
    }

    private boolean valid(JsonObject bought, JsonObject user, String authorId, int kind) {
        JsonObject p = s.find("packages", "id", str(bought, "package_id"));
        return bought.get("paid").getAsBoolean() && (user == null || of(user, bought))
                && (authorId == null || authorId.equals(str(p, "author_id"))) && (kind == 0 || num(bought, KINDS[kind] + "_left") > 0)
                && System.currentTimeMillis() <= bought.get("bought_at").getAsLong() + num(p, "duration") * DAY;
    }

    private JsonObject packageView(JsonObject p, JsonObject bought) {
        JsonObject v = p.deepCopy();
        v.remove("author_id");
        JsonObject author = person(str(p, "author_id"));
        v.add("author", author);
        v.add("expert_details", author);
        for (String key : new String[]{"listing_ids", "course_ids"}) {
            JsonArray ids = new JsonArray();
            for (JsonElement id : p.getAsJsonArray(key)) {
                JsonObject item = key.equals("course_ids") ? s.find("courses", "course_id", id.getAsString()) : listing(id.getAsString());
                String title = item == null ? "" : str(item, "title");
                ids.add(row("id", id.getAsInt(), "title", title, "label", title));
            }
            v.add(key, ids);
        }
        v.addProperty("purchased_by_viewer", bought != null);
        v.addProperty("is_expired", bought != null && !valid(bought, null, null, 0));
        for (int kind = 1; kind <= 3; kind++) v.addProperty(KINDS[kind] + "_left", bought == null ? 0 : num(bought, KINDS[kind] + "_left"));
        return v;
    }

    /** The user's latest plan with its status, days left and expiry, or null without one. */
    private JsonObject subscription(JsonObject user) {
        JsonObject latest = null;
        for (JsonObject sub : all("subscriptions", x -> of(user, x))) {
            if (latest == null || sub.get("started_at").getAsLong() > latest.get("started_at").getAsLong()) latest = sub;
        }
        if (latest == null) return null;
        JsonObject plan = s.find("plans", "id", str(latest, "plan_id")).deepCopy();
        long expiry = latest.get("started_at").getAsLong() + num(plan, "duration") * DAY;
        long left = expiry - System.currentTimeMillis();
        plan.addProperty("current_status", left >= 0 ? "active" : "expired");
        plan.addProperty("days_left", Math.max(left / DAY, 0));
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        plan.addProperty("expiry_datetime", format.format(new Date(expiry)));
        return plan;
    }

    // ---- community feed ----

    private void community() {
        s.handlers.put("community_feeds", f -> feeds(all("feeds"), f));
        s.handlers.put("listing_feeds", f -> feeds(all("feeds", x -> require(f, "listing_id").equals(str(x, "listing_id"))), f));
        s.handlers.put("expert_feeds", f -> feeds(all("feeds", x -> require(f, "person_id").equals(str(x, "author_id"))), f));
        s.handlers.put("feed_detail", f -> feedView(feed(require(f, "feed_id")), optUser(f)));
        s.handlers.put("update_post_liking", f -> {
            JsonObject user = s.user(f);
            JsonObject feed = feed(require(f, "feed_id"));
            JsonArray likers = feed.getAsJsonArray("likers");
            boolean liked = likers.contains(user.get("person_id"));
            boolean like = f.get("status") == null ? !liked : "1".equals(f.get("status")) || "true".equals(f.get("status"));
            likers.remove(user.get("person_id"));
            if (like) likers.add(user.get("person_id"));
            return feedView(feed, user);
        });
        s.handlers.put("feed_all_comments", f -> feed(require(f, "feed_id")).get("comments"));
        // One path for both: a POST with feed_id and content adds a comment; the DELETE sends only comment_id.
        s.handlers.put("customer_feed_comment", f -> {
            JsonObject user = s.user(f);
            if (f.get("feed_id") == null) {
                JsonObject feed = feedOf(require(f, "comment_id"));
                feed.getAsJsonArray("comments").remove(own(feed.getAsJsonArray("comments"), f.get("comment_id"), user));
                return new Reply(feed.get("comments")).with("review_count", feed.getAsJsonArray("comments").size());
            }
            JsonObject feed = feed(f.get("feed_id"));
            JsonObject comment = newComment(user, text(f), nextComment("feeds"));
            feed.getAsJsonArray("comments").add(comment);
            return commentReply(feed, comment);
        });
        s.handlers.put("customer_update_feed_comment", f -> {
            JsonObject feed = feedOf(require(f, "comment_id"));
            JsonObject comment = own(feed.getAsJsonArray("comments"), f.get("comment_id"), s.user(f));
            comment.addProperty("content", text(f));
            comment.addProperty("updated_at", iso(System.currentTimeMillis()));
            return commentReply(feed, comment);
        });
    }

    private JsonObject feed(String id) {
        JsonObject feed = s.find("feeds", "feed_id", id);
        if (feed == null) throw new Fail(201, "This post is no longer available");
        return feed;
    }

    private JsonObject feedOf(String commentId) {
        for (JsonObject feed : all("feeds")) if (s.find(feed.getAsJsonArray("comments"), "id", commentId) != null) return feed;
        throw new Fail(201, "This comment is no longer available");
    }

    private static String text(Map<String, String> f) {
        String content = Endpoints.field(f, "content", "").trim();
        if (content.isEmpty()) throw new Fail(201, "Please write a comment");
        return content;
    }

    private Reply commentReply(JsonObject feed, JsonObject comment) {
        JsonArray one = new JsonArray();
        one.add(comment);
        return new Reply(one).with("review_count", feed.getAsJsonArray("comments").size());
    }

    private JsonArray feeds(List<JsonObject> list, Map<String, String> f) {
        list.sort(Comparator.comparing((JsonObject x) -> str(x, "created_at")).reversed());
        JsonObject user = optUser(f);
        return views(page(list, f), x -> feedView(x, user));
    }

    private JsonObject feedView(JsonObject x, JsonObject user) {
        JsonObject v = x.deepCopy();
        for (String key : new String[]{"likers", "comments"}) v.remove(key);
        JsonObject author = person(str(x, "author_id"));
        if (!str(author, "given_name").isEmpty()) {
            v.add("author_name", author.get("displayed_name"));
            v.add("author_image", author.get("image_url"));
        }
        JsonObject listing = listing(str(x, "listing_id"));
        if (listing != null) v.addProperty("listing_title", str(listing, "title"));
        JsonArray likers = x.getAsJsonArray("likers");
        JsonArray names = new JsonArray();
        for (int i = 0; i < Math.min(2, likers.size()); i++) names.add(person(likers.get(i).getAsString()).get("displayed_name"));
        v.addProperty("likes", likers.size());
        v.add("first_two_likers", names);
        v.addProperty("liked_by_current_user", user != null && likers.contains(user.get("person_id")));
        v.addProperty("comments_count", x.getAsJsonArray("comments").size());
        return v;
    }

    // ---- notifications, profile, locale ----

    private void account() {
        s.handlers.put("get_notifications", f -> {
            JsonObject user = s.user(f);
            List<JsonObject> list = all("notifications", n -> of(user, n));
            list.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
            return views(page(list, f), n -> n);
        });
        s.handlers.put("mark_notification_read_customer", f -> {
            JsonObject user = s.user(f);
            JsonObject n = s.find("notifications", "id", require(f, "notification_id"));
            if (n == null || !of(user, n)) throw new Fail(201, "No such notification");
            n.addProperty("is_read", true);
            return row("notification_count", unread(user));
        });
        s.handlers.put("delete_customer_notification", f -> {
            JsonObject user = s.user(f);
            for (JsonObject n : all("notifications", n -> of(user, n)
                    && (f.get("notification_id") == null || f.get("notification_id").equals(str(n, "id"))))) {
                s.table("notifications").remove(n);
            }
            return row("notification_count", unread(user));
        });
        s.handlers.put("customer_update_profile", f -> {
            JsonObject user = s.user(f);
            if (f.get("given_name") != null && f.get("given_name").trim().isEmpty()) throw new Fail(201, "Please fill in your name");
            for (String key : new String[]{"given_name", "family_name", "phone_number"}) {
                if (f.get(key) != null) user.addProperty(key, f.get(key).trim());
            }
            if (f.get("custom_field_values_attributes") != null) {
                user.add("custom_field_values", JsonParser.parseString(f.get("custom_field_values_attributes")));
                user.addProperty("custom_fields_present", true);
            }
            user.addProperty("displayed_name", str(user, "given_name") + " " + Endpoints.field(map(user), "family_name", "").trim());
            return shown(user);
        });
        s.handlers.put("customer_custom_fields", f -> {
            JsonObject user = s.user(f);
            JsonObject data = new JsonObject();
            data.add("person_custom_field", s.db.getAsJsonObject("app_config").get("person_custom_field"));
            data.add("custom_field_values", user.has("custom_field_values") ? user.get("custom_field_values") : new JsonArray());
            return data;
        });
        s.handlers.put("update_person_locale", f -> {
            JsonObject user = s.user(f);
            JsonObject locale = s.find("locales", "ident", require(f, "locale"));
            if (locale == null) throw new Fail(201, "This language is not available");
            user.addProperty("locale", str(locale, "ident"));
            user.add("person_locale", locale);
            return shown(user);
        });
    }

    /** The user as answered: without the password. */
    private static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Sets and returns the user's count of unread notifications, which log-in also answers. */
    private int unread(JsonObject user) {
        int n = all("notifications", x -> of(user, x) && !x.get("is_read").getAsBoolean()).size();
        user.addProperty("notification_count", n);
        return n;
    }

    // ---- shared ----

    /** Categories with the count of their items (in the category or its subcategories). */
    private JsonArray categories(String table, String items, String countKey) {
        return views(all(table), c -> {
            JsonObject v = c.deepCopy();
            v.addProperty(countKey, all(items, i -> inCategoryId(c, str(i, "category_id"))).size());
            return v;
        });
    }

    /**
     * Buys an item: free (or covered) at once, else a pending purchase that a payment later marks paid
     * (StandInServer.markPaid); answers the transaction.
     */
    private JsonObject purchase(String table, String key, String id, JsonObject user, boolean free) {
        JsonObject pending = null;
        for (JsonObject p : all(table, p -> id.equals(str(p, key)) && of(user, p) && !p.get("paid").getAsBoolean())) {
            pending = p;
        }
        if (pending == null) {
            pending = row(key, Integer.parseInt(id), "person_id", str(user, "person_id"), "transaction_id", "t-" + UUID.randomUUID());
            s.table(table).add(pending);
        }
        pending.addProperty("paid", free);
        return row("transaction_id", str(pending, "transaction_id"), "transaction_created", true,
                "buyer_name", str(user, "given_name") + " " + Endpoints.field(map(user), "family_name", ""));
    }

    private JsonObject paid(String table, String key, String id, JsonObject user) {
        return first(table, p -> p.get("paid").getAsBoolean() && id.equals(str(p, key)) && of(user, p));
    }

    /** The comment of the list with that id, if the user wrote it; else the request is refused. */
    private JsonObject own(JsonArray comments, String id, JsonObject user) {
        JsonObject comment = s.find(comments, "id", id);
        if (comment == null) throw new Fail(201, "This comment is no longer available");
        if (!str(user, "person_id").equals(str(comment.getAsJsonObject("person"), "id"))) {
            throw new Fail(201, "Only its author can change this comment");
        }
        return comment;
    }

    private JsonObject newComment(JsonObject user, String content, int id) {
        JsonObject comment = row("id", id, "content", content, "star_count", 0, "created_at", iso(System.currentTimeMillis()));
        comment.addProperty("updated_at", str(comment, "created_at"));
        comment.add("person", person(str(user, "person_id")));
        return comment;
    }

    /** A new id for a comment of the table's items: above every comment id there. */
    private int nextComment(String table) {
        int max = 0;
        for (JsonObject item : all(table)) for (JsonObject c : all(item.getAsJsonArray("comments"))) max = Math.max(max, num(c, "id"));
        return max + 1;
    }

    /** The app's Person for a person id: an expert's or a customer's. */
    private JsonObject person(String id) {
        JsonObject src = s.find("experts", "person_id", id);
        if (src == null) src = s.find("customers", "person_id", id);
        for (String table : new String[]{"feeds", "courses"}) {
            for (JsonObject x : src != null ? new ArrayList<JsonObject>() : all(table)) {
                for (JsonObject c : all(x.getAsJsonArray("comments"))) {
                    if (id.equals(str(c.getAsJsonObject("person"), "id"))) src = c.getAsJsonObject("person");
                }
            }
        }
        Map<String, String> m = src == null ? new java.util.HashMap<>() : map(src);
        JsonObject p = row("id", id, "username", Endpoints.field(m, "username", id), "given_name", Endpoints.field(m, "given_name", ""),
                "family_name", Endpoints.field(m, "family_name", ""), "description", Endpoints.field(m, "description", ""),
                "image_url", Endpoints.field(m, "image_url", Endpoints.field(m, "image", "")));
        p.addProperty("displayed_name", (str(p, "given_name") + " " + str(p, "family_name")).trim());
        p.addProperty("reviews_count", Integer.parseInt(Endpoints.field(m, "reviews_count", "0")));
        p.addProperty("average_rating", Double.parseDouble(Endpoints.field(m, "average_rating", "0")));
        return p;
    }

    private JsonObject listing(String id) {
        JsonObject listing = s.find("listings", "listing_id", id);
        return listing != null ? listing : s.find("listings", "id", id);
    }

    private JsonObject optUser(Map<String, String> f) {
        return s.find("customers", "session_token", f.get("session_token"));
    }

    private String label(String key, String fallback) {
        return Endpoints.field(map(s.db.getAsJsonObject("app_config")), key, fallback);
    }

    /** The page of the list that page/page_number and page_size/limit ask for; all of it when none is given. */
    private <T> List<T> page(List<T> list, Map<String, String> f) {
        String page = f.containsKey("page") ? f.get("page") : f.get("page_number");
        String size = f.containsKey("page_size") ? f.get("page_size") : f.get("limit");
        if (page == null && size == null) return list;
        int n = size != null ? Integer.parseInt(size) : s.db.get("page_size").getAsInt();
        int from = Math.max(0, (page == null ? 1 : Integer.parseInt(page)) - 1) * n;
        return list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
    }

    private interface View {
        JsonObject of(JsonObject row);
    }

    private interface Count {
        int of(JsonObject row);
    }

    private JsonArray views(List<JsonObject> list, View view) {
        JsonArray out = new JsonArray();
        for (JsonObject row : list) out.add(view.of(row));
        return out;
    }

    private List<JsonObject> all(String table) {
        return all(s.table(table));
    }

    private List<JsonObject> all(String table, Predicate<JsonObject> test) {
        return all(s.table(table), test);
    }

    private JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> list = all(table, test);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<JsonObject> all(JsonArray rows) {
        return all(rows, r -> true);
    }

    private static List<JsonObject> all(JsonArray rows, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    private static int count(JsonArray rows, Count count) {
        return count(all(rows), count);
    }

    private static int count(List<JsonObject> rows, Count count) {
        int n = 0;
        for (JsonObject row : rows) n += count.of(row);
        return n;
    }

    /** Whether the row belongs to the user (by person_id). */
    private static boolean of(JsonObject user, JsonObject row) {
        return str(user, "person_id").equals(str(row, "person_id"));
    }

    private static int size(JsonObject row, String key) {
        return row.has(key) ? row.getAsJsonArray(key).size() : 0;
    }

    private static int num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : 0;
    }

    /** A row of key/value pairs. */
    private static JsonObject row(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) row.add((String) pairs[i], StandInServer.GSON.toJsonTree(pairs[i + 1]));
        return row;
    }

    private static Map<String, String> map(JsonObject row) {
        Map<String, String> m = new java.util.HashMap<>();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        }
        return m;
    }

    private static Map<String, String> withKey(Map<String, String> f, String key, String value) {
        Map<String, String> copy = new java.util.HashMap<>(f);
        copy.put(key, value);
        return copy;
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static long millis(String iso) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(iso).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
