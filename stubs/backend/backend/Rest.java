/*
 * Stands in for the app back end's REST API: every endpoint of TenzorService, the OAuth token call
 * of HttpModule.updateAccessToken, the upload token of HttpMediaModule and the route parts that
 * ChatUtils.loadRoute reads (v1/system/part_route/{id}/), answered from Store.
 */
package backend;

import backend.Backend.HttpError;
import backend.Backend.Req;
import backend.Store.*;
import com.google.gson.*;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Backend.arr;
import static backend.Backend.error;
import static backend.Store.str;

final class Rest {
    private final Backend b;
    private final Store s;

    Rest(Backend b) {
        this.b = b;
        s = b.store;
    }

    void register() {
        // sign-in, settings, tokens
        b.route("GET", "/v2/system/country/list", false, r -> box(countries(r), r));
        b.route("GET", "/v2/system/country/auto", false, this::country);
        b.route("POST", "/v2/system/sms", false, r -> { s.issueCode(str(r.json(), "phone"), "SMS"); return null; });
        b.route("POST", "/v3/auth/send_call", false, r -> { s.issueCode(str(r.json(), "phone"), "call"); return null; });
        b.route("POST", "/v2/user/device", false, r -> {
            JsonObject j = r.json();
            Device d = s.register(str(j, "phone"), str(j, "sms"), str(j, "installation_id"));
            return b.obj("password", d.password, "username", d.username, "init", settings(d), "profile", s.userJson(s.profile(d.profileId)));
        });
        b.route("POST", "/v1/auth/token", false, this::token);
        b.route("GET", "/v1/system/init/([^/]+)", false, r -> settings(optDevice(r)));
        b.route("GET", "/v1/user/upload/token", true, r -> {
            String t = s.random(20);
            s.tokens.put(t, new Token(r.dev().username, "upload", System.currentTimeMillis() + 1000 * Long.parseLong(b.setting("tokenTtl", "36000"))));
            return b.obj("token", t);
        });
        b.route("POST", "/v2/system/init/socket", true, r -> {
            Device d = r.dev();
            d.password = Optional.ofNullable(str(r.json(), "password")).orElseThrow(() -> new HttpError(400, "password", "This field is required."));
            if (b.amqp != null) b.amqp.user(d);
            return null;
        });
        b.route("POST", "/v1/push/device", true, r -> {
            JsonObject j = r.json();
            r.dev().pushActive = j.has("is_active") && j.get("is_active").getAsBoolean();
            r.dev().pushToken = str(j, "registration_id");
            return b.obj("is_active", r.dev().pushActive, "registration_id", r.dev().pushToken);
        });
        b.route("GET", "/v2/chat/message_available_delete_time", true, r -> b.obj("id", deleteTime()));
        b.route("GET", "/v1/system/android-version/get_current", true, r -> b.obj("version", b.setting("apk.version", "2.5.2"),
                "version_code", Integer.parseInt(b.setting("apk.versionCode", "67")), "url", b.setting("apk.url", b.mediaUrl() + "/download/apk")));
        b.route("GET", "/v1/system/part_route/([^/]+)", true, r -> b.obj("polyline",
                Optional.ofNullable(s.routeParts.get(r.g(1))).orElseThrow(() -> error(404, "Route part not found."))));
        // profiles
        b.route("GET", "/v1/user/profile-own", true, r -> s.userJson(r.me()));
        b.route("PATCH", "/v1/user/profile-own", true, r -> updateProfile(r, r.me()));
        b.route("GET", "/v2/user/profile/filter", true, r -> box(typesJson(Store.creatableTypes(r.me().type)), r));
        b.route("GET", "/v2/user/profile/list", true, r -> box(users(r, s.profiles.values().stream().filter(p -> !p.id.equals(r.me().id))), r));
        b.route("GET", "/v2/user/profile/([^/]+)", true, r -> s.userJson(s.profile(r.g(1))));
        b.route("PATCH", "/v2/user/profile/([^/]+)", true, r -> updateProfile(r, managed(r)));
        b.route("DELETE", "/v2/user/profile/([^/]+)", true, r -> {
            Profile p = managed(r);
            p.active = false;
            s.chats.values().forEach(c -> Optional.ofNullable(c.pcps.get(p.id)).ifPresent(x -> x.active = false));
            s.tokens.values().removeIf(t -> s.devices.get(t.username()).profileId.equals(p.id));
            return null;
        });
        b.route("POST", "/v2/user/profile", true, r -> {
            JsonObject j = r.json();
            Profile p = create(r.me(), j, str(j, "profile_type"));
            p.avatar = str(j, "avatar");
            p.consultantTypeId = str(j, "consultant_type");
            return s.userJson(p);
        });
        b.route("POST", "/v1/user/profile", true, r -> {
            JsonObject j = r.json();
            Profile me = r.me(), p = create(me, j, str(j, "profile_type"));
            String channel = str(j, "channel_name");
            if (channel != null && !channel.isBlank()) {
                Chat c = s.newChat("group", channel, null, me.id, null);
                if (p.type.startsWith("driver")) c.driverId = p.id;
                s.addPcp(c, me.id);
                s.addPcp(c, p.id);
                s.system(c, me.id, 1, b.obj("chat", s.sysChat(c), "profile", s.sysProfile(me)));
            }
            return s.userJson(p);
        });
        b.route("GET", "/v1/user/profile/search", true, r -> arr(byPhone(r.q("phone"))));
        b.route("GET", "/v1/user/profile", true, r -> box(byPhone(r.q("phone")), r));
        b.route("GET", "/v2/user/consultant-types/list", true, r -> box(Arrays.stream(Store.THEMES)
                .map(t -> (JsonElement) b.obj("id", t[0], "name", t[1])).toList(), r));
        b.route("POST", "/v1/system/sms", true, r -> {
            Profile p = s.profile(str(r.json(), "recipient"));
            Backend.log("invitation SMS to +" + p.phone + " from " + r.me().nickname);
            return b.obj("recipient", p.id);
        });
        // car statuses
        b.route("GET", "/v2/system/status/list", true, r -> b.obj("results",
                arr(Arrays.stream(Store.CAR_STATUSES).map(x -> s.carStatus(null, r.me(), x)).toList())));
        b.route("POST", "/v2/system/status/set", true, this::setCarStatus);
        // chats
        b.route("GET", "/v2/participants/list", true, this::myChats);
        b.route("GET", "/v2/participants/consultant_list", true, this::consultations);
        b.route("GET", "/v2/chat/chat_type_list", true, r -> arr(Store.chatTypes(r.me().type).stream().map(JsonPrimitive::new).toList()));
        b.route("GET", "/v2/chat/list", true, r -> box(chats(r, s.chats.values().stream()
                .filter(x -> x.active && (x.pcps.containsKey(r.me().id) || !x.isPrivate))), r));
        b.route("GET", "/v1/chat/channel", true, r -> box(chatsJson(s.chats.values().stream()
                .filter(c -> c.active && c.type.equals("channel") && (!c.isPrivate || c.pcps.containsKey(r.me().id)))), r));
        b.route("GET", "/v2/user/([^/]+)/chat/list", true, this::userChats);
        b.route("POST", "/v2/chat/get_or_create_dialog", true, r -> {
            Profile other = s.profile(str(r.json(), "profile_id"));
            if (!other.active) throw error(404, "Profile not found.");
            return s.chatModel(s.dialog(r.me(), other), r.me().id);
        });
        b.route("POST", "/v2/chat/create_consultation", true, this::createConsultation);
        b.route("POST", "/v2/chat/send_message", true, r -> {
            String err = s.accept(r.me(), r.json());
            if (err != null) throw error(400, err);
            return null;
        });
        b.route("POST", "/v2/chat/received_messages_by_ids", true, r -> received(r, true));
        b.route("POST", "/v2/chat/received_message", true, r -> received(r, false));
        b.route("POST", "/v2/chat", true, this::createChat);
        b.route("GET", "/v2/chat/([^/]+)", true, r -> s.chatModel(s.visibleChat(r.g(1), r.me()), r.me().id));
        b.route("PATCH", "/v2/chat/([^/]+)", true, this::chatSettings);
        b.route("DELETE", "/v2/chat/([^/]+)", true, this::deleteChat);
        b.route("POST", "/v2/chat/([^/]+)/join", true, r -> {
            Profile me = r.me();
            Chat c = s.visibleChat(r.g(1), me);
            if (!c.active || c.type.equals("dialog") || c.type.equals("self_chat")) throw error(400, "This chat can't be joined.");
            Pcp p = c.pcps.get(me.id);
            if (p == null || !p.active) {
                s.addPcp(c, me.id);
                s.system(c, me.id, 2, b.obj("profile", s.sysProfile(me)));
            }
            return s.chatModel(c, me.id);
        });
        b.route("POST", "/v2/chat/([^/]+)/bind", true, r -> {
            s.visibleChat(r.g(1), r.me()).bound.add(r.dev().username);
            return null;
        });
        b.route("POST", "/v2/chat/([^/]+)/read_consultation", true, r -> {
            Profile me = r.me();
            Chat c = s.visibleChat(r.g(1), me);
            if (!c.type.equals("consultation")) throw error(400, "Not a consultation.");
            c.lastConsultationAt = new Date();
            if (me.type.equals("consultant")) me.lastConsultationAt = c.lastConsultationAt;
            Pcp p = c.pcps.get(me.id);
            if (p != null) p.lastRead = c.maxIndex;
            return null;
        });
        // participants
        b.route("GET", "/v2/participant/([^/]+)/profile/filter", true, r -> {
            List<String> types = candidates(r).map(p -> p.type).distinct().sorted().collect(Collectors.toList());
            types.add(0, "all");
            return box(typesJson(types), r);
        });
        b.route("GET", "/v2/participant/([^/]+)/profile/list", true, r -> box(users(r, candidates(r)), r));
        b.route("GET", "/v2/participant/([^/]+)/list", true, r -> {
            Chat c = s.visibleChat(r.g(1), r.me());
            List<Pcp> pcps = page(c.pcps.values().stream().filter(p -> p.active || !"true".equals(r.q("is_active"))).toList(), r);
            return b.obj("results", b.obj("profile_list", arr(pcps.stream().map(p -> s.userJson(s.profile(p.profileId))).toList()),
                    "pcp_list", arr(pcps.stream().map(p -> s.pcpJson(p, false)).toList())));
        });
        b.route("DELETE", "/v2/participant/([^/]+)/own_delete", true, r -> leave(r.me(), s.chat(r.g(1))));
        b.route("PATCH", "/v2/participant/([^/]+)/own_update", true, r -> pcpSettings(r, r.me()));
        b.route("PATCH", "/v2/participant/([^/]+)/([^/]+)/pcp_update", true, r -> {
            Profile target = s.profile(r.g(2));
            if (!s.isManager(s.chat(r.g(1)), r.me()) && !s.mayManage(r.me(), target)) throw error(403, "You can't change this participant.");
            return pcpSettings(r, target);
        });
        b.route("POST", "/v2/participant/([^/]+)", true, this::addParticipant);
        b.route("DELETE", "/v2/participant/([^/]+)/([^/]+)", true, r -> {
            Profile me = r.me(), target = s.profile(r.g(2));
            Chat c = s.chat(r.g(1));
            s.activePcp(c, me);
            Pcp p = c.pcps.get(target.id);
            if (p == null || !p.active) throw error(404, "Participant not found.");
            if (!s.isManager(c, me) && !me.id.equals(target.id)) throw error(403, "Only the creator can remove participants.");
            s.system(c, me.id, 3, b.obj("profile", s.sysProfile(target)));
            p.active = false;
            s.publishTo(target.id, "chat.update", s.statusJson(c, p));
            s.notifyChat(c);
            return null;
        });
        // messages
        b.route("GET", "/v2/message/([^/]+)/list", true, this::messages);
        b.route("POST", "/v2/message/([^/]+)/delete_by_ids", true, this::deleteMessages);
        b.route("POST", "/v2/message/([^/]+)/get_by_ids", true, r -> {
            Profile me = r.me();
            Chat c = s.visibleChat(r.g(1), me);
            return s.messageList(c, ids(r.json()).stream().map(c.msgs::get)
                    .filter(m -> m != null && s.visible(c, m, me.id)).toList(), me.id);
        });
        b.route("GET", "/v2/message/([^/]+)/(-?\\d+)/participants_message_status", true, r -> {
            Chat c = s.visibleChat(r.g(1), r.me());
            Msg m = Optional.ofNullable(c.msgs.get(Long.parseLong(r.g(2)))).orElseThrow(() -> error(404, "Message not found."));
            return box(c.pcps.values().stream().filter(p -> p.active && !p.profileId.equals(m.senderId)).map(p -> {
                Date[] v = m.views.getOrDefault(p.profileId, new Date[2]);
                return (JsonElement) b.obj("profile", s.userJson(s.profile(p.profileId)), "received_time", v[0], "read_time", v[1]);
            }).toList(), r);
        });
    }

