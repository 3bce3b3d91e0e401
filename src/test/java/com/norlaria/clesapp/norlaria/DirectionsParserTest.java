/*
 * Checks DirectionsParser and IndicazioniParser on small responses built in the test: polyline
 * decoding against known points, an empty route list, and the order and tag removal of step
 * instructions.
 */
package com.norlaria.clesapp.norlaria;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

// The rules that reading a directions response rests on
public class DirectionsParserTest extends AppHarness {

    /**
     * Wraps the given step objects in one route with one leg, the shape that steps walks.
     */
    static JSONObject response(String steps) throws Exception {
        return new JSONObject("{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + steps + "]}]}]}");
    }

    @Test
    public void decodesTheEncodedPolylinesOfTheSteps() throws Exception {
        // the format's own example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
        List<List<HashMap<String, String>>> routes = new DirectionsParser().parse(response("{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}"));
        List<HashMap<String, String>> path = routes.get(0);
        assertEquals(3, path.size());
        assertEquals("38.5", path.get(0).get("lat"));
        assertEquals("-120.2", path.get(0).get("lng"));
        assertEquals("40.7", path.get(1).get("lat"));
        assertEquals("-120.95", path.get(1).get("lng"));
        assertEquals("43.252", path.get(2).get("lat"));
        assertEquals("-126.453", path.get(2).get("lng"));
    }

    @Test
    public void noRouteGivesNoPath() throws Exception {
        // A response with an empty "routes" array gives no path at all, not one empty path.
        assertEquals(0, new DirectionsParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}")).size());
    }

    @Test
    public void instructionsKeepTheRouteOrderAndLoseTheirTags() throws Exception {
        StringBuilder steps = new StringBuilder();
        List<String> expected = new ArrayList<>();
        // Twelve steps make the keys "10" and "11", so an order by key text would put them before
        // "2"; only insertion order matches the expected list.
        for (int i = 0; i < 12; i++) {
            steps.append(i > 0 ? "," : "").append("{\"html_instructions\":\"Passo <b>").append(i).append("</b>\"}");
            expected.add("Passo " + i);
        }
        // A MapsActivity made with new and never started, used only to create its inner parser.
        MapsActivity.ParseIndicazioni parser = new MapsActivity().new ParseIndicazioni();
        List<String> cleaned = new ArrayList<>();
        for (String value : new IndicazioniParser().parse(response(steps.toString())).values()) {
            cleaned.add(parser.clean(value));
        }
        assertEquals(expected, cleaned);
        // Tags with attributes go too, and the text between tags is kept.
        assertEquals("Svolta a sinistra in Via Roma", parser.clean("Svolta a <b>sinistra</b> in <div style=\"font-size:0.9em\">Via Roma</div>"));
    }
}
