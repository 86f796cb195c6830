// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging).
// The real firebase-messaging library only starts with the maker's Firebase project settings
// (google-services), which this build does not have, and it talks to Google's servers. This
// stand-in keeps the subscribed topics in memory and uses no network.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Only records the topic; subscribing twice keeps one entry.
     */
    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