    // ---------------------------------------------------------------- helpers

    private <T> List<T> page(List<T> all, Req r) {
        int offset = Math.max(0, r.qi("offset", 0)), limit = Math.max(0, r.qi("limit", 50));
        return offset >= all.size() ? List.of() : all.subList(offset, Math.min(all.size(), offset + limit));
    }

    /** Box / BoxList: {count, next, previous, results} with offset/limit paging. */
    private JsonObject box(List<? extends JsonElement> all, Req r) {
        return b.obj("count", all.size(), "next", null, "previous", null, "results", arr(page(all, r)));
    }

    private static Set<String> list(String param) {
        if (param == null) return null;
        Set<String> set = Arrays.stream(param.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
        return set.contains("all") ? null : set;
    }

    private List<JsonElement> typesJson(List<String> types) {
        return types.stream().map(t -> (JsonElement) new JsonPrimitive(t)).toList();
    }

    private long deleteTime() {
        return Long.parseLong(b.setting("deleteTime", "86400"));
    }

    private static List<Long> ids(JsonObject j) {
        List<Long> ids = new ArrayList<>();
        if (j.has("chat_local_ids")) j.getAsJsonArray("chat_local_ids").forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    private Device optDevice(Req r) {
        try { return r.dev(); } catch (HttpError e) { return null; }
    }

    private JsonObject settings(Device d) {
        String media = b.mediaUrl();
        Amqp a = b.amqp;
        return b.obj("id", "1", "version", "2", "word_cache", media + "/words", "server_time", new Date(), "package_url", media + "/packs",
                "upload_url", media, "fcm_token", d == null ? null : d.pushToken, "static_url", media + "/static",
                "socket", b.obj("id", "1", "name", "main", "url", b.setting("amqp.host", "127.0.0.1"),
                        "port", Integer.parseInt(b.setting("amqp.port", "5672")), "virtual_host", a == null ? "/" : a.vhost, "main", true));
    }

    private List<JsonElement> countries(Req r) {
        boolean ru = String.valueOf(r.header("Accept-Language")).toLowerCase().startsWith("ru");
        return Arrays.stream(Store.COUNTRIES).map(c -> (JsonElement) b.obj("id", c[0], "name", ru ? c[3] : c[4], "phone_code", c[2], "alpha2", c[1])).toList();
    }

    /** The country of the caller's language (its region if given): ru gives Russia, kk Kazakhstan, en the US. */
    private Object country(Req r) {
        Locale l = Locale.forLanguageTag(String.valueOf(r.header("Accept-Language")).split(",")[0].trim());
        String region = Map.of("ru", "RU", "kk", "KZ", "be", "BY", "uz", "UZ", "ky", "KG", "de", "DE", "en", "US")
                .getOrDefault(l.getLanguage(), "RU");
        List<JsonElement> all = countries(r);
        return all.stream().filter(c -> c.getAsJsonObject().get("alpha2").getAsString().equals(l.getCountry())).findFirst()
                .orElse(all.stream().filter(c -> c.getAsJsonObject().get("alpha2").getAsString().equals(region)).findFirst().orElseThrow());
    }

    private Object token(Req r) {
        Map<String, String> f = r.form();
        if (!b.setting("clientId", "YOUR_CLIENT_ID").equals(f.get("client_id")) || !b.setting("clientSecret", "YOUR_CLIENT_SECRET").equals(f.get("client_secret")))
            throw new HttpError(401, "error", "invalid_client");
        Device d = switch (String.valueOf(f.get("grant_type"))) {
            case "password" -> Optional.ofNullable(s.devices.get(f.get("username"))).filter(x -> x.password.equals(f.get("password"))).orElse(null);
            case "refresh_token" -> s.deviceForToken(String.valueOf(f.get("refresh_token")), "refresh");
            default -> throw new HttpError(400, "error", "unsupported_grant_type");
        };
        if (d == null || !s.profile(d.profileId).active) throw new HttpError(400, "error", "invalid_grant");
        s.tokens.remove(f.get("refresh_token"));
        return s.issueTokens(d);
    }

    private Profile managed(Req r) {
        Profile p = s.profile(r.g(1));
        if (!s.mayManage(r.me(), p)) throw error(403, "You can't change this profile.");
        return p;
    }

    private Profile create(Profile me, JsonObject j, String type) {
        if (!Store.creatableTypes(me.type).contains(type)) throw error(403, "You can't create a profile of this type.");
        String nickname = str(j, "nickname");
        if (nickname == null || nickname.isBlank()) throw new HttpError(400, "nickname", "This field may not be blank.");
        return s.newProfile(str(j, "phone"), nickname, type, me.id);
    }

    private Object updateProfile(Req r, Profile p) {
        Map<String, Backend.Part> parts = r.parts();
        String phone = r.text(parts, "phone"), nickname = r.text(parts, "nickname"), avatar = r.text(parts, "avatar"), thought = r.text(parts, "thought");
        if (phone != null && !Store.digits(phone).equals(p.phone)) {
            if (s.profileByPhone(phone) != null) throw new HttpError(400, "phone", "A profile with this phone number already exists.");
            p.phone = Store.checkPhone(phone);
        }
        if (nickname != null) p.nickname = nickname;
        if (avatar != null) p.avatar = avatar;
        if (thought != null) p.thought = thought;
        return s.userJson(p);
    }

    private List<JsonElement> byPhone(String phone) {
        Profile p = phone == null ? null : s.profileByPhone(phone);
        return p == null ? List.of() : List.of(s.userJson(p));
    }

    private List<JsonElement> users(Req r, Stream<Profile> profiles) {
        Set<String> types = list(r.q("profile_type"));
        String phone = r.q("phone__contains");
        return profiles.filter(p -> p.active || !"true".equals(r.q("is_active")))
                .filter(p -> types == null || types.contains(p.type))
                .filter(p -> phone == null || p.phone.contains(Store.digits(phone)))
                .sorted(Comparator.comparing(p -> String.valueOf(p.nickname)))
                .map(p -> (JsonElement) s.userJson(p)).toList();
    }

    /** Profiles that can be added to the chat: active, not yet active participants. */
    private Stream<Profile> candidates(Req r) {
        Chat c = s.visibleChat(r.g(1), r.me());
        return s.profiles.values().stream().filter(p -> p.active && (c.pcps.get(p.id) == null || !c.pcps.get(p.id).active));
    }

    private List<JsonElement> chatsJson(Stream<Chat> chats) {
        return chats.sorted(Comparator.comparing((Chat c) -> c.lastMessageAt == null ? c.createdAt : c.lastMessageAt).reversed())
                .map(c -> (JsonElement) s.chatJson(c)).toList();
    }

    private List<JsonElement> chats(Req r, Stream<Chat> chats) {
        Set<String> types = list(r.q("chat_type"));
        String name = r.q("name__icontains");
        Profile me = r.me();
        return chatsJson(chats.filter(c -> types == null || types.contains(c.type))
                .filter(c -> !c.type.equals("consultation") || c.pcps.containsKey(me.id) || me.type.equals("consultant") || me.type.equals("admin"))
                .filter(c -> !c.type.equals("dialog") && !c.type.equals("self_chat") || c.pcps.containsKey(me.id))
                .filter(c -> name == null || displayName(c, me).toLowerCase().contains(name.toLowerCase())));
    }

    private String displayName(Chat c, Profile me) {
        Profile other = s.partner(c, me.id);
        return c.name != null ? c.name : other != null && other.nickname != null ? other.nickname : "";
    }

    // ---------------------------------------------------------------- chats

    private Object myChats(Req r) {
        Profile me = r.me();
        Date since = b.date(r.q("chat_updated_at"));
        Set<String> types = list(r.q("chat_type"));
        List<Chat> chats = page(s.chats.values().stream().filter(c -> c.pcps.containsKey(me.id))
                .filter(c -> types == null || types.contains(c.type))
                .filter(c -> since != null ? c.updatedAt.after(since) : !"true".equals(r.q("is_active")) || c.active && c.pcps.get(me.id).active)
                .sorted(Comparator.comparing((Chat c) -> c.lastMessageAt == null ? c.createdAt : c.lastMessageAt).reversed()).toList(), r);
        List<JsonElement> msgs = new ArrayList<>(), statuses = new ArrayList<>(), pcps = new ArrayList<>(), own = new ArrayList<>();
        Set<String> users = new LinkedHashSet<>();
        for (Chat c : chats) {
            List<Msg> visible = s.visibleMsgs(c, me.id);
            if (!visible.isEmpty()) {
                Msg last = visible.get(visible.size() - 1);
                msgs.add(s.msgJson(c, last, me.id, true));
                users.add(last.senderId);
            }
            Optional.ofNullable(s.chatCarStatus(c)).ifPresent(statuses::add);
            Profile other = s.partner(c, me.id);
            if (other != null && c.pcps.containsKey(other.id)) {
                pcps.add(s.pcpJson(c.pcps.get(other.id), false));
                users.add(other.id);
            }
            if (c.driverId != null) users.add(c.driverId);
            own.add(s.statusJson(c, c.pcps.get(me.id)));
        }
        return b.obj("results", b.obj("chat_list", arr(chats.stream().map(s::chatJson).toList()), "message_list", arr(msgs),
                "profile_list", arr(users.stream().map(id -> s.userJson(s.profile(id))).toList()), "status_list", arr(statuses),
                "pcp_list", arr(pcps), "own_pcp_list", arr(own)));
    }

    private Object userChats(Req r) {
        Profile me = r.me(), target = s.profile(r.g(1));
        if (!s.mayManage(me, target)) throw error(403, "You can't see this profile's chats.");
        List<Chat> chats = page(s.chats.values().stream().filter(c -> c.active && c.pcps.containsKey(target.id)
                && c.pcps.get(target.id).active).toList(), r);
        return b.obj("chat_list", arr(chats.stream().map(s::chatJson).toList()),
                "pcp_list", arr(chats.stream().map(c -> s.pcpJson(c.pcps.get(target.id), true)).toList()));
    }

    private Object createChat(Req r) {
        Profile me = r.me();
        JsonObject j = r.json();
        String type = str(j, "chat_type"), name = str(j, "name");
        if (type == null || !Store.chatTypes(me.type).contains(type) || type.equals("dialog") || type.equals("consultation"))
            throw error(403, "You can't create a chat of this type.");
        if (name == null || name.isBlank()) throw new HttpError(400, "name", "This field may not be blank.");
        Chat c = s.newChat(type, name, str(j, "avatar"), me.id, null);
        c.story = j.has("is_story") && j.get("is_story").getAsBoolean();
        c.isPrivate = j.has("is_invite") && j.get("is_invite").getAsBoolean();
        s.addPcp(c, me.id);
        s.system(c, me.id, 1, b.obj("chat", s.sysChat(c), "profile", s.sysProfile(me)));
        return s.chatModel(c, me.id);
    }

    private Object chatSettings(Req r) {
        Profile me = r.me();
        Chat c = s.chat(r.g(1));
        s.activePcp(c, me);
        if (!s.isManager(c, me)) throw error(403, "Only the creator can change this chat.");
        JsonObject j = r.json();
        JsonObject who = s.sysProfile(me);
        if (str(j, "name") != null) {
            c.name = str(j, "name");
            s.system(c, me.id, 5, b.obj("chat", s.sysChat(c), "profile", who));
        }
        if (str(j, "avatar") != null) {
            c.avatar = str(j, "avatar");
            s.system(c, me.id, 6, b.obj("chat", s.sysChat(c), "profile", who));
        }
        if (str(j, "is_story") != null) {
            c.story = j.get("is_story").getAsBoolean();
            s.system(c, me.id, 7, b.obj("chat", s.sysChat(c), "profile", who));
        }
        if (str(j, "is_private") != null) {
            c.isPrivate = j.get("is_private").getAsBoolean();
            s.system(c, me.id, 8, b.obj("chat", s.sysChat(c), "profile", who));
        }
        if (str(j, "creator") != null) {
            Pcp p = c.pcps.get(str(j, "creator"));
            if (p == null || !p.active) throw new HttpError(400, "creator", "The new creator must be a participant.");
            c.creatorId = p.profileId;
        }
        if (str(j, "notify_after") != null) c.notifyAfter = j.get("notify_after").getAsInt();
        s.notifyChat(c);
        return new JsonObject();
    }

    /**
     * Dialogs, own chats and others' consultations and news chats (whose readers the app offers "delete and leave")
     * are removed for the caller; other chats are closed by their creator.
     */
    private Object deleteChat(Req r) {
        Profile me = r.me();
        Chat c = s.chat(r.g(1));
        Pcp p = s.activePcp(c, me);
        if (c.type.equals("dialog") || c.type.equals("self_chat") || (c.type.equals("consultation") || c.type.equals("news")) && !s.isManager(c, me)) {
            p.active = false;
            p.minIndex = c.maxIndex + 1;
            c.updatedAt = new Date();
            s.publishTo(me.id, "chat.update", s.statusJson(c, p));
        } else if (s.isManager(c, me)) {
            c.active = false;
            List<String> audience = s.audience(c);
            c.updatedAt = new Date();
            audience.forEach(id -> s.publishTo(id, "chat.model_update", s.chatJson(c)));
        } else throw error(403, "Only the creator can delete this chat.");
        return null;
    }

    private Object leave(Profile me, Chat c) {
        Pcp p = s.activePcp(c, me);
        if (c.type.equals("dialog") || c.type.equals("self_chat")) p.minIndex = c.maxIndex + 1;
        else s.system(c, me.id, 4, b.obj("profile", s.sysProfile(me)));
        p.active = false;
        c.updatedAt = new Date();
        s.publishTo(me.id, "chat.update", s.statusJson(c, p));
        return null;
    }

    private Object pcpSettings(Req r, Profile target) {
        Chat c = s.chat(r.g(1));
        Pcp p = c.pcps.get(target.id);
        if (p == null || !p.active) throw error(404, "Participant not found.");
        JsonObject j = r.json();
        if (str(j, "mute") != null) p.mute = j.get("mute").getAsBoolean();
        if (str(j, "pin") != null) p.pin = j.get("pin").getAsBoolean();
        c.updatedAt = new Date();
        s.publishTo(target.id, "chat.update", s.statusJson(c, p));
        return new JsonObject();
    }

    private Object addParticipant(Req r) {
        Profile me = r.me(), p = s.profile(str(r.json(), "profile_id"));
        Chat c = s.chat(r.g(1));
        s.activePcp(c, me);
        if (c.type.equals("dialog") || c.type.equals("self_chat")) throw error(400, "Participants can't be added to a dialog.");
        if ((c.isPrivate || !c.type.equals("group")) && !s.isManager(c, me)) throw error(403, "Only the creator can add participants.");
        if (!p.active) throw new HttpError(400, "profile_id", "This profile is deleted.");
        if (c.pcps.containsKey(p.id) && c.pcps.get(p.id).active) throw new HttpError(400, "profile_id", "Already a participant.");
        Pcp pcp = s.addPcp(c, p.id);
        // A channel stands for a car: the first driver added to it becomes its driver (ChatModel.driver).
        if (c.type.equals("channel") && c.driverId == null && p.type.startsWith("driver")) c.driverId = p.id;
        s.system(c, me.id, 2, b.obj("profile", s.sysProfile(p)));
        s.publishTo(p.id, "chat.update", s.statusJson(c, pcp));
        return null;
    }

    private Object createConsultation(Req r) {
        Profile me = r.me();
        JsonObject j = r.json();
        String theme = str(j, "consultation_type_id");
        String[] t = Arrays.stream(Store.THEMES).filter(x -> x[0].equals(theme)).findFirst()
                .orElseThrow(() -> new HttpError(400, "consultation_type_id", "Unknown consultation type."));
        Profile driver = str(j, "driver_id") == null ? me : s.profile(str(j, "driver_id"));
        if (!driver.type.startsWith("driver")) throw new HttpError(400, "driver_id", "Consultations are held for drivers.");
        Profile consultant = s.profiles.values().stream().filter(p -> p.active && p.type.equals("consultant") && theme.equals(p.consultantTypeId))
                .min(Comparator.comparing((Profile p) -> p.lastConsultationAt == null ? new Date(0) : p.lastConsultationAt))
                .orElseThrow(() -> error(400, "No consultant is available for this theme."));
        Chat c = s.newChat("consultation", t[1], null, me.id, null);
        c.driverId = driver.id;
        c.lastConsultationAt = consultant.lastConsultationAt = new Date();
        Stream.of(driver.id, consultant.id, me.id).distinct().forEach(id -> s.addPcp(c, id));
        s.system(c, me.id, 1, b.obj("chat", s.sysChat(c), "profile", s.sysProfile(me)));
        return s.chatModel(c, me.id);
    }

    private Object consultations(Req r) {
        Profile me = r.me(), driver = s.profile(Optional.ofNullable(r.q("driver_id")).orElse(me.id));
        boolean staff = me.type.equals("consultant") || me.type.equals("admin");
        List<JsonElement> chats = chatsJson(s.chats.values().stream().filter(c -> c.type.equals("consultation") && driver.id.equals(c.driverId))
                .filter(c -> c.active || !"true".equals(r.q("is_active"))).filter(c -> staff || c.pcps.containsKey(me.id)));
        return b.obj("results", b.obj("chat_list", arr(page(chats, r)), "driver_profile", s.userJson(driver)));
    }

    private Object setCarStatus(Req r) {
        Profile me = r.me();
        if (!me.type.startsWith("driver")) throw error(403, "Only drivers have a car status.");
        String code = str(r.json(), "code");
        String[] st = Arrays.stream(Store.CAR_STATUSES).filter(x -> x[0].equals(code)).findFirst()
                .orElseThrow(() -> new HttpError(400, "code", "Unknown status."));
        me.car = Integer.parseInt(code);
        me.carAt = new Date();
        s.chats.values().stream().filter(c -> c.active && me.id.equals(c.driverId)).forEach(c -> {
            s.system(c, me.id, 10, b.obj("status", s.carStatus(c.id, me, st)));
            s.audience(c).forEach(id -> s.publishTo(id, "chat.car_status", s.carStatus(c.id, me, st)));
        });
        return s.carStatus(null, me, st);
    }

    // ---------------------------------------------------------------- messages

    private Object messages(Req r) {
        Profile me = r.me();
        Chat c = s.visibleChat(r.g(1), me);
        Set<String> types = list(r.q("message_type"));
        String gt = r.q("chat_local_id_gt"), lt = r.q("chat_local_id_lt"), deleted = r.q("is_delete");
        List<Msg> list = new ArrayList<>(s.visibleMsgs(c, me.id).stream()
                .filter(m -> gt == null || m.localId > Long.parseLong(gt)).filter(m -> lt == null || m.localId < Long.parseLong(lt))
                .filter(m -> types == null || types.contains(m.type)).filter(m -> deleted == null || m.deleted == Boolean.parseBoolean(deleted)).toList());
        if ("-chat_local_id".equals(r.q("ordering"))) Collections.reverse(list);
        return b.obj("results", s.messageList(c, page(list, r), me.id));
    }

    private Object deleteMessages(Req r) {
        Profile me = r.me();
        Chat c = s.visibleChat(r.g(1), me);
        JsonObject j = r.json();
        boolean forAll = j.has("delete_for_everyone") && j.get("delete_for_everyone").getAsBoolean();
        List<Long> errors = new ArrayList<>(), done = new ArrayList<>();
        for (long id : ids(j)) {
            Msg m = c.msgs.get(id);
            boolean own = m != null && me.id.equals(m.senderId) && System.currentTimeMillis() - m.createdAt.getTime() <= deleteTime() * 1000;
            if (m == null || !s.visible(c, m, me.id) || forAll && !m.deleted && !own && !s.isManager(c, me)) errors.add(id);
            else {
                if (forAll && !m.deleted) {
                    m.deleted = true;
                    m.version++;
                    c.deletedForAll++;
                } else m.hiddenFor.add(me.id);
                done.add(id);
            }
        }
        if (!done.isEmpty()) {
            JsonObject body = b.obj("chat_id", c.id, "chat_local_ids", done);
            (forAll ? s.audience(c) : List.of(me.id)).forEach(id -> s.publishTo(id, "chat.message.delete", body));
            if (forAll) s.notifyChat(c);
        }
        return b.obj("error_ids", errors);
    }

    private Object received(Req r, boolean answer) {
        Profile me = r.me();
        JsonObject j = r.json();
        Chat c = s.visibleChat(str(j, "chat_id"), me);
        List<Long> ids = ids(j);
        ids.forEach(id -> s.setStatus(me, c.id, id, 2));
        return answer ? s.messageList(c, ids.stream().map(c.msgs::get).filter(m -> m != null && s.visible(c, m, me.id)).toList(), me.id)
                : new JsonObject();
    }
}
