/*
 * Stands in for the app back end's data and messaging rules: users, devices, profiles, chats,
 * participants, messages with per-recipient statuses, consultations, car statuses, sign-in codes and
 * tokens, in memory, and the JSON shapes of the app's models (data/remote/http/models,
 * data/remote/rabbitmq/models). Every caller holds the lock of this object.
 */
package backend;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {
    static final String[][] COUNTRIES = {{"1", "RU", "7", "Россия", "Russia"}, {"2", "KZ", "7", "Казахстан", "Kazakhstan"},
            {"3", "BY", "375", "Беларусь", "Belarus"}, {"4", "UZ", "998", "Узбекистан", "Uzbekistan"},
            {"5", "KG", "996", "Киргизия", "Kyrgyzstan"}, {"6", "DE", "49", "Германия", "Germany"}, {"7", "US", "1", "США", "United States"}};
    static final String[][] CAR_STATUSES = {{"1", "Free", "#4CAF50"}, {"2", "Loading", "#FFC107"}, {"3", "On the way", "#2196F3"},
            {"4", "Unloading", "#9C27B0"}, {"5", "Repair", "#F44336"}};
    static final String[][] THEMES = {{"1", "Technical help"}, {"2", "Documents"}, {"3", "Insurance"}};
    static final List<String> PROFILE_TYPES = List.of("forwarder", "columned", "driver", "admin", "consultant", "driver_personal", "employee");

    final Backend b;
    final String tag;
    final Map<String, Profile> profiles = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Media.Upload> uploads = new HashMap<>();
    final Map<String, String> routeParts = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 1000;

    Store(Backend b) {
        this.b = b;
        tag = Integer.toString(rnd.nextInt(1 << 24), 36);
    }

    static final class Profile {
        String id, phone, nickname, avatar, thought, type, consultantTypeId, ownerId;
        boolean active = true;
        Date lastLogin, lastConsultationAt, carAt;
        Integer car;
    }

    static final class Device {
        String username, password, profileId, installationId, pushToken;
        boolean pushActive;
    }

    record Token(String username, String kind, long expires) {}

    static final class Chat {
        String id, type, name, avatar, driverId, creatorId;
        Date createdAt = new Date(), updatedAt = createdAt, lastMessageAt, lastConsultationAt;
        boolean active = true, isPrivate, story;
        int deletedForAll;
        Integer notifyAfter;
        long maxIndex;
        final Map<String, Pcp> pcps = new LinkedHashMap<>();
        final TreeMap<Long, Msg> msgs = new TreeMap<>();
        final Map<String, Msg> byRandom = new HashMap<>();
        final Set<String> bound = new LinkedHashSet<>();
    }

    static final class Pcp {
        String chatId, profileId;
        boolean active = true, mute, pin;
        long lastRead, minIndex = 1;
    }

    static final class Msg {
        String chatId, randomId, senderId, type, content, sent;
        long localId;
        Date createdAt = new Date(), editedAt;
        boolean deleted;
        int version = 1;
        JsonElement replyTo, forwardFrom;
        final Map<String, Date[]> views = new LinkedHashMap<>();
        final Set<String> hiddenFor = new HashSet<>();
    }

    // ---------------------------------------------------------------- ids, codes, tokens

    String random(int bytes) {
        byte[] a = new byte[bytes];
        rnd.nextBytes(a);
        StringBuilder s = new StringBuilder();
        for (byte x : a) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    static String checkPhone(String phone) {
        String d = digits(phone);
        if (d.length() < 10 || d.length() > 15) throw new Backend.HttpError(400, "phone", "Enter a valid phone number.");
        return d;
    }

    /** Sends a fresh sign-in code "by SMS" or "by call": the code goes to the log. */
    void issueCode(String phone, String channel) {
        String d = checkPhone(phone), code = String.format("%05d", rnd.nextInt(100000));
        codes.put(d, code);
        Backend.log("sign-in code for +" + d + " by " + channel + ": " + code);
    }

    Map<String, Object> issueTokens(Device d) {
        long ttl = Long.parseLong(b.setting("tokenTtl", "36000"));
        String access = random(20), refresh = random(20);
        tokens.put(access, new Token(d.username, "access", System.currentTimeMillis() + ttl * 1000));
        tokens.put(refresh, new Token(d.username, "refresh", Long.MAX_VALUE));
        return Map.of("access_token", access, "refresh_token", refresh, "expires_in", ttl, "token_type", "Bearer");
    }

    Device deviceForToken(String token, String kind) {
        Token t = tokens.get(token);
        if (t == null || !t.kind().equals(kind)) return null;
        if (t.expires() < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return devices.get(t.username());
    }

    // ---------------------------------------------------------------- profiles and devices

    Profile profile(String id) {
        Profile p = profiles.get(id);
        if (p == null) throw Backend.error(404, "Profile not found.");
        return p;
    }

    Profile profileByPhone(String phone) {
        String d = digits(phone);
        return profiles.values().stream().filter(p -> p.active && p.phone.equals(d)).findFirst().orElse(null);
    }

    Profile newProfile(String phone, String nickname, String type, String ownerId) {
        String d = checkPhone(phone);
        if (profileByPhone(d) != null) throw new Backend.HttpError(400, "phone", "A profile with this phone number already exists.");
        if (!PROFILE_TYPES.contains(type)) throw new Backend.HttpError(400, "profile_type", "Unknown profile type.");
        Profile p = new Profile();
        p.id = String.valueOf(++seq);
        p.phone = d;
        p.nickname = nickname;
        p.type = type;
        p.ownerId = ownerId;
        profiles.put(p.id, p);
        if (b.amqp != null) b.amqp.exchange("profile." + p.id);
        return p;
    }

    /** Device registration: the code sent to this phone signs the device in. */
    Device register(String phone, String code, String installationId) {
        String d = digits(phone);
        if (code == null || !code.equals(codes.get(d))) throw new Backend.HttpError(400, "detail", "Wrong confirmation code.");
        codes.remove(d);
        Profile p = profileByPhone(d);
        if (p == null) p = newProfile(d, null, b.setting("profileType", "forwarder"), null);
        String pid = p.id;
        Device dev = devices.values().stream().filter(x -> x.profileId.equals(pid) && Objects.equals(x.installationId, installationId))
                .findFirst().orElse(null);
        if (dev == null) {
            dev = new Device();
            dev.username = "t" + tag + "u" + (++seq);
            dev.profileId = p.id;
            dev.installationId = installationId;
            devices.put(dev.username, dev);
        }
        dev.password = random(12);
        if (b.amqp != null) b.amqp.user(dev);
        p.lastLogin = new Date();
        return dev;
    }

    List<Device> devicesOf(String profileId) {
        return devices.values().stream().filter(d -> d.profileId.equals(profileId)).collect(Collectors.toList());
    }

    static List<String> creatableTypes(String type) {
        return switch (type) {
            case "admin" -> PROFILE_TYPES;
            case "forwarder", "columned", "employee" -> List.of("driver", "driver_personal");
            default -> List.of();
        };
    }

    static List<String> chatTypes(String type) {
        return switch (type) {
            case "admin" -> List.of("group", "channel", "news", "consultation");
            case "forwarder", "columned", "employee" -> List.of("group", "channel");
            case "consultant" -> List.of("group");
            default -> List.of("consultation");
        };
    }

    boolean mayManage(Profile me, Profile p) {
        return me.id.equals(p.id) || me.id.equals(p.ownerId) || me.type.equals("admin");
    }

    // ---------------------------------------------------------------- chats and participants

    Chat chat(String id) {
        Chat c = chats.get(id);
        if (c == null) throw Backend.error(404, "Chat not found.");
        return c;
    }

    /** A chat the caller may see: a participant's, a public one, or a consultation for consultants. */
    Chat visibleChat(String id, Profile me) {
        Chat c = chat(id);
        if (c.pcps.containsKey(me.id) || !c.isPrivate && !c.type.equals("dialog") && !c.type.equals("self_chat")
                && (!c.type.equals("consultation") || me.type.equals("consultant") || me.type.equals("admin"))) return c;
        throw Backend.error(404, "Chat not found.");
    }

    Pcp activePcp(Chat c, Profile me) {
        Pcp p = c.pcps.get(me.id);
        if (p == null || !p.active || !c.active) throw Backend.error(403, "You are not a participant of this chat.");
        return p;
    }

    boolean isManager(Chat c, Profile me) {
        return me.id.equals(c.creatorId) || me.type.equals("admin");
    }

    Chat newChat(String type, String name, String avatar, String creatorId, String id) {
        Chat c = new Chat();
        c.id = id != null ? id : "g" + (++seq);
        c.type = type;
        c.name = name;
        c.avatar = avatar;
        c.creatorId = creatorId;
        chats.put(c.id, c);
        if (b.amqp != null && !type.equals("dialog") && !type.equals("self_chat")) b.amqp.exchange("chat." + c.id);
        return c;
    }

    Pcp addPcp(Chat c, String profileId) {
        Pcp p = c.pcps.computeIfAbsent(profileId, k -> new Pcp());
        if (p.profileId == null || !p.active) {
            p.chatId = c.id;
            p.profileId = profileId;
            p.active = true;
            p.minIndex = c.story || c.maxIndex == 0 ? 1 : c.maxIndex + 1;
            p.lastRead = Math.max(p.lastRead, p.minIndex - 1);
        }
        c.updatedAt = new Date();
        return p;
    }

    /** The one-to-one chat of two profiles ("a:b", ids in string order), or the own chat (own id). */
    Chat dialog(Profile me, Profile other) {
        boolean self = me.id.equals(other.id);
        String id = self ? me.id : me.id.compareTo(other.id) < 0 ? me.id + ":" + other.id : other.id + ":" + me.id;
        Chat c = chats.get(id);
        if (c == null) {
            c = newChat(self ? "self_chat" : "dialog", null, null, me.id, id);
            addPcp(c, other.id);
        }
        addPcp(c, me.id);
        return c;
    }

    /** The other side of a dialog, or of a consultation (the driver, or for the driver the consultant). */
    Profile partner(Chat c, String viewer) {
        if (c.type.equals("consultation") && !viewer.equals(c.driverId)) return profiles.get(c.driverId);
        if (!c.type.equals("dialog") && !c.type.equals("consultation")) return null;
        return c.pcps.keySet().stream().filter(id -> !id.equals(viewer)).map(profiles::get)
                .filter(p -> c.type.equals("dialog") || p.type.equals("consultant")).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- messages

    boolean visible(Chat c, Msg m, String viewer) {
        Pcp p = c.pcps.get(viewer);
        return m.localId >= (p == null ? 1 : p.minIndex) && !m.hiddenFor.contains(viewer);
    }

    List<Msg> visibleMsgs(Chat c, String viewer) {
        return c.msgs.values().stream().filter(m -> visible(c, m, viewer)).collect(Collectors.toList());
    }

    Msg post(Chat c, String senderId, String type, String content, JsonElement reply, JsonElement fwd, String randomId) {
        Msg m = new Msg();
        m.chatId = c.id;
        m.randomId = randomId != null ? randomId : UUID.randomUUID().toString();
        m.senderId = senderId;
        m.type = type;
        m.sent = content;
        m.content = type.equals("route") ? routeContent(content) : content;
        m.replyTo = reply;
        m.forwardFrom = fwd;
        m.localId = ++c.maxIndex;
        c.msgs.put(m.localId, m);
        c.byRandom.put(m.randomId, m);
        c.lastMessageAt = c.updatedAt = m.createdAt;
        if (c.type.equals("dialog")) c.pcps.values().forEach(p -> p.active = true);
        Pcp own = c.pcps.get(senderId);
        if (own != null) own.lastRead = m.localId;
        deliver(c, m);
        return m;
    }

    void system(Chat c, String actorId, int event, JsonObject content) {
        post(c, actorId, "system", b.obj("event", event, "version", 1, "content", content).toString(), null, null, null);
    }

    JsonObject sysProfile(Profile p) {
        return b.obj("id", p.id, "avatar", p.avatar, "nickname", p.nickname);
    }

    JsonObject sysChat(Chat c) {
        return b.obj("id", c.id, "name", c.name);
    }

    /** Stores a message the app sends (AMQP service.chat send_message, or HTTP); returns an error text or null. */
    String accept(Profile me, JsonObject j) {
        String chatId = str(j, "chat_id"), randomId = str(j, "random_id"), type = str(j, "message_type"), content = str(j, "content");
        if (chatId == null || randomId == null || type == null || content == null) return "Message is incomplete.";
        if (j.has("sender_id") && !me.id.equals(str(j, "sender_id"))) return "Sender does not match.";
        Chat c = chats.get(chatId);
        if (c == null && chatId.contains(":") && Arrays.asList(chatId.split(":")).contains(me.id)) {
            String other = Arrays.stream(chatId.split(":")).filter(x -> !x.equals(me.id)).findFirst().orElse(me.id);
            if (profiles.containsKey(other)) c = dialog(me, profiles.get(other));
        }
        if (c == null || !c.active) return "Chat not found.";
        Pcp p = c.pcps.get(me.id);
        if (p == null || !p.active && !c.type.equals("dialog")) return "You are not a participant of this chat.";
        if ((c.type.equals("channel") || c.type.equals("news")) && !isManager(c, me)) return "Only the creator can post in this chat.";
        p.active = true;
        Msg old = c.byRandom.get(randomId);
        if (old == null) {
            post(c, me.id, type, content, nonNull(j.get("reply_to")), nonNull(j.get("forward_from")), randomId);
        } else if (!old.deleted && !old.sent.equals(content) && old.senderId.equals(me.id)) {
            old.sent = content;
            old.content = old.type.equals("route") ? routeContent(content) : content;
            old.editedAt = new Date();
            old.version++;
            deliver(c, old);
        } else {
            publishTo(me.id, "chat.message", msgJson(c, old, me.id, true));
        }
        return null;
    }

    void setStatus(Profile me, String chatId, long localId, int status) {
        Chat c = chats.get(chatId);
        Msg m = c == null ? null : c.msgs.get(localId);
        if (m == null || m.senderId.equals(me.id) || !c.pcps.containsKey(me.id) && !watches(c, me)) return;
        int before = status(m, m.senderId);
        Date[] v = m.views.computeIfAbsent(me.id, k -> new Date[2]);
        if (status >= 2 && v[0] == null) v[0] = new Date();
        if (status >= 3 && v[1] == null) v[1] = new Date();
        Pcp p = c.pcps.get(me.id);
        if (status >= 3 && p != null && p.lastRead < localId) {
            p.lastRead = localId;
            publishTo(me.id, "chat.update", statusJson(c, p));
        }
        if (status(m, m.senderId) != before) publishTo(m.senderId, "chat.message.status", msgJson(c, m, m.senderId, false));
    }

    /** The author sees the furthest any recipient got; a recipient sees its own state. */
    int status(Msg m, String viewer) {
        Stream<Date[]> views = viewer.equals(m.senderId) ? m.views.values().stream() : Stream.ofNullable(m.views.get(viewer));
        return views.mapToInt(v -> v[1] != null ? 3 : v[0] != null ? 2 : 1).max().orElse(1);
    }

    boolean watches(Chat c, Profile me) {
        return c.bound.stream().map(devices::get).anyMatch(d -> d != null && d.profileId.equals(me.id));
    }

    void deliver(Chat c, Msg m) {
        audience(c).forEach(pid -> publishTo(pid, "chat.message", msgJson(c, m, pid, true)));
        for (String user : c.bound) {
            Device d = devices.get(user);
            if (d != null && !c.pcps.containsKey(d.profileId)) publish(d, "chat.message", msgJson(c, m, d.profileId, true));
        }
    }

    List<String> audience(Chat c) {
        return c.pcps.values().stream().filter(p -> p.active).map(p -> p.profileId).collect(Collectors.toList());
    }

    void publishTo(String profileId, String type, JsonElement body) {
        devicesOf(profileId).forEach(d -> publish(d, type, body));
    }

    void publish(Device d, String type, JsonElement body) {
        if (b.amqp != null) b.amqp.publish("device." + d.username, type, body, null);
    }

    void notifyChat(Chat c) {
        c.updatedAt = new Date();
        audience(c).forEach(pid -> publishTo(pid, "chat.model_update", chatJson(c)));
    }

    /** ROUTE content: each leg without a polyline gets one, stored as a route part the app loads by id. */
    String routeContent(String content) {
        try {
            JsonObject o = Backend.parse(content).getAsJsonObject();
            for (JsonElement e : o.getAsJsonArray("content")) {
                JsonObject leg = e.getAsJsonObject();
                if (leg.has("polyline")) continue;
                List<JsonObject> pts = new ArrayList<>();
                pts.add(leg.getAsJsonObject("first"));
                leg.getAsJsonArray("all").forEach(x -> pts.add(x.getAsJsonObject()));
                pts.add(leg.getAsJsonObject("last"));
                StringBuilder s = new StringBuilder();
                long lat0 = 0, lon0 = 0;
                for (JsonObject pt : pts) {
                    long lat = Math.round(pt.get("lat").getAsDouble() * 1e5), lon = Math.round(pt.get("lon").getAsDouble() * 1e5);
                    encode(lat - lat0, s);
                    encode(lon - lon0, s);
                    lat0 = lat;
                    lon0 = lon;
                }
                String id = "r" + (++seq);
                routeParts.put(id, s.toString());
                leg.addProperty("polyline", id);
            }
            return o.toString();
        } catch (RuntimeException e) {
            return content;
        }
    }

    private static void encode(long v, StringBuilder s) {
        v = v < 0 ? ~(v << 1) : v << 1;
        for (; v >= 0x20; v >>= 5) s.append((char) ((0x20 | (v & 0x1f)) + 63));
        s.append((char) (v + 63));
    }

    // ---------------------------------------------------------------- car statuses

    JsonObject carStatus(String chatId, Profile driver, String[] s) {
        boolean current = driver != null && driver.car != null && driver.car == Integer.parseInt(s[0]);
        return b.obj("chat_id", chatId, "code", Integer.parseInt(s[0]), "name", s[1], "is_current", current, "icon", null,
                "color", s[2], "start_time", current ? driver.carAt : null);
    }

    JsonObject chatCarStatus(Chat c) {
        Profile d = c.driverId == null ? null : profiles.get(c.driverId);
        if (d == null || d.car == null) return null;
        return Arrays.stream(CAR_STATUSES).filter(s -> s[0].equals(String.valueOf(d.car))).findFirst().map(s -> carStatus(c.id, d, s)).orElse(null);
    }

    // ---------------------------------------------------------------- JSON shapes of the app's models

    JsonObject userJson(Profile p) {
        return b.obj("id", p.id, "is_active", p.active, "phone", p.phone, "avatar", p.avatar, "nickname", p.nickname,
                "last_login", p.lastLogin, "consultant_type_id", p.consultantTypeId, "last_consultation_at", p.lastConsultationAt,
                "profile_type", p.type);
    }

    JsonObject chatJson(Chat c) {
        return b.obj("id", c.id, "updated_at", c.updatedAt, "created_at", c.createdAt, "last_message_at", c.lastMessageAt,
                "last_consultation_at", c.lastConsultationAt, "is_active", c.active, "chat_type", c.type, "name", c.name,
                "avatar", c.avatar, "count_message", c.msgs.values().stream().filter(m -> !m.deleted).count(), "driver_id", c.driverId,
                "is_private", c.isPrivate, "is_story", c.story, "creator_id", c.creatorId,
                "delete_for_everyone_count", c.deletedForAll, "notify_after", c.notifyAfter);
    }

    JsonObject statusJson(Chat c, Pcp p) {
        return b.obj("chat_id", c.id, "is_active", p.active && c.active, "last_read_message_index", p.lastRead,
                "max_message_index", c.maxIndex, "min_message_index", p.minIndex, "mute", p.mute, "pin", p.pin);
    }

    JsonObject pcpJson(Pcp p, boolean withProfile) {
        return b.obj("chat_id", p.chatId, "profile_id", p.profileId, "mute", p.mute,
                "profile", withProfile ? userJson(profiles.get(p.profileId)) : null);
    }

    JsonObject msgJson(Chat c, Msg m, String viewer, boolean full) {
        JsonObject o = b.obj("chat_id", c.id, "random_id", m.randomId, "chat_local_id", m.localId, "sender_id", m.senderId,
                "message_status", status(m, viewer), "created_at", m.createdAt, "edited_at", m.editedAt, "deleted", m.deleted,
                "version", m.version, "profile", userJson(profiles.get(m.senderId)));
        if (full) {
            o.addProperty("content", m.content);
            o.addProperty("message_type", m.type);
            o.add("reply_to", m.replyTo);
            o.add("forward_from", m.forwardFrom);
        }
        return o;
    }

    JsonObject chatModel(Chat c, String viewer) {
        Pcp own = c.pcps.get(viewer);
        Profile other = partner(c, viewer);
        Pcp op = other == null ? null : c.pcps.get(other.id);
        List<Msg> msgs = visibleMsgs(c, viewer);
        return b.obj("chat", chatJson(c), "own_pcp", own == null ? null : statusJson(c, own),
                "pcp", op == null ? null : pcpJson(op, true), "status", chatCarStatus(c),
                "last_message", msgs.isEmpty() ? null : msgJson(c, msgs.get(msgs.size() - 1), viewer, true),
                "pcp_profile", other == null ? null : userJson(other),
                "driver", c.driverId == null ? null : userJson(profile(c.driverId)));
    }

    /** MessageListModel: messages plus the profiles of their authors. */
    JsonObject messageList(Chat c, Collection<Msg> msgs, String viewer) {
        Set<String> authors = new LinkedHashSet<>();
        msgs.forEach(m -> authors.add(m.senderId));
        return b.obj("message_list", Backend.arr(msgs.stream().map(m -> msgJson(c, m, viewer, true)).toList()),
                "profile_list", Backend.arr(authors.stream().map(id -> userJson(profiles.get(id))).toList()));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonElement nonNull(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e;
    }
}
