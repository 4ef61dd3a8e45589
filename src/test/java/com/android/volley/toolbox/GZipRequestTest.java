/*
 * Feeds gzip-compressed JSON replies straight into the parsing of GZipRequest, GzipRequestCardData
 * and GenericGzipRequest, with no network, and checks the parsed cards, the cache entry and the
 * error. A reply with code 200 must get a cache entry. A reply with another code is parsed but not
 * cached. A body that is not compressed JSON must yield a ParseError. Robolectric supplies the
 * Android classes that the requests need.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.ellavik.android.data.CardData;
import com.ellavik.android.data.CardDataCardResponseData;
import com.ellavik.android.data.CardResponseData;
import com.ellavik.android.data.GenericCardResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GZipRequestTest {
    /**
     * The header that tells the requests the body is gzip-compressed.
     */
    static final Map<String, String> GZIP = Collections.singletonMap("Content-Encoding", "gzip");

    /**
     * Compresses the UTF-8 bytes of s. Closing the stream in the try writes the gzip trailer
     * before the bytes are taken.
     */
    static byte[] gzip(String s) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bos)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }

    @Test
    public void recommendationReplyReachesTheListener() throws Exception {
        // A Hindi title of 24000 bytes; the 20480-byte read border falls inside one of its letters.
        String hindi = new String(new char[8000]).replace('\0', 'स');
        // 'स' takes 3 bytes in UTF-8, so 8000 of them make 24000 bytes; 20480 is 6826 letters plus
        // 2 bytes.
        String json = "{\"code\":200,\"results\":[{\"collectionName\":\"Top\",\"contents\":[{\"globalServiceId\":\"g1\","
                + "\"altTitle\":[{\"language\":\"hi\",\"title\":\"" + hindi + "\"}],\"generalInfo\":{\"type\":\"vod\"},"
                + "\"content\":{\"startDate\":\"2024-01-01T10:00:00\"},\"publishingHouse\":{}}]}]}";
        // A one-element array, so the anonymous listener can store the result it is handed.
        final CardResponseData[] got = new CardResponseData[1];
        GZipRequest request = new GZipRequest("http://127.0.0.1/recommendations", new Response.Listener<CardResponseData>() {
            @Override
            public void onResponse(CardResponseData response) {
                got[0] = response;
            }
        }, null);
        Response<CardDataCardResponseData> response = request.parseNetworkResponse(new NetworkResponse(gzip(json), GZIP));
        // deliverResponse hands the parsed result to the listener, as Volley's dispatcher would
        // after parsing.
        request.deliverResponse(response.result);

        assertNotNull(response.cacheEntry);
        CardData card = got[0].results.get(0).contents.get(0);
        assertEquals("Top", got[0].results.get(0).collectionName);
        assertEquals("vod", card.generalInfo.type);
        assertEquals("2024-01-01T10:00:00", card.content.startDate);
        // The title must match in full, which shows no letter was broken or lost where the read
        // was split.
        assertEquals(hindi, card.altTitle.get(0).title);
    }

    @Test
    public void failedOrBrokenRepliesAreNotCached() throws Exception {
        // The listeners are null because only parsing is exercised, never delivery.
        GzipRequestCardData request = new GzipRequestCardData("http://127.0.0.1/cards", null, null);
        Response<CardDataCardResponseData> failed = request.parseNetworkResponse(
                new NetworkResponse(gzip("{\"code\":500,\"results\":[]}"), GZIP));
        assertEquals(500, failed.result.code);
        // A result with code 500 still parses but gets no cache entry, so it is not kept in the
        // cache.
        assertNull(failed.cacheEntry);

        Response<CardDataCardResponseData> broken = request.parseNetworkResponse(
                new NetworkResponse("<html>busy</html>".getBytes(StandardCharsets.UTF_8), GZIP));
        assertNull(broken.result);
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void genericReplyHoldsItsItemTypeAndFailsWhenBroken() throws Exception {
        String hindi = new String(new char[8000]).replace('\0', 'स');
        // The item class passed in sets the type of each entry in results, which the test then
        // casts to CardData.
        GenericGzipRequest<CardData> request = new GenericGzipRequest<CardData>("http://127.0.0.1/cards", CardData.class, null, null);
        Response<GenericCardResponseData> response = request.parseNetworkResponse(new NetworkResponse(
                gzip("{\"code\":200,\"results\":[{\"globalServiceId\":\"g1\",\"altTitle\":[{\"title\":\"" + hindi + "\"}]}]}"), GZIP));
        CardData card = (CardData) response.result.results.get(0);
        assertEquals("g1", card.globalServiceId);
        assertEquals(hindi, card.altTitle.get(0).title);
        assertNotNull(response.cacheEntry);

        Response<GenericCardResponseData> broken = request.parseNetworkResponse(
                new NetworkResponse("<html>busy</html>".getBytes(StandardCharsets.UTF_8), GZIP));
        assertTrue(broken.error instanceof ParseError);
    }
}
