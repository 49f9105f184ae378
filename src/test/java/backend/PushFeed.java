package backend;

/** For tests: what another participant sends (e.g. the message a push carries) and what the server recorded. */
public final class PushFeed {
    private PushFeed() {
    }

    /** The sender posts a message (type as the app sends it, e.g. json, gps, route); returns it as the back end sends it to viewer. */
    public static String post(Backend b, String chatId, String senderId, String type, String content, String viewerId) {
        synchronized (b.store) {
            Store.Chat c = b.store.chat(chatId);
            Store.Msg m = b.store.post(c, senderId, type, content, null, null, null);
            return b.store.msgJson(c, m, viewerId, true).toString();
        }
    }

    /** A message's status as its author sees it: 1 sent, 2 delivered, 3 read. */
    public static int status(Backend b, String chatId, long localId) {
        synchronized (b.store) {
            Store.Msg m = b.store.chat(chatId).msgs.get(localId);
            return b.store.status(m, m.senderId);
        }
    }

    /** Whether the profile's devices registered for pushes. */
    public static boolean pushActive(Backend b, String profileId) {
        synchronized (b.store) {
            return b.store.devicesOf(profileId).stream().anyMatch(d -> d.pushActive);
        }
    }

    /** Whether the server holds the chat muted for the participant. */
    public static boolean muted(Backend b, String chatId, String profileId) {
        synchronized (b.store) {
            return b.store.chat(chatId).pcps.get(profileId).mute;
        }
    }

    /** Whether the profile is still an active participant of the chat on the server. */
    public static boolean participates(Backend b, String chatId, String profileId) {
        synchronized (b.store) {
            Store.Pcp p = b.store.chat(chatId).pcps.get(profileId);
            return p != null && p.active;
        }
    }
}
