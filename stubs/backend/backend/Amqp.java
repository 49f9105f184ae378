/*
 * Stands in for the server side of the app's RabbitMQ protocol (RabbitService, RabbitRequestService,
 * RabbitReceiveService) on a real broker: a virtual host of its own, one broker account and durable
 * queue "device.<username>" per registered device, the exchanges the app publishes to (service.chat,
 * chat, service.presence, profile.<id>, chat.<id>), and a consumer that handles what the app sends
 * and publishes the results to the devices' queues, typed as RabbitReceiveService expects.
 * Accounts and the virtual host are made with rabbitmqctl (setting backend.rabbitmqctl).
 */
package backend;

import com.google.gson.*;
import com.rabbitmq.client.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Amqp {
    final String vhost;
    private final Backend b;
    private final Store s;
    private Connection conn;
    private Channel pub;
    private String queue;
    private final Set<String> users = new LinkedHashSet<>();

    Amqp(Backend b) throws Exception {
        this.b = b;
        s = b.store;
        vhost = "tenzor-" + s.tag;
        String admin = b.setting("amqp.user", "guest");
        ctl("add_vhost", vhost);
        try {
            open(admin);
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    private void open(String admin) throws Exception {
        ctl("set_permissions", "-p", vhost, admin, ".*", ".*", ".*");
        ConnectionFactory f = new ConnectionFactory();
        f.setHost(b.setting("amqp.host", "127.0.0.1"));
        f.setPort(Integer.parseInt(b.setting("amqp.port", "5672")));
        f.setVirtualHost(vhost);
        f.setUsername(admin);
        f.setPassword(b.setting("amqp.password", "guest"));
        conn = f.newConnection("tenzor-backend");
        pub = conn.createChannel();
        for (String ex : List.of("service.chat", "chat", "service.presence")) pub.exchangeDeclare(ex, BuiltinExchangeType.TOPIC, true);
        Channel in = conn.createChannel();
        queue = in.queueDeclare("backend", false, true, true, null).getQueue();
        for (String ex : List.of("service.chat", "chat", "service.presence")) in.queueBind(queue, ex, "#");
        in.basicConsume(queue, true, new DefaultConsumer(in) {
            @Override
            public void handleDelivery(String tag, Envelope env, AMQP.BasicProperties props, byte[] body) {
                String text = new String(body, StandardCharsets.UTF_8);
                try {
                    synchronized (s) { onMessage(env.getExchange(), env.getRoutingKey(), props.getUserId(), text); }
                } catch (RuntimeException e) {
                    Backend.log("bad AMQP message on " + env.getExchange() + " " + env.getRoutingKey() + ": " + e + " " + text);
                }
            }
        });
    }

    void stop() {
        try { conn.close(); } catch (Exception ignored) { }
        try {
            for (String u : users) ctl("delete_user", u);
            ctl("delete_vhost", vhost);
        } catch (Exception e) {
            Backend.log("broker clean-up: " + e.getMessage());
        }
    }

    /** The broker account and queue of a device (created, or its password set again). */
    void user(Store.Device d) {
        ctl(users.contains(d.username) ? "change_password" : "add_user", d.username, d.password);
        users.add(d.username);
        String q = "device\\." + d.username;
        ctl("set_permissions", "-p", vhost, d.username, "^$", ".*", "^(" + q + "|service\\.presence)$");
        try { pub.queueDeclare("device." + d.username, true, false, false, null); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** A fanout exchange the app publishes chat user events to; the back end relays them. */
    void exchange(String name) {
        try {
            pub.exchangeDeclare(name, BuiltinExchangeType.FANOUT, true);
            pub.queueBind(queue, name, "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void publish(String queue, String type, JsonElement body, String expiration) {
        AMQP.BasicProperties props = new AMQP.BasicProperties.Builder().type(type).contentType("application/json")
                .deliveryMode(2).timestamp(new Date()).expiration(expiration).build();
        try {
            pub.basicPublish("", queue, props, b.gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Backend.log("publish to " + queue + " failed: " + e);
        }
    }

    private void onMessage(String exchange, String key, String username, String text) {
        Store.Device d = username == null ? null : s.devices.get(username);
        if (d == null) return;
        Store.Profile me = s.profile(d.profileId);
        JsonElement json = Backend.parse(text);
        if (exchange.equals("service.chat") && key.endsWith(".send_message")) {
            String err = s.accept(me, json.getAsJsonObject());
            if (err != null) s.publishTo(me.id, "chat.messages.send.error", b.obj("message", json, "error", err, "error_code", 400));
        } else if (exchange.equals("service.chat") && key.endsWith(".set_message_status")) {
            JsonObject j = json.getAsJsonObject();
            s.setStatus(me, Store.str(j, "chat_id"), j.get("chat_local_id").getAsLong(), j.get("message_status").getAsInt());
        } else if (exchange.equals("chat") && key.endsWith(".get_updated_messages")) {
            JsonObject j = json.getAsJsonObject();
            Store.Chat c = s.chats.get(Store.str(j, "chat_id"));
            if (c == null) return;
            List<JsonElement> changed = new ArrayList<>();
            j.getAsJsonObject("content").entrySet().forEach(e -> {
                Store.Msg m = c.msgs.get(Long.parseLong(e.getKey()));
                if (m != null && s.visible(c, m, me.id) && m.version != e.getValue().getAsInt()) changed.add(s.msgJson(c, m, me.id, true));
            });
            if (!changed.isEmpty()) publish("device." + username, "chat.messages", Backend.arr(changed), null);
        } else if (exchange.equals("service.presence")) {
            me.lastLogin = new Date();
        } else if (exchange.startsWith("profile.") || exchange.startsWith("chat.")) {
            JsonObject event = json.getAsJsonObject();
            event.addProperty("user_id", me.id);
            String target = exchange.substring(exchange.indexOf('.') + 1);
            Store.Chat c = s.chats.get(target);
            List<String> to = exchange.startsWith("profile.") ? List.of(target) : c == null ? List.of() : s.audience(c);
            for (String pid : to)
                if (!pid.equals(me.id)) s.devicesOf(pid).forEach(x -> publish("device." + x.username, "system.chat_user.event", event, "2000"));
        }
    }

    /** Runs rabbitmqctl (as root it switches to the broker's user itself). */
    private void ctl(String... args) {
        List<String> cmd = new ArrayList<>(List.of(b.setting("rabbitmqctl", "rabbitmqctl").split(" ")));
        cmd.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("rabbitmqctl " + args[0] + " failed: " + out.trim());
        } catch (IOException | InterruptedException e) {
            throw new UncheckedIOException(new IOException("rabbitmqctl " + args[0] + " failed", e));
        }
    }
}
