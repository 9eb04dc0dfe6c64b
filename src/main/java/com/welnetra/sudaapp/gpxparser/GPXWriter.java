package com.welnetra.sudaapp.gpxparser;

import com.welnetra.sudaapp.gpxparser.modal.GPX;
import com.welnetra.sudaapp.gpxparser.modal.Metadata;
import com.welnetra.sudaapp.gpxparser.modal.Track;
import com.welnetra.sudaapp.gpxparser.modal.TrackSegment;
import com.welnetra.sudaapp.gpxparser.modal.Waypoint;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.OutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes the modal classes as a GPX 1.1 document in UTF-8: creator, metadata description, and
 * each track with its segments and points (lat/lon, then ele, time, desc and src when set). Times
 * are written in UTC with milliseconds, which GPXParser reads back.
 */
public class GPXWriter {

    /**
     * Set as the root's xmlns attribute so the elements are read as GPX 1.1 ones.
     */
    private static final String GPX_NAMESPACE = "http://www.topografix.com/GPX/1/1";

    /**
     * Serializes gpx into out; throws when the document builder or transformer cannot be created,
     * or when writing fails.
     */
    public void writeGPX(GPX gpx, OutputStream out) throws ParserConfigurationException, TransformerException {
        write(gpx, new StreamResult(out));
    }

    /**
     * Same output as writeGPX, collected in a StringWriter; the XML declaration still names UTF-8,
     * although the String itself holds characters rather than bytes.
     */
    public String gpxToString(GPX gpx) throws ParserConfigurationException, TransformerException {
        StringWriter writer = new StringWriter();
        write(gpx, new StreamResult(writer));
        return writer.toString();
    }

    /**
     * A fresh Transformer is made for each call, so output settings never carry over between
     * calls.
     */
    private void write(GPX gpx, Result result) throws ParserConfigurationException, TransformerException {
        Document document = toDocument(gpx);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Adds line breaks between elements; how far each level is indented depends on the
        // transformer implementation.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), result);
    }

    private Document toDocument(GPX gpx) throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("gpx");
        root.setAttribute("xmlns", GPX_NAMESPACE);
        root.setAttribute("version", "1.1");
        // A null creator leaves the attribute out instead of writing the text "null".
        if (gpx.getCreator() != null) {
            root.setAttribute("creator", gpx.getCreator());
        }
        document.appendChild(root);

        // The metadata element is written whenever a Metadata object is set; with a null desc it
        // stays empty.
        Metadata metadata = gpx.getMetadata();
        if (metadata != null) {
            Element metadataElement = document.createElement("metadata");
            appendText(document, metadataElement, "desc", metadata.getDesc());
            root.appendChild(metadataElement);
        }

        // The literal Z and the UTC zone go together: a Date 1.5 s after the epoch becomes
        // "1970-01-01T00:00:01.500Z". Locale.US keeps the digits ASCII, and the format is local
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A track without segments, or a segment without points, still produces an empty trk or
        // trkseg element.
        for (Track track : gpx.getTracks()) {
            Element trackElement = document.createElement("trk");
            for (TrackSegment segment : track.getTrackSegments()) {
                Element segmentElement = document.createElement("trkseg");
                for (Waypoint waypoint : segment.getWaypoints()) {
                    Element point = document.createElement("trkpt");
                    // Double.toString form, so 47.5 is written as "47.5", while very small values
                    // use E notation, for example "1.0E-4".
                    point.setAttribute("lat", String.valueOf(waypoint.getLatitude()));
                    point.setAttribute("lon", String.valueOf(waypoint.getLongitude()));
                    if (waypoint.getElevation() != null) {
                        appendText(document, point, "ele", String.valueOf(waypoint.getElevation()));
                    }
                    Date time = waypoint.getTime();
                    if (time != null) {
                        appendText(document, point, "time", timeFormat.format(time));
                    }
                    // appendText skips nulls, so the children always keep the order ele, time,
                    // desc, src, whichever of them are present.
                    appendText(document, point, "desc", waypoint.getDescription());
                    appendText(document, point, "src", waypoint.getSrc());
                    segmentElement.appendChild(point);
                }
                trackElement.appendChild(segmentElement);
            }
            root.appendChild(trackElement);
        }
        return document;
    }

    /**
     * Adds a child element with the text; nothing for a null text.
     */
    private static void appendText(Document document, Element parent, String name, String text) {
        // Missing optional values produce no element at all, not an empty one.
        if (text == null) return;
        Element element = document.createElement(name);
        element.appendChild(document.createTextNode(text));
        parent.appendChild(element);
    }
}
