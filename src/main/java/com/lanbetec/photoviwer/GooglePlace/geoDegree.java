/*
 * Reads the four EXIF GPS tags and, only when all four are present, converts each
 * degree/minute/second string to signed decimal degrees. Latitude is negative unless its ref is
 * "N", and longitude is negative unless its ref is "E". The results go into static fields shared
 * by every instance, so an instance built from an image without GPS tags keeps whatever values an
 * earlier instance set; only valid is per instance. The E6 getters scale those shared values to
 * integer millionths of a degree.
 */
package com.lanbetec.photoviwer.GooglePlace;

import android.media.ExifInterface;

public class geoDegree {
    public static  Float Latitude   = null;
    public static  Float Longitude  = null;
    private    boolean   valid      = false;


    public geoDegree (ExifInterface exif) {
        String  LatitudeStr    = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String  LatitudeRef    = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String  LongitudeStr   = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String  LongitudeRef   = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        if ( (LatitudeStr != null)
                && (LatitudeRef  != null)
                && (LongitudeStr != null)
                && (LongitudeRef != null) ) {
            this.valid = true;

            if (LatitudeRef.equals("N")) {
                Latitude = convertToDegree(LatitudeStr);
            } else {
                Latitude = 0 -convertToDegree(LatitudeStr);
            }

            if (LongitudeRef.equals("E")) {
                Longitude = convertToDegree(LongitudeStr);
            } else {
                Longitude = 0 -convertToDegree(LongitudeStr);
            }
        }
    }

    // Converts an EXIF "d/d,m/m,s/s" rational triple to decimal degrees
    private Float convertToDegree(String stringDMS) {
        Float result = null;
        // Expects three comma-separated rationals, e.g. "40/1,26/1,4638/100".
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double D0 = new Double(stringD[0]);
        Double D1 = new Double(stringD[1]);
        Double FloatD = D0/D1;

        String[] stringM = DMS[1].split("/", 2);
        Double M0 = new Double(stringM[0]);
        Double M1 = new Double(stringM[1]);
        Double FloatM = M0/M1;

        String[] stringS = DMS[2].split("/", 2);
        Double S0 = new Double(stringS[0]);
        Double S1 = new Double(stringS[1]);
        Double FloatS = S0/S1;

        // With the example above: 40 + 26/60 + 46.38/3600 = 40 + 0.43333 + 0.01288 ≈ 40.44622.
        result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

        return result;
    };


    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        // Prints "null, null" until some instance has read valid tags.
        return Latitude+", "+Longitude;
    }


    public int getLatitudeE6 () {
        if(Latitude!=null)
            return (int)(Latitude*1000000);
        else
            return  0;
    }


    public int getLongitudeE6 () {
        if(Longitude!=null)
            return (int)(Longitude*1000000);
        else
            return  0;
    }

}
