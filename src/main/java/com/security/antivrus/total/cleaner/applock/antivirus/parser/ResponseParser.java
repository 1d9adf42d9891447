/*
 * Turns JSON response strings into VirusResponse or PostFileResponse objects with a new Gson
 * instance per call. Parse failures are printed and turned into a null result rather than thrown.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.PostFileResponse;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.Scans;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.VirusResponse;

import java.util.HashMap;

public class ResponseParser {
    /**
     * Returns null on malformed or empty JSON. Otherwise returns the parsed response after printing
     * every scan entry, if it has any, to standard output.
     */
    public static VirusResponse parseVirusResponse(String response) {
        Gson gson = new Gson();
        VirusResponse entity = null;
        try {
            // Gson returns null for empty input instead of throwing, which the null check below
            // handles.
            entity = gson.fromJson(response, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        if (entity == null) {
            return null;
        }
        HashMap<String, Scans> scansHashMap =  entity.getScans();
        if (scansHashMap != null) {
            // Each key and its Scans value are printed. A null value in the map would fail at
            // toString.
            for(String s : scansHashMap.keySet()) {
                System.out.println("key:" + s);
                System.out.println(scansHashMap.get(s).toString());
            }
        }
        return entity;
    }

    /**
     * Returns null when the text is malformed or empty, because any exception is caught and the
     * initial null is returned.
     */
    public static PostFileResponse parsePostFileResponse(String response) {
        Gson gson = new Gson();
        PostFileResponse postFileResponse = null;
        try {
            postFileResponse = gson.fromJson(response, PostFileResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postFileResponse;
    }
}
