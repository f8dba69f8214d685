/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry
 * serves here: only the members the app calls. It reads the database through its REST interface,
 * <databaseUrl>/<path>.json, the URL coming from FirebaseApp's options (firebase_database_url).
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + "/" + path + ".json");
    }
}
