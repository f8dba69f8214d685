/*
 * Stand-in for Firebase Realtime Database's DatabaseError: the failure of a read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public Exception toException() {
        return new RuntimeException(cause.getMessage(), cause);
    }
}
