/*
 * Posts clan messages to a webhook whose URL is read from config/clanmod/webhooks.json on every
 * send, so an edited file takes effect without a restart and a missing file or key makes send do
 * nothing. The message is wrapped in a JSON body with a content field and sent on a background
 * thread.
 */
package com.king.mj.managers;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class WebhookManager {

    private static final Path CONFIG_PATH = Path.of("config/clanmod/webhooks.json");
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static void send(String content) {
        String url = readUrl();
        if (url == null || url.isBlank()) return;

        // Backslashes are escaped first; doing it after the quote step would double the
        // backslashes just added.
        String jsonContent = content
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n");

        String body = "{\"content\":\"" + jsonContent + "\"}";

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();

        // The request runs asynchronously and any failure is dropped, so callers never wait or see
        // errors.
        CompletableFuture.runAsync(() -> {
            try {
                CLIENT.send(request, HttpResponse.BodyHandlers.discarding());
            } catch (Exception ignored) {}
        });
    }

    private static String readUrl() {
        try {
            if (!Files.exists(CONFIG_PATH)) return null;
            String json = Files.readString(CONFIG_PATH);
            int i = json.indexOf("\"unlockWebhookUrl\"");
            if (i < 0) return null;
            // Takes the text between the first quote after the colon that follows the key and the
            // next quote; any exception on the way returns null.
            int start = json.indexOf('"', json.indexOf(':', i)) + 1;
            int end   = json.indexOf('"', start);
            return json.substring(start, end);
        } catch (Exception e) {
            return null;
        }
    }
}
