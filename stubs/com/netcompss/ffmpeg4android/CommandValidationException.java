// Stand-in for ffmpeg4android's CommandValidationException (library not served by any registry):
// thrown by the LoadJNI stand-in when an ffmpeg run fails.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
