/*
 * Resolves the host once, then runs the system ping with one echo per TTL from 1 to MAX_HOPS,
 * taking the first address from a "from" line as that hop. Each hop is kept in mHops as "ttl
 * address"; trace clears the list at its start and getResultString joins it. A host that cannot be
 * resolved, or a ping that cannot be run, leaves its message as the last entry.
 */
package com.brivilio.SchoolFantasy;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Route trace with the system's ping: one hop at a time with a growing TTL, up to MAX_HOPS,
 * stopping when the host itself answers. A hop that does not answer is "*".
 */
public class Trace {
    public static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+[0-9a-fA-F])");

    private final List<String> mHops = new ArrayList<String>();

    public void trace(String host) {
        mHops.clear();
        String address;
        try {
            address = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            mHops.add("unknown host " + host);
            return;
        }
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String hop = "*";
            boolean reached = false;
            try {
                Process ping = new ProcessBuilder("ping", "-n", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), address)
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(ping.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = FROM.matcher(line);
                    if (hop.equals("*") && m.find()) {
                        hop = m.group(1);
                        // A router's time-exceeded line also starts with From, but only an echo
                        // reply has "bytes from", so reached marks the target itself answering.
                        reached = line.contains("bytes from");
                    }
                }
                reader.close();
                ping.waitFor();
            } catch (Exception e) {
                mHops.add(ttl + " " + e.getMessage());
                return;
            }
            mHops.add(ttl + " " + hop);
            if (reached) {
                return;
            }
        }
    }

    public String getResultString(String separator) {
        return TextUtils.join(separator, mHops);
    }
}
