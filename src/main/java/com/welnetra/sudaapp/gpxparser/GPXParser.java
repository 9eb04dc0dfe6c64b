/*
 * Turns a GPX stream into the GPX model with a pull parser, one element at a time. Each read
 * method owns one element level: it loops over nextChild until its own end tag, passes known
 * children to a deeper reader and everything else to skip. So every reader returns with the parser
 * on its element's end tag, where the caller's loop expects it. readText and skip consume a whole
 * element by counting depth, and parseTime turns xsd:dateTime text into a Date by hand.
 */
package com.welnetra.sudaapp.gpxparser;

import android.util.Xml;

import com.welnetra.sudaapp.gpxparser.modal.GPX;
import com.welnetra.sudaapp.gpxparser.modal.Metadata;
import com.welnetra.sudaapp.gpxparser.modal.Track;
import com.welnetra.sudaapp.gpxparser.modal.TrackSegment;
import com.welnetra.sudaapp.gpxparser.modal.Waypoint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads a GPX document (1.0 or 1.1, with or without a namespace prefix) into the modal classes:
 * the creator, the metadata description, and every track with its segments and points (position,
 * ele, time, desc, src). Routes, loose waypoints and extensions are skipped.
 */
public class GPXParser {

    /**
     * Parses the whole stream; the caller closes it. Throws when the XML is malformed or the root
     * is not a gpx element, or a point has no valid lat/lon. A point time that cannot be read is
     * left null.
     */
    public GPX parseGPX(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, getName returns the local name, so prefixed and unprefixed
        // GPX tags match the same cases.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        // nextTag moves to the root start tag, and require throws unless that tag is gpx.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "gpx");

        GPX gpx = new GPX();
        // A null namespace matches the plain creator attribute; if it is missing the creator stays
        // null.
        gpx.setCreator(parser.getAttributeValue(null, "creator"));
        // The loop ends on the gpx end tag, and anything after the root is not read.
        while (nextChild(parser)) {
            switch (parser.getName()) {
                case "metadata":
                    // If the file has several metadata elements, each one replaces the one before.
                    gpx.setMetadata(readMetadata(parser));
                    break;
                case "trk":
                    gpx.addTrack(readTrack(parser));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return gpx;
    }

    private Metadata readMetadata(XmlPullParser parser) throws XmlPullParserException, IOException {
        Metadata metadata = new Metadata();
        while (nextChild(parser)) {
            // Only desc is kept; other metadata children are skipped with all their nested
            // content.
            if ("desc".equals(parser.getName())) {
                metadata.setDesc(readText(parser));
            } else {
                skip(parser);
            }
        }
        return metadata;
    }

    private Track readTrack(XmlPullParser parser) throws XmlPullParserException, IOException {
        Track track = new Track();
        while (nextChild(parser)) {
            if ("trkseg".equals(parser.getName())) {
                track.addTrackSegment(readSegment(parser));
            } else {
                skip(parser);
            }
        }
        return track;
    }

    private TrackSegment readSegment(XmlPullParser parser) throws XmlPullParserException, IOException {
        TrackSegment segment = new TrackSegment();
        while (nextChild(parser)) {
            if ("trkpt".equals(parser.getName())) {
                segment.addWaypoint(readPoint(parser));
            } else {
                skip(parser);
            }
        }
        return segment;
    }

    private Waypoint readPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Attributes can only be read while the parser sits on the trkpt start tag, so both
        // coordinates are read before moving into the children.
        Waypoint waypoint = new Waypoint(readCoordinate(parser, "lat"), readCoordinate(parser, "lon"));
        while (nextChild(parser)) {
            switch (parser.getName()) {
                case "ele":
                    String elevation = readText(parser);
                    try {
                        // readText trims the text; empty or non-numeric elevation text ends up as
                        // null rather than failing the parse.
                        waypoint.setElevation(Double.parseDouble(elevation));
                    } catch (NumberFormatException e) {
                        // An unreadable elevation is treated as missing.
                        waypoint.setElevation(null);
                    }
                    break;
                case "time":
                    // A time that parseTime cannot read is stored as null and parsing goes on.
                    waypoint.setTime(parseTime(readText(parser)));
                    break;
                case "desc":
                    waypoint.setDescription(readText(parser));
                    break;
                case "src":
                    waypoint.setSrc(readText(parser));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return waypoint;
    }

    private static Double readCoordinate(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        try {
            // Trimming allows padded values. A missing attribute gives null, and the resulting
            // NullPointerException is caught with bad numbers and rethrown as a parser exception
            // that carries the position.
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw new XmlPullParserException("Invalid " + name + " attribute: " + value, parser, e);
        }
    }

    /**
     * Moves to the next child start tag of the current element. Returns false at the element's end
     * tag.
     */
    private static boolean nextChild(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (true) {
            int event = parser.next();
            // Text, whitespace and comments between children are passed over; only a start or end
            // tag stops the loop.
            if (event == XmlPullParser.START_TAG) return true;
            if (event == XmlPullParser.END_TAG) return false;
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of GPX document", parser, null);
            }
        }
    }

    /**
     * Text content of a simple element, trimmed; leaves the parser on its end tag.
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        // Depth starts at 1 for the element being read, and text inside nested tags is appended
        // too: <desc>a<b>c</b></desc> yields "ac".
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of GPX document", parser, null);
            }
        }
        return text.toString().trim();
    }

    /**
     * Skips the current element with everything inside it.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Entered with the parser on the element's start tag; the depth count brings it back to
        // the matching end tag however deep the nesting goes.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of GPX document", parser, null);
            }
        }
    }

    /**
     * Reads an xsd:dateTime such as 2019-05-01T10:00:00Z, 2019-05-01T10:00:00.250+02:00 or
     * 2019-05-01T10:00:00 (taken as UTC). Returns null when the text is not such a time.
     */
    static Date parseTime(String text) {
        // Example "2019-05-01T10:00:00.250+02:00": T is at index 10, the last '+' at 23, so the
        // zone becomes GMT+02:00 and the value 2019-05-01T10:00:00.250. The fraction 250 gives 250
        // ms, and 10:00:00 at +02:00 gives 08:00:00.250 UTC.
        if (text == null || text.isEmpty()) return null;
        String value = text;
        String zone = "GMT";
        int timeStart = value.indexOf('T');
        // A trailing Z or z is dropped and the zone stays GMT.
        if (value.endsWith("Z") || value.endsWith("z")) {
            value = value.substring(0, value.length() - 1);
        } else if (timeStart > 0) {
            // Only a sign after the T counts as an offset, so the date's own hyphens before the T
            // are never taken as a zone.
            int sign = Math.max(value.lastIndexOf('+'), value.lastIndexOf('-'));
            if (sign > timeStart) {
                zone = "GMT" + value.substring(sign);
                value = value.substring(0, sign);
            }
        }

        long millis = 0;
        int dot = value.indexOf('.');
        // Any number of fraction digits works: .5 gives 500 ms, .0004 rounds to 0. A fraction that
        // is not a number makes the whole time null.
        if (dot > 0) {
            String fraction = value.substring(dot + 1);
            value = value.substring(0, dot);
            try {
                millis = Math.round(Double.parseDouble("0." + fraction) * 1000);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        // Text without a T is read as a date at midnight in the chosen zone, which is GMT because
        // offsets are only looked for after a T.
        SimpleDateFormat format = new SimpleDateFormat(timeStart > 0 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over
        // into the next year.
        format.setLenient(false);
        try {
            // The milliseconds are added after parsing because the pattern stops at seconds.
            return new Date(format.parse(value).getTime() + millis);
        } catch (ParseException e) {
            return null;
        }
    }
}
