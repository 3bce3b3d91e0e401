/*
 * Turns a directions response into one list of points per route. steps gathers each route's steps
 * across all its legs, in order. parse decodes each step's encoded polyline with decodePoly and
 * joins the points into one path of maps holding "lat" and "lng" as text. IndicazioniParser reads
 * the same steps, so instructions and points follow one order.
 */
package com.norlaria.clesapp.norlaria;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Legge dalla risposta del servizio di indicazioni i punti di ogni percorso
public class DirectionsParser {

    //per ogni route, i punti delle polyline dei suoi step con chiavi "lat" e "lng"
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // A route without legs or steps still adds an empty path, so there is one path per route;
        // an empty "routes" array gives an empty list.
        for (List<JSONObject> steps : steps(jObject)) {
            List<HashMap<String, String>> path = new ArrayList<>();
            for (JSONObject step : steps) {
                for (double[] point : decodePoly(step.getJSONObject("polyline").getString("points"))) {
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("lat", Double.toString(point[0]));
                    hm.put("lng", Double.toString(point[1]));
                    path.add(hm);
                }
            }
            routes.add(path);
        }
        return routes;
    }

    //gli step di ogni route della risposta, nell'ordine del percorso
    static List<List<JSONObject>> steps(JSONObject jObject) throws JSONException {
        List<List<JSONObject>> routes = new ArrayList<>();
        // A missing "routes", "legs" or "steps" key makes getJSONArray throw JSONException.
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<JSONObject> steps = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    steps.add(jSteps.getJSONObject(k));
                }
            }
            routes.add(steps);
        }
        return routes;
    }

    //decodifica una polyline codificata (formato encoded polyline, precisione 1e-5)
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        // lat and lng sum the decoded deltas, so each point is relative to the one before and the
        // first is relative to zero.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int c = 0; c < 2; c++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign: result 2 gives 1, 1 gives -1 and 3 gives -2, so a lone 'A' (65 - 63
                // = 2, no 0x20 bit) is a delta of 1, or 0.00001 degrees after the division below.
                delta[c] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
